/*
 * Fills the chat screen's eight bottom buttons with attachment and action entries. createMenu
 * starts from six default item ids, removes those switched off in Config, and appends voice chat
 * for room type 1 and poll when the user's rule allows it. It then assigns the items in order to
 * consecutive buttons, looking up icon and label by item id. The id string is stored as the
 * button's tag and the activity is set as the click listener. Buttons past the item count are not
 * changed here.
 */
package com.renvovan.messenger.activity;

import android.view.View;
import android.widget.Button;

import com.renvovan.messenger.R;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.util.Config;

import java.util.ArrayList;

public class ChatBottomMenuHelper{

    private final String TAG="ChatBottomMenuHelper";
    public static final int AddPicture=0;
    public static final int CapturePicture=1;
    public static final int AddMovie=2;
    public static final int CaptureMovie=3;
    public static final int AddDocument=4;
    public static final int AddMember=5;
    public static final int VoiceChat=6;
    public static final int GetPoll=7;

    /**
     * Eight slots, one for each of the eight item constants.
     */
    private Button[] buttons=new Button[8];

    /**
     * Indexed by the item constants 0 to 7, so this order must match them, as must string_ids.
     */
    int[] drawable_ids={
            R.drawable.ic_add_picture,
            R.drawable.ic_take_camera,
            R.drawable.ic_add_movie,
            R.drawable.ic_take_movie,
            R.drawable.ic_add_document,
            R.drawable.ic_add_person,
            R.drawable.ic_voice_call,
            R.drawable.ic_poll_colored,
    };
    int[] string_ids={R.string.lb149,
            R.string.lb150,
            R.string.lb151,
            R.string.lb152,
            R.string.lb168,
            R.string.lb153,
            R.string.lb401,
            R.string.lb179,
    };

    /**
     * Voice chat and poll are absent from the defaults and are added only under their conditions.
     */
    String[] layout_default={
            String.valueOf(AddPicture),
            String.valueOf(CapturePicture),
            String.valueOf(AddMovie),
            String.valueOf(CaptureMovie),
            String.valueOf(AddDocument),
            String.valueOf(AddMember),
    };
    /**
     * Ids are kept as Strings so that remove(Object) removes by value, not by index.
     */
    private ArrayList<String> layoutItem=new ArrayList<>();
    public void createMenu(ChatViewActivity activity,ChatMstVO chatMstVO) {

        buttons[0]=activity.findViewById(R.id.bottomButton1);
        buttons[1]=activity.findViewById(R.id.bottomButton2);
        buttons[2]=activity.findViewById(R.id.bottomButton3);
        buttons[3]=activity.findViewById(R.id.bottomButton4);
        buttons[4]=activity.findViewById(R.id.bottomButton5);
        buttons[5]=activity.findViewById(R.id.bottomButton6);
        buttons[6]=activity.findViewById(R.id.bottomButton7);
        buttons[7]=activity.findViewById(R.id.bottomButton8);

        for(String item:layout_default){
            layoutItem.add(item);
        }

        // remove movie items from the chat bottom menu when movie transfer is disabled
        if(Config.sharedInstance().disableMovieTransfer){
            // Removes the matching value; an absent value leaves the list unchanged.
            layoutItem.remove(String.valueOf(AddMovie));
            layoutItem.remove(String.valueOf(CaptureMovie));
        }
        // remove the document item from the chat bottom menu when document transfer is disabled
        if(Config.sharedInstance().disableDocumentTransfer){
            layoutItem.remove(String.valueOf(AddDocument));
        }
        // remove add member when inviting users is disabled
        if(Config.sharedInstance().disableInviteUser){
            layoutItem.remove(String.valueOf(AddMember));
        }
        // voice chat is only offered for chat room type 1
        if(Config.sharedInstance().enableVoiceChat){
            if(chatMstVO.getChatRoomType()==1){
                layoutItem.add(String.valueOf(VoiceChat));
            }
        }
        //enable poll feature
        if(LoginUserVO.sharedInstance().isRuleFuncPoll1()){
            layoutItem.add(String.valueOf(GetPoll));
        }

        // pos counts buttons separately from item ids. For example, with movies and documents
        // disabled and poll enabled, the list is [0,1,5,7], so buttons 1 to 4 show picture,
        // camera, add member and poll.
        int pos=0;
        for(String item:layoutItem){
            int position=Integer.parseInt(item);

            setComponent(
                    activity,
                    buttons[pos],
                    drawable_ids[position],
                    string_ids[position],
                    item
            );
            pos++;
        }

    }


    /**
     * Sets the icon above the text, the label and the click listener, tags the button with the
     * item id string so the activity can tell which action was pressed, and makes it visible.
     */
    private void setComponent(ChatViewActivity activity, Button button, int id1, int id2, String tag){
        button.setCompoundDrawablesWithIntrinsicBounds(null,activity.getResources().getDrawable(id1),null,null);
        button.setOnClickListener(activity);
        button.setText(id2);
        button.setTag(tag);
        button.setVisibility(View.VISIBLE);
    }
}
