/*
 * Runs one chat room screen. It shows the room's ChatVO list as child nodes of a tree view inside
 * a pull-to-refresh layout, and it sends text, emoticon, file and call records as PresentationTask
 * events. Results come back as EventBus events that onMessage handles on the main thread. onCreate
 * wires the views, empties the room's in-memory list and asks for the first page; chatDataLoaded,
 * previousChatDataLoaded, addChat and updateChat then copy the list into tree nodes. Many updates
 * find a chat's node by its list index, so chatMstVO's chat list and rootNode's children must stay
 * in the same order. The collapsible bottom panel, the keyboard detector and the swipe layout's
 * bottom margin are kept in step through isBottomMenuShown and originalInputChatHeight.
 */
package com.renvovan.messenger.activity;

import android.Manifest;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Messages;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.db.ChatDataObject;
import com.renvovan.messenger.db.ChatDatabase;
import com.renvovan.messenger.db.ChatRoomObject;
import com.renvovan.messenger.record.RecordConstans;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.FileUtil;
import com.renvovan.messenger.util.UCAConstans;
import com.renvovan.messenger.view.ChatViewHolder;
import com.renvovan.messenger.view.ResizeAnimation;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;
import com.unnamed.b.atv.view.VerticalScrollView;
import com.vdurmont.emoji.EmojiParser;
import com.viewpagerindicator.CirclePageIndicator;

import io.realm.RealmResults;

import it.neokree.materialtabs.MaterialTabHost;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Also acts as the emoticon listener (insertEmoticon, onClickedTabHost) and as the click listener
 * for bottom menu items, which onClick tells apart by a numeric String tag.
 */
public class ChatViewActivity extends FragmentActivity implements EmoticonFragment.OnEmoticonListener, View.OnClickListener
{
	public static final String TAG = "ChatViewActivity";

	/**
	 * Codes carried in Event.what and dispatched by onMessage. Several are posted by this class to
	 * itself, such as SCROLL_TO_BOTTOM, HIDE_KEYBOARD, SHOW_FRAGMENT and the file-result codes, so
	 * the work runs through the MAIN-thread subscriber. A code with no case in onMessage falls
	 * through to the default branch and does nothing.
	 */
	public static final int INITIALIZE								= 0;
	public static final int CAMERA_CAPTURE							= 1;
	public static final int GALLERY_FILES							= 2;
	public static final int DOCUMENT_FILES							= 3;
	public static final int PROGRESS_EVENT							= 4;
	public static final int CLOSE_RIGHT_MENU						= 5;
	public static final int HIDE_KEYBOARD							= 6;
	public static final int HIDE_BOTTOM_MENU						= 7;
	public static final int SCROLL_TO_BOTTOM						= 8;
	public static final int REQUEST_SCROLL_TO_BOTTOM				= 9;
	public static final int HANDLE_ADD_USER							= 10;
	public static final int HANDLE_CHANGE_ORIENTAION				= 11;
	public static final int HANDLE_CHAT_LONGCLICK					= 12;
	public static final int SHOW_FRAGMENT							= 13;
	public static final int DISMISS_FRAGMENT						= 14;
	public static final int SHOW_BOTTOMSHEET						= 15;
	public static final int DISMISS_BOTTOMSHEET						= 16;
	public static final int CLOSE_ACTIVITY							= 17;
	public static final int RESTART_ACTIVITY						= 18;
	public static final int RECREATE_ACTIVITY						= 19;
	public static final int REQUEST_OPENGRAPH						= 20;
	public static final int UPDATE_READ_COUNT						= 21;
	public static final int RESULT_UNREAD_USERLIST					= 22;
	public static final int CLOSE_UNREAD_USERLIST					= 23;
	public static final int LAUNCH_PHOTO_IMAGE						= 24;
	public static final int UPLOAD_PROGRESS_EVENT					= 25;
	public static final int ENABLE_INPUTTEXT						= 26;
	public static final int SHOW_ADD_USER_ERROR						= 27;
	public static final int HANDLE_SHARE_CHAT_USERLIST				= 28;
	public static final int HANDLE_SHARE_CHAT_TO_CHATROOM			= 29;
	public static final int HANDLE_SHARE_CURRENT_CHAT				= 30;
	public static final int CHECK_SHARED_CHAT						= 31;
	public static final int UPDATE_CHAT_LINE						= 32;
	public static final int CHAT_OUT_ROOM_SUCCESS					= 33;
	/**
	 * Kept apart from the sequential codes; onMessage handles it by telling ChatListFragment to
	 * leave the room and then closing this screen.
	 */
	public static final int LEAVE									= 100;

	/**
	 * Opened in onCreate; holds the unsent draft text for the current room under
	 * UCAConstans.PREFER_SAVE_MSG_KEY, written in onPause, read in onResume and removed after a
	 * send.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	/**
	 * Hosts the tree view's scroll view; its bottom margin is recalculated whenever the input box
	 * height or the bottom panel state changes, so the last message stays above the input row.
	 */
	private SwipeRefreshLayout activity_main_swipe_refresh_layout;

	private RelativeLayout mainLayout;
	private LinearLayout emoticonLayout;
	private LinearLayout menuLayout;
	private LinearLayout rightMenuLayout;
	private LinearLayout inputLayout;
	private LinearLayout loadingLayout;
	private CircularProgressView loadingProgress;
	private RelativeLayout bottomMenu;
	private TextView title;
	private TextView groupCount;
	private EditText inputChat;
	private RelativeLayout emoticonDisplayLayout;
	private ImageView emoticonImage;
	private RelativeLayout notificationLayout;
	private MaterialIconView btnScrollDown;
	private MaterialIconView btnCloseEmoticonDisplay;

	private MaterialIconView btnAdd;
	private MaterialIconView btnEmoticon;
	private Button btnSend;
	private ViewPager menupager;

	private ImageView backgroundImage;

	/**
	 * initBottomMenu resets this to false during onCreate. When showBottomMenu opens the panel,
	 * the flag turns true only after a 300 ms delay, but hideBottomMenu clears it at once.
	 */
	private boolean isBottomMenuShown = true;
	/**
	 * Set by the global layout listener from the height change of mainLayout, only in portrait.
	 */
	private boolean isKeyboardShown = false;
	/**
	 * Updated through HANDLE_CHANGE_ORIENTAION events from onConfigurationChanged; the keyboard
	 * detector does nothing while this is false.
	 */
	private boolean isPortrate = true;
	/**
	 * Full panel height in pixels, 200 dp converted by initBottomMenu; showBottomMenu animates up
	 * to it.
	 */
	private int originalBottomMenuHeight;
	/**
	 * Height of the input box in pixels, first taken on window focus and then from its layout
	 * changes; it is the base bottom margin of the swipe layout.
	 */
	private int originalInputChatHeight;
	/**
	 * 0 means not yet measured; the first portrait layout height becomes the height without a
	 * keyboard.
	 */
	private int rootViewHeight = 0;

	/**
	 * Set in onPause and cleared from its own timer thread, so every access is wrapped in
	 * synchronized on this activity.
	 */
	private Timer backgroundTimer;
	public ChatMstVO chatMstVO;
	private LoginUserVO loginUserVO;
	/**
	 * Set by RESTART_ACTIVITY; onDestroy sees it and asks ChatListFragment to reopen with this
	 * room instead of reporting a plain dismissal.
	 */
	private ChatMstVO restartChatMstVO;

	private ChatUnreadUserFragment unreadUserFragment;
	private ChatMenuFragment chatMenuFragment;
	private ChatViewThumbManager chatViewThumbManager;
	/**
	 * Set by onBackPressed just before closing, so the next onPause skips scheduling the 60 second
	 * background report and only clears the flag.
	 */
	private boolean isBackPressedPaused = false;
	/**
	 * True until the first onWindowFocusChanged call, when view sizes are known and the initial
	 * margins can be set.
	 */
	private boolean notInitializedWindowFocus = true;
	/**
	 * Non-null while a large emoticon preview is shown; sendTextChat sends it with the next
	 * message and clears it, as does the preview's close button.
	 */
	private String emoticonId;

	/**
	 * Fragment currently placed in fragLayout by addFragment; onBackPressed removes it before
	 * anything else.
	 */
	private Fragment firstFragment;

	/**
	 * Its children must line up one to one with chatMstVO.getChatDataList(); index lookups in
	 * updateChat, deletedChat and several onMessage cases depend on that.
	 */
	private TreeNode rootNode;
	private AndroidTreeView treeView;
	private VerticalScrollView scrollView;

	/**
	 * Open-graph requests are tagged with the room key so onDestroy can cancel every pending one
	 * for this room.
	 */
	private RequestQueue vollyQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without a logged-in buddy there is nothing to show, so the screen finishes before
		// registering with EventBus.
		if (LoginUserVO.sharedInstance().getBuddyVo() == null) {
			finish();
			return;
		}
		// Registration has to come before the events this method posts to itself; onDestroy
		// unregisters.
		EventBus.getDefault().register(this);
		setContentView(R.layout.fragment_chat_view);

		vollyQueue = Volley.newRequestQueue(this);

		// The room shown is the one Chats marks as current; with none set the screen finishes
		// right away.
		chatMstVO = Chats.sharedInstance().getCurrentChatMst();
		if (chatMstVO == null) {
			finish();
			return;
		}

		loginUserVO = LoginUserVO.sharedInstance();
		sharedPreferences= this.getApplicationContext().getSharedPreferences("1",0);
		// The draft key is the room key, so each room keeps its own unsent text; the key is a
		// static field and is reassigned each time a chat screen is created.
		UCAConstans.PREFER_SAVE_MSG_KEY = chatMstVO.getChatRoomKey();
		Log.d(TAG, "onCreate: " + UCAConstans.PREFER_SAVE_MSG_KEY);
		// The server flag only changes the title bar color to the configured branch color.
		if (Servers.sharedInstance().isVelrolix) {
			RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
			titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
		}

		// 채팅 방의 썸네일 이미지를 매니징 하고 있다.
		chatViewThumbManager = new ChatViewThumbManager(chatMstVO);

		activity_main_swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);

		MaterialIconView btnClose = (MaterialIconView) findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				processCloseButtonClicked();
			}
		});

		MaterialIconView btnHome = (MaterialIconView) findViewById(R.id.btnHome);
		if (Config.sharedInstance().enableHomeButton) {
			btnHome.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					processCloseButtonClicked();

					ActivityManager.goToMainScreenWithOrganizationTab();
				}
			});
		} else {
			btnHome.setVisibility(View.GONE);
		}

		MaterialIconView btnMenu = (MaterialIconView) findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showRightMenu();
			}
		});

		if (LoginUserVO.sharedInstance().getRuleURL25URL() != null) {
			if (chatMstVO.getChatRoomType() == 3) {
				MaterialIconView btnInfo = (MaterialIconView) findViewById(R.id.btnInfo);
				btnInfo.setVisibility(View.VISIBLE);
				btnInfo.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showInfo();
					}
				});
			}
		}

		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		emoticonLayout = (LinearLayout) findViewById(R.id.emoticonLayout);
		menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		rightMenuLayout = (LinearLayout) findViewById(R.id.rightMenuLayout);
		inputLayout = (LinearLayout) findViewById(R.id.inputLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		loadingProgress = (CircularProgressView) findViewById(R.id.loadingProgress);
		bottomMenu = (RelativeLayout) findViewById(R.id.bottomMenu);
		title = (TextView) findViewById(R.id.title);
		groupCount = (TextView) findViewById(R.id.groupCount);
		inputChat = (EditText) findViewById(R.id.inputChat);
		emoticonDisplayLayout = (RelativeLayout) findViewById(R.id.emoticonDisplayLayout);
		notificationLayout = (RelativeLayout) findViewById(R.id.notificationLayout);
		btnScrollDown = (MaterialIconView) findViewById(R.id.btnScrollDown);
		btnCloseEmoticonDisplay = (MaterialIconView) findViewById(R.id.btnCloseEmoticonDisplay);

		// Leak-marked rooms and room type 4 hide the input row. For type 4 the scroll-down button
		// is also pinned to the bottom edge, since no input row sits below it.
		if (chatMstVO.checkLeakChatRoom()) {
			// 유출된 채팅방임
			inputLayout.setVisibility(View.GONE);
		} else {
			if (chatMstVO.getChatRoomType() == 4) {
				inputLayout.setVisibility(View.GONE);

				// btnScrollDown를 하단으로 붙임
				RelativeLayout.LayoutParams rightTopParams = (RelativeLayout.LayoutParams) btnScrollDown.getLayoutParams();
				rightTopParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				btnScrollDown.setLayoutParams(rightTopParams);
			}
		}

		// Keeps the swipe layout's bottom margin equal to the input box, taken from its bottom
		// coordinate, plus 200 dp while the panel is open. At 3x density a 120 px input with the
		// panel open gives 600 + 120 = 720 px.
		inputChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				int newHeight = bottom;
				int oldHeight = oldBottom;

				if (newHeight != oldHeight) {
					//리스너를 추가한 객체의 높이가 변경되었다면
					originalInputChatHeight = newHeight;  // 스크롤의 사이즈가 변경 되었기 때문에, 사이즈를 다시 계산 해서, 변경함.

					if (isBottomMenuShown) {
						((ViewGroup.MarginLayoutParams) activity_main_swipe_refresh_layout.getLayoutParams()).bottomMargin = CmmAndUtil.dpToPx(200, getResources()) + originalInputChatHeight;
					} else {
						((ViewGroup.MarginLayoutParams) activity_main_swipe_refresh_layout.getLayoutParams()).bottomMargin = originalInputChatHeight;
					}

					activity_main_swipe_refresh_layout.requestLayout();
				}

				// If the list was at the bottom before the resize, it is scrolled there again;
				// post defers the scroll until the new layout has been applied.
				if (scrollView.isBottom()) {
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.fullScroll(View.FOCUS_DOWN);
						}
					});
				}
			}
		});

		// With the enter-to-send setting, the field becomes single line, and both the IME send
		// action and a hardware Enter key-up send the message.
		if (Config.sharedInstance().getChatEnterKey(this)) {
			inputChat.setImeOptions(EditorInfo.IME_ACTION_SEND);
			inputChat.setSingleLine(true);
			inputChat.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEND) {
						sendTextChat();
						return true;
					}
					return false;
				}
			});

			inputChat.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(event.getAction()==KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_ENTER) {
						sendTextChat();
						// Focus is requested again 800 ms after sending, so typing can go on in
						// the cleared field.
						inputChat.postDelayed(new Runnable() {
							@Override
							public void run() {
								inputChat.requestFocus();
							}
						}, 800);
						return true;
					}
					return false;
				}
			});
		}

		emoticonImage = (ImageView) findViewById(R.id.emoticonImage);

		btnAdd = (MaterialIconView) findViewById(R.id.btnAdd);
		btnEmoticon = (MaterialIconView) findViewById(R.id.btnEmoticon);
		btnSend = (Button) findViewById(R.id.btnSend);

		// Chat rows are all direct children of one root, so auto toggle and animation are off and
		// the tree is simply kept expanded; row taps go to onTreeNodeClickListener.
		rootNode = TreeNode.root();
		treeView = new AndroidTreeView(this, rootNode);

		treeView.setDefaultAnimation(false);
		treeView.setUse2dScroll(false);
		treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
		treeView.setDefaultViewHolder(ChatViewHolder.class);
		treeView.setDefaultNodeClickListener(onTreeNodeClickListener);
		treeView.setUseAutoToggle(false);

		scrollView = (VerticalScrollView) treeView.getView(); // treenode 부터는 dataView는 이렇게 생성됨.
		activity_main_swipe_refresh_layout.addView(scrollView);
		// A 10 px pull is enough to start loading older messages.
		activity_main_swipe_refresh_layout.setDistanceToTriggerSync(10);
		activity_main_swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A fetchMaxPageNo of 1 means the oldest page is already loaded, so the spinner
				// stops and a toast is shown; any other value asks PresentationTask for more chat
				// data for this room.
				if (chatMstVO.getFetchMaxPageNo() != 1) {
					// 서버에 데이터 요청
					PresentationTask.Event event = new PresentationTask.Event(PresentationTask.GET_CHAT_DATA);// request sync with server
					event.param1 = chatMstVO;
					PresentationTask.sharedInstance().sendEvent(event);
				} else {
					activity_main_swipe_refresh_layout.setRefreshing(false);

					Toast.makeText(ChatViewActivity.this, getString(R.string.sen091), Toast.LENGTH_SHORT).show();
				}
			}
		});

		treeView.expandAll();

		scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (scrollView.isBottom()) {
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.fullScroll(View.FOCUS_DOWN);
						}
					});
				}
			}
		});

		// A value that starts with # is read as a color string; anything else is read as the path
		// of an image file.
		if (Config.sharedInstance().background != null) {
			if (Config.sharedInstance().background.startsWith("#")) {
				updateDisplayLayoutColor(Config.sharedInstance().background);
			} else {
				updateBackgroundImage(Config.sharedInstance().background);
			}
		}

		btnCloseEmoticonDisplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing emoticonId here drops the pending emoticon, so the next send carries
				// text only.
				emoticonId = null;
				emoticonDisplayLayout.setVisibility(View.GONE);
			}
		});

		notificationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notificationLayout.setVisibility(View.GONE);
				// Scrolling is done by posting SCROLL_TO_BOTTOM, so it runs through onMessage like
				// every other scroll request.
				EventBus.getDefault().post(new Event(SCROLL_TO_BOTTOM));
			}
		});

		btnScrollDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notificationLayout.setVisibility(View.GONE);
				btnScrollDown.setVisibility(View.GONE);
				EventBus.getDefault().post(new Event(SCROLL_TO_BOTTOM));
			}
		});

		scrollView.setOnScrollListener(new VerticalScrollView.OnScrollListener(){
			@Override
			public void onScrollChanged(int x, int y, int oldX, int oldY) {

			}

			// Only onScrollEnded hides the new-message banner; onScrollUp and onScrollDown only
			// toggle the scroll-down button.
			@Override
			public void onScrollEnded() {
				//scroll이 최하단에서 더이상 스크롤되지 않을때 호출된다.
				if (notificationLayout.getVisibility() == View.VISIBLE) {
					notificationLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScrollUp() {
				// 위로 스크롤 했을 때, 아래로 스크롤 할 수 있는 버튼 노출
				btnScrollDown.setVisibility(View.VISIBLE);
			}

			@Override
			public void onScrollDown() {
				// 아래로 스크롤 했을 때, 버튼을 가리고 있음.
				btnScrollDown.setVisibility(View.INVISIBLE);
			}
		});




		// +버튼에 대한 리스너 설정
		if (LoginUserVO.sharedInstance().getRuleComp36MobileFile()) {
			// The rule flag hides the attach button; its click handler below is still installed.
			btnAdd.setVisibility(View.GONE);
		}

		// Works as a switch. A closed panel opens on the attachment menu; an open panel showing
		// emoticons switches to the menu; an open panel already showing the menu closes, because
		// showBottomMenu collapses the panel when it is open.
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isBottomMenuShown == false) {
					showBottomMenu(400);
					menuLayout.setVisibility(View.VISIBLE);
					emoticonLayout.setVisibility(View.GONE);
				} else {
					// 하단 메뉴가 이미 보여지는 상태
					if (emoticonLayout.getVisibility() == View.VISIBLE) {
						menuLayout.setVisibility(View.VISIBLE);
						emoticonLayout.setVisibility(View.GONE);
					} else {
						showBottomMenu(400);
					}
				}

				// + / 이모티콘 버튼 둘중에 하나만 클릭해도, 이모티콘 디스플레이를 닫는다.
				if (emoticonDisplayLayout.getVisibility() == View.VISIBLE) {
					emoticonDisplayLayout.setVisibility(View.GONE);
				}
			}
		});

		// Same switch as the attach button, with the emoticon page and the menu page swapped.
		btnEmoticon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isBottomMenuShown == false) {
					showBottomMenu(400);
					emoticonLayout.setVisibility(View.VISIBLE);
					menuLayout.setVisibility(View.GONE);
				} else {
					// 하단 메뉴가 이미 보여지는 상태
					if (menuLayout.getVisibility() == View.VISIBLE) {
						emoticonLayout.setVisibility(View.VISIBLE);
						menuLayout.setVisibility(View.GONE);
					} else {
						showBottomMenu(400);
					}
				}
			}
		});

		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendTextChat();
			}
		});

		// Detects the soft keyboard by height. The first portrait height is stored; a smaller
		// height means the keyboard is up and the bottom panel is hidden once; an equal or larger
		// height means it is down. Landscape is skipped because rotation also changes the height.
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				int height = mainLayout.getHeight();
				mainLayout.getWidth();

				if (isPortrate == false) {
					return;
				}

				if (rootViewHeight == 0) {
					rootViewHeight = height;
				} else {
					if (rootViewHeight == height) {
						isKeyboardShown = false;
					} else if (rootViewHeight > height) {
						if (isKeyboardShown == false) {
							hideBottomMenu(200);
							isKeyboardShown = true;
						}
					} else {
						isKeyboardShown = false;
					}
				}
			}
		});

		new ChatBottomMenuHelper().createMenu(this, chatMstVO);

		// The emoticon pager starts on tab 0 and page 0; onClickedTabHost runs the same reset when
		// another tab is picked, since the page count depends on the tab.
		EmoticonFragment.initialize(this);
		menupager = (ViewPager) findViewById(R.id.menupager);
		EmoticonFragment.setTab(0);
		menupager.removeAllViews();
		menupager.setAdapter(null);
		menupager.setAdapter(new EmoticonMenuPagerAdapter(getSupportFragmentManager()));
		menupager.setCurrentItem(0);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.menuindicator);
		indicator.setViewPager(menupager);

		MaterialTabHost materialTabHost = (MaterialTabHost) findViewById(R.id.emoticonTabHost);
		EmoticonFragment.setOnEmoticonListener(this);
		EmoticonFragment.createTabHost(this, materialTabHost);

		// Tells ChatListFragment that a chat screen exists, passing this activity as param1.
		ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.CHAT_CREATED);
		event.param1 = this;
		EventBus.getDefault().post(event);

		// Collapses the panel to 0 height before the first layout, so the screen opens with only
		// the input row.
		initBottomMenu();

		if (chatMstVO != null) {
			int notificationId = Config.sharedInstance().getChatNotificationId(this, chatMstVO.getChatRoomKey());
			// A stored notification id of 0 or less means this room has no notification to cancel.
			if (notificationId > 0) {
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancel(notificationId);
			}
		}

		ChatMstVO vo = chatMstVO;
		if (vo != null) {
			vo.getDestNameForChat(LoginUserVO.sharedInstance().getUserId());

			updateTitle();

			// The list is emptied and fetchMaxPageNo set to -1 so the request below counts as a
			// first load; checkZeroReadCount and getChatDetailListFromLocalDB both test for -1.
			if (chatMstVO.getChatDataList() == null) {
				chatMstVO.createChatDataList();
			} else {
				chatMstVO.getChatDataList().clear();
			}

			chatMstVO.setFetchMaxPageNo(-1);
			chatMstVO.setTotalChatCount(0);

			TextView loadingText = (TextView) findViewById(R.id.loadingText);
			loadingText.setText(getString(R.string.sen001));
			loadingLayout.setVisibility(View.VISIBLE);

			PresentationTask.Event pevent = new PresentationTask.Event(PresentationTask.GET_CHAT_DATA);
			pevent.param1 = chatMstVO;
			PresentationTask.sharedInstance().sendEvent(pevent);
		}

		// Must run after inputChat and the buttons are found, since freezing disables them.
		checkFreezeChatRoom();

		// Pushed onto the ActivityManager stack here and popped in onDestroy.
		ActivityManager.sharedInstance().push(this);
	}

	/**
	 * With the keyboard up, it is hidden first and closing waits 600 ms on a Timer thread so the
	 * keyboard can slide away; otherwise the screen closes at once.
	 */
	private void processCloseButtonClicked() {
		if (isKeyboardShown) {
			// 키보드 닫기
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					closeActivity();
					timer.cancel();
				}
			}, 600);
		} else {
			closeActivity();
		}
	}

	/**
	 * Sends the typed text and any pending large emoticon. When the server flag or the offline
	 * rule is set and nobody in the room is online, or the user lacks chat permission, a dialog is
	 * shown instead. Any exception is only printed, so a failed send leaves the text in the field.
	 */
	private void sendTextChat() {
		try {
			if ((Servers.sharedInstance().isHanta || LoginUserVO.sharedInstance().getRuleComp50OfflineDontSendChat()) && chatMstVO.hasOnlineChatUser() == false) {
				CmmDialog.showDialog(this, R.string.sen046);
			} else if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false) {
				CmmDialog.showDialog(this, R.string.sen230);
			} else {
				String userInput = inputChat.getText().toString().trim();
				if (!Config.sharedInstance().enableChatUnicodeEmoji) {
					userInput = EmojiParser.removeAllEmojis(userInput);
				}

				// Text that is empty after trimming, with no emoticon pending, only clears the
				// field; an emoticon alone is still sent.
				if (userInput.equals("") && emoticonId == null) {
					inputChat.setText("");
					return;
				}

				// Converts the editable text, including inline emoticon image spans, to HTML and
				// reshapes it: paragraph wrappers are dropped, a paragraph end becomes two breaks,
				// and an image whose source is face3 becomes /face3/.
				String fixedInput = Html.toHtml(inputChat.getText())
						.replace("<p dir=\"ltr\">", "")
						.replace("<br>\n", "<br>")
						.replace("</p>\n", "<br><br>")
						.replace("<img src=\"", "/")
						.replace("\">", "/");
				// fromHtml turns the br tags back into line breaks, so toString gives plain text
				// with newlines and emoticon codes between slashes.
				Spanned spanned = Html.fromHtml(fixedInput);
				String finalInput = spanned.toString();

				String str = finalInput;
				if (!Config.sharedInstance().enableChatUnicodeEmoji) {
					str = EmojiParser.removeAllEmojis(finalInput);
				}
				str = str.trim();

				// The emoticon id is read here, before the preview is closed and emoticonId
				// cleared below.
				ChatVO chatVO = chatMstVO.createSendChatVO(LoginUserVO.sharedInstance(), str, emoticonId);

				if (emoticonDisplayLayout.getVisibility() == View.VISIBLE) {
					emoticonDisplayLayout.setVisibility(View.GONE);

					emoticonId = null;
				}

				// The chat is reserved with PresentationTask before SEND_CHAT is posted.
				PresentationTask.sharedInstance().putReservedSendChat(chatVO);

				PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SEND_CHAT);
				event.param1 = chatMstVO;
				event.param2 = chatVO;

				PresentationTask.sharedInstance().sendEvent(event);

				inputChat.setText("");

				// The saved draft is removed only after a send, so reopening the room does not
				// restore text that was already sent.
				if (sharedPreferences.getString(UCAConstans.PREFER_SAVE_MSG_KEY, null) != null) {
					Log.d(TAG, "sendTextChat: " + sharedPreferences.getString(UCAConstans.PREFER_SAVE_MSG_KEY, null));
					editor = sharedPreferences.edit();
					editor.remove(UCAConstans.PREFER_SAVE_MSG_KEY);
					editor.apply();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkZeroReadCount()
	{
		// Before the room's first page is in (fetchMaxPageNo -1, set in onCreate), its handler in ChatListFragment
		// confirms the waiting lines and clears the count.
		if (chatMstVO != null && chatMstVO.getChatDataList() != null && chatMstVO.getFetchMaxPageNo() != -1) {
			ArrayList<ChatVO> updatedList = new ArrayList<ChatVO>();
			// checkReadOk returns the line keys to confirm and fills updatedList with the chats
			// whose read state changed; the server and local DB are told only when at least one
			// key exists.
			ArrayList<String> keys = chatMstVO.checkReadOk(chatMstVO.getChatDataList(), updatedList);
			if (keys.size() > 0) {
				PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SEND_CHAT_READ_OK);
				event.param1 = chatMstVO;
				event.param2 = keys;
				event.result = false;
				PresentationTask.sharedInstance().sendEvent(event);

				ChatDatabase.sharedInstance().updateNotReadChat(chatMstVO, updatedList);
			}

			// Each changed chat is redrawn in place by looking up its node at the same index as in
			// the chat list.
			for (ChatVO chatVO : updatedList) {
				int index = chatMstVO.getChatDataList().indexOf(chatVO);
				if (index >= 0) {
					TreeNode childNode = rootNode.getChild(index);
					childNode.setValue(chatVO);
					childNode.reloadData();
				}
			}

			// arg1 holds the room's unread count as it was before deleteNotReadContent clears it,
			// so these two steps must stay in this order; arg2 and arg3 are the app-wide chat and
			// message unread counts read after the clear.
			PresentationTask.Event event = new PresentationTask.Event(PresentationTask.NOTIFICATION_SEND_SET_ZERO_COUNT);
			event.param1 = chatMstVO;
			event.arg1 = chatMstVO.getNotReadContent();

			chatMstVO.deleteNotReadContent(chatMstVO.getNotReadContent());

			event.arg2 = Chats.sharedInstance().getNotReadCount();
			event.arg3 = Messages.sharedInstance().getNotReadCount();
			Log.i(TAG, "== onResume checkZeroReadCount "+event.arg1+", "+event.arg2);
			PresentationTask.sharedInstance().sendEvent(event);

			EventBus.getDefault().post(new MainFragment.Event(MainFragment.UPDATE_CHAT_COUNT));
		}
	}

	/**
	 * Sends a chat that another screen left in MainApplication for forwarding. Text goes out
	 * through SEND_CHAT; a file chat is added as a node at once and reported with
	 * SEND_CHAT_FILE_COMPLETE and arg1 0. The stored chat is cleared after this, so it is
	 * forwarded once.
	 */
	private void checkShareChatVO()
	{
		try {
			ChatVO sharedChatVO = ((MainApplication) getApplication()).getSharedChatVO();
			if (sharedChatVO != null) {
				ChatVO chatVO = chatMstVO.createSendChatVOFromChatVO(LoginUserVO.sharedInstance(), sharedChatVO);
				if (chatVO.getFileVo() == null) {
					PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SEND_CHAT);
					event.param1 = chatMstVO;
					event.param2 = chatVO;

					PresentationTask.sharedInstance().sendEvent(event);
				} else {
					chatMstVO.getChatDataList().add(chatVO);

					TreeNode treeNode = new TreeNode(chatVO).setViewHolder(new ChatViewHolder(this));
					treeView.addNode(rootNode, treeNode);

					// chat message list의 가장 밑으로 scroll 한다.
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.fullScroll(View.FOCUS_DOWN);
						}
					});

					PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SEND_CHAT_FILE_COMPLETE);
					event.arg1 = 0;
					event.param1 = chatVO;

					PresentationTask.sharedInstance().sendEvent(event);
				}

				((MainApplication) getApplication()).setSharedChatVO(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tells ChatListFragment the screen is going away and marks ActivityManager ready for the next
	 * push before finishing.
	 */
	public void closeActivity()
	{
		ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.CHAT_LIST_UPDATE_CHATVIEW_DISMISSED);
		EventBus.getDefault().post(event);

		ActivityManager.sharedInstance().setReadyPushActiivty();
		finish();
	}

	/**
	 * A chat state of R freezes input; any other state unfreezes it.
	 */
	public void checkFreezeChatRoom()
	{
		boolean freeze = false;
		if (chatMstVO.getChatState().equals("R")) {
			freeze = true;
		}
		freezeInputText(freeze);
	}

	/**
	 * Freezing also collapses an open bottom panel at once, with a 0 ms animation, so no
	 * attachment or emoticon can be picked.
	 */
	public void freezeInputText(boolean freeze)
	{
		inputChat.setEnabled(!freeze);
		btnSend.setEnabled(!freeze);
		btnAdd.setEnabled(!freeze);
		btnEmoticon.setEnabled(!freeze);

		if (freeze && isBottomMenuShown) {
			hideBottomMenu(0);
		}
	}

	public void showNetworkError()
	{
		Toast.makeText(this, R.string.sen053, Toast.LENGTH_LONG).show();
	}

	/**
	 * Runs its setup once, on the first focus change, when inputChat has a measured height; the
	 * swipe layout's margin starts equal to that height because the panel is collapsed.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		if (notInitializedWindowFocus) {
			originalInputChatHeight = inputChat.getHeight();
			bottomMenu.requestLayout();

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity_main_swipe_refresh_layout.getLayoutParams();
			params.bottomMargin = originalInputChatHeight;

			activity_main_swipe_refresh_layout.requestLayout();
			notInitializedWindowFocus = false;
		}
	}

	/**
	 * Only reports the orientation, 2 for landscape and 1 for portrait, through an event;
	 * onMessage stores it in isPortrate.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);

		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Event event = new Event(HANDLE_CHANGE_ORIENTAION);
			event.arg1 = 2;
			EventBus.getDefault().post(event);
		} else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Event event = new Event(HANDLE_CHANGE_ORIENTAION);
			event.arg1 = 1;
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Restores the room's draft with the cursor at its end. Coming back from the background sends
	 * the foreground state; otherwise any pending 60 second background report is cancelled and
	 * read counts are confirmed.
	 */
	@Override
	public void onResume()
	{
		String userInput = sharedPreferences.getString(UCAConstans.PREFER_SAVE_MSG_KEY, null);
		if (userInput != null) {
			inputChat.setText(userInput);
			inputChat.setSelection(userInput.length());
		}

		ActivityManager.sharedInstance().setPaused(false);
		if (ActivityManager.sharedInstance().isBackground()) {
			ActivityManager.sharedInstance().sendForegroundState(this);
		} else {
			synchronized (this) {
				if (backgroundTimer != null) {
					backgroundTimer.cancel();
					backgroundTimer = null;
				}
			}

			checkZeroReadCount();
		}

		super.onResume();
	}

	/**
	 * Saves the current input as the room's draft, even when it is empty. With the lock screen
	 * enabled, the chat screen closes itself on every pause.
	 */
	@Override
	public void onPause()
	{
		ActivityManager.sharedInstance().setPaused(true);
		Log.i(TAG, "==onPause");

		String userInput = inputChat.getText().toString();
		editor= sharedPreferences.edit();
		editor.putString(UCAConstans.PREFER_SAVE_MSG_KEY,userInput);
		editor.apply();

		if (Config.sharedInstance().enableLockScreen) {
			closeActivity();

			EventBus.getDefault().post(new MainActivity.Event(MainActivity.SET_BACKGROUND_FOR_LOCKSCREEN));
		}

		// Unless the pause came from Back, and only when this is the top activity, a timer reports
		// the background state after 60000 ms, 60 seconds, if the app has not already been marked
		// background.
		if (isBackPressedPaused) {
			isBackPressedPaused = false;
		} else if (ActivityManager.sharedInstance().isTopActivity(this)) {
			backgroundTimer = new Timer();
			backgroundTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					Log.i(TAG, "==sendBackgroundState");
					if (!ActivityManager.sharedInstance().isBackground()) {
						ActivityManager.sharedInstance().sendBackgroundState(ChatViewActivity.this);
					}
					synchronized (ChatViewActivity.this) {
						backgroundTimer = null;
					}
				}
			}, 60000);
		}

		super.onPause();
	}

	/**
	 * Cancels open-graph requests tagged with this room's key and any pending background timer
	 * before popping from ActivityManager.
	 */
	@Override
	public void onDestroy()
	{
		Log.i(TAG, "==onDestroy");

		if (vollyQueue != null && chatMstVO != null) {
			vollyQueue.cancelAll(chatMstVO.getChatRoomKey());
		}

		synchronized (this) {
			if (backgroundTimer != null) {
				backgroundTimer.cancel();
				backgroundTimer = null;
			}
		}

		ActivityManager.sharedInstance().pop(this);

		// A pending restart makes ChatListFragment invite the new room's buddies in a second pass
		// instead of receiving CHAT_DISMISSED.
		if (restartChatMstVO != null) {
			chatMstVO = restartChatMstVO;
			ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.INVITE_CHATROOM_BUDDY_2PASS);
			event.param1 = restartChatMstVO;
			EventBus.getDefault().post(event);
		} else {
			EventBus.getDefault().post(new ChatListFragment.Event(ChatListFragment.CHAT_DISMISSED));
		}
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	/**
	 * Back closes one layer at a time, in this order: the overlay fragment, the right menu, the
	 * unread user list, the bottom panel, and last the screen itself. A BottomSheet overlay is
	 * removed without the slide animation.
	 */
	@Override
	public void onBackPressed()
	{
		if (firstFragment != null) {
			if (firstFragment instanceof BottomSheet) {
				removeFragment(firstFragment, false);
			} else {
				removeFragment(firstFragment, true);
			}
		} else if (chatMenuFragment != null) {
			closeRightMenu();
		} else if (unreadUserFragment != null) {
			closeUnreadUserList();
		} else if (isBottomMenuShown) {
			hideBottomMenu(200);
		} else {
			isBackPressedPaused = true;

			closeActivity();
		}
	}

	/**
	 * Tapping a row closes an open bottom panel, because showBottomMenu collapses it when open, or
	 * otherwise hides the keyboard.
	 */
	TreeNode.TreeNodeClickListener onTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
		@Override
		public void onClick(TreeNode node, Object value) {
			if (isBottomMenuShown) {
				showBottomMenu(400);
			} else {
				hideKeyboard();
			}
		}
	};

	/**
	 * Builds the long-press sheet for one chat: copy, download for movies only, share, delete for
	 * everyone when allowed, and delete for this device only.
	 */
	public void showTextLongClickMenu(TreeNode treeNode, Object item)
	{
		if (isKeyboardShown) {
			hideKeyboard();
		}

		final ChatVO chatVO = (ChatVO) item;

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.bottom_sheet_chattext_longclick, null);

		final BottomSheet bottomSheet = new BottomSheet();
		bottomSheet.setCustomView(view);

		Button btnCopy = (Button) view.findViewById(R.id.btnCopy);
		btnCopy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				bottomSheet.dismissFromChat();

				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Text chats copy their content. Other kinds insert the file path into the
				// MediaStore images table and put the returned content URI on the clipboard.
				if (chatVO.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_CHAT) {
					clipboard.setText(chatVO.getChatContent());
				} else {
					ContentValues values = new ContentValues(2);
					values.put(MediaStore.Images.Media.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(chatVO.getFileVo().getFileExt()));
					values.put(MediaStore.Images.Media.DATA, chatVO.getFileVo().getFlePath());
					Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

					clipboard.setPrimaryClip(ClipData.newUri(getContentResolver(), "Image", uri));
				}
				Toast.makeText(ChatViewActivity.this, getString(R.string.sen233), Toast.LENGTH_SHORT).show();
			}
		});

		Button btnDownload = (Button) view.findViewById(R.id.btnDownload);
		View btnDownloadLine = view.findViewById(R.id.btnDownloadLine);
		// The download button is shown only for movie chats; it copies the file to the video
		// directory.
		if (chatVO.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_MOVIE) {
			btnDownload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomSheet.dismissFromChat();

					FileVO vo = chatVO.getFileVo();
					if (vo != null) {
						FileUtil.copyToVideoDirectory(ChatViewActivity.this, vo);

						Toast.makeText(ChatViewActivity.this, R.string.sen240, Toast.LENGTH_SHORT).show ();
					}
				}
			});
		} else {
			btnDownload.setVisibility(View.GONE);
			btnDownloadLine.setVisibility(View.GONE);
		}

		Button btnShare = (Button) view.findViewById(R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomSheet.dismissFromChat();

				((MainApplication) getApplication()).setReservedShareChatVO(chatVO);

				ActivityManager.sharedInstance().startReadyShareListActivity(ChatViewActivity.this, ShareListActivity.class);
			}
		});

		Button btnDelete = (Button) view.findViewById(R.id.btnDelete);
		View btnDeleteLine = view.findViewById(R.id.btnDeleteLine);
		// Deleting for everyone needs the delete rule and must be the current user's own chat;
		// otherwise the button and its divider line are hidden.
		if (LoginUserVO.sharedInstance().getRuleChat33DeleteChat() == true && chatVO.getChatSayId().equals(LoginUserVO.sharedInstance().buddyVo.getUserId())) {
			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomSheet.dismissFromChat();

					// 삭제 유무를 물어 보는 dialog
					CmmDialog.showDialog(
							ChatViewActivity.this,
							getString(R.string.lb095),
							getString(R.string.sen090),
							new MaterialDialog.SingleButtonCallback() {
								@Override
								public void onClick(MaterialDialog dialog, DialogAction which) {
									// A delete record is built from the chat and sent; the
									// original chat rides along in extra.
									ChatVO newVO = chatMstVO.createDeleteChatVO(chatVO);

									PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SEND_DELETE_CHAT);
									event.param1 = chatMstVO;
									event.param2 = newVO;
									event.extra = chatVO;

									PresentationTask.sharedInstance().sendEvent(event);
								}
							},
							null,
							1
					);
				}
			});
		} else {
			btnDelete.setVisibility(View.GONE);
			btnDeleteLine.setVisibility(View.GONE);

		}

		Button btnDeleteForMe = (Button) view.findViewById(R.id.btnDeleteForMe);
		view.findViewById(R.id.btnDeleteForMeLine);

		// The node index comes from the chat list before deleteChatForMe runs, so the tree and the
		// list stay in step; the kept deleted keys are saved per user and the chat is removed from
		// the local DB.
		btnDeleteForMe.setOnClickListener(arg -> {
			bottomSheet.dismissFromChat();

			// 이 기기의 방에서만 지운다 (서버에는 보내지 않는다)
			treeView.removeNode(rootNode.getChild(chatMstVO.getChatDataList().indexOf(chatVO)));
			chatMstVO.deleteChatForMe(chatVO);
			Config.sharedInstance().saveDeletedForMeKeys(ChatViewActivity.this, LoginUserVO.sharedInstance().getUserId(), ChatMstVO.deletedForMeKeys);
			ChatDatabase.sharedInstance().removeOfflineChatData(chatVO);
			Toast.makeText(ChatViewActivity.this,"나에게서만 삭제",Toast.LENGTH_SHORT).show();
		});

		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				bottomSheet.dismissFromChat();
			}
		});

		bottomSheet.showFromChat();
	}

	/**
	 * Dispatches bottom menu items by tag: 0 gallery, 1 camera photo, 2 movie gallery, 3 camera
	 * video, 4 documents, 5 add user, 6 voice or face call, 7 poll.
	 */
	@Override
	public void onClick(View v)
	{
		// Each menu view's tag must be a numeric String; any other tag throws here.
		switch (Integer.parseInt((String) v.getTag()))
		{
			case 0:
				if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false) {
					CmmDialog.showDialog(this, R.string.sen230);
				} else {
					CmmAndUtil.startPhotoGallery(this, CmmAndUtil.CHAT_GALLERY);
				}
				break;
			case 1:
				if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false) {
					CmmDialog.showDialog(ChatViewActivity.this, R.string.sen230);
				} else {
					CmmAndUtil.startCameraPhoto(this, CmmAndUtil.CHAT_CAMERA_CAPTURE);
				}
				break;
			case 2:
				// When movie transfer is disabled, the item does nothing and shows no dialog.
				if (Config.sharedInstance().disableMovieTransfer) {
					return;
				}

				if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false) {
					CmmDialog.showDialog(ChatViewActivity.this, R.string.sen230);
				} else {
					CmmAndUtil.startMovieGallery(this, CmmAndUtil.CHAT_MOVIE_GALLERY);
				}
				break;
			case 3:
				if (Config.sharedInstance().disableMovieTransfer) {
					return;
				}

				if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false) {
					CmmDialog.showDialog(ChatViewActivity.this, R.string.sen230);
				} else {
					CmmAndUtil.startCameraVideo(this, CmmAndUtil.CHAT_VIDEO_CAPTURE);
				}
				break;
			case 4:
				if (Config.sharedInstance().disableDocumentTransfer) {
					return;
				}

				if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false) {
					CmmDialog.showDialog(ChatViewActivity.this, R.string.sen230);
				} else {
					CmmAndUtil.startFileChooser(this, new DialogSelectionListener() {
						@Override
						public void onSelectedFilePaths(String[] files)
						{
							// An empty selection shows a dialog; otherwise FileCopyTask copies the
							// files off the main thread before they are sent.
							if (files == null || files.length == 0) {
								CmmDialog.showDialog(ChatViewActivity.this, getString(R.string.sen083));
							} else {
								new FileCopyTask().execute(new String[][]{files});
							}
						}
					});
				}
				break;
			case 5:
				ActivityManager.sharedInstance().startReadyPushActiivty(this, AddUserActivity.class);
				break;
			case 6: // 음성 전화
				showVoiceTalkMenu();
				break;
			case 7: // 설문
			{
				ChannelFragment fragment = new ChannelFragment();
				fragment.wentFromChatroom = true;

				String url = "";
				// The poll URL is built from the rule URL and this room only when the rule's
				// method is GET.
				if(loginUserVO.getRuleFuncPoll1HttpMethod().equals("GET")){
					url = loginUserVO.getBuddyVo().parseUrlForPoll(this.loginUserVO.getRuleFuncPoll1Url(), this.chatMstVO);
				}
				else
				{
					Log.i(TAG,"설문 http method -> post -> not developed yet");
				}

				Log.i(TAG,"설문 작성 url -> "+this.loginUserVO.getBuddyVo().parseUrlForPoll(this.loginUserVO.getRuleFuncPoll1Url(), this.chatMstVO));
				// With the channel browser rule the URL opens in an external browser; otherwise it
				// is shown in a ChannelFragment inside this screen through SHOW_FRAGMENT.
				if (loginUserVO.getRuleUser118ChannelBrowser())
				{
					// 외부 browser로 url launch
					Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
					startActivity(intent);
				} else
				{
					fragment.requestUrl = url;

					Event event = new Event(SHOW_FRAGMENT);
					event.param1 = fragment;

					EventBus.getDefault().post(event);
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Offers voice call, face call or cancel in a bottom sheet; each choice dismisses the sheet
	 * first.
	 */
	public void showVoiceTalkMenu()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.bottom_sheet_voicetalk, null);

		final BottomSheet bottomSheet = new BottomSheet();
		bottomSheet.setCustomView(view);

		Button btnVoiceTalk = (Button) view.findViewById(R.id.btnVoiceTalk);
		btnVoiceTalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomSheet.dismissFromChat();
				makeDial(false);
			}
		});

		Button btnFaceTalk = (Button) view.findViewById(R.id.btnFaceTalk);
		btnFaceTalk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomSheet.dismissFromChat();
				makeDial(true);
			}
		});

		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bottomSheet.dismissFromChat();
			}
		});

		bottomSheet.showFromChat();
	}

	/**
	 * Needs the current user's SIP id, then picks the callee. The call screen is opened first, and
	 * a call record is then sent to the room with kind 8 for a face call or 5 for a voice call.
	 */
	private void makeDial(boolean isFaceTalk)
	{
		String sipId = LoginUserVO.sharedInstance().getBuddyVo().getUserSipId();
		if (sipId == null || sipId.length() == 0) {
			CmmDialog.showSipDialog(this, getString(R.string.sip009), getString(R.string.sip015));
		} else {
			BuddyVO buddy, myBuddy;
			myBuddy = LoginUserVO.sharedInstance().getBuddyVo();
			buddy = null;
			// The callee is the first room member who is not the current user; if there is no such
			// member nothing happens.
			for (BuddyVO vo : chatMstVO.getChatBuddyList()) {
				if (vo.getUserId().equals(myBuddy.getUserId())) {
					continue;
				}
				buddy = vo;
				break;
			}

			if (buddy != null) {
				// The callee must pass the mobile login check and have a SIP id, or an explaining
				// dialog is shown instead.
				if (CmmAndUtil.checkMobileLoginUser(buddy)) {
					String name = buddy.getUserName() + " " + buddy.getUserPayCLName();
					String buddySipId = buddy.getUserSipId();

					if (buddySipId == null || buddySipId.length() == 0) {
						CmmDialog.showDialog(this, String.format("%s(%s)", getString(R.string.sip014), getString(R.string.sip015)));
					} else {
						if (isFaceTalk) {
							CmmDialog.showFaceCallActivity(this, "outgoing", buddySipId, name, buddy.getUserGroupName(), buddy.getUserImageUrl(), buddy.getUserId());
						} else {
							CmmDialog.showVoiceCallActivity(this, "outgoing", buddySipId, name, buddy.getUserGroupName(), buddy.getUserImageUrl(), buddy.getUserId());
						}

						ChatVO chatVO = chatMstVO.createVoiceChatVO(LoginUserVO.sharedInstance(), isFaceTalk ? 8 : 5, null);

						PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SEND_CHAT);
						event.param1 = chatMstVO;
						event.param2 = chatVO;

						PresentationTask.sharedInstance().sendEvent(event);
					}
				} else {
					CmmDialog.showSipDialog(this, getString(R.string.sip025), getString(R.string.sip026));
				}
			}
		}
	}

	/**
	 * Turns picker and camera results into file lists posted as events; onMessage then calls
	 * sendFile, which rejects empty or null lists.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		String receivedPath = null;

		Event event = null;
		switch (requestCode)
		{
			case CmmAndUtil.CHAT_GALLERY:
				if (data != null) {
					ArrayList<String> fileList = new ArrayList<String>();
					ArrayList<String> folderList = new ArrayList<String>();
					// The gallery picker returns photos and videos as separate lists; both are
					// merged, and each file is copied for chat before being posted as
					// GALLERY_FILES.
					List<String> photoList = (List<String>) data.getSerializableExtra("PHOTOS");
					List<String> videoList = (List<String>) data.getSerializableExtra("VIDEOS");
					if (photoList != null) {
						fileList.addAll(photoList);
					}
					if (videoList != null) {
						fileList.addAll(videoList);
					}

					if (requestCode == CmmAndUtil.CHAT_GALLERY) {
						for(String fpath : fileList){
							File f = FileUtil.fileCopyForChat(new File(fpath));
							folderList.add(f.getPath());
						}

						event = new Event(GALLERY_FILES);
						event.result = (data == null) ? 0 : -1;
						event.list = folderList;

						EventBus.getDefault().post(event);
					}
				}
				break;
			case CmmAndUtil.CHAT_CAMERA_CAPTURE:
				ArrayList<String> list = new ArrayList<String>();

				// A photo is posted only on RESULT_OK with a capture URI; the photo is rotated to
				// match the camera before its path is sent.
				if (resultCode == RESULT_OK) {
					Uri selectedImage = CmmAndUtil.captureFileUri;
					if (selectedImage != null) {
						CmmAndUtil.rotateCameraPicture(selectedImage);

						list.add(selectedImage.getPath());

						event = new Event(CAMERA_CAPTURE);
						event.result = resultCode;
						if (resultCode == RESULT_OK) {
							event.list = list;
						}

						EventBus.getDefault().post(event);
					}
				}
				// The shared capture URI is cleared in every case, so a later result cannot pick
				// up an old file.
				CmmAndUtil.captureFileUri = null;
				break;
			case CmmAndUtil.CHAT_VIDEO_CAPTURE:
				// Video capture posts even when cancelled, but the list is attached only on
				// RESULT_OK; onMessage ignores an event with no list.
				if (CmmAndUtil.captureFileUri != null) {
					list = new ArrayList<String>();
					list.add(CmmAndUtil.captureFileUri.getPath());

					event = new Event(CAMERA_CAPTURE);
					event.result = resultCode;
					if (resultCode == RESULT_OK) {
						event.list = list;
					}

					EventBus.getDefault().post(event);
				}

				CmmAndUtil.captureFileUri = null;
				break;
			case CmmAndUtil.CHAT_MOVIE_GALLERY:
				try {
					if (data != null) {
						ArrayList<String> folderList = new ArrayList<String>();

						// The picked movie's content URI is resolved to a file path through the
						// MediaStore DATA column before it is copied.
						Uri contentURI = data.getData();
						String[] proj = { MediaStore.Video.Media.DATA };
						Cursor cursor = managedQuery(contentURI, proj, null, null, null);
						if (cursor != null) {
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
							cursor.moveToFirst();
							receivedPath = cursor.getString(column_index); //경로
						}

						if (receivedPath != null) {
							if (requestCode == CmmAndUtil.CHAT_MOVIE_GALLERY) {
								File f = FileUtil.fileCopyForChat(new File(receivedPath));
								folderList.add(f.getPath());

								event = new Event(GALLERY_FILES);
								event.result = (receivedPath == null) ? 0 : -1;
								event.list = folderList;

								EventBus.getDefault().post(event);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode)
		{
			// After the camera permission is granted, the capture that asked for it is started
			// again with the same request code; a denial is only logged.
			case CmmAndUtil.CHAT_CAMERA_CAPTURE:
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];

					if (permission.equals(Manifest.permission.CAMERA)) {
						if(grantResult == PackageManager.PERMISSION_GRANTED) {
							CmmAndUtil.startCameraPhoto(this, requestCode);
							Log.i(TAG, "camera permission authorized");
						} else {
							Log.i(TAG, "camera permission denied");
						}
					}
				}
				break;
			case CmmAndUtil.CHAT_VIDEO_CAPTURE:
				for (int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int grantResult = grantResults[i];

					if (permission.equals(Manifest.permission.CAMERA)) {
						if(grantResult == PackageManager.PERMISSION_GRANTED) {
							CmmAndUtil.startCameraVideo(this, requestCode);
							Log.i(TAG, "camera permission authorized");
						} else {
							Log.i(TAG, "camera permission denied");
						}
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a node for every chat already in memory, scrolls to the end, then sends any chat
	 * waiting to be forwarded.
	 */
	public void chatDataLoad()
	{
		for (ChatVO chat : chatMstVO.getChatDataList()) {
			TreeNode treeNode = new TreeNode(chat).setViewHolder(new ChatViewHolder(this));
			rootNode.addChildren(treeNode);
		}

		treeView.expandAll();

		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});

		checkShareChatVO();
	}

	/**
	 * Replaces the whole tree with the loaded list. Children are removed from last to first, so
	 * each index is still valid when used; a null list keeps the tree and only ends loading.
	 */
	public void chatDataLoaded(ArrayList<ChatVO> list)
	{
		ChatVO vo;
		if (list != null) {
			TreeNode child;
			int childCount = rootNode.getChildren().size();
			while (childCount > 0) {
				childCount--;
				child = rootNode.getChild(childCount);
				treeView.removeNode(child);
			}

			TreeNode treeNode;
			for (int i = 0; i < list.size(); i++) {
				vo = list.get(i);
				treeNode = new TreeNode(vo).setViewHolder(new ChatViewHolder(this));
				rootNode.addChildren(treeNode);
			}

			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
		}

		treeView.expandAll();

		dismissLoading();

		chatViewThumbManager.loadThumbList(this);
		checkShareChatVO();
	}

	/**
	 * Inserts an older page above the current rows, keeping its order. With 20 rows and 10 older
	 * chats, the new ones take indices 0 to 9 and the old first row moves to index 10.
	 */
	public void previousChatDataLoaded(ArrayList<ChatVO> list)
	{
		ChatVO vo;
		TreeNode treeNode = null;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				vo = list.get(i);
				treeNode = new TreeNode(vo).setViewHolder(new ChatViewHolder(this));
				treeView.addNode(i, rootNode, treeNode);
			}

			// The row that used to be first is reloaded because a new row now sits above it.
			if (rootNode.getChildren().size() > list.size()) {
				TreeNode child = rootNode.getChild(list.size());
				child.setValue(child.getValue());
				child.reloadData();
			}

			if (treeNode != null) {
				final TreeNode lastNode = treeNode;
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						// The view moves to the last inserted row so the reading position stays
						// near where the pull happened.
						treeView.moveToMiddle(lastNode);
					}
				});
			}
		}

		chatViewThumbManager.insertThumbList(list);

		dismissLoadingProgress();
	}

	public void failedChatDataLoad()
	{
		dismissLoading();
		dismissLoadingProgress();
		Toast.makeText(this, R.string.sen091, Toast.LENGTH_SHORT).show();
	}

	public void refreshData()
	{
		// 서버에 데이터 요청
		PresentationTask.Event event = new PresentationTask.Event(PresentationTask.GET_CHAT_DATA);// request sync with server
		event.param1 = chatMstVO;
		PresentationTask.sharedInstance().sendEvent(event);
	}

	public void dismissLoading()
	{
		loadingLayout.setVisibility(View.GONE);
		activity_main_swipe_refresh_layout.setRefreshing(false);
	}

	public void dismissLoadingProgress()
	{
		activity_main_swipe_refresh_layout.setRefreshing(false);
	}

	/**
	 * Appends a new chat at the end. When the user is scrolled up, a chat of the normal kind shows
	 * a banner instead of jumping to the bottom; other kinds do not move the view.
	 */
	public void addChat(ChatVO vo, int index, boolean scrollFirst)
	{
		TreeNode treeNode = new TreeNode(vo).setViewHolder(new ChatViewHolder(this));
		treeView.addNode(rootNode, treeNode);

		updateTitle();
		chatViewThumbManager.insertThumb(vo);

		//scrollView가 위로 올라간 상태에서 오는 메시지는 버튼으로 알림 처리함.
		if (scrollFirst && scrollView.isScrollUpShortly()) {
			if (vo.getchatGugun() == ChatVO.CHAT_SEND_NORMAL) {
				//내가 보낸 메시지가 아닌경우만 Layout 보여줌
				ImageView notificationUserImage = (ImageView) notificationLayout.findViewById(R.id.notificationUserImage);
				TextView notificationDetail = (TextView) notificationLayout.findViewById(R.id.notificationDetail);
				TextView notificationUserName = (TextView) notificationLayout.findViewById(R.id.notificationUserName);

				notificationDetail.setText(vo.getChatContent());
				notificationUserName.setText(vo.getChatSayName());

				String url = vo.getBuddyVo().getUserImageUrl();
				if (url == null) {
					notificationUserImage.setImageResource(R.drawable.ic_contact_picture);
				} else {
					// The Glide signature is the time divided by Config.GLIDE_CACHE_TIME, so it
					// stays the same within each period of that length and the cached avatar is
					// reused until the period ends.
					Glide
							.with(this)
							.load(url)
							.bitmapTransform(new CropCircleTransformation(this))
							.placeholder(R.drawable.ic_contact_picture)
							.signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
							.into(notificationUserImage);
				}
				notificationLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// 마지막 메세지로 scroll
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			});
		}
	}

	/**
	 * index 0 marks the file transfer done; any other value marks it failed. The chat is then
	 * added to the thumbnail manager.
	 */
	public void addFileChat(ChatVO vo, int index)
	{
		try {
			if (index == 0) {
				vo.setFileTransState(ChatVO.CHAT_FILE_TRANS_DONE);
			} else {
				vo.setFileTransState(ChatVO.CHAT_FILE_TRANS_ERROR);
			}

			chatViewThumbManager.insertThumb(vo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the chat's node by identity first. Failing that, it scans from the newest line back
	 * for the same line key, copies the offline flag and replaces the node's value. With no match,
	 * the chat is appended to both list and tree.
	 */
	public void updateChat(ChatVO vo)
	{
		if (chatMstVO.getChatDataList() == null) {
			return;
		}

		int index = chatMstVO.getChatDataList().indexOf(vo);
		if (index >= 0) {
			TreeNode childNode = rootNode.getChild(index);
			childNode.setValue(vo);
			childNode.reloadData();
		} else {
			boolean existLineKey = false;
			ArrayList<ChatVO> list = chatMstVO.getChatDataList();
			for (int i = list.size() - 1; i >= 0; i--) {
				ChatVO temp = list.get(i);
				if (temp.getChatLineKey().equals(vo.getChatLineKey())) {
					existLineKey = true;
					temp.setOffline(vo.getOffline());

					TreeNode childNode = rootNode.getChild(i);
					childNode.setValue(vo);
					childNode.reloadData();

					break;
				}
			}

			if (existLineKey == false) {
				list.add(vo);
				TreeNode child = (new TreeNode(vo)).setViewHolder(new ChatViewHolder(this));
				treeView.addNode(rootNode, child);
			}
		}

		updateTitle();
	}

	/**
	 * Only a chat already in the list is redrawn; one that is not found is ignored.
	 */
	public void deletedChat(ChatVO vo)
	{
		int index = chatMstVO.getChatDataList().indexOf(vo);
		if (index >= 0) {
			TreeNode childNode = rootNode.getChild(index);
			childNode.setValue(vo);
			childNode.reloadData();
		}
	}

	public void deletedChatFail()
	{
		CmmDialog.showDialog(this, R.string.sen331);
	}

	public void updateParticipants()
	{
		EventBus.getDefault().post(new ChatMenuFragment.Event(ChatMenuFragment.REFRESH_MEMBERS));
	}

	/**
	 * result 0 means the download succeeded: the saved path is shown and a movie is then opened.
	 * Movie rows always reload; file rows reload on success and on failure alike.
	 */
	public void completeChatFileDownload(TreeNode target, int result)
	{
		ChatVO vo = (ChatVO) target.getValue();

		if (result == 0) {
			Toast.makeText(this, vo.getFileVo().getFlePath() + " " + getString(R.string.sen020), Toast.LENGTH_SHORT).show();
		}

		if (vo.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_MOVIE) {
			target.setValue(target.getValue());
			target.reloadData();

			if (result == 0) {
				Intent intent = FileUtil.getFileIntent(this, vo.getFileVo());
				startActivity(intent);
			}
		} else if (vo.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_FILE) {
			if (result == 0) {
				target.setValue(target.getValue());
				target.reloadData();
			} else {
				target.setValue(target.getValue());
				target.reloadData();
			}
		}
	}

	/**
	 * Sends each file as its own chat. Offline rules, the chat permission and the total size limit
	 * are checked first; a rejected batch recycles the video preview bitmap, since it will not be
	 * used.
	 */
	public void sendFile(ArrayList<String> list, Bitmap refVideoImage)
	{
		try {
			if ((Servers.sharedInstance().isHanta || LoginUserVO.sharedInstance().getRuleComp50OfflineDontSendChat()) && chatMstVO.hasOnlineChatUser() == false) {
				CmmDialog.showDialog(this, R.string.sen046);
			} else {
				boolean skip = false;

				if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat() == false) {
					CmmDialog.showDialog(this, R.string.sen230);
					skip = true;
				}

				long maxSize = LoginUserVO.sharedInstance().getRuleFile2MaxAttachSize();
				if (maxSize > 0) {
					long totalSize = 0;

					Iterator<String> it = list.iterator();
					while (it.hasNext()) {
						String path = it.next();

						File file = new File(path);
						totalSize += file.length();
					}

					// The limit is in megabytes: with maxSize 10 the cap is 10485760 bytes, so two
					// 6 MB files, 12582912 bytes together, are refused.
					if (totalSize > 1048576L * maxSize) {
						CmmDialog.showDialog(this, String.format(getString(R.string.sen073), maxSize));
						skip = true;
					}
				}

				if (skip) {
					if (refVideoImage != null) {
						refVideoImage.recycle();
					}

					return;
				}

				File f;
				FileVO fvo;
				ChatVO newChatVO;

				for (String path : list) {
					f = new File(path);
					fvo = new FileVO(f);

					newChatVO = chatMstVO.getNewChatVO();
					newChatVO.setChatCmd(RecordConstans.CHAT_RECV_FILE);
					newChatVO.setChatSayId(LoginUserVO.sharedInstance().getUserId());
					newChatVO.setChatSayName(LoginUserVO.sharedInstance().getUserName());
					newChatVO.setChatSayUserKind(ChatVO.CHAT_SAYUSER_KIND_MINE);
					newChatVO.setChatContent(fvo.getFileName());
					newChatVO.setChatContentInf(fvo.getFileName());
					newChatVO.setChatGmtSendDate(DateUtil.getTimeGmt());
					newChatVO.setChatGmtReadDate(DateUtil.getTimeGmt());
					newChatVO.setTransState("0");

					// Rooms whose entry names carry the title prefix build the destination id in a
					// way that keeps the title.
					if (chatMstVO.getEntryUserNames() != null && chatMstVO.getEntryUserNames().startsWith("UCWARE_CHAT_ROOM_TITLE")) {
						newChatVO.setChatDestId(chatMstVO.makeDestIdForNormalWithTitle(chatMstVO.getEntryUserNames(), true));
					} else {
						newChatVO.setChatDestId(chatMstVO.makeDestIdForNormal(true));
					}

					newChatVO.setChatTempRoomKey(chatMstVO.getChatRoomKey());
					newChatVO.setChatLineNumber(chatMstVO.getChatNewLineNumber());
					newChatVO.setChatLineKey(chatMstVO.generaterChatLineKey(newChatVO.getChatLineNumber()));
					// The sender counts as the one reader, so every other member of the room
					// starts as unread.
					newChatVO.setChatLineReadCount(1);
					newChatVO.setChatLineUnreadCount(chatMstVO.getChatBuddyList().size() - 1);

					newChatVO.setFileTransState(ChatVO.CHAT_FILE_TRANS_PREPARE);
					newChatVO.setFileNameo(fvo.getFlePath());
					newChatVO.setFileNamer("");
					newChatVO.setFileVo(fvo);
					newChatVO.makeChatContentFileKind();

					if (!Servers.sharedInstance().isCHEONGSHIM || !Servers.sharedInstance().isHanWhaParm) {
						newChatVO.makeThumbImage(f, refVideoImage);
					}

					// Reserved before SEND_CHAT_FILE is posted, then added to the list and tree
					// together so their indices keep matching.
					PresentationTask.sharedInstance().putReservedSendChat(newChatVO);

					PresentationTask.Event pevent = new PresentationTask.Event(PresentationTask.SEND_CHAT_FILE);
					pevent.param1 = fvo;
					pevent.param2 = newChatVO;

					PresentationTask.sharedInstance().sendEvent(pevent);

					chatMstVO.getChatDataList().add(newChatVO);

					TreeNode treeNode = new TreeNode(newChatVO).setViewHolder(new ChatViewHolder(this));
					treeView.addNode(rootNode, treeNode);

					// 마지막 메세지로 scroll
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.fullScroll(View.FOCUS_DOWN);
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			CmmDialog.showDialog(this, R.string.sen140);
		}
	}

	/**
	 * The current user is removed from the list first; the fragment is shown only when someone
	 * else is still unread. An existing fragment is reused as it is.
	 */
	private void showUnreadUserList(ArrayList<String> userList)
	{
		if (isKeyboardShown) {
			EventBus.getDefault().post(new MainActivity.Event(MainActivity.HIDE_SOFTKEYBOARD));
		}

		userList.remove(LoginUserVO.sharedInstance().loginID);

		if (userList.size() > 0) {
			if (unreadUserFragment == null) {
				unreadUserFragment = new ChatUnreadUserFragment();
				unreadUserFragment.chatMstVO = chatMstVO;
				unreadUserFragment.unreadUserList = userList;
			}

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			ft.replace(R.id.rightMenuLayout, unreadUserFragment);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * The fragment is removed and its field cleared only when the fade ends, so onBackPressed
	 * still sees it open during the fade.
	 */
	public void closeUnreadUserList()
	{
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(unreadUserFragment);
				ft.commitAllowingStateLoss();
				unreadUserFragment = null;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		rightMenuLayout.startAnimation(anim);
	}

	private void showInfo()
	{
		hideKeyboard();

		WebFragment fragment = new WebFragment();
		// The info page URL is the rule URL followed by /view?roomkey= and the room key.
		fragment.requestUrl = LoginUserVO.sharedInstance().getRuleURL25URL() + "/view?roomkey=" + chatMstVO.getChatRoomKey();
		fragment.disableToolbar = true;
		fragment.disableTitle = true;

		Event event = new Event(SHOW_FRAGMENT);
		event.param1 = fragment;

		EventBus.getDefault().post(event);
	}

	/**
	 * The menu fragment is created once and reused, sharing this room and the thumbnail manager.
	 */
	private void showRightMenu()
	{
		hideKeyboard();

		if (chatMstVO != null) {
			if (chatMenuFragment == null) {
				chatMenuFragment = new ChatMenuFragment();
				chatMenuFragment.chatMstVO = chatMstVO;
				chatMenuFragment.chatViewThumbManager = chatViewThumbManager;
			}

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_left_alpha, R.anim.slide_out_right_alpha);
			ft.replace(R.id.rightMenuLayout, chatMenuFragment);
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Works as a toggle. An open panel collapses to 0 at once. A closed one hides the keyboard,
	 * then after 300 ms jumps to the first pager page and grows to full height; in that case the
	 * returned flag is still false.
	 */
	public boolean showBottomMenu(final int miliSeconds)
	{
		bottomMenu.setVisibility(View.VISIBLE);
		bottomMenu.clearAnimation();

		if (isBottomMenuShown) {
			ResizeAnimation bottomAnim = new ResizeAnimation(bottomMenu, 0);
			bottomAnim.setDuration(miliSeconds);

			bottomMenu.startAnimation(bottomAnim);
			bottomMenu.requestLayout();

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity_main_swipe_refresh_layout.getLayoutParams();
			params.bottomMargin = originalInputChatHeight;

			activity_main_swipe_refresh_layout.requestLayout();

			isBottomMenuShown = false;
		} else {
			hideKeyboard();

			bottomMenu.postDelayed(new Runnable() {
				@Override
				public void run() {
					menupager.setCurrentItem(0);

					ResizeAnimation bottomAnim = new ResizeAnimation(bottomMenu, originalBottomMenuHeight);
					bottomAnim.setDuration(miliSeconds);

					bottomMenu.startAnimation(bottomAnim);
					bottomMenu.requestLayout();

					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity_main_swipe_refresh_layout.getLayoutParams();
					params.bottomMargin = CmmAndUtil.dpToPx(200, getResources()) + originalInputChatHeight;

					activity_main_swipe_refresh_layout.requestLayout();

					isBottomMenuShown = true;
				}
			}, 300);
		}

		return isBottomMenuShown;
	}

	/**
	 * Does nothing when the panel is closed; otherwise it clears the flag at once and shrinks the
	 * panel while the margin drops back to the input height.
	 */
	public void hideBottomMenu(final int miliSeconds)
	{
		if (isBottomMenuShown) {
			bottomMenu.clearAnimation();
			isBottomMenuShown = false;

			ResizeAnimation bottomAnim = new ResizeAnimation(bottomMenu, 0);
			bottomAnim.setDuration(miliSeconds);

			bottomMenu.requestLayout();
			bottomMenu.startAnimation(bottomAnim);

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) activity_main_swipe_refresh_layout.getLayoutParams();
			params.bottomMargin = originalInputChatHeight;

			activity_main_swipe_refresh_layout.requestLayout();
		}
	}

	/**
	 * Must run before showBottomMenu is used, since it sets the target height to 200 dp in pixels.
	 */
	public void initBottomMenu()
	{
		isBottomMenuShown = false;
		originalBottomMenuHeight = CmmAndUtil.dpToPx(200, getResources());

		bottomMenu.getLayoutParams().height = 0;
		bottomMenu.requestLayout();
	}

	/**
	 * The slide runs for the platform's short animation time; the fragment is removed and the
	 * field cleared only when it ends.
	 */
	private void closeRightMenu()
	{
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		anim.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.remove(chatMenuFragment);
				ft.commitAllowingStateLoss();
				chatMenuFragment = null;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		rightMenuLayout.startAnimation(anim);
	}

	private void hideKeyboard()
	{
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Handles every screen event on the main thread; any exception in one case is printed and
	 * swallowed, so the other events still work.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(Event event)
	{
		try {
			String roomKey;
			switch (event.what)
			{
				case INITIALIZE:
					// The room is fetched again by key from Chats and made current, so later steps
					// use its latest copy.
					roomKey = chatMstVO.getChatRoomKey();
					chatMstVO = Chats.sharedInstance().getChatMstRoomKey(roomKey);
					if (chatMstVO != null) {
						Chats.sharedInstance().setCurrentChatMst(chatMstVO);

						String myID = LoginUserVO.sharedInstance().getUserId();
						chatMstVO.getDestNameForChat(myID);

						updateTitle();

						if (chatMstVO.getChatDataList() != null) {
							chatDataLoad();

							// If the room has unread lines, they are confirmed with the server,
							// cleared locally and in the DB, and the count views are told to
							// refresh.
							if (chatMstVO.notReadCount > 0) {
								PresentationTask.Event pevent = new PresentationTask.Event(PresentationTask.SEND_CHAT_READ_OK);
								pevent.param1 = chatMstVO;
								PresentationTask.sharedInstance().sendEvent(pevent);

								chatMstVO.deleteNotReadContent(chatMstVO.notReadCount);

								ChatDatabase.sharedInstance().updateNotReadChat(chatMstVO, null);

								EventBus.getDefault().post(new MainFragment.Event(MainFragment.UPDATE_CHAT_COUNT));
								EventBus.getDefault().post(new ChatListFragment.Event(ChatListFragment.CHAT_LIST_UPDATED));
							}
						} else {
							TextView loadingText = (TextView) findViewById(R.id.loadingText);
							loadingText.setText(getString(R.string.sen001));
							loadingLayout.setVisibility(View.VISIBLE);

							// With the local DB enabled, the first page comes from the DB;
							// otherwise it is requested from the server.
							if (Config.sharedInstance().enableLocalDB) {
								getChatDetailListFromLocalDB(chatMstVO);
							} else {
								PresentationTask.Event pevent = new PresentationTask.Event(PresentationTask.GET_CHAT_DATA);
								pevent.param1 = chatMstVO;
								PresentationTask.sharedInstance().sendEvent(pevent);
							}
						}
					}
					break;
				case CAMERA_CAPTURE:
				case GALLERY_FILES:
				case DOCUMENT_FILES:
					if (event.list != null && event.list.size() > 0) {
						// param1 may carry a video preview bitmap; sendFile recycles it when the
						// batch is refused.
						sendFile(event.list, (Bitmap) event.param1);
					}
					break;
				case PROGRESS_EVENT:
					if (event.param1 != null && event.param2 != null) {
						TreeNode treeNode = (TreeNode) event.param1;
						FileVO vo = (FileVO) event.param2;

						ChatViewHolder chatViewHolder = (ChatViewHolder) treeNode.getViewHolder();
						chatViewHolder.updateProgress(vo, event.arg1);
					}
					break;
				case CLOSE_RIGHT_MENU:
					closeRightMenu();
					break;
				case HIDE_KEYBOARD:
					hideKeyboard();
					break;
				case HIDE_BOTTOM_MENU:
					hideBottomMenu(200);
					break;
				case SCROLL_TO_BOTTOM:
					// A positive arg1 is a delay in milliseconds: a timer posts the event again
					// with 0, so the scroll itself still happens on the main thread.
					if (event.arg1 > 0) {
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								EventBus.getDefault().post(new Event(SCROLL_TO_BOTTOM, 0));
							}
						}, event.arg1);
					} else {
						// 채팅 전송 시 chat message list의 가장 밑으로 scroll 한다.
						scrollView.fullScroll(View.FOCUS_DOWN);
					}
					break;
				case REQUEST_SCROLL_TO_BOTTOM:
					// A requested scroll happens only when the user has not scrolled up, so
					// reading older messages is not interrupted.
					if (!scrollView.isScrollUpShortly()) {
						EventBus.getDefault().post(new Event(SCROLL_TO_BOTTOM));
					}
					break;
				case HANDLE_ADD_USER:
				{
					ChatListFragment.Event cevent;

					cevent = new ChatListFragment.Event(ChatListFragment.INVITE_CHATROOM_BUDDY);
					cevent.param1 = event.param1;
					cevent.param2 = chatMstVO;

					EventBus.getDefault().post(cevent);
					break;
				}
				case HANDLE_CHANGE_ORIENTAION:
					// arg1 1 means portrait; any other value turns the keyboard detector off.
					isPortrate = (event.arg1 == 1) ? true : false;
					break;
				case HANDLE_CHAT_LONGCLICK:
					if (event.param1 != null) {
						TreeNode treeNode = (TreeNode) event.param1;
						showTextLongClickMenu(treeNode, treeNode.getValue());
					}
					break;
				case SHOW_FRAGMENT:
					if (event.param1 != null) {
						addFragment((Fragment) event.param1, true);
					}
					break;
				case DISMISS_FRAGMENT:
					Log.i(TAG, "chatview > DISMISS_FRAGMENT");
					if (event.param1 != null) {
						removeFragment((Fragment) event.param1, true);
					}
					break;
				case SHOW_BOTTOMSHEET:
					if (event.param1 != null) {
						showBottomSheet((Fragment) event.param1);
					}
					break;
				case DISMISS_BOTTOMSHEET:
					if (event.param1 != null) {
						// param1 only has to be non-null; the bottom sheet slot is cleared
						// whatever fragment it holds.
						dismissBottomMenu();
					}
					break;
				case CLOSE_ACTIVITY:
					closeActivity();
					break;
				case RESTART_ACTIVITY:
					if (event.param1 != null) {
						// The new room is stored before closing, so onDestroy can hand it to
						// ChatListFragment.
						restartChatMstVO = (ChatMstVO) event.param1;
						closeActivity();
					}
					break;
				case REQUEST_OPENGRAPH:
					if (event.param1 != null && event.param2 != null && event.list != null && event.list.size() > 0) {
						// Only the first URL in the list is fetched for an open-graph preview.
						requestOpengraph((TreeNode) event.param1, (ChatVO) event.param2, event.list.get(0));
					}
					break;
				case UPDATE_READ_COUNT:
					if (event.param1 != null) {
						ArrayList<ChatVO> list = (ArrayList<ChatVO>) event.param1;
						if (list.size() > 0) {
							int index = 0;
							ChatViewHolder viewHolder;
							for (ChatVO vo : list) {
								// Unread labels are updated in place through the view holder found
								// at the chat's list index; chats not in the list are skipped.
								index = chatMstVO.getChatDataList().indexOf(vo);
								if (index >= 0) {
									viewHolder = (ChatViewHolder) rootNode.getChild(index).getViewHolder();// tree node view holder
									viewHolder.updateUnreadCountLabel(vo);
								}
							}
						}
					}
					break;
				case RESULT_UNREAD_USERLIST:
					// result 0 means the unread list arrived; anything else shows an error dialog.
					if (event.result == 0) {
						showUnreadUserList(event.list);
					} else {
						CmmDialog.showDialog(this, R.string.sen040);
					}
					break;
				case CLOSE_UNREAD_USERLIST:
					closeUnreadUserList();
					break;
				case LAUNCH_PHOTO_IMAGE:
					if (event.param1 != null) {
						EventBus.getDefault().post(new Event(HIDE_KEYBOARD));
						chatViewThumbManager.launchPhotoWithChatVO(this, (ChatVO) event.param1);
					}
					break;
				case UPLOAD_PROGRESS_EVENT:
					if (event.param1 != null) {
						ChatVO chatVO = (ChatVO) event.param1;

						ArrayList<ChatVO> list = chatMstVO.getChatDataList();
						// A chat not found by identity is looked up by line key from the newest
						// backwards, and the copy in the list is then used.
						int index = chatMstVO.getChatDataList().indexOf(chatVO);
						if (index < 0) {
							for (int i = list.size() - 1; i >= 0; i--) {
								ChatVO temp = list.get(i);
								if (temp.getChatLineKey().equals(chatVO.getChatLineKey())) {
									index = i;
									chatVO = temp;
									break;
								}
							}
						}

						TreeNode node = rootNode.getChild(index);
						if (node != null) {
							// A new progress report for a failed upload sets it back to prepare
							// and hides the retry button before the progress is drawn.
							if (chatVO.getFileTransState() == ChatVO.CHAT_FILE_TRANS_ERROR) {
								chatVO.setFileTransState(ChatVO.CHAT_FILE_TRANS_PREPARE);

								ChatViewHolder chatViewHolder = (ChatViewHolder) node.getViewHolder();
								chatViewHolder.hideRetryUploadButton();
							}

							ChatViewHolder viewHolder = (ChatViewHolder) node.getViewHolder();
							viewHolder.updateUploadProgress(chatVO, event.arg1);
						}
					}
					break;
				case ENABLE_INPUTTEXT:
					Log.i(TAG, "freezeInputText end");

					// Only the send button is enabled again; the other inputs keep their state.
					btnSend.setEnabled(true);
					break;
				case SHOW_ADD_USER_ERROR:
					CmmDialog.showDialog(this, getString(R.string.sen064));
					break;
				case HANDLE_SHARE_CHAT_USERLIST:
					if (event.param1 != null && event.param2 != null) {
						ChatListFragment.Event cevent = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BUDDYLIST_WITH_SHARECHAT);
						cevent.param1 = event.param1;
						cevent.param2 = event.param2;

						EventBus.getDefault().post(cevent);
					}
					break;
				case HANDLE_SHARE_CURRENT_CHAT:
					CmmDialog.showDialog(this, R.string.sen114);
					break;
				case CHECK_SHARED_CHAT:
				{
					// Same branching as checkShareChatVO, but this case does not add a row for a
					// file chat and does not clear the stored chat.
					ChatVO chatVO = ((MainApplication) getApplication()).getSharedChatVO();
					if (chatVO != null) {
						ChatVO sendChatVO = chatMstVO.createSendChatVOFromChatVO(LoginUserVO.sharedInstance(), chatVO);
						if (sendChatVO.getFileVo() == null) {
							PresentationTask.Event pevent = new PresentationTask.Event(PresentationTask.SEND_CHAT);
							pevent.param1 = chatMstVO;
							pevent.param2 = sendChatVO;

							PresentationTask.sharedInstance().sendEvent(pevent);
						} else {
							PresentationTask.Event pevent = new PresentationTask.Event(PresentationTask.SEND_CHAT_FILE_COMPLETE);
							pevent.arg1 = 0;
							pevent.param1 = sendChatVO;

							PresentationTask.sharedInstance().sendEvent(pevent);
						}
					}
					break;
				}
				case UPDATE_CHAT_LINE:
					if (event.param1 != null) {
						ArrayList<ChatVO> list = (ArrayList<ChatVO>) event.param1;
						for (ChatVO updateChatVO : list) {
							int index = chatMstVO.getChatDataList().indexOf(updateChatVO);
							if (index >= 0) {
								TreeNode childNode = rootNode.getChild(index);
								childNode.setValue(updateChatVO);
								childNode.reloadData();
							}
						}
					}
					break;
				case CHAT_OUT_ROOM_SUCCESS:
					// Same check as the pull-to-refresh handler: more data is requested unless
					// fetchMaxPageNo is already 1.
					if (chatMstVO.getFetchMaxPageNo() != 1) {
						// 서버에 데이터 요청
						PresentationTask.Event pevent = new PresentationTask.Event(PresentationTask.GET_CHAT_DATA);// request sync with server
						pevent.param1 = chatMstVO;
						PresentationTask.sharedInstance().sendEvent(pevent);
					} else {
						Toast.makeText(this, getString(R.string.sen091), Toast.LENGTH_SHORT).show();
					}
					break;
				case LEAVE:
				{
					ChatListFragment.Event cevent = new ChatListFragment.Event(ChatListFragment.LEAVE_CHATROOM);
					cevent.param1 = chatMstVO;

					EventBus.getDefault().post(cevent);

					closeActivity();
					break;
				}
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Codes starting with tab are large emoticons: they are shown in the preview and sent with the
	 * next message. Codes starting with face or obj are inserted inline at the cursor as image
	 * spans.
	 */
	@Override
	public void insertEmoticon(String code)
	{
		if (code.startsWith("tab")) {
			emoticonDisplayLayout.setVisibility(View.VISIBLE);

			Log.i(TAG, "##insertEmoticon : " + code);
			emoticonId = EmoticonFragment.loadImageViewFromAsset(this, emoticonImage, code);
		} else if (code.startsWith("face") || code.startsWith("obj")) {
			int selected_start, selected_end;
			selected_start = inputChat.getSelectionStart();
			selected_end = inputChat.getSelectionEnd();

			String id = "<img src='" + code + "'>";
			Html.ImageGetter imageGetter = CmmImageGetter.getInstanace();
			Spanned spanned = Html.fromHtml(id, imageGetter, null);

			// Selections can run backwards, so min and max order the bounds; only the first
			// character of the spanned result, the image placeholder, is inserted.
			inputChat.getText().replace(Math.min(selected_start, selected_end), Math.max(selected_start, selected_end), spanned, 0, 1);
		}
	}

	/**
	 * The adapter is rebuilt because the page count comes from the selected tab.
	 */
	@Override
	public void onClickedTabHost(int position)
	{
		EmoticonFragment.setTab(position);

		menupager.removeAllViews();
		menupager.setAdapter(null);
		menupager.setAdapter(new EmoticonMenuPagerAdapter(getSupportFragmentManager()));
		menupager.setCurrentItem(0);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.menuindicator);
		indicator.setViewPager(menupager);
	}

	/**
	 * Reads a page from the local DB and posts it to ChatListFragment as if it came from the
	 * server: code 1 for the first load, when fetchMaxPageNo is -1, and code 2 for a later page.
	 * The method always returns true.
	 */
	public boolean getChatDetailListFromLocalDB(ChatMstVO vo)
	{
		int event = (vo.getFetchMaxPageNo() == -1) ? 1 : 0;
		int pageNo = 0;
		int totalChatCount = 0;
		ArrayList<ChatVO> list = new ArrayList<ChatVO>();
		ChatVO chatVO;

		RealmResults<ChatRoomObject> listData = ChatDatabase.sharedInstance().getChatRoom(vo);
		if (listData != null && listData.size() > 0) {
			ChatRoomObject data = listData.get(0);
			vo.notReadCount = data.getNotReadCount();
			totalChatCount = data.getChatCount();
			if (event == 1) {
				// On first load the page is the count divided by 10, plus 1: 35 stored chats give
				// page 4. Later loads go one page below fetchMaxPageNo. With no stored room the
				// page stays 0.
				pageNo = totalChatCount / 10 + 1;
			} else {
				pageNo = vo.getFetchMaxPageNo() - 1;
			}
		}

		RealmResults<ChatDataObject> detailData = ChatDatabase.sharedInstance().getChatDetailList(vo, pageNo);
		ChatDataObject data;
		if (detailData != null && detailData.size() > 0) {
			for (int ii = 0; ii < detailData.size(); ii++) {
				data = detailData.get(ii);
				chatVO = new ChatVO(data, vo, LoginUserVO.sharedInstance(), Buddys.sharedInstance());
				list.add(chatVO);
			}
		}

		ChatListFragment.Event pEvent = new ChatListFragment.Event(event == 1 ? 1 : 2);
		pEvent.result = 0;
		pEvent.arg1 = totalChatCount;
		pEvent.arg2 = pageNo;
		pEvent.param1 = vo;
		pEvent.list = list;

		EventBus.getDefault().post(pEvent);

		return true;
	}

	/**
	 * The DB dates list holds the oldest date first and the newest second; both are recorded only
	 * when at least two entries come back. The request is then sent for the screen's chatMstVO.
	 */
	public boolean requestChatDetailListLocalSync(ChatMstVO vo)
	{
		ArrayList<String> list = ChatDatabase.sharedInstance().getChatDetailDate(vo);
		if (list != null) {
			if (list.size() > 1) {
				vo.setOldestDBChatDate(list.get(0));
				vo.setNewestDBChatDate(list.get(1));
			}
		}

		PresentationTask.Event pevent = new PresentationTask.Event(PresentationTask.GET_CHAT_DATA);
		pevent.param1 = chatMstVO;
		PresentationTask.sharedInstance().sendEvent(pevent);

		return true;
	}

	/**
	 * Replaces whatever is in fragLayout and records the new fragment for onBackPressed;
	 * commitAllowingStateLoss lets this run even after state is saved.
	 */
	private void addFragment(Fragment fragment, boolean anim)
	{
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (anim) {
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			ft.replace(R.id.fragLayout, fragment);
			ft.commitAllowingStateLoss();

			firstFragment = fragment;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The given fragment is not looked up; fragLayout is simply filled with an empty Fragment and
	 * firstFragment cleared.
	 */
	private void removeFragment(Fragment fragment, boolean anim)
	{
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (anim) {
				ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);

			}

			ft.replace(R.id.fragLayout, new Fragment());
			ft.commitAllowingStateLoss();
			firstFragment = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bottom sheet slot holds one fragment at a time; dismissBottomMenu clears it by putting
	 * in an empty Fragment.
	 */
	private void showBottomSheet(Fragment fragment)
	{
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.bottomLayout, fragment);
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void dismissBottomMenu()
	{
		try {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.bottomLayout, new Fragment());
			ft.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the page as a string; the response is parsed off the main thread by OGDecodeTask.
	 * Errors are only printed, so the row keeps no preview.
	 */
	private void requestOpengraph(final TreeNode node, final ChatVO chatVO, String analyzedUrl)
	{
		try {
			StringRequest request = new StringRequest(Request.Method.GET, analyzedUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {

					OGDecodeTask task = new OGDecodeTask(node, chatVO);
					task.execute(response);

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					error.printStackTrace();
				}
			});

			// The room key tag lets onDestroy cancel the request.
			request.setTag(chatMstVO.getChatRoomKey());
			vollyQueue.add(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the chosen documents off the main thread and posts their new paths as DOCUMENT_FILES;
	 * the loading overlay covers the copy.
	 */
	public class FileCopyTask extends AsyncTask<String[], Void, ArrayList<String>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			TextView loadingText = (TextView) findViewById(R.id.loadingText);
			loadingText.setText(getString(R.string.sen076));
			loadingLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<String> doInBackground(String[]... paths)
		{
			String[] files = paths[0];

			ArrayList<String> copiedFiles = new ArrayList<String>();
			for (String path : files) {
				File file = FileUtil.fileCopyForChat(new File(path));
				copiedFiles.add(file.getPath());
			}

			return copiedFiles;
		}

		@Override
		protected void onPostExecute(ArrayList<String> copiedFiles)
		{
			Event event = new Event(DOCUMENT_FILES);
			event.list = copiedFiles;

			EventBus.getDefault().post(event);

			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Pages come from EmoticonFragment's static state, so setTab must be called before a new
	 * adapter is set.
	 */
	public class EmoticonMenuPagerAdapter extends FragmentPagerAdapter
	{
		public EmoticonMenuPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			return EmoticonFragment.newInstance(position);
		}

		@Override
		public int getCount()
		{
			return EmoticonFragment.getCount();
		}
	}

	/**
	 * A missing file leaves the default background; a loaded image also puts the primary color
	 * back on the title bar.
	 */
	private void updateBackgroundImage(String path)
	{
		File imgFile = new  File(path);
		if(imgFile.exists()){

			backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
			backgroundImage.setVisibility(View.VISIBLE);

			Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			backgroundImage.setImageBitmap(bitmap);

			RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
			titleLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		}
	}

	private void updateDisplayLayoutColor(String hex)
	{
		backgroundImage = (ImageView) findViewById(R.id.backgroundImage);
		if(backgroundImage.getVisibility() == View.VISIBLE){
			backgroundImage.setVisibility(View.GONE);
		}

		LinearLayout backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLayout);
		// The text after # is parsed as ARGB: #ffffffff gives 4294967295, which becomes -1 as an
		// int, opaque white. Any color except that white makes the title bar transparent; white
		// keeps the primary color.
		String checkHex = hex.substring(1, hex.length());
		int colorWithHex = (int)Long.parseLong(checkHex, 16);
		backgroundLayout.setBackgroundColor(colorWithHex);

		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		if(!checkHex.equals("ffffffff")){
			titleLayout.setBackgroundColor(0);
		}else{
			titleLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		}
	}

	/**
	 * Picks the title: type 4 rooms use the entry names as they are; names with the title prefix
	 * drop it; other non-empty names are shown as they are; otherwise the user's own name is
	 * shown.
	 */
	public void updateTitle()
	{
		try {
			String destName;
			if (chatMstVO.getChatRoomType() == 4) {
				title.setText(chatMstVO.getEntryUserNames());
			} else if (chatMstVO.getEntryUserNames() != null && chatMstVO.getEntryUserNames().startsWith("UCWARE_CHAT_ROOM_TITLE")) {
				// The prefix is 22 characters: a name of 23 or more also drops one separator
				// character after it, and a name of exactly 22 gives an empty title.
				if (chatMstVO.getEntryUserNames().length() >= 23) {
					destName = chatMstVO.getEntryUserNames().substring(23);
					title.setText(destName);
				} else {
					destName = chatMstVO.getEntryUserNames().substring(22);
					title.setText(destName);
				}
			} else if (chatMstVO.getEntryUserNames() != null && chatMstVO.getEntryUserNames().length() > 0) {
				destName = chatMstVO.getEntryUserNames();
				title.setText(destName);
			} else {
				title.setText(LoginUserVO.sharedInstance().buddyVo.getUserName());
			}

			// Room types 2 and 3 show the member count in parentheses, for example (5); other
			// types hide it.
			if ((chatMstVO.getChatRoomType() == 2 || chatMstVO.getChatRoomType() == 3) && chatMstVO.getChatBuddyListSize() > 0) {
				groupCount.setVisibility(View.VISIBLE);
				groupCount.setText(String.format("(%d)", chatMstVO.getChatBuddyListSize()));
			} else {
				groupCount.setVisibility(View.GONE);
				groupCount.setText("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Generic event payload; what selects the onMessage case, and arg1 carries a delay, an
	 * orientation or a progress value depending on the code.
	 */
	public static class Event
	{
		public int what;
		public int arg1;
		public int result;
		public Object param1, param2;
		public ArrayList<String> list;

		public Event(int what)
		{
			this.what = what;
		}

		public Event(int what, int arg1)
		{
			this.what = what;
			this.arg1 = arg1;
		}
	}

	/**
	 * Reads open-graph tags from a fetched page and gives the title, image, description and URL to
	 * the row's view holder.
	 */
	public class OGDecodeTask extends AsyncTask<String, Void, Boolean>
	{
		private TreeNode node;
		private ChatVO chatVO;
		private String content = null;
		private String image = null;
		private String title = null;
		private String description = null;

		public OGDecodeTask(TreeNode node, ChatVO chatVO)
		{
			this.node = node;
			this.chatVO = chatVO;
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			String html = params[0];

			try {
				Document doc = Jsoup.parse(html);
				Elements metaTags = doc.select("meta[property^=og:]");

				if (metaTags.size() > 0) {
					for (int i=0; i<metaTags.size(); i++) {
						Element tag = metaTags.get(i);
						String property = tag.attr("property");
						if ("og:url".equals(property)) {
							content = tag.attr("content");

							Log.i(TAG, "content : " + content);
						} else if ("og:image".equals(property)) {
							image = tag.attr("content");
							// Protocol-relative image links such as //host/a.png get http: put in
							// front.
							if (image.startsWith("//")) {
								image = "http:" + image;
							}

							Log.i(TAG, "image : " + image);
						} else if ("og:description".equals(property)) {
							description = tag.attr("content");

							Log.i(TAG, "description : " + description);
						} else if ("og:title".equals(property)) {
							title = tag.attr("content");

							Log.i(TAG, "title : " + title);
						}
					}
				} else {
					// False is returned only when the page has no og tags; a parse exception is
					// printed and still yields true, so any tags found so far are used.
					return new Boolean(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return new Boolean(true);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// On success the holder gets the parsed values and the node is reloaded so the preview
			// is drawn.
			if (result) {
				ChatViewHolder chatViewHolder = (ChatViewHolder) node.getViewHolder();
				chatViewHolder.updateOpenGraphResult(title, image, description, content);

				node.setValue(chatVO);
				node.reloadData();
			}
		}
	}
}
