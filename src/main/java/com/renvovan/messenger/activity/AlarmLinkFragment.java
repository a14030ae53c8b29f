package com.renvovan.messenger.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows linkUrl in a WebView. Close posts MainActivity event 14 with this fragment, the same code
 * dismissSecondFragment uses when MessageSearchActivity is not on top.
 */
public class AlarmLinkFragment extends Fragment {
	public static final String TAG = "AlarmLinkFragment";

	/**
	 * Must be set before the view is created, because doHome runs from onCreateView. If it is
	 * null, nothing loads and no dialog is shown.
	 */
	public String linkUrl; 
	
	private WebView webView;
	private MaterialDialog loadingDialog;
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override  
	public View onCreateView(LayoutInflater inflater, ViewGroup  container, Bundle  savedInstanceState) {
		CmmAndUtil.checkRestartFirstFragment(getActivity());		
		View view = inflater.inflate(R.layout.fragment_alarmlink, container, false);
		
		// The empty listener consumes taps so they do not reach views underneath the fragment.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		if(Servers.sharedInstance().isVelrolix){
			RelativeLayout titleLayout = (RelativeLayout)view.findViewById(R.id.titleLayout);
			titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
		}

		MaterialIconView btnClose = (MaterialIconView)view.findViewById(R.id.btnClose); 
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
				event.param1 = AlarmLinkFragment.this;
				EventBus.getDefault().post(event);
				
			}
		});

		MaterialIconView btnHome = (MaterialIconView)view.findViewById(R.id.btnHome); 
		if(Config.sharedInstance().enableHomeButton){
			btnHome.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
					event.param1 = AlarmLinkFragment.this;
					EventBus.getDefault().post(event);

					ActivityManager.goToMainScreenWithOrganizationTab();
				}
			});
		}else{
			btnHome.setVisibility(View.GONE);
		}
		
		try{ 
			MaterialIconView btnRefresh = (MaterialIconView)view.findViewById(R.id.btnRefresh); 
			btnRefresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				  	doReload();
				}
			});

			MaterialIconView btnBack = (MaterialIconView)view.findViewById(R.id.btnBack); 
			btnBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				  	doBack();
				}
			});
			
			webView = (WebView)view.findViewById(R.id.webView);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			// Initial scale 1, together with overview mode and a wide viewport, makes pages start
			// zoomed out to the full width.
			webView.setInitialScale(1);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webView.setWebChromeClient(new WebChromeClient() {
			    public void onProgressChanged(WebView view, int progress)  {
					// The dialog is closed at 100% progress and again in onPageFinished; whichever
					// comes first closes it.
					if(progress > 99) {
						if(loadingDialog != null) loadingDialog.dismiss();
					}
			    }
			});
			webView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					
					if(loadingDialog != null) loadingDialog.dismiss();
				}

				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
				}
			});
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Runs outside the try block, so it still runs if setup threw. doHome catches its own
		// exceptions.
		doHome();

		return view;
	}
	
	@Override  
	public void onDestroyView() {
		super.onDestroyView();
	}	

	public void doHome() {
		try{
			if(linkUrl != null) {
				loadingDialog = CmmDialog.showLoadingDialog(getContext(), R.string.sen001);
				webView.loadUrl(linkUrl);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}		
	}	
	
	public void doBack() {
		try{
			webView.goBack();
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	public void doReload() {
		try{
			// Exceptions are dropped without printing, unlike doBack.
			webView.reload();
		}catch(Exception e){}		
	}	

}
