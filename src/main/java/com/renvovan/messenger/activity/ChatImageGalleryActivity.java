/*
 * Shows chat images full screen in a swipeable pager, with a thumbnail grid overlay and share,
 * save and info buttons for the visible image. Full images that are not yet on disk are requested
 * from FileTransferTask, and progress and results come back as EventBus events. onMessage routes
 * these events to the pager adapter by page position. The application's thumbnail list is the
 * shared data: the pager, the grid and the title all index it by the same position. Lifecycle
 * methods report foreground and background state to ActivityManager, and a 60-second timer delays
 * the background report after a pause.
 */
package com.renvovan.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.ThumbChatData;
import com.renvovan.messenger.task.FileTransferTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.FileUtil;
import com.renvovan.messenger.util.ULog;
import com.renvovan.messenger.view.PhotoViewPager;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements OnPageChangeListener so that the title and the toolbar buttons follow the page on
 * screen, while the two inner adapters build the pages and the grid cells.
 */
public class ChatImageGalleryActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    public final static String TAG = "ChatImageGallery";
    /**
     * Values of Event.what that onMessage switches on.
     */
    public static final int PROGRESS_EVENT = 0;
    public static final int CHAT_FILE_DOWNLOADED = 1;


    /**
     * Posted on EventBus and handled by onMessage. For PROGRESS_EVENT, arg1 is the progress value;
     * for CHAT_FILE_DOWNLOADED it is a result code. arg2 is always the pager position. The
     * imageView and attacher fields are not read anywhere in this class.
     */
    public static class Event {
        public int what;
        public int arg1;
        public int arg2;
        public FileVO fileVO;
        public ImageView imageView;
        public PhotoViewAttacher attacher;
        public Event(int what) {
            this.what = what;
        }
    }

    /**
     * Set by onBackPressed so that the onPause which follows the close does not schedule the
     * background timer; onPause clears it again.
     */
    private boolean isBackPressedPaused = false;
    /**
     * Shared between the main thread and the timer's thread, so every read and write holds the
     * activity's lock; null means no background report is pending.
     */
    private Timer backgroundTimer;
    private GridView gridView;
    private GridViewAdapter gridAdapter;

    private PhotoViewPager viewpager;
    private Button btnAlbum;
    private TextView title;
    private LinearLayout albumLayout;
    private LinearLayout albumTitleLayout;
    private RelativeLayout albumToolbarLayout;
    private MaterialIconView btnShare;
    private MaterialIconView btnDownload;
    private MaterialIconView btnInfo;
    private PhotoPagerAdapter photoPagerAdapter;
    /**
     * The same list instance that the application holds. A position in the pager, in the grid and
     * in this list all refer to the same item.
     */
    private ArrayList<ThumbChatData> bitmapList;
    /**
     * The file of the page whose buttons are shown. The button handlers read it, and
     * instantiateItem compares it by identity to find the launch page.
     */
    private FileVO currentFileVO;
    private MaterialDialog loadingDialog;
    /**
     * Read from the launch intent and cleared after instantiateItem uses it once, so only the
     * first matching page starts in the progress state.
     */
    private boolean autoStartDownload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a logged-in buddy the activity finishes before it registers on EventBus or
        // pushes itself onto ActivityManager, and nothing else in onCreate runs.
        if (LoginUserVO.sharedInstance().getBuddyVo() == null)
        {
            finish();
            return;
        }

        // Registered here and unregistered in onDestroy; download events reach onMessage only
        // between these two calls.
        EventBus.getDefault().register(this);
        setContentView(R.layout.fragment_chat_image_gallery);

        albumLayout = (LinearLayout) findViewById(R.id.albumLayout);
        albumTitleLayout = (LinearLayout) findViewById(R.id.albumTitleLayout);
        albumToolbarLayout = (RelativeLayout) findViewById(R.id.albumToolbarLayout);


        final MaterialIconView btnClose = (MaterialIconView) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processCloseButtonClicked();
            }
        });

        final MaterialIconView btnHome = (MaterialIconView) findViewById(R.id.btnHome);
        {
            // When the home button is disabled it is removed from the layout, so no listener is
            // needed.
            if(Config.sharedInstance().enableHomeButton) {
                btnHome.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        processCloseButtonClicked();
                        // processCloseButtonClicked can delay the finish by 600 ms when a view has
                        // focus, so navigation to the main screen can begin before this activity
                        // has finished.
                        ActivityManager.goToMainScreenWithOrganizationTab();
                    }
                });
            } else {
                btnHome.setVisibility(View.GONE);
            }
        }

        title = (TextView) findViewById(R.id.title);
        btnShare = (MaterialIconView) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three toolbar handlers do nothing until a page with a non-null FileVO has
                // set currentFileVO.
                if (currentFileVO != null) {
                    FileUtil fileUtil = new FileUtil();
                    startActivity(fileUtil.getShareFileIntent(getApplicationContext(),currentFileVO));
                }
            }
        });

        btnDownload = (MaterialIconView) findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentFileVO != null) {
                    // Copies the current file into the picture directory, then shows the short
                    // confirmation toast.
                    FileUtil.copyToPictureDirectory(ChatImageGalleryActivity.this,currentFileVO);
                    Toast.makeText(ChatImageGalleryActivity.this, R.string.sen201, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnInfo = (MaterialIconView) findViewById(R.id.btnInfo);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(currentFileVO != null) {
                    // Builds a message from a fixed directory prefix, the file name and its size
                    // in readable form.
                    final String message = "/sdcard/UC Download/" + currentFileVO.getFileName()  + " (" + CmmStringUtil.getFileSizeFormat(currentFileVO.getFileSize()) + ")" ;
                    CmmDialog.showDialog(ChatImageGalleryActivity.this, message);
                }
            }
        });


        this.btnAlbum = (Button) findViewById(R.id.btnAlbum);
        this.btnAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the thumbnail grid over the pager; tapping a grid cell hides it again.
                albumLayout.setVisibility(View.VISIBLE);
            }
        });


        Intent intent = getIntent();

        MainApplication application = (MainApplication) getApplication();

        this.bitmapList = application.getThumbChatList();

        // The extras "showAlbum", "index" and "download" are required: a missing one unboxes null
        // and throws, which ends onCreate.
        boolean showAlbum = (Boolean) intent.getExtras().get("showAlbum");
        int index = (Integer) intent.getExtras().get("index");
        autoStartDownload = (Boolean) intent.getExtras().get("download");

        this.viewpager = (PhotoViewPager) findViewById(R.id.viewpager);
        this.photoPagerAdapter = new PhotoPagerAdapter(this);
        this.viewpager.setAdapter(photoPagerAdapter);
        this.viewpager.setCurrentItem(index);
        this.viewpager.addOnPageChangeListener(this);
        this.viewpager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ULog.i(TAG,"viewpager onTouch");
                // Returning false leaves swipe and zoom handling to the pager; the listener only
                // logs.
                return false;
            }
        });

        this.gridView = (GridView) findViewById(R.id.gridView);
        this.gridAdapter = new GridViewAdapter(this, R.layout.grid_image_layout, this.bitmapList);
        this.gridView.setAdapter(gridAdapter);

        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The grid and the pager share bitmapList, so a grid position is also the pager
                // index.
                viewpager.setCurrentItem(position);
                ThumbChatData item = (ThumbChatData) parent.getItemAtPosition(position);
                albumLayout.setVisibility(View.GONE);
            }
        });

        if(showAlbum) {
            this.albumLayout.setVisibility(View.VISIBLE);
        }

        // Sets currentFileVO for the starting page, and may request its download, before the pager
        // builds its pages.
        checkDownloadedWithLuanch(autoStartDownload, index);

        // Runs after the check above, which can make these buttons VISIBLE without looking at
        // these settings, so the hide settings win here.
        if(LoginUserVO.sharedInstance().isHideShareButtonInChatPhoto()){
            this.btnShare.setVisibility(View.INVISIBLE);
        }

        if(LoginUserVO.sharedInstance().isHideDownloadButtonInChatPhoto()){
            this.btnDownload.setVisibility(View.INVISIBLE);
        }

        // Pushed onto ActivityManager's stack; onDestroy pops it.
        ActivityManager.sharedInstance().push(this);
    }

    /**
     * Hides the soft keyboard first. When a view has focus, closeActivity runs 600 ms later on the
     * Timer's thread, which gives the keyboard time to go away; otherwise it runs at once.
     */
    private void processCloseButtonClicked() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    closeActivity();
                    // Cancelling after the single run lets the Timer's thread end.
                    timer.cancel();
                }
            }, 600); // 딜래이

        } else {
            closeActivity();
        }
    }

    /**
     * The resource must be a BitmapDrawable; any other drawable type makes the cast throw
     * ClassCastException.
     */
    private Bitmap toBitmap(int drawable) {
        return ((BitmapDrawable) getResources().getDrawable(drawable)).getBitmap();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs many times during a drag. The list lookup is outside the try, so a position outside
        // bitmapList throws instead of being ignored.
        ThumbChatData data = this.bitmapList.get(position);
        try {
            // Title shows the sender name and the send date of the current image
            String dateString = String.valueOf(data.getSendDate()).substring(0, 8);
            // Only the first eight characters of sendDate are parsed as yyyyMMdd; for example, a
            // 14-digit value keeps its leading eight digits. A shorter or non-numeric value
            // throws, the empty catch swallows it, and the previous title stays.
            Date date = new SimpleDateFormat("yyyyMMdd").parse(dateString);
            String formattedDate = new SimpleDateFormat("yyyy. MM. dd.").format(date);
            String titleText = String.format("%s %s", data.getSayName(), formattedDate);
            title.setText(titleText);
        } catch (Exception e) {}
    }

    @Override
    public void onPageSelected(int position) {
        // Only refreshes the buttons; swiping to a page never starts a download.
        checkDownloaded(position);
    }

    /**
     * Differs from checkDownloaded in two ways. When the file exists it shows all three buttons
     * without applying the hide settings, which onCreate applies afterwards. When the file is
     * missing and autoStart is true, it requests the download right away.
     */
    private void checkDownloadedWithLuanch(boolean autoStart, int position) {
        try {
            ThumbChatData data = this.bitmapList.get(position);

            currentFileVO = data.getFileInfo();

            // A page with no FileVO leaves the buttons as they were and sets currentFileVO to
            // null, which disables the toolbar handlers.
            if (currentFileVO != null) {
                boolean existsFileForType = currentFileVO.existImageFileForGallery();
                // The disk check is stored into isDownDone, so getIsDownDone on the next line
                // reflects the file on disk rather than an older flag.
                currentFileVO.setIsDownDone(existsFileForType);

                if (currentFileVO.getIsDownDone()) {
                    this.btnShare.setVisibility(View.VISIBLE);
                    this.btnDownload.setVisibility(View.VISIBLE);
                    this.btnInfo.setVisibility(View.VISIBLE);
                } else {
                    this.btnShare.setVisibility(View.GONE);
                    this.btnDownload.setVisibility(View.GONE);
                    this.btnInfo.setVisibility(View.GONE);

                    if(autoStart) {
                        FileTransferTask.Event event = new FileTransferTask.Event(FileTransferTask.REQUEST_GALLERY_IMAGE_DOWNLOAD);
                        // arg2 carries the page position; onMessage later passes arg2 of the
                        // result events to the adapter as that page's position.
                        event.arg2 = position;
                        event.fileVO = currentFileVO;
                        FileTransferTask.sharedInstance().sendEvent(event);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkDownloaded(int position) {
        try {
            ThumbChatData data = this.bitmapList.get(position);

            currentFileVO = data.getFileInfo();

            if (currentFileVO != null) {
                boolean existsFileForType = currentFileVO.existImageFileForGallery();
                currentFileVO.setIsDownDone(existsFileForType);

                if (currentFileVO.getIsDownDone()) {
                    // INVISIBLE keeps the button's space in the toolbar, while GONE on a missing
                    // file removes all three buttons from the layout.
                    this.btnShare.setVisibility(LoginUserVO.sharedInstance().isHideShareButtonInChatPhoto() ? View.INVISIBLE : View.VISIBLE);
                    this.btnDownload.setVisibility(LoginUserVO.sharedInstance().isHideDownloadButtonInChatPhoto() ? View.INVISIBLE : View.VISIBLE);
                    this.btnInfo.setVisibility(View.VISIBLE);
                } else {
                    this.btnShare.setVisibility(View.GONE);
                    this.btnDownload.setVisibility(View.GONE);
                    this.btnInfo.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeActivity() {
        // Called from the close, home and back paths, from a lock-screen pause, and from
        // instantiateItem when a page has no FileVO.
        ActivityManager.sharedInstance().setReadyPushActiivty();
        finish();
    }

    @Override
    public void onResume() {
        ActivityManager.sharedInstance().setPaused(false);
        // Cancels a pending background report under the same lock the timer task uses, so a resume
        // inside the 60 seconds keeps the app counted as foreground.
        synchronized (this) {
            if (this.backgroundTimer != null) {
                this.backgroundTimer.cancel();
                this.backgroundTimer = null;
            }
        }
        // If the timer had already reported background, the return is reported as foreground.
        if (ActivityManager.sharedInstance().isBackground()) {
            ActivityManager.sharedInstance().sendForegroundState(this);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        ActivityManager.sharedInstance().setPaused(true);
        // With the lock screen enabled, every pause closes the gallery and asks MainActivity to
        // prepare for the lock screen.
        if (Config.sharedInstance().enableLockScreen) {
            this.closeActivity();
            EventBus.getDefault().post(new MainActivity.Event(MainActivity.SET_BACKGROUND_FOR_LOCKSCREEN));
        }

        if (isBackPressedPaused) {
            isBackPressedPaused = false;
        } else {
            // Only the top activity schedules the report, after 60 * 1000 ms, which is 60 seconds.
            if (ActivityManager.sharedInstance().isTopActivity(this)) {
                this.backgroundTimer = new Timer();
                this.backgroundTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        synchronized (ChatImageGalleryActivity.this) {
                            // If onResume or onDestroy has cleared the field while this task was
                            // waiting for the lock, the report is skipped.
                            if (ChatImageGalleryActivity.this.backgroundTimer == null) {
                                return;
                            }
                            if (ActivityManager.sharedInstance().isBackground() == false) {
                                ActivityManager.sharedInstance().sendBackgroundState(ChatImageGalleryActivity.this);
                            }
                            ChatImageGalleryActivity.this.backgroundTimer = null;
                        }
                    }
                }, 60 * 1000);
            }
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending report so it cannot fire after the activity is destroyed.
        synchronized (this) {
            if (this.backgroundTimer != null) {
                this.backgroundTimer.cancel();
                this.backgroundTimer = null;
            }
        }

        ActivityManager.sharedInstance().pop(this);

        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Set before closing so the pause caused by finish skips the background timer.
        isBackPressedPaused = true;
        closeActivity();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Grid of thumbnails over the same list as the pager. It uses a ViewHolder stored in the row's
     * tag so that findViewById runs only when a row is first inflated.
     */
    public class GridViewAdapter extends ArrayAdapter {
        private Context context;
        private int layoutResourceId;
        private ArrayList<ThumbChatData> data = new ArrayList();

        public GridViewAdapter(Context context, int layoutResourceId, ArrayList data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) row.findViewById(R.id.image);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            ThumbChatData item = data.get(position);
            // The thumbnail is set every time because a recycled row still shows the bitmap of the
            // item it held before.
            holder.image.setImageBitmap(item.getThumbImage());
            return row;
        }

        class ViewHolder {
            ImageView image;
        }

    }

    /**
     * Builds one page per bitmapList item. Downloaded files show the full image at once; the rest
     * show the thumbnail with a download overlay and are stored in viewMap so that later events
     * can update them. mAttacher keeps each page's zoom attacher by position.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;
        private final HashMap<Integer, PhotoViewAttacher> mAttacher = new HashMap<Integer, PhotoViewAttacher>();
        private final HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

        public PhotoPagerAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = inflater.inflate(R.layout.gallery_viewpager_view, container, false);
            ImageView attachImageView = (ImageView) view.findViewById(R.id.imageview);

            boolean alreadyDownloaded = false;
            ThumbChatData data = bitmapList.get(position);
            final FileVO fileVO = data.getFileInfo();
            // With no FileVO the activity closes. alreadyDownloaded stays false, so the page still
            // takes the thumbnail path below while the activity finishes.
            if (fileVO == null) {
                ULog.d(TAG, "NPE in instantiateItem: fileVO == null");
                Toast.makeText(this.context, R.string.sen333, Toast.LENGTH_SHORT).show();
                closeActivity();
            } else {
                alreadyDownloaded = fileVO.existImageFileForGallery();
                fileVO.setIsDownDone(alreadyDownloaded);
            }

            try {
                if (alreadyDownloaded) {
                    // The full image is read from the file path and rotated by CmmAndUtil; these
                    // pages never enter viewMap because no download events need to reach them.
                    Bitmap rotatedImage = CmmAndUtil.rotateDownloadImage(Uri.parse("file://" + fileVO.getFlePath()));
                    attachImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    attachImageView.setImageBitmap(rotatedImage);

                    PhotoViewAttacher attacher = new PhotoViewAttacher(attachImageView);
                    this.mAttacher.put(Integer.valueOf(position), attacher);
                    attacher.setOnViewTapListener(this.attacherOnViewTapListener);
                } else {
                    Bitmap rotatedImage = data.getThumbImage();
                    attachImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    attachImageView.setImageBitmap(rotatedImage);

                    // This entry is what completeDownload, failedDownload and updateProgress look
                    // up by position.
                    this.viewMap.put(Integer.valueOf(position), view);

                    PhotoViewAttacher attacher = new PhotoViewAttacher(attachImageView);

                    attacher.setOnViewTapListener(this.attacherOnViewTapListener);
                    this.mAttacher.put(Integer.valueOf(position), attacher);

                    RelativeLayout downloadTap = (RelativeLayout) view.findViewById(R.id.downloadTap);
                    downloadTap.setVisibility(View.VISIBLE);

                    // Only the page whose FileVO is the same object set by
                    // checkDownloadedWithLuanch starts with the progress ring, because that
                    // download was already requested. For example, launched with index 3 and
                    // download true, page 3 shows the ring and the flag is cleared, so if page 3
                    // is rebuilt later it gets the normal download button.
                    if(autoStartDownload && currentFileVO == fileVO) {
                        autoStartProgress(view, currentFileVO);
                        autoStartDownload = false;
                    } else {
                        setupDownloadButton(view,position, fileVO);
                    }
                }
            } catch (Exception e) {
                // A failed image load is logged and the page is still added, so the pager keeps
                // one view per position.
                ULog.d(TAG, "Exception: " + e.getMessage());
            }

            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the view is removed; its viewMap and mAttacher entries remain until
            // instantiateItem overwrites them for that position.
            container.removeView((View) object);
        }

        private PhotoViewAttacher.OnViewTapListener attacherOnViewTapListener = new PhotoViewAttacher.OnViewTapListener() {

            // The title bar's visibility decides the toggle, and the toolbar always follows it.
            public void onViewTap(View view, float x, float y) {
                if (albumTitleLayout.getVisibility() == View.GONE) {
                    albumTitleLayout.setVisibility(View.VISIBLE);
                    albumToolbarLayout.setVisibility(View.VISIBLE);
                } else {
                    albumTitleLayout.setVisibility(View.GONE);
                    albumToolbarLayout.setVisibility(View.GONE);
                }
            }
        };

        public int getCount() {
            return bitmapList.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by the View that instantiateItem returned.
            return view.equals(object);
        }

        /**
         * Files with isP2P show a dialog instead of downloading. Otherwise the result of sendEvent
         * decides what happens: true swaps the button for the progress ring, and tapping the ring
         * cancels the transfer; false shows a toast and leaves the button in place.
         */
        private void setupDownloadButton(final View view, final int position, final FileVO fileVO) {
            Button downloadButton = (Button) view.findViewById(R.id.downloadButton);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                        if(fileVO != null && fileVO.isP2P()) {
                            CmmDialog.showDialog(context, R.string.sen301);
                        } else {
                            FileTransferTask.Event event = new FileTransferTask.Event(FileTransferTask.REQUEST_GALLERY_IMAGE_DOWNLOAD);
                            event.arg2 = position;
                            event.fileVO = fileVO;
                            boolean success = FileTransferTask.sharedInstance().sendEvent(event);
                            if (success) {
                                v.setVisibility(View.GONE);
                                DonutProgress progress = (DonutProgress) view.findViewById(R.id.progress_view);
                                progress.setVisibility(View.VISIBLE);
                                progress.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        FileTransferTask.sharedInstance().cancelDownloadFile(fileVO);
                                    }
                                });
                            } else {
                                Toast.makeText(context, context.getString(R.string.sen086), Toast.LENGTH_SHORT).show();
                            }
                        }
                }
            });
        }

        /**
         * Looks up the page by position, removes the download overlay, replaces the thumbnail with
         * the full image and marks the file as done. Any failure, such as a position with no
         * viewMap entry, is swallowed.
         */
        public void completeDownload(final int position, final FileVO fileVO) {
            try {
                View view = this.viewMap.get(position);
                RelativeLayout downloadTap = (RelativeLayout) view.findViewById(R.id.downloadTap);
                downloadTap.setVisibility(View.GONE);

                DonutProgress progress = (DonutProgress) view.findViewById(R.id.progress_view);
                progress.setVisibility(View.GONE);

                ImageView attachImageView = (ImageView) view.findViewById(R.id.imageview);
                Bitmap rotatedImage = CmmAndUtil.rotateDownloadImage(Uri.parse("file://" + fileVO.getFlePath()));
                attachImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                attachImageView.setImageBitmap(rotatedImage);

                PhotoViewAttacher attacher = mAttacher.get(position);
                // Lets the attacher recompute its zoom for the new bitmap's size.
                attacher.update();

                fileVO.setIsDownDone(true);

                // The toolbar belongs to the visible page, so the buttons are refreshed only when
                // the finished download is the current page.
                if (position == viewpager.getCurrentItem()) {
                    checkDownloaded(position);
                }
            } catch (Exception e) {}
        }

        public void failedDownload(final int position, final FileVO fileVO) {
            try {
                View view = this.viewMap.get(position);
                // Installs the button listener again, because a page started through
                // autoStartProgress never had one.
                setupDownloadButton(view, position, fileVO);
                Button downloadButton = (Button) view.findViewById(R.id.downloadButton);
                downloadButton.setVisibility(View.VISIBLE);
                DonutProgress progress = (DonutProgress) view.findViewById(R.id.progress_view);
                progress.setVisibility(View.GONE);
            } catch (Exception e) {}
        }

        /**
         * The int progress from the event is widened to float; the ring takes whole percents.
         */
        public void updateProgress(final int position, final FileVO fileVO, float value) {
            try {
                // The value comes from arg1 of a PROGRESS_EVENT; the button is hidden on every
                // update because a rebuilt page starts with the button visible.
                View view = this.viewMap.get(position);
                Button downloadButton = (Button) view.findViewById(R.id.downloadButton);
                downloadButton.setVisibility(View.GONE);
                DonutProgress progress = (DonutProgress) view.findViewById(R.id.progress_view);
                progress.setVisibility(View.VISIBLE);
                progress.setProgress((int) value);
            } catch (Exception e) {}
        }

        /**
         * Used for the launch page, whose download was already requested in
         * checkDownloadedWithLuanch. It only switches the button to the ring and makes a tap on
         * the ring cancel the transfer.
         */
        public void autoStartProgress(final View view, final FileVO fileVO) {
            try {
                Button downloadButton = (Button) view.findViewById(R.id.downloadButton);
                downloadButton.setVisibility(View.GONE);
                DonutProgress progress = (DonutProgress) view.findViewById(R.id.progress_view);
                progress.setVisibility(View.VISIBLE);
                progress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileTransferTask.sharedInstance().cancelDownloadFile(fileVO);
                    }
                });
            } catch (Exception e) {}
        }
    }

    /**
     * Runs on the main thread, so the adapter's view updates are made from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ChatImageGalleryActivity.Event event) {
        switch (event.what) {
            case CHAT_FILE_DOWNLOADED: {
                // arg1 0 completes the page. The value 14 reverts the page to the download button
                // with no message. Any other value shows a toast before reverting the page.
                if (event.arg1 == 0) {
                    this.photoPagerAdapter.completeDownload(event.arg2, event.fileVO);
                } else if (event.arg1 == 14) {
                    this.photoPagerAdapter.failedDownload(event.arg2, event.fileVO);
                } else {
                    Toast.makeText(this, R.string.sen104, Toast.LENGTH_SHORT).show();
                    this.photoPagerAdapter.failedDownload(event.arg2, event.fileVO);
                }
                break;
            }

            case PROGRESS_EVENT: {
                ULog.i(TAG, "%d" + event.arg1);
                // arg1 is passed as the progress value and arg2 as the page position.
                this.photoPagerAdapter.updateProgress(event.arg2, event.fileVO, event.arg1);
                break;
            }
        }
    }
}
