/*
 * Shows one user's profile screen: a header with name, alias, state and avatar, a tree of property
 * rows, and footer actions to add the user to a group, chat, send a message or call. onCreateView
 * wires the views, then either asks PresentationTask for the profile or posts an INITIALIZE Event
 * carrying the cached BuddyVO. onMessage, an EventBus subscriber on the main thread, fills the
 * screen on either path and handles later updates. The fragment stays registered with EventBus
 * from onCreateView until onDestroyView. The `from` argument ("chat", "addUser" or anything else)
 * decides which buttons appear and how bottom sheets and the fragment itself are dismissed. On
 * one's own profile, a captured or picked photo is shrunk to a small JPEG on a background task and
 * posted to the HTTP server.
 */
package com.renvovan.messenger.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.GroupVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.PropVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.EmojiString;
import com.renvovan.messenger.view.ProfileFooterHolder;
import com.renvovan.messenger.view.ProfileViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.ResponseHandler;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.utils.URIBuilder;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.MaskTransformation;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be created with arguments holding "USERID", and optionally "from"; buddyVO is the state
 * that nearly every handler below reads.
 */
public class ProfileFragment extends Fragment {
    public static final String TAG = "ProfileFragment";

    /**
     * True when USERID equals the logged-in ID; set once in onCreateView and passed into every
     * PropVO row.
     */
    private boolean isMyself = false;
    /**
     * Caller marker read from the arguments; only "chat" and "addUser" are told apart, and null
     * takes the same path as any other value.
     */
    private String from = null;
    /**
     * Profile shown on screen, taken from the Buddys lookup or from a RECEIVED_PROFILE event; it
     * is null until one of them supplies it.
     */
    private BuddyVO buddyVO;
    private TextView name;
    private TextView detail;
    private TextView userStateLabel;
    private ImageView userImage;
    private ImageView fullScreenImage;
    private ViewGroup containerView;
    /**
     * Root of the property tree; INITIALIZE appends one child per PropVO plus an optional footer
     * and never removes any.
     */
    private TreeNode rootNode;
    private AndroidTreeView treeView;
    /**
     * Non-null only while a gallery upload runs; PHOTO_GALLERY checks it so a second upload is not
     * started, and onPostExecute clears it.
     */
    private MaterialDialog loadingDialog = null;

    /**
     * Values for Event.what, dispatched in onMessage; RECEIVED_PROFILE falls through into
     * INITIALIZE.
     */
    public static final int INITIALIZE = 0;
    public static final int RECEIVED_PROFILE = 1;
    public static final int UPDATE_ALIAS = 2;
    public static final int UPDATE_USER_STATE = 3;
    public static final int ADD_BUDDY_TO_NEWGROUP = 4;
    public static final int ADD_BUDDY_RESULT = 5;
    /**
     * CAMERA_CAPTURE and PHOTO_GALLERY carry a file path in param and need result 0 before an
     * upload starts.
     */
    public static final int CAMERA_CAPTURE = 6;
    public static final int PHOTO_GALLERY = 7;
    public static final int UPDATE_BUDDY_DATA = 8;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be set and must contain USERID; otherwise the equals call below
        // throws before anything is registered.
        String userId = getArguments().getString("USERID");
        from = getArguments().getString("from");
        isMyself = userId.equals(LoginUserVO.sharedInstance().loginID);

        // Profiles hosted by a chat and all other profiles run different CmmAndUtil restart checks
        // on the host activity.
        if (from != null && from.equals("chat")) {
            CmmAndUtil.checkRestartFirstFragmentChat(getActivity());
        } else {
            CmmAndUtil.checkRestartSecondFragment(getActivity());
        }

        // Registration has to come before the cached-profile INITIALIZE post below. EventBus
        // delivers a MAIN-mode event posted from the main thread at once, so the event would be
        // lost without this. onDestroyView unregisters.
        EventBus.getDefault().register(this);
        final View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Setting a click listener makes the root view clickable, so taps on empty areas are
        // consumed here and do not reach the views under this fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // None
            }
        });

        // 타이틀 배경색
        if (Servers.sharedInstance().isVelrolix) {
            RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.titleLayout);
            titleLayout.setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
        }

        // Close Button
        MaterialIconView closeButton = (MaterialIconView) view.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFragment();
            }
        });

        // Home Button
        MaterialIconView homeButton = (MaterialIconView) view.findViewById(R.id.btnHome);
        // When the home button is enabled, it closes this fragment first and then switches the
        // main screen to its organization tab.
        if (Config.sharedInstance().enableHomeButton) {
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissFragment();
                    ActivityManager.goToMainScreenWithOrganizationTab();
                }
            });
        } else {
            // 홈 버튼 사용여부에 따라
            homeButton.setVisibility(View.GONE);
        }

        // Menu Button
        MaterialIconView menuButton = (MaterialIconView) view.findViewById(R.id.btnMenu);
        // The menu appears only on one's own profile opened outside a chat; in every other case it
        // is hidden.
        if (from != null && from.equals("chat")) {
            menuButton.setVisibility(View.GONE);
        } else {
            if (!isMyself) {
                menuButton.setVisibility(View.GONE);
            } else {
                menuButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMenu();
                    }
                });
            }
        }

        name = (TextView) view.findViewById(R.id.name);
        detail = (TextView) view.findViewById(R.id.detail);
        userStateLabel = (TextView) view.findViewById(R.id.userStateLabel);
        userImage = (ImageView) view.findViewById(R.id.userImage);
        fullScreenImage = (ImageView) view.findViewById(R.id.fullScreenImage);
        // The full-screen image is an overlay that the avatar tap handler fills; tapping the
        // overlay hides it again.
        fullScreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenImage.setVisibility(View.GONE);
            }
        });
        ImageButton btnImageChange = (ImageButton) view.findViewById(R.id.btnProfilePhoto);
        boolean showImageChange = true;
        // Photo change is offered only on one's own profile outside a chat, when the proxyUse test
        // does not match, and when at least one of the two profile-photo rules is granted.
        if ((from != null && from.equals("chat")) || !isMyself) {
            showImageChange = false;
        } else if (Config.sharedInstance().proxyUse.equals('Y')) {
            showImageChange = false;
        } else if ((!LoginUserVO.sharedInstance().getRuleUser92ProfilePhotoChange()) && (!LoginUserVO.sharedInstance().getRuleUser92ProfilePhotoSave())) {
            showImageChange = false;
        }
        if (showImageChange) {
            btnImageChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChangeProfilePhotoMenu();
                }
            });
        } else {
            btnImageChange.setVisibility(View.GONE);
        }
        containerView = (ViewGroup) view.findViewById(R.id.container);

        // Property List
        rootNode = TreeNode.root();
        // Auto-toggle is off, so tapping a row does not collapse it; INITIALIZE calls expandAll
        // once the rows are added.
        treeView = new AndroidTreeView(getActivity(), rootNode);
        treeView.setDefaultAnimation(true);
        treeView.setUse2dScroll(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        treeView.setDefaultViewHolder(ProfileViewHolder.class);
        treeView.setUseAutoToggle(false);
        // The tree view goes into the container empty; its rows arrive later through onMessage.
        containerView.addView(treeView.getView());

        try {
            buddyVO = Buddys.sharedInstance().getBuddy(userId);
            // A missing or not-yet-updated buddy triggers a GET_PROFILE request to
            // PresentationTask for the user ID. Otherwise the cached buddy is drawn through the
            // same INITIALIZE path, with result 0.
            if (buddyVO == null || !buddyVO.isProfileUpdated()) {
                PresentationTask.Event event = new PresentationTask.Event(PresentationTask.GET_PROFILE);
                event.param1 = userId;
                PresentationTask.sharedInstance().sendEvent(event);
            } else {
                Event event = new Event(INITIALIZE);
                event.param = buddyVO;
                event.result = 0;
                // This event is delivered synchronously on the main thread, so name, detail,
                // userImage and the tree must already be assigned above.
                EventBus.getDefault().post(event);
            }

            // buddyVO may still be null here when it was not cached. Both vacation methods then
            // fail inside their own try blocks, and the icon keeps its layout default.
            if (Config.sharedInstance().enableDisplayVacationIcon) {
                if (Servers.sharedInstance().isVelrolix) {
                    displayVacationIconForVelrolix(buddyVO, view);
                } else {
                    displayVacationIcon(buddyVO, view);
                }
            }
        } catch (Exception e) {
            // Exceptions from the lookup or the post are printed, and the view is still returned.
            e.printStackTrace();
        }

        return view;
    }

    // 휴무 정보 표시
    private void displayVacationIconForVelrolix(BuddyVO buddyVO, View view) {
        TextView vacationIcon = (TextView) view.findViewById(R.id.vacationIcon);
        // Any failure, including a null buddyVO, is swallowed inside this try and leaves the icon
        // as it was.
        try {
            boolean isToday = false;
            // UserCaption5 needs at least 8 characters here. The first 8 are compared with the
            // current date by DateUtil, and anything after them is ignored.
            if (buddyVO.getUserCaption5() != null && buddyVO.getUserCaption5().length() > 7) {
                String vacationDateString = buddyVO.getUserCaption5().substring(0, 8);
                isToday = DateUtil.equalCurrentDate(vacationDateString);
            }

            // Only a date match shows the icon, with fixed text and a fixed drawable; a non-match
            // hides it.
            if (isToday) {
                vacationIcon.setText("X");
                vacationIcon.setBackground(getActivity().getResources().getDrawable(R.drawable.vacation_icon_velrolix));
                vacationIcon.setVisibility(View.VISIBLE);
            } else {
                vacationIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    // 휴무 정보 표시
    private void displayVacationIcon(BuddyVO buddyVO, View view) {
        // UserCaption5 앞 8자리는 날짜, 9번째 글자는 휴무 유형
        TextView vacationIcon = (TextView) view.findViewById(R.id.vacationIcon);

        // As in the method above, any exception leaves the icon unchanged.
        try {
            String vacationType = null;
            String vacationTypeCode = null;
            // This path needs at least 9 characters: the first 8 are the date and the 9th is the
            // type code. For a 9-character value, substring(8, 9) is its last character.
            if (buddyVO.getUserCaption5() != null && buddyVO.getUserCaption5().length() > 8) {
                String vacationDateString = buddyVO.getUserCaption5().substring(0, 8);
                boolean isToday = DateUtil.equalCurrentDate(vacationDateString);
                if (isToday) {
                    vacationTypeCode = buddyVO.getUserCaption5().substring(8, 9);
                    // CmmStringUtil maps the code to a label; a null or empty label hides the icon
                    // even when the date matches.
                    vacationType = CmmStringUtil.getVacationType(getActivity(), vacationTypeCode);
                }
            }

            if (vacationType != null && vacationType.length() > 0) {
                vacationIcon.setText(vacationType);
                if (vacationTypeCode != null) {
                    // The background color is looked up from the same code as the label.
                    vacationIcon.setBackground(CmmStringUtil.getVacationColor(getActivity(), vacationTypeCode));
                }
                vacationIcon.setVisibility(View.VISIBLE);
            } else {
                vacationIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register call in onCreateView. Because onCreateView
        // can run again for the same instance, skipping this would make the second register throw
        // in EventBus, and events would keep reaching views that no longer exist.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Builds the own-profile bottom sheet. The alias button closes the sheet and posts
     * CHANGE_ALIAS to MainFragment, the state button posts CHANGE_STATE, and `from` decides
     * whether the sheet opens in chat mode or normal mode.
     */
    public void showMenu() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_profile, null);
        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(view);
        Button btnChangeAlias = (Button) view.findViewById(R.id.btnChangeAlias);

        // When alias change is disabled, both the button and its divider line are hidden.
        if (!Config.sharedInstance().disableAliasChange) {
            btnChangeAlias.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (from != null && from.equals("chat")) {
                        // A sheet opened with showFromChat is closed with dismissFromChat,
                        // matching the mode it was shown in.
                        bottomSheet.dismissFromChat();
                    } else {
                        bottomSheet.dismiss();
                    }
                    MainFragment.Event event = new MainFragment.Event(MainFragment.CHANGE_ALIAS);
                    EventBus.getDefault().post(event);
                }
            });
        } else {
            btnChangeAlias.setVisibility(View.GONE);
            view.findViewById(R.id.btnChangeAliasLine).setVisibility(View.GONE);
        }

        Button btnChangeState = (Button) view.findViewById(R.id.btnChangeState);
        btnChangeState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts CHANGE_STATE without closing the sheet first.
                MainFragment.Event event = new MainFragment.Event(MainFragment.CHANGE_STATE);
                EventBus.getDefault().post(event);
            }
        });
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
            }
        });

        if (from != null && from.equals("chat")) {
            bottomSheet.showFromChat();
        } else {
            bottomSheet.show();
        }
    }

    /**
     * Offers a voice or a video call. Each choice closes the sheet in the mode it was shown in and
     * calls makeDial with the matching flag.
     */
    public void showVoiceTalkMenu() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_voicetalk, null);
        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(view);
        Button btnVoiceTalk = (Button) view.findViewById(R.id.btnVoiceTalk);
        btnVoiceTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from != null && from.equals("chat")) {
                    bottomSheet.dismissFromChat();
                } else {
                    bottomSheet.dismiss();
                }

                makeDial(false);
            }
        });
        Button btnFaceTalk = (Button) view.findViewById(R.id.btnFaceTalk);
        btnFaceTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from != null && from.equals("chat")) {
                    bottomSheet.dismissFromChat();
                } else {
                    bottomSheet.dismiss();
                }

                makeDial(true);
            }
        });
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (from != null && from.equals("chat")) {
                    bottomSheet.dismissFromChat();
                } else {
                    bottomSheet.dismiss();
                }
            }
        });

        if (from != null && from.equals("chat")) {
            bottomSheet.showFromChat();
        } else {
            bottomSheet.show();
        }
    }

    /**
     * The checks run in order and stop at the first failure with a dialog: the caller must have a
     * SIP ID, the buddy must pass the mobile-login check, and the buddy must have a SIP ID.
     */
    private void makeDial(boolean videoCall) {
        String mySipId = LoginUserVO.sharedInstance().getBuddyVo().getUserSipId();
        if (mySipId == null || mySipId.length() == 0) {
            CmmDialog.showSipDialog(getContext(), getContext().getString(R.string.sip009), getContext().getString(R.string.sip015));
            return;
        }

        // 상대가 모바일로 로그인한 사용자인지 확인
        if (CmmAndUtil.checkMobileLoginUser(buddyVO) == false) {
            CmmDialog.showSipDialog(getContext(), getContext().getString(R.string.sip025), getContext().getString(R.string.sip026));
            return;
        }

        // The name shown for the call is the buddy's name and pay-class name joined by a space.
        final String caller = buddyVO.getUserName() + " " + buddyVO.getUserPayCLName();
        final String callee = buddyVO.getUserSipId();
        if (callee == null || callee.length() == 0) {
            String msg = String.format("%s(%s)", getString(R.string.sip014), getString(R.string.sip015));
            CmmDialog.showDialog(getContext(), msg);
            return;
        }

        // The fragment is dismissed before the call screen opens, so the context is captured on
        // the next lines; once the fragment is removed, getContext() returns null.
        dismissFragment();

        final Context context = getContext();
        final boolean video = videoCall;
        // The 500 ms delay lets the dismissal run before the call activity starts; the runnable
        // still reads buddyVO from this fragment.
        containerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (video) {
                    CmmDialog.showFaceCallActivity(context, "outgoing", callee, caller, buddyVO.getUserGroupName(), buddyVO.getUserImageUrl(), buddyVO.getUserId());
                } else {
                    CmmDialog.showVoiceCallActivity(context, "outgoing", callee, caller, buddyVO.getUserGroupName(), buddyVO.getUserImageUrl(), buddyVO.getUserId());
                }

                ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.SEND_VOICE_CHAT_BY_ID);
                event.param1 = buddyVO.getUserId();
                // arg1 is 8 for a video call and 5 for a voice call.
                event.arg1 = video ? 8 : 5;
                EventBus.getDefault().post(event);
            }
        }, 500);
    }

    /**
     * The camera and album choices start through the host activity, with the profile-photo request
     * codes from CmmAndUtil.
     */
    public void showChangeProfilePhotoMenu() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_profile_photo, null);
        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(view);
        Button btnProfilePhoto = (Button) view.findViewById(R.id.btnCamera);
        btnProfilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from != null && from.equals("chat")) {
                    bottomSheet.dismissFromChat();
                } else {
                    bottomSheet.dismiss();
                }

                CmmAndUtil.startCameraPhoto(getActivity(), CmmAndUtil.REQUEST_PROFILE_PHOTO_CAMERA);
            }
        });
        Button btnBackgroundPhoto = (Button) view.findViewById(R.id.btnPhotoAlbum);
        btnBackgroundPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from != null && from.equals("chat")) {
                    bottomSheet.dismissFromChat();
                } else {
                    bottomSheet.dismiss();
                }

                CmmAndUtil.startBackgroundPhotoGallery(getActivity(), CmmAndUtil.REQUEST_PROFILE_PHOTO_GALLERY);
            }
        });
        Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (from != null && from.equals("chat")) {
                    bottomSheet.dismissFromChat();
                } else {
                    bottomSheet.dismiss();
                }
            }
        });

        if (from != null && from.equals("chat")) {
            bottomSheet.showFromChat();
        } else {
            bottomSheet.show();
        }
    }

    /**
     * Main-thread handler for every ProfileFragment.Event posted on the default bus. Every case
     * except ADD_BUDDY_RESULT, CAMERA_CAPTURE and PHOTO_GALLERY reads buddyVO, and the update
     * cases assume a profile is already set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event) {
        switch (event.what) {
            case RECEIVED_PROFILE:
                {
                    // The first profile received is stored as it is; a later one is merged into
                    // the existing object with updateBuddyVO.
                    BuddyVO receivedVO = (BuddyVO) event.param;
                    if (buddyVO == null) {
                        buddyVO = receivedVO;
                    } else {
                        buddyVO.updateBuddyVO(receivedVO);
                    }
                }
                // 갱신된 정보로 화면 표시 (fall through)

            case INITIALIZE:
                // Draws only when the event carries a profile; a RECEIVED_PROFILE event with a
                // null param draws nothing.
                if (event.param != null) {
                    try {
                        name.setText(buddyVO.getUserName());
                        // EmojiString.toHtml converts the alias text and Html.fromHtml parses it,
                        // with CmmImageGetter supplying any embedded images.
                        String unicodeString = EmojiString.toHtml(buddyVO.getUserAliasName());
                        detail.setText(Html.fromHtml(unicodeString, CmmImageGetter.getInstanace(), null));
                        String userstateString = LoginUserVO.sharedInstance().getUserStateStringForBuddy(buddyVO.getUserState(), getResources().getStringArray(R.array.userstatename));

                        // 사용자 ID 함께 표시
                        if (Servers.sharedInstance().isVelrolix) {
                            // Under the server flag above, the label also shows the user ID. For
                            // example, ID abc with state Busy gives "/abc (Busy)", or just "/abc"
                            // when the state string is empty.
                            if (userstateString.length() > 0) {
                                userStateLabel.setText("/" + buddyVO.getUserId() + " (" + userstateString + ")");
                            } else {
                                userStateLabel.setText("/" + buddyVO.getUserId());
                            }
                        } else {
                            if (userstateString.length() > 0) {
                                // Without the flag, the label shows only the state in parentheses,
                                // or stays empty.
                                userStateLabel.setText("(" + userstateString + ")");
                            } else {
                                userStateLabel.setText("");
                            }
                        }

                        // The URL is final so that the tap handler below can reuse it.
                        final String imageUrl = buddyVO.getUserImageUrl();
                        if (imageUrl != null) {
                            // The signature is the current time divided by
                            // GLIDE_CACHE_TIME_FOR_AVATAR. It stays the same within each window of
                            // that many milliseconds, so Glide reuses its cached avatar, then
                            // changes and forces a fresh load.
                            Glide.with(getContext())
                                    .load(imageUrl)
                                    .bitmapTransform(new MaskTransformation(getContext(), R.drawable.mask))
                                    .placeholder(R.drawable.ic_contact_picture)
                                    .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME_FOR_AVATAR)))
                                    .into(userImage);
                        } else {
                            userImage.setImageResource(R.drawable.ic_contact_picture);
                        }

                        // Tapping the avatar loads the same URL into the full-screen overlay,
                        // unmasked and fit-centered; with no URL the tap does nothing.
                        userImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (imageUrl != null) {
                                    Glide.with(getContext())
                                            .load(imageUrl)
                                            .fitCenter()
                                            .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME_FOR_AVATAR)))
                                            .into(fullScreenImage);
                                    fullScreenImage.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        // Rows are appended to rootNode and earlier ones are not cleared, so this
                        // block expects to run once per created view.
                        ArrayList<PropVO> propList = new ArrayList<PropVO>();
                        makeBuddyPropList(buddyVO, propList);

                        for (PropVO prop : propList) {
                            TreeNode node = new TreeNode(prop).setViewHolder(new ProfileViewHolder(getActivity()));
                            rootNode.addChildren(node);
                        }

                        // The footer node carries buddyVO and routes its buttons to
                        // footerButtonClickListener; it is left out when the buddy list is
                        // disabled.
                        if (!Config.sharedInstance().disableBuddyList) {
                            ProfileFooterHolder footerView = new ProfileFooterHolder(getActivity());
                            footerView.setOnFooterButtonClickListener(footerButtonClickListener);
                            TreeNode footerNode = new TreeNode(buddyVO).setViewHolder(footerView);
                            rootNode.addChildren(footerNode);
                        }

                        // expandAll shows all the added rows at once.
                        treeView.expandAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case UPDATE_BUDDY_DATA:
                // Reloads only the avatar, with the same mask and time-window signature; a new
                // window or a changed URL makes Glide fetch the image again.
                String imageUrl = buddyVO.getUserImageUrl();
                if (imageUrl != null) {
                    Glide.with(getContext())
                            .load(imageUrl)
                            .bitmapTransform(new MaskTransformation(getContext(), R.drawable.mask))
                            .placeholder(R.drawable.ic_contact_picture)
                            .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME_FOR_AVATAR)))
                            .into(userImage);
                } else {
                    userImage.setImageResource(R.drawable.ic_contact_picture);
                }
                break;

            case UPDATE_ALIAS:
                // Draws the alias again from the current buddyVO; this case does not read the
                // event's param.
                String unicodeString = EmojiString.toHtml(buddyVO.getUserAliasName());
                detail.setText(Html.fromHtml(unicodeString, CmmImageGetter.getInstanace(), null));
                break;

            case UPDATE_USER_STATE:
                // Always uses the format with parentheses only, without the user ID prefix that
                // INITIALIZE adds under the server flag.
                String userstateString = LoginUserVO.sharedInstance().getUserStateStringForBuddy(buddyVO.getUserState(), getResources().getStringArray(R.array.userstatename));

                if (userstateString.length() > 0) {
                    userStateLabel.setText("(" + userstateString + ")");
                } else {
                    userStateLabel.setText("");
                }
                break;

            case ADD_BUDDY_TO_NEWGROUP:
                if (event.param != null) {
                    final Buddys buddys = Buddys.sharedInstance();
                    // param is the one-buddy list built by footer button 1, and the name typed
                    // here becomes a new group.
                    final ArrayList<BuddyVO> addbuddyList = (ArrayList<BuddyVO>) event.param;

                    CmmDialog.showInputDialog(getContext(), R.string.lb205, R.string.sen010,
                            new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog dialog, CharSequence input) {
                                    // Input is rejected in this order: XML reserved keywords, then
                                    // blank input, then a name an existing group already uses.
                                    // Only a new, non-blank name is sent on to BuddyListFragment.
                                    if (CmmStringUtil.checkXmlReservedKeyword(input.toString())) {
                                        CmmDialog.showDialog(getContext(), R.string.sen300);
                                    } else if (StringUtils.isBlank(input)) {
                                        CmmDialog.showDialog(getContext(), R.string.sen308);
                                    } else {
                                        GroupVO existGroup = buddys.getGroupByName(input.toString());
                                        if (existGroup != null) {
                                            CmmDialog.showDialog(getContext(), R.string.sen169);
                                        } else {
                                            BuddyListFragment.Event event = new BuddyListFragment.Event(BuddyListFragment.ADD_BUDDY_NODE_FROM_PROFILE);
                                            event.param1 = input.toString(); // group name
                                            // The fragment itself goes in param2, together with
                                            // the buddy list and the new group name.
                                            event.param2 = ProfileFragment.this;
                                            event.list = addbuddyList;
                                            EventBus.getDefault().post(event);
                                        }
                                    }
                                }
                            });
                }
                break;

            case ADD_BUDDY_RESULT:
                if (event.param != null) {
                    // param is inserted into the sen177 string with String.format.
                    CmmDialog.showDialog(getContext(), String.format(getString(R.string.sen177), event.param));
                }
                break;

            case CAMERA_CAPTURE:
                // A camera upload starts at once, with no loading dialog and no check for an
                // upload already running.
                if (event.result == 0 && event.param != null) {
                    String filePath = (String) event.param;
                    Log.i(TAG, "CAMERA_CAPTURE : " + filePath);
                    ProfileImageChangeTask task = new ProfileImageChangeTask();
                    task.execute(filePath);
                }
                break;

            case PHOTO_GALLERY:
                if (event.result == 0 && event.param != null) {
                    String filePath = (String) event.param;
                    Log.i(TAG, "PHOTO_GALLERY : " + filePath);
                    // The loadingDialog check lets only one gallery upload run at a time; the
                    // dialog is created before the task starts and cleared by onPostExecute.
                    if (loadingDialog == null) {
                        loadingDialog = CmmDialog.showLoadingDialog(getContext(), R.string.sen172);
                        ProfileImageChangeTask task = new ProfileImageChangeTask();
                        task.execute(filePath);
                    }
                }
                break;
        }
    }

    /**
     * Appends display rows in a fixed order: pay class, class, pay role, group, office and company
     * phones, FMC, mobile, email, remark, five free fields, then two captions. Any row whose value
     * is null or empty after nullCheck is skipped, and server flags rename, merge or drop some
     * rows.
     */
    private void makeBuddyPropList(BuddyVO buddyVO, ArrayList<PropVO> list) {
        // 직급
        if (!Servers.sharedInstance().isHallym && !CmmStringUtil.nullCheck(buddyVO.getUserPayCLName(), "").equals("")) {
            // Each PropVO gets a label, a value, an int code and isMyself.
            list.add(new PropVO(getContext().getString(R.string.lb019), buddyVO.getUserPayCLName(), 0, isMyself));
        }

        if (!CmmStringUtil.nullCheck(buddyVO.getUserClassName(), "").equals("")) {
            list.add(new PropVO(getContext().getString(R.string.lb122), buddyVO.getUserClassName(), 0, isMyself));
        }

        // 직책 항목 표시여부 설정
        if (Config.sharedInstance().disablePayRaName != true && !CmmStringUtil.nullCheck(buddyVO.getUserPayRAName(), "").equals("")) {
            // Under this flag, pay class and pay role merge into one row. For example, labels A
            // and B with values X and Y give "A/B" and "X/Y". The separate pay-class row above is
            // skipped under the same flag.
            if (Servers.sharedInstance().isHallym) {
                String propName = getContext().getString(R.string.lb019) + "/" + getContext().getString(R.string.lb123);
                String propValue = buddyVO.getUserPayCLName() + "/" + buddyVO.getUserPayRAName();
                PropVO propVO = new PropVO(propName, propValue, 0, isMyself);
                list.add(propVO);
            } else {
                list.add(new PropVO(getContext().getString(R.string.lb123), buddyVO.getUserPayRAName(), 0, isMyself));
            }
        }

        // 조직
        if (!CmmStringUtil.nullCheck(buddyVO.getUserGroupName(), "").equals("")) {
            // With this flag and a non-null UserField2, the group row shows UserField2 instead of
            // the group name; the row still needs a non-empty group name to appear.
            if (Servers.sharedInstance().isDaesungEnergy && buddyVO.getUserField2() != null) {
                list.add(new PropVO(getContext().getString(R.string.lb018), buddyVO.getUserField2(), 0, isMyself));
            } else {
                list.add(new PropVO(getContext().getString(R.string.lb018), buddyVO.getUserGroupName(), 0, isMyself));
            }
        }

        // 회사
        if (!CmmStringUtil.nullCheck(buddyVO.getUserTelOffice(), "").equals("") && !Servers.sharedInstance().isDaesungEnergy) {
            // The office phone uses the lb200 label. It is dropped under the same flag that,
            // below, shows the company phone with that label instead.
            list.add(new PropVO(getContext().getString(R.string.lb200), buddyVO.getUserTelOffice(), 1, isMyself));
        }

        // 전화번호
        if (!CmmStringUtil.nullCheck(buddyVO.getUserTelCompany(), "").equals("")) {
            // The company phone's label and int code depend on server flags; under one combination
            // of two flags the row is not added at all.
            if (Servers.sharedInstance().isDaesungEnergy) {
                list.add(new PropVO(getContext().getString(R.string.lb200), buddyVO.getUserTelCompany(), 1, isMyself));
            } else if (Servers.sharedInstance().isMirae) {
                list.add(new PropVO(getContext().getString(R.string.lb200), buddyVO.getUserTelCompany(), 5, isMyself));
            } else if (Servers.sharedInstance().isHallym) {
                list.add(new PropVO(getContext().getString(R.string.lb200), buddyVO.getUserTelCompany(), 5, isMyself));
            } else if (Servers.sharedInstance().isDaesang) {
                if (!Servers.sharedInstance().isYest) {
                    list.add(new PropVO(getContext().getString(R.string.lb245), buddyVO.getUserTelCompany(), 5, isMyself));
                }
            } else {
                list.add(new PropVO(getContext().getString(R.string.lb014), buddyVO.getUserTelCompany(), 5, isMyself));
            }
        }

        if (!CmmStringUtil.nullCheck(buddyVO.getUserTelFmc(), "").equals("")) {
            list.add(new PropVO(getContext().getString(R.string.lb175), buddyVO.getUserTelFmc(), 6, isMyself));
        }

        // Mobile
        if (!CmmStringUtil.nullCheck(buddyVO.getUserTelMobile(), "").equals("")) {
            list.add(new PropVO(getContext().getString(R.string.lb021), buddyVO.getUserTelMobile(), 2, isMyself));
        }

        // Email
        if (!CmmStringUtil.nullCheck(buddyVO.getUserEmail(), "").equals("")) {
            if (!Servers.sharedInstance().isDaesang) {
                list.add(new PropVO(getContext().getString(R.string.lb017), buddyVO.getUserEmail(), 3, isMyself));
            }
        }

        // The remark row needs the profile-remark rule. Commas become line breaks, so "A,B" is
        // stored back as "A\nB"; this changes buddyVO itself, and a repeat call finds no commas
        // left.
        if (LoginUserVO.sharedInstance().getRuleUser6ProfileBigo() && !CmmStringUtil.nullCheck(buddyVO.getUserBigo(), "").equals("")) {
            buddyVO.setUserBigo(buddyVO.getUserBigo().replaceAll(",", "\n"));
            list.add(new PropVO(LoginUserVO.sharedInstance().getRuleUser6ProfileBigoLabel(), buddyVO.getUserBigo(), 0, isMyself));
        }

        // 자유입력필드
        if (!CmmStringUtil.nullCheck(buddyVO.getUserFieldLabel1(), "").equals("")) {
            // A free field appears when its label is set, even if its value is empty or null.
            list.add(new PropVO(buddyVO.getUserFieldLabel1(), buddyVO.getUserField1(), 0, isMyself));
        }

        if (!CmmStringUtil.nullCheck(buddyVO.getUserFieldLabel2(), "").equals("")) {
            list.add(new PropVO(buddyVO.getUserFieldLabel2(), buddyVO.getUserField2(), 0, isMyself));
        }

        if (!CmmStringUtil.nullCheck(buddyVO.getUserFieldLabel3(), "").equals("")) {
            list.add(new PropVO(buddyVO.getUserFieldLabel3(), buddyVO.getUserField3(), 0, isMyself));
        }

        if (!CmmStringUtil.nullCheck(buddyVO.getUserFieldLabel4(), "").equals("")) {
            // UserField4 앞 두 글자를 제외하고 표시
            if (Servers.sharedInstance().isDaesang && buddyVO.getUserField4() != null && buddyVO.getUserField4().length() > 2) {
                // Under this flag the first two characters are dropped, so "XYabc" shows "abc";
                // the length check over 2 keeps at least one character.
                String userField4 = buddyVO.getUserField4().substring(2);
                if (userField4 != null) {
                    list.add(new PropVO(buddyVO.getUserFieldLabel4(), userField4, 0, isMyself));
                }
            } else {
                list.add(new PropVO(buddyVO.getUserFieldLabel4(), buddyVO.getUserField4(), 0, isMyself));
            }
        }

        if (!CmmStringUtil.nullCheck(buddyVO.getUserFieldLabel5(), "").equals("")) {
            list.add(new PropVO(buddyVO.getUserFieldLabel5(), buddyVO.getUserField5(), 0, isMyself));
        }

        // Caption rows depend on per-function rules and take their labels from LoginUserVO;
        // caption 2 gets the same comma-to-newline rewrite as the remark.
        if (LoginUserVO.sharedInstance().getRuleFuncProfile1() && !CmmStringUtil.nullCheck(buddyVO.getUserCaption1(), "").equals("")) {
            list.add(new PropVO(LoginUserVO.sharedInstance().getRuleFuncProfile1Label(), buddyVO.getUserCaption1(), 0, isMyself));
        }

        if (LoginUserVO.sharedInstance().getRuleFuncProfile2() && !CmmStringUtil.nullCheck(buddyVO.getUserCaption2(), "").equals("")) {
            buddyVO.setUserCaption2(buddyVO.getUserCaption2().replaceAll(",", "\n"));
            list.add(new PropVO(LoginUserVO.sharedInstance().getRuleFuncProfile2Label(), buddyVO.getUserCaption2(), 0, isMyself));
        }
    }

    /**
     * Handles the four footer buttons: add to a group, open a chat, write a new message, and open
     * the call menu.
     */
    ProfileFooterHolder.OnFooterButtonClickListener footerButtonClickListener = new ProfileFooterHolder.OnFooterButtonClickListener() {
        @Override
        public void onButton1Clicked() {
            final ArrayList<BuddyVO> addbuddyList = new ArrayList<BuddyVO>();

            // 내 ID인 경우 추가할 수 없음
            if (buddyVO.getUserId().equals(LoginUserVO.sharedInstance().getBuddyVo().getUserId())) {
                CmmDialog.showDialog(getContext(), R.string.sen064);
                return;
            } else {
                addbuddyList.add(buddyVO);
            }

            final Buddys buddys = Buddys.sharedInstance();
            ArrayList<String> groupList = buddys.getGroupNameList();
            // An extra new-group item is appended after the existing names, so with 3 groups it
            // sits at index 3.
            groupList.add(getString(R.string.lb205));

            CmmDialog.showListDialog(getContext(), R.string.lb025, groupList,
                    new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // An index below the group count picks an existing group by its name.
                            // The appended item posts ADD_BUDDY_TO_NEWGROUP, which this fragment's
                            // own onMessage handles by asking for a name. This test relies on
                            // getGroupNameList holding as many names as getGroupList holds groups.
                            if (which < buddys.getGroupList().size()) {
                                GroupVO selectedGroup = buddys.getGroupByName(text.toString());
                                if (selectedGroup != null) {
                                    BuddyListFragment.Event event = new BuddyListFragment.Event(BuddyListFragment.ADD_BUDDY_NODE);
                                    event.param1 = selectedGroup;
                                    event.param2 = ProfileFragment.this;
                                    event.list = addbuddyList;
                                    EventBus.getDefault().post(event);
                                }
                            } else {
                                ProfileFragment.Event event = new ProfileFragment.Event(ProfileFragment.ADD_BUDDY_TO_NEWGROUP);
                                event.param = addbuddyList;
                                EventBus.getDefault().post(event);
                            }

                            return false;
                        }
                    });
        }

        @Override
        public void onButton2Clicked() {
            // 대화기능 권한에 따라
            if (LoginUserVO.sharedInstance().getRuleChat1CanCallChat()) {
                dismissFragment();

                // The 500 ms delay lets the dismissal run first. The runnable then posts
                // FIND_CHATROOM_BUDDYLIST with a one-element list holding buddyVO.
                containerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BUDDYLIST);
                        ArrayList<BuddyVO> chatList = new ArrayList<BuddyVO>();
                        chatList.add(buddyVO);
                        event.param1 = chatList;
                        EventBus.getDefault().post(event);
                    }
                }, 500);
            } else {
                CmmDialog.showDialog(getContext(), R.string.sen230);
            }
        }

        @Override
        public void onButton3Clicked() {
            if (buddyVO != null) {
                // Unlike the chat button, this button posts the message event right after
                // dismissal, with no delay.
                dismissFragment();

                MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.SHOW_NEW_MESSAGE);
                ArrayList<BuddyVO> list = new ArrayList<BuddyVO>();
                list.add(buddyVO);
                event.param1 = list;
                EventBus.getDefault().post(event);
            }
        }

        @Override
        public void onButton4Clicked() {
            if (buddyVO != null) {
                // Only shows the voice/video sheet; makeDial performs the checks.
                showVoiceTalkMenu();
            }
        }
    };

    /**
     * Runs makeProfileImage and uploadProfileImage on a background thread, then onPostExecute on
     * the main thread closes the dialog and asks MoreFragment to refresh the avatar. As an inner
     * class it reads and clears this fragment's loadingDialog.
     */
    public class ProfileImageChangeTask extends AsyncTask<String, String, String> {
        private String filePath;
        private ByteArrayOutputStream bos;
        private byte jpegImageArray[];

        @Override
        protected String doInBackground(String... params) {
            filePath = params[0];
            try {
                // The upload is skipped when the image step fails; the result is "Success" unless
                // an exception escapes, and onPostExecute does not read the result.
                if (makeProfileImage()) {
                    uploadProfileImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "Error";
            }

            return "Success";
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing loadingDialog allows PHOTO_GALLERY to start uploads again.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }

            // UPDATE_AVATAR is posted on success and on failure alike.
            MoreFragment.Event event = new MoreFragment.Event(MoreFragment.UPDATE_AVATAR);
            EventBus.getDefault().post(event);
        }

        private boolean makeProfileImage() {
            boolean success = true;
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The first pass reads only the dimensions, so no memory is allocated for pixels.
                opt.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, opt);

                int photoWidth = opt.outWidth;
                int photoHeight = opt.outHeight;
                Bitmap bmpPreScale = null;
                int thumbNailWidth = 200;
                int thumbNailHeight = 200;
                opt.inJustDecodeBounds = false;
                opt.inSampleSize = 1;
                // Doubles inSampleSize while the longer side, halved once more, would still be at
                // least 200. For 4000x3000 this gives 2, 4, 8, 16, and then 4000/32 = 125 stops
                // the loop, so the decode is about 250 pixels wide.
                while (Math.max(photoWidth, photoHeight) / (opt.inSampleSize * 2) >= thumbNailWidth) {
                    opt.inSampleSize *= 2;
                }

                // The shorter target side is scaled so the thumbnail keeps the photo's aspect
                // ratio, with the longer side at 200. For example, 3000x4000 gives 150x200,
                // 4000x3000 gives 200x150, and a square gives 200x200.
                if (photoWidth <= photoHeight) { // 세로가 길면
                    thumbNailWidth = (thumbNailWidth * photoWidth) / photoHeight;
                    bmpPreScale = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath, opt), thumbNailWidth, thumbNailHeight);
                } else { // 가로가 길면
                    thumbNailHeight = (thumbNailHeight * photoHeight) / photoWidth;
                    bmpPreScale = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(filePath, opt), thumbNailWidth, thumbNailHeight);
                }

                // rotateBitmap receives the file path along with the scaled bitmap. The JPEG bytes
                // are kept in jpegImageArray for the upload.
                Bitmap bitmap = CmmAndUtil.rotateBitmap(filePath, bmpPreScale);
                if (bitmap != null) {
                    bos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    jpegImageArray = bos.toByteArray();
                }
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            }

            return success;
        }

        private boolean uploadProfileImage() {
            try {
                String url = "http://" + Servers.sharedInstance().httpPubIp + ":" + Servers.sharedInstance().httpPort;
                HttpClient httpClient = new DefaultHttpClient();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("CMD", "PROFILE_PICTURE_UPDATE"));
                params.add(new BasicNameValuePair("USER_ID", LoginUserVO.sharedInstance().getBuddyVo().getUserId()));
                URIBuilder b = new URIBuilder(url);
                b.addParameters(params);

                HttpPost httpPost = new HttpPost(b.build());
                MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                builder.addTextBody("CMD", "PROFILE_PICTURE_UPDATE");
                builder.addTextBody("USER_ID", LoginUserVO.sharedInstance().getBuddyVo().getUserId());
                builder.addBinaryBody("PIC_FILE", jpegImageArray, ContentType.create("image/jpg"), "test.jpg");
                httpPost.setEntity(builder.build());

                // 응답 처리
                ResponseHandler<Object> responseHandler = new ResponseHandler<Object>() {
                    @Override
                    public Object handleResponse(final HttpResponse response) throws ClientProtocolException, IOException {
                        Log.i(TAG, "HttpClient uploadProfileImage response : " + EntityUtils.toString(response.getEntity()));
                        return null;
                    }
                };
                // The response body is only logged, and any status is accepted. The shutdown in
                // finally releases the client's connections even when execute throws.
                try {
                    httpClient.execute(httpPost, responseHandler);
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (Exception e) {
                // Errors are logged here instead of thrown, so doInBackground still reports
                // "Success".
                Log.e(TAG, "HttpClient uploadProfileImage error: " + e.getMessage());
            }

            Log.i(TAG, "uploadProfileImage >>");
            return true;
        }
    }

    /**
     * Closes this fragment through whichever host opened it: the chat activity for "chat",
     * ActivityManager's third-fragment slot for "addUser", and otherwise the main activity's
     * second-fragment slot, through an event carrying this instance.
     */
    private void dismissFragment() {
        if (from != null && from.equals("chat")) {
            ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.DISMISS_FRAGMENT);
            EventBus.getDefault().post(event);
        } else if (from != null && from.equals("addUser")) {
            ActivityManager.sharedInstance().dismissThirdFragment(this);
        } else {
            MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
            event.param1 = this;
            EventBus.getDefault().post(event);
        }

    }

    /**
     * ***************************************** Events *******************************************
     */
    public static class Event {
        /**
         * what selects the onMessage case. param is typed per case: a BuddyVO, a buddy list, a
         * file path or a format argument. result must be 0 for the photo cases.
         */
        public int what;
        public Object param;
        public int result;

        public Event(int _what) {
            what = _what;
        }
    }
}
