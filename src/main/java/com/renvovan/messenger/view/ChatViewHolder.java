/*
 * Builds the row view for one chat message in a tree list of messages and keeps that row current
 * afterwards. createNodeView picks a layout from the message type (notification, member insert or
 * delete notice, voice call, deleted, text, picture, video or other file) and from the sender:
 * messages from someone else get left-hand layouts, and all others get right-hand layouts. It
 * caches the inflated root and its child views in fields. The click listeners and the public
 * update methods read those fields later, so createNodeView must run first. The previous sibling's
 * message decides whether the day label and the sender header repeat. Taps and async work go out
 * as EventBus events to the chat screen, or as events to PresentationTask and FileTransferTask.
 * Progress and link-preview results come back through updateProgress, updateUploadProgress and
 * updateOpenGraphResult.
 */
package com.renvovan.messenger.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.activity.ActivityManager;
import com.renvovan.messenger.activity.ChatLongTextViewFragment;
import com.renvovan.messenger.activity.ChatViewActivity;
import com.renvovan.messenger.activity.EmoticonFragment;
import com.renvovan.messenger.activity.ProfileFragment;
import com.renvovan.messenger.activity.WebFragment;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.task.FileTransferTask;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.EmojiString;
import com.renvovan.messenger.util.FileUtil;
import com.renvovan.messenger.util.ImageUtil;
import com.renvovan.messenger.util.Util;
import com.linkedin.urls.Url;
import com.linkedin.urls.detection.UrlDetector;
import com.linkedin.urls.detection.UrlDetectorOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;

/**
 * Each holder serves one tree node. mNode and context come from the TreeNode base holder. Every
 * listener below reads the message through mNode.getValue() at click time, not through a copy
 * captured when the view was built.
 */
public class ChatViewHolder extends TreeNode.BaseNodeViewHolder<ChatVO> {
    public static final String TAG = "ChatViewHolder";

    /**
     * This is the root returned by createNodeView. Most branches inflate it only while it is null,
     * so a second call reuses and refills the first layout. The deleted-message branches and the
     * generic file branches always inflate a fresh one.
     */
    private View view;
    private TextView date;
    private LinearLayout timeLayout;
    private TextView time;
    /**
     * This is cached so updateUnreadCountLabel can refresh the count later. It is null when the
     * chosen layout has no unreadCount child, and every path that writes it checks for that.
     */
    private TextView unreadCount;
    private TextView filename;
    private ImageView imageView;
    private TextView text;
    /**
     * This holds the pending long-press timer for the text bubble. The touch listener sets it on
     * the UI thread, and the Timer thread clears it when it fires, so it is volatile. Null means
     * either no press is pending or the long press has already fired.
     */
    private volatile Timer longPressTimer;

    /**
     * This is the percentage label in file layouts. Both progress methods prefer writing here over
     * rewriting the status text in the text view.
     */
    private TextView progress;

    /**
     * This is the circular progress for picture and video transfers. It is looked up lazily by the
     * listeners and by updateUploadProgress. Once set, updateProgress writes to it ahead of the
     * text label.
     */
    private DonutProgress progress_view;

    private TextView userName;
    private LinearLayout textLayout;

    /**
     * This wraps the message text and is hidden whenever the message content is empty, so no blank
     * bubble is drawn.
     */
    private LinearLayout textBubbleLayout;


    /**
     * This is non-null while the download confirmation dialog is open. It is cleared when the
     * dialog's button is pressed or by dismissDownloadDialog. While it is set, both progress
     * methods send percentages to the dialog instead of to the row.
     */
    private MaterialDialog downloadingDialog;


    /**
     * This is the tappable file area. Its click listener changes with the file state; for example,
     * updateUploadProgress rebinds it to tapOpenClickListener when an upload reaches 100 percent.
     */
    private LinearLayout tapLayout;

    public ChatViewHolder(Context context) {
        super(context);
    }

    /**
     * This is set by updateOpenGraphResult. It stops a rebuild of the same row from posting a
     * second link-preview request for the message.
     */
    private boolean hasOpenGraph = false;

    /**
     * The touch-end handling resets this.
     */
    private boolean isPressed = false;

    /**
     * createNodeView returns the built row, or null if any step throws, because the whole body
     * sits inside a catch of Exception. It may run more than once for the same holder. Branches
     * guarded by view == null then skip inflation and only refresh content.
     */
    @Override
    public View createNodeView(TreeNode node, final ChatVO value) {
        try {
            ChatVO prevChat = null;
            // The message's index among its siblings locates the message just before it. At index
            // 0 prevChat stays null, so the first message always shows its day label and its
            // sender header.
            int me_pos = node.getParent().getChildren().indexOf(node);
            if (me_pos > 0) {
                prevChat = (ChatVO) node.getParent().getChild(me_pos - 1).getValue();
            }
            // Notification messages use one layout for both sides. They carry text, an optional
            // link button, a sender name and a fixed avatar.
            if (value.getchatGugun() == ChatVO.CHAT_SEND_NOTIFICATION) {
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    view = inflater.inflate(R.layout.holder_chat_notification, null, false);
                    text = (TextView) view.findViewById(R.id.text);
                    date = (TextView) view.findViewById(R.id.date);
                    textLayout = (LinearLayout) view.findViewById(R.id.textLayout);
                    textBubbleLayout = (LinearLayout) view.findViewById(R.id.textBubbleLayout);
                    userName = (TextView) view.findViewById(R.id.userName);
                }

                // getChatContent must be non-null here. An empty string hides the whole bubble
                // rather than showing empty text.
                if (value.getChatContent().length() > 0) {
                    String textString = value.getChatContent();
                    // replaceAll matches the exact uppercase "<BR>" only, so a lowercase "<br>"
                    // stays in the text as written. Plain setText is used, so any other tags also
                    // appear as literal text.
                    textString = textString.replaceAll("<BR>", "\n");
                    text.setText(textString);
                } else {
                    textBubbleLayout.setVisibility(View.GONE);
                }

                final String linkUrl = value.getNotificationLinkUrl();
                LinearLayout linkBtnLayout = (LinearLayout) view.findViewById(R.id.btnLink);
                // The link button appears only when the URL is non-null and non-empty. Otherwise
                // it is hidden, so a reused view does not keep a stale button.
                if (linkUrl == null || linkUrl.length() == 0) {
                    linkBtnLayout.setVisibility(View.GONE);
                } else {
                    linkBtnLayout.setVisibility(View.VISIBLE);
                    linkBtnLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The web page opens inside the app with both toolbar and title
                            // disabled. It is handed to the chat screen through a SHOW_FRAGMENT
                            // event instead of being shown directly.
                            WebFragment fragment = new WebFragment();
                            fragment.requestUrl = linkUrl;
                            fragment.disableToolbar = true;
                            fragment.disableTitle = true;

                            ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.SHOW_FRAGMENT);
                            event.param1 = fragment;
                            EventBus.getDefault().post(event);

                        }
                    });
                    TextView linkBtnText = (TextView) view.findViewById(R.id.titleLink);
                    String linkTitle = value.getNotificationLinkTitle();
                    // When the link title is missing or empty, the button shows the raw URL
                    // instead.
                    if (linkTitle == null || linkTitle.length() == 0) {
                        linkTitle = linkUrl;
                    }
                    linkBtnText.setText(linkTitle);
                }
                try {
                    // The label is the user name plus a space and the pay class name. If the pay
                    // class is null, only a trailing space follows, so a user name "N" becomes "N
                    // ". If there is no buddy or its name is empty, the chat's say name is used.
                    if (value.getBuddyVo() != null &&
                            value.getBuddyVo().getUserName() != null &&
                            value.getBuddyVo().getUserName().length() > 0) {
                        String noName = value.getBuddyVo().getUserName() + " " + (value.getBuddyVo().getUserPayCLName() != null ? value.getBuddyVo().getUserPayCLName() : "");
                        userName.setText(noName);
                    } else {
                        userName.setText(value.getChatSayName());
                    }
                    ImageView userImage = (ImageView) view.findViewById(R.id.userImage);
                    userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_noti_profile));

                } catch (IllegalArgumentException exception) {
                    exception.printStackTrace();
                }

            } else if (value.getchatGugun() == ChatVO.CHAT_SEND_ALRAM_INSERT || value.getchatGugun() == ChatVO.CHAT_SEND_ALRAM_DELETE) {

                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    view = inflater.inflate(R.layout.holder_chat_system, null, false);
                    text = (TextView) view.findViewById(R.id.text);
                    date = (TextView) view.findViewById(R.id.date);
                    time = (TextView) view.findViewById(R.id.time);
                }

                if (value.getchatGugun() == ChatVO.CHAT_SEND_ALRAM_INSERT) {
                    // makeUserNameInsertUser is given the raw content and the shared buddy list
                    // before getChatContentInf is read for the insert message. The delete branch
                    // reads getChatContentInf without this call.
                    value.makeUserNameInsertUser(value.getChatContent(), Buddys.sharedInstance());
                    text.setText(String.format(context.getString(R.string.sen094), value.getChatContentInf()));
                } else if (value.getchatGugun() == ChatVO.CHAT_SEND_ALRAM_DELETE) {
                    text.setText(String.format(context.getString(R.string.sen167), value.getChatContentInf()));
                }

                time.setText(value.getChatLocalRecvDate());
                // System rows use setSystemDateLabel, which applies a fixed 15-unit top margin to
                // the text when the day is unchanged. The chat rows instead pass their own margin
                // to setLeftDateLabel.
                setSystemDateLabel(value, prevChat, text);

                // In rooms whose type is 1, delete notices are still built but hidden. The list
                // therefore gets an empty GONE row for them.
                if (value.getChatMstVO().getChatRoomType() == 1 && value.getchatGugun() == ChatVO.CHAT_SEND_ALRAM_DELETE) {
                    view.setVisibility(View.GONE);
                }

            } else if (value.getChatSayUserKind() == ChatVO.CHAT_SAYUSER_KIND_SOMEONE) {
                if (value.getchatGugun() == ChatVO.CHAT_SEND_SIP_VOICE) {
                    if (view == null) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        view = inflater.inflate(R.layout.holder_chat_voice_left, null, false);
                        text = (TextView) view.findViewById(R.id.text);
                        date = (TextView) view.findViewById(R.id.date);
                        textLayout = (LinearLayout) view.findViewById(R.id.textLayout);
                        textBubbleLayout = (LinearLayout) view.findViewById(R.id.textBubbleLayout);
                    }
                    // Five specific content values are replaced by their matching sip string
                    // resources. Any other content is shown exactly as received.
                    if (value.getChatContent().length() > 0) {
                        String titleString = value.getChatContent();
                        if (value.getChatContent().equals("91774")) {
                            titleString = context.getString(R.string.sip91774);
                        } else if (value.getChatContent().equals("91775")) {
                            titleString = context.getString(R.string.sip91775);
                        } else if (value.getChatContent().equals("91776")) {
                            titleString = context.getString(R.string.sip91776);
                        } else if (value.getChatContent().equals("91777")) {
                            titleString = context.getString(R.string.sip91777);
                        } else if (value.getChatContent().equals("91780")) {
                            titleString = context.getString(R.string.sip91780);
                        }
                        text.setText(titleString);

                        // This local variable shadows the imageView field, so the field keeps
                        // whatever an earlier call set. The two alert kinds keep the layout's
                        // default icon, and every other kind gets the inactive voice icon.
                        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                        if (imageView != null) {
                            if (value.getChatContentKind() != ChatVO.CHAT_CONTENT_KIND_SIP_VOICE_ALERT &&
                                    value.getChatContentKind() != ChatVO.CHAT_CONTENT_KIND_SIP_VIDEO_ALERT) {
                                imageView.setImageResource(R.drawable.ic_chat_voice_inactive);
                            }
                        }
                    } else {
                        textBubbleLayout.setVisibility(View.GONE);
                    }
                } else if (value.getchatGugun() == ChatVO.CHAT_DELETED) {
                    // Deleted messages always inflate a fresh layout, even if a view already
                    // exists, so any earlier layout of the same holder is discarded.
                    LayoutInflater inflater = LayoutInflater.from(context);
                    view = inflater.inflate(R.layout.holder_chat_deleted_left, null, false);
                    text = (TextView) view.findViewById(R.id.text);
                    date = (TextView) view.findViewById(R.id.date);
                    textLayout = (LinearLayout) view.findViewById(R.id.textLayout);
                    textBubbleLayout = (LinearLayout) view.findViewById(R.id.textBubbleLayout);
                } else if (value.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_CHAT) {
                    if (view == null) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        view = inflater.inflate(R.layout.holder_chat_text_left, null, false);
                        text = (TextView) view.findViewById(R.id.text);
                        date = (TextView) view.findViewById(R.id.date);
                        textLayout = (LinearLayout) view.findViewById(R.id.textLayout);
                        textBubbleLayout = (LinearLayout) view.findViewById(R.id.textBubbleLayout);
                    }

                    // A font name beginning with EMOTICON marks an emoticon. The image named by
                    // getEmoticonNameFromChatFontName is loaded from assets and shown, and the
                    // text bubble below still appears if the content is non-empty.
                    if (value.getChatFontName() != null && value.getChatFontName().startsWith("EMOTICON")) {
                        ImageView textImage = (ImageView) view.findViewById(R.id.emoticonImage);
                        textImage.setVisibility(View.VISIBLE);
                        EmoticonFragment.loadImageViewFromAsset(context, textImage, value.getEmoticonNameFromChatFontName());
                    }

                    // setTextViewString also installs the long-press touch handling and the
                    // ten-line limit. Those features therefore exist only when the message has
                    // text.
                    if (value.getChatContent().length() > 0) {
                        setTextViewString(node, text, value);
                    } else {
                        textBubbleLayout.setVisibility(View.GONE);
                    }
                    // Link detection runs only while no preview has been applied to this holder.
                    // This keeps view rebuilds from flooding the chat screen with requests.
                    if (!hasOpenGraph) {
                        checkOpenGraph(node, value);
                    }

                } else if (value.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_PICTURE) {

                    // When either of these two server flags is set, pictures appear as plain file
                    // rows with a name and a tap-to-open area instead of a thumbnail.
                    if (Servers.sharedInstance().isCHEONGSHIM || Servers.sharedInstance().isHanWhaParm) {
                        if (view == null) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            view = inflater.inflate(R.layout.holder_chat_file_left, null, false);
                            tapLayout = (LinearLayout) view.findViewById(R.id.tapLayout);
                            tapLayout.setOnClickListener(tapOpenClickListener);
                            text = (TextView) view.findViewById(R.id.text);
                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                            filename = (TextView) view.findViewById(R.id.filename);
                            date = (TextView) view.findViewById(R.id.date);
                        }


                        if (filename != null) {
                            filename.setText(value.getChatContentInf().toString());
                            filename.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                        }

                        // A margin of 0 means an unchanged day hides the date and sets the tap
                        // area's top margin to zero.
                        setLeftDateLabel(value, prevChat, tapLayout, 0);

                    } else if (value.getThumnailBmp() != null) {


                        if (view == null) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            view = inflater.inflate(R.layout.holder_chat_image_left, null, false);
                            imageView = (ImageView) view.findViewById(R.id.image);
                            date = (TextView) view.findViewById(R.id.date);
                        }

                        // updateImageView sizes the view from the bitmap's aspect ratio and also
                        // attaches the click listener. The scroll request follows because the
                        // row's height changes once the image is sized.
                        updateImageView(imageView, value.getThumnailBmp());

                        EventBus.getDefault().post(new ChatViewActivity.Event(ChatViewActivity.REQUEST_SCROLL_TO_BOTTOM, 300));

                        imageView.setOnClickListener(imageViewlickListener);

                        imageView.setOnLongClickListener(imageViewLongClickListener);

                    } else if (isDownloaded(value)) {
                        if (view == null) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            view = inflater.inflate(R.layout.holder_chat_image_left, null, false);
                            imageView = (ImageView) view.findViewById(R.id.image);
                            date = (TextView) view.findViewById(R.id.date);
                        }

                        // When there is no in-memory thumbnail but the file is on disk, a
                        // thumbnail is decoded from the file path. This happens synchronously on
                        // the calling thread.
                        Bitmap bm = ImageUtil.getThumnailBitmapForChatFile(context, value.getFileVo().getFlePath());
                        imageView.setImageBitmap(bm);
                        imageView.setOnClickListener(imageViewlickListener);
                        imageView.setOnLongClickListener(imageViewLongClickListener);

                    } else {
                        // This is a picture that is neither cached nor downloaded. It is shown as
                        // a file row whose tap goes to tapOpenClickListener.
                        if (view == null) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            view = inflater.inflate(R.layout.holder_chat_file_left, null, false);
                            tapLayout = (LinearLayout) view.findViewById(R.id.tapLayout);
                            tapLayout.setOnClickListener(tapOpenClickListener);
                            text = (TextView) view.findViewById(R.id.text);
                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                            filename = (TextView) view.findViewById(R.id.filename);
                            if (filename != null) {
                                filename.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                            }
                            date = (TextView) view.findViewById(R.id.date);
                        }


                        filename.setText(value.getChatContentInf().toString());

                        setLeftDateLabel(value, prevChat, tapLayout, 0);


                    }
                } else if (value.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_MOVIE && value.getThumnailBmp() != null
                        && !Servers.sharedInstance().isCHEONGSHIM && !Servers.sharedInstance().isHanWhaParm) {
                    // Video gets its own layout only with an in-memory thumbnail and neither
                    // server flag set. Any other video falls through to the generic file branch
                    // below.
                    if (view == null) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        view = inflater.inflate(R.layout.holder_chat_video_left, null, false);
                        imageView = (ImageView) view.findViewById(R.id.image);
                        date = (TextView) view.findViewById(R.id.date);
                    }

                    updateVideoView(imageView, value.getThumnailBmp());
                    EventBus.getDefault().post(new ChatViewActivity.Event(ChatViewActivity.REQUEST_SCROLL_TO_BOTTOM, 300));
                    imageView.setOnLongClickListener(imageViewLongClickListener);

                    Button playButton = (Button) view.findViewById(R.id.playButton);
                    playButton.setOnClickListener(videoPlayClickListener);


                    // A failed transfer hides the play button and offers retry. A downloaded video
                    // shows play and hides retry and progress. An undownloaded video also shows
                    // play, because videoPlayClickListener then starts the download.
                    if (value.getFileTransState() == ChatVO.CHAT_FILE_TRANS_ERROR) {
                        playButton.setVisibility(View.GONE);
                        showRetryUploadButton(value);
                    } else {
                        if (isDownloaded(value)) {
                            playButton.setVisibility(View.VISIBLE);
                            hideRetryUploadButton();
                            if (progress_view != null) {
                                progress_view.setVisibility(View.GONE);
                            }
                        } else {
                            playButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Every other content kind is a generic file. A downloaded file gets an
                    // open-on-tap row with long-press handling, and an undownloaded one gets the
                    // tap-to-download layout.
                    if (isDownloaded(value)) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        view = inflater.inflate(R.layout.holder_chat_file_left, null, false);
                        tapLayout = (LinearLayout) view.findViewById(R.id.tapLayout);
                        tapLayout.setOnClickListener(tapOpenClickListener);
                        tapLayout.setOnLongClickListener(tapLongClickListener);
                        text = (TextView) view.findViewById(R.id.text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                        filename = (TextView) view.findViewById(R.id.filename);
                        date = (TextView) view.findViewById(R.id.date);

                        filename.setText(value.getChatContentInf().toString());
                        filename.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                        setLeftDateLabel(value, prevChat, tapLayout, 0);


                    } else {

                        LayoutInflater inflater = LayoutInflater.from(context);
                        view = inflater.inflate(R.layout.holder_chat_file_tap_left, null, false);
                        tapLayout = (LinearLayout) view.findViewById(R.id.tapLayout);
                        tapLayout.setOnClickListener(tapDownloadlickListener);
                        text = (TextView) view.findViewById(R.id.text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                        filename = (TextView) view.findViewById(R.id.filename);
                        filename.setText(value.getChatContentInf().toString());
                        filename.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                        progress = (TextView) view.findViewById(R.id.progress);
                        if (progress != null) {
                            progress.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                        }
                        date = (TextView) view.findViewById(R.id.date);

                        setLeftDateLabel(value, prevChat, tapLayout, 0);
                    }
                }
                // This shared footer for left-hand rows needs time, timeLayout, userName and
                // userImage in every left layout. A missing one throws into the outer catch.
                if (view != null) {
                    time = (TextView) view.findViewById(R.id.time);
                    time.setText(value.getChatLocalRecvDate());
                    userName = (TextView) view.findViewById(R.id.userName);

                    unreadCount = (TextView) view.findViewById(R.id.unreadCount);
                    timeLayout = (LinearLayout) view.findViewById(R.id.timeLayout);
                    // Tapping the time area asks PresentationTask for the users who have not read
                    // this line. This is skipped when the isAekyung flag is set.
                    timeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (Servers.sharedInstance().isAekyung) {
                                return;
                            }
                            PresentationTask.Event event = new PresentationTask.Event(PresentationTask.GET_CHAT_UNREAD_USERLIST);
                            event.param1 = value.getChatMstVO();
                            event.param2 = value.getChatLineKey();
                            PresentationTask.sharedInstance().sendEvent(event);
                        }
                    });
                    // The count shows only while it is positive. A zero or negative count, or the
                    // isHanta flag, hides the label.
                    if (unreadCount != null) {
                        if (Servers.sharedInstance().isHanta) {
                            unreadCount.setVisibility(View.GONE);
                        } else {
                            if (value.getChatLineUnreadCount() > 0) {
                                unreadCount.setText(value.getChatLineUnreadCountString());
                            } else {
                                unreadCount.setVisibility(View.GONE);
                            }
                        }
                    }

                    // This second call targets the name label. It zeroes the name's top margin and
                    // hides the date for same-day rows, and it is the only date call the left
                    // text, voice and deleted branches make.
                    setLeftDateLabel(value, prevChat, userName, 0);

                    final ImageView userImage = (ImageView) view.findViewById(R.id.userImage);

                    // The profile opens only when the message has a buddy. For rows without one,
                    // the avatar has no click action.
                    final BuddyVO targetBuddy = value.getBuddyVo();
                    if (targetBuddy != null) {
                        userImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ProfileFragment fragment = new ProfileFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("USERID", targetBuddy.getUserId());
                                bundle.putString("from", "chat");
                                fragment.setArguments(bundle);
                                ActivityManager.sharedInstance().showFragment(fragment);
                            }
                        });
                    }

                    // Consecutive messages from the same sayer collapse their header. INVISIBLE
                    // keeps the name's space while GONE removes the avatar. isEqualSayId only
                    // matches when the previous message is a normal one.
                    if (isEqualSayId(value, prevChat)) {
                        userName.setVisibility(View.INVISIBLE);
                        userImage.setVisibility(View.GONE);
                    } else {

                        try {
                            // With the isDaesang flag set, the name joins four buddy fields, each
                            // followed by a space except the last, and null fields become empty.
                            // For example, name "N", null pay class, field3 "F" and group "G" give
                            // "N  F G".
                            if (Servers.sharedInstance().isDaesang) {
                                StringBuffer sb = new StringBuffer();
                                sb.append(value.getBuddyVo().getUserName() != null ?
                                        value.getBuddyVo().getUserName() :
                                        "").append(" ");

                                sb.append(value.getBuddyVo().getUserPayCLName() != null ?
                                        value.getBuddyVo().getUserPayCLName() :
                                        "").append(" ");

                                sb.append(value.getBuddyVo().getUserField3() != null ?
                                        value.getBuddyVo().getUserField3() :
                                        "").append(" ");

                                sb.append(value.getBuddyVo().getUserGroupName() != null ?
                                        value.getBuddyVo().getUserGroupName() :
                                        "");

                                userName.setText(sb.toString());
                            } else {
                                if (value.getBuddyVo() != null &&
                                        value.getBuddyVo().getUserName() != null &&
                                        value.getBuddyVo().getUserName().length() > 0) {
                                    String noName = value.getBuddyVo().getUserName() + " " + (value.getBuddyVo().getUserPayCLName() != null ? value.getBuddyVo().getUserPayCLName() : "");
                                    userName.setText(noName);
                                } else {
                                    userName.setText(value.getChatSayName());
                                }
                            }
                            // A null image URL shows the default contact picture. Otherwise Glide
                            // loads the URL, crops it to a circle and shows the same picture as
                            // its placeholder.
                            String url = value.getBuddyVo().getUserImageUrl();
                            if (url == null) {


                                userImage.setImageResource(R.drawable.ic_contact_picture);
                            } else {
                                // The signature is the current time divided by
                                // Config.GLIDE_CACHE_TIME. It changes once per period, so the
                                // avatar is refetched at most once per period. For example, with a
                                // period of 60000 ms, two loads a minute apart use different keys.
                                Glide.with(context)
                                        .load(url)
                                        .bitmapTransform(new CropCircleTransformation(context))
                                        .placeholder(R.drawable.ic_contact_picture)
                                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                                        .into(userImage);
                            }
                        } catch (IllegalArgumentException exception) {
                            exception.printStackTrace();
                        }
                    }
                }

            } else {
                // Unlike the left side, the voice text and icon are filled in only when the layout
                // is first inflated. A later call with the same view just reapplies the date
                // label.
                if (value.getchatGugun() == ChatVO.CHAT_SEND_SIP_VOICE) {
                    if (view == null) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        view = inflater.inflate(R.layout.holder_chat_voice_right, null, false);
                        text = (TextView) view.findViewById(R.id.text);
                        textLayout = (LinearLayout) view.findViewById(R.id.textLayout);
                        textBubbleLayout = (LinearLayout) view.findViewById(R.id.textBubbleLayout);
                        if (value.getChatContent().length() > 0) {
                            String titleString = value.getChatContent();
                            if (value.getChatContent().equals("91774")) {
                                titleString = context.getString(R.string.sip91774);
                            } else if (value.getChatContent().equals("91775")) {
                                titleString = context.getString(R.string.sip91775);
                            } else if (value.getChatContent().equals("91776")) {
                                titleString = context.getString(R.string.sip91776);
                            } else if (value.getChatContent().equals("91777")) {
                                titleString = context.getString(R.string.sip91777);
                            } else if (value.getChatContent().equals("91780")) {
                                titleString = context.getString(R.string.sip91780);
                            }
                            text.setText(titleString);
                        } else {
                            textBubbleLayout.setVisibility(View.GONE);
                        }

                        date = (TextView) view.findViewById(R.id.date);

                        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
                        if (imageView != null) {
                            if (value.getChatContentKind() != ChatVO.CHAT_CONTENT_KIND_SIP_VOICE_ALERT &&
                                    value.getChatContentKind() != ChatVO.CHAT_CONTENT_KIND_SIP_VIDEO_ALERT) {
                                imageView.setImageResource(R.drawable.ic_chat_voice_inactive);
                            }
                        }
                    }
                    // Right-hand rows pass a 10-unit top margin, converted by
                    // CmmAndUtil.pixelTodp. This margin is used when the day matches the previous
                    // message.
                    setLeftDateLabel(value, prevChat, textLayout, CmmAndUtil.pixelTodp(10, context));
                } else if (value.getchatGugun() == ChatVO.CHAT_DELETED) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    view = inflater.inflate(R.layout.holder_chat_deleted_right, null, false);
                    text = (TextView) view.findViewById(R.id.text);
                    date = (TextView) view.findViewById(R.id.date);
                    textLayout = (LinearLayout) view.findViewById(R.id.textLayout);
                    textBubbleLayout = (LinearLayout) view.findViewById(R.id.textBubbleLayout);
                    setLeftDateLabel(value, prevChat, textLayout, CmmAndUtil.pixelTodp(10, context));
                } else if (value.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_CHAT) {
                    // Text, emoticon and link detection are applied only on first inflation.
                    // Reusing the view keeps the earlier text.
                    if (view == null) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        view = inflater.inflate(R.layout.holder_chat_text_right, null, false);
                        text = (TextView) view.findViewById(R.id.text);
                        textLayout = (LinearLayout) view.findViewById(R.id.textLayout);
                        textBubbleLayout = (LinearLayout) view.findViewById(R.id.textBubbleLayout);
                        if (value.getChatContent().length() > 0) {
                            setTextViewString(node, text, value);
                        } else {
                            textBubbleLayout.setVisibility(View.GONE);
                        }

                        if (value.getChatFontName() != null && value.getChatFontName().startsWith("EMOTICON")) {
                            ImageView textImage = (ImageView) view.findViewById(R.id.emoticonImage);
                            textImage.setVisibility(View.VISIBLE);
                            EmoticonFragment.loadImageViewFromAsset(context, textImage, value.getEmoticonNameFromChatFontName());
                        }
                        date = (TextView) view.findViewById(R.id.date);

                        if (!hasOpenGraph) {
                            checkOpenGraph(node, value);
                        }

                    }

                    setLeftDateLabel(value, prevChat, textLayout, CmmAndUtil.pixelTodp(10, context));


                } else if (value.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_PICTURE) {
                    if (Servers.sharedInstance().isCHEONGSHIM || Servers.sharedInstance().isHanWhaParm) {
                        if (view == null) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            view = inflater.inflate(R.layout.holder_chat_file_right, null, false);
                            tapLayout = (LinearLayout) view.findViewById(R.id.tapLayout);
                            tapLayout.setOnClickListener(tapOpenClickListener);
                            text = (TextView) view.findViewById(R.id.text);
                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                            filename = (TextView) view.findViewById(R.id.filename);
                            filename.setText(value.getChatContentInf().toString());
                            filename.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                            date = (TextView) view.findViewById(R.id.date);
                        }

                        setLeftDateLabel(value, prevChat, tapLayout, CmmAndUtil.pixelTodp(10, context));
                    } else if (value.getThumnailBmp() != null) {
                        if (view == null) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            view = inflater.inflate(R.layout.holder_chat_image_right, null, false);
                            imageView = (ImageView) view.findViewById(R.id.image);
                        }

                        updateImageView(imageView, value.getThumnailBmp());
                        imageView.setOnLongClickListener(imageViewLongClickListener);

                        EventBus.getDefault().post(new ChatViewActivity.Event(ChatViewActivity.REQUEST_SCROLL_TO_BOTTOM, 300));

                        date = (TextView) view.findViewById(R.id.date);

                        setLeftDateLabel(value, prevChat, imageView, CmmAndUtil.pixelTodp(10, context));
                    } else if (isDownloaded(value)) {
                        if (view == null) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            view = inflater.inflate(R.layout.holder_chat_image_right, null, false);
                            imageView = (ImageView) view.findViewById(R.id.image);
                        }

                        Bitmap bm = ImageUtil.getThumnailBitmapForChatFile(context, value.getFileVo().getFlePath());
                        imageView.setImageBitmap(bm);
                        imageView.setOnClickListener(imageViewlickListener);
                        imageView.setOnLongClickListener(imageViewLongClickListener);

                        date = (TextView) view.findViewById(R.id.date);
                        setLeftDateLabel(value, prevChat, imageView, CmmAndUtil.pixelTodp(10, context));
                    } else {
                        if (view == null) {
                            LayoutInflater inflater = LayoutInflater.from(context);
                            view = inflater.inflate(R.layout.holder_chat_file_right, null, false);
                            tapLayout = (LinearLayout) view.findViewById(R.id.tapLayout);
                            tapLayout.setOnClickListener(tapOpenClickListener);
                            text = (TextView) view.findViewById(R.id.text);
                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                            filename = (TextView) view.findViewById(R.id.filename);
                            filename.setText(value.getChatContentInf().toString());

                            filename.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                            date = (TextView) view.findViewById(R.id.date);
                        }
                        // The date field is looked up again even when the view was reused.
                        // setLeftDateLabel below writes to it.
                        date = (TextView) view.findViewById(R.id.date);
                        setLeftDateLabel(value, prevChat, tapLayout, CmmAndUtil.pixelTodp(10, context));
                    }
                    // A failed picture upload shows the retry button, except under the two server
                    // flags, whose picture rows are plain files.
                    if (!Servers.sharedInstance().isCHEONGSHIM && !Servers.sharedInstance().isHanWhaParm
                            && value.getFileTransState() == ChatVO.CHAT_FILE_TRANS_ERROR) {
                        showRetryUploadButton(value);
                    }

                } else if (value.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_MOVIE && value.getThumnailBmp() != null
                        && !Servers.sharedInstance().isCHEONGSHIM && !Servers.sharedInstance().isHanWhaParm) {
                    if (view == null) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        view = inflater.inflate(R.layout.holder_chat_video_right, null, false);
                        imageView = (ImageView) view.findViewById(R.id.image);
                    }

                    updateVideoView(imageView, value.getThumnailBmp());
                    imageView.setOnLongClickListener(imageViewLongClickListener);
                    Button playButton = (Button) view.findViewById(R.id.playButton);
                    playButton.setOnClickListener(videoPlayClickListener);
                    if (value.getFileTransState() == ChatVO.CHAT_FILE_TRANS_ERROR) {
                        playButton.setVisibility(View.GONE);
                        showRetryUploadButton(value);
                    } else {
                        if (isDownloaded(value)) {
                            playButton.setVisibility(View.VISIBLE);
                            hideRetryUploadButton();
                            if (progress_view != null) {
                                progress_view.setVisibility(View.GONE);
                            }
                        } else {
                            playButton.setVisibility(View.VISIBLE);
                        }
                    }
                    EventBus.getDefault().post(new ChatViewActivity.Event(ChatViewActivity.REQUEST_SCROLL_TO_BOTTOM, 300));
                    date = (TextView) view.findViewById(R.id.date);
                    setLeftDateLabel(value, prevChat, imageView, CmmAndUtil.pixelTodp(10, context));
                } else {
                    // For a downloaded own file, the click action follows the transfer state. NONE
                    // or DONE opens the file, ERROR re-sends it, and PREPARE binds
                    // tapCancelClickListener. Any other state leaves the layout's default text and
                    // no click listener.
                    if (isDownloaded(value)) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        view = inflater.inflate(R.layout.holder_chat_file_right, null, false);
                        tapLayout = (LinearLayout) view.findViewById(R.id.tapLayout);
                        text = (TextView) view.findViewById(R.id.text);
                        progress = (TextView) (view.findViewById(R.id.progress));

                        if (value.getFileTransState() == ChatVO.CHAT_FILE_TRANS_NONE ||
                                value.getFileTransState() == ChatVO.CHAT_FILE_TRANS_DONE) {
                            tapLayout.setOnClickListener(tapOpenClickListener);
                            tapLayout.setOnLongClickListener(tapLongClickListener);
                            text.setText(R.string.sen176);
                        } else if (value.getFileTransState() == ChatVO.CHAT_FILE_TRANS_ERROR) {
                            tapLayout.setOnClickListener(tapResendClickListener);
                            text.setText(R.string.lb154);
                        } else if (value.getFileTransState() == ChatVO.CHAT_FILE_TRANS_PREPARE) {
                            tapLayout.setOnClickListener(tapCancelClickListener);
                            text.setText(R.string.sen172);
                            Log.i(TAG, "file " + value.getChatContentInf().toString());
                        }

                        filename = (TextView) view.findViewById(R.id.filename);
                        date = (TextView) view.findViewById(R.id.date);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                        if (filename != null) {
                            filename.setText(value.getChatContentInf().toString());

                            filename.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                        }
                        if (progress != null) {
                            progress.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                        }
                        setLeftDateLabel(value, prevChat, tapLayout, CmmAndUtil.pixelTodp(10, context));
                    } else {

                        // An own file that is not downloaded uses the tap-to-download layout. Null
                        // checks guard filename and progress because the layout may omit them.
                        LayoutInflater inflater = LayoutInflater.from(context);
                        view = inflater.inflate(R.layout.holder_chat_file_tap_right, null, false);
                        tapLayout = (LinearLayout) view.findViewById(R.id.tapLayout);
                        tapLayout.setOnClickListener(tapDownloadlickListener);
                        text = (TextView) view.findViewById(R.id.text);
                        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                        filename = (TextView) view.findViewById(R.id.filename);
                        if (filename != null) {
                            filename.setText(value.getChatContentInf().toString());
                            filename.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                        }
                        progress = (TextView) view.findViewById(R.id.progress);
                        if (progress != null) {
                            progress.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);
                        }
                        date = (TextView) view.findViewById(R.id.date);

                        setLeftDateLabel(value, prevChat, tapLayout, CmmAndUtil.pixelTodp(10, context));
                    }
                }
                // This footer for right-hand rows mirrors the left one. The unread label shows the
                // literal word "offline" for messages flagged offline, ahead of any count.
                time = (TextView) view.findViewById(R.id.time);
                time.setText(value.getChatLocalRecvDate());
                unreadCount = (TextView) view.findViewById(R.id.unreadCount);

                timeLayout = (LinearLayout) view.findViewById(R.id.timeLayout);
                timeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Servers.sharedInstance().isAekyung) {
                            return;
                        }
                        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.GET_CHAT_UNREAD_USERLIST);
                        event.param1 = value.getChatMstVO();
                        event.param2 = value.getChatLineKey();
                        PresentationTask.sharedInstance().sendEvent(event);
                    }
                });
                if (unreadCount != null) {
                    if (Servers.sharedInstance().isHanta) {
                        unreadCount.setVisibility(View.GONE);
                    } else {
                        if (value.getOffline()) {
                            unreadCount.setText("offline");
                        } else {
                            if (value.getChatLineUnreadCount() > 0) {
                                unreadCount.setText(value.getChatLineUnreadCountString());
                            } else {
                                unreadCount.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            }

            // Whatever view ended up in the text field gets copy-on-long-press. It puts the shown
            // text on the clipboard and returns false, so the long click is not reported as
            // consumed.
            if (text != null) {
                text.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipboardManager mClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("text", ((TextView) v).getText());
                        mClipboard.setPrimaryClip(clip);
                        return false;
                    }
                });
            }
            return view;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The checks run in order. A P2P file shows a dialog, and a disabled image transfer does
     * nothing. A missing cross-company receive permission shows a dialog. After that, own failed
     * uploads can be retried, own preparing uploads are cancelled, and everything else opens the
     * photo viewer.
     */
    View.OnClickListener imageViewlickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "== onClick");
            final ChatVO chatVO = (ChatVO) mNode.getValue();
            FileVO fileVo = chatVO.getFileVo();

            if (fileVo != null && fileVo.isP2P()) {
                CmmDialog.showDialog(context, R.string.sen301);
                return;
            }
            if (Config.sharedInstance().disableImageTransfer) {
                return;
            }

            if (LoginUserVO.sharedInstance().getRuleChat2CanTransfer()) {
                BuddyVO buddyVo = ((ChatVO) mNode.getValue()).getBuddyVo();
                if (!LoginUserVO.sharedInstance().hasOtherCompanyFileReceivePermission(buddyVo)) {
                    CmmDialog.showDialog(context, R.string.sen179);
                    return;
                }
            }


            // Only the user's own messages (any sayer kind other than SOMEONE) reach the retry and
            // cancel branches. Pictures from others always open the viewer.
            if (chatVO.getChatSayUserKind() != ChatVO.CHAT_SAYUSER_KIND_SOMEONE && chatVO.getFileTransState() == ChatVO.CHAT_FILE_TRANS_ERROR) {
                // Confirming the dialog hides the retry button and sends SEND_CHAT_FILE again with
                // the same FileVO and message.
                CmmDialog.showDialog(context, context.getString(R.string.sen239), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        hideRetryUploadButton();

                        PresentationTask.Event eventUpload = new PresentationTask.Event(PresentationTask.SEND_CHAT_FILE);
                        eventUpload.param1 = chatVO.getFileVo();
                        eventUpload.param2 = chatVO;
                        PresentationTask.sharedInstance().sendEvent(eventUpload);
                    }
                }, null, 1);
            } else if (chatVO.getChatSayUserKind() != ChatVO.CHAT_SAYUSER_KIND_SOMEONE && chatVO.getFileTransState() == ChatVO.CHAT_FILE_TRANS_PREPARE) {
                // Cancelling hides the circular progress and shows the retry button, so the user
                // can restart the upload from the same row.
                FileTransferTask.sharedInstance().cancelUploadFile(chatVO.getFileVo());

                progress_view = (DonutProgress) view.findViewById(R.id.progress_view);
                if (progress_view != null) {
                    progress_view.setVisibility(View.GONE);
                }

                showRetryUploadButton(chatVO);


            } else {
                ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.LAUNCH_PHOTO_IMAGE);
                event.param1 = chatVO;
                EventBus.getDefault().post(event);
            }


        }

    };

    /**
     * A long press on an image forwards the node to the chat screen's long-click handling.
     * Returning true consumes the event so no click follows.
     */
    View.OnLongClickListener imageViewLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.HANDLE_CHAT_LONGCLICK);
            event.param1 = mNode;
            EventBus.getDefault().post(event);
            return true;
        }

    };

    /**
     * This follows the same gating order as the image listener, but checks the movie transfer
     * flag. It then cancels an own preparing upload, starts a download if the file is missing, or
     * opens the file with an intent.
     */
    View.OnClickListener videoPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Log.i(TAG, "== onClick");

            final ChatVO chatVO = (ChatVO) mNode.getValue();
            FileVO fileVo = chatVO.getFileVo();

            if (fileVo != null && fileVo.isP2P()) {
                CmmDialog.showDialog(context, R.string.sen301);
                return;
            }
            if (Config.sharedInstance().disableMovieTransfer) {
                return;
            }

            if (LoginUserVO.sharedInstance().getRuleChat2CanTransfer()) {
                BuddyVO buddyVo = ((ChatVO) mNode.getValue()).getBuddyVo();
                if (!LoginUserVO.sharedInstance().hasOtherCompanyFileReceivePermission(buddyVo)) {
                    CmmDialog.showDialog(context, R.string.sen179);
                    return;
                }
            }
            if (chatVO.getChatSayUserKind() != ChatVO.CHAT_SAYUSER_KIND_SOMEONE && chatVO.getFileTransState() == ChatVO.CHAT_FILE_TRANS_PREPARE) {
                FileTransferTask.sharedInstance().cancelUploadFile(chatVO.getFileVo());
                progress_view = (DonutProgress) view.findViewById(R.id.progress_view);
                if (progress_view != null) {
                    progress_view.setVisibility(View.GONE);
                }
                showRetryUploadButton(chatVO);
            } else if (!isDownloaded(chatVO)) {
                // While downloading, the play button is swapped for the circular progress.
                // updateProgress then fills it, because progress_view now takes priority there.
                Button playButton = (Button) view.findViewById(R.id.playButton);
                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
                progress_view = (DonutProgress) view.findViewById(R.id.progress_view);
                if (progress_view != null) {
                    progress_view.setVisibility(View.VISIBLE);
                }

                FileTransferTask.Event event = new FileTransferTask.Event(FileTransferTask.REQUEST_FILE_DOWNLOAD);
                event.param1 = mNode;
                event.chatVO = (ChatVO) mNode.getValue();
                event.fileVO = ((ChatVO) mNode.getValue()).getFileVo();
                // sendEvent returning false means FileTransferTask did not accept the download.
                // The user sees the sen086 toast, and the play button stays hidden.
                if (!FileTransferTask.sharedInstance().sendEvent(event)) {
                    Toast.makeText(context, context.getString(R.string.sen086), Toast.LENGTH_SHORT).show();
                }
            } else {
                context.startActivity(FileUtil.getFileIntent(context, fileVo));
            }
        }
    };

    /**
     * The checks run in order. A company mobile-file rule shows a dialog, as does a blocked file
     * kind 1 or 2 under the movie or document transfer flags. A P2P file, and a missing
     * cross-company permission, each show a dialog too. Only then is the download confirmed. The
     * isNST and isONEST flags swap in the sen303 message.
     */
    View.OnClickListener tapDownloadlickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final FileVO fileVo = ((ChatVO) mNode.getValue()).getFileVo();
            if (LoginUserVO.sharedInstance().getRuleComp36MobileFile()) {
                if (Servers.sharedInstance().isNST || Servers.sharedInstance().isONEST) {
                    CmmDialog.showDialog(context, R.string.sen303);
                } else {
                    CmmDialog.showDialog(context, R.string.sen309);
                }
                return;
            }

            if (Config.sharedInstance().disableMovieTransfer && fileVo.getChatFileKind() == 1) {
                // 제한된 타입의 파일 다운로드 불가능
                if (Servers.sharedInstance().isNST || Servers.sharedInstance().isONEST) {
                    CmmDialog.showDialog(context, R.string.sen303);
                } else {
                    CmmDialog.showDialog(context, R.string.sen302);
                }
                return;
            }

            if (Config.sharedInstance().disableDocumentTransfer && fileVo.getChatFileKind() == 2) {
                // 제한된 타입의 파일 다운로드 불가능
                if (Servers.sharedInstance().isNST || Servers.sharedInstance().isONEST) {
                    CmmDialog.showDialog(context, R.string.sen303);
                } else {
                    CmmDialog.showDialog(context, R.string.sen302);
                }

                return;
            }
            if (fileVo != null && fileVo.isP2P()) {
                CmmDialog.showDialog(context, R.string.sen301);
                return;
            }

            if (LoginUserVO.sharedInstance().getRuleChat2CanTransfer()) {
                BuddyVO buddyVo = ((ChatVO) mNode.getValue()).getBuddyVo();
                if (!LoginUserVO.sharedInstance().hasOtherCompanyFileReceivePermission(buddyVo)) {
                    CmmDialog.showDialog(context, R.string.sen179);
                    return;
                }
            }

            // The confirmation dialog shows the file name and its formatted size on separate
            // lines.
            String filename = fileVo.getFileName();
            String filesize = CmmStringUtil.getFileSizeFormat(fileVo.getFileSize());
            String message = filename + "\n" + filesize;
            downloadingDialog = CmmDialog.showDownloadDialog(context, R.string.lb088, message, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // The dialog reference is cleared before the download is requested. Later
                    // percentages therefore go to the row's progress views, not to this dialog.
                    downloadingDialog = null;

                    FileTransferTask.Event event = new FileTransferTask.Event(FileTransferTask.REQUEST_FILE_DOWNLOAD);
                    event.param1 = mNode;
                    event.chatVO = (ChatVO) mNode.getValue();
                    event.fileVO = ((ChatVO) mNode.getValue()).getFileVo();
                    if (!FileTransferTask.sharedInstance().sendEvent(event)) {
                        Toast.makeText(context, context.getString(R.string.sen086), Toast.LENGTH_SHORT).show();
                    }
                }
            }, null, 1);

        }
    };

    /**
     * Opening is blocked by the company mobile-file rule. Under either server flag, a
     * server-specific opener is used. Otherwise the file intent is started only if some activity
     * resolves it, and sen344 is shown if none does.
     */
    View.OnClickListener tapOpenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                FileVO fileVo = ((ChatVO) mNode.getValue()).getFileVo();
                if (LoginUserVO.sharedInstance().getRuleComp36MobileFile()) {
                    CmmDialog.showDialog(context, R.string.sen179);
                    return;
                }

                if (Servers.sharedInstance().isCHEONGSHIM) {
                    CmmAndUtil.doFileOpenCheungshim(context, fileVo, LoginUserVO.sharedInstance().loginID);
                } else if (Servers.sharedInstance().isHanWhaParm) {
                    CmmAndUtil.doFileOpenHanWhaParm(context, fileVo, LoginUserVO.sharedInstance().loginID);
                } else {
                    if (FileUtil.getFileIntent(context, fileVo).resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(FileUtil.getFileIntent(context, fileVo));
                    } else {
                        CmmDialog.showDialog(context, R.string.sen344);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(context, R.string.sen088, Toast.LENGTH_SHORT).show();
            }
            return;
        }
    };


    /**
     * This matches the image long press. It forwards the node for the chat screen's menu and
     * consumes the event.
     */
    View.OnLongClickListener tapLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.HANDLE_CHAT_LONGCLICK);
            event.param1 = mNode;
            EventBus.getDefault().post(event);
            return true;
        }
    };

    View.OnClickListener tapCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * This is bound for own files in the ERROR state. It immediately shows the sen172 status, then
     * sends SEND_CHAT_FILE again with the same FileVO and message.
     */
    View.OnClickListener tapResendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                text.setText(R.string.sen172);

                ChatVO chatVO = (ChatVO) mNode.getValue();
                PresentationTask.Event eventUpload = new PresentationTask.Event(PresentationTask.SEND_CHAT_FILE);
                eventUpload.param1 = chatVO.getFileVo();
                eventUpload.param2 = chatVO;
                PresentationTask.sharedInstance().sendEvent(eventUpload);

            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    };

    /**
     * The retry button exists only in some layouts, so nothing happens when it is absent. Its
     * click hides the button before re-sending, which keeps a second tap from queuing another
     * upload.
     */
    void showRetryUploadButton(final ChatVO chatVO) {
        final Button retryButton = (Button) view.findViewById(R.id.retryButton);

        if (retryButton != null) {
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    retryButton.setVisibility(View.GONE);
                    PresentationTask.Event eventUpload = new PresentationTask.Event(PresentationTask.SEND_CHAT_FILE);
                    eventUpload.param1 = chatVO.getFileVo();
                    eventUpload.param2 = chatVO;
                    PresentationTask.sharedInstance().sendEvent(eventUpload);
                }
            });
        }
    }

    /**
     * This requires createNodeView to have set view. Layouts without a retry button are left
     * unchanged.
     */
    public void hideRetryUploadButton() {
        Button retryButton = (Button) view.findViewById(R.id.retryButton);
        if (retryButton != null) {
            retryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Each touch-down starts a new Timer thread that fires once after 1000 ms. It posts
     * HANDLE_CHAT_LONGCLICK from that thread, clears longPressTimer and ends the timer. The
     * cleared field is how onTouchCancelTextView learns the long press already happened.
     */
    private void onTouchDownTextView(final TreeNode node) {
        final Timer timer = new Timer();
        longPressTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.HANDLE_CHAT_LONGCLICK);
                event.param1 = node;
                EventBus.getDefault().post(event);
                longPressTimer = null;
                timer.cancel();
            }
        }, 1000);
    }

    /**
     * This returns false if the timer was still pending. The timer is cancelled, and the touch is
     * not consumed, so normal click and link handling continue. It returns true if the timer
     * already fired, which consumes the release so no click follows the long-press menu.
     */
    private boolean onTouchCancelTextView(final TreeNode node) {
        isPressed = false;

        if (longPressTimer != null) {
            longPressTimer.cancel();
            longPressTimer = null;
            Log.i(TAG, "onTouchCancelTextView : return false");
            return false;
        } else {
            Log.i(TAG, "onTouchCancelTextView : return true");
            return true;
        }
    }

    /**
     * The chat screen can call this when read receipts change. A count that drops to zero hides
     * the label, and the label is never made visible again here.
     */
    public void updateUnreadCountLabel(ChatVO chatVO) {
        if (unreadCount != null) {
            if (Servers.sharedInstance().isHanta) {
                unreadCount.setVisibility(View.GONE);
            } else {
                if (chatVO.getChatLineUnreadCount() > 0) {
                    unreadCount.setText(chatVO.getChatLineUnreadCountString());
                } else {
                    unreadCount.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Percentages go to the first target present: the download dialog, then the circular view,
     * then the percent label, and last the status text. For example, 42 gives "42 %" in the label,
     * or the sen171 string followed by " 42 %" in the text.
     */
    public void updateProgress(FileVO fileVO, int percentage) {
        if (downloadingDialog != null) {
            downloadingDialog.setProgress(percentage);
        } else if (progress_view != null) {
            progress_view.setProgress(percentage);
        } else {
            if (progress != null) {
                progress.setText(String.format("%d %%", percentage));
            } else {
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(String.format("%s %d %%", context.getString(R.string.sen171), percentage));
            }

        }
    }

    /**
     * Pictures and videos use the circular view, which hides itself at exactly 100. Other files
     * write the dialog or percent text. At 100 they switch the status to sen173 and rebind the tap
     * area to open the file.
     */
    public void updateUploadProgress(ChatVO chatVO, int percentage) {
        Log.i(TAG, "updateUploadProgress " + percentage);
        if (chatVO.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_PICTURE || chatVO.getChatContentKind() == ChatVO.CHAT_CONTENT_KIND_MOVIE) {
            progress_view = (DonutProgress) view.findViewById(R.id.progress_view);
            if (progress_view != null) {
                if (percentage == 100) {
                    progress_view.setVisibility(View.GONE);
                } else {
                    progress_view.setVisibility(View.VISIBLE);
                    progress_view.setProgress(percentage);
                }
            }
        } else {

            progress = (TextView) view.findViewById(R.id.progress);
            if (downloadingDialog != null) {
                downloadingDialog.setProgress(percentage);
            } else if (progress != null) {
                progress.setText(String.format("%d %%", percentage));
                if (percentage == 100) {
                    TextView text = (TextView) view.findViewById(R.id.text);
                    if (text != null) {
                        text.setText(context.getString(R.string.sen173));
                    }
                    if (tapLayout != null) {
                        tapLayout.setOnClickListener(tapOpenClickListener);
                    }
                }
            } else {
                TextView text = (TextView) view.findViewById(R.id.text);
                if (percentage == 100) {
                    if (text != null) {
                        text.setText(context.getString(R.string.sen173));
                    }
                    if (tapLayout != null) {
                        tapLayout.setOnClickListener(tapOpenClickListener);
                    }
                } else {
                    // Below 100, with no percent label, the status reads as the sen172 string
                    // followed by the number. For example, 7 gives the string followed by " 7 %".
                    text.setText(String.format("%s %d %%", context.getString(R.string.sen172), percentage));
                }
            }
        }

    }

    /**
     * Dismissing and clearing the dialog makes later progress updates fall back to the row's own
     * views.
     */
    public void dismissDownloadDialog() {
        if (downloadingDialog != null) {
            downloadingDialog.dismiss();
            downloadingDialog = null;
        }
    }

    /**
     * When the previous message falls on the same local day, the date label is hidden (INVISIBLE
     * keeps its space) and the label gets top margin dpValue. Otherwise the date shows as a
     * weekday string. The label's parent must be a RelativeLayout, or the cast throws into
     * createNodeView's catch.
     */
    private void setLeftDateLabel(ChatVO chatVO, ChatVO prevChatVO, View label, int dpValue) {
        if (prevChatVO != null && prevChatVO.getChatDayofLocalDate().equals(chatVO.getChatDayofLocalDate())) {
            date.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) label.getLayoutParams();
            params.topMargin = dpValue;
            label.setLayoutParams(params);
        } else {
            date.setText(DateUtil.getStringWeekDayFromDate(chatVO.getChatDayofLocalDate()));
        }
    }

    /**
     * This works like setLeftDateLabel, but the same-day margin is always 15 units converted by
     * CmmAndUtil.pixelTodp, which is used for system notices.
     */
    private void setSystemDateLabel(ChatVO chatVO, ChatVO prevChatVO, View label) {
        if (prevChatVO != null && prevChatVO.getChatDayofLocalDate().equals(chatVO.getChatDayofLocalDate())) {
            date.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) label.getLayoutParams();
            params.topMargin = CmmAndUtil.pixelTodp(15, context);
            label.setLayoutParams(params);
        } else {
            date.setText(DateUtil.getStringWeekDayFromDate(chatVO.getChatDayofLocalDate()));
        }
    }

    /**
     * This is true only when the previous message is a normal message from the same say id. For
     * example, a message after a member insert notice from the same person still shows its name
     * and avatar.
     */
    private boolean isEqualSayId(ChatVO chatVO, ChatVO prevChatVO) {
        if (prevChatVO != null && prevChatVO.getchatGugun() == ChatVO.CHAT_SEND_NORMAL && prevChatVO.getChatSayId().equals(chatVO.getChatSayId())) {

            return true;

        }
        return false;
    }

    /**
     * This reads the download flag from the message's FileVO, so every caller assumes the message
     * carries one.
     */
    private boolean isDownloaded(ChatVO chatVO) {
        return chatVO.getFileVo().getIsDownDone();
    }

    /**
     * The message text is scanned for URLs, and REQUEST_OPENGRAPH is posted for the first URL that
     * has a host. The event's list holds only that URL's full form. The result always comes back
     * true, and detection failures are only logged.
     */
    private boolean checkOpenGraph(final TreeNode node, final ChatVO chatVO) {
        try {
            String _url = chatVO.getChatContent();
            UrlDetector parser = new UrlDetector(_url, UrlDetectorOptions.Default);
            List<Url> found = parser.detect();

            for (Url url : found) {
                String host = url.getHost();
                if (host != null) {
                    if (!host.startsWith("http") && !host.startsWith("https")) {
                        host = "http://" + url.getHost();
                    } else {
                        host = url.getHost();
                    }

                    ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.REQUEST_OPENGRAPH);
                    event.param1 = node;
                    event.param2 = chatVO;

                    ArrayList<String> urls = new ArrayList<String>();
                    urls.add(url.getFullUrl());
                    event.list = urls;
                    EventBus.getDefault().post(event);

                    return true;
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return true;
    }


    /**
     * The preview block is shown only if the layout has one, and a tap opens requestUrl in a
     * WebFragment. Null arguments leave their views as inflated. hasOpenGraph is set even when the
     * layout has no preview, and any exception is silently dropped.
     */
    public void updateOpenGraphResult(final String title, final String photoUrl, final String description, final String requestUrl) {
        try {
            LinearLayout opengraphLayout = (LinearLayout) view.findViewById(R.id.opengraphLayout);
            if (opengraphLayout != null) {

                opengraphLayout.setVisibility(View.VISIBLE);
                opengraphLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        WebFragment fragment = new WebFragment();
                        fragment.requestUrl = requestUrl;

                        ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.SHOW_FRAGMENT);
                        event.param1 = fragment;
                        EventBus.getDefault().post(event);
                    }
                });

            }
            ImageView imageView = (ImageView) view.findViewById(R.id.opengraphImage);
            if (photoUrl != null) {
                // The preview image is fetched at 240 by 120 dp and center-cropped. It uses the
                // same time-bucket signature as the avatars, so it refreshes once per cache
                // period.
                Glide.with(context)
                        .load(photoUrl)
                        .override(CmmAndUtil.dpToPx(240, context.getResources()),
                                CmmAndUtil.dpToPx(120, context.getResources()))
                        .centerCrop()
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                        .into(imageView);
            }
            if (title != null) {
                TextView titleTextView = (TextView) view.findViewById(R.id.opengraphTitle);
                titleTextView.setText(title);
            }
            if (description != null) {
                TextView descriptionTextView = (TextView) view.findViewById(R.id.opengraphDescription);
                descriptionTextView.setText(description);
            }
            if (requestUrl != null) {
                TextView urlTextView = (TextView) view.findViewById(R.id.opengraphUrl);
                urlTextView.setText(requestUrl);
            }

            hasOpenGraph = true;

        } catch (Exception exception) {
        }
    }

    /**
     * A landscape bitmap gets a width of 210 dp and a proportional height. A portrait or square
     * one gets a height of 270 dp and a proportional width. For example, at 2 px per dp, 800x400
     * becomes 420x210 px and 300x600 becomes 270x540 px. FIT_XY then stretches the bitmap to this
     * same ratio.
     */
    private void updateImageView(ImageView view, Bitmap imageBitmap) {

        float imgSizeX = imageBitmap.getWidth();
        float imgSizeY = imageBitmap.getHeight();
        int nchangeX = 0;
        float nchangeY = 0;

        if (imgSizeX > imgSizeY) {
            nchangeX = Util.dpToPx(210, context.getResources());
            float sizeRatio = (imgSizeY / imgSizeX);
            nchangeY = (nchangeX * sizeRatio);
        } else {
            nchangeY = Util.dpToPx(270, context.getResources());
            float sizeRatio = (imgSizeX / imgSizeY);
            nchangeX = (int) (nchangeY * sizeRatio);
        }
        int finalY = (int) nchangeY;
        view.setImageBitmap(imageBitmap);
        view.setAdjustViewBounds(true);
        view.getLayoutParams().width = nchangeX;
        view.getLayoutParams().height = finalY;
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setOnClickListener(imageViewlickListener);
    }

    /**
     * Video thumbnails are always 210 by 140 dp, whatever the bitmap's shape. CENTER_CROP trims
     * the overflow instead of distorting it, inside the video bubble background.
     */
    private void updateVideoView(ImageView view, Bitmap imageBitmap) {
        int nchangeX = 0;
        float nchangeY = 0;

        nchangeX = Util.dpToPx(210, context.getResources());
        nchangeY = Util.dpToPx(140, context.getResources());

        int finalY = (int) nchangeY;
        view.setImageBitmap(imageBitmap);
        view.setAdjustViewBounds(true);
        view.getLayoutParams().width = nchangeX;
        view.getLayoutParams().height = finalY;
        view.setBackgroundResource(R.drawable.chat_video_bubble);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * This decodes a chat file thumbnail from the path in params[0] off the UI thread. A failed
     * decode yields null, and onPostExecute then sets a null bitmap on the imageView field.
     */
    public class ImageDecodeTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... params) {
            String fullpath = params[0];
            Bitmap bitmap = null;
            try {
                bitmap = ImageUtil.getThumnailBitmapForChatFile(context, fullpath);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
                EventBus.getDefault().post(new ChatViewActivity.Event(ChatViewActivity.REQUEST_SCROLL_TO_BOTTOM, 300));
            }
        }
    }

    /**
     * The content passes through EmojiString.toHtml, and carriage returns become <br/> tags before
     * Html.fromHtml parses it. CmmImageGetter supplies drawables for any image tags in the result.
     */
    private void setTextViewString(final TreeNode node, final TextView postTextView, ChatVO chatVO) {
        postTextView.setText(Html.fromHtml(EmojiString.toHtml(chatVO.getChatContent()).replace("\r", "<br/>"), CmmImageGetter.getInstanace(), null));
        postTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Config.sharedInstance().chatFontSize);

        // The listener is attached to the text field, not to postTextView. ACTION_DOWN starts the
        // long-press timer but returns false, so the view still receives the gesture. Release or
        // cancel returns whatever onTouchCancelTextView decides.
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        onTouchDownTextView(node);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        return onTouchCancelTextView(node);
                    }
                }
                return false;
            }
        });

        // getLineCount is only meaningful after layout. An unlaid view defers the check with post
        // to a later UI-thread turn instead of reading zero lines now.
        if (ViewCompat.isLaidOut(postTextView)) {
            checkLimitLineCount(postTextView);
        } else {
            postTextView.post(new Runnable() {
                @Override
                public void run() {
                    checkLimitLineCount(postTextView);
                }
            });
        }

    }

    /**
     * More than 10 lines clamps the text to 10 and shows the view-all button, truncation marker
     * and divider. Exactly 10 lines shows everything. The three views must exist in the layout.
     * Tapping view-all hides the keyboard first, then shows the full message in
     * ChatLongTextViewFragment.
     */
    private void checkLimitLineCount(TextView postTextView) {
        Button viewall = (Button) view.findViewById(R.id.viewall);
        TextView textTruncate = (TextView) view.findViewById(R.id.text_truncate);
        LinearLayout viewallLine = (LinearLayout) view.findViewById(R.id.viewall_line);

        if (postTextView.getLineCount() > 10) { //TEXT 가 10줄 넘으면 10줄 까지만 표시
            postTextView.setMaxLines(10);
            viewall.setVisibility(View.VISIBLE);
            textTruncate.setVisibility(View.VISIBLE);
            viewallLine.setVisibility(View.VISIBLE);

            viewall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ChatViewActivity.Event(ChatViewActivity.HIDE_KEYBOARD));

                    ChatLongTextViewFragment fragment = new ChatLongTextViewFragment();
                    fragment.chatVO = ((ChatVO) mNode.getValue());
                    ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.SHOW_FRAGMENT);
                    event.param1 = fragment;
                    EventBus.getDefault().post(event);
                }
            });
        } else {
            viewall.setVisibility(View.GONE);
            textTruncate.setVisibility(View.GONE);
            viewallLine.setVisibility(View.GONE);
        }
    }
}
