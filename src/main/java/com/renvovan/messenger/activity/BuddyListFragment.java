package com.renvovan.messenger.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.adapter.BuddyGroupListBinder;
import com.renvovan.messenger.adapter.BuddyListGroupItem;
import com.renvovan.messenger.adapter.BuddyListPersonBinder;
import com.renvovan.messenger.adapter.BuddyListPersonItem;
import com.renvovan.messenger.data.BuddyChageData;
import com.renvovan.messenger.data.BuddyFacade;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.GroupVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.BuddyUtil;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.view.LinearLayoutManagerWithSmoothScroller;
import com.melnykov.fab.FloatingActionButton;
import com.recyclertreeview.TreeNode;
import com.recyclertreeview.TreeViewAdapter;
import com.unnamed.b.atv.view.VerticalScrollView;
import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 사 용 자 목 록 뷰
 */
public class BuddyListFragment extends Fragment implements MainFragment.MenuActionInterface {


    private Buddys buddyInfo;
    private RecyclerView recycle_view;
    private TreeViewAdapter adapter;
    private VerticalScrollView scrollView;
    private List<TreeNode> rootNode;
    private RelativeLayout toolLayout;
    private TextView noitem;
    private FloatingActionButton btnFloatAddGroup;
    private FloatingActionButton btnFloatBuddyOption;
    private Button button_ok, button_cancel;
    private SwipeRefreshLayout activity_main_swipe_refresh_layout;
    public static final String TAG = "BuddyListFragment";

    private static final int SELECTION_NONE = 0x0000;
    private static final int SELECTION_DELETE = 0x0001;
    private int currentSelectionMode;

    public static final int INITIALIZE = 0;
    public static final int GET_USER_DETAIL = 1;
    public static final int GET_USER_DETAIL_FOR_CHAT = 2;
    public static final int DELETE_BUDDY_COMPLETED = 3;
    public static final int ADD_BUDDY = 4;
    public static final int ADD_BUDDY_TO_NEWGROUP = 5;
    public static final int ADD_BUDDY_NODE = 6;
    public static final int HANDLE_NS_CHANGE_USER = 7;
    public static final int HANDLE_NS_CHANGE_ALIAS = 8;
    public static final int HANDLE_NS_CHANGE_BUDDY = 9;
    public static final int HANDLE_NS_STATE_LIST = 10;
    public static final int BUDDY_PERSON_REFRESH = 11;
    public static final int VIEW_BUDDY_OPTION = 12;
    public static final int GET_USER_DETAIL_FOR_MESSAGE = 13;
    public static final int HANDLE_NS_RECONNECTED = 14;
    public static final int HANDLE_FOREGROUND_CHANGE_BUDDY = 15;
    public static final int GET_USER_DETAIL_FOR_CHATROOM = 16;
    public static final int ADD_BUDDY_NODE_FROM_PROFILE = 17;
    public static final int GET_USER_DETAIL_FOR_GET_CHATLIST = 18;

    public static class Event {
        public int what;
        public Object param1;
        public Object param2;
        public Object extra;
        public int result;
        public ArrayList<BuddyVO> list;

        public Event(final int what) {
            this.what = what;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View v = inflater.inflate(R.layout.fragment_buddylist, container, false);
        btnFloatAddGroup = (FloatingActionButton) v.findViewById(R.id.btnFloatAddGroup);
        btnFloatAddGroup.setOnClickListener(addGroupButtonClickListener);
        btnFloatBuddyOption = (FloatingActionButton) v.findViewById(R.id.btnFloatBuddyOption);
        btnFloatBuddyOption.setOnClickListener(buddyOptionButtonClickListener);

        toolLayout = (RelativeLayout) v.findViewById(R.id.toolLayout);
        button_ok = (Button) v.findViewById(R.id.button_ok);
        button_cancel = (Button) v.findViewById(R.id.button_cancel);
        noitem = (TextView) v.findViewById(R.id.noitem);

        activity_main_swipe_refresh_layout = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);


        this.buddyInfo = Buddys.sharedInstance();
        rootNode = new ArrayList<TreeNode>();
        if (this.buddyInfo != null && this.buddyInfo.getGroupList() != null) {
            ArrayList<GroupVO> groupList = this.buddyInfo.getGroupList();

            if (groupList.size() > 0) {

                TreeNode nRootNode;
                TreeNode nNode;
                BuddyListGroupItem nItem;
                BuddyListPersonItem nPersionItem;

                for (GroupVO group : groupList) {

                    nItem = new BuddyListGroupItem(group);
                    nItem.setOnCheckedChangeListener(this.checkedChangeListener);

                    nRootNode = new TreeNode<BuddyListGroupItem>(nItem);

                    for (BuddyVO buddy : group.getBuddyList()) {
                        nPersionItem = new BuddyListPersonItem(buddy);
                        nNode = new TreeNode<BuddyListPersonItem>(nPersionItem);
                        nRootNode.addChild(nNode);
                    }

                    rootNode.add(nRootNode);
                }

                int expandBuddyOption = Config.sharedInstance().expandBuddyOption;
                switch (expandBuddyOption) {
                    case 0: if (rootNode.size() > 0) rootNode.get(0).expand(); break;
                    case 1: for (int i = 0; i < groupList.size(); i++) rootNode.get(i).expand(); break;
                }
            }
        } else {
            noitem.setVisibility(View.VISIBLE);

        }

        recycle_view = (RecyclerView) v.findViewById(R.id.recycle_view);
        recycle_view.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(getActivity()));
        adapter = new TreeViewAdapter(rootNode, Arrays.asList(
                new BuddyListPersonBinder(), new BuddyGroupListBinder()));
        adapter.setOnTreeNodeListener(this.onTreeNodeClickListener);
        recycle_view.setAdapter(adapter);



        activity_main_swipe_refresh_layout.setDistanceToTriggerSync(10);
        activity_main_swipe_refresh_layout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.GET_BUDDYLIST);
                        PresentationTask.sharedInstance().sendEvent(event);
                    }


                }
        );
        button_ok.setOnClickListener(this.okButtonClickListener);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionMode(SELECTION_NONE);
            }
        });

        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    TreeViewAdapter.OnTreeNodeListener onTreeNodeClickListener = new TreeViewAdapter.OnTreeNodeListener() {
        @Override
        public boolean onClick(TreeNode treeNode, RecyclerView.ViewHolder viewHolder) {

            if (treeNode.getContent() instanceof BuddyListGroupItem) {
                if (!treeNode.isExpand()) {
                    if (viewHolder.getPosition() > 3) {
                        recycle_view.smoothScrollToPosition(viewHolder.getLayoutPosition() - 3);
                    }
                }
                onToggle(!treeNode.isExpand(), viewHolder);
            } else {

                BuddyListPersonItem nBuddyListPersonItem = (BuddyListPersonItem) treeNode.getContent();
                ProfileFragment fragment = new ProfileFragment();

                Bundle args = new Bundle();
                args.putString("USERID", nBuddyListPersonItem.buddyVO.getUserId());
                fragment.setArguments(args);

                MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
                event.param1 = fragment;
                EventBus.getDefault().post(event);

            }

            return false;
        }

        @Override
        public boolean onLongClick(TreeNode treeNode, RecyclerView.ViewHolder viewHolder) {

            if (treeNode.getContent() instanceof BuddyListGroupItem) {
                BuddyListGroupItem nItem = (BuddyListGroupItem) treeNode.getContent();
                showLongClickMenuForGroup(treeNode, nItem.groupVO);
            } else {

                BuddyListPersonItem nBuddyListPersonItem = (BuddyListPersonItem) treeNode.getContent();
                showLongClickMenuForPerson(treeNode, nBuddyListPersonItem.buddyVO);

            }

            return true;
        }

        @Override
        public void onToggle(boolean isExpand, RecyclerView.ViewHolder viewHolder) {
            BuddyGroupListBinder.ViewHolder dirViewHolder = (BuddyGroupListBinder.ViewHolder) viewHolder;

            if (isExpand)
                dirViewHolder.getArrowIcon().setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
            else
                dirViewHolder.getArrowIcon().setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
        }
    };

    BuddyListGroupItem.OnCheckedChangeListener checkedChangeListener = new BuddyListGroupItem.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(TreeNode node, boolean isChecked) {
            for (int i = 0; i < node.getChildList().size(); i++) {
                BuddyListPersonItem nBuddyListPersonItem = (BuddyListPersonItem) ((TreeNode) node.getChildList().get(i)).getContent();
                nBuddyListPersonItem.setSelected(isChecked);
            }
            Log.i(TAG, "=== isChecked:" + isChecked);

            recycle_view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    View.OnClickListener addGroupButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            AddUserFragment fragment = new AddUserFragment();
            fragment.mode = 0;
            fragment.setOnAddUserListner(
                    new AddUserFragment.OnAddUserListner() {
                        @Override
                        public void addedUser(ArrayList<BuddyVO> list) {
                            Event event = new Event(ADD_BUDDY);
                            event.param1 = list;
                            EventBus.getDefault().post(event);
                        }
                    });

            MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
            event.param1 = fragment;
            EventBus.getDefault().post(event);
        }
    };

    View.OnClickListener buddyOptionButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            EventBus.getDefault().post(new Event(VIEW_BUDDY_OPTION));
        }

    };

    View.OnClickListener okButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (currentSelectionMode == SELECTION_DELETE) {
                CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen130),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                ArrayList<GroupVO> groupList = Buddys.sharedInstance().getGroupList();
                                ArrayList<GroupVO> removeGroupList = new ArrayList<GroupVO>();
                                ArrayList<BuddyChageData> removeBuddyList = new ArrayList<BuddyChageData>();
                                ArrayList<TreeNode> removeBuddyNodeList = new ArrayList<TreeNode>();
                                for (int i = 0; i < groupList.size(); i++) {
                                    GroupVO nGroup = groupList.get(i);

                                    TreeNode nodeGroup = rootNode.get(i);
                                    BuddyListGroupItem nGroupItem = (BuddyListGroupItem) nodeGroup.getContent();

                                    if (nGroupItem.isSelected()) {
                                        removeGroupList.add(nGroupItem.groupVO);

                                    } else {

                                        for (int j = 0; j < nodeGroup.getChildList().size(); j++) {
                                            TreeNode nodePerson = (TreeNode) nodeGroup.getChildList().get(j);
                                            BuddyListPersonItem nBuddyListPersonItem = (BuddyListPersonItem) nodePerson.getContent();

                                            if (nBuddyListPersonItem.isSelected()) {
                                                removeBuddyList.add(new
                                                        BuddyChageData(nGroup, nBuddyListPersonItem.buddyVO));
                                                removeBuddyNodeList.add(nodePerson);
                                                nGroup.getBuddyList().remove(nBuddyListPersonItem.buddyVO);

                                            }

                                        }

                                        for (TreeNode removePersonNode : removeBuddyNodeList) {
                                            nodeGroup.getChildList().remove(removePersonNode);
                                        }

                                        removeBuddyNodeList.clear();
                                    }
                                }
                                for (GroupVO removeGroup : removeGroupList) {
                                    rootNode.remove(groupList.indexOf(removeGroup));
                                    buddyInfo.removeGroup(removeGroup);
                                }
                                adapter.refresh(rootNode);
                                if (removeBuddyList.size() > 0) {
                                    for (BuddyChageData chageData : removeBuddyList) {
                                        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.UPDATE_BUDDY);
                                        event.param1 = Buddys.sharedInstance().makeXmlBuddysChange(chageData.buddyVO, chageData.groupVO, "D");
                                        event.param2 = Buddys.sharedInstance().makeBuddyXml();
                                        PresentationTask.sharedInstance().sendEvent(event);
                                    }
                                }
                                if (removeGroupList.size() > 0) {
                                    PresentationTask.Event event = new PresentationTask.Event(PresentationTask.UPDATE_BUDDY);
                                    event.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(removeGroupList, "D");
                                    event.param2 = Buddys.sharedInstance().makeBuddyXml();
                                    PresentationTask.sharedInstance().sendEvent(event);
                                }

                            }
                        }, null, 1);

            }

        }
    };

    public void showLongClickMenuForPerson(final TreeNode node, final BuddyVO buddyVO) {

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_buddy_longclick_person, null);

        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(contentView);

        Button btnProfile = (Button) contentView.findViewById(R.id.btnProfile);
        btnProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                ProfileFragment fragment = new ProfileFragment();

                Bundle args = new Bundle();
                args.putString("USERID", buddyVO.getUserId());
                fragment.setArguments(args);

                MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
                event.param1 = fragment;
                EventBus.getDefault().post(event);
            }
        });

        Button btnDeleteBuddy = (Button) contentView.findViewById(R.id.btnDeleteBuddy);
        btnDeleteBuddy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen130), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        TreeNode parentNode = node.getParent();

                        BuddyListGroupItem nGroupItem = (BuddyListGroupItem) parentNode.getContent();

                        int rootGroupIndex = buddyInfo.getGroupList().indexOf(nGroupItem.groupVO);

                        if (rootGroupIndex >= 0) {
                            nGroupItem.groupVO.removeBuddy(buddyVO);
                            parentNode.getChildList().remove(node);
                            adapter.refresh(rootNode);
                        }

                        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.UPDATE_BUDDY);
                        event.param1 = Buddys.sharedInstance().makeXmlBuddysChange(buddyVO, nGroupItem.groupVO, "D");
                        event.param2 = Buddys.sharedInstance().makeBuddyXml();
                        PresentationTask.sharedInstance().sendEvent(event);

                    }
                }, null, 1);

            }
        });

        Button btnChat = (Button) contentView.findViewById(R.id.btnChat);
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
                if(!LoginUserVO.sharedInstance().getRuleChat1CanCallChat()){
                    CmmDialog.showDialog(getContext(),R.string.sen230);
                    return;
                }

                ArrayList<BuddyVO> buddyList = new ArrayList<BuddyVO>();
                buddyList.add(buddyVO);

                ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BUDDYLIST);
                event.param1 = buddyList;
                EventBus.getDefault().post(event);
            }
        });

        Button btnMessage = (Button) contentView.findViewById(R.id.btnMessage);
        if(!LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()){
            contentView.findViewById(R.id.btnMessageLine).setVisibility(View.GONE);
            btnMessage.setVisibility(View.GONE);
        }else{
            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheet.dismiss();

                    MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.SHOW_NEW_MESSAGE);

                    ArrayList<BuddyVO> buddyList = new ArrayList<BuddyVO>();
                    buddyList.add(buddyVO);

                    event.param1 = buddyList;
                    EventBus.getDefault().post(event);
                }
            });
        }

        Button btnSMS = (Button) contentView.findViewById(R.id.btnSMS);
        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                String userTelMobile = buddyVO.getUserTelMobile();

                if (userTelMobile != null && userTelMobile.length() > 0) {
                    CmmAndUtil.doActionSendSMS(getContext(),userTelMobile);
                } else {
                    CmmDialog.showDialog(getContext(),R.string.sen231);
                }
            }
        });

        Button btnCall = (Button) contentView.findViewById(R.id.btnCall);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                String userTelMobile = buddyVO.getUserTelMobile();

                if (userTelMobile != null && userTelMobile.length() > 0) {
                    CmmAndUtil.doActionCallByTelNo(getContext(), userTelMobile);
                } else {
                    CmmDialog.showDialog(getContext(),R.string.sen231);
                }
            }
        });

        Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });

        bottomSheet.show();
    }

    public void showLongClickMenuForGroup(final TreeNode node, final GroupVO groupVO) {

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_buddy_longclick_group, null);

        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(contentView);

        Button btnAddGroup = (Button) contentView.findViewById(R.id.btnAddGroup);
        btnAddGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                CmmDialog.showInputDialog(getContext(), R.string.lb205, R.string.sen010, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {

                        //그룹 저장시 특정 문자열 체크
                        if (CmmStringUtil.checkXmlReservedKeyword(input.toString())) {
                            CmmDialog.showDialog(getContext(),R.string.sen300);
                            return;
                        }

                        if (buddyInfo.getGroupByName(input.toString()) != null) {
                            CmmDialog.showDialog(getContext(),R.string.sen169);
                        } else {
                            GroupVO group = new GroupVO();
                            group.setGroupName(input.toString());
                            buddyInfo.addGroup(group);

                            BuddyListGroupItem nItem = new BuddyListGroupItem(group);
                            nItem.setOnCheckedChangeListener(checkedChangeListener);
                            TreeNode nNode = new TreeNode<BuddyListGroupItem>(nItem);
                            rootNode.add(nNode);

                            adapter.refresh(rootNode);

                            PresentationTask.Event event = new PresentationTask.Event(PresentationTask.UPDATE_BUDDY);
                            event.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(group, "I");
                            event.param2 = Buddys.sharedInstance().makeBuddyXml();
                            PresentationTask.sharedInstance().sendEvent(event);

                            noitem.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });

        Button btnEditGroup = (Button) contentView.findViewById(R.id.btnEditGroup);
        btnEditGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                CmmDialog.showInputDialog(getContext(), R.string.lb215, getString(R.string.sen010),
                        groupVO.getGroupName(), new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(MaterialDialog dialog, CharSequence input) {

                                //그룹 저장시 특정 문자열 체크
                                if (CmmStringUtil.checkXmlReservedKeyword(input.toString())) {
                                    CmmDialog.showDialog(getContext(),R.string.sen300);
                                    return;
                                }

                                if (buddyInfo.getGroupByName(input.toString()) != null) {
                                    CmmDialog.showDialog(getContext(),R.string.sen169);
                                } else {
                                    String groupName = input.toString();
                                    /**
                                     * <PRE>
                                     *     Config.sharedInstance().enableChatUnicodeEmoji
                                     * == true : 유니코드 이모지 허용
                                     * == false: 유니코드 이모지 비허용
                                     *     비허용일때는 이모지와 비슷한 문자로 보이는 유니코드가 표시되므로
                                     * Parser로 Filtering해야 한다.
                                     * </PRE>
                                     */
                                    if (Config.sharedInstance().enableChatUnicodeEmoji == false) {
                                        groupName = EmojiParser.removeAllEmojis(input.toString());
                                    }
                                    groupVO.setGroupOldName(groupVO.getGroupName());

                                    groupVO.setGroupName(groupName);

                                    adapter.notifyDataSetChanged();

                                    PresentationTask.Event event = new PresentationTask.Event(PresentationTask.UPDATE_BUDDY);
                                    event.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(groupVO, "M");
                                    event.param2 = Buddys.sharedInstance().makeBuddyXml();
                                    PresentationTask.sharedInstance().sendEvent(event);
                                }
                            }
                        });
            }
        });

        Button btnDeleteGroup = (Button) contentView.findViewById(R.id.btnDeleteGroup);
        btnDeleteGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen013), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        buddyInfo.removeGroup(groupVO);
                        rootNode.remove(node);
                        adapter.refresh(rootNode);

                        if (rootNode.size() == 0) {
                            noitem.setVisibility(View.VISIBLE);
                        }

                        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.UPDATE_BUDDY);
                        event.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(groupVO, "D");
                        event.param2 = Buddys.sharedInstance().makeBuddyXml();
                        PresentationTask.sharedInstance().sendEvent(event);

                    }
                }, null, 1);
            }
        });

        Button btnChat = (Button) contentView.findViewById(R.id.btnChat);
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                if(!LoginUserVO.sharedInstance().getRuleChat1CanCallChat()){
                    CmmDialog.showDialog(getContext(),R.string.sen230);
                    return;
                }

                ArrayList<BuddyVO> buddyList = new ArrayList<BuddyVO>();

                for (BuddyVO buddyVO : groupVO.getBuddyList()) {
                    buddyList.add(buddyVO);
                }

                ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BUDDYLIST);
                event.param1 = buddyList;
                EventBus.getDefault().post(event);
            }
        });


        Button btnMessage = (Button) contentView.findViewById(R.id.btnMessage);
        if(!LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()){
            contentView.findViewById(R.id.btnMessageLine).setVisibility(View.GONE);
            btnMessage.setVisibility(View.GONE);
        }else{
            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheet.dismiss();

                    MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.SHOW_NEW_MESSAGE);

                    ArrayList<BuddyVO> buddyList = new ArrayList<BuddyVO>();

                    for (BuddyVO buddyVO : groupVO.getBuddyList()) {
                        buddyList.add(buddyVO);
                    }

                    event.param1 = buddyList;
                    EventBus.getDefault().post(event);
                }
            });
        }

        Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });

        bottomSheet.show();
    }

    @Override
    public void showMenu() {

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_buddy, null);

        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(contentView);

        Button btnDeleteBuddy = (Button) contentView.findViewById(R.id.btnDeleteBuddy);
        btnDeleteBuddy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
                selectionMode(SELECTION_DELETE);
            }
        });

        Button btnBuddyViewOption = (Button) contentView.findViewById(R.id.btnBuddyViewOption);
        btnBuddyViewOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();

                EventBus.getDefault().post(new Event(VIEW_BUDDY_OPTION));

            }
        });

        Button btnChat = (Button) contentView.findViewById(R.id.btnChat);
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();

                AddUserFragment fragment = new AddUserFragment();
                fragment.mode = 1;
                fragment.setOnAddUserListner(
                        new AddUserFragment.OnAddUserListner() {
                            @Override
                            public void addedUser(ArrayList<BuddyVO> list) {

                                if(!LoginUserVO.sharedInstance().getRuleChat1CanCallChat()){
                                    CmmDialog.showDialog(getContext(),R.string.sen230);
                                    return;
                                }

                                boolean isChatEnable = false;

                                for (BuddyVO buddy : list) {
                                    if (BuddyUtil.getCanChat(LoginUserVO.sharedInstance(), buddy) == true) {
                                        isChatEnable = true;
                                        break;
                                    }
                                }

                                if (isChatEnable == false) {
                                    CmmDialog.showDialog(getContext(),R.string.sen052);
                                    return;
                                }

                                ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BUDDYLIST);
                                event.param1 = list;
                                EventBus.getDefault().post(event);

                            }
                        });

                MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
                event.param1 = fragment;
                EventBus.getDefault().post(event);

            }
        });

        Button btnMessage = (Button) contentView.findViewById(R.id.btnMessage);
        if(!LoginUserVO.sharedInstance().getRuleMsg1CanSendMessage()){
            contentView.findViewById(R.id.btnMessageLine).setVisibility(View.GONE);
            btnMessage.setVisibility(View.GONE);
        }else{
            btnMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheet.dismiss();
                    AddUserFragment fragment = new AddUserFragment();
                    fragment.mode = 3;
                    fragment.setOnAddUserListner(
                            new AddUserFragment.OnAddUserListner() {
                                @Override
                                public void addedUser(ArrayList<BuddyVO> list) {

                                    MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.SHOW_NEW_MESSAGE);
                                    event.param1 = list;
                                    EventBus.getDefault().post(event);
                                }
                            });

                    MainActivity.Event event = new MainActivity.Event(MainActivity.SHOW_SECOND_FRAGMENT);
                    event.param1 = fragment;
                    EventBus.getDefault().post(event);

                }
            });
        }

        Button btnLogout = (Button) contentView.findViewById(R.id.btnLogout);
        if(LoginUserVO.sharedInstance().getRuleUser110Logout()){
            contentView.findViewById(R.id.btnLogoutLine).setVisibility(View.GONE);
            btnLogout.setVisibility(View.GONE);
        }else {
            btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheet.dismiss();
                    CmmDialog.showLogoutDialog(getContext());
                }
            });
        }
        Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });

        bottomSheet.show();
    }

    @Override
    public void selectionMode(int selectionMode) {
        currentSelectionMode = selectionMode;

        switch (selectionMode) {
            case SELECTION_NONE: {

                ArrayList<GroupVO> groupList = buddyInfo.getGroupList();

                for (int i = 0; i < groupList.size(); i++) {
                    TreeNode nodeGroup = rootNode.get(i);

                    BuddyListGroupItem nGroupItem = (BuddyListGroupItem) nodeGroup.getContent();
                    nGroupItem.setSelectionMode(false);

                    for (int j = 0; j < nodeGroup.getChildList().size(); j++) {
                        TreeNode nodePerson = (TreeNode) nodeGroup.getChildList().get(j);
                        BuddyListPersonItem nBuddyListPersonItem = (BuddyListPersonItem) nodePerson.getContent();
                        nBuddyListPersonItem.setSelectionMode(false);
                    }
                }

                adapter.notifyDataSetChanged();

                toolLayout.setVisibility(View.GONE);
                btnFloatAddGroup.show();
                btnFloatBuddyOption.show();
            }
            break;
            case SELECTION_DELETE: {
                ArrayList<GroupVO> groupList = buddyInfo.getGroupList();

                for (int i = 0; i < groupList.size(); i++) {
                    TreeNode nodeGroup = rootNode.get(i);

                    BuddyListGroupItem nGroupItem = (BuddyListGroupItem) nodeGroup.getContent();
                    nGroupItem.setSelectionMode(true);

                    for (int j = 0; j < nodeGroup.getChildList().size(); j++) {
                        TreeNode nodePerson = (TreeNode) nodeGroup.getChildList().get(j);
                        BuddyListPersonItem nBuddyListPersonItem = (BuddyListPersonItem) nodePerson.getContent();
                        nBuddyListPersonItem.setSelectionMode(true);
                    }
                }

                adapter.notifyDataSetChanged();

                toolLayout.setVisibility(View.VISIBLE);
                btnFloatAddGroup.hide();
                btnFloatBuddyOption.hide();
            }
            break;
        }
    }

    @Override
    public void scrolled() {

    }

    private void updateBuddyList() {
        if (this.buddyInfo != null && this.buddyInfo.getGroupList() != null) {

            rootNode.clear();

            ArrayList<GroupVO> groupList = this.buddyInfo.getGroupList();

            if (groupList.size() > 0) {

                TreeNode nRootNode;
                TreeNode nNode;
                BuddyListGroupItem nItem;
                BuddyListPersonItem nPersionItem;

                for (GroupVO group : groupList) {

                    nItem = new BuddyListGroupItem(group);
                    if (currentSelectionMode == SELECTION_DELETE) {
                        nItem.setSelectionMode(true);
                    }
                    nItem.setOnCheckedChangeListener(this.checkedChangeListener);

                    nRootNode = new TreeNode<BuddyListGroupItem>(nItem);

                    for (final BuddyVO buddy : group.getBuddyList()) {
                        nPersionItem = new BuddyListPersonItem(buddy);
                        nNode = new TreeNode<BuddyListPersonItem>(nPersionItem);
                        if (currentSelectionMode == SELECTION_DELETE) {
                            nPersionItem.setSelectionMode(true);
                        }
                        nRootNode.addChild(nNode);

                    }

                    rootNode.add(nRootNode);
                }

                int expandBuddyOption = Config.sharedInstance().expandBuddyOption;
                switch (expandBuddyOption) {
                    case 0: if (rootNode.size() > 0) rootNode.get(0).expand(); break;
                    case 1: for (int i = 0; i < groupList.size(); i++) rootNode.get(i).expand(); break;
                }
            }
        } else {
            noitem.setVisibility(View.VISIBLE);

        }

        adapter.refresh(rootNode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event) {

        switch (event.what) {

            case GET_USER_DETAIL: {
                if (event.param1 != null && event.result == 0) {
                    ArrayList<BuddyVO> list = (ArrayList<BuddyVO>) event.param1;
                    ArrayList<BuddyVO> filterList = new ArrayList<BuddyVO>();

                    for (BuddyVO userDetailBuddy : list) {
                        BuddyVO buddy = buddyInfo.findBuddy(userDetailBuddy.getUserId());
                        if (buddy != null) {
                            buddy.updateBuddyVO(userDetailBuddy);
                            filterList.add(buddy);

                            if(buddy == LoginUserVO.sharedInstance().getBuddyVo()) {
                                MainFragment.Event event1 = new MainFragment.Event(MainFragment.MYINFO_UPDATED);
                                EventBus.getDefault().post(event1);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();

                    OrganizationFragment.Event orgevent1 = new OrganizationFragment.Event(OrganizationFragment.ORG_BUDDY_UPDATED);
                    orgevent1.list = filterList;
                    EventBus.getDefault().post(orgevent1);

                    ChatListFragment.Event chatevent1 = new ChatListFragment.Event(ChatListFragment.CHAT_LIST_UPDATED);
                    EventBus.getDefault().post(chatevent1);

                    ProfileFragment.Event profileevent1 = new ProfileFragment.Event(ProfileFragment.UPDATE_BUDDY_DATA);
                    EventBus.getDefault().post(profileevent1);

                    MainFragment.Event mainevent1 = new MainFragment.Event(MainFragment.USER_DETAIL_UPDATED);
                    EventBus.getDefault().post(mainevent1);
                }

                break;
            }
            case GET_USER_DETAIL_FOR_CHAT: {

                if (event.param1 != null) {

                    ArrayList<BuddyVO> list = (ArrayList<BuddyVO>) event.param1;
                    ArrayList<BuddyVO> userDetailList = (ArrayList<BuddyVO>) event.param2;

                    if (userDetailList != null) {

                        for (BuddyVO userDetailBuddy : userDetailList) {
                            BuddyVO buddy = buddyInfo.getBuddy(userDetailBuddy.getUserId());

                            if (buddy != null) {
                                buddy.updateBuddyVO(userDetailBuddy);
                            }
                        }
                    }

                    ChatListFragment.Event chatListEvent = new ChatListFragment.Event(ChatListFragment.FIND_CHATROOM_BUDDYLIST);
                    chatListEvent.param1 = list;
                    EventBus.getDefault().post(chatListEvent);

                }

                break;
            }
            case GET_USER_DETAIL_FOR_MESSAGE: {

                if (event.param1 != null) {

                    ArrayList<BuddyVO> list = (ArrayList<BuddyVO>) event.param1;
                    ArrayList<BuddyVO> userDetailList = (ArrayList<BuddyVO>) event.param2;

                    if (userDetailList != null) {
                        for (BuddyVO userDetailBuddy : userDetailList) {
                            BuddyVO buddy = buddyInfo.getBuddy(userDetailBuddy.getUserId());

                            if (buddy != null) {
                                buddy.updateBuddyVO(userDetailBuddy);
                            }
                        }
                    }

                    if (list.size() == 0) {
                        CmmDialog.showDialog(getContext(),R.string.sen064);
                        return;
                    }

                    MessageEditFragment fragment = new MessageEditFragment();
                    fragment.messageType = 0;
                    fragment.buddyList = list;
                    fragment.extra = (HashMap)event.extra;

                    MainActivity.Event event2 = new MainActivity.Event(MainActivity.SHOW_FRAGMENT);
                    event2.param1 = fragment;
                    EventBus.getDefault().post(event2);

                }

                break;
            }
            case GET_USER_DETAIL_FOR_CHATROOM: {

                if (event.param1 != null) {

                    ArrayList<BuddyVO> userDetailList = (ArrayList<BuddyVO>) event.param1;

                    if (userDetailList != null) {
                        for (BuddyVO buddy : userDetailList) {
                            BuddyVO updateBuddy = buddyInfo.getBuddy(buddy.getUserId());

                            if (updateBuddy != null) {
                                updateBuddy.updateBuddyVO(buddy);
                            }
                        }

                        if (event.param2 != null) {
                            ChatListFragment.Event nevent = new ChatListFragment.Event(ChatListFragment.UPDATED_BUDDY_DETAIL_FOR_INSERTUSER);
                            nevent.param1 = event.param2;
                            EventBus.getDefault().post(nevent);
                        }
                    }

                }


                break;
            }
            case GET_USER_DETAIL_FOR_GET_CHATLIST: {
                if (event.param1 != null) {

                    ArrayList<BuddyVO> userDetailList = (ArrayList<BuddyVO>) event.param1;

                    if (userDetailList != null) {
                        for (BuddyVO buddy : userDetailList) {
                            BuddyVO updateBuddy = buddyInfo.getBuddy(buddy.getUserId());

                            if (updateBuddy != null) {
                                updateBuddy.updateBuddyVO(buddy);
                            }
                        }

                        ChatListFragment.Event chatevent = new ChatListFragment.Event(ChatListFragment.UPDATED_BUDDY_DETAIL_FOR_CHATLIST);
                        chatevent.param1 = event.param2;
                        EventBus.getDefault().post(chatevent);
                    }
                }
                break;
            }
            case ADD_BUDDY: {

                if (event.param1 != null) {

                    final ArrayList<BuddyVO> addbuddyList = (ArrayList<BuddyVO>) event.param1;

                    addbuddyList.remove(LoginUserVO.sharedInstance().getBuddyVo());

                    if (addbuddyList.size() == 0) {
                        CmmDialog.showDialog(getContext(),R.string.sen064);
                        return;
                    }

                    ArrayList<String> groupNameList = buddyInfo.getGroupNameList();
                    groupNameList.add(getString(R.string.lb205));

                    CmmDialog.showListDialog(getContext(), R.string.lb025, groupNameList, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            if (which < buddyInfo.getGroupList().size()) {
                                GroupVO group = buddyInfo.getGroupByName(text.toString());

                                if (group != null) {

                                    if((group.getBuddyList().size() + addbuddyList.size()) >= 200){
                                        CmmDialog.showDialog(getContext(),getString(R.string.sen306));
                                        return false;
                                    }

                                    Event event = new Event(ADD_BUDDY_NODE);
                                    event.param1 = group;
                                    event.list = addbuddyList;
                                    EventBus.getDefault().post(event);
                                }
                            } else {
                                //새로시작하는 부서에 CurrentBuddyList 추가
                                if(addbuddyList.size() >= 200){
                                    CmmDialog.showDialog(getContext(),getString(R.string.sen306));
                                    return false;
                                }
                                Event event = new Event(ADD_BUDDY_TO_NEWGROUP);
                                event.param1 = addbuddyList;
                                EventBus.getDefault().post(event);
                            }
                            return false;
                        }
                    });
                }

                break;
            }
            case ADD_BUDDY_TO_NEWGROUP: {
                if (event.param1 != null) {
                    final ArrayList<BuddyVO> addbuddyList = (ArrayList<BuddyVO>) event.param1;

                    CmmDialog.showInputDialog(getContext(), R.string.lb205, R.string.sen010, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {

                            //그룹 저장시 특정 문자열 체크
                            if (CmmStringUtil.checkXmlReservedKeyword(input.toString())) {
                                CmmDialog.showDialog(getContext(),R.string.sen300);
                                return;
                            }

                            if (buddyInfo.getGroupByName(input.toString()) != null) {
                                CmmDialog.showDialog(getContext(),R.string.sen169);
                            } else {

                                GroupVO group = new GroupVO();

                                /**
                                 * <PRE>
                                 *     Config.sharedInstance().enableChatUnicodeEmoji
                                 * == true : 유니코드 이모지 허용
                                 * == false: 유니코드 이모지 비허용
                                 *     비허용일때는 이모지와 비슷한 문자로 보이는 유니코드가 표시되므로
                                 * Parser로 Filtering해야 한다.
                                 * </PRE>
                                 */
                                String groupName = input.toString();
                                if (Config.sharedInstance().enableChatUnicodeEmoji == false) {
                                    groupName = EmojiParser.removeAllEmojis(input.toString());
                                }


                                group.setGroupName(groupName);
                                buddyInfo.addGroup(group);

                                BuddyListGroupItem nItem = new BuddyListGroupItem(group);
                                nItem.setOnCheckedChangeListener(checkedChangeListener);
                                TreeNode nNode = new TreeNode<BuddyListGroupItem>(nItem);
                                rootNode.add(nNode);

                                adapter.refresh(rootNode);

                                PresentationTask.Event event = new PresentationTask.Event(PresentationTask.UPDATE_BUDDY);
                                event.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(group, "I");
                                event.param2 = Buddys.sharedInstance().makeBuddyXml();
                                PresentationTask.sharedInstance().sendEvent(event);

                                BuddyListFragment.Event buddyevent = new BuddyListFragment.Event(BuddyListFragment.ADD_BUDDY_NODE);
                                buddyevent.param1 = group;
                                buddyevent.list = addbuddyList;
                                EventBus.getDefault().post(buddyevent);

                            }
                        }
                    });
                }

                break;
            }
            case ADD_BUDDY_NODE: {
                if (event.param1 != null && event.list != null) {

                    GroupVO group = (GroupVO) event.param1;
                    ArrayList<BuddyVO> buddyList = event.list;

                    if (buddyList.size() == 1) {
                        int ind = group.getBuddyList().indexOf(buddyList.get(0));

                        if (ind >= 0) {
                            CmmDialog.showDialog(getContext(),String.format(getString(R.string.sen178), group.getGroupName()));
                            return;
                        }
                    }

                    group.addBuddysWithResult(buddyList);

                    if (buddyList.size() > 0) {

                        int rootGroupIndex = buddyInfo.getGroupList().indexOf(group);

                        if (rootGroupIndex < 0) {
                            break;
                        }

                        TreeNode nRooNode = rootNode.get(rootGroupIndex);

                        for (BuddyVO buddy : buddyList) {
                            TreeNode nNode = new TreeNode<BuddyListPersonItem>(new BuddyListPersonItem(buddy));
                            nRooNode.addChild(nNode);
                        }

                        adapter.refresh(rootNode);

                        PresentationTask.Event event1 = new PresentationTask.Event(PresentationTask.UPDATE_BUDDY);
                        event1.param1 = Buddys.sharedInstance().makeXmlBuddysChange(buddyList, group, "I");
                        event1.param2 = Buddys.sharedInstance().makeBuddyXml();
                        PresentationTask.sharedInstance().sendEvent(event1);


                        if (event.param2 == null) {
                            CmmDialog.showDialog(getContext(),String.format(getString(R.string.sen177), group.getGroupName()));
                        } else {

                            ProfileFragment.Event profileevent = new ProfileFragment.Event(ProfileFragment.ADD_BUDDY_RESULT);
                            profileevent.param = group.getGroupName();
                            profileevent.result = 1;
                            EventBus.getDefault().post(profileevent);
                        }

                    }

                }
                noitem.setVisibility(View.INVISIBLE);
                break;
            }
            case ADD_BUDDY_NODE_FROM_PROFILE: {
                if (event.param1 != null) {

                    GroupVO group = new GroupVO();
                    group.setGroupName((String) event.param1);
                    buddyInfo.addGroup(group);

                    BuddyListGroupItem nItem = new BuddyListGroupItem(group);
                    nItem.setOnCheckedChangeListener(checkedChangeListener);
                    TreeNode nNode = new TreeNode<BuddyListGroupItem>(nItem);
                    rootNode.add(nNode);

                    adapter.refresh(rootNode);

                    PresentationTask.Event event1 = new PresentationTask.Event(PresentationTask.UPDATE_BUDDY);
                    event1.param1 = Buddys.sharedInstance().makeXmlBuddyGroupChanage(group, "I");
                    event1.param2 = Buddys.sharedInstance().makeBuddyXml();
                    PresentationTask.sharedInstance().sendEvent(event1);

                    Event buddyevent = new Event(ADD_BUDDY_NODE);
                    buddyevent.param1 = group;
                    buddyevent.param2 = event.param2;
                    buddyevent.list = event.list;
                    EventBus.getDefault().post(buddyevent);
                }

                break;
            }
            case HANDLE_NS_CHANGE_USER: {
                if (event.param1 != null) {

                    String partnerSeq = (String) event.param1;
                    BuddyVO buddy = buddyInfo.getBuddy(partnerSeq);

                    ArrayList<BuddyVO> partnerList = new ArrayList<BuddyVO>();

                    if (buddy == null) {

                        PresentationTask.Event event1 = new PresentationTask.Event(PresentationTask.GET_USER_DETAIL);
                        partnerList.add(new BuddyVO(partnerSeq, "", BuddyVO.BUDDYFROM_OTHERS));
                        event1.param1 = partnerList;
                        PresentationTask.sharedInstance().sendEvent(event1);

                    } else {

                        PresentationTask.Event event1 = new PresentationTask.Event(PresentationTask.GET_USER_DETAIL);
                        partnerList.add(buddy);
                        event1.param1 = partnerList;
                        PresentationTask.sharedInstance().sendEvent(event1);

                    }
                }

                break;
            }
            case HANDLE_NS_CHANGE_ALIAS: {
                if (event.param1 != null && event.param2 != null) {

                    String userId = (String) event.param1;
                    String aliasName = (String) event.param2;

                    BuddyVO buddy = buddyInfo.getBuddy(userId);
                    if (buddy != null) {

                        buddy.setUserAliasName(aliasName);

                        ArrayList<BuddyVO> list = new ArrayList<BuddyVO>();

                        OrganizationFragment.Event orgevent1 = new OrganizationFragment.Event(OrganizationFragment.ORG_BUDDY_UPDATED);
                        list.add(buddy);
                        orgevent1.list = list;
                        EventBus.getDefault().post(orgevent1);

                        if (buddy.getUserId().equals(LoginUserVO.sharedInstance().getUserId())) {
                            MainFragment.Event mainevent = new MainFragment.Event(MainFragment.ALIAS_CHANGED);
                            EventBus.getDefault().post(mainevent);

                            MoreFragment.Event moreevent = new MoreFragment.Event(MoreFragment.UPDATE_USER_ALIAS);
                            EventBus.getDefault().post(moreevent);
                        }
                    }
                }

                break;
            }
            case HANDLE_NS_CHANGE_BUDDY: {

                try {
                    if (event.param1 != null) {

                        String xmlMessage = (String) event.param1;

                        BuddyFacade buddyFacade = new BuddyFacade();

                        if (buddyFacade.changeGroupAndBuddyFromXml(xmlMessage) == true) {

                            //XML에 기재된 변경사항 반영
                            for (GroupVO group : buddyInfo.getGroupList()) {
                                group.updateBuddyCount();
                            }

                            updateBuddyList();

                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            case HANDLE_NS_STATE_LIST: {
                if (event.param1 != null) {

                    String[] stateList = (String[]) event.param1;

                    ArrayList<BuddyVO> list = new ArrayList<BuddyVO>();

                    BuddyFacade buddyFacade = new BuddyFacade();
                    for (String state : stateList) {
                        BuddyVO buddy = buddyFacade.updateBuddyState(CmmStringUtil.parseData(state, "\u0007"));
                        if (buddy != null) {
                            list.add(buddy);

                            if(buddy.getUserId().equals(LoginUserVO.sharedInstance().getUserId()) && buddy.getUserState() != 0) {
                                MainFragment.Event event1 = new MainFragment.Event(MainFragment.MYINFO_UPDATED);
                                EventBus.getDefault().post(event1);
                            }

                        }
                    }

                    if (list.size() > 0) {

                        ArrayList<GroupVO> groupList = Buddys.sharedInstance().getGroupList();
                        for (int i = 0; i < groupList.size(); i++) {
                            GroupVO nGroup = groupList.get(i);
                            nGroup.updateBuddyCount();
                        }

                        adapter.notifyDataSetChanged();

                        OrganizationFragment.Event orgevent1 = new OrganizationFragment.Event(OrganizationFragment.ORG_BUDDY_UPDATED);
                        orgevent1.list = list;
                        EventBus.getDefault().post(orgevent1);

                        ChatMenuFragment.Event chatevent1 = new ChatMenuFragment.Event(ChatMenuFragment.BUDDY_UPDATED);
                        chatevent1.param1 = list;
                        EventBus.getDefault().post(chatevent1);

                    }
                }

                break;
            }
            case BUDDY_PERSON_REFRESH: {

                adapter.notifyDataSetChanged();

                break;
            }
            case VIEW_BUDDY_OPTION: {
                String[] buddyViewOption = Config.sharedInstance().buddyViewOption;
                Integer[] currOptions = new Integer[buddyViewOption.length];

                if (Config.sharedInstance().disableBuddyViewTitle) {
                    for (int i = 0; i < buddyViewOption.length; i++) {
                        currOptions[i] = Integer.parseInt(buddyViewOption[i]) - 1;
                    }
                } else {
                    for (int i = 0; i < buddyViewOption.length; i++) {
                        currOptions[i] = Integer.parseInt(buddyViewOption[i]);
                    }
                }

                if (Servers.sharedInstance().isHallym == true) {
                    CmmDialog.showMultiChoiceDialog(getContext(), R.string.lb125, R.array.buddyviewhallym,
                            currOptions, new MaterialDialog.ListCallbackMultiChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, Integer[] indices, CharSequence[] values) {

                                    if (Config.sharedInstance().disableBuddyViewTitle) {
                                        Config.sharedInstance().setBuddyViewOptionWithoutTitle(getContext(), indices);
                                    } else {
                                        Config.sharedInstance().setBuddyViewOption(getContext(), indices);
                                    }

                                    BuddyListFragment.Event event = new Event(BuddyListFragment.BUDDY_PERSON_REFRESH);
                                    EventBus.getDefault().post(event);

                                    OrganizationFragment.Event orgevent1 = new OrganizationFragment.Event(OrganizationFragment.ORG_BUDDY_REFRESH);
                                    EventBus.getDefault().post(orgevent1);

                                    return true;
                                }
                            });
                } else {
                    CmmDialog.showMultiChoiceDialog(getContext(), R.string.lb125, R.array.buddyview,
                            currOptions, new MaterialDialog.ListCallbackMultiChoice() {
                                @Override
                                public boolean onSelection(MaterialDialog dialog, Integer[] indices, CharSequence[] values) {

                                    if (Config.sharedInstance().disableBuddyViewTitle) {
                                        Config.sharedInstance().setBuddyViewOptionWithoutTitle(getContext(), indices);
                                    } else {
                                        Config.sharedInstance().setBuddyViewOption(getContext(), indices);
                                    }

                                    BuddyListFragment.Event event = new Event(BuddyListFragment.BUDDY_PERSON_REFRESH);
                                    EventBus.getDefault().post(event);

                                    OrganizationFragment.Event orgevent1 = new OrganizationFragment.Event(OrganizationFragment.ORG_BUDDY_REFRESH);
                                    EventBus.getDefault().post(orgevent1);

                                    return true;
                                }
                            });
                }

                break;

            }
            case HANDLE_NS_RECONNECTED: {

                PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.GET_BUDDYLIST));

                break;
            }
            case HANDLE_FOREGROUND_CHANGE_BUDDY: {
                activity_main_swipe_refresh_layout.setRefreshing(false);
                if (event.result > 0) {
                    ArrayList<BuddyVO> newBuddyList = new ArrayList<BuddyVO>();
                    ArrayList<GroupVO> groups;
                    if (event.param1 != null) {
                        groups = (ArrayList<GroupVO>) event.param1;

                        if (event.param2 != null) {
                            ArrayList<BuddyVO> buddyListTemp = (ArrayList<BuddyVO>) event.param2;
                            for (BuddyVO buddyTemp : buddyListTemp)

                            {
                                BuddyVO nBuddyVO = buddyInfo.findBuddy(buddyTemp.getUserId());
                                if (nBuddyVO == null) {
                                    newBuddyList.add(buddyTemp);
                                    buddyInfo.addBuddyAndGroup(buddyTemp, null);

                                } else {
                                    nBuddyVO.updateBuddyVO(buddyTemp);

                                }
                            }
                        }

                        buddyInfo.setGroupList(groups);

                        for (GroupVO nGroup : buddyInfo.getGroupList()) {
                            nGroup.updateBuddyCount();
                        }

                        updateBuddyList();

                        if (newBuddyList.size() > 0) {
                            PresentationTask.Event event2 = new PresentationTask.Event(PresentationTask.ADD_BUDDY_TO_FRIEND);
                            event2.param1 = newBuddyList;
                            PresentationTask.sharedInstance().sendEvent(event2);
                        }
                    }
                }

                break;
            }
        }
    }


}
