/*
 * Shows a web page inside a fragment that the main screen or the chat screen lays over itself. The
 * caller sets the public fields before the view is created, because onCreateView reads them only
 * once. onCreateView wires the toolbar buttons, sets up the WebView, and starts loading with a
 * loading dialog that the first finished load closes. The close button does not remove the
 * fragment itself; it posts a dismiss event for the owning screen to act on.
 */
package com.renvovan.messenger.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.util.CmmDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows requestUrl in a WebView over the main screen (isComeFromMain) or over the chat screen.
 * disableToolbar hides the back/reload buttons, disableTitle keeps the page title out of the
 * title bar.
 */
public class WebFragment extends Fragment {
	public static final String TAG = "WebFragment";

	/**
	 * When this is left null, nothing is loaded and no loading dialog is shown.
	 */
	public String requestUrl;
	public boolean disableToolbar = false;
	public boolean disableTitle = false;
	public boolean isComeFromMain = false;

	private WebView webView;
	private MaterialDialog loadingDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web, container, false);
		// Makes the root view clickable, so taps on empty parts of the page are consumed here and
		// do not reach the screen underneath.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});

		// Only the toolbar is hidden; its buttons keep their listeners.
		if (disableToolbar) {
			view.findViewById(R.id.toolLayout).setVisibility(View.GONE);
		}
		view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		view.findViewById(R.id.btnRefresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});

		final TextView title = (TextView) view.findViewById(R.id.title);
		webView = (WebView) view.findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The dialog is closed here as soon as progress reaches 100, as well as in
				// onPageFinished, whichever comes first.
				if (progress > 99 && loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (!disableTitle) {
					title.setText(pageTitle);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
			}
		});

		if (requestUrl != null) {
			// The dialog is stored so the clients above can dismiss it when loading ends.
			loadingDialog = CmmDialog.showLoadingDialog(getContext(), R.string.sen001);
			webView.loadUrl(requestUrl);
		}
		return view;
	}

	private void close() {
		if (isComeFromMain) {
			EventBus.getDefault().post(new MainActivity.Event(MainActivity.DISMISS_FRAGMENT));
		} else {
			// This fragment travels in param1 so the chat screen can tell which fragment to
			// remove.
			ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.DISMISS_FRAGMENT);
			event.param1 = this;
			EventBus.getDefault().post(event);
		}
	}
}
