/*
 * Hosts a band web page in a WebView and connects the page's file inputs to camera, sound recorder
 * and picker apps. When the page asks for a file, onShowFileChooser stores the WebView's callback
 * in mFilePathCallback, and showChooserDialog offers actions that depend on the MIME type. Each
 * action launches an activity for result from the host activity. The outcome comes back to
 * onMessage as an Event on the default EventBus. The pending callback is answered with the chosen
 * Uri, or with null on cancel, on error, or when the dialog closes without a choice. The back and
 * forward buttons move through the WebView history, and showMenu opens a BottomSheet with cancel
 * and logout.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.ULog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BandFragment extends Fragment implements MainFragment.MenuActionInterface {

    public static final String TAG = "BandFragment";
    /**
     * The band tab in use, set in onCreate; once that tab is destroyed, an unshown instance again.
     * MainActivity's results call handleRequestCancelledOrError on it, whose toast needs the tab
     * attached to its activity.
     */
    private static BandFragment bandFragment = new BandFragment();
    public static BandFragment sharedInstance() {
        return bandFragment;
    }

    /**
     * Event.what codes handled by onMessage. They stay apart from the request codes below, 0 to 2,
     * which are passed to startActivityForResult.
     */
    public static final int HANDLE_REQUEST = 3;
    public static final int REQUEST_CANCELLED = 4;

    /**
     * Request codes sent with the capture and picker launches, so a result can be matched to the
     * launch it came from.
     */
    public static final int BAND_CAPTURE_PHOTO = 0;
    public static final int BAND_CAPTURE_VIDEO = 1;
    public static final int UPLOAD_SELECTED_FILE = 2;

    private WebView webView;
    /**
     * The WebView's pending file chooser callback. It is set in onShowFileChooser and answered and
     * cleared by onMessage, clearCache or the dialog's dismiss listener.
     */
    public ValueCallback<Uri[]> mFilePathCallback;
    private BottomSheetDialog dialog;

    /**
     * False only between a chooser button click and the dismiss listener that follows it. While
     * false, that listener leaves mFilePathCallback pending for the launched activity's result.
     */
    private boolean resetCallback = true;
    /**
     * True while the generic file layout is in use. It decides which buttons get listeners and is
     * reset on dismiss.
     */
    private boolean showDefaultFileChooser = false;

    /**
     * Message posted on the default EventBus. onMessage reads what and, for HANDLE_REQUEST, reads
     * param1 as the picked Uri.
     */
    public static class Event {
        public int what;
        public int arg1;
        public Object param1;
        public Object param2;
        public int result;
        public ArrayList<String> list;
        public Event(int what) {
            this.what = what;
        }
        public Event(int what, int arg1) {
            this.what = what;
            this.arg1 = arg1;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bandFragment = this;
        // Registration pairs with the unregister in onDestroy, so onMessage receives events only
        // between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_band, container, false);
        webView = (WebView) rootView.findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webView.setNetworkAvailable(true);
        webView.setInitialScale(1);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        // Pages loaded from file URLs may not read other files or other origins, even though the
        // WebView itself may open local files and content URIs.
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Lets page script open popups. onCreateWindow below decides where they are shown.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        webView.loadUrl(LoginUserVO.sharedInstance().getBandUrl());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            // Returning true tells the WebView that filePath will be answered later. Returning
            // false means no chooser was shown.
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
                ULog.i(TAG, "==onShowFileChooser");
                // Forgets an earlier pending callback without answering it, and the new request
                // takes its place.
                if (mFilePathCallback != null) {
                    mFilePathCallback = null;
                }

                String type = "*/*";
                if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length <= 0) {
                    return false;
                }
                if (!TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])) {
                    type = fileChooserParams.getAcceptTypes()[0];
                }

                ULog.i(TAG, "type: " + type);
                // Stored before the dialog opens, so every path out of the dialog finds it.
                mFilePathCallback = filePath;
                showChooserDialog(type);

                return true;
            }

            @Override
            public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // Each popup gets its own WebView inside a Dialog. Only JavaScript is enabled on
                // it, none of the main view's other settings.
                WebView newWebView = new WebView(getActivity());
                WebSettings webSettings = newWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(newWebView);
                dialog.show();
                newWebView.setWebChromeClient(new WebChromeClient() {
                    // When the page in the popup closes itself, the dialog holding it is dismissed
                    // too.
                    @Override
                    public void onCloseWindow(WebView window) {
                        dialog.dismiss();
                    }
                });
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                // Passing the new WebView back through the transport message and sending it
                // completes the window the page asked for.
                resultMsg.sendToTarget();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The failing load's description is shown to the user as is, and the log also
                // keeps the code and URL.
                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                ULog.i(TAG, "error errorCode: " + errorCode + "/ error description: " + description + "/ error failingUrl: " + failingUrl);
            }
        });

        MaterialIconView btnForward = (MaterialIconView) rootView.findViewById(R.id.btnForward);
        MaterialIconView btnBack = (MaterialIconView) rootView.findViewById(R.id.btnBack);

        btnForward.setOnClickListener((v) -> doForward());
        btnBack.setOnClickListener((v) -> doBack());

        return rootView;
    }

    private void showChooserDialog(String type) {
        dialog = null;
        dialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
        dialog.setCanceledOnTouchOutside(true);//dismiss as out of focus
        View dialog_view = null;

        if (type.toLowerCase().contains("image")) {//open camera
            dialog_view = getActivity().getLayoutInflater().inflate(R.layout.dialog_picture_chooser_layout, null);
            dialog.setContentView(dialog_view);
        } else if (type.toLowerCase().contains("video")) {//open video camera
            dialog_view = getActivity().getLayoutInflater().inflate(R.layout.dialog_video_chooser_layout, null);
            dialog.setContentView(dialog_view);
        } else {//open default file chooser
            showDefaultFileChooser = true;
            dialog_view = getActivity().getLayoutInflater().inflate(R.layout.dialog_default_chooser_layout, null);
            dialog.setContentView(dialog_view);
        }

        if (!showDefaultFileChooser) {
            dialog.findViewById(R.id.btn_openCamera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared before dismiss, so the dismiss listener keeps the callback pending
                    // for the capture's result.
                    resetCallback = false;
                    dialog.dismiss();
                    dialog = null;
                    // The type chooses photo or video capture, and each has its own request code.
                    if (type.toLowerCase().contains("image")) {
                        CmmAndUtil.startCameraPhoto(getActivity(),BAND_CAPTURE_PHOTO);
                    } else if (type.toLowerCase().contains("video")) {
                        CmmAndUtil.startCameraVideo(getActivity(),BAND_CAPTURE_VIDEO);
                    }
                }
            });

            dialog.findViewById(R.id.btn_addFile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetCallback = false;
                    dialog.dismiss();
                    dialog = null;
                    // ACTION_PICK with the page's type lets the user choose an existing item
                    // instead of capturing one. The result goes to the host activity under
                    // UPLOAD_SELECTED_FILE.
                    Intent i = new Intent(Intent.ACTION_PICK, null);
                    i.setType(type);
                    getActivity().startActivityForResult(i, UPLOAD_SELECTED_FILE);
                }
            });

        } else {
            dialog.findViewById(R.id.btn_openVoiceRecorder).setOnClickListener((v) -> {
                resetCallback = false;
                dialog.dismiss();
                dialog = null;
                // Launches a sound recorder. Its result shares the UPLOAD_SELECTED_FILE code with
                // the file picker.
                Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                getActivity().startActivityForResult(intent, UPLOAD_SELECTED_FILE);
            });

            dialog.findViewById(R.id.btn_addFile).setOnClickListener((v) -> {
                resetCallback = false;
                dialog.dismiss();
                dialog = null;
                // CATEGORY_OPENABLE limits the choices to items that can be opened as a stream.
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(type);
                getActivity().startActivityForResult(i, UPLOAD_SELECTED_FILE);
            });
        }

        // Runs however the sheet closes: after a button, by back, or by a tap outside.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ULog.i(TAG, "onDismiss");
                //when dialog dismiss without call any selection, we need reset callback
                if (resetCallback) {
                    if (mFilePathCallback != null) {
                        // A null answer gives the page's file input no files, so the page can ask
                        // again.
                        mFilePathCallback.onReceiveValue(null);
                        mFilePathCallback = null;
                    }
                }
                //set back to default value
                resetCallback = true;
                // Both flags return to their defaults so the next request starts from them.
                showDefaultFileChooser = false;
            }
        });
        dialog.show();
    }

    /**
     * Answers and drops the pending callback; does nothing when none is pending.
     */
    private void clearCache() {
        if (mFilePathCallback == null) {
            return;
        }
        mFilePathCallback.onReceiveValue(null);
        mFilePathCallback = null;
    }

    /**
     * Delivered on the main thread, where WebView callbacks and toasts run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event e) {
        try {
            switch (e.what) {
                case HANDLE_REQUEST:
                    ULog.i(TAG, "> HANDLE_REQUEST");
                    // The picked or captured Uri. When it is null, nothing came back and the page
                    // receives null.
                    Uri data = (Uri) e.param1;
                    Uri[] result = null;

                    if (data != null) {
                        ULog.i(TAG, "data: " + data);
                        result = new Uri[]{data};
                    }

                    if (mFilePathCallback != null) {
                        mFilePathCallback.onReceiveValue(result);
                        mFilePathCallback = null;
                    } else {
                        // A result with no pending callback is reported to the user, and the
                        // REQUEST_CANCELLED event posted there comes back to this method.
                        handleRequestCancelledOrError(true);
                    }
                    clearCache();
                    break;

                case REQUEST_CANCELLED:
                    ULog.i(TAG, "> REQUEST_CANCELLED");
                    clearCache();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Optionally shows the shared cancel or error message, then posts REQUEST_CANCELLED so that
     * onMessage answers and drops any pending callback.
     */
    public void handleRequestCancelledOrError(boolean showMsg) {
        if (showMsg) {
            Toast.makeText(getActivity(), getString(R.string.sen333), Toast.LENGTH_SHORT).show();
        }
        Event e = new Event(REQUEST_CANCELLED);
        EventBus.getDefault().post(e);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops delivery to a destroyed tab.
        EventBus.getDefault().unregister(this);
        // Replaced only while it still points here, so a newer tab that set itself in onCreate is
        // not displaced.
        if (bandFragment == this) {
            bandFragment = new BandFragment();
        }
    }

    // Utility methods
    public void doBack() {
        // webView is null until onCreateView has run. The catch absorbs that and any other
        // failure, and doForward below does the same.
        try {
            webView.goBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doForward() {
        try {
            webView.goForward();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showMenu() {
        // Menu for this tab, required by MainFragment.MenuActionInterface. It is a BottomSheet
        // around the more layout, shown through the host activity.
        final View moreLayout = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_more, null);
        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(moreLayout);
        Button btnCancel = (Button) moreLayout.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });

        Button btnLogout = (Button) moreLayout.findViewById(R.id.btnLogout);

        // When this rule is set, the logout row and its divider are removed, leaving cancel as the
        // only button, so cancel takes the rounded background.
        if (LoginUserVO.sharedInstance().getRuleUser110Logout()) {
            moreLayout.findViewById(R.id.btnLogoutLine).setVisibility(View.GONE);
            btnLogout.setVisibility(View.GONE);
            btnCancel.setBackground(getContext().getResources().getDrawable(R.drawable.bottom_sheet_button_rounded));
        }
        else {
            btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the sheet's slide-out and opens the logout dialog at once, without
                    // waiting for the animation.
                    bottomSheet.dismiss();
                    CmmDialog.showLogoutDialog(getContext());
                }
            });
        }
        bottomSheet.show();
    }

    @Override
    public void scrolled() {

    }

    @Override
    public void selectionMode(int status) {

    }
}
