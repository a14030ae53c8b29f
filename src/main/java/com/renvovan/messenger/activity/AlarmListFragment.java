/*
 * Shows the stored alarms as a tree, flat or grouped one level by system name when alarm grouping
 * is enabled, and keeps that tree in step with the shared Alrams data. onCreateView builds the
 * nodes from Alrams and wires the header, the sort spinner and the delete-mode controls. After
 * that, onMessage runs on the main thread through EventBus and applies new, read, deleted, updated
 * and re-sorted alarms to the existing nodes. Deletions made here update the tree and the group
 * data, then post a MoreFragment event with the removed alarms. Tree positions are assumed to
 * match list positions: root child i is group i of the sorted group list, or alarm i of the flat
 * list.
 */
package com.renvovan.messenger.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.AlramVO;
import com.renvovan.messenger.data.Alrams;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.view.AlarmListGroupHolder;
import com.renvovan.messenger.view.AlarmListHolder;
import com.melnykov.fab.FloatingActionButton;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlarmListFragment extends Fragment {
	public static final String TAG = "AlarmListFragment";

	/**
	 * Action codes carried in Event.what and dispatched by onMessage; SORT_ALARM_LIST also reads
	 * Event.result as the new sort type.
	 */
	public static final int NEW_ALARM = 0;
	public static final int READ_ALARM = 1;
	public static final int DELETE_ALARM = 2;
	public static final int UPDATE_ALARM_LIST = 3;
	public static final int SORT_ALARM_LIST = 4;

	/**
	 * Local modes stored in currentSelectionMode; they decide what a long click does and whether
	 * the OK button deletes anything.
	 */
	private static final int SELECTION_NONE=0;
	private static final int SELECTION_DELETE=1;

	private int currentSelectionMode;

    private RelativeLayout toolLayout;
    private FloatingActionButton btnFloatDelete;
    private Button button_ok, button_cancel;
    /**
     * Invisible root of the tree. With grouping on, its children are group nodes whose value is an
     * ArrayList of AlramVO, each holding alarm nodes; with grouping off, its children are alarm
     * nodes whose value is an AlramVO.
     */
    private TreeNode rootNode;

	private AndroidTreeView treeView;
    private ViewGroup containerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CmmAndUtil.checkRestartFirstFragment(getActivity());
		// Registered here and unregistered in onDestroyView, so the subscription lasts exactly as
		// long as the views that onMessage changes.
		EventBus.getDefault().register(this);

		View view = inflater.inflate(R.layout.fragment_alarm_list, container, false);

		// Consume clicks so they don't reach views underneath
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// On isVelrolix servers the title bar takes the branch colour from Config.
		if (Servers.sharedInstance().isVelrolix)
			((RelativeLayout) view.findViewById(R.id.titleLayout)).setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
		toolLayout = (RelativeLayout) view.findViewById(R.id.toolLayout);
		btnFloatDelete = (FloatingActionButton) view.findViewById(R.id.btnFloatDelete);
		// The floating button is the way into delete selection mode, and selectionMode hides it
		// while that mode is on.
		btnFloatDelete.setOnClickListener(deleteButtonClickListener);
		button_ok = (Button) view.findViewById(R.id.button_ok);
		button_cancel = (Button) view.findViewById(R.id.button_cancel);

		MaterialIconView backButton = (MaterialIconView)view.findViewById(R.id.btnClose);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_FRAGMENT);
				EventBus.getDefault().post(event);
			}
		});
		MaterialIconView btnHome = (MaterialIconView)view.findViewById(R.id.btnHome);
		// When the home button is disabled it is hidden rather than left on screen without a
		// listener.
		if (Config.sharedInstance().enableHomeButton)
			btnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_FRAGMENT);
					EventBus.getDefault().post(event);
					ActivityManager.goToMainScreenWithOrganizationTab();
				}
			});
		else
			btnHome.setVisibility(View.GONE);

		MaterialIconView btnMenu = (MaterialIconView)view.findViewById(R.id.btnMenu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});

		containerView = (ViewGroup) view.findViewById(R.id.container);

		rootNode = TreeNode.root();
		// alramInfo may be null; both build paths below then leave the root without children.
		final Alrams alramInfo = Alrams.sharedInstance(getContext());

		//그루핑
		if (Config.sharedInstance().enableAlarmGroup) {
			if (alramInfo != null && alramInfo.getAlramGroupList() != null) {
				for (ArrayList<AlramVO> alramList : alramInfo.getAlramGroupSortedList()) {
					// A failure on one group or one alarm is printed and skipped, so the rest of
					// the tree is still built.
					try {
						TreeNode parent = new TreeNode(alramList).setViewHolder(new AlarmListGroupHolder(getActivity()));
						rootNode.addChildren(parent);
						if (alramList != null) {
							for (AlramVO value : alramList) {
								try {
									TreeNode child = new TreeNode(value).setViewHolder(new AlarmListHolder(getActivity()));
									parent.addChildren(child);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// Flat build: one root child per alarm, in getAlramList order, which updateTreeNode
			// later relies on when it rebinds rows by index.
			if (alramInfo != null && alramInfo.getAlramList() != null) {
				for (AlramVO file : alramInfo.getAlramList()) {
					try {
						TreeNode node = new TreeNode(file).setViewHolder(new AlarmListHolder(getActivity()));
						rootNode.addChildren(node);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		treeView = new AndroidTreeView(getActivity(), rootNode);
		treeView.setDefaultAnimation(false);
		treeView.setUse2dScroll(false);
		treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);

		//기본 ViewHolder Class 지정
		treeView.setDefaultViewHolder(AlarmListHolder.class);

		treeView.setDefaultNodeClickListener(onTreeNodeClickListener);
		treeView.setDefaultNodeLongClickListener(onTreeNodeLongClickListener);
		// With auto toggle off, groups open and close only through onTreeNodeClickListener.
		treeView.setUseAutoToggle(false);
		containerView.addView(treeView.getView());


		//상단 메뉴버튼들 이벤트 처리
		((Button) view.findViewById(R.id.button_select_all)).setOnClickListener(selectAllButtonClickListener);
		((Button) view.findViewById(R.id.button_deselect_all)).setOnClickListener(deselectAllButtonClickListener);
		button_ok.setOnClickListener(okButtonClickListener);
		// Cancel returns to SELECTION_NONE, which hides the tool bar and shows the floating delete
		// button again.
		button_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectionMode(SELECTION_NONE);
			}
		});

		//정렬 방식 선택
		if (Config.sharedInstance().enableAlarmGroup) {
			Spinner spinner = view.findViewById(R.id.spinnerSort);
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter(getActivity(), R.layout.row_spinner_sort, getResources().getStringArray(R.array.sortAlarm));
			spinner.setAdapter(spinnerArrayAdapter);
			// The initial position comes from the sort type stored in Config.
			spinner.setSelection(Config.sharedInstance().getAlarmSortType(getContext()));
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					Log.i(TAG, "onItemSelected " + i);
					// A change is posted only when i differs from alramInfo.sortType, so the
					// callback Spinner makes for its initial selection does nothing when the
					// stored and current types agree. For example, stored 1 with sortType 1 posts
					// nothing. A real change is saved to Config first and then applied through the
					// SORT_ALARM_LIST case of onMessage.
					if(alramInfo.sortType != i) {
						Config.sharedInstance().setAlarmSortType(getContext(), i);
						Event event = new Event(SORT_ALARM_LIST);
						event.result = i;
						EventBus.getDefault().post(event);
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
					Log.i(TAG, "onNothingSelected ");
				}
			});
		} else {
			// Without grouping there is no sort choice, so the whole sort row is hidden.
			RelativeLayout spinnerSortLayout = view.findViewById(R.id.spinnerSortLayout);
			spinnerSortLayout.setVisibility(View.GONE);
		}


		return view;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	//알림 메시지 전체 삭제 or 중 읽음 처리
	public void showMenu() {
		// Bottom sheet with four actions: enter delete selection mode, delete all after a
		// confirmation, mark all as confirmed, or cancel; each action dismisses the sheet first.
		View sheetView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_alarm_list, null);
		BottomSheet bottomSheet = new BottomSheet();
		bottomSheet.setCustomView(sheetView);
		((Button)sheetView.findViewById(R.id.btnDelete)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomSheet.dismiss();
				selectionMode(SELECTION_DELETE);
			}
		});
		((Button)sheetView.findViewById(R.id.btnDeleteAll)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomSheet.dismiss();
				final Alrams alramInfo = Alrams.sharedInstance(getContext());
				CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen144), new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						if (Config.sharedInstance().enableAlarmGroup) {
							// In grouped mode the group data is cleared here; the flat list from
							// getAlramList is still read below to build the event payload.
							alramInfo.clearAlarmsFromGroupList();
						}

						// The count is taken once because each removal shrinks the child list, and
						// the loop always removes child 0. With 3 root children the loop runs 3
						// times and leaves the root empty.
						int allCnt = rootNode.getChildren().size();
						for(int i=0; i < allCnt; i++) {
							treeView.removeNode(rootNode.getChild(0));
						}

						// The alarms are copied into a new list, so the posted DELETE_ALARM event
						// carries its own list and not the one returned by getAlramList.
						ArrayList<AlramVO> list = new ArrayList<>();
						for (AlramVO value: alramInfo.getAlramList()) {
							list.add(value);
						}
						MoreFragment.Event event = new MoreFragment.Event(MoreFragment.DELETE_ALARM);
						event.param1 = list;
						EventBus.getDefault().post(event);
					}
				}, null, 1);
			}
		});
		((Button)sheetView.findViewById(R.id.btnConfirmAll)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomSheet.dismiss();
				Alrams alrams = Alrams.sharedInstance(getContext());
				// The tree is not changed here; every alarm is copied and posted as
				// CONFIRM_ALARM_ALL for MoreFragment to handle.
				ArrayList<AlramVO> list = new ArrayList<>();
				for (AlramVO value: alrams.getAlramList()) {
					list.add(value);
				}
				MoreFragment.Event event = new MoreFragment.Event(MoreFragment.CONFIRM_ALARM_ALL);
				event.param1 = list;
				EventBus.getDefault().post(event);
			}
		});
		((Button)sheetView.findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomSheet.dismiss();
			}
		});
		bottomSheet.show();
	}

	//Delete Mode
	public void selectionMode(int mode) {
		// Stores the mode for the long-click and OK handlers, then switches the tree's selection
		// mode, the OK/cancel tool bar and the floating button together. Any other value only
		// stores the mode.
		currentSelectionMode = mode;
		switch (mode) {
			case SELECTION_NONE:
				treeView.setSelectionModeEnabled(false);
				toolLayout.setVisibility(View.GONE);
				btnFloatDelete.show();
				break;
			case SELECTION_DELETE:
				treeView.setSelectionModeEnabled(true);
				toolLayout.setVisibility(View.VISIBLE);
				btnFloatDelete.hide();
				break;
		}
	}

	TreeNode.TreeNodeClickListener onTreeNodeClickListener = new TreeNode.TreeNodeClickListener() {
		@Override
		public void onClick(final TreeNode node, Object value) {
			// Alarm nodes toggle their selector in selection mode, or else are posted as
			// FIND_ALARM_BY_CLICK. Any other value is a group node, which is expanded or collapsed
			// here because auto toggle is off.
			if(value instanceof AlramVO) {	//그루핑
				if (treeView.isSelectionModeEnabled()) {
					((AlarmListHolder) node.getViewHolder()).toggleSelector();
				} else {
					MoreFragment.Event event = new MoreFragment.Event(MoreFragment.FIND_ALARM_BY_CLICK);
					event.param1 = value;
					EventBus.getDefault().post(event);
				}
			} else {
				if (node.isExpanded()) {
					// In selection mode, each child's holder is set from the child's own selected
					// flag before the group is collapsed or expanded, so the shown marks match the
					// node state.
					if (treeView.isSelectionModeEnabled())
						for (TreeNode child : node.getChildren())
							((AlarmListHolder) child.getViewHolder()).toggleSelector(child.isSelected());
					treeView.collapseNode(node);
				} else {
					if (treeView.isSelectionModeEnabled())
						for (TreeNode child : node.getChildren())
							((AlarmListHolder) child.getViewHolder()).toggleSelector(child.isSelected());
					treeView.expandNode(node);
				}
			}
		}
	};

	//Node Long Click Listener
	TreeNode.TreeNodeLongClickListener onTreeNodeLongClickListener = new TreeNode.TreeNodeLongClickListener() {
		@Override
		public boolean onLongClick(final TreeNode node, Object value) {
			// Returns true in every case, so the long click is consumed even when no action runs.
			final Alrams alramInfo = Alrams.sharedInstance(getContext());
			switch(currentSelectionMode) {
				case SELECTION_NONE:
					// Single alarm: after confirmation it is removed from the tree and, in grouped
					// mode, from the group data. It is then posted for deletion as a one-item
					// list.
					if(value instanceof AlramVO) {
						final TreeNode n = node;
						CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen096), new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								AlramVO alram = (AlramVO)n.getValue();
								ArrayList<AlramVO> alramList = new ArrayList<>();
								alramList.add(alram);

								if (Config.sharedInstance().enableAlarmGroup) {
									treeView.removeNode(n);

									// The parent group is found through the alarm's system name:
									// the index of that group's list in the sorted group list is
									// used as the root child index.
									ArrayList<AlramVO> tempList = alramInfo.getAlramGroupList().get(alram.getSystemName());
									int pos = alramInfo.getAlramGroupSortedList().indexOf(tempList);
									TreeNode namegroup = rootNode.getChild(pos);

									//groupNode에 지울 childNode가 1개라면 그루핑 되있는 부분을 삭제하고, 2개이상이라면 개별 holder만 삭제한다.
									alramInfo.removeAlarmFromGroupList(alram);

									// tempList is read after removeAlarmFromGroupList, so an empty
									// list means the deleted alarm was the group's last one and
									// the whole group node is removed. Otherwise the group row is
									// rebound to show the shorter list.
									if (tempList.size() > 0) {
										namegroup.setValue(tempList);
										namegroup.reloadData();
									} else {
										treeView.removeNode(namegroup);
									}
								} else {
									treeView.removeNode(n);
								}

								MoreFragment.Event event = new MoreFragment.Event(MoreFragment.DELETE_ALARM);
								event.param1 = alramList;
								EventBus.getDefault().post(event);
							}
						}, null, 1);
					} else if (value instanceof ArrayList) {
						final TreeNode groupNode = node;
						CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen234), new MaterialDialog.SingleButtonCallback() {
							@Override
							public void onClick(MaterialDialog dialog, DialogAction which) {
								ArrayList<AlramVO> alramList = new ArrayList<>();
								for (TreeNode child : groupNode.getChildren()) {
									AlramVO alram = (AlramVO) child.getValue();
									alramInfo.removeAlarmFromGroupList(alram);
									alramList.add(alram);
								}
								treeView.removeNode(groupNode);

								MoreFragment.Event event = new MoreFragment.Event(MoreFragment.DELETE_ALARM);
								event.param1 = alramList;
								EventBus.getDefault().post(event);
							}
						}, null, 1);
					}
					break;
				case SELECTION_DELETE:
					// In delete mode a long click opens the select all or deselect all sheet
					// instead of deleting.
					showLongClickMenu(node);
					break;
			}
			return true;
		}
	};

	public void showLongClickMenu(final TreeNode node) {
		// Select all and deselect all reach the alarm rows only: in grouped mode they walk the
		// children of every group, otherwise the root's children.
		View sheetView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_chat_longclick_delete, null);
		BottomSheet bottomSheet = new BottomSheet();
		bottomSheet.setCustomView(sheetView);
		((Button)sheetView.findViewById(R.id.btnSelectAll)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomSheet.dismiss();
				if (Config.sharedInstance().enableAlarmGroup) {
					for (TreeNode namegroup : rootNode.getChildren())
						for (TreeNode child : namegroup.getChildren())
							((AlarmListHolder) child.getViewHolder()).toggleSelector(true);
				} else {
					for (TreeNode child : rootNode.getChildren())
						((AlarmListHolder) child.getViewHolder()).toggleSelector(true);
				}
			}
		});
		((Button)sheetView.findViewById(R.id.btnDeselectAll)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomSheet.dismiss();
				if (Config.sharedInstance().enableAlarmGroup) {
					for (TreeNode namegroup : rootNode.getChildren())
						for (TreeNode child : namegroup.getChildren())
							((AlarmListHolder) child.getViewHolder()).toggleSelector(false);
				} else {
					for (TreeNode child : rootNode.getChildren())
						((AlarmListHolder) child.getViewHolder()).toggleSelector(false);
				}
			}
		});
		bottomSheet.show();
	}

	View.OnClickListener deleteButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			selectionMode(SELECTION_DELETE);
		}
	};
	View.OnClickListener okButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			final Alrams alramInfo = Alrams.sharedInstance(getContext());
			// Acts only in delete mode; in any other mode the OK click does nothing.
			if(currentSelectionMode == SELECTION_DELETE) {
				CmmDialog.showDialog(getContext(), getContext().getString(R.string.sen096), new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						// A null selection deletes nothing and posts no event; otherwise every
						// selected node is treated as an alarm node.
						List<TreeNode> selectedList = treeView.getSelected();
						ArrayList<AlramVO> tempList = new ArrayList<>();
						if (selectedList != null) {
							for (TreeNode node : selectedList) {
								final TreeNode n = node;
								AlramVO alram = (AlramVO) node.getValue();
								tempList.add((AlramVO) node.getValue());
								// Same per-alarm removal as the single long-click delete: remove
								// the row, then update or drop its group depending on how many
								// alarms are left in it.
								if (Config.sharedInstance().enableAlarmGroup) {
									treeView.removeNode(n);

									ArrayList<AlramVO> tempAlramList = alramInfo.getAlramGroupList().get(alram.getSystemName());
									int pos = alramInfo.getAlramGroupSortedList().indexOf(tempAlramList);
									TreeNode namegroup = rootNode.getChild(pos);

									//groupNode에 지울 childNode가 1개라면 그루핑 되있는 부분을 삭제하고, 2개이상이라면 개별 holder만 삭제한다.
									alramInfo.removeAlarmFromGroupList(alram);

									if (tempAlramList.size() > 0) {
										namegroup.setValue(tempAlramList);
										namegroup.reloadData();
									} else {
										treeView.removeNode(namegroup);
									}
								} else {
									treeView.removeNode(n);
								}
							}
							// One DELETE_ALARM event is posted for the whole batch, after the tree
							// has been updated.
							MoreFragment.Event event = new MoreFragment.Event(MoreFragment.DELETE_ALARM);
							event.param1 = tempList;
							EventBus.getDefault().post(event);
						}
					}
				}, null, 1);
			}
		}
	};

	//전체선택
	View.OnClickListener selectAllButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Sets every alarm row as selected; the group rows themselves are not changed.
			if (Config.sharedInstance().enableAlarmGroup) {
				for (TreeNode namegroup : rootNode.getChildren())
					for (TreeNode child: namegroup.getChildren())
						((AlarmListHolder)child.getViewHolder()).toggleSelector(true);
			} else {
				for(TreeNode child : rootNode.getChildren())
					((AlarmListHolder)child.getViewHolder()).toggleSelector(true);
			}
		}
	};
	//전체 해제
	View.OnClickListener deselectAllButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Clears the selection on every alarm row, the mirror of the select-all listener.
			if (Config.sharedInstance().enableAlarmGroup) {
				for (TreeNode namegroup : rootNode.getChildren())
					for (TreeNode child: namegroup.getChildren())
						((AlarmListHolder)child.getViewHolder()).toggleSelector(false);
			} else {
				for(TreeNode child : rootNode.getChildren())
					((AlarmListHolder)child.getViewHolder()).toggleSelector(false);
			}
		}
	};

	//알림메시지 행 전체 업데이트
	private void updateTreeNode() {
		// Rebinds root child i to alarm i of the flat list in its current order, so nodes are not
		// moved; this needs at least as many root children as alarms. For example, after a sort to
		// [C, A, B] the rows show C, A, B. Each row's selection mode is applied again after
		// reloadData.
		int i =0;
		for (AlramVO value: Alrams.sharedInstance(getContext()).getAlramList()) {
			TreeNode node = rootNode.getChild(i);
			node.setValue(value);
			node.reloadData();
			((AlarmListHolder)node.getViewHolder()).toggleSelectionMode(treeView.isSelectionModeEnabled());
			i++;
		}
	}

	//그루핑 - 하나의 그루핑에 대한 알림메시지 행들을 업데이트
	private void updateGroupNode(TreeNode groupNode, List<AlramVO> list) {
		// Same positional rebind as updateTreeNode, limited to the children of one group and the
		// list given.
		int i =0;
		for (AlramVO value: list) {
			TreeNode node = groupNode.getChild(i);
			node.setValue(value);
			node.reloadData();
			((AlarmListHolder)node.getViewHolder()).toggleSelectionMode(treeView.isSelectionModeEnabled());
			i++;
		}
	}

	//알림 키로 알림메시지 행 위치 찾기 (서버의 READ/DELETE 알림은 목록의 객체가 아닌 새 객체이다)
	private int indexOfAlarmNode(TreeNode parent, AlramVO alram) {
		// Returns the first child whose AlramVO key equals the given alarm's key, or -1 if there
		// is no such child; children whose value is not an AlramVO are skipped.
		List<TreeNode> children = parent.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object value = children.get(i).getValue();
			if (value instanceof AlramVO && alram.getKey().equals(((AlramVO) value).getKey()))
				return i;
		}
		return -1;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(Event event) {
		// Each alarm case returns at once when param1 is null. An exception inside a case is
		// printed, and the rest of that case is skipped.
		final Alrams alrams = Alrams.sharedInstance(getContext());
		switch (event.what) {
			case NEW_ALARM: {
				if (event.param1 == null) return;
				try {
					AlramVO alram = (AlramVO) event.param1;
					final TreeNode node = new TreeNode((AlramVO) event.param1).setViewHolder(new AlarmListHolder(getActivity()));

					if (Config.sharedInstance().enableAlarmGroup) {
						ArrayList<AlramVO> tempList = alrams.getAlramGroupList().get(alram.getSystemName());
						int pos = alrams.getAlramGroupSortedList().indexOf(tempList);
						TreeNode namegroup;
						// A group list of size one is taken to mean the new alarm is its only
						// member, so a new group node is inserted at the group's index in the
						// sorted group list. Otherwise the existing group node at that index is
						// rebound to the updated list.
						if (tempList.size() == 1) {
							namegroup = new TreeNode(tempList).setViewHolder(new AlarmListGroupHolder(getActivity()));
							treeView.addNode(pos, rootNode, namegroup);
						} else {
							namegroup = rootNode.getChild(pos);
							namegroup.setValue(tempList);
							namegroup.reloadData();
						}
						// The new row always goes first; the group is then sorted and every child
						// rebound, so the content ends in sorted order without moving nodes. For
						// example, rows C, B, A after the insert become B, A, C if the sort gives
						// [B, A, C].
						treeView.addNode(0, namegroup, node);

						alrams.sortAlarmList(tempList);
						updateGroupNode(namegroup, tempList);
					} else {
						// Flat mode uses the same insert-first, sort, then rebind-all steps on the
						// root.
						treeView.addNode(0, rootNode, node);

						alrams.sortAlarmList(alrams.getAlramList());
						updateTreeNode();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
			case READ_ALARM: {
				if (event.param1 == null) return;
				try {
					AlramVO alram = (AlramVO) event.param1;
					//해당 Alram 찾아서 읽음 처리
					if (Config.sharedInstance().enableAlarmGroup) {
						ArrayList<AlramVO> tempList = alrams.getAlramGroupList().get(alram.getSystemName());
						int pos = alrams.getAlramGroupSortedList().indexOf(tempList);
						TreeNode namegroup = rootNode.getChild(pos);
						namegroup.setValue(tempList);
						namegroup.reloadData();

						// The child index is the alarm's indexOf position in the group list, so
						// finding it depends on AlramVO equality; a null child is skipped.
						TreeNode node = namegroup.getChild(tempList.indexOf(alram));
						if (node != null) {
							node.setValue(alram);
							node.reloadData();
							((AlarmListHolder) node.getViewHolder()).toggleSelectionMode(treeView.isSelectionModeEnabled());
						}
					} else {
						// Flat mode finds the row by key and shows the stored alarm for that key,
						// not the object carried by the event.
						int pos = indexOfAlarmNode(rootNode, alram);
						if (pos >= 0) {
							TreeNode node = rootNode.getChild(pos);
							node.setValue(alrams.getAlramVO(alram.getKey()));
							node.reloadData();
							((AlarmListHolder) node.getViewHolder()).toggleSelectionMode(treeView.isSelectionModeEnabled());
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
			case DELETE_ALARM: {
				if (event.param1 == null) return;
				try {
					AlramVO alram = (AlramVO) event.param1;
					//해당 Alram 찾아서 삭제
					if (Config.sharedInstance().enableAlarmGroup) {
						ArrayList<AlramVO> tempList = alrams.getAlramGroupList().get(alram.getSystemName());
						int pos = alrams.getAlramGroupSortedList().indexOf(tempList);
						TreeNode namegroup = rootNode.getChild(pos);

						// The row is found and removed before removeAlarmFromGroupList, because
						// its index comes from the alarm's position in the group list before the
						// removal.
						TreeNode node = namegroup.getChild(tempList.indexOf(alram));
						if (node != null) {
							treeView.removeNode(node);
						}

						//groupNode에 지울 childNode가 1개라면 그루핑 되있는 부분을 삭제하고, 2개이상이라면 개별 holder만 삭제한다.
						alrams.removeAlarmFromGroupList(alram);

						// Same rule as a manual delete: an emptied group loses its node, while a
						// group with alarms left is only redrawn.
						if (tempList.size() > 0) {
							namegroup.setValue(tempList);
							namegroup.reloadData();
						} else {
							treeView.removeNode(namegroup);
						}
					} else {
						// Flat mode removes only the row; the flat list itself is not changed
						// here.
						int pos = indexOfAlarmNode(rootNode, alram);
						if (pos >= 0) {
							TreeNode node = rootNode.getChild(pos);
							treeView.removeNode(node);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
			case UPDATE_ALARM_LIST:	{
				if (event.param1 == null) return;
				try {
					AlramVO alram = (AlramVO) event.param1;
					if (Config.sharedInstance().enableAlarmGroup) {
						List<ArrayList<AlramVO>> subList = alrams.getAlramGroupSortedList();
						// The group node is found by the index of the alarm's group list in the
						// sorted group list, then redrawn before its alarm row.
						int pos = subList.indexOf(alrams.getAlramGroupList().get(alram.getSystemName()));
						TreeNode namegroup = rootNode.getChild(pos);
						List<AlramVO> tempList = alrams.getAlramGroupList().get(alram.getSystemName());
						namegroup.setValue(tempList);
						namegroup.reloadData();

						TreeNode node = namegroup.getChild(tempList.indexOf(alram));
						if (node != null) {
							node.setValue(alram);
							node.reloadData();
							((AlarmListHolder) node.getViewHolder()).toggleSelectionMode(treeView.isSelectionModeEnabled());
						}
					} else {
						// Flat mode takes the alarm's indexOf position in the flat list as its row
						// index.
						int pos = alrams.getAlramList().indexOf(alram);
						if (pos >= 0) {
							TreeNode node = rootNode.getChild(pos);
							if (node != null) {
								node.setValue(alram);
								node.reloadData();
								((AlarmListHolder) node.getViewHolder()).toggleSelectionMode(treeView.isSelectionModeEnabled());
							}
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
			case SORT_ALARM_LIST:
			{
				// The new type is stored on the shared Alrams first; the spinner listener compares
				// against this value.
				if (alrams == null) return;
				alrams.sortType = event.result;

				// With an empty tree nothing is rebound. In grouped mode the groups are walked in
				// sorted-list order, and root child i is taken as group i.
				if (rootNode.getChildren().size() > 0) {
					int rootPos = 0;
					if (Config.sharedInstance().enableAlarmGroup) {
						List<ArrayList<AlramVO>> subList = alrams.getAlramGroupSortedList();
						if (subList == null)
							break;
						for (ArrayList<AlramVO> alramList : subList) {
							TreeNode namegroup = rootNode.getChild(rootPos);
							alrams.sortAlarmList(alramList);
							updateGroupNode(namegroup, alramList);
							rootPos++;
						}
					} else {
						alrams.sortAlarmList(alrams.getAlramList());
						updateTreeNode();
					}
				}
				break;
			}
		}
	}

	//Event Class
	public static class Event {
		/**
		 * Action code, one of the constants declared at the top of this class.
		 */
		public int what;
		/**
		 * Read only by the SORT_ALARM_LIST case, as the chosen sort type index.
		 */
		public int result;
		/**
		 * Payload; every alarm case casts it to AlramVO.
		 */
		public Object param1;

		public Event(final int what) {
			this.what = what;
		}
	}
}
