/*
 * Shows a web channel page in a WebView and lets that page upload files through the device's
 * camera, picker or recorder. onCreateView wires the title-bar buttons (close, home, refresh,
 * back), configures the WebView and calls doHome, which loads either requestUrl or the login
 * user's channel URL. When the page asks for a file, onShowFileChooser keeps the WebView's
 * callback in mFilePathCallback and opens a bottom-sheet chooser. The chooser starts an activity
 * from the host activity with a request code, and a later HANDLE_REQUEST Event carrying the Uri
 * reaches onMessage, which completes the callback. resetCallback and showDefaultFileChooser
 * coordinate the chooser buttons with its dismiss listener, and EventBus registration lasts from
 * onCreate to onDestroy.
 */
package com.renvovan.messenger.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.ULog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelFragment extends Fragment {

	public static final String TAG = "ChannelFragment";

	/**
	 * Values 120 to 122 are request codes passed to startActivityForResult, and 123 and 124 are
	 * Event.what values that onMessage handles.
	 */
	public static final int CHANNEL_CAPTURE_PHOTO = 120;
	public static final int CHANNEL_CAPTURE_VIDEO = 121;
	public static final int UPLOAD_SELECTED_FILE = 122;
	public static final int HANDLE_REQUEST = 123;
	public static final int REQUEST_CANCELLED = 124;
	
	/**
	 * When non-null, doHome loads this URL instead of the channel URL, and it enables doBack and
	 * doReload even when no channel URL exists.
	 */
	public String requestUrl;
	/**
	 * Set in onCreateView to true only for a non-null, non-empty channel URL; it gates doBack and
	 * doReload.
	 */
	private boolean isExistUrl = false;
	/**
	 * Decides which activity receives the DISMISS_FRAGMENT event in processCloseButtonClicked.
	 */
	public boolean wentFromChatroom = false;
	
	private WebView webView;
	private MaterialDialog loadingDialog;
	private BottomSheetDialog dialog;
	/**
	 * Chooser buttons clear this before dismissing, so onDismiss keeps the callback for the coming
	 * activity result; onDismiss sets it back to true.
	 */
	private boolean resetCallback = true;
	/**
	 * True when the accepted type is neither image nor video; it selects which button set gets
	 * listeners and is reset in onDismiss.
	 */
	private boolean showDefaultFileChooser = false;
	/**
	 * Set by onShowFileChooser, then completed with Uris or with null by onMessage, clearCache or
	 * the chooser's dismiss listener, and cleared.
	 */
	public ValueCallback<Uri[]> mFilePathCallback;

	/**
	 * Created once when the class loads; sharedInstance returns this same object every time, so
	 * public fields such as requestUrl keep their values between showings.
	 */
	private static final ChannelFragment channelFragment = new ChannelFragment();

	public static ChannelFragment sharedInstance() {
		return channelFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so onMessage receives Events only between these two
		// calls.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CmmAndUtil.checkRestartFirstFragment(getActivity());
		View view = inflater.inflate(R.layout.fragment_channel, container, false);
		// The empty listener makes the root view clickable, so taps on it are consumed and do not
		// reach views beneath the fragment.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}//onClick()
		}); //setOnClickListener
		if(Servers.sharedInstance().isVelrolix) {
			RelativeLayout titleLayout = view.findViewById(R.id.titleLayout);
			titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
		}
		Log.i(TAG, "onCreateView -> wentFromChatroom -> " + wentFromChatroom);

		final MaterialIconView btnClose = view.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				processCloseButtonClicked();
			}
		});

		final MaterialIconView btnHome = view.findViewById(R.id.btnHome);
		if(Config.sharedInstance().enableHomeButton) {
			btnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					processCloseButtonClicked();

					// Runs after the dismiss event has been posted, then switches to the main
					// screen's organization tab.
					ActivityManager.goToMainScreenWithOrganizationTab();
				}
			});
		} else {
			btnHome.setVisibility(View.GONE);
		}

		try {
			isExistUrl = LoginUserVO.sharedInstance().getRuleURL13ChannelURL() != null && !"".equals(LoginUserVO.sharedInstance().getRuleURL13ChannelURL());

			MaterialIconView btnRefresh = view.findViewById(R.id.btnRefresh);
			btnRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doReload();
				}
			});

			MaterialIconView btnBack = view.findViewById(R.id.btnBack);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doBack();
				}
			});
			
			webView = view.findViewById(R.id.webView);
	        webView.setNetworkAvailable(true);
	        webView.setInitialScale(1);
	        		
	        WebSettings settings = webView.getSettings();
	        settings.setJavaScriptEnabled(true);
	        settings.setSupportZoom(true);
	        settings.setDomStorageEnabled(true);
	        settings.setAllowContentAccess(true);
	        settings.setAllowFileAccess(false);
	        settings.setAllowFileAccessFromFileURLs(false);
	        settings.setAllowUniversalAccessFromFileURLs(false);
	        settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			// Together with multiple-window support, this makes window.open calls from the page
			// reach onCreateWindow below.
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setSupportMultipleWindows(true);
	        
			if (Servers.sharedInstance().isCHEONGSHIM || Servers.sharedInstance().isHanWhaParm) {
				webView.getSettings().setBuiltInZoomControls(true);
			}
	        webView.setWebChromeClient(new WebChromeClient() {

	            @Override
	            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
	                ULog.i(TAG, "console: "+consoleMessage.message());
	                return super.onConsoleMessage(consoleMessage);
	            }

	            @Override
	            public void onProgressChanged(WebView view, int progress) {
	                // Dismisses the loading dialog at 100 percent; onPageFinished also dismisses
	                // it, so either path closes it.
	                if(progress > 99 && loadingDialog != null) {
	                	loadingDialog.dismiss();
	                }
	            }

				@Override
				public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
					ULog.i(TAG, "==onShowFileChooser");

					if (mFilePathCallback != null) {
						mFilePathCallback = null;
					}

					// Only requests that name accept types are handled here; returning false
					// leaves the request to the WebView.
					if(fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
						String type;
						if (fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0 && !TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
							type = fileChooserParams.getAcceptTypes()[0];
						} else {
							type = "*/*";
						}
						ULog.i(TAG, "type: "+type);

						mFilePathCallback = filePathCallback;

						showChooserDialog(type);
						// Returning true tells the WebView that a result will arrive later through
						// the stored callback.
						return true;
					} else {
						return false;
					}
				}

				@Override
				public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
					// The popup gets its own WebView inside a plain Dialog; setting it on the
					// WebViewTransport and calling sendToTarget hands it to the opener, and
					// window.close in the popup dismisses the dialog.
					WebView webView = new WebView(getActivity());
					webView.getSettings().setJavaScriptEnabled(true);

					final Dialog dialog = new Dialog(getActivity());
					dialog.setContentView(webView);

					dialog.show();

					webView.setWebChromeClient(new WebChromeClient() {
						@Override
						public void onCloseWindow(WebView window) {
							dialog.dismiss();
						}
					});

					((WebView.WebViewTransport) resultMsg.obj).setWebView(webView);
					resultMsg.sendToTarget();

					return true;
				}

	        });
	        
	        webView.setWebViewClient(new WebViewClient() {
	            
	            @Override
	            public void onPageFinished(WebView view, String url) {
	            	
	            	if(loadingDialog != null) {
	            		loadingDialog.dismiss();
	                }
	                
	            }

	            @SuppressWarnings("deprecation")
	            @Override
	            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

					ULog.i(TAG, "Error: "+errorCode+"/-"+description+"/ failingUrl: "+failingUrl);
					// Each load error is logged and its description shown as a toast.
					Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();

	            }
	            
	        });
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs on every view creation, even if setup above threw; doHome catches its own failures.
		doHome();
		return view;

	}

	/**
	 * Builds a new bottom sheet on each call and picks the layout by MIME substring: "image" gives
	 * the picture layout, "video" the video layout, and anything else the default layout. When
	 * isRuleFuncMobile2 is true, the camera or voice-recorder button is hidden.
	 */
	private void showChooserDialog(String type) {
		dialog = null;
		dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
		dialog.setCanceledOnTouchOutside(true);

		if (type.toLowerCase().contains("image")) {
			View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_picture_chooser_layout, null);
			if(LoginUserVO.sharedInstance().isRuleFuncMobile2()) {
				contentView.findViewById(R.id.btn_openCamera).setVisibility(View.GONE);
			}
			dialog.setContentView(contentView);
		} else if (type.toLowerCase().contains("video")) {
			View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_video_chooser_layout, null);
			dialog.setContentView(contentView);
		} else {
			showDefaultFileChooser = true;
			View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_default_chooser_layout, null);
			if(LoginUserVO.sharedInstance().isRuleFuncMobile2()) {
				contentView.findViewById(R.id.btn_openVoiceRecorder).setVisibility(View.GONE);
			}
			dialog.setContentView(contentView);
		}

		// The picture and video layouts share btn_openCamera and btn_addFile, while the default
		// layout has btn_openVoiceRecorder and btn_addFile.
		if (!showDefaultFileChooser) {
			dialog.findViewById(R.id.btn_openCamera).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resetCallback = false;
					dialog.dismiss();
					dialog = null;

					if (type.toLowerCase().contains("image")) {
						CmmAndUtil.startCameraPhoto(getActivity(), CHANNEL_CAPTURE_PHOTO);
					} else if (type.toLowerCase().contains("video")) {
						CmmAndUtil.startCameraVideo(getActivity(), CHANNEL_CAPTURE_VIDEO);
					}
				}
			});

			dialog.findViewById(R.id.btn_addFile).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resetCallback = false;
					dialog.dismiss();
					dialog = null;

					// ACTION_PICK is filtered by the page's accepted MIME type.
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setType(type);
					getActivity().startActivityForResult(intent, UPLOAD_SELECTED_FILE);
				}
			});
		} else {
			dialog.findViewById(R.id.btn_openVoiceRecorder).setOnClickListener(v -> {
				resetCallback = false;
				dialog.dismiss();
				dialog = null;

				// A recording comes back under the same request code as a picked file.
				Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
				getActivity().startActivityForResult(intent, UPLOAD_SELECTED_FILE);
			});

			dialog.findViewById(R.id.btn_addFile).setOnClickListener(v -> {
				resetCallback = false;
				dialog.dismiss();
				dialog = null;

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

				// Filter to only show results that can be "opened", such as
				// a file (as opposed to a list of contacts or timezones)
				intent.addCategory(Intent.CATEGORY_OPENABLE);

				intent.setType("*/*");
				getActivity().startActivityForResult(intent, UPLOAD_SELECTED_FILE);
			});
		}

		// Dismissing without a button, for example by touching outside, leaves resetCallback true,
		// so the page receives null and its upload is cancelled.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				ULog.i(TAG, "onDismiss");
				if (resetCallback) {
					if (mFilePathCallback != null) {
						mFilePathCallback.onReceiveValue(null);
						mFilePathCallback = null;
					}
				}
				// Both flags are restored for the next chooser.
				resetCallback = true;
				showDefaultFileChooser = false;
			}
		});
		dialog.show();
    }
	
    /**
     * Posts DISMISS_FRAGMENT to ChatViewActivity when the fragment was opened from a chat room,
     * and to MainActivity otherwise.
     */
    private void processCloseButtonClicked() {
		if(wentFromChatroom) {
			Log.i(TAG, "onclick -> wentFromChatroom");
			ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.DISMISS_FRAGMENT);
			EventBus.getDefault().post(event);
		} else {
			MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_FRAGMENT);
			EventBus.getDefault().post(event);
		}
    }

	/**
	 * Delivers null to any pending upload callback and clears it; does nothing when no callback is
	 * pending.
	 */
	private void clearCache() {
		if (mFilePathCallback != null) {
			mFilePathCallback.onReceiveValue(null);
			mFilePathCallback = null;
		}
	}

    /**
     * The toast is optional; posting REQUEST_CANCELLED makes onMessage clear the pending callback
     * on the main thread.
     */
    public void handleRequestCancelledOrError(boolean showToast) {
		if(showToast) {
			Toast.makeText(getActivity(), getString(R.string.sen011), Toast.LENGTH_SHORT).show();
		}
		Event event = new Event(REQUEST_CANCELLED);
		EventBus.getDefault().post(event);
	}
	
    /**
     * ThreadMode.MAIN delivers Events on the main thread, so callback calls and toasts run on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event) {
		try {

			switch (event.what) {
				case HANDLE_REQUEST:
					ULog.i(TAG, "> HANDLE_REQUEST");
					// param1 holds the result Uri; a null Uri gives the callback null, which
					// cancels the upload, and a non-null Uri becomes a one-element array.
					Uri data = (Uri) event.param1;
					Uri[] uris = null;
					if(data != null) {
						ULog.i(TAG, "data: "+data);
						uris = new Uri[]{data};
					}

					if(mFilePathCallback != null) {
						mFilePathCallback.onReceiveValue(uris);
						mFilePathCallback = null;
					} else {
						// With no pending callback, the user sees a toast and a REQUEST_CANCELLED
						// Event is posted, which then finds nothing to clear.
						handleRequestCancelledOrError(true);
					}

					// Makes sure no callback stays pending after the result is handled.
					clearCache();
					break;
				case REQUEST_CANCELLED:
					ULog.i(TAG, "> REQUEST_CANCELLED");
					clearCache();
					break;
				default:
					break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    	
    }
    
    public void doHome() {
    	try {
	    	// A loading dialog appears on every load and is closed by onProgressChanged or
	    	// onPageFinished.
	    	loadingDialog = CmmDialog.showLoadingDialog(getContext(), R.string.sen012);
	    	// A given requestUrl (poll, func_mobile entries) is loaded as given; otherwise the
	    	// channel URL after replaceReservedParameter.
	    	if(requestUrl != null) {
				webView.loadUrl(requestUrl);
			}
	    	else {
	    		webView.loadUrl(LoginUserVO.sharedInstance().getBuddyVo().replaceReservedParameter(LoginUserVO.sharedInstance().getRuleURL13ChannelURL()));
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
    }    
    
    public void doBack() {
    	try {
    		// Back navigation is allowed only when a channel URL or a request URL exists.
    		if(isExistUrl || requestUrl != null){
				ULog.i(TAG, "doBack");
    			webView.goBack();
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public void doReload() {
    	try {
    		// Reloading has the same condition as doBack.
    		if(isExistUrl || requestUrl != null){
        		webView.reload();
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }    
    
	/**
	 * Message passed over EventBus; what selects the case in onMessage, and param1 carries the Uri
	 * for HANDLE_REQUEST.
	 */
	public static class Event {

		public int what;
		public int arg1;

		public Event(int what) { this.what = what; }
		public Event(int what, int arg1) { this.what = what; this.arg1 = arg1; }

		public Object param1;
		public Object param2;
		public ArrayList<String> list;
		public int result;

	}	
}
