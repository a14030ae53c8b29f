/*
 * Shows the image file held in fileVO in a zoomable PhotoView, with close, home, save and share
 * buttons on top. The caller sets the public fileVO (and chatVO) before the view is created,
 * because onCreateView reads fileVO once to pick which of save or share is visible and to load the
 * bitmap. The fragment is registered on the default EventBus for exactly the life of its view,
 * between onCreateView and onDestroyView. While registered, a PROGRESS_EVENT reporting 100
 * dismisses a held loading dialog and switches the buttons to the share state.
 */
package com.renvovan.messenger.activity;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.FileUtil;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewFragment extends Fragment {
    /**
     * Matched against Event.what in onMessage; for this kind, Event.arg1 carries a percentage and
     * only 100 is acted on.
     */
    public static final int PROGRESS_EVENT	= 1;
    public static final String TAG = "ProfileFragment";
    public ChatVO chatVO;
    /**
     * Read only when the view is created; if it is null there, no bitmap or attacher is set up and
     * the save and share clicks do nothing.
     */
    public FileVO fileVO;
    private PhotoViewAttacher mAttacher;
    /**
     * Dismissed and cleared in onMessage, so a second 100-percent event finds it null and leaves
     * the buttons alone.
     */
    private MaterialDialog loadingDialog;
    private MaterialIconView btnSave;
    private MaterialIconView btnShare;

    public PhotoViewFragment() {
        super();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {

        // EventBus rejects registering the same subscriber twice, so every created view needs the
        // unregister in onDestroyView before the next registration.
        EventBus.getDefault().register(this);

        CmmAndUtil.checkRestartSecondFragment(getActivity());
        final View view = inflater.inflate(R.layout.fragment_photo_view, container, false);

        // An empty listener makes the root clickable, so taps on the fragment are consumed rather
        // than reaching views underneath it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        MaterialIconView btnClose = (MaterialIconView)view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager.sharedInstance().dismissFragment(PhotoViewFragment.this);
            }
        });

        MaterialIconView btnHome = (MaterialIconView)view.findViewById(R.id.btnHome);
        // With the home button disabled it becomes GONE, so it also gives up its layout space.
        if(Config.sharedInstance().enableHomeButton) {
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fragment is dismissed before navigating to the main screen's
                    // organization tab.
                    ActivityManager.sharedInstance().dismissFragment(PhotoViewFragment.this);
                    ActivityManager.goToMainScreenWithOrganizationTab();
                }
            });
        } else {
            btnHome.setVisibility(View.GONE);
        }

        btnSave = (MaterialIconView)view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fileVO != null) {
                    // Copies the file through FileUtil, then shows the sen201 string as a short
                    // toast.
                    FileUtil.copyToPictureDirectory(getContext(), fileVO);
                    Toast.makeText(getActivity(), R.string.sen201, Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnShare = (MaterialIconView)view.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fileVO != null) {

                    // getShareFileIntent is an instance method, so a FileUtil is created only to
                    // build the share intent that is then started.
                    FileUtil fileUtil = new FileUtil();
                    startActivity(fileUtil.getShareFileIntent(getContext(), fileVO));
                }
            }
        });

        PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
        if(fileVO != null) {
            // Exactly one of the two buttons is shown: share if the gallery file already exists,
            // save otherwise; INVISIBLE keeps the hidden button's space.
            if(fileVO.existImageFileForGallery()) {
                btnShare.setVisibility(View.VISIBLE);
                btnSave.setVisibility(View.INVISIBLE);
            } else {
                btnShare.setVisibility(View.INVISIBLE);
                btnSave.setVisibility(View.VISIBLE);
            }
        }

        if(fileVO != null) {
            photoView.setImageBitmap(CmmAndUtil.rotateCameraPicture(Uri.parse("file://"+fileVO.getFlePath())));
            // Kept in a field so that onDestroyView can release it.
            mAttacher = new PhotoViewAttacher(photoView);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Destroy PhotoViewAttacher
        if(mAttacher != null) {
            // Released together with the EventBus unregister, so no later event reaches a fragment
            // whose buttons belong to a destroyed view.
            mAttacher.cleanup();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    /**
     * [EventBus]
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event) {
        // Any exception while handling the event is only printed, so a failing event never
        // propagates out of the subscriber.
        try {
            if (event.what == PROGRESS_EVENT) {
                Log.i(TAG, "PROGRESS_EVENT : " + event.arg1);
                // Lower percentages are only logged; e.g. new Event(PROGRESS_EVENT, 40) logs
                // "PROGRESS_EVENT : 40" and changes nothing.
                if (event.arg1 == 100){
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;

                        // After completion the buttons take the same state as for a file already
                        // in the gallery: share shown, save hidden.
                        btnShare.setVisibility(View.VISIBLE);
                        btnSave.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Event {
        public int what;
        public int arg1;
        public int result;
        public Object param1;

        /**
         * arg1 stays 0 here, so a PROGRESS_EVENT built this way never counts as complete.
         */
        public Event(int what) {
            this.what = what;
        }

        public Event(int what, int percent) {
            this.what = what;
            this.arg1 = percent;
        }
    }

}
