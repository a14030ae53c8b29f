/*
 * Builds and rebinds the row view for one chat room node in a tree list, showing avatar, room
 * name, last subject, last time, member count, state icons and a radio button tied to the node's
 * selection. createNodeView inflates the layout once, caches its widgets in fields and then
 * rebinds them on every call. Rooms with several members get a composite avatar: one Glide load
 * per other member goes into a MixBitmapTarget, which draws its tile into the shared 200x200
 * drawBitmap, applies the mask and sets the result on userImage. bindGeneration is bumped on each
 * bind, and targets drop results from an earlier bind so a recycled row never shows another room's
 * tiles. The toggle methods keep mNode's selected flag and the radio button in step.
 */
package com.renvovan.messenger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.ChatRoomManager;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmImageGetter;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.EmojiString;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.unnamed.b.atv.model.TreeNode;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.MaskTransformation;

import net.steamcrafted.materialiconlib.MaterialIconView;

public class ShareChatListHolder extends TreeNode.BaseNodeViewHolder<ChatMstVO> {
    private TextView name;
    private TextView detail;
    private LinearLayout rightLayout;
    private ImageView userImage;
    /**
     * Cached row view; it is inflated only on the first createNodeView call and reused afterwards.
     */
    private View view = null;
    private RadioButton nodeSelector;
    private MaterialIconView notificationOff;
    private MaterialIconView freezeOn;
    private TextView notReadCount;
    private TextView groupCount;
    private TextView tvRecvTime;

    private Bitmap defaultBitmap;

    /**
     * Slot index handed to the next composite target; it is reset to 0 on every multi-member bind.
     */
    private int countBuddy = 0;
    /**
     * Counts binds; each MixBitmapTarget records the value current when it was created and
     * compares it on delivery.
     */
    private int bindGeneration = 0;
    /**
     * Composite avatar; every tile and the mask use this 200x200 coordinate space.
     */
    private final Bitmap drawBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
    private final Canvas drawCanvas = new Canvas(drawBitmap);
    private final Paint drawPaint = new Paint();

    /**
     * Decoded lazily on the first multi-member bind and kept for later binds.
     */
    private Bitmap maskBitmap;

    public ShareChatListHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, ChatMstVO value) {

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.holder_share_chat_list, null, false);
            rightLayout = (LinearLayout) view.findViewById(R.id.rightLayout);
            userImage = (ImageView) view.findViewById(R.id.userImage);
            name = (TextView) view.findViewById(R.id.name);
            detail = (TextView) view.findViewById(R.id.detail);
            nodeSelector = (RadioButton) view.findViewById(R.id.node_selector);
            tvRecvTime = (TextView) view.findViewById(R.id.tvRecvTime);
            notReadCount = (TextView) view.findViewById(R.id.notReadCount);
            notificationOff = (MaterialIconView) view.findViewById(R.id.notificationOff);
            freezeOn = (MaterialIconView) view.findViewById(R.id.freezeOn);
            groupCount = (TextView) view.findViewById(R.id.groupCount);
        }

        // Bumped before any load starts, so targets created during the previous bind now see a
        // different generation and ignore their results.
        bindGeneration++;

        // The freeze icon is shown only when the chat state is "R".
        if (value.getChatState().equals("R")) {
            freezeOn.setVisibility(View.VISIBLE);
        } else {
            freezeOn.setVisibility(View.GONE);
        }

        // The notification-off icon is shown when push is disabled for this room key.
        if (ChatRoomManager.isEnabledChatRoomPush(value.getChatRoomKey())) {
            notificationOff.setVisibility(View.GONE);
        } else {
            notificationOff.setVisibility(View.VISIBLE);
        }

        // Replaced on every bind so the radio button writes to the node currently bound, not to an
        // earlier one.
        nodeSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                node.setSelected(b);
            }
        });

        try {

            ArrayList<BuddyVO> tempBuddyList = value.getChatBuddyList();
            // Passed as maxCount to every composite target. It matches the number of loads when
            // the login user's entry is in the list, because the loop skips that entry; e.g. 4
            // entries including the login user give 3 loads with indices 0..2 and maxCount 3.
            int buddyCount = tempBuddyList.size() - 1;

            // Room type 4 uses a fixed drawable instead of member pictures.
            if(value.getChatRoomType() == 4){
                userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.chat_noti_profile));
            } else if (tempBuddyList.size() <= 0) {
                //title chat "나" 인경우. 채팅방에 나혼자
                Glide.with(context).load((String) null)
                        .bitmapTransform(new MaskTransformation(context, R.drawable.mask))
                        .placeholder(R.drawable.ic_contact_picture_square)
                        .fallback(R.drawable.ic_contact_picture_square)
                        .error(R.drawable.ic_contact_picture_square)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                        .into(userImage);
            } else if (tempBuddyList.size() == 1) {
                //일반적인 경우
                String url = tempBuddyList.get(0).getUserImageUrl();
                // The signature is the current time divided by Config.GLIDE_CACHE_TIME, so the
                // cache key changes once per window and a cached picture is reloaded after that
                // window.
                Glide.with(context).load(url)
                        .bitmapTransform(new MaskTransformation(context, R.drawable.mask))
                        .placeholder(R.drawable.ic_contact_picture_square)
                        .fallback(R.drawable.ic_contact_picture_square)
                        .error(R.drawable.ic_contact_picture_square)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                        .into(userImage);
                //composite
            } else {
                // The composite is cleared to transparent so tiles from a room shown earlier in
                // this row do not remain, and the paint is set to DST_IN so drawing the mask keeps
                // composite pixels only where the mask is opaque.
                countBuddy = 0;
                drawBitmap.eraseColor(Color.TRANSPARENT);
                drawPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

                if (maskBitmap == null) {
                    maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mask);
                }

                for (BuddyVO buddyVO : tempBuddyList) {
                    // The login user's own entry is skipped; countBuddy advances only for loaded
                    // members, so slot indices stay contiguous from 0.
                    if (buddyVO.equalsId(LoginUserVO.sharedInstance().getUserId()) == false) {
                        String url = buddyVO.getUserImageUrl();
                        MixBitmapTarget imageTarget = new MixBitmapTarget(buddyCount, countBuddy);

                        // No MaskTransformation here, because the mask is applied once to the
                        // whole composite instead of to each tile.
                        Glide.with(context).load(url)
                                .placeholder(R.drawable.ic_contact_picture_square)
                                .fallback(R.drawable.ic_contact_picture_square)
                                .error(R.drawable.ic_contact_picture_square)
                                .signature(new StringSignature(String.valueOf(System.currentTimeMillis() / Config.GLIDE_CACHE_TIME)))
                                .into((com.bumptech.glide.request.target.Target) imageTarget);
                        countBuddy++;
                    }
                }
            }
        } catch (IllegalArgumentException iae) {
            // The exception is printed and binding continues, so name, subject and time are still
            // filled in.
            iae.printStackTrace();
        }

        if(value.getChatRoomType() == 4) {
            name.setText(value.getEntryUserNames());
        } else {
            value.getDestNameForChat(LoginUserVO.sharedInstance().getUserId());

            // The prefix is 22 characters and a separator follows it, so substring(23) leaves only the title, as the room screen reads it.
            if (value.getEntryUserNames().startsWith("UCWARE_CHAT_ROOM_TITLE")) {
                String userName = value.getEntryUserNames().substring(23);

                name.setText(userName);
            } else if (value.isOnlyMyChatRoom(LoginUserVO.sharedInstance().getUserId())) {
                // A room containing only the login user is titled with the login user's own name.
                name.setText(LoginUserVO.sharedInstance().getUserName());
            } else if (value.getEntryUserNames() == null || value.getEntryUserNames().length() <= 0) {
                // With no entry names, the row shows "No user-" followed by the entry user ids.
                String noUser = String.format("No user-%s", value.getEntryUserIds());
                name.setText(noUser);
            } else {
                name.setText(value.getEntryUserNames());
            }
        }
        
        if (value.getChatLineType() > 0) {
            String subject = "";
            // Line type 11 and the listed subject codes are replaced with string resources; any
            // other subject code is shown as is.
            if (value.getChatLineType() == 11) {
                subject = context.getString(R.string.sen330);
            } else {
                if (value.getChatSubject().equals("91774")) {
                    subject = view.getContext().getString(R.string.sip91774);
                } else if (value.getChatSubject().equals("91775")) {
                    subject = view.getContext().getString(R.string.sip91775);
                } else if (value.getChatSubject().equals("91776")) {
                    subject = view.getContext().getString(R.string.sip91776);
                } else if (value.getChatSubject().equals("91777")) {
                    subject = view.getContext().getString(R.string.sip91777);
                } else if (value.getChatSubject().equals("91780")) {
                    subject = view.getContext().getString(R.string.sip91780);
                } else {
                    subject = value.getChatSubject();
                }
            }
            detail.setText(subject);
        } else {        
            // Regular subjects are converted to HTML by EmojiString and rendered with
            // CmmImageGetter supplying inline images; if parsing throws, detail keeps the text
            // from the previous bind.
            String uriString = EmojiString.toHtml(value.getChatSubject());

            try {
                detail.setText(Html.fromHtml(uriString, CmmImageGetter.getInstanace(), null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The time is set when the local last date is non-empty and cleared otherwise.
        if (value.getChatLocalLastDate() != null && !value.getChatLocalLastDate().isEmpty()) {
            // The displayed time is the GMT last date converted by DateUtil.
            tvRecvTime.setText(DateUtil.gmtToLocal14WithLine(value.getChatGmtLastDate()));
        } else {
            tvRecvTime.setText("");
        }


        // group chat room types
        if (value.getChatRoomType() == 2 ||
                value.getChatRoomType() == 3) {
            if (value.getChatBuddyListSize() > 0) {
                groupCount.setVisibility(View.VISIBLE);
                groupCount.setText(String.format("%d", value.getChatBuddyListSize()));
            } else {
                groupCount.setVisibility(View.GONE);
                groupCount.setText("");
            }
        } else {
            groupCount.setVisibility(View.GONE);
            groupCount.setText("");
        }

        // The listener is already installed here, so it fires with the node's own value and leaves
        // the node's selection unchanged.
        nodeSelector.setChecked(node.isSelected());
        return view;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        // nodeSelector stays null until createNodeView has run, so calls made earlier do nothing.
        if (nodeSelector != null) {
            nodeSelector.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
            nodeSelector.setChecked(mNode.isSelected());

            // rightLayout's parent must be a RelativeLayout for this cast; edit mode sets a right
            // margin of 30 converted by CmmAndUtil.pixelTodp, and leaving edit mode resets it to
            // 0.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rightLayout.getLayoutParams();
            if (editModeEnabled) {
                param.rightMargin = CmmAndUtil.pixelTodp(30, context);
            } else {
                param.rightMargin = 0;
            }
            rightLayout.setLayoutParams(param);
        }
    }

    /**
     * A null listener is ignored and the current one stays; a non-null one replaces the bind-time
     * listener, so the node no longer follows the radio button until the next createNodeView.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (listener != null) {
            nodeSelector.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * The node is updated first; setChecked may then fire the bind-time listener, which writes the
     * same value back.
     */
    public void toggleSelector(boolean choose) {
        mNode.setSelected(choose);
        if (nodeSelector != null) {
            nodeSelector.setChecked(choose);
        }
    }

    /**
     * Flips the node's selection and copies the new value onto the radio button.
     */
    public void toggleSelector() {
        mNode.setSelected(!mNode.isSelected());
        if (nodeSelector != null) {
            nodeSelector.setChecked(mNode.isSelected());
        }
    }

    /**
     * true hides the notification-off icon and false shows it.
     */
    public void toggleNotificationOff(boolean notiOn) {
        if (notiOn == true) {
            notificationOff.setVisibility(View.GONE);
        } else {
            notificationOff.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws one member tile into its slot, laid out by maxCount: up to 1 fills the whole square, 2
     * splits it into left and right halves, 3 puts two quarter tiles on the left with a half on
     * the right, and 4 or more uses a 2x2 grid. The mask is reapplied after each tile, so
     * userImage shows the partial composite as each load arrives. Half-width slots take the middle
     * half of the source width, e.g. a 100x100 picture is cropped to (25,0,75,100) and stretched
     * into 100x200.
     */
    private void drawUserImageBitmap(Bitmap bitmap, int index, int maxCount) {

        if (drawCanvas == null || drawBitmap == null || drawPaint == null) {
            return;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (maxCount <= 1) {
            drawCanvas.drawBitmap(bitmap,
                    new Rect(0, 0, bitmapWidth, bitmapHeight),
                    new Rect(0, 0, 200, 200), null);
            drawUserMaskBitmap();

        } else if (maxCount == 2) {
            switch (index) {
                case 0:
                    drawCanvas.drawBitmap(bitmap,
                            new Rect(bitmapWidth / 4, 0, (bitmapWidth * 3) / 4, bitmapHeight),
                            new Rect(0, 0, 100, 200), null);
                    break;

                case 1:
                    drawCanvas.drawBitmap(bitmap,
                            new Rect(bitmapWidth / 4, 0, (bitmapWidth * 3) / 4, bitmapHeight),
                            new Rect(100, 0, 200, 200), null);
                    break;

                default:
                    break;
            }
            drawUserMaskBitmap();

        } else if (maxCount == 3) {
            switch (index) {
                case 0:
                    drawCanvas.drawBitmap(bitmap, null, new Rect(0, 0, 100, 100), null);
                    break;

                case 1:
                    drawCanvas.drawBitmap(bitmap, null, new Rect(0, 100, 100, 200), null);
                    break;

                case 2:
                    drawCanvas.drawBitmap(bitmap,
                            new Rect(bitmapWidth / 4, 0, (bitmapWidth * 3) / 4, bitmapHeight),
                            new Rect(100, 0, 200, 200), null);
                    break;

                default:
                    break;
            }
            drawUserMaskBitmap();

        } else {
            switch (index) {
                case 0:
                    drawCanvas.drawBitmap(bitmap, null, new Rect(0, 0, 100, 100), null);
                    break;

                case 1:
                    drawCanvas.drawBitmap(bitmap, null, new Rect(100, 0, 200, 100), null);
                    break;

                case 2:
                    drawCanvas.drawBitmap(bitmap, null, new Rect(0, 100, 100, 200), null);
                    break;

                case 3:
                    drawCanvas.drawBitmap(bitmap, null, new Rect(100, 100, 200, 200), null);
                    break;

                default:
                    break;
            }

            // Indices of 4 or more have no slot, so they neither draw nor re-mask.
            if (index < 4) {
                drawUserMaskBitmap();
            }
        }
    }

    /**
     * Draws the mask over the whole composite with the DST_IN paint and then shows the composite;
     * nothing is shown while the mask is missing.
     */
    private void drawUserMaskBitmap() {
        if (maskBitmap != null) {
            drawCanvas.drawBitmap(
                    maskBitmap,
                    null,
                    new Rect(0, 0, 200, 200),
                    drawPaint);

            userImage.setImageBitmap(drawBitmap);
        }
    }

    /**
     * Glide target for one composite tile; it remembers its slot, the layout size and the bind
     * generation it belongs to.
     */
    class MixBitmapTarget extends SimpleTarget<GlideBitmapDrawable> {
        private int index;
        private int maxCount;
        /**
         * Initialized from the holder's current bindGeneration when the target is constructed
         * during a bind.
         */
        private final int generation = bindGeneration;

        public MixBitmapTarget(int max, int index) {
            super();
            this.index = index;
            this.maxCount = max;
        }

        @Override
        public void onResourceReady(GlideBitmapDrawable glideBitmap, GlideAnimation glideAnimation) {
            // A result from an earlier bind is dropped so it cannot draw into the composite of the
            // room shown now.
            if (generation != bindGeneration) {
                return;
            }
            Bitmap bitmap = glideBitmap.getBitmap();
            drawUserImageBitmap(bitmap, index, maxCount);
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            if (generation != bindGeneration) {
                return;
            }
            // A failed load draws the default contact picture into the slot, so the tile is not
            // left empty.
            Bitmap original = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_contact_picture_square);
            drawUserImageBitmap(original, index, maxCount);
        }
    }
}
