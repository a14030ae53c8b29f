package com.renvovan.messenger.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.Alrams;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Messages;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.view.StateChangeHolder;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * Tab host after login. Every tab of Config.topMenuList is created at once (so each tab fragment
 * receives its events), the current one is shown and the others are hidden.
 */
public class MainFragment extends Fragment {
    public static final String TAG = "MainFragment";

    public static int totalNotReadCount = 0;
    public static int chatNotReadCount = 0;
    public static int messageNotReadCount = 0;
    public static int moreNotReadCount = 0;

    static final int UPDATE_CHAT_COUNT = 2;
    static final int UPDATE_MESSAGE_COUNT = 3;
    static final int UPDATE_ALARM_COUNT = 4;
    static final int CHANGE_STATE = 5;
    static final int CHANGE_ALIAS = 6;
    static final int ALIAS_CHANGED = 7;
    static final int MYINFO_UPDATED = 8;
    static final int USER_DETAIL_UPDATED = 9;
    static final int GOTO_ORGANIZATION = 10;

    private static final int SELECTION_NONE = 0;

    private final ArrayList<String> tabNames = new ArrayList<>();
    private final ArrayList<Fragment> tabFragments = new ArrayList<>();
    private final ArrayList<View> tabViews = new ArrayList<>();
    private int currentTab = -1;

    public interface MenuActionInterface {
        void showMenu();
        void scrolled();
        void selectionMode(int mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        EventBus.getDefault().register(this);

        LinearLayout tabBar = (LinearLayout) view.findViewById(R.id.mainTabBar);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (String name : Config.sharedInstance().topMenuList) {
            name = name.trim();
            Fragment fragment = createTabFragment(name);
            if (fragment == null) continue;

            final int index = tabNames.size();
            View tabView = inflater.inflate(R.layout.holder_main_tab, tabBar, false);
            ((TextView) tabView.findViewById(R.id.mainTabName)).setText(getTabLabel(name));
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            tabBar.addView(tabView);

            tabNames.add(name);
            tabFragments.add(fragment);
            tabViews.add(tabView);
            transaction.add(R.id.mainTabContainer, fragment, name);
            transaction.hide(fragment);
        }
        transaction.commitAllowingStateLoss();

        view.findViewById(R.id.mainBtnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentTab >= 0) ((MenuActionInterface) tabFragments.get(currentTab)).showMenu();
            }
        });

        int start = tabNames.indexOf(Config.sharedInstance().startTap);
        selectTab(start < 0 ? 0 : start, view);
        updateMyInfo(view);
        updateNotReadCount(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private Fragment createTabFragment(String name) {
        if (name.equals("organization")) return Config.sharedInstance().disableOrgList ? null : new OrganizationFragment();
        if (name.equals("buddy")) return Config.sharedInstance().disableBuddyList ? null : new BuddyListFragment();
        if (name.equals("chat")) return new ChatListFragment();
        if (name.equals("message")) return new MessageListFragment();
        if (name.equals("band")) return LoginUserVO.sharedInstance().shouldHideBandTab() ? null : new BandFragment();
        if (name.equals("more")) return new MoreFragment();
        return null;
    }

    private int getTabLabel(String name) {
        switch (name) {
            case "organization": return R.string.main_tab_organization;
            case "buddy": return R.string.main_tab_buddy;
            case "chat": return R.string.main_tab_chat;
            case "message": return R.string.main_tab_message;
            case "band": return R.string.main_tab_band;
            default: return R.string.main_tab_more;
        }
    }

    private void selectTab(int index) {
        selectTab(index, getView());
    }

    /**
     * The tab being left drops its selection mode and is told it scrolled away.
     */
    private void selectTab(int index, View view) {
        if (index < 0 || index >= tabFragments.size() || view == null) return;

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentTab >= 0 && currentTab != index) {
            MenuActionInterface previous = (MenuActionInterface) tabFragments.get(currentTab);
            if (tabFragments.get(currentTab).getView() != null) {
                previous.selectionMode(SELECTION_NONE);
                previous.scrolled();
            }
            transaction.hide(tabFragments.get(currentTab));
        }
        transaction.show(tabFragments.get(index));
        transaction.commitAllowingStateLoss();
        currentTab = index;

        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == index);
            tabViews.get(i).setBackgroundColor(i == index ? Color.LTGRAY : Color.TRANSPARENT);
        }
        ((TextView) view.findViewById(R.id.mainTitle)).setText(getTabLabel(tabNames.get(index)));
    }

    private void updateMyInfo(View view) {
        if (view == null) return;
        BuddyVO me = LoginUserVO.sharedInstance().getBuddyVo();
        if (me == null) return;
        BuddyVO.setUserState((ImageView) view.findViewById(R.id.mainMyState), me.getUserState());
        ((TextView) view.findViewById(R.id.mainMyName)).setText(me.getUserName());
        ((TextView) view.findViewById(R.id.mainMyAlias)).setText(me.getUserAliasName());
    }

    /**
     * Chat, note and alarm counts come from Chats, Messages and Alrams; the total (all three) goes to the launcher badge.
     */
    private void updateNotReadCount(View view) {
        chatNotReadCount = Chats.sharedInstance().getNotReadCount();
        messageNotReadCount = Messages.sharedInstance().getNotReadCount();
        moreNotReadCount = Alrams.sharedInstance(getContext()).getNotReadCount();
        totalNotReadCount = chatNotReadCount + messageNotReadCount + moreNotReadCount;

        setBadge(view, "chat", chatNotReadCount);
        setBadge(view, "message", messageNotReadCount);
        setBadge(view, "more", moreNotReadCount);

        MainActivity.Event event = new MainActivity.Event(28);
        event.arg1 = totalNotReadCount;
        EventBus.getDefault().post(event);
    }

    private void setBadge(View view, String name, int count) {
        int index = tabNames.indexOf(name);
        if (index < 0) return;
        TextView badge = (TextView) tabViews.get(index).findViewById(R.id.mainTabBadge);
        badge.setText(count > 999 ? "999+" : String.valueOf(count));
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * States the user may pick: online always, 2..7 and 9 when the server rules leave them visible.
     * Shown as a bottom sheet, which takes the place of the profile menu sheet.
     */
    private void showStateChange() {
        View sheetView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_state_change, null);
        final BottomSheet bottomSheet = new BottomSheet();
        bottomSheet.setCustomView(sheetView);

        TreeNode root = TreeNode.root();
        int[] states = {BuddyVO.USERSTATE_1ONLINE, 2, 3, 4, 5, 6, 7, 9};
        for (int state : states) {
            if (state != BuddyVO.USERSTATE_1ONLINE && !LoginUserVO.sharedInstance().getRuleUserStateOnOff(state)) continue;
            root.addChild(new TreeNode(Integer.valueOf(state)).setViewHolder(new StateChangeHolder(getActivity())));
        }
        AndroidTreeView treeView = new AndroidTreeView(getActivity(), root);
        treeView.setUseAutoToggle(false);
        treeView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                ((StateChangeHolder) node.getViewHolder()).toggleSelector(true);
                PresentationTask.Event event = new PresentationTask.Event(PresentationTask.CHANGE_STATE);
                event.param1 = (Integer) value;
                PresentationTask.sharedInstance().sendEvent(event);
                bottomSheet.dismiss();
            }
        });
        ((ViewGroup) sheetView.findViewById(R.id.container)).addView(treeView.getView());

        sheetView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.dismiss();
            }
        });
        bottomSheet.show();
    }

    private void showAliasChange() {
        String alias = LoginUserVO.sharedInstance().getBuddyVo().getUserAliasName();
        CmmDialog.showInputDialog(getActivity(), R.string.main_alias_title, getString(R.string.main_alias_hint),
                alias == null ? "" : alias, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        PresentationTask.Event event = new PresentationTask.Event(PresentationTask.CHANGE_ALIAS);
                        event.param1 = input.toString();
                        PresentationTask.sharedInstance().sendEvent(event);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(Event event) {
        switch (event.what) {
            case UPDATE_CHAT_COUNT:
            case UPDATE_MESSAGE_COUNT:
            case UPDATE_ALARM_COUNT:
                updateNotReadCount(getView());
                break;
            case CHANGE_STATE:
                showStateChange();
                break;
            case CHANGE_ALIAS:
                showAliasChange();
                break;
            case ALIAS_CHANGED:
            case MYINFO_UPDATED:
            case USER_DETAIL_UPDATED:
                updateMyInfo(getView());
                break;
            case GOTO_ORGANIZATION:
                selectTab(tabNames.indexOf("organization"));
                break;
        }
    }

    public static class Event {
        public int what;
        public int arg1;
        public Object param1;

        public Event(int what) {
            this.what = what;
        }
    }
}
