/*
 * Runs a message search screen: the user types a term, picks one of two boxes (isSendBox) and a
 * yyyyMMdd date range, and the request is posted to PresentationTask. The reply comes back through
 * EventBus as a RESULT_SEARCH event, which fills an AndroidTreeView with one row per MessageVO.
 * Tapping a row opens a MessageViewFragment. The screen hosts four overlay layers whose show and
 * dismiss requests also arrive as Event objects in onMessage, and back presses close the highest
 * layer first. Lifecycle hooks report to ActivityManager, and onPause arms a one-minute timer that
 * marks the app as backgrounded unless onResume or onDestroy cancels it. Camera, gallery and
 * permission results are relayed to the edit or chat screens as their own events.
 */
package com.renvovan.messenger.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.Messages;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.FileUtil;
import com.renvovan.messenger.view.MessageListHolder;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.squareup.timessquare.CalendarPickerView;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Search results and layer commands reach this activity only through onMessage, so it stays
 * registered with EventBus from onCreate (after the login check) until onDestroy.
 */
public class MessageSearchActivity extends FragmentActivity {

    /**
     * The codes from RESULT_SEARCH through CLOSE_ACTIVITY are the values of Event.what that each
     * select one branch in onMessage.
     */
    public static final int REQUEST_SEARCH = 1;
    public static final int RESULT_SEARCH = 2;
    public static final int MESSAGE_READ = 3;
    public static final int SHOW_FRAGMENT = 4;
    public static final int DISMISS_FRAGMENT = 5;
    public static final int SHOW_SECOND_FRAGMENT = 6;
    public static final int DISMISS_SECOND_FRAGMENT = 7;
    public static final int SHOW_THIRD_FRAGMENT = 8;
    public static final int DISMISS_THIRD_FRAGMENT = 9;
    public static final int SHOW_BOTTOMSHEET = 10;
    public static final int DISMISS_BOTTOMSHEET = 11;
    public static final int CLOSE_ACTIVITY = 12;
    public static final String TAG = "MessageSearchActivity";

    /**
     * Root of the flat result tree. Its children are kept in the same order as resultList, which
     * MESSAGE_READ relies on when it updates a row by index.
     */
    private TreeNode rootNode;
    private AndroidTreeView treeView;
    /**
     * Last successful search result as delivered by the RESULT_SEARCH event. It stays null until a
     * search succeeds, and the click listener may swap entries for cached copies.
     */
    private ArrayList<MessageVO> resultList;

    /**
     * Pending one-minute background report armed in onPause. onResume, onDestroy and the timer
     * task itself cancel it and clear the field.
     */
    private Timer backgroundTimer;
    private boolean isBackPressedPaused = false;
    private EditText editSearchText;
    private ViewGroup seachContainer;

    private EditText editFromDate;
    private EditText editToDate;
    private CalendarPickerView calendar;
    private MaterialIconView btnCalendarClose;
    /**
     * Set while a search is in flight. Either the RESULT_SEARCH branch or searchField's catch
     * clears it, so a null value means no loading dialog is showing.
     */
    private MaterialDialog loadingDialog;

    private FilePickerDialog fileChooserDialog;
    private InputMethodManager imm;
    /**
     * True when the spinner's second entry is picked. Its value is sent as the result flag of the
     * SEARCH_MESSAGE event.
     */
    public boolean isSendBox = false;

    /**
     * One fragment per overlay container. A non-null field means that layer is showing, and
     * onBackPressed dismisses the highest non-null one first.
     */
    private Fragment firstFragment;
    private Fragment secondFragment;
    private Fragment thirdFragment;
    private Fragment bottomSheetFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a logged-in buddy record the screen finishes at once, before it registers with
        // EventBus or pushes itself onto ActivityManager.
        if(LoginUserVO.sharedInstance().getBuddyVo() == null){
            finish();
            return;
        }
        EventBus.getDefault().register(this);
        setContentView(R.layout.fragment_message_search);

        MaterialIconView btnClose = (MaterialIconView)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processCloseButonClicked();
            }
        });

        MaterialIconView btnHome = (MaterialIconView)findViewById(R.id.btnHome);
        // The home button closes this screen and then asks ActivityManager to go to the main
        // screen's organization tab. When the config disables it, the button is removed from the
        // layout with GONE.
        if(Config.sharedInstance().enableHomeButton){
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processCloseButonClicked();
                    ActivityManager.goToMainScreenWithOrganizationTab();
                }
            });
        }else{
            btnHome.setVisibility(View.GONE);
        }

        // With the isVelrolix flag set in Servers, the title bar uses the configured
        // velrolixBranchColor.
        if(Servers.sharedInstance().isVelrolix == true){
            RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        // Position 0 holds the first label and is selected by default, so searches start with
        // isSendBox false. Picking position 1 switches to the second box.
        Spinner spinnerBox = (Spinner)findViewById(R.id.spinnerBox);
        ArrayList<String> boxList = new ArrayList<>();
        boxList.add(getString(R.string.lb201));
        boxList.add(getString(R.string.lb202));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.row_spinner_sort, boxList);
        spinnerBox.setAdapter(adapter);
        spinnerBox.setSelection(0);
        spinnerBox.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemSelected " + position);
                isSendBox = (position == 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.i(TAG, "onNothingSelected ");
            }
        });

        editSearchText = (EditText)findViewById(R.id.editSearchText);
        seachContainer = (ViewGroup) findViewById(R.id.seachContainer);
        calendar = (CalendarPickerView) findViewById(R.id.calendar_view);

        // Rows are MessageListHolder views under a single root. Auto toggle is off, so a tap is
        // handed to onTreeNodeClickListener without the view expanding or collapsing the node.
        rootNode = TreeNode.root();
        treeView = new AndroidTreeView(this, rootNode);
        treeView.setDefaultAnimation(false);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(MessageListHolder.class);
        treeView.setDefaultNodeClickListener(onTreeNodeClickListener);
        treeView.setUseAutoToggle(false);
        seachContainer.addView(treeView.getView());

        editSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action starts a search. Returning false for any other
                // action leaves that action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchField();
                    handled = true;
                }
                return handled;
            }
        });

        MaterialIconView btnSearch = (MaterialIconView)findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchField();
            }
        });

        btnCalendarClose = (MaterialIconView)findViewById(R.id.btnCalendarClose);
        btnCalendarClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeCalendar();
            }
        });

        // The default range is the last month: the to-date is today and the from-date is the same
        // day one month earlier, both in yyyyMMdd. Calendar.add clamps the day, so the 31st of a
        // month whose predecessor has 30 days becomes the 30th. A failure anywhere in this block
        // is swallowed by the empty catch, so the screen still opens.
        try {
            Calendar today = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            String toDate = formatter.format(today.getTime());

            editToDate = (EditText) findViewById(R.id.editToDate);
            editToDate.setText(toDate);

            today.add(Calendar.MONTH, -1);
            String fromDate = formatter.format(today.getTime());

            editFromDate = (EditText) findViewById(R.id.editFromDate);
            editFromDate.setText(fromDate);

            MaterialIconView btnCalendarFrom = (MaterialIconView) findViewById(R.id.btnCalendarFrom);
            btnCalendarFrom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the keyboard, then opens the picker on the day already in the
                    // from-date field. An unparsable field throws, the picker does not open, and
                    // the error is only printed.
                    try {
                        View focus = getCurrentFocus();
                        if (focus != null && imm != null) {
                            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                        }
                        Calendar fstartDate = Calendar.getInstance();
                        String startDate = editFromDate.getText().toString();

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                        fstartDate.setTime(formatter.parse(startDate));

                        showCalendar(editFromDate, fstartDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            MaterialIconView btnCalendarTo = (MaterialIconView) findViewById(R.id.btnCalendarTo);
            btnCalendarTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same steps as the from-date button, but the picker starts on the to-date
                    // field's day and writes its selection back into that field.
                    try {
                        View focus = getCurrentFocus();
                        if (focus != null && imm != null) {
                            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                        }
                        Calendar fstartDate = Calendar.getInstance();
                        String startDate = editToDate.getText().toString();

                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                        fstartDate.setTime(formatter.parse(startDate));

                        showCalendar(editToDate, fstartDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch(Exception e){}

        // imm is assigned only here, after the listeners are set. The null checks in the listeners
        // and in processCloseButonClicked cover any use before this point.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Registered with ActivityManager here and popped again in onDestroy.
        ActivityManager.sharedInstance().push(this);
    }

    /**
     * When a view holds focus, the keyboard is hidden first and the screen closes 600 ms later
     * from a Timer thread, which gives the keyboard time to go away. With no focus it closes at
     * once. The one-shot timer cancels itself after running.
     */
    private void processCloseButonClicked(){
        View focus = getCurrentFocus();
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    closeActivity();
                    timer.cancel();
                }
            }, 600);
        }else{
            closeActivity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        // Clears the paused flag first. If ActivityManager already counts the app as backgrounded,
        // this resume reports the return to the foreground. Otherwise it only cancels the timer
        // onPause may have armed, so a quick pause and resume reports nothing.
        ActivityManager.sharedInstance().setPaused(false);
        if(ActivityManager.sharedInstance().isBackground())
            ActivityManager.sharedInstance().sendForegroundState(this);
        else {
            Timer pendingTimer = backgroundTimer;
            if (pendingTimer != null) {
                pendingTimer.cancel();
                backgroundTimer = null;
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        ActivityManager.sharedInstance().setPaused(true);
        // With the lock screen enabled, leaving this screen closes it and tells MainActivity to
        // prepare its lock-screen background. The rest of onPause still runs afterwards.
        if(Config.sharedInstance().enableLockScreen == true){
            closeActivity();
            EventBus.getDefault().post(new MainActivity.Event(MainActivity.SET_BACKGROUND_FOR_LOCKSCREEN));
        }

        Log.i(TAG, "==onPause");
        // A pause caused by back closing the screen only resets the flag. Otherwise, if this is
        // the top activity, a timer reports the background state after (60 * 1) * 1000 = 60000 ms,
        // unless onResume or onDestroy cancels it first.
        if(isBackPressedPaused == true)
            isBackPressedPaused = false;
        else if(ActivityManager.sharedInstance().isTopActivity(this) == true) {
            final Timer timer = new Timer();
            backgroundTimer = timer;
            backgroundTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.i(TAG, "==sendBackgroundState");
                    // Re-checks the state when the timer fires, so no report is sent if the app is
                    // already marked as backgrounded.
                    if (ActivityManager.sharedInstance().isBackground() == false)
                        ActivityManager.sharedInstance().sendBackgroundState(MessageSearchActivity.this);
                    timer.cancel();
                    // The task cancels its own timer and clears the field, so onResume and
                    // onDestroy later find no pending timer.
                    backgroundTimer = null;
                }
            }, (60 * 1) * 1000L);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Cancels a still-pending background timer so it cannot fire after this activity is gone,
        // then leaves ActivityManager and EventBus.
        Timer pendingTimer = backgroundTimer;
        if (pendingTimer != null) {
            pendingTimer.cancel();
            backgroundTimer = null;
        }
        ActivityManager.sharedInstance().pop(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Each press closes just one layer, in the order bottom sheet, third, second, first fragment.
     * Only when none of them is showing does the press close the screen.
     */
    @Override
    public void onBackPressed() {
        // The flag is set only when back closes the screen, so the pause that follows skips its
        // background timer.
        if(bottomSheetFragment != null)
            dismissBottomMenu();
        else if(thirdFragment != null)
            removeThirdFragment(thirdFragment);
        else if(secondFragment != null)
            removeSecondFragment(secondFragment);
        else if(firstFragment != null)
            removeFragment(firstFragment, true);
        else {
            isBackPressedPaused = true;
            closeActivity();
        }
    }

    public void closeActivity(){
        // ActivityManager is told before finish(). The close button, back, the lock-screen pause
        // and CLOSE_ACTIVITY all finish through here.
        ActivityManager.sharedInstance().setReadyPushActiivty();
        finish();
    }

    /**
     * Validates the inputs, shows a loading dialog and posts a SEARCH_MESSAGE event to
     * PresentationTask; the answer arrives later as RESULT_SEARCH in onMessage. Nothing is sent
     * when the term is too short or the range starts more than three months before its end, and
     * both cases show the sen235 dialog.
     */
    private void searchField() {
        try {
            closeCalendar();
            String searchText = editSearchText.getText().toString();
            // An empty or one-character term is rejected, so every search sent has at least two
            // characters.
            if (searchText.length() < 2) {
                CmmDialog.showDialog(this, R.string.sen235);
                return;
            }

            // Any parse failure below falls into the catch, which shows the error dialog.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Calendar fstartDate = Calendar.getInstance();
            Calendar endDate = Calendar.getInstance();

            // The converted form from convertSpecialCharacterForSQL is what gets sent. The raw
            // text is used only for the length check.
            String sSearchText = CmmStringUtil.convertSpecialCharacterForSQL(searchText);
            String sStartDate = editFromDate.getText().toString();
            String sEndDate = editToDate.getText().toString();

            endDate.setTime(formatter.parse(sEndDate));
            fstartDate.setTime(formatter.parse(sStartDate));
            // The lower limit is the to-date moved back three months. Comparing yyyyMMdd strings
            // orders them like dates because every field has a fixed width with the year first.
            // For example, a to-date on the 20th gives a limit of the 20th three months earlier,
            // and any from-date before that is refused.
            endDate.add(Calendar.MONTH, -3);

            String backupDate = formatter.format(endDate.getTime());
            if (sStartDate.compareTo(backupDate) < 0) {
                CmmDialog.showDialog(this, R.string.sen235);
                return;
            }

            fstartDate.setTime(formatter.parse(sStartDate));
            // Dismissed by the RESULT_SEARCH handler in onMessage, or by the catch below on failure.
            loadingDialog = CmmDialog.showLoadingDialog(this, R.string.sen236);

            // The end bound becomes the day after the to-date, so the to-date's own day falls
            // before it. Both bounds then get nine zeros appended, giving 17-digit values: the
            // 8-digit yyyyMMdd followed by 000000000.
            endDate = Calendar.getInstance();
            endDate.setTime(formatter.parse(sEndDate));
            endDate.add(Calendar.DAY_OF_MONTH, 1);

            sEndDate = formatter.format(endDate.getTime());
            sStartDate = sStartDate + "000000000";
            sEndDate = sEndDate + "000000000";

            PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SEARCH_MESSAGE);
            // The event carries the box flag in result, the converted term in param1, the start
            // bound in param2 and the end bound in extra.
            event.result = isSendBox;
            event.param1 = sSearchText;
            event.param2 = sStartDate;
            event.extra = sEndDate;
            PresentationTask.sharedInstance().sendEvent(event);
        }catch(Exception e){
            e.printStackTrace();
            if(loadingDialog != null){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            CmmDialog.showDialog(this, R.string.sen040);
        }
    }

    /**
     * Opening a hidden picker initializes it with a range from ten years ago to one day after
     * today and selects curDay. An already visible picker is only moved to curDay. The listener is
     * replaced on every call, so a chosen day is written as yyyyMMdd into whichever field opened
     * the picker most recently.
     */
    private void showCalendar(final EditText targetEditText, final Calendar curDay) {
        if (calendar.getVisibility() == View.GONE) {
            btnCalendarClose.setVisibility(View.VISIBLE);
            calendar.setVisibility(View.VISIBLE);
            Calendar startCal = Calendar.getInstance();
            startCal.add(Calendar.YEAR, -10);

            Calendar nextYear = Calendar.getInstance();
            nextYear.add(Calendar.DAY_OF_MONTH, 1);

            calendar.init(startCal.getTime(), nextYear.getTime()).withSelectedDate(curDay.getTime());
        } else {
            calendar.selectDate(curDay.getTime());
        }

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    String sDate = formatter.format(date);
                    targetEditText.setText(sDate);
                }catch (Exception e){}
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
    }

    /**
     * Hides the picker and its close button. searchField calls this first, so the picker is hidden
     * whenever a search starts.
     */
    private void closeCalendar(){
        if(calendar.getVisibility() == View.VISIBLE) {
            calendar.setVisibility(View.GONE);
            btnCalendarClose.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Before opening a result, looks the message up in Messages' in list when its kind is "recv"
     * and in the out list otherwise. If the cache holds a different object under that key, the
     * entry in resultList and the node's value are replaced, so both the row and the viewer show
     * the cached copy.
     */
    TreeNode.TreeNodeClickListener onTreeNodeClickListener = new TreeNode.TreeNodeClickListener(){
        @Override
        public void onClick(TreeNode node, Object value) {
            try {
                MessageVO mVo = (MessageVO)value;
                MessageVO cachedVo;
                if(mVo.getKind().equals("recv"))
                    cachedVo = Messages.sharedInstance().getMessageInList(mVo.getKey());
                else
                    cachedVo = Messages.sharedInstance().getMessageOutList(mVo.getKey());
                if(cachedVo != null && cachedVo != mVo){
                    int idx = resultList.indexOf(mVo);
                    if(idx >= 0)
                        resultList.set(idx, cachedVo);

                    node.setValue(cachedVo);
                    node.reloadData();
                }

                MessageViewFragment fragment = new MessageViewFragment();
                // The viewer gets the cached copy when one exists and the tapped value otherwise.
                fragment.messageInfo = (cachedVo != null) ? cachedVo : mVo;

                // The fragment is handed to ActivityManager.showFragment rather than placed here
                // directly. Any failure, such as a value that is not a MessageVO, is only printed.
                ActivityManager.sharedInstance().showFragment(fragment);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Relays capture, gallery and movie picks to the edit or chat screen as EventBus events, and
     * leaves it to the receivers to act on them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result;
        String mediaPath;

        switch(requestCode) {
            case CmmAndUtil.MESSAGE_CAMERA_CAPTURE:
                // Both capture cases read the path from CmmAndUtil's shared captureFileUri and
                // attach it only on RESULT_OK; a failed or cancelled capture posts result false
                // with no path. The shared uri is cleared afterwards, so the next capture does not
                // reuse it.
                if(CmmAndUtil.captureFileUri != null) {
                    mediaPath = CmmAndUtil.captureFileUri.getPath();
                    MessageEditFragment.Event event = new MessageEditFragment.Event(MessageEditFragment.CAMERA_CAPTURE);
                    result = (resultCode == RESULT_OK);
                    event.result = result;
                    if(result == true)
                        event.param1 = mediaPath;
                    EventBus.getDefault().post(event);
                }
                CmmAndUtil.captureFileUri = null;
                break;
            case CmmAndUtil.MESSAGE_VIDEO_CAPTURE:
                if (CmmAndUtil.captureFileUri != null) {
                    mediaPath = CmmAndUtil.captureFileUri.getPath();
                    MessageEditFragment.Event event = new MessageEditFragment.Event(MessageEditFragment.CAMERA_CAPTURE);
                    result = (resultCode == RESULT_OK);
                    event.result = result;
                    if (result == true)
                        event.param1 = mediaPath;
                    EventBus.getDefault().post(event);
                }
                CmmAndUtil.captureFileUri = null;
                break;
            case CmmAndUtil.MESSAGE_GALLERY:
                ArrayList<String> filePathList = new ArrayList<>();

                // The PHOTOS and VIDEOS extras are merged, and either may be missing. When there
                // is no data intent, nothing is posted.
                if(data != null) {
                    List<String> photos = (List<String>) data.getSerializableExtra("PHOTOS");
                    List<String> videos = (List<String>) data.getSerializableExtra("VIDEOS");

                    ArrayList<String> list = new ArrayList<>();
                    if(photos != null)
                        list.addAll(photos);
                    if(videos != null)
                        list.addAll(videos);

                    // The chat branch copies each file through FileUtil.fileCopyForChat and sends
                    // the copies' paths with result -1. The other branch sends the original paths
                    // with result true. Because data is non-null here, these are the only values
                    // either event receives.
                    if (requestCode == CmmAndUtil.CHAT_GALLERY) {
                        for (String str : list) {
                            File fileSrc = new File(str);
                            File file = FileUtil.fileCopyForChat(fileSrc);
                            filePathList.add(file.getPath());
                        }

                        ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.GALLERY_FILES);
                        event.result = (data == null) ? 0 : -1;
                        event.list = filePathList;
                        EventBus.getDefault().post(event);
                    } else {
                        MessageEditFragment.Event event = new MessageEditFragment.Event(MessageEditFragment.GALLERY_FILES);
                        result = (data == null) ? false : true;
                        event.result = result;
                        event.list = list;
                        EventBus.getDefault().post(event);
                    }
                }
                break;
            case CmmAndUtil.MESSAGE_MOVIE_GALLERY:
                // Resolves the picked file's path from the DATA column of the returned uri. If no
                // path is found, nothing is posted, and any failure in the query or the copy is
                // only printed.
                if(data != null) {
                    try {
                        ArrayList<String> list = new ArrayList<>();
                        Uri uri = data.getData();
                        String[] projection = {MediaStore.Images.Media.DATA};

                        Cursor cursor = managedQuery(uri, projection, null, null, null);
                        String filePath = null;

                        if (cursor != null) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();
                            filePath = cursor.getString(column_index);
                        }

                        if (filePath != null) {
                            // As in the gallery case, the chat branch sends a copy made by
                            // fileCopyForChat, while the edit branch sends the original path.
                            if (requestCode == CmmAndUtil.CHAT_MOVIE_GALLERY) {
                                File file = FileUtil.fileCopyForChat(new File(filePath));
                                list.add(file.getPath());

                                ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.GALLERY_FILES);
                                event.result = (filePath == null) ? 0 : -1;
                                event.list = list;
                                EventBus.getDefault().post(event);
                            } else {
                                list.add(filePath);
                                MessageEditFragment.Event event = new MessageEditFragment.Event(MessageEditFragment.GALLERY_FILES);
                                result = (filePath == null) ? false : true;
                                event.result = result;
                                event.list = list;
                                EventBus.getDefault().post(event);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Every branch walks permissions and grantResults side by side, since the platform returns
        // them with matching indices.
        switch(requestCode){
            // Code 112 shows the file chooser, if one exists, when the first permission was
            // granted, and a toast otherwise. It also starts a photo capture when the camera
            // permission is granted.
            case 112:
                {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if(fileChooserDialog != null)
                            fileChooserDialog.show();
                    } else {
                        Toast.makeText(this,
                                "Permission is Required for getting list of files",
                                Toast.LENGTH_SHORT).show();
                    }

                    for(int i=0; i<permissions.length; i++){
                        String permission = permissions[i];
                        int grantResult = grantResults[i];
                        if(permission.equals(Manifest.permission.CAMERA)){
                            if(grantResult == PackageManager.PERMISSION_GRANTED) {
                                CmmAndUtil.startCameraPhoto(this, requestCode);
                                Log.i(TAG, "camera permission authorized");
                            }else{
                                Log.i(TAG, "camera permission denied");
                            }
                        }
                    }
                }
                break;
            // Granting the camera starts photo capture with the same request code, so the capture
            // result returns to onActivityResult under the code that asked for permission. A
            // denial is only logged.
            case CmmAndUtil.CHAT_CAMERA_CAPTURE:
            case CmmAndUtil.MESSAGE_CAMERA_CAPTURE:
                for(int i=0; i<permissions.length; i++){
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    if(permission.equals(Manifest.permission.CAMERA)){
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            CmmAndUtil.startCameraPhoto(this, requestCode);
                            Log.i(TAG, "camera permission authorized");
                        }else{
                            Log.i(TAG, "camera permission denied");
                        }
                    }
                }
                break;
            // Same as the photo case, but a granted camera permission starts video capture under
            // the requesting code.
            case CmmAndUtil.CHAT_VIDEO_CAPTURE:
            case CmmAndUtil.MESSAGE_VIDEO_CAPTURE:
                for(int i=0; i<permissions.length; i++){
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    if(permission.equals(Manifest.permission.CAMERA)){
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            CmmAndUtil.startCameraVideo(this, requestCode);
                            Log.i(TAG, "camera permission authorized");
                        }else{
                            Log.i(TAG, "camera permission denied");
                        }
                    }
                }
                break;
            // Storage results are only logged; nothing is started from here.
            case CmmAndUtil.REQUEST_STORAGE:
                for(int i=0; i<permissions.length; i++){
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        if(grantResult == PackageManager.PERMISSION_GRANTED) {
                            Log.i(TAG, "camera permission authorized");
                        }else{
                            Log.i(TAG, "camera permission denied");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Places the fragment in fragLayout and records it as firstFragment. The flag only selects the
     * slide animations, and commitAllowingStateLoss lets the commit go through even after the
     * activity's state has been saved.
     */
    private void addFragment(Fragment fragment, boolean addBackStack){
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (addBackStack == true)
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.fragLayout, fragment);
            transaction.commitAllowingStateLoss();
            firstFragment = fragment;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dismissing a layer swaps an empty Fragment into its container instead of removing the old
     * one, then clears the field that onBackPressed checks.
     */
    private void removeFragment(Fragment fragment, boolean addBackStack){
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (addBackStack == true)
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.fragLayout, new Fragment());
            transaction.commitAllowingStateLoss();
            firstFragment = null;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The second and third layers always use the slide animations, and each has its own container
     * and field, so showing or dismissing one leaves the others as they are.
     */
    private void showSecondFragment(Fragment fragment){
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.secondLayout, fragment);
            transaction.commitAllowingStateLoss();
            secondFragment = fragment;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void removeSecondFragment(Fragment fragment){
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.secondLayout, new Fragment());
            transaction.commitAllowingStateLoss();
            secondFragment = null;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void showThirdFragment(Fragment fragment){
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.thirdLayout, fragment);
            transaction.commitAllowingStateLoss();
            thirdFragment = fragment;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void removeThirdFragment(Fragment fragment){
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.thirdLayout, new Fragment());
            transaction.commitAllowingStateLoss();
            thirdFragment = null;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The bottom sheet uses bottomLayout without animation, and dismissBottomMenu clears it the
     * same way the other layers are cleared.
     */
    private void showBottomSheet(Fragment fragment){
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.bottomLayout, fragment);
            transaction.commitAllowingStateLoss();
            bottomSheetFragment = fragment;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void dismissBottomMenu(){
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.bottomLayout, new Fragment());
            transaction.commitAllowingStateLoss();
            bottomSheetFragment = null;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread through EventBus. The fragment cases ignore events whose param1 is
     * null, except DISMISS_BOTTOMSHEET, which needs no fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event) {
        switch (event.what) {
            case RESULT_SEARCH:
                try{
                    // Old rows are removed from the last child down to the first, so each getChild
                    // index is still valid after the previous removal.
                    int treeChildCount = rootNode.getChildren().size();
                    for(int n=treeChildCount; n>0; n--){
                        TreeNode child = rootNode.getChild(n-1);
                        treeView.removeNode(child);
                    }

                    // For this event, a result of 0 means success. Any other value shows the
                    // sen040 dialog and leaves the tree empty.
                    boolean result = (event.result == 0) ? true : false;
                    if(result == true){
                        resultList = event.list;
                        // Nodes are added in list order, which keeps tree child i in step with
                        // resultList index i. An empty list shows the sen091 toast instead.
                        if(resultList.size() > 0) {
                            for (MessageVO vo : resultList) {
                                TreeNode current = new TreeNode(vo).setViewHolder(new MessageListHolder(MessageSearchActivity.this));
                                treeView.addNode(rootNode, current);
                                ((MessageListHolder) current.getViewHolder()).toggleSelectionMode(treeView.isSelectionModeEnabled());
                            }
                        }else{
                            Toast.makeText(this, R.string.sen091, Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        CmmDialog.showDialog(this, R.string.sen040);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

                // The loading dialog is closed after the try, so it goes away on success, on
                // error, and when building the tree throws.
                if(loadingDialog != null){
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                break;
            case MESSAGE_READ:
                try {
                    if (event.param1 != null) {
                        MessageVO newMvo = (MessageVO) event.param1;
                        // The updated message is found with resultList.indexOf, and the row at the
                        // same child index is refreshed. A message not in the results is ignored.
                        // Before any search, the null resultList throws and the exception is only
                        // printed.
                        int idx = resultList.indexOf(newMvo);
                        if (idx < 0)
                            return;

                        TreeNode current = rootNode.getChild(idx);
                        if (current != null) {
                            current.setValue(newMvo);
                            current.reloadData();
                            ((MessageListHolder)current.getViewHolder()).toggleSelectionMode(treeView.isSelectionModeEnabled());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case SHOW_FRAGMENT:
                if (event.param1 != null)
                    addFragment((Fragment) event.param1, true);
                break;
            case DISMISS_FRAGMENT:
                if (event.param1 != null)
                    removeFragment((Fragment) event.param1, true);
                break;
            case SHOW_SECOND_FRAGMENT:
                if (event.param1 != null)
                    showSecondFragment((Fragment) event.param1);
                break;
            case DISMISS_SECOND_FRAGMENT:
                if (event.param1 != null)
                    removeSecondFragment((Fragment) event.param1);
                break;
            case SHOW_THIRD_FRAGMENT:
                if (event.param1 != null)
                    showThirdFragment((Fragment) event.param1);
                break;
            case DISMISS_THIRD_FRAGMENT:
                if (event.param1 != null)
                    removeThirdFragment((Fragment) event.param1);
                break;
            case SHOW_BOTTOMSHEET:
                if (event.param1 != null)
                    showBottomSheet((Fragment) event.param1);
                break;
            case DISMISS_BOTTOMSHEET:
                dismissBottomMenu();
                break;
            case CLOSE_ACTIVITY:
                closeActivity();
                break;
        }
    }

    /**
     * Message type for onMessage: what picks the branch, result is 0 for a successful search,
     * param1 carries a MessageVO or a Fragment depending on the branch, and list carries the
     * search results.
     */
    public static class Event {
        public int what;
        public int result;
        public Object param1;
        public ArrayList<MessageVO> list;

        public Event(int what) {
            this.what = what;
        }
    }
}
