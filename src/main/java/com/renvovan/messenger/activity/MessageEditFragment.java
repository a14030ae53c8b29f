/*
 * Lets the user compose a message as a new post, reply, reply-all or forward, pick To, CC and BCC
 * recipients and attachments, and then hand the message off for sending. The caller fills the
 * public fields messageType, messageInfo, buddyList and extra before the view is created.
 * onCreateView binds the views and builds a fresh newMessageInfo, and initLayout seeds it from
 * those fields. Recipient and attachment pickers open as second fragments, and their callbacks
 * write back into newMessageInfo and redraw the labels. Sending checks the input, builds an HTML
 * body, and posts upload and send events. It then waits for a MESSAGE_SEND_RESULT Event, which
 * EventBus delivers to onMessage; onMessage also receives camera, gallery and document files.
 */
package com.renvovan.messenger.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.OrgVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.db.ChatDatabase;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.FileUtil;
import com.vdurmont.emoji.EmojiParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 메시지 작성
 */
public class MessageEditFragment extends Fragment {
	public static final String TAG = "MessageEditFragment";


	public final static int TYPE_NORMAL = 0;			// 새로운 글
	public final static int TYPE_REPLY = 1;				// 답장
	public final static int TYPE_REPLYALL = 2;			// 모두답장
	public final static int TYPE_FORWARD = 3;			// 전달

	/**
	 * Values of Event.what handled in onMessage. MESSAGE_SEND_RESULT finishes a send,
	 * CAMERA_CAPTURE, GALLERY_FILES and DOCUMENT_FILES add attachments, and ATTACHMENT_DELETED
	 * refreshes the attachment label; GALLERY_FILES and DOCUMENT_FILES share one branch.
	 */
	public final static int GALLERY_FILES = 2;
	public final static int CAMERA_CAPTURE = 1;
	public final static int DOCUMENT_FILES = 3;
	public final static int MESSAGE_SEND_RESULT = 0;
	public final static int ATTACHMENT_DELETED = 4;

	/**
	 * These public inputs are read once by onCreateView and initLayout, so they must be assigned
	 * before the fragment is shown; changing them later does not re-seed the form.
	 */
	public int messageType = TYPE_NORMAL;		// 작성모드
	/**
	 * Source message for reply, reply-all and forward. Its content is set to null when the editor
	 * closes through the close button or through either send-result dialog.
	 */
	public MessageVO messageInfo;
	public ArrayList<OrgVO> orgList;			// 전체 조직도 데이터
	/**
	 * Used only in TYPE_NORMAL, where each entry becomes an initial To recipient.
	 */
	public ArrayList<BuddyVO> buddyList;		// 대상자
	public HashMap<String, String> extra;

	/**
	 * Recreated on every onCreateView. Recipient lists 1, 2 and 3 hold To, CC and BCC, matching
	 * the label each update method draws from. This object is what is finally posted for sending.
	 */
	private MessageVO newMessageInfo;			// 작성될 메시지 정보
	/**
	 * Holds whichever loading dialog was opened last, for a send or for a file copy, so that
	 * onMessage or AttachFileCopyTask can dismiss it.
	 */
	private MaterialDialog copyingDialog;

	private View rootView;
	LinearLayout llAttach;
	LinearLayout llToList;							// 수신자 레이블
	LinearLayout llCCList;							// 참조자 레이블
	LinearLayout llBCCList;							// BCC 레이블
	TextView tvReciver;								// 수신자 레이블
	TextView tvCCReciver;							// 참조자 레이블
	TextView tvBCCReciver;							// BCC 레이블
	TextView tvRecivers;							// 수신자 목록 레이블
	TextView tvCCRecivers;							// 참조자 목록 레이블
	TextView tvBCCRecivers;							// BCC 목록 레이블
	EditText etMsgBody;								// 내용 에디트
	EditText etMsgSubject;
	TextView tvFileDesc;
	MaterialIconView ivFileDesc;
	MaterialIconView btAddReciver;
	MaterialIconView btAddCCReciver;
	MaterialIconView btAddBCCReciver;
	MaterialIconView btRemoveReciver;
	MaterialIconView btRemoveCCReciver;
	MaterialIconView btRemoveBCCReciver;
	MaterialIconView btAddFile;
	MaterialIconView btRemoveFile;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CmmAndUtil.checkRestartFirstFragment(getActivity());

		// Paired with the unregister in onDestroyView. EventBus refuses to register the same
		// subscriber twice, so the two calls must stay balanced when the view is recreated.
		EventBus.getDefault().register(this);

		rootView = inflater.inflate(R.layout.fragment_message_edit, container, false);
		// 뒤에 화면 터치 막기 위한 조치
		rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 테마
		if (Servers.sharedInstance().isVelrolix) {
			((RelativeLayout)rootView.findViewById(R.id.titleLayout)).setBackgroundColor(Config.sharedInstance().velrolixBranchColor);
		}

		final MaterialIconView ivCCIndicator = (MaterialIconView)rootView.findViewById(R.id.ivCCIndicator);
		llAttach = (LinearLayout)rootView.findViewById(R.id.llAttach);
		llToList = (LinearLayout)rootView.findViewById(R.id.llToList);
		llCCList = (LinearLayout)rootView.findViewById(R.id.llCCList);
		llBCCList = (LinearLayout)rootView.findViewById(R.id.llBCCList);
		tvReciver = (TextView)rootView.findViewById(R.id.tvReciver);
		tvCCReciver = (TextView)rootView.findViewById(R.id.tvCCReciver);
		tvBCCReciver = (TextView)rootView.findViewById(R.id.tvBCCReciver);
		tvRecivers = (TextView)rootView.findViewById(R.id.tvRecivers);
		tvCCRecivers = (TextView)rootView.findViewById(R.id.tvCCRecivers);
		tvBCCRecivers = (TextView)rootView.findViewById(R.id.tvBCCRecivers);
		ivFileDesc = (MaterialIconView)rootView.findViewById(R.id.ivFileDesc);
		btAddReciver = (MaterialIconView)rootView.findViewById(R.id.btAddReciver);
		btAddCCReciver = (MaterialIconView)rootView.findViewById(R.id.btAddCCReciver);
		btAddBCCReciver = (MaterialIconView)rootView.findViewById(R.id.btAddBCCReciver);
		btRemoveReciver = (MaterialIconView)rootView.findViewById(R.id.btRemoveReciver);
		btRemoveCCReciver = (MaterialIconView)rootView.findViewById(R.id.btRemoveCCReciver);
		btRemoveBCCReciver = (MaterialIconView)rootView.findViewById(R.id.btRemoveBCCReciver);
		btAddFile = (MaterialIconView)rootView.findViewById(R.id.btAddFile);
		btRemoveFile = (MaterialIconView)rootView.findViewById(R.id.btRemoveFile);
		etMsgSubject = (EditText)rootView.findViewById(R.id.etMsgSubject);
		etMsgBody = (EditText)rootView.findViewById(R.id.etMsgBody);
		tvFileDesc = (TextView)rootView.findViewById(R.id.tvFileDesc);

		// 수신자 누르면 CC, BCC 표시/숨김 전환
		tvReciver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (llCCList.getVisibility() == View.GONE) {
					llCCList.setVisibility(View.VISIBLE);
					llBCCList.setVisibility(View.VISIBLE);
					ivCCIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
				} else {
					llCCList.setVisibility(View.GONE);
					llBCCList.setVisibility(View.GONE);
					ivCCIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
				}
			}
		});
		ivCCIndicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (llCCList.getVisibility() == View.GONE) {
					llCCList.setVisibility(View.VISIBLE);
					llBCCList.setVisibility(View.VISIBLE);
					ivCCIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_UP);
				} else {
					llCCList.setVisibility(View.GONE);
					llBCCList.setVisibility(View.GONE);
					ivCCIndicator.setIcon(MaterialDrawableBuilder.IconValue.CHEVRON_DOWN);
				}
			}
		});

		// Tapping a recipient list or a minus icon opens the removal picker for that list, and the
		// plus icons open the add picker. tvReciver is left out here because it toggles the CC/BCC
		// rows instead.
		tvCCReciver.setOnClickListener(removeCCRecieverClickListener);
		tvBCCReciver.setOnClickListener(removeBCCRecieverClickListener);
		tvRecivers.setOnClickListener(removeRecieverClickListener);
		tvCCRecivers.setOnClickListener(removeCCRecieverClickListener);
		tvBCCRecivers.setOnClickListener(removeBCCRecieverClickListener);
		btAddReciver.setOnClickListener(addRecieverClickListener);
		btAddCCReciver.setOnClickListener(addCCRecieverClickListener);
		btAddBCCReciver.setOnClickListener(addBCCRecieverClickListener);
		btRemoveReciver.setOnClickListener(removeRecieverClickListener);
		btRemoveCCReciver.setOnClickListener(removeCCRecieverClickListener);
		btRemoveBCCReciver.setOnClickListener(removeBCCRecieverClickListener);
		btAddFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();
			}
		});
		btRemoveFile.setOnClickListener(removeFileClickListener);
		tvFileDesc.setOnClickListener(removeFileClickListener);

		// When this login rule is set, the whole attachment row is hidden, so neither the add-file
		// nor the remove-file control can be reached.
		if (LoginUserVO.sharedInstance().getRuleComp36MobileFile()) {
			llAttach.setVisibility(View.GONE);
		}

		Button btnSend = (Button)rootView.findViewById(R.id.btnSend);
		btnSend.setOnClickListener(sendClickListener);

		MaterialIconView btnClose = (MaterialIconView)rootView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				processCloseButtonClicked();
			}
		});

		// 홈버튼
		MaterialIconView btnHome = (MaterialIconView)rootView.findViewById(R.id.btnHome);
		// The home button first starts the delayed close of this editor and then switches to the
		// main screen's organization tab.
		if (Config.sharedInstance().enableHomeButton) {
			btnHome.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					processCloseButtonClicked();
					ActivityManager.goToMainScreenWithOrganizationTab();
				}
			});
		} else {
			btnHome.setVisibility(View.GONE);
		}


		// A new message is built on each view creation, so recipients and files from an earlier
		// view of this fragment are dropped.
		newMessageInfo = new MessageVO();
		newMessageInfo.isEmpty = false;

		// Sender name, sender id and recvDate are filled only when a source message was given;
		// otherwise they stay as the new MessageVO leaves them.
		if (messageInfo != null) {
			BuddyVO senderInfo = LoginUserVO.sharedInstance().getBuddyVo();
			newMessageInfo.setSenderName(senderInfo.getUserName());
			newMessageInfo.setSenderId(senderInfo.getUserId());

			newMessageInfo.setRecvDate(messageInfo.getRecvDate());

		}

		// Must run after newMessageInfo exists and the views are bound, because it writes into
		// both.
		initLayout();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		// Posting HIDE_SOFTKEYBOARD asks the hosting activity to close the keyboard once the
		// editor view goes away.
		EventBus.getDefault().post(new MainActivity.Event(MainActivity.HIDE_SOFTKEYBOARD));
		super.onDestroyView();
	}


	/**
	 * 닫기 버튼 클릭시
	 */
	private void processCloseButtonClicked() {
		// Hides the keyboard first, then waits 600 ms on a Timer before dismissing. The task runs
		// on the Timer's own thread, and cancelling the timer inside the task ends that thread
		// after its single run.
		View currentFocus = getActivity().getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}

		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				ActivityManager.sharedInstance().dismissFragment(MessageEditFragment.this);
				if (messageInfo != null) {
					// Clears the source message's content, the same step both send-result paths in
					// onMessage take after dismissing.
					messageInfo.setContent(null);
				}
				timer.cancel();
			}
		};
		timer.schedule(task, 600);
	}

	/**
	 * view 초기화
	 */
	private void initLayout() {

		// 데이타 초기화
		// 새로운 글
		if (messageType == TYPE_NORMAL) {
			// Each preselected buddy is added to the To list (1). The login rule
			// getRuleMsg4DisUserId is passed through to addReciever unchanged, as in every other
			// add call here.
			if (buddyList != null) {
				for (BuddyVO buddy : buddyList) {
					newMessageInfo.addReciever(1, buddy, LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
				}
				updateReceiverLabel();
			}

			// 답장
		} else if (messageType == TYPE_REPLY) {
			if (messageInfo != null) {
				// The original sender becomes the only To recipient. The subject gets the "Re : "
				// prefix, and the body quotes the original, listing its To names.
				BuddyVO senderVO = new BuddyVO(messageInfo.getSenderId(), messageInfo.getSenderName(), 9);
				newMessageInfo.addReciever(1, senderVO, LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
				updateReceiverLabel();
				etMsgSubject.setText("Re : " + messageInfo.getSubject());
				String recvName = messageInfo.makeRecieveNamesForList(1);
				etMsgBody.setText(makeReplayBody(getContext(), messageInfo, recvName));
			}

			// 모두답장
		} else if (messageType == TYPE_REPLYALL) {
			if (messageInfo != null) {
				// Puts the sender and every original To recipient into To and the original CC list
				// into CC, then removes the logged-in user from both; BCC is not carried over.
				// Example: a message from A to {self, B} with CC {C} gives To {A, B} and CC {C}.
				BuddyVO senderVO = new BuddyVO(messageInfo.getSenderId(), messageInfo.getSenderName(), 9);
				newMessageInfo.addReciever(1, senderVO, LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
				newMessageInfo.addRecievers(1, messageInfo.getRecieveList(1), LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
				newMessageInfo.removeReciever(1, LoginUserVO.sharedInstance().getBuddyVo(), false);
				newMessageInfo.addRecievers(2, messageInfo.getRecieveList(2), LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
				newMessageInfo.removeReciever(2, LoginUserVO.sharedInstance().getBuddyVo(), false);
				updateReceiverLabel();
				updateCCReceiverLabel();
				etMsgSubject.setText("Re : " + messageInfo.getSubject());
				String recvName = messageInfo.makeRecieveNamesForList(1);
				etMsgBody.setText(makeReplayBody(getContext(), messageInfo, recvName));
			}

		} else if (messageType == TYPE_FORWARD) {
			// Forwarding copies no recipients, only the subject, the quoted body and the
			// attachments. Each source file is wrapped by FileVO(fileVO, true), and the send path
			// skips the upload for files whose isForwarding flag is set.
			if (messageInfo != null) {
				etMsgSubject.setText("Fwd : " + messageInfo.getSubject());
				String recvName = messageInfo.makeRecieveNamesForList(1);
				etMsgBody.setText(makeReplayBody(getContext(), messageInfo, recvName));

				if (messageInfo.getFileCount() > 0) {
					for (FileVO fileVO : messageInfo.getFileList()) {
						FileVO file = new FileVO(fileVO, true);
						newMessageInfo.addFile(file);
					}
					// Unlike the later refreshes in onMessage, this label also lists the file
					// names after the count and the total size.
					tvFileDesc.setText("[" + newMessageInfo.getFileCount() + "] " + CmmStringUtil.getFileSizeFormat(newMessageInfo.getFileSize()) + "  " + newMessageInfo.getFileNameForDisplay());
				}
			}
		}


		// Caller-supplied title and body override whatever the message type seeded. Clearing the
		// map keeps them from overwriting the user's text if the view is created again with the
		// same map.
		if (extra != null) {
			String title = extra.get("title");
			if (title != null) {
				etMsgSubject.setText(title);
			}
			String body = extra.get("body");
			if (body != null) {
				etMsgBody.setText(body);
			}
			extra.clear();
		}
	}

	/**
	 * set reply/replayAll/forward body
	 */
	public String makeReplayBody(Context context, MessageVO messageInfo, String messageReception) {
		// Builds the plain-text quote, placed after two blank lines so the user can type above it.
		// It holds the sender with the id in angle brackets, the given To names, the local receive
		// time, the subject, an optional CC line, and then the original HTML content reduced to
		// text. Example: sender A with id a1 gives ">" + lb206 + "A<a1>".
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("\n\n");
		sbBody.append("----------> Original Message <----------\n");
		sbBody.append(">" + context.getString(R.string.lb206) + messageInfo.getSenderName() + "<" + messageInfo.getSenderId() + ">\n");
		sbBody.append(">" + context.getString(R.string.lb208) + messageReception + "\n");
		sbBody.append(">" + context.getString(R.string.lb209) + DateUtil.gmtToLocal14(messageInfo.getRecvDate()) + "\n");
		sbBody.append(">" + context.getString(R.string.lb207) + messageInfo.getSubject() + "\n");
		String recvList = messageInfo.makeRecieveNamesForList(2);
		// When the CC list is null or empty, a blank line takes the place of the CC line, which
		// keeps a gap before the quoted content.
		if (recvList != null && !recvList.equals(""))
			sbBody.append(">" + context.getString(R.string.lb210) + recvList + "\n");
		else
			sbBody.append("\n");
		sbBody.append(CmmStringUtil.getHTMLtoText(messageInfo.getContent()) + "\n");

		return sbBody.toString();
	}

	/**
	 * 작성 완료 버튼 클릭시
	 */
	View.OnClickListener sendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 수신자 확인
			if (newMessageInfo.getRecieverCount(1) == 0) {
				CmmDialog.showDialog(getActivity(), R.string.sen061);
				return;
			}
			if (etMsgBody.getText().toString().trim().length() == 0) {
				CmmDialog.showDialog(getActivity(), R.string.sen058);
				return;
			}
			// 글자 사이즈 확인
			try {
				String subject = etMsgSubject.getText().toString().trim();
				// The limit is 200 UTF-8 bytes, not characters. 67 Hangul syllables at 3 bytes
				// each make 201 bytes and are rejected, while 200 ASCII letters pass. A failure
				// while encoding shows a separate error dialog.
				if (subject == null || subject.getBytes("UTF-8").length > 200) {
					CmmDialog.showDialog(getContext(), R.string.sen205);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				CmmDialog.showDialog(getContext(), R.string.sen079);
				return;
			}

			// This loading dialog stays up until onMessage receives MESSAGE_SEND_RESULT. The only
			// place it is dismissed within this listener is the size-limit failure below.
			copyingDialog = CmmDialog.showLoadingDialog(getContext(), R.string.sen172);
			makeSendBody();
			if (newMessageInfo.getFileCount() > 0) {
				// 파일 크기 체크
				long size = LoginUserVO.sharedInstance().getRuleFile2MaxAttachSize();
				if (size > 0) {
					long totalSize = 0;
					for (FileVO fileVO : newMessageInfo.getFileList()) {
						File file = new File(fileVO.getFlePath());
						totalSize += file.length();
					}
					if (totalSize > (1024L * 1024L * size)) {
						CmmDialog.showDialog(getContext(), String.format(getString(R.string.sen073), size));
						copyingDialog.dismiss();
						return;
					}
				}

				// 전달된 파일이 아닌 첨부파일 처리 요청
				for (FileVO fileVO : newMessageInfo.getFileList()) {
					if (!fileVO.isForwarding) {
						MainActivity.Event event = new MainActivity.Event(MainActivity.UPLOAD_ATTACHMENT_NOTIFICATION);
						event.param1 = fileVO;
						EventBus.getDefault().post(event);
					}
				}
			}

			// The assembled message goes to PresentationTask for sending, and the same object is
			// then posted to the message list as a new outbox entry. The 100 ms sleep pauses the
			// click thread between these two posts.
			PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SEND_MESSAGE);
			event.param1 = newMessageInfo;
			PresentationTask.sharedInstance().sendEvent(event);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			MessageListFragment.Event event2 = new MessageListFragment.Event(MessageListFragment.NEW_OUTBOX_MESSAGE);
			event2.param1 = newMessageInfo;
			EventBus.getDefault().post(event2);
		}
	};

	/**
	 * 메시지 전송시 사용할 Body 변환
	 */
	public void makeSendBody() {
		// Wraps the typed body, HTML-encoded by CmmStringUtil.encodeHTML, in a fixed HTML document
		// with inline styles, and stores both this HTML and a text form on newMessageInfo. It must
		// run before the send event is posted, because that event carries newMessageInfo as built
		// here.
		StringBuffer sbBody = new StringBuffer();
		sbBody.append("<HTML>");
		sbBody.append("<HEAD><TITLE>no name</TITLE>").append("\n");
		sbBody.append("<META content=\"text/html; charset=UTF-8\" http-equiv=Content-Type />").append("\n");
		sbBody.append("<STYLE type=" + "text/css" + ">").append("\n");
		sbBody.append("    P {margin:3px;}").append("\n");
		sbBody.append("    IMG {border: 0;}").append("\n");
		sbBody.append("    BODY {margin:0.3em; font-family:맑은 고딕; font-size:9pt; color:#000000;}").append("\n");
		sbBody.append("  </STYLE>").append("\n");
		sbBody.append("<META name=GENERATOR content=\"MSHTML 8.00.6001.18939\" /></HEAD>").append("\n");
		sbBody.append("<BODY style=\"BACKGROUND-REPEAT: no-repeat\" background=@back_image@ scroll=auto bgColor=#ffffff>").append("\n");
		sbBody.append(CmmStringUtil.encodeHTML(etMsgBody.getText().toString()));
		sbBody.append("</BODY></HTML>");

		// A blank subject is replaced by the current time as formatted by DateUtil.gmtToLocal14. A
		// non-blank subject is stored without trimming, with emoji removed by EmojiParser unless
		// enableChatUnicodeEmoji is on.
		if (etMsgSubject.getText().toString().trim().length() == 0) {
			newMessageInfo.setSubject(DateUtil.gmtToLocal14(DateUtil.getTimeGmt()));
		} else {
			String subject = Config.sharedInstance().enableChatUnicodeEmoji ? etMsgSubject.getText().toString() : EmojiParser.removeAllEmojis(etMsgSubject.getText().toString());
			newMessageInfo.setSubject(subject);
		}

		newMessageInfo.setContent(sbBody.toString());
		// The text form comes from the raw edit text, not from the HTML built above.
		newMessageInfo.setContentTxt(CmmStringUtil.getHTMLtoText(etMsgBody.getText().toString()));
	}

	/***********************************************************************
	 * Listners
	 ***********************************************************************/
	View.OnClickListener tvRecieveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	View.OnClickListener tvCCRecieveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	View.OnClickListener tvBCCRecieveClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Opens AddUserFragment with mode 4. On confirmation it appends each chosen user to list 1
	 * (To) and redraws the To label. The CC and BCC variants below differ only in the list number
	 * and the label they redraw.
	 */
	View.OnClickListener addRecieverClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View currentFocus = getActivity().getCurrentFocus();
			if (currentFocus != null) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}

			AddUserFragment fragment = new AddUserFragment();
			fragment.mode = 4;
			fragment.setOnAddUserListner(new AddUserFragment.OnAddUserListner() {
				@Override
				public void addedUser(ArrayList<BuddyVO> selectedUsers) {
					for (BuddyVO buddy : selectedUsers) {
						newMessageInfo.addReciever(1, buddy, LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
					}
					updateReceiverLabel();
				}
			});
			ActivityManager.sharedInstance().showSecondFragment(fragment);
		}
	};

	/**
	 * Same flow as the To picker, but writes to list 2 and redraws the CC label.
	 */
	View.OnClickListener addCCRecieverClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View currentFocus = getActivity().getCurrentFocus();
			if (currentFocus != null) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}

			AddUserFragment fragment = new AddUserFragment();
			fragment.mode = 4;
			fragment.setOnAddUserListner(new AddUserFragment.OnAddUserListner() {
				@Override
				public void addedUser(ArrayList<BuddyVO> selectedUsers) {
					for (BuddyVO buddy : selectedUsers) {
						newMessageInfo.addReciever(2, buddy, LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
					}
					updateCCReceiverLabel();
				}
			});
			ActivityManager.sharedInstance().showSecondFragment(fragment);
		}
	};

	/**
	 * Same flow as the To picker, but writes to list 3 and redraws the BCC label.
	 */
	View.OnClickListener addBCCRecieverClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View currentFocus = getActivity().getCurrentFocus();
			if (currentFocus != null) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}

			AddUserFragment fragment = new AddUserFragment();
			fragment.mode = 4;
			fragment.setOnAddUserListner(new AddUserFragment.OnAddUserListner() {
				@Override
				public void addedUser(ArrayList<BuddyVO> selectedUsers) {
					for (BuddyVO buddy : selectedUsers) {
						newMessageInfo.addReciever(3, buddy, LoginUserVO.sharedInstance().getRuleMsg4DisUserId());
					}
					updateBCCReceiverLabel();
				}
			});
			ActivityManager.sharedInstance().showSecondFragment(fragment);
		}
	};

	/**
	 * The removal picker is given the list returned by getRecieveList(1). The callback ignores
	 * selectedUsers and only redraws the label, so the label shows whatever that list holds
	 * afterwards.
	 */
	View.OnClickListener removeRecieverClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View currentFocus = getActivity().getCurrentFocus();
			if (currentFocus != null) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}

			RemoveUserFragment fragment = new RemoveUserFragment();
			fragment.buddyList = newMessageInfo.getRecieveList(1);
			fragment.setOnDeleteUserListner(new RemoveUserFragment.OnDeleteUserListner() {
				@Override
				public void deletedUser(ArrayList<BuddyVO> selectedUsers) {
					updateReceiverLabel();
				}
			});
			ActivityManager.sharedInstance().showSecondFragment(fragment);
		}
	};

	/**
	 * Same as the To removal, for list 2 and the CC label.
	 */
	View.OnClickListener removeCCRecieverClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View currentFocus = getActivity().getCurrentFocus();
			if (currentFocus != null) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}

			RemoveUserFragment fragment = new RemoveUserFragment();
			fragment.buddyList = newMessageInfo.getRecieveList(2);
			fragment.setOnDeleteUserListner(new RemoveUserFragment.OnDeleteUserListner() {
				@Override
				public void deletedUser(ArrayList<BuddyVO> selectedUsers) {
					updateCCReceiverLabel();
				}
			});
			ActivityManager.sharedInstance().showSecondFragment(fragment);
		}
	};

	/**
	 * Same as the To removal, for list 3 and the BCC label.
	 */
	View.OnClickListener removeBCCRecieverClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View currentFocus = getActivity().getCurrentFocus();
			if (currentFocus != null) {
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
			}

			RemoveUserFragment fragment = new RemoveUserFragment();
			fragment.buddyList = newMessageInfo.getRecieveList(3);
			fragment.setOnDeleteUserListner(new RemoveUserFragment.OnDeleteUserListner() {
				@Override
				public void deletedUser(ArrayList<BuddyVO> selectedUsers) {
					updateBCCReceiverLabel();
				}
			});
			ActivityManager.sharedInstance().showSecondFragment(fragment);
		}
	};

	View.OnClickListener removeFileClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the attachment delete screen only when files exist and hands it newMessageInfo
			// itself. The label is refreshed later, when an ATTACHMENT_DELETED Event arrives.
			if (newMessageInfo.getFileCount() > 0) {
				View currentFocus = getActivity().getCurrentFocus();
				if (currentFocus != null) {
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
				}

				DeleteAttachFragment fragment = new DeleteAttachFragment();
				fragment.messageInfo = newMessageInfo;
				ActivityManager.sharedInstance().showSecondFragment(fragment);
			}
		}
	};

	/**
	 * 수신자 리스트 업데이트
	 */
	private void updateReceiverLabel() {
		// Shows the first name followed by lb027 formatted with the number of remaining
		// recipients. With 3 recipients that is the first name plus lb027 filled with 2; with 1 it
		// is the name alone; with 0 the label is cleared. A null list leaves the label unchanged.
		ArrayList<BuddyVO> buddyList = newMessageInfo.getRecieveList(1);
		if (buddyList != null) {
			int size = buddyList.size();
			if (size > 1) {
				String others = String.format(getString(R.string.lb027), size-1);
				tvRecivers.setText(buddyList.get(0).getUserName() + others);
			} else if (size > 0) {
				tvRecivers.setText(buddyList.get(0).getUserName());
			} else {
				tvRecivers.setText("");
			}
		}
	}

	/**
	 * 참조자 리스트 업데이트
	 */
	private void updateCCReceiverLabel() {
		// Same rule as the To label, applied to list 2 and tvCCRecivers.
		ArrayList<BuddyVO> buddyList = newMessageInfo.getRecieveList(2);
		if (buddyList != null) {
			int size = buddyList.size();
			if (size > 1) {
				String others = String.format(getString(R.string.lb027), size-1);
				tvCCRecivers.setText(buddyList.get(0).getUserName() + others);
			} else if (size > 0) {
				tvCCRecivers.setText(buddyList.get(0).getUserName());
			} else {
				tvCCRecivers.setText("");
			}
		}
	}

	/**
	 * BCC 리스트 업데이트
	 */
	private void updateBCCReceiverLabel() {
		// Same rule as the To label, applied to list 3 and tvBCCRecivers.
		ArrayList<BuddyVO> buddyList = newMessageInfo.getRecieveList(3);
		if (buddyList != null) {
			int size = buddyList.size();
			if (size > 1) {
				String others = String.format(getString(R.string.lb027), size-1);
				tvBCCRecivers.setText(buddyList.get(0).getUserName() + others);
			} else if (size > 0) {
				tvBCCRecivers.setText(buddyList.get(0).getUserName());
			} else {
				tvBCCRecivers.setText("");
			}
		}
	}

	/***********************************************************************
	 * BottomSheet Menu
	 ***********************************************************************/
	public void showMenu() {
		// Shows nothing when all sources are off: gallery, camera, movies (the picker and the
		// recorder share one flag) and documents.
		if (LoginUserVO.sharedInstance().isHideCameraButtonInMessage() && LoginUserVO.sharedInstance().isHideGalleryButtonInMessage()
				&& Config.sharedInstance().disableMovieTransfer
				&& Config.sharedInstance().disableDocumentTransfer) {
			return;
		}

		View currentFocus = getActivity().getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}

		final View view = LayoutInflater.from(getContext()).inflate(R.layout.bottom_sheet_message_edit, null);
		final BottomSheet bottomSheet = new BottomSheet();
		bottomSheet.setCustomView(view);

		Button btnGallery = (Button)view.findViewById(R.id.btnPhotoSelect);
		if (LoginUserVO.sharedInstance().isHideGalleryButtonInMessage()) {
			btnGallery.setVisibility(View.GONE);
		} else {
			btnGallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityManager.sharedInstance().dismissBottomSheet(bottomSheet);
					CmmAndUtil.startPhotoGallery(getActivity(), CmmAndUtil.MESSAGE_GALLERY);
				}
			});
		}

		Button btnCamera = (Button)view.findViewById(R.id.btnPhotoCapture);
		if (LoginUserVO.sharedInstance().isHideCameraButtonInMessage()) {
			btnCamera.setVisibility(View.GONE);
		} else {
			btnCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityManager.sharedInstance().dismissBottomSheet(bottomSheet);
					CmmAndUtil.startCameraPhoto(getActivity(), CmmAndUtil.MESSAGE_CAMERA_CAPTURE);
				}
			});
		}

		Button btnMovieGallery = (Button)view.findViewById(R.id.btnMovieSelect);
		if (Config.sharedInstance().disableMovieTransfer) {
			btnMovieGallery.setVisibility(View.GONE);
			view.findViewById(R.id.btnMovieSelectLine).setVisibility(View.GONE);
		} else {
			btnMovieGallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityManager.sharedInstance().dismissBottomSheet(bottomSheet);
					CmmAndUtil.startMovieGallery(getActivity(), CmmAndUtil.MESSAGE_MOVIE_GALLERY);
				}
			});
		}

		Button btnMovieCamera = (Button)view.findViewById(R.id.btnMovieCapture);
		if (Config.sharedInstance().disableMovieTransfer) {
			btnMovieCamera.setVisibility(View.GONE);
			view.findViewById(R.id.btnMovieCaptureLine).setVisibility(View.GONE);
		} else {
			btnMovieCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityManager.sharedInstance().dismissBottomSheet(bottomSheet);
					CmmAndUtil.startCameraVideo(getActivity(), CmmAndUtil.MESSAGE_VIDEO_CAPTURE);
				}
			});
		}

		Button btnDocument = (Button)view.findViewById(R.id.btnDocumentSelect);
		if (Config.sharedInstance().disableDocumentTransfer) {
			btnDocument.setVisibility(View.GONE);
			view.findViewById(R.id.btnDocumentSelectLine).setVisibility(View.GONE);
		} else {
			btnDocument.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is checked again when tapped, so a change made after the sheet was
					// built still blocks the file chooser.
					if (Config.sharedInstance().disableDocumentTransfer) {
						return;
					}

					ActivityManager.sharedInstance().dismissBottomSheet(bottomSheet);
					EventBus.getDefault().post(new MainActivity.Event(MainActivity.SHOW_MESSAGE_FILE_CHOOSER));
				}
			});
		}

		Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityManager.sharedInstance().dismissBottomSheet(bottomSheet);
			}
		});

		ActivityManager.sharedInstance().showBottomSheet(bottomSheet);
	}


	/**
	 * Carries one EventBus message to onMessage. what picks the branch, arg1 is the send result
	 * code, param1 is a captured file path, list holds picked file paths, and messageInfo is the
	 * message a send result refers to.
	 */
	public static class Event {
		public int what;
		public int arg1;
		public boolean result;
		public Object param1;

		public MessageVO messageInfo;
		public ArrayList<String> list;

		public Event(int what) {
			this.what = what;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessage(Event event) {
		switch (event.what) {
			case MESSAGE_SEND_RESULT : {
				if (copyingDialog != null) {
					copyingDialog.dismiss();
				}

				MessageVO mewMsg = event.messageInfo;
				// An arg1 of 0 shows a dialog that must be confirmed and then closes the editor.
				// Any other value shows a dialog whose callback marks the message offline, stores
				// it in ChatDatabase, adds it to the outbox list, and then closes the editor.
				if (event.arg1 == 0) {
					CmmDialog.showDialog(getActivity(), R.string.sen078, CmmDialog.shouldClickOkayButton, new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							ActivityManager.sharedInstance().dismissFragment(MessageEditFragment.this);
							if (messageInfo != null) {
								messageInfo.setContent(null);
							}
						}
					});

				} else if (event.arg1 != 0) {
					CmmDialog.showDialog(getActivity(), R.string.sen204, new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(MaterialDialog dialog, DialogAction which) {
							mewMsg.setOffline(true);
							ChatDatabase.sharedInstance().insertOfflineMessageData(mewMsg);
							MessageListFragment.Event event2 = new MessageListFragment.Event(MessageListFragment.NEW_OUTBOX_MESSAGE);
							event2.param1 = mewMsg;
							EventBus.getDefault().post(event2);
							ActivityManager.sharedInstance().dismissFragment(MessageEditFragment.this);
							if (messageInfo != null) {
								messageInfo.setContent(null);
							}
						}
					});
				} else {
					CmmDialog.showDialog(getActivity(), R.string.sen079);
				}
				break;
			}

			case CAMERA_CAPTURE : {
				// A null path still refreshes the label. Here the label shows the count and total
				// size but not the file names.
				if (event.param1 != null) {
					String attach = (String)event.param1;
					FileVO fileVO = new FileVO(new File(attach));
					newMessageInfo.addFile(fileVO);
				}
				tvFileDesc.setText("[" + newMessageInfo.getFileCount() + "] " + CmmStringUtil.getFileSizeFormat(newMessageInfo.getFileSize()));
				break;
			}

			case GALLERY_FILES :
			case DOCUMENT_FILES : {
				// Copying runs off the main thread in AttachFileCopyTask. This loading dialog
				// replaces whatever copyingDialog referred to before.
				this.copyingDialog = CmmDialog.showLoadingDialog(getContext(), R.string.sen076);
				new AttachFileCopyTask().execute(event.list);
				break;
			}

			case ATTACHMENT_DELETED : {
				tvFileDesc.setText("[" + newMessageInfo.getFileCount() + "] " + CmmStringUtil.getFileSizeFormat(newMessageInfo.getFileSize()));
				break;
			}
		}
	}

	/**
	 * 선택한 파일을 채팅용 파일로 복사 후 첨부
	 */
	public class AttachFileCopyTask extends AsyncTask<ArrayList<String>, Void, Boolean> {

		@Override
		protected Boolean doInBackground(ArrayList<String>... param) {
			ArrayList<String> files = param[0];
			try {
				for (String fileName : files) {
					File file = FileUtil.fileCopyForChat(new File(fileName));
					newMessageInfo.addFile(new FileVO(file));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (copyingDialog != null) {
				copyingDialog.dismiss();
			}
			if (!result) {
				CmmDialog.showDialog(getContext(), R.string.sen106);
			}
			tvFileDesc.setText("[" + newMessageInfo.getFileCount() + "] " + CmmStringUtil.getFileSizeFormat(newMessageInfo.getFileSize()));
		}
	}
}
