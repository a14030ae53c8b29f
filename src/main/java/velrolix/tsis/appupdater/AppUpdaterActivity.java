/*
 * Checks a server for a newer app version and guides the user through downloading and installing
 * it, reporting the outcome to the launching activity. onCreate reads the caller's extras,
 * registers a download-complete receiver and starts DM_Thread_Thread. That thread queries the
 * server and either finishes with a JSON result or posts a popup message to mHandler. Dialogs, the
 * DownloadManager enqueue and progress polling all run in mHandler on the main thread. When the
 * download completes, completeReceiver opens the package installer and broadcasts TSIS_FINISH_APP
 * so the host activity closes too.
 */
package velrolix.tsis.appupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**                                                          
 * @explain 앱버전이 다를때 다운로드 하는 액티비티.
 */

public class AppUpdaterActivity extends Activity {
	
	// 업데이트 결과 키와 값
	public static final String RESULT = "RESULT";
	/**
	 * Key in the result JSON whose value is FAIL or SUCCESS; the activity result code itself is
	 * RESULT_OK in both cases, so callers must read this key.
	 */
	public static final String UPDATE = "UPDATE";
	public static final String FAIL = "FAIL";
	public static final String SUCCESS = "SUCCESS";
	
	// 서버로 부터 받은 APPFLAG
	public static final String APPFLAG = "APPFLAG";
	
	// Button 클릭여부
	public static final String BUTTON = "BUTTON";
	/**
	 * Values for the BUTTON key: the cancel button of the optional-update popup reports BUTTON_NO,
	 * and every other path that sets a result passes an empty string.
	 */
	public static final String BUTTON_NONE = "";
	public static final String BUTTON_YES = "YES";
	public static final String BUTTON_NO = "NO";
	
	
	//인텐트로 받은 데이터 변수 
	private String HYBRID_VER; 
	private String SERVER_URL; 
	private String APP_VER; 
	private String APPID;
	
	
	// 호출 측 요청 코드
	public static final int REQUEST_CODE = 6249;
	
	
	/**
	 * State for the single APK download: latestId stays -1 until downloadAPK enqueues a request,
	 * and both the progress poll and completeReceiver look the download up by that id.
	 */
	private DownloadManager downloadManager;
	private DownloadManager.Request request;
	private DownloadManager.Query mQuery;
	private long latestId = -1;
	
	private Uri urlToDownload;
	/**
	 * mLoading holds whichever ProgressDialog onCreateDialog built last, spinner or download bar,
	 * so dismissals and progress updates act on that one; mIsDone is set by completeReceiver to
	 * stop the progress poll.
	 */
	private ProgressDialog mLoading ; 
	private boolean mIsDone = false ; 
	 
	
	// 안드로이드 msg 관련
private final String dialogMsg = "dialogMsg" ;
 
/**
 * Message codes handled by mHandler; getHandlerMsage lets other code post any of them with a text
 * payload stored under dialogMsg.
 */
private final int showLoading = 1;
private final int hideLoading = 2;
private final int showAlert = 3;
private final int downloadAPK = 4;
private final int downState = 5;

private final int alertNoUse = 7;
private final int downloadPopup = 8;
private final int forceDownloadPopup = 9;

/**
 * APK URL, written by the worker thread or downloadInstallFile before any message that leads to
 * downloadAPK, and read by the handler when the download starts.
 */
private String mAPKUrl = "";

/**
 * Set in onCreate to the most recently created instance, so other code can call public methods
 * such as showAlert or downloadInstallFile on the live activity.
 */
private static AppUpdaterActivity  m_Instance = null ; 

public static AppUpdaterActivity getInstance(){
    return m_Instance;
}

 
/**
 * Sets no content view, so the activity shows only the dialogs mHandler opens.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	// Window features must be requested before any content is attached to the window.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	MyLog.e(getClass(), "== onCreate ==");
	
	m_Instance = this ; 
	
	downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
	IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    // Registered before the worker thread starts, so a receiver is in place before any download
    // can be enqueued.
    registerReceiver(completeReceiver, intentFilter);
    
    
    Intent intent = getIntent() ; 
    
    
    // If the intent has no extras, getExtras returns null and the exception is caught here,
    // leaving all four fields null while the worker thread still starts.
    try {
    	HYBRID_VER = intent.getExtras().getString("HYBRID_VER" ) ; 
    	SERVER_URL = intent.getExtras().getString("SERVER_URL" ) ; 
    	APP_VER = intent.getExtras().getString("APP_VER" ) ; 
    	APPID = intent.getExtras().getString("APPID" ) ; 
    	   	
    	MyLog.e(getClass(), "Dmconnection.DM_VER:"+HYBRID_VER) ; 
    	MyLog.e(getClass(), "SERVER_URL:"+SERVER_URL) ;
    	MyLog.e(getClass(), "APP_VER:"+APP_VER) ; 
    	MyLog.e(getClass(), "Dmconnection.DM_APPID:"+APPID) ; 
    	
	} catch (Exception e) {
		e.printStackTrace();
	}
    
    
    // Runs the blocking network check off the main thread; the thread reaches the UI only through
    // mHandler messages, setResult and finish.
    DM_Thread_Thread dm_Thread_Thread = new DM_Thread_Thread() ; 
    dm_Thread_Thread.start();
}

/**
 * 
 * @explain 업데이트 처리 액티비티를 종료 시킨다.
 */
public void killCheckActivity() {
	// hideLoading dismisses the spinner if one exists and finishes without setResult, so the
	// caller receives RESULT_CANCELED with no data.
	mHandler.sendEmptyMessage(hideLoading) ;
	
	 
} 


@Override
protected void onDestroy() {
	super.onDestroy();
	MyLog.e(getClass(), "=========== onDestroy() ==========");
	try {
		// completeReceiver unregisters itself after a successful download, so this second
		// unregister can throw IllegalArgumentException; the catch absorbs it.
		unregisterReceiver(completeReceiver);
	} catch (Exception e) {
		e.printStackTrace() ; 
	}
} 

/**
 * 
 * @explain 현 처리 액티비티를 종료시킨다.
*/
public void finishDialogActivity() { 
	
	// Same effect as killCheckActivity: the hideLoading message closes this activity without a
	// result.
	mHandler.sendEmptyMessage(hideLoading) ; 
	
} 

/**
 * 
 * @explain 전체 앱을 종료시킨다.
 */
public void killApp(){
	// MainActivity registers a receiver for this action that finishes it, so the host screen
	// closes along with this one.
	sendBroadcast(new Intent("TSIS_FINISH_APP"));
	finish();
}


/**
 * 
 * @explain 알람창 팝업. 
 */
public void showAlert(String pMsg){
	// Packs the text into a Bundle under dialogMsg for mHandler, so it can be called from any
	// thread; the alert's OK button finishes the activity.
	Message msg = new Message();
	msg.what = showAlert ; 
	
	Bundle mBundle = new Bundle() ; 
	mBundle.putString(dialogMsg, pMsg ) ; 
	
	msg.setData(mBundle);
	mHandler.sendMessage(msg) ;
	
}


/**
 * 
 * @explain 안드로이드 handler에 msg를 보낸다.
 */
public void getHandlerMsage(int pKey, String pMsg){
	
	// Same packing as showAlert but with a caller-chosen message code; the worker thread uses it
	// to hand the server's VERSION string to the update popups.
	Message msg = new Message();
	msg.what = pKey ; 
	
	Bundle mBundle = new Bundle() ; 
	mBundle.putString(dialogMsg, pMsg ) ; 
	
	msg.setData(mBundle);
	mHandler.sendMessage(msg) ;
	
}

/**
 * 
 * @explain 패키지 파일 다운로드를 시작한다.
 */
public void downloadInstallFile( String pPackageUrl ) {
	
	mAPKUrl = pPackageUrl ; 
	
	mHandler.sendEmptyMessage(downloadAPK);
	
}

/**
 * 
 * @explain 주어진 메세지와 함께 프로그레스 바를 보여준다.
 */
public void showLoading( String pLodingMsg ) {
	
	// The text is read by onCreateDialog, which Activity calls only the first time DIALOG_KEY is
	// shown, so later calls keep the first message.
	mLoadingMsg = pLodingMsg ; 
	
	mHandler.sendEmptyMessage(showLoading) ; 
	
}


	
	/**
	 * Runs when DownloadManager reports a finished download; on success it hands the APK to the
	 * installer and closes the app.
	 */
	private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
	        	
	        	MyLog.e(getClass(), "   ======= 다운로드 완료 ========");
	        	
	        	// Stops the progress poll: the next downState message sees mIsDone and does not
	        	// reschedule itself.
	        	mIsDone = true ; 
	        	
	        	mLoading.dismiss();
	            long downloadId = intent.getLongExtra(
	                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
	 
	            DownloadManager.Query query = new DownloadManager.Query();
	            // The query uses latestId, not the downloadId from the broadcast; if that download
	            // has not succeeded, the receiver does nothing further.
	            query.setFilterById(latestId);
	            Cursor c = downloadManager.query(query);
	            if (c.moveToFirst()) {
	                int columnIndex = c
	                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
	                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
	 
	                    String uriString = c
	                            .getString(c
	                                    .getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
	                   
	 
	                    // The local URI's path becomes a File, and FileProvider turns it into a
	                    // content URI under the authority packageName + ".provider", which must
	                    // match a provider declared for this app.
	                    File file = new File(Uri.parse(uriString).getPath());
	                    Uri ffile  = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".provider", file);
	 
	                    Intent install = new Intent(Intent.ACTION_VIEW);
	                   install.setDataAndType(ffile, "application/vnd.android.package-archive");
	                   // Grants the activity that handles the install intent read access to the
	                   // content URI.
	                   install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	 
	                    startActivity(install);
	                    
	                    unregisterReceiver(completeReceiver);
	                    
	                   // Closes this activity and, through the broadcast, the host while the
	                   // installer runs.
	                   killApp() ; 
	 
	                }
	            }
	        }
	    }
	};

	
	
	/**
	 * 
	 * @explain HandlerUI 처리를 담당을 한다.
	 */
	private Handler mHandler = new Handler() {

		// Handler 메시지 수신
		@Override
		public void handleMessage(android.os.Message msg) {
			// Created during activity construction, so messages are handled on the main thread's
			// looper, where dialogs may be touched.
			Bundle mBundle = msg.getData() ; 
			switch (msg.what) {
			case showLoading :
				// First use builds an indeterminate spinner in onCreateDialog with mLoadingMsg as
				// its text.
				showDialog(DIALOG_KEY);
				break; 
			
			case hideLoading :
				MyLog.e(getClass().getName(), " ============== 프로그래스바 닫기 =================");
				
				if(mLoading != null)
					dismissDialog(DIALOG_KEY) ;
				
				// Finishing without setResult reports RESULT_CANCELED to the caller.
				finish();
				break ;
				
			case showAlert : 
				if(mLoading != null)
					dismissDialog(DIALOG_KEY) ;
				
				 // Not cancelable, so only the OK button closes the alert, and that finishes the
				 // activity.
				 android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(
									AppUpdaterActivity.this)
									.setTitle("알림")
									.setMessage(mBundle.getString(dialogMsg))
									.setNeutralButton(android.R.string.ok,
											new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog,
														int which) {
													finish();
												}
											}).setCancelable(false);
							
				 
					dialog.show();
					
					break ; 
					
					
				case downloadAPK : 
					
					dismissDialog(DIALOG_KEY) ;
					
					mIsDone = false ; 
					
					MyLog.e(getClass().getName(), " ============== downloadAPK =================");
					// Example: for a URL ending in /files/app.apk the last path segment is
					// app.apk, which becomes the file name inside the public Downloads directory.
					urlToDownload = Uri.parse(mAPKUrl) ; 
					
					List<String> pathSegmentList = urlToDownload.getPathSegments();

					request = new DownloadManager.Request(urlToDownload);
					request.setTitle("Application Update");
					request.setDescription("업데이트 파일 다운로드");
					request.setDestinationInExternalPublicDir(
					    Environment.DIRECTORY_DOWNLOADS, pathSegmentList.get( pathSegmentList.size() - 1 ));

					// Creates the Downloads directory if it is missing, before enqueue hands the
					// request to DownloadManager.
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs() ; 
					
					latestId = downloadManager.enqueue(request);
					
					// Builds the horizontal bar on first use and stores it in mLoading, which
					// downState then updates.
					showDialog(UI_PROGRESS_BAR) ; 
					
					mQuery = new DownloadManager.Query();
					mQuery.setFilterById(latestId);
					// Filters by id and RUNNING status, so sizes are read only while the download
					// is in progress; the first poll waits 1000 ms, later ones 100 ms apart.
					mQuery.setFilterByStatus(DownloadManager.STATUS_RUNNING);
					mHandler.sendEmptyMessageDelayed(downState, 1000) ;
					break ; 
					
				case downState : 
					
					// mQuery is only set in downloadAPK, so a downState message before any
					// download returns without polling.
					if(mQuery == null) return ;
							
					try {
						
						if(!mIsDone) { 
							 Cursor c = downloadManager.query(mQuery);
							 c.moveToFirst() ; 
							 
							 // Example: 2,500,000 of 10,000,000 bytes gives 0.25 × 100, so the bar
							 // shows 25.
							 int total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
							 int done = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
							 c.close() ; 
							 mLoading.setProgress((int)(((float)done/(float)total)*100));
							 // Rescheduled only after a successful read, so any exception, such as
							 // an empty cursor once the download leaves RUNNING status, ends the
							 // polling.
							 mHandler.sendEmptyMessageDelayed(downState, 100) ;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					} 
					
					
					
					break;
				
					// Shows a fixed notice that the install process stops; OK closes this activity
					// and the host through killApp.
					case alertNoUse : 
						
						if(mLoading != null)
							dismissDialog(DIALOG_KEY) ;
						
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(AppUpdaterActivity.this);
						alertDialog.setTitle("알림")
						.setMessage("DM App 설치과정이 중지됩니다.\n\n단말기의 인증을 진행하시려면 처음 과정부터 다시 시작하여 주시기 바랍니다.")
						.setNeutralButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										
										killApp() ; 
										
									}
								}).setCancelable(false).show();
					break ; 
					
				// Optional update: the payload is the server's VERSION, shown next to APP_VER;
				// Confirm starts the download and Cancel returns FAIL with APPFLAG C and BUTTON
				// NO.
				case downloadPopup : 
					
					android.app.AlertDialog.Builder dialog1 = new android.app.AlertDialog.Builder(
							AppUpdaterActivity.this).setTitle("알림")
							.setMessage("\n새로운 업데이트가 있습니다.\n설치 버전 : "+ APP_VER + "\n신규 버전 : " + mBundle.getString(dialogMsg) + "\n* 업데이트를 진행하지 않으면 앱이 정상작동하지 않을 수 있습니다.")
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									mHandler.sendEmptyMessage(downloadAPK) ; 
									
								}
							}).setNegativeButton("취소",
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											finishWithResultFalse("C", BUTTON_NO);
										}
									}).setCancelable(false);
					
					dialog1.show();
					
					
					break ; 
					
				// Forced update: same popup, but Cancel closes the app with killApp instead of
				// returning a result.
				case forceDownloadPopup : 
					
					android.app.AlertDialog.Builder dialog2 = new android.app.AlertDialog.Builder(
							AppUpdaterActivity.this).setTitle("알림")
							.setMessage("\n새로운 업데이트가 있습니다.\n설치 버전 : "+ APP_VER + "\n신규 버전 : "+ mBundle.getString(dialogMsg) + "\n* 업데이트를 진행하지 않으면 앱은 자동으로 종료됩니다.")
							.setPositiveButton("확인", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									mHandler.sendEmptyMessage(downloadAPK) ; 
									
								}
							}).setNegativeButton("취소",
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											killApp() ;
										}
									}).setCancelable(false);
					
					dialog2.show();
					
					
					break ;
			default : 
				break ; 
			}
		}
	};

	/**
	 * 
	 * @explain 서버에 앱 버전을 확인하고 결과에 따라 업데이트 팝업을 띄우거나 결과를 돌려준다. 
	 */
class DM_Thread_Thread extends Thread {
	
	/**
	 * Ends in one of four ways: a FAIL result, a SUCCESS result, or an optional or forced update
	 * popup posted to mHandler.
	 */
	public void run() {
		
		MyLog.e(getClass().getName() , "======== DEF_0002_Thread ========" ) ; 
		
		try {			

			String response_text = NetworkBiz.checkAppVersion(AppUpdaterActivity.this, HYBRID_VER, SERVER_URL, APPID, APP_VER) ; 
			
			MyLog.e("", "=====response_text:"+response_text) ; 
			
			// A response that is not valid JSON throws here and ends in the catch with a FAIL
			// result.
			JSONObject jsonObject = new JSONObject(response_text) ; 

			// The response must be non-empty and pass checkResponseCode; otherwise the result is
			// FAIL with empty flag and button.
			boolean result = NetworkManager.checkResponseCode(response_text); 
			
			if(response_text == null || "".equals(response_text) 
					||  !result ) {
				//서버에서 응답이 없거나 실패가 뜰때는 실패를 준다. 
				  
				finishWithResultFalse( "", "");
			} else {
				// 버전은 "."으로 나눈 자리별 숫자로 비교한다 (없는 자리는 0).
				String[] appVar = APP_VER.trim().split("\\.") ;
				String[] version = jsonObject.getString("VERSION").trim().split("\\.") ;
				int newer = 0 ;
				// Example: APP_VER 1.2 and VERSION 1.10.0 compare 1 with 1, then 10 with 2, so
				// newer becomes 1 and the update path runs; APP_VER 1.2.0 and VERSION 1.2 end with
				// newer 0 and SUCCESS. A non-numeric segment throws and ends in FAIL.
				for(int i = 0; newer == 0 && i < Math.max(appVar.length, version.length); i++)
					newer = Integer.compare(i < version.length ? Integer.valueOf(version[i].trim()) : 0, i < appVar.length ? Integer.valueOf(appVar[i].trim()) : 0) ;
				
				if(newer <= 0 ) {
					
					successfullyFinish("", "") ; 
				} else {
					
					// F forces the update, C offers it, N ignores the newer version and reports
					// SUCCESS with flag N, and any other value reports FAIL.
					String appFlag = jsonObject.getString(APPFLAG) ; 
					
					if("F".equals( appFlag )) {
						
						// Removes every backslash character from the DNURL value before it is
						// stored for the download.
						mAPKUrl  = jsonObject.getString("DNURL").replace("\\", "" ); 
						
						getHandlerMsage(forceDownloadPopup, jsonObject.getString("VERSION") ) ; 
						
					} else if("C".equals( appFlag )) {
						
						mAPKUrl  = jsonObject.getString("DNURL").replace("\\", "" ); 
						
						getHandlerMsage(downloadPopup, jsonObject.getString("VERSION") ) ; 
								
					}	else if("N".equals( appFlag )) {
						
						// 최신버전이 있더라도 다운로드를 할 필요 없는 버전은 무시한다. 
						
						successfullyFinish(appFlag, "") ; 
						
					} else {
					
						finishWithResultFalse( "", "");
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace() ; 
			
			finishWithResultFalse( "", "");
		} 
	}
}



/**
 * Puts {"UPDATE":"FAIL","APPFLAG":...,"BUTTON":...} as a string under the RESULT extra and
 * finishes; it is also called from the worker thread.
 */
private void finishWithResultFalse(String appflag, String button)
{
    JSONObject 	jsNew = new JSONObject() ;

    try
    {
        jsNew.put(UPDATE, FAIL);
        jsNew.put(APPFLAG, appflag);
        jsNew.put(BUTTON, button);
    }
    catch (JSONException e) { }

    Intent intent = new Intent();
    intent.putExtra(RESULT, jsNew.toString()) ;

    setResult(RESULT_OK, intent);
    
    MyLog.e(getClass().getName() , "======== 끝내기 ========" );
    
    finish();
}


/**
 * Same result shape as finishWithResultFalse, with UPDATE set to SUCCESS.
 */
private void successfullyFinish(String appflag, String button)
{
    JSONObject 	jsNew = new JSONObject() ;

    try
    {
    	jsNew.put(UPDATE, SUCCESS);
        jsNew.put(APPFLAG, appflag);
        jsNew.put(BUTTON, button);
    }
    catch (JSONException e) { }

    Intent intent = new Intent();
    intent.putExtra(RESULT, jsNew.toString()) ;

    setResult(RESULT_OK, intent);
    
    MyLog.e(getClass().getName() , "======== 끝내기 ========" );
    
    finish();
}



// 다이얼로그 ID
private final int DIALOG_KEY = 1;
private final int UI_PROGRESS_BAR = 2;

private String mLoadingMsg = "";


  /**
   * Activity calls this once per managed dialog id; both branches store the new dialog in mLoading
   * so the handler and the poll share it, and an unknown id returns whatever mLoading already
   * holds.
   */
  @Override

  protected Dialog onCreateDialog(int id) {

    switch (id) {

        case DIALOG_KEY: // 일반적인 프로그래스 다이얼로그

        	if(mLoading != null)
    			dismissDialog(DIALOG_KEY) ;
        	
        	mLoading = new ProgressDialog(this);
        	mLoading.setMessage( mLoadingMsg );
        	// Indeterminate, so the spinner shows no percentage; only the UI_PROGRESS_BAR dialog
        	// displays setProgress values.
        	mLoading.setIndeterminate(true);
        	mLoading.setCancelable(false) ; 
        	
        	
           break;

        case UI_PROGRESS_BAR: // 다운로드 진행률 다이얼로그

        	
        	mLoading = new ProgressDialog(this);
        	// Horizontal style displays the 0–100 value that downState sets.
        	mLoading.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        	mLoading.setTitle( "설치파일 다운로드" ) ;
        	mLoading.setMessage( "다운로드중입니다.." ); 
        	mLoading.setCancelable(false);
       
        	
        	break;
    }

    return mLoading;

  }
  
	
}
