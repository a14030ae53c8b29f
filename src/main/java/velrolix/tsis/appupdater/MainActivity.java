/*
 * Demonstrates how a host uses the updater: it shows its installed version name, launches
 * AppUpdaterActivity for a result with the four extras that activity reads, and appends the
 * returned JSON to the screen. It also listens for the TSIS_FINISH_APP broadcast, so it closes
 * when the updater hands over to the installer or the user declines a forced update.
 */
package velrolix.tsis.appupdater;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import org.json.JSONObject;

public class MainActivity extends Activity {

	private TextView tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
        MyLog.e(getClass(), "============ onCreate() ============");
        
        PackageInfo pi = null;
        
        try {
            // versionName is later passed as APP_VER, which the updater splits on dots and
            // compares as numbers.
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
		tv = (TextView) findViewById(R.id.tv);
		tv.setText("버전:"+pi.versionName);

        // Extra keys must match those AppUpdaterActivity reads in onCreate.
        Intent intent = new Intent(this, AppUpdaterActivity.class);
        intent.putExtra("HYBRID_VER", "100") ;
        intent.putExtra("SERVER_URL", "http://203.0.113.10/3rdParty_Store/") ;
        intent.putExtra("APP_VER", pi.versionName) ;
        intent.putExtra("APPID", "YOUR_APP_ID") ;
        
        // The same REQUEST_CODE is checked in onActivityResult to pick out the updater's answer.
        startActivityForResult(intent, AppUpdaterActivity.REQUEST_CODE);
        
        registerFinishedReceiver();
    	
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        try
        {
            MyLog.e(getClass(), "================= requestCode:"+requestCode+", resultCode:"+resultCode);

            if (requestCode == AppUpdaterActivity.REQUEST_CODE) {
            	// The updater sets RESULT_OK for both success and failure; closing through
            	// hideLoading gives RESULT_CANCELED and skips this block.
            	if(resultCode == RESULT_OK) {
            		
            		String result = data.getStringExtra(AppUpdaterActivity.RESULT) ;
            		
            		MyLog.e(getClass(), "================= result:"+result);
            		
            		tv.setText(tv.getText() + "\n\n" + "업데이트 결과 : "+result);
            		
            		if(result == null || "".equals(result)) {
            			// 예상치 못한 에러가 난 경우이다.
            			
            		
            		} else {
            			
            			// A result looks like {"UPDATE":"SUCCESS","APPFLAG":"N","BUTTON":""}; the
            			// UPDATE value selects the branch.
            			JSONObject 		jsResult = new JSONObject(result);
            			
                        if(AppUpdaterActivity.SUCCESS.equals(jsResult.getString(AppUpdaterActivity.UPDATE)) ) {
                        	//업데이트 성공여부를 받아서 처리해 주면 된다.  이곳이 성공일때  
                        	
                        } else if(AppUpdaterActivity.FAIL.equals(jsResult.getString(AppUpdaterActivity.UPDATE)) ) {
                        	//업데이트 실패여부를 받아서 처리해 주면 된다. 이곳이 실패일때 
                        }
            		}
            	}
            }
        }
        catch (Exception ignore) {
        	ignore.printStackTrace() ; 
        }
    }

	private void registerFinishedReceiver(){
		IntentFilter filter = new IntentFilter("TSIS_FINISH_APP");
		registerReceiver(finishedReceiver, filter);
	}
	
	private void unregisterFinishedReceiver() {
		unregisterReceiver(finishedReceiver);
	}
	
	private BroadcastReceiver finishedReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
        MyLog.e(getClass(), "============ onDestroy() ============");
		
		// Pairs with the registration made in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterFinishedReceiver();
	}
	
	
	
}
