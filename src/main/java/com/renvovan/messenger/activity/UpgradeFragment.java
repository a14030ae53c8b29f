/*
 * Downloads an update APK into the public Downloads directory on a background task, shows
 * progress, and then hands the file to the system package installer. onCreateView registers with
 * EventBus, wires the cancel button and calls downloadFileCheck, which deletes any earlier copy
 * and starts GetUpdateApkTask. The task streams the HTTP body to disk and posts an Event after
 * each chunk, which onMessage turns into a percentage on the main thread. Cancelling works through
 * the cancelCall flag, which the copy loop reads. onPostExecute maps the integer result code to
 * installing, dismissing through a MainActivity event, or dialogs whose buttons also post that
 * dismissal.
 */
package com.renvovan.messenger.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradeFragment extends Fragment{
	public static final String TAG = "UpgradeFragment";

	/**
	 * Single instance, created when the class loads and returned by sharedInstance.
	 */
	public static final UpgradeFragment upgradeFragment = new UpgradeFragment();
	private View rootView;

	private ProgressBar progress;
	private Button btnCancel;

	/**
	 * Resolved when the instance is constructed; downloadFileCheck, the task and doInstall all
	 * build the same path from this directory plus strDownFile.
	 */
	private final String strDownDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	private final String strDownFile = "uca.apk"; 

	/**
	 * Result codes returned by downloadFileHttp and dispatched in onPostExecute; RTN_ERROR_NO
	 * means success.
	 */
	private final int RTN_ERROR_NO 					= 20;
	private final int RTN_ERROR_OTHERS 				= 21;
	private final int RTN_ERROR_NOTEXIST_FILE 		= 23;
	private final int RTN_ERROR_FILE_IO				= 24;
	private final int RTN_ERROR_USER_CANCEL			= 25;
	private final int RTN_ERROR_ILLEGAL_ARGUMENT	= 26;

	/**
	 * Body stream of the current download, kept as a field so the finally block of
	 * downloadFileHttp can close it and reset it to null.
	 */
	private InputStream instream = null;

	/**
	 * Progress message posted from the download thread after each chunk and received by onMessage
	 * on the main thread; fileSize is the reported Content-Length, which is -1 when the server
	 * sends none.
	 */
	public static class Event {
		public int readSize, fileSize;

		public Event(int readed, int filesize) {
			this.readSize = readed;
			this.fileSize = filesize;
		}
	}

	public static UpgradeFragment sharedInstance() {
		return upgradeFragment;
	};

	/* user pressed-down button cancel */
	private AtomicBoolean cancelCall = new AtomicBoolean(false);


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with unregister in onDestroyView, so onMessage receives progress only while the
		// view exists.
		EventBus.getDefault().register(this);

		rootView = inflater.inflate(R.layout.fragment_upgrade, container, false);
		progress = (ProgressBar) rootView.findViewById(R.id.progress);
		btnCancel = (Button)rootView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the flag that the download loop checks after each read; the dismissal event
				// is posted at once, without waiting for the task to stop.
				UpgradeFragment.this.cancelCall.set(true);
				MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_FRAGMENT);
				EventBus.getDefault().post(event);
			}
		});
		progress.setProgress(0);

		// An empty listener makes the root view clickable, so taps are consumed here instead of
		// reaching views beneath the fragment.
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// A new download starts every time the view is created.
		downloadFileCheck();

		return rootView;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	public void downloadFileCheck(){
		// Without mounted external storage there is nowhere to save the file, so the host activity
		// is closed.
		if(CmmAndUtil.isSDCardMount() == false) {
			Toast.makeText(getContext(), R.string.sen065, Toast.LENGTH_SHORT).show();

			getActivity().finish();
			return;
		}

		try{
			File dir = new File(strDownDir);
			if (dir.isDirectory() != true)
				dir.mkdirs();

			File file = new File(strDownDir + File.separator + strDownFile);
			if( file.exists() ) file.delete();

			new GetUpdateApkTask().execute();

		} catch(Exception e){ 
			e.printStackTrace();
		}
	}

	private class GetUpdateApkTask extends AsyncTask<Void, Integer, Integer> {
		int totalRead = 0;
		int fileSize = 0;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... arg0) {
			// Starts as RTN_ERROR_OTHERS so that an exception escaping downloadFileHttp still
			// yields a code that shows dialogs.
			int iRtn = RTN_ERROR_OTHERS;
			File fileDown = new File(strDownDir + File.separator + strDownFile);
			try {
				iRtn = downloadFileHttp(fileDown);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iRtn;
		}

		@Override
		protected void onPostExecute(Integer iRtn) {
			// Runs on the main thread. Success installs the APK and finishes the activity, a user
			// cancel only dismisses the fragment, and other codes show dialogs whose buttons post
			// DISMISS_FRAGMENT through dialogListener.
			if( iRtn == RTN_ERROR_NO ) {
				doInstall();
				getActivity().finish();
			}else if( iRtn == RTN_ERROR_USER_CANCEL ) {
				MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_FRAGMENT);
				EventBus.getDefault().post(event);
			}else{
				// Example: RTN_ERROR_FILE_IO shows sen106 then sen107, RTN_ERROR_ILLEGAL_ARGUMENT
				// shows only sen107, and an unlisted code returns with no dialog.
				switch(iRtn){
					case RTN_ERROR_NOTEXIST_FILE:
						CmmDialog.showDialog(getContext(), R.string.sen105, dialogListener); 
					// no break
					case RTN_ERROR_FILE_IO:
						CmmDialog.showDialog(getContext(), R.string.sen106, dialogListener); 
					break;
					case RTN_ERROR_ILLEGAL_ARGUMENT:
					break;
					case RTN_ERROR_OTHERS:
						CmmDialog.showDialog(getContext(), R.string.sen104, dialogListener);
						CmmDialog.showDialog(getContext(), R.string.sen105, dialogListener);
						CmmDialog.showDialog(getContext(), R.string.sen106, dialogListener); 
					break;
					default:
						return;
				}
				CmmDialog.showDialog(getContext(), R.string.sen107, dialogListener);
			}
		}

		public int downloadFileHttp(File fileDown) {
			String strUrl = "";

			if(Config.sharedInstance().upgradeUrl != null
			&& Config.sharedInstance().upgradeUrl.length()>5) {
				strUrl = Config.sharedInstance().upgradeUrl;
			}else {
				// xxx.xxx.xxx.xxx:xxxxx/uca.apk
				strUrl = "http://"+Servers.sharedInstance().httpPubIp + ":" + Servers.sharedInstance().httpPort + "/uca.apk";
			}

			HttpGet get = null;
			FileOutputStream out = null;
			int state = RTN_ERROR_OTHERS;

			try {
				HttpClient client = null;
				client = getHttpClient(strUrl);
				get = new HttpGet(strUrl);
				HttpResponse response = client.execute(get);

				int statusCode = response.getStatusLine().getStatusCode();
				// Any other status, such as 404, is reported as RTN_ERROR_NOTEXIST_FILE and
				// nothing is written.
				if (statusCode == 200) {      
					HttpEntity entity = response.getEntity();
					instream = entity.getContent();
					fileSize = (int)entity.getContentLength();

					out = new FileOutputStream(fileDown);
					byte buf[] = new byte[4096];
					int len;
					// The loop ends when read returns -1 at end of stream; the cancel flag is
					// checked after each read of up to 4096 bytes, before that chunk is written.
					while ((len = instream.read(buf)) > 0) {
						if(cancelCall.get()) {
							// cancel(true) marks the AsyncTask cancelled and abort stops the
							// request; the finally block still closes both streams before this
							// code is returned.
							cancel(true);
							get.abort();
							return RTN_ERROR_USER_CANCEL;
						}
						
						totalRead += len;
						out.write(buf, 0, len);

						// One event per chunk, so a 1 MB body read in full 4096-byte chunks yields
						// about 256 posts.
						EventBus.getDefault().post(new Event(totalRead, fileSize));
					}
					instream.close();
					state = RTN_ERROR_NO;
				}else{
					state = RTN_ERROR_NOTEXIST_FILE;
				}

			} catch (IllegalArgumentException ill) {
				// A malformed URL rejected by HttpGet lands here; these specific catches must stay
				// ahead of the general Exception catch.
				state = RTN_ERROR_ILLEGAL_ARGUMENT;
			} catch (IOException io) {
				state = RTN_ERROR_FILE_IO;
			} catch (Exception e) {
				state = RTN_ERROR_OTHERS;
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (IOException io) {
				}
				// On failure the request is aborted, so the partly read response is discarded
				// instead of left on the connection.
				if (state != RTN_ERROR_NO && get != null)
					get.abort();
				try {
					if (instream != null)
						instream.close();
				} catch (IOException io) {
				}
				// Clears the shared field so a later download does not start with a stale stream.
				instream = null;
				out = null;
			}
			return state;
		}

		/**
		*
		*  get https or http connection.
		*/
		private HttpClient getHttpClient(String url) {
			DefaultHttpClient client;
			// Only https URLs get an explicit scheme registry (HTTP/1.1, UTF-8, ports 80 and 443)
			// over a thread-safe connection manager; a plain http URL or any setup exception gets
			// a default client.
			if(url.startsWith("https://")){
				try {	
					SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();

					BasicHttpParams params = new BasicHttpParams();
			        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			        HttpProtocolParams.setContentCharset(params, "UTF-8");
			        
					SchemeRegistry registry = new SchemeRegistry();
					registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
					registry.register(new Scheme("https", factory, 443));
					ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
					
					client = new DefaultHttpClient(ccm, params);
				
				}catch(Exception e) {
					client = new DefaultHttpClient();
				}
			}else {
				client = new DefaultHttpClient();
			}

			return client;
		}
	}


	public int doInstall() {
		try{
			if (Build.VERSION.SDK_INT >= 24) {
		        Intent install = new Intent(Intent.ACTION_INSTALL_PACKAGE);
              	install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				Uri contentUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", new File(strDownDir + File.separator + strDownFile));
				install.setDataAndType(contentUri, "application/vnd.android.package-archive");
	            startActivity(install);

		    }else{
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(new File(strDownDir + File.separator + strDownFile)), "application/vnd.android.package-archive");
				startActivity(install);
		    }

		}catch(ActivityNotFoundException e){
			e.printStackTrace();
			Toast.makeText(getContext(), R.string.sen088, Toast.LENGTH_SHORT).show();

		}catch(Exception e){
			e.printStackTrace();
		}

		// Returns 0 whether or not the installer started.
		return 0;
	}


	private MaterialDialog.SingleButtonCallback dialogListener = new MaterialDialog.SingleButtonCallback() {
		@Override
		public void onClick(MaterialDialog dialog, DialogAction which) {
			MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_FRAGMENT);
			EventBus.getDefault().post(event);
		}
	};


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(Event event){
		// Zero-size reads are skipped. The percentage is computed in long to avoid int overflow:
		// 500000 of 2000000 bytes gives 50000000 / 2000000 = 25.
		if(event.readSize > 0)
			progress.setProgress((int)(((long)event.readSize * 100)/event.fileSize));

	}

}
