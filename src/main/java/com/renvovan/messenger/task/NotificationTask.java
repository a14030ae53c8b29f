/*
 * Keeps one long-lived connection to the notification server: a singleton thread reads framed
 * records from the socket, and the send methods write outgoing records to the same socket from the
 * caller's thread. openStream must run first, because it creates the socket and caches the server
 * and login singletons that every send reads; startNS then starts the reader and sends the login
 * record. The reader acts on few records itself and forwards the rest to PresentationTask.
 * handleData dispatches a record by its Cmd to a handler that parses it into a typed record and
 * posts an EventBus event for the matching screen. Atomic flags shared between the reader and its
 * callers decide when a read failure is reported as a disconnect.
 */
package com.renvovan.messenger.task;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.renvovan.messenger.activity.BuddyListFragment;
import com.renvovan.messenger.activity.ChatListFragment;
import com.renvovan.messenger.activity.MainActivity;
import com.renvovan.messenger.activity.MessageListFragment;
import com.renvovan.messenger.activity.MoreFragment;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.record.BaseRecord;
import com.renvovan.messenger.record.DsContactsRecord;
import com.renvovan.messenger.record.DsDupUserRecord;
import com.renvovan.messenger.record.NsAliasRecord;
import com.renvovan.messenger.record.NsBadgeCountRecord;
import com.renvovan.messenger.record.NsClientUserRecord;
import com.renvovan.messenger.record.NsFreezeRecord;
import com.renvovan.messenger.record.NsLinkRecord;
import com.renvovan.messenger.record.NsLoginRecord;
import com.renvovan.messenger.record.NsMessageConfirmRecord;
import com.renvovan.messenger.record.NsMessageRecord;
import com.renvovan.messenger.record.NsMobileBaseRecord;
import com.renvovan.messenger.record.NsStateRecord;
import com.renvovan.messenger.record.RecordConstans;
import com.renvovan.messenger.record.SbChatRecord;
import com.renvovan.messenger.record.SbChatServerRecord;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.UCSocket;
import com.renvovan.messenger.util.ULog;
import com.renvovan.messenger.util.XmlParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.w3c.dom.Node;

/**
 * Extends Thread so the singleton is itself the reader loop; a Java Thread can be started only
 * once, so running the loop again needs a new instance, which destroyInstance followed by
 * sharedInstance provides.
 */
public class NotificationTask extends Thread {

	public static final String TAG = NotificationTask.class.getSimpleName();

	public static final int RETRY_CONNECT_DELAY = 2000;

	/**
	 * Lock for creating and clearing the singleton in sharedInstance and destroyInstance.
	 */
	private static final Object mutex = new Object();
	private static NotificationTask task;

	/**
	 * Set by connectToServer and run, and nulled by closeServer; every send method writes to
	 * nsSocket's output stream, so a send while it is null throws inside that method's own try and
	 * is reported as failure or dropped.
	 */
	private UCSocket nsSocket;
	private DataInputStream dis;
	/**
	 * Cached by openStream and passed into chat and message records; both stay null until
	 * openStream has got past connectToServer without an exception.
	 */
	private Servers serverInfo;
	private LoginUserVO loginUserVO;

	/**
	 * Set by startNS before start() so a second startNS does not start the thread again, and also
	 * set by run itself; cleared in run's finally block.
	 */
	private AtomicBoolean started = new AtomicBoolean(false);
	/**
	 * Cleared only by closeStream; the reader checks it to tell a requested shutdown from a lost
	 * connection.
	 */
	private AtomicBoolean continueTask = new AtomicBoolean(true);
	/**
	 * Chooses, in handleConnect, between the reconnect result event and the first-connect result
	 * event; cleared once the reconnect result is posted.
	 */
	private AtomicBoolean isReconnect = new AtomicBoolean(false);
	/**
	 * Set by sendLogout, sendUpgradeLogout and on a duplicate-login record, so that a later
	 * non-network exception in the reader posts no disconnect; run clears it when it consumes it.
	 */
	private AtomicBoolean isLogout = new AtomicBoolean(false);

	/**
	 * True only while run is inside its read loop; cleared on every exit path and by closeStream.
	 */
	public AtomicBoolean isConnected = new AtomicBoolean(false);

	/**
	 * True until the reader has processed its first record other than a duplicate-login one; while
	 * it is true, a first record other than NS_CONNECT is reported as a disconnect.
	 */
	private AtomicBoolean isFirstTimeConnectToServer = new AtomicBoolean(true);

	/**
	 * Fallback state that handleConnect sends when the server reports state 0; changed by
	 * reconnect and setReconnectState.
	 */
	private int userDefaultState = 1;
	/**
	 * Last state sent after login, taken from the login reply or from the fallback.
	 */
	private int userCurrentState;

	protected NotificationTask(String name) {
		super(name);
	}

	/**
	 * Creates the singleton lazily under the mutex, so concurrent first calls all get the same
	 * unstarted thread.
	 */
	public static NotificationTask sharedInstance() {
		synchronized (mutex) {
			if (task == null) {
				task = new NotificationTask("NotificationTask");
			}

			return task;
		}
	}

	/**
	 * Stops the reader through closeStream and drops the singleton; the next sharedInstance call
	 * builds a new, unstarted thread with fresh flags.
	 */
	public static void destroyInstance() {
		synchronized (mutex) {
			if (task != null) {
				task.closeStream();
				task = null;
			}
		}
	}

	@Override
	public void run() {
		super.run();

		try {
			BaseRecord record;

			// Marks running and connected before any read, and resets the first-record flag so the
			// first record of this session is checked against NS_CONNECT.
			started.set(true);
            isConnected.set(true);

			isFirstTimeConnectToServer.set(true);

			// Needs openStream to have created nsSocket; without it this throws, and run ends in
			// the generic exception branch.
			dis = nsSocket.getInputStream();

			Log.i(TAG, "### ns Server Start -> continueTask = " + continueTask.get() + ", dis = " + dis);

			// An interrupt during this wait also lands in the generic exception branch.
			Thread.sleep(1000);

			// Each pass reads one whole record into a new BaseRecord, so no state carries over
			// between records.
			while (continueTask.get()) {
				record = new BaseRecord();

				boolean flag = record.rcvRecord(dis);
				// A false read while continueTask is still true means the stream broke, and it is
				// turned into NetworkErrorException so the disconnect is always reported; if
				// closeStream has cleared the flag, the loop just ends.
				if (!flag) {
					if (continueTask.get()) {
						throw new NetworkErrorException();
					} else {
						break;
					}
				}

				// Duplicate-login records are handled here on the reader thread instead of being
				// forwarded. isLogout is set so that a later exception ends run quietly, and
				// continue skips clearing the first-record flag.
				if (record.Cmd == RecordConstans.DS_DUP_USER) {
					Log.i(TAG, "### ns Server Start -> DS_DUP_USER");
					handleDuplicateUserRecord(record);
					isLogout.set(true);
					continue;
				} else if (record.Cmd != RecordConstans.NS_CONNECT && isFirstTimeConnectToServer.get()) {
					Log.i(TAG, "### ns Server Start -> isFirstTimeConnectToServer");
					PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_DISCONECTED));
				} else {
					Log.i(TAG, "### ns Server Start -> NOTIFICATION_HANDLE_DATA");
					// All other records go to PresentationTask as the event's param1 and are not
					// handled on this thread.
					PresentationTask.Event event = new PresentationTask.Event(PresentationTask.NOTIFICATION_HANDLE_DATA);
					event.param1 = record;
					PresentationTask.sharedInstance().sendEvent(event);
				}

				isFirstTimeConnectToServer.set(false);
			}
		} catch (NetworkErrorException e) {
            isConnected.set(false);

			Log.e(TAG, "###NetworkErrorException = " + e.getMessage()
					+ ", isLogout.get = " + isLogout.get()
					+ ", isFirstTimeConnectToServer = " + isFirstTimeConnectToServer.get());
			PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_DISCONECTED));
		} catch (Exception e) {
			Log.e(TAG, "###Exception = " + e.getMessage());
            isConnected.set(false);
			if (isLogout.get()) {
				isLogout.set(false);
			} else if (continueTask.get()) {
				PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_DISCONECTED));
			}
		} finally {
            // Runs on every exit, including a normal break after closeStream, and releases the
            // stream and socket before clearing started.
            isConnected.set(false);
			closeServer();

			Log.e(TAG, "### ns Server End");

			started.set(false);
		}
	}

	public AtomicBoolean getIsFirstTimeConnectToServer() {
		return isFirstTimeConnectToServer;
	}

	public void setIsFirstTimeConnectToServer(AtomicBoolean isFirstTimeConnectToServer) {
		this.isFirstTimeConnectToServer = isFirstTimeConnectToServer;
	}

	/**
	 * Creates a new socket through connectToServer, then caches the server and login singletons;
	 * any exception becomes false. The singletons are cached even when the connect itself returns
	 * false.
	 */
	public boolean openStream() {
		boolean result = false;

		try {
			result = connectToServer();
			serverInfo = Servers.sharedInstance();
			loginUserVO = LoginUserVO.sharedInstance();
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	/**
	 * Clears continueTask before closing, so the reader's failed read counts as a requested
	 * shutdown and ends without a disconnect event.
	 */
	public void closeStream() {
		Log.i(TAG, "closeStream");

		continueTask.set(false);
		isConnected.set(false);
		closeServer();
	}

	public void startNS() {
		// Starts the reader only on the first call for this instance: the thread must still be NEW
		// and started must flip from false to true. The login record is sent on every call, so a
		// repeated startNS sends it again.
		if (getState() == Thread.State.NEW && started.compareAndSet(false, true)) {
			this.start();
		}

		sendConnect();
	}

	/**
	 * Message server 에 접속한다.
	 *
	 * @return 접속 성공 여부
	 * @throws Exception
	 */
	private boolean connectToServer() throws Exception {
		// Each call builds a new UCSocket from the current Servers address and port.
		nsSocket = new UCSocket();
		return nsSocket.openStreamNS(Servers.sharedInstance().nsPubIp, Servers.sharedInstance().nsPort);
	}

	/**
	 * Closes the stream before the socket, each in its own try so that a failure in one still lets
	 * the other close; both are nulled, so a second call does nothing.
	 */
	private void closeServer() {
		try {
			if (dis != null) {
				dis.close();
				dis = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (nsSocket != null) {
				nsSocket.close();
				nsSocket = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the state to send after login and marks the session as a reconnect before opening a
	 * new socket, so handleConnect posts the reconnect result; returns false without starting
	 * anything when the connect fails.
	 */
	public boolean reconnect(int state) {
		userDefaultState = state;
		isReconnect.set(true);

		boolean result = openStream();
		if (!result) {
			return false;
		} else {
			this.start();
		}

		return true;
	}

	public void setReconnect(boolean flag) {
		isReconnect.set(flag);
	}

	/**
	 * Sets up the same reconnect state as reconnect but opens no socket; always returns true.
	 */
	public boolean setReconnectState(int state) {
		userDefaultState = state;
		isReconnect.set(true);

		return true;
	}

	/**
	 * Dispatches one received record by Cmd; NS_BADGE_COUNT is only logged, and commands not
	 * listed are ignored.
	 */
	public void handleData(BaseRecord record) {
		switch (record.Cmd) {
			// 로그인
			case RecordConstans.NS_CONNECT:
				handleConnect(record);
				break;

			// 버디정보
			case RecordConstans.NS_DELETE_USER:
				handleDeleteUser(record);
				break;
			case RecordConstans.NS_CHANGE_USER:
				handleChangeUser(record);
				break;
			case RecordConstans.NS_CHANGE_BUDDY:
				handleChangeBuddy(record);
				break;
			case RecordConstans.NS_STATE_LIST:
				handleUserStateRecord(record);
				break;

			// 채팅
			case RecordConstans.SB_CHAT_DATA:
				handleChatData(record);
				break;
			case RecordConstans.SB_CHAT_USER_CHANGE:
				handleChatUserChange(record);
				break;
			case RecordConstans.SB_ATTEND_CHATROOM:
				handleAttendChatRoom(record);
				break;

			// 쪽지
			case RecordConstans.NS_SEND_MSG:
				handleSendMessage(record);
				break;
			case RecordConstans.NS_CONFIRM_MSG:
				handleConfirmMessage(record);
				break;

			// 링크방
			case RecordConstans.LINK_ALERT:
				Log.d(TAG, "### LINK_ALERT");
				handleLinkRecord(record, true);
				break;

			case RecordConstans.LINK_ALERT_NOPOPUP:
				Log.d(TAG, "### LINK_ALERT_NOPOPUP");
				handleLinkRecord(record, false);
				break;

			case RecordConstans.LINK_ALERT_TALK:
				handleLinkTalkRecord(record);
				break;

			// 동시로그인
			case RecordConstans.DS_DUP_USER:
				handleDuplicateUserRecord(record);
				break;
			case RecordConstans.NS_FREEZE_CHATROOM:
				handleFreezeChatRoom(record);
				break;
			case RecordConstans.NS_CHANGE_ALIAS:
				handleChangeAlias(record);
				break;

			case RecordConstans.NS_BADGE_COUNT:
				Log.i(TAG, "NS_BADGE_COUNT");
				break;

		}
	}

	public void handleConnect(BaseRecord record) {
		Log.i(TAG, "##handleConnect");

		NsLoginRecord nsLoginRecord = new NsLoginRecord();
		nsLoginRecord.rcvRecord(record);

		// A reported state of 0 is replaced by userDefaultState, which is 1 unless reconnect or
		// setReconnectState changed it; for example, a login reply with state 0 after reconnect(3)
		// sends state 3.
		userCurrentState = nsLoginRecord.state;
		if (userCurrentState == 0) {
			userCurrentState = userDefaultState;
		}

		sendChangeState(userCurrentState);

		if (isReconnect.get()) {
			// sendChangeAppState picks the background command only for 10, so 11 sends the
			// foreground record in both branches.
			sendChangeAppState(11, 0);

			PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_RECONNECT_RESULT));
			isReconnect.set(false);
		} else {
			sendChangeAppState(11, 0);

			PresentationTask.Event event = new PresentationTask.Event(PresentationTask.NOTIFICATION_CONNECT_RESULT);
			// Sets arg1 to 1 and result to true when the record is NS_CONNECT; the event goes to
			// PresentationTask either way.
			if (record.Cmd == RecordConstans.NS_CONNECT) {
				event.arg1 = 1;
				event.result = true;
			} else {
				event.arg1 = 153;
				event.result = false;
			}
			PresentationTask.sharedInstance().sendEvent(event);
		}
	}

	// 동시접속 데이타
	private void handleDuplicateUserRecord(BaseRecord baseRecord) {
		try {
			DsDupUserRecord record = new DsDupUserRecord();
			record.rcvRecord(baseRecord);

			// A record without tail XML is ignored.
			if (record.tailXml != null) {
				boolean killApp = false;
				XmlParser xmlParser = new XmlParser();
				xmlParser.domParse(record.tailXml);
				String pubip = xmlParser.read(xmlParser.getNode("connect_ip"));
				String pubmacill = xmlParser.read(xmlParser.getNode("connect_mac"));

				// The client id is the uuid from Config, or deviceId when the uuid is null or
				// empty. The session is ended only when the server id is non-empty and differs:
				// server id A with client id B posts DUPLICATE_LOGIN, while A with A does not.
				Node nodeDui = xmlParser.getNode("device_id");
				if (nodeDui != null) {
					String dui_s = xmlParser.read(nodeDui);
					String dui_c = Config.sharedInstance().uuid;
					if (dui_c == null || dui_c.length() == 0) {
						dui_c = Config.sharedInstance().deviceId;
					}

					if (dui_s != null && dui_s.length() > 0 && dui_c != null) {
						Log.i("test", "##s : " + dui_s + " / " + pubip + " / " + pubmacill);
						Log.i("test", "##c : " + dui_c);
						if (!dui_s.equals(dui_c)) {
							killApp = true;
						}
					}
				} else { // device_id 가 없으면 기본값 True
					// With no device_id node, the duplicate-login event is always posted with the
					// reported IP and MAC.
					killApp = true;
				}

				Log.i("test", "##handleDuplicateUserRecord");
				if (killApp) {
					MainActivity.Event event = new MainActivity.Event(MainActivity.DUPLICATE_LOGIN);
					event.param1 = pubip;
					event.param2 = pubmacill;

					EventBus.getDefault().post(event);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	// 버디 사용자 상태 정보 수신
	private void handleUserStateRecord(BaseRecord baseRecord) {
		try {
			// Decodes the tail bytes as UTF-8, trims them and hands the text to
			// CmmStringUtil.parseData with a carriage return as the delimiter; the resulting array
			// is posted unchanged.
			String tailDataStr = new String(baseRecord.tailData, "UTF-8").trim();
			String[] data = CmmStringUtil.parseData(tailDataStr, "\r");

			Log.i(TAG, "handleUserStateRecord : ");
			BuddyListFragment.Event event = new BuddyListFragment.Event(BuddyListFragment.HANDLE_NS_STATE_LIST);
			event.param1 = data;
			EventBus.getDefault().post(event);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	// 버디 별명 변경 수신
	private void handleChangeAlias(BaseRecord baseRecord) {
		try {
			NsAliasRecord record = new NsAliasRecord();
			record.rcvRecord(baseRecord);

			// Posts the user id together with the raw alias XML; parsing that XML is up to the
			// receiver.
			BuddyListFragment.Event event = new BuddyListFragment.Event(BuddyListFragment.HANDLE_NS_CHANGE_ALIAS);
			event.param1 = record.userId;
			event.param2 = record.tailXml;

			EventBus.getDefault().post(event);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	// 채팅방 정지
	private void handleFreezeChatRoom(BaseRecord baseRecord) {
		try {
			NsFreezeRecord record = new NsFreezeRecord();
			record.rcvRecord(baseRecord);

			// The room key and room type from the freeze record go to the chat list.
			ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.FREEZE_CHAT_ROOM);
			event.param1 = record.roomKey;
			event.arg1 = record.roomType;

			EventBus.getDefault().post(event);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	// 버디사용자 정보 변경
	private void handleChangeUser(BaseRecord baseRecord) {
		try {
			NsClientUserRecord record = new NsClientUserRecord();
			record.rcvRecord(baseRecord);

			// Only the user id is posted; the receiver decides what to reload.
			BuddyListFragment.Event event = new BuddyListFragment.Event(BuddyListFragment.HANDLE_NS_CHANGE_USER);
			event.param1 = record.userId;
			EventBus.getDefault().post(event);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	private void handleChangeBuddy(BaseRecord baseRecord) {
		try {
			// record(userid, xml)
			NsClientUserRecord record = new NsClientUserRecord();
			record.rcvRecord(baseRecord);

			// A buddy change without XML is dropped.
			if (record.tailXml != null) {
				BuddyListFragment.Event event = new BuddyListFragment.Event(BuddyListFragment.HANDLE_NS_CHANGE_BUDDY);
				event.param1 = record.tailXml;
				EventBus.getDefault().post(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	private void handleChatData(BaseRecord baseRecord) {
		try {
			SbChatRecord record = new SbChatRecord();
			record.rcvRecord(baseRecord);

			// Built with the cached loginUserVO, so openStream must have run for this to have a
			// login user.
			ChatVO vo = new ChatVO(record, loginUserVO);

			Log.i("test", "## new Chat : " + vo.getChatLineKey());

			// 서버 > 클라이언트
			if (vo.getchatGugun() == ChatVO.CHAT_SEND_SYSTEM) {
				if (vo.getChatCmd() == RecordConstans.CHAT_READ_OK) // 서버>클라이언트 보기 액션
				{
					if (vo.getChatSayId().equals(LoginUserVO.sharedInstance().loginID)) {
						ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.CLEAR_CHAT_READ_COUNT_FROM_ME);
						event.param1 = vo;
						EventBus.getDefault().post(event);
					} else {
						ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.CLEAR_CHAT_READ_COUNT);
						event.param1 = vo;
						EventBus.getDefault().post(event);
					}
				} else if (vo.getChatCmd() == RecordConstans.CHAT_ROOM_FREEZE) {
					// 처리하지 않음
				} else if (vo.getChatCmd() == RecordConstans.CHAT_DATA_SET_ZERO_CHAT_LIST) // 서버>클라 채팅방 연결알림
				{
					ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.HANDLE_SET_ZERO_COUNT);
					event.param1 = vo;
					EventBus.getDefault().post(event);
				}
			} else if (vo.getchatGugun() == ChatVO.CHAT_DELETED && vo.getChatCmd() == RecordConstans.CHAT_DELETE_LINE_ALL) { // 에러인경우..
				ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.CHAT_DELETE_DATA_RECIVED);
				event.param1 = vo;
				EventBus.getDefault().post(event);
			} else { // 일반 채팅누적
				ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.CHAT_DATA_RECEIVED);
				event.param1 = vo;
				EventBus.getDefault().post(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	private void handleChatUserChange(BaseRecord baseRecord) {
		try {
			SbChatRecord record = new SbChatRecord();
			record.rcvRecord(baseRecord);

			// Membership changes are wrapped in a ChatVO and posted without filtering.
			ChatVO chatVO = new ChatVO(record, loginUserVO);
			ChatListFragment.Event event = new ChatListFragment.Event(ChatListFragment.HANDLE_CHAT_CHANGE_USER);
			event.param1 = chatVO;
			EventBus.getDefault().post(event);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	private void handleAttendChatRoom(BaseRecord baseRecord) {
		try {
			SbChatServerRecord record = new SbChatServerRecord();
			record.rcvRecord(baseRecord);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	private void handleSendMessage(BaseRecord baseRecord) {
		try {
			LoginUserVO loginUser = LoginUserVO.sharedInstance();
			NsMessageRecord record = new NsMessageRecord();
			record.rcvRecord(baseRecord);
			MessageVO messageVO = new MessageVO(record, loginUser);
			// Marks the message as not sent from this device before it is routed.
			messageVO.setSendMyDevice(false);

			// A received message is stamped with the current GMT time and acknowledged through
			// sendMessageRecieveOk before the inbox event is posted; kind send goes to the outbox,
			// and any other kind is dropped.
			if (messageVO.getKind().equals("recv")) {
				String _date = DateUtil.getTimeGmt();
				messageVO.setRecvDate(_date);
				sendMessageRecieveOk(messageVO);
				MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.NEW_INBOX_MESSAGE);
				event.param1 = messageVO;
				EventBus.getDefault().post(event);

			} else if (messageVO.getKind().equals("send")) {
				MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.NEW_OUTBOX_MESSAGE);
				event.param1 = messageVO;
				EventBus.getDefault().post(event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	private void handleChatFileData(BaseRecord baseRecord) {

		try {
			NsMessageRecord record = new NsMessageRecord();
			record.rcvRecord(baseRecord);
			MessageVO messageVO = new MessageVO(record, loginUserVO);
			messageVO.init();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	private void handleConfirmMessage(BaseRecord baseRecord) {
		try {
			NsMessageConfirmRecord record = new NsMessageConfirmRecord();
			record.rcvRecord(baseRecord);

			// Posts the whole confirm record and, separately, its sendDate as the event extra.
			MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.HANDLE_CONFIRM_SEND_MESSAGE);
			event.param1 = record;
			event.extra = record.sendDate;
			EventBus.getDefault().post(event);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	private void handleLinkRecord(BaseRecord baseRecord, boolean alert) {
		try {
			NsLinkRecord record = new NsLinkRecord();
			record.rcvRecord(baseRecord);

			MoreFragment.Event event = new MoreFragment.Event(MoreFragment.NEW_ALARM);
			event.param1 = record;
			// The alert flag from handleData becomes showPopup: true for LINK_ALERT and false for
			// LINK_ALERT_NOPOPUP.
			event.showPopup = alert;
			EventBus.getDefault().post(event);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	private void handleLinkTalkRecord(BaseRecord baseRecord) {
		try {
			NsLinkRecord record = new NsLinkRecord();
			record.rcvRecord(baseRecord);

			PresentationTask.Event event = new PresentationTask.Event(PresentationTask.HANDLE_ALARM_TALK);
			event.param1 = record;
			// Talk alarms go back through PresentationTask with a one-second delay instead of
			// going straight to a screen.
			PresentationTask.sharedInstance().sendEventDelayed(event, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

	/**
	 * Builds and writes the login record whose NS_CONNECT reply the reader expects first. Any
	 * exception, including a missing socket or login user, is only printed, so callers get no
	 * result.
	 */
	public void sendConnect() {
		try {
			String timeStr = String.valueOf(System.currentTimeMillis());

			NsLoginRecord record = new NsLoginRecord();
			record.Cmd = RecordConstans.NS_CONNECT;
			// State 0 is sent here; the state actually used is settled in handleConnect from the
			// reply.
			record.state = 0;
			record.connectType = Config.sharedInstance().gnDeviceKind;

			record.userId = loginUserVO.getUserId();
			record.groupCode = "";
			record.connectTime = timeStr;

			Log.i("test", "=== record.connectTime : " + record.connectTime);

			if (Config.sharedInstance().ipAdress == null || Config.sharedInstance().ipAdress.length() > 32) {
				record.connectIp = "IPV6" + "|" + Config.sharedInstance().macAdress;
			} else {
				record.connectIp = Config.sharedInstance().ipAdress + "|" + Config.sharedInstance().macAdress;
			}

			// UUID 가 없거나 짧으면 deviceId 를 사용
			if (Config.sharedInstance().uuid == null || Config.sharedInstance().uuid.length() <  16) {
				// This overwrites the shared Config value, so later readers such as
				// sendChangeAppState and the duplicate-login check also see deviceId.
				Config.sharedInstance().uuid = Config.sharedInstance().deviceId;
			}

			// deviceId carries nine pipe-separated fields: deviceId, getRuleComp20DisplayLang plus
			// one (0 becomes 1), deviceModel, userTelmobileR, ipAdress, loginMillisecondsTime,
			// versionName, the OS release and uuid. An empty or null deviceModel or userTelmobileR
			// becomes Null, and the other branch differs only by the FCM: prefix.
			if (Config.sharedInstance().linuxServer) {
				record.deviceId =
						(Config.sharedInstance().deviceId + "|" +
						String.valueOf(loginUserVO.getRuleComp20DisplayLang() + 1) + "|" +
						(Config.sharedInstance().deviceModel != null && Config.sharedInstance().deviceModel.length() > 0 ? Config.sharedInstance().deviceModel : "Null") + "|" +
						(Config.sharedInstance().userTelmobileR != null && Config.sharedInstance().userTelmobileR.length() > 0 ? Config.sharedInstance().userTelmobileR : "Null") + "|" +
						Config.sharedInstance().ipAdress + "|" +
						Config.sharedInstance().loginMillisecondsTime + "|" +
						Config.sharedInstance().versionName + "|" +
						Build.VERSION.RELEASE + "|" +
						Config.sharedInstance().uuid);
			} else {
				record.deviceId = ("FCM:" + Config.sharedInstance().deviceId + "|" +
						String.valueOf(loginUserVO.getRuleComp20DisplayLang() + 1) + "|" +
						(Config.sharedInstance().deviceModel != null && Config.sharedInstance().deviceModel.length() > 0 ? Config.sharedInstance().deviceModel : "Null") + "|" +
						(Config.sharedInstance().userTelmobileR != null && Config.sharedInstance().userTelmobileR.length() > 0 ? Config.sharedInstance().userTelmobileR : "Null") + "|" +
						Config.sharedInstance().ipAdress + "|" +
						Config.sharedInstance().loginMillisecondsTime + "|" +
						Config.sharedInstance().versionName + "|" +
						Build.VERSION.RELEASE + "|" +
						Config.sharedInstance().uuid);
			}

			Log.i(TAG, "##sendConnect[" + record.deviceId + "]");
			record.sndRecord(nsSocket.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the write reports failure or anything throws, including a null socket
	 * before openStream, and true otherwise; the other boolean send methods below follow the same
	 * pattern.
	 */
	public boolean sendChangeState(int state) {
		NsStateRecord record = new NsStateRecord();
		try {
			record.Cmd = RecordConstans.NS_CHANGE_STATE;
			record.state = state;
			record.connectType = Config.sharedInstance().gnDeviceKind;
			record.userId = loginUserVO.getUserId();
			record.sendId = "";

			if (!record.sndRecord(nsSocket.getOutputStream())) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Sends the caller's XML unchanged in a plain BaseRecord.
	 */
	public boolean sendNotifyFriends(String xml) {
		Log.i(TAG, "##sendNotifyFriends");
		BaseRecord record = new BaseRecord();
		try {
			record.Cmd = RecordConstans.NS_NOTIFY_FRIENDS;
			record.tailXml = xml;

			if (!record.sndRecord(nsSocket.getOutputStream())) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public boolean sendChangeAlias(String xml) {
		NsAliasRecord record = new NsAliasRecord();
		try {
			record.Cmd = RecordConstans.NS_CHANGE_ALIAS;
			record.userId = loginUserVO.getUserId();
			record.tailXml = xml;

			if (!record.sndRecord(nsSocket.getOutputStream())) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Acknowledges one received message by its key, with the logged-in user as sender.
	 */
	public boolean sendMessageRecieveOk(MessageVO m) {
		try {
			NsMessageRecord nsRecord = new NsMessageRecord();

			nsRecord.Cmd = RecordConstans.NS_SEND_OK;
			nsRecord.key = m.getKey();
			nsRecord.sendId = loginUserVO.getUserId();
			if (!nsRecord.sndRecord(nsSocket.getOutputStream())) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public int sendSendMessageFileComplete(MessageVO messageVO, int result) {
		// A non-zero upload result is passed back untouched and nothing is sent. With 0, the
		// message info is filled in and sent, and 6 is returned if the write fails or throws:
		// result 2 returns 2, while result 0 with a failed write returns 6.
		if (result != 0) {
			return result;
		}

		try {
			MessageVO m = messageVO;
			m.makeSendMessageInfo(LoginUserVO.sharedInstance());

			NsMessageRecord nsRecord = new NsMessageRecord(m, loginUserVO);
			if (!nsRecord.sndRecord(nsSocket.getOutputStream())) {
				return 6;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 6;
		}

		return result;
	}

	public boolean sendMessageReadOk(MessageVO m) {
		try {
			NsMessageConfirmRecord nsRecord = new NsMessageConfirmRecord();
			nsRecord.Cmd = RecordConstans.NS_CONFIRM_MSG;
			nsRecord.key = m.getKey();
			nsRecord.gubun = "CONFIRM";
			// With useOldEmploy and a non-empty getUserEmpno value, recvId joins the user id and
			// that value with a pipe (u1 and 1234 give u1|1234); otherwise it is the user id
			// alone.
			if (Config.sharedInstance().useOldEmploy && LoginUserVO.sharedInstance().getBuddyVo().getUserEmpno().length() > 0) {
				nsRecord.recvId = loginUserVO.getUserId() + "|" + loginUserVO.getBuddyVo().getUserEmpno();
			} else {
				nsRecord.recvId = loginUserVO.getUserId();
			}
			nsRecord.sendId = m.getSenderId();
			// The message's read date is sent in the sendDate field.
			nsRecord.sendDate = m.getReadDate();
			if (!nsRecord.sndRecord(nsSocket.getOutputStream())) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public void sendChangeAppState(int state, int badgeCount) {
		try {
			NsMobileBaseRecord stateRecord = new NsMobileBaseRecord();

			// Only 10 selects the background command; every other value, including the 11 used by
			// handleConnect, selects foreground.
			stateRecord.Cmd = state == 10 ? RecordConstans.NS_MOBILE_BACKGROUND : RecordConstans.NS_MOBILE_FORGROUND;
			stateRecord.userId = loginUserVO.getUserId();
			stateRecord.connectType = Config.sharedInstance().gnDeviceKind;
			if (state == 10) // 백그라운드 상태로 변경
			{
				// Background joins deviceId, the badge count and two zeros with carriage returns,
				// so badge 3 gives deviceId, 3, 0, 0 separated by carriage returns. Foreground
				// sends uuid when linuxServer is set, and deviceId otherwise.
				stateRecord.deviceId =
						String.format("%s\r%d\r0\r0", Config.sharedInstance().deviceId, badgeCount); // deviceid/badgecount/0/0
			} else // 포그라운드 상태로 변경
			{
				stateRecord.deviceId = (Config.sharedInstance().linuxServer ? Config.sharedInstance().uuid : Config.sharedInstance().deviceId);
			}
			// The write result and any exception are ignored.
			stateRecord.sndRecord(nsSocket.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns 0 when the chat record is written and 1 when the write fails or throws.
	 */
	public int sendChat(ChatMstVO chatMstVO, ChatVO chatVO) {
		boolean sndRecord;
		try {
			SbChatRecord record = new SbChatRecord(chatVO, loginUserVO, serverInfo, 0);
			sndRecord = record.sndRecord(nsSocket.getOutputStream());
		} catch (Exception e) {
			sndRecord = false;
		}

		// 0: 성공, 1: 실패
		if (sndRecord == false) {
			return 1;
		}

		return 0;
	}

	public boolean sendChatReceiveOK(ChatVO vo, int unReadCount) {
		try {
			// A system line with CHAT_DATA_RECV_OK and the current GMT time is built, then
			// combined with the received line into one record carrying unReadCount.
			ChatVO systemChatVO = new ChatVO();
			systemChatVO.setChatGmtSendDate(DateUtil.getTimeGmt());
			systemChatVO.setChatCmd(RecordConstans.CHAT_DATA_RECV_OK);
			systemChatVO.makeSystemGubun();

			SbChatRecord record = new SbChatRecord(vo, systemChatVO, loginUserVO, serverInfo);
			// Under useOldEmploy with a non-empty getUserEmpno value, that value replaces
			// sendName.
			if (Config.sharedInstance().useOldEmploy && loginUserVO.getBuddyVo().getUserEmpno().length() > 0) {
				record.sendName = loginUserVO.getBuddyVo().getUserEmpno();
			}
			record.unReadCount = unReadCount;

			if (!record.sndRecord(nsSocket.getOutputStream())) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public boolean sendChatReadOk(ChatVO vo) {

		try {
			SbChatRecord record = new SbChatRecord(vo, loginUserVO, serverInfo);
			// Applies the same sendName rule as sendChatReceiveOK, reading buddyVo directly.
			if (Config.sharedInstance().useOldEmploy && loginUserVO.buddyVo.getUserEmpno().length() > 0) {
				record.sendName = loginUserVO.buddyVo.getUserEmpno();
			}

			if (!record.sndRecord(nsSocket.getOutputStream())) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Only queues a SEND_CHAT_FILE event on FileTransferTask and returns what its sendEvent
	 * returns; nothing is written to this socket here.
	 */
	public boolean sendChatFile(FileVO fileVO, ChatVO vo, MessageVO messageVO) {
		boolean sndRecord;
		try {
			FileTransferTask.Event event = new FileTransferTask.Event(FileTransferTask.SEND_CHAT_FILE);
			event.messageVO = messageVO;
			event.chatVO = vo;
			event.fileVO = fileVO;

			sndRecord = FileTransferTask.sharedInstance().sendEvent(event);
		} catch (Exception e) {
			return false;
		}

		if (sndRecord == false) return false;

		return true;
	}

	public void sendChatFileComplete(ChatVO vo, int result) {
		// On result 0, two records go out: first a message record carrying the file list under the
		// room key, then a chat record of kind 3 with the file list as its content. A failed chat
		// write or any exception turns the result into 3.
		if (result == 0) {
			try {
				NsMessageRecord nsRecord = new NsMessageRecord(vo, loginUserVO);
				nsRecord.msgFile = vo.getFiles();
				nsRecord.subject = vo.getChatContent();
				nsRecord.key = vo.getChatMstVO().getChatRoomKey();

				nsRecord.sndRecord(nsSocket.getOutputStream());

				// The content is replaced on the caller's ChatVO, so the posted vo carries the
				// file list as well.
				vo.setChatContent(vo.getFiles());

				SbChatRecord record = new SbChatRecord(vo, loginUserVO, serverInfo, 3);

				if (!record.sndRecord(nsSocket.getOutputStream())) {
					result = 3;
				}
			} catch (Exception e) {
				result = 3;
			} finally {
				// Posted in finally, so the chat list hears about every attempt, however it ends.
				ChatListFragment.Event event =
						new ChatListFragment.Event(ChatListFragment.CHAT_FILE_SEND_RESULT);
				event.result = result;
				event.param1 = vo;

				EventBus.getDefault().post(event);
			}
		} else {
			try {
				// On failure, the thumbnail, if any, is compressed to JPEG at quality 100 and
				// stored on the vo as a hex string before the failure result is posted. An error
				// while encoding is only printed and leaves the result as given.
				if (vo.getThumnailBmp() != null) {
					try {
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						vo.getThumnailBmp().compress(Bitmap.CompressFormat.JPEG, 100, stream);
						byte[] byteArray = stream.toByteArray();
						String thumbStr = CmmStringUtil.byteArrayToHexString(byteArray);
						if (thumbStr != null) {
							vo.setThumbString(thumbStr);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			} catch (Exception e) {
				result = 3;
			} finally {
				ChatListFragment.Event event =
						new ChatListFragment.Event(ChatListFragment.CHAT_FILE_SEND_RESULT);
				event.result = result;
				event.param1 = vo;

				EventBus.getDefault().post(event);
			}
		}
	}

	public boolean sendChangeChatroomTitle(ChatMstVO chatMstVO, String title) {
		boolean sndRecord;
		try {
			// The new title travels in chatData while chatContent stays empty; lineKey 0,
			// unReadCount 0 and an empty encrptyKey are forced onto the record.
			ChatVO changeRoomTitleVO = chatMstVO.getNewChatVO();
			changeRoomTitleVO.setChatCmd(RecordConstans.CHAT_CHANGE_TITLE);
			changeRoomTitleVO.setChatSayUserKind(ChatVO.CHAT_SAYUSER_KIND_MINE);
			changeRoomTitleVO.setChatDestId(chatMstVO.makeDestIdForNormal(false));
			changeRoomTitleVO.setChatContent("");
			changeRoomTitleVO.setChatSayId(loginUserVO.getUserId());
			changeRoomTitleVO.setChatSayName(loginUserVO.getUserName());

			SbChatRecord record = new SbChatRecord(changeRoomTitleVO, loginUserVO, serverInfo);
			record.lineKey = "0";
			record.unReadCount = 0;
			record.encrptyKey = "";
			record.chatData = title;

			if (!record.sndRecord(nsSocket.getOutputStream())) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	// 클라이언트가 채팅방에 들어갔을때 리드카운트 0으로 변경 데이터
	public boolean sendChatSetZeroCount(ChatMstVO chatMstVO, int unReadCount) {
		boolean sndRecord;
		try {
			// The line is addressed to the user themselves with line number 0, and chatKey joins
			// the room key and user id with a pipe: room R1 and user u1 give R1|u1.
			ChatVO newChatVO = chatMstVO.getNewChatVO();
			newChatVO.setChatCmd(RecordConstans.CHAT_DATA_SET_ZERO_CHAT_LIST);
			newChatVO.setChatGmtSendDate(DateUtil.getTimeGmt());
			newChatVO.setChatSayUserKind(ChatVO.CHAT_SAYUSER_KIND_MINE);
			newChatVO.setChatDestId(loginUserVO.getUserId());
			newChatVO.setChatContent("");
			newChatVO.setChatSayId(loginUserVO.getUserId());
			newChatVO.setChatSayName(loginUserVO.getUserName());
			newChatVO.setChatLineNumber(0);

			SbChatRecord record = new SbChatRecord(newChatVO, loginUserVO, serverInfo);
			record.chatKey = chatMstVO.getChatRoomKey() + "|" + loginUserVO.getUserId();
			record.unReadCount = unReadCount;

			sndRecord = record.sndRecord(nsSocket.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (sndRecord == false) {
			return false;
		}

		return true;
	}

	/**
	 * Sends both counts in one record for the logged-in user.
	 */
	public boolean sendBadgeCount(int chatCount, int messageCount) {
		try {
			NsBadgeCountRecord record = new NsBadgeCountRecord();

			record.Cmd = RecordConstans.NS_BADGE_COUNT;

			record.userId = loginUserVO.getUserId();
			record.chatCnt = chatCount;
			record.msgCnt = messageCount;

			if (!record.sndRecord(nsSocket.getOutputStream())) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Builds a CHAT_DEL_USER system line for the logged-in user leaving. Content and destination
	 * come from one of three builder pairs: the 1:1 pair for room type 1, the title pair when the
	 * entry names start with the room-title prefix, and the plain pair otherwise.
	 */
	public boolean closeChat(ChatMstVO chatMstVO) {
		try {
			ChatVO chatVO = new ChatVO(chatMstVO);
			chatVO.setChatCmd(RecordConstans.CHAT_DEL_USER);
			chatVO.setChatSayId(loginUserVO.getUserId());
			chatVO.setChatSayName(loginUserVO.getUserName());
			if (chatMstVO.getChatRoomType() == 1) // 1:1채팅방일경우
			{
				chatVO.setChatContent(chatMstVO.makeChatContentForDelUser11(loginUserVO.getBuddyVo()));
				chatVO.setChatDestId(chatMstVO.makeChatDestIdForDelUser11(loginUserVO.getBuddyVo()));
			} else {
				if (chatMstVO.getEntryUserNames().startsWith("UCWARE_CHAT_ROOM_TITLE")) {
					chatVO.setChatContent(chatMstVO.makeChatContentForDelUserWithTitle(loginUserVO.getUserId(),
							chatMstVO.getEntryUserNames()));
					chatVO.setChatDestId(chatMstVO.makeDestIdForNormalWithTitle(chatMstVO.getEntryUserNames(), true));
				} else {
					chatVO.setChatContent(chatMstVO.makeChatContentForDelUser(loginUserVO.getUserId()));
					chatVO.setChatDestId(chatMstVO.makeChatDestIdForDelUser(loginUserVO.getUserId()));
				}
			}

			chatVO.setChatGmtSendDate(DateUtil.getTimeGmt());
			chatVO.setTransState("0");
			// The room's last line key is updated before the send, so it changes even if the write
			// then fails.
			chatMstVO.setChatLastLineKey(chatVO.getChatLineKey().toString());
			chatVO.makeSystemGubun();
			SbChatRecord record = new SbChatRecord(chatVO, loginUserVO, serverInfo, 2);
			// For a 1:1 room with rule 39 on, lineKey becomes DELETE_CHAT_RECV; record kind 2 is
			// used both here and in kickMemberOutOfRoom.
			if (chatMstVO.getChatRoomType() == 1) {
				if (loginUserVO.getRuleComp39DeleteChatRoomData()) {
					record.lineKey = "DELETE_CHAT_RECV";
				}
			}

			if (!record.sndRecord(nsSocket.getOutputStream())) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Same steps as closeChat, but the line names the given buddy as the one removed, and the
	 * builders are fed that buddy.
	 */
	public boolean kickMemberOutOfRoom(ChatMstVO chatMstVO, BuddyVO buddyVO) {
		try {
			ChatVO chatVO = new ChatVO(chatMstVO);
			chatVO.setChatCmd(RecordConstans.CHAT_DEL_USER);
			chatVO.setChatSayId(buddyVO.getUserId());
			chatVO.setChatSayName(buddyVO.getUserName());
			if (chatMstVO.getChatRoomType() == 1) // 1:1채팅방일경우
			{
				chatVO.setChatContent(chatMstVO.makeChatContentForDelUser11(buddyVO));
				chatVO.setChatDestId(chatMstVO.makeChatDestIdForDelUser11(buddyVO));
			} else {
				if (chatMstVO.getEntryUserNames().startsWith("UCWARE_CHAT_ROOM_TITLE")) {
					chatVO.setChatContent(chatMstVO.makeChatContentForDelUserWithTitle(buddyVO.getUserId(),
							chatMstVO.getEntryUserNames()));
					chatVO.setChatDestId(chatMstVO.makeDestIdForNormalWithTitle(chatMstVO.getEntryUserNames(), true));
				} else {
					chatVO.setChatContent(chatMstVO.makeChatContentForDelUser(buddyVO.getUserId()));
					chatVO.setChatDestId(chatMstVO.makeChatDestIdForDelUser(buddyVO.getUserId()));
				}
			}

			chatVO.setChatGmtSendDate(DateUtil.getTimeGmt());
			chatVO.setTransState("0");
			chatMstVO.setChatLastLineKey(chatVO.getChatLineKey().toString());
			chatVO.makeSystemGubun();
			SbChatRecord record = new SbChatRecord(chatVO, loginUserVO, serverInfo, 2);
			if (chatMstVO.getChatRoomType() == 1) {
				if (loginUserVO.getRuleComp39DeleteChatRoomData()) {
					record.lineKey = "DELETE_CHAT_RECV";
				}
			}

			if (!record.sndRecord(nsSocket.getOutputStream())) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Marks the caller's vo as a system line and sends it as kind 1.
	 */
	public boolean sendChatAddUser(ChatVO vo) {
		boolean sndRecord;

		try {
			vo.makeSystemGubun();
			SbChatRecord record = new SbChatRecord(vo, loginUserVO, serverInfo, 1);
			sndRecord = record.sndRecord(nsSocket.getOutputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (sndRecord == false) return false;

		return true;
	}

	/**
	 * Sends the user's current state, with the user id as both userId and sendId. Any failure is
	 * silent, so a dead socket shows up only through the reader.
	 */
	public void sendKeepAlive() {
		NsStateRecord record = new NsStateRecord();
		try {
			record.Cmd = RecordConstans.TCP_KEEPALIVE;
			record.state = loginUserVO.getUserState();
			record.connectType = Config.sharedInstance().gnDeviceKind;
			record.userId = loginUserVO.getUserId();
			record.sendId = loginUserVO.getUserId();
			record.sndRecord(nsSocket.getOutputStream());
		} catch (Exception e) {
		} finally {
		}
	}

	public void sendLogout() {
		try {
			// Set first, so that if the reader then fails with an exception other than
			// NetworkErrorException, run ends without posting a disconnect.
			isLogout.set(true);

			NsLoginRecord record = new NsLoginRecord();
			record.Cmd = RecordConstans.NS_MOBILE_DISCONNECT;
			record.state = 0;
			record.connectType = Config.sharedInstance().gnDeviceKind;
			record.userId = loginUserVO.getUserId();
			record.groupCode = "";
			if (Config.sharedInstance().ipAdress == null || Config.sharedInstance().ipAdress.length() > 32) {
				record.connectIp = "IPV6" + "|" + Config.sharedInstance().macAdress;
			} else {
				record.connectIp = Config.sharedInstance().ipAdress + "|" + Config.sharedInstance().macAdress;
			}
			record.deviceId = Config.sharedInstance().deviceId;
			record.sndRecord(nsSocket.getOutputStream());
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Same as sendLogout, but with the upgrade disconnect command.
	 */
	public void sendUpgradeLogout() {
		try {
			isLogout.set(true);

			NsLoginRecord record = new NsLoginRecord();
			record.Cmd = RecordConstans.NS_MOBILE_UPGRADE_DISCONNECT;
			record.state = 0;
			record.connectType = Config.sharedInstance().gnDeviceKind;
			record.userId = loginUserVO.getUserId();
			record.groupCode = "";
			if (Config.sharedInstance().ipAdress == null || Config.sharedInstance().ipAdress.length() > 32) {
				record.connectIp = "IPV6" + "|" + Config.sharedInstance().macAdress;
			} else {
				record.connectIp = Config.sharedInstance().ipAdress + "|" + Config.sharedInstance().macAdress;
			}
			record.deviceId = Config.sharedInstance().deviceId;
			record.sndRecord(nsSocket.getOutputStream());
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Errors, including a socket that is not open yet, are dropped without a result.
	 */
	public void sendBuddyChange(String tailXml) {
		try {
			NsClientUserRecord record = new NsClientUserRecord();
			record.Cmd = RecordConstans.NS_CHANGE_BUDDY;
			record.userId = loginUserVO.getUserId();
			record.tailXml = tailXml;
			record.sndRecord(nsSocket.getOutputStream());
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Same silent error handling as sendBuddyChange; the XML goes into buddyXml of a contacts
	 * record.
	 */
	public void sendBuddyUpdate(String buddyXml) {
		try {
			DsContactsRecord record = new DsContactsRecord();
			record.Cmd = RecordConstans.DS_SAVE_BUDDY_DATA;
			record.userId = loginUserVO.getUserId();
			record.buddyXml = buddyXml;
			record.sndRecord(nsSocket.getOutputStream());
		} catch (Exception e) {
		} finally {
		}
	}

	/**
	 * Makes two writes. kickMemberOutOfRoom first sends the removal line, and only if it succeeds
	 * does a second record announce the departure, with its command chosen by whether the entry
	 * names start with the room-title prefix. If the second write fails, the removal has already
	 * gone out.
	 */
	public boolean sendKickOutBuddy(BuddyVO kickOutBuddy, ChatMstVO chatMstVO) {
		boolean sndRecord;
		ULog.d(TAG, "kickOutBuddy with userId = " + kickOutBuddy.getUserId());

		try {
			ChatVO newChatVO = chatMstVO.getNewChatVO();
			boolean isdeleteUser = kickMemberOutOfRoom(chatMstVO, kickOutBuddy);
			if (!isdeleteUser) // delete 실패
			{
				Log.e(TAG, "kick member out if room failed!!!");
				return false;
			}

			if (chatMstVO.getEntryUserNames().startsWith("UCWARE_CHAT_ROOM_TITLE")) {
				ULog.d(TAG, "CHAT_OUT_ROOM_HAVE_TITLE");
				newChatVO.setChatCmd(RecordConstans.CHAT_OUT_ROOM_HAVE_TITLE);
			} else {
				ULog.d(TAG, "CHAT_OUT_ROOM_DONT_HAVE_TITLE");
				newChatVO.setChatCmd(RecordConstans.CHAT_OUT_ROOM_DONT_HAVE_TITLE);
			}

			newChatVO.setChatSayUserKind(ChatVO.CHAT_SAYUSER_KIND_SOMEONE);
			newChatVO.setChatDestId(chatMstVO.makeDestIdForNormal(false));
			newChatVO.setChatContent("");
			newChatVO.setChatSayId(kickOutBuddy.getUserId());
			newChatVO.setChatSayName(kickOutBuddy.getUserName());

			SbChatRecord record = new SbChatRecord(newChatVO, loginUserVO, serverInfo);
			record.lineKey = "0";
			record.unReadCount = 0;
			record.encrptyKey = "";
			record.chatData = "";

			if (!record.sndRecord(nsSocket.getOutputStream())) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private void handleDeleteUser(BaseRecord record) {
		// do nothing
	}

	/**
	 * Thrown only in run, to route a failed read with continueTask still true to the branch that
	 * always posts a disconnect.
	 */
	public class NetworkErrorException extends Exception {
	}
}
