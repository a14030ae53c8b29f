package com.renvovan.messenger.task;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.renvovan.messenger.activity.ActivityManager;
import com.renvovan.messenger.activity.AddUserActivity;
import com.renvovan.messenger.activity.AddUserFragment;
import com.renvovan.messenger.activity.BuddyListFragment;
import com.renvovan.messenger.activity.ChatListFragment;
import com.renvovan.messenger.activity.ChatMenuFragment;
import com.renvovan.messenger.activity.ChatViewActivity;
import com.renvovan.messenger.activity.MainActivity;
import com.renvovan.messenger.activity.MessageEditFragment;
import com.renvovan.messenger.activity.MessageListFragment;
import com.renvovan.messenger.activity.MessageReceiverFragment;
import com.renvovan.messenger.activity.MessageSearchActivity;
import com.renvovan.messenger.activity.MessageViewFragment;
import com.renvovan.messenger.activity.MoreFragment;
import com.renvovan.messenger.activity.OrganizationFragment;
import com.renvovan.messenger.activity.ProfileFragment;
import com.renvovan.messenger.activity.ShareListActivity;
import com.renvovan.messenger.data.BuddyFacade;
import com.renvovan.messenger.data.BuddyVO;
import com.renvovan.messenger.data.Buddys;
import com.renvovan.messenger.data.ChatFacade;
import com.renvovan.messenger.data.ChatMstVO;
import com.renvovan.messenger.data.ChatQryService;
import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.Chats;
import com.renvovan.messenger.data.FileVO;
import com.renvovan.messenger.data.GroupVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.data.Messages;
import com.renvovan.messenger.data.OrgVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.record.BaseRecord;
import com.renvovan.messenger.record.DsChangePasswordRecord;
import com.renvovan.messenger.record.DsContactsRecord;
import com.renvovan.messenger.record.DsUpgradeRecord;
import com.renvovan.messenger.record.FetchRequestRecord;
import com.renvovan.messenger.record.FetchResponseRecord;
import com.renvovan.messenger.record.PsConditionRecord;
import com.renvovan.messenger.record.PsContactsRecord;
import com.renvovan.messenger.record.PsFindRecord;
import com.renvovan.messenger.record.PsLz4ContactsRecord;
import com.renvovan.messenger.record.RecordConstans;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.Config;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.ThumbUtil;
import com.renvovan.messenger.util.UCARC4;
import com.renvovan.messenger.util.UCSocket;
import com.renvovan.messenger.util.XmlParser;
import com.unnamed.b.atv.model.TreeNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PresentationTask extends Thread {
	private static PresentationTask task;
	public static final String TAG = "PresentationTask";
	
	private final static Object mutex = new Object();
	private AtomicBoolean needUpgradeLogout = new AtomicBoolean(false); 

	public static final int ORG_INFO                            = 0x01;
	public static final int ORG_SEARCH                          = 0x02;
	
	public static final int GET_MESSAGE_INBOX                   = 0x03;
	public static final int GET_MESSAGE_INBOX_COUNT             = 0x04;
	public static final int GET_MESSAGE_OUTBOX                  = 0x05;
	public static final int GET_MESSAGE_DATA                    = 0x06;
	
	public static final int SEND_MESSAGE                        = 0x07;
	public static final int SEND_MESSAGE_FILE_COMPLETE          = 0x08;
	public static final int SEND_MESSAGE_READ_OK                = 0x09;
	
	public static final int REQUEST_MESSAGE_READ_CONFIRM        = 0x0A;
	public static final int DELETE_MESSAGES                     = 0x0B;
	public static final int GET_MESSAGE_INBOX_TOP               = 0x0C;
	public static final int SEARCH_MESSAGE                      = 0x0D;
	
	public static final int ORG_RECURSIVE_SEND_MESSAGE          = 0x0E;
	public static final int ORG_RECURSIVE_SEND_CHAT             = 0x0F;
	
	public static final int ORG_INFO_MYDEPT                     = 0x10;
	
	public static final int GET_CHAT_DATA                       = 0x15;
	
	public static final int SEND_DELETE_CHAT                    = 0x14;
	
	public static final int SEND_CHAT                           = 0x16;
	
	public static final int SEND_CHAT_RECEIVE_OK                = 0x17;
	public static final int SEND_CHAT_READ_OK                   = 0x18;
	
	public static final int SEND_CHAT_FILE                      = 0x19;
	public static final int SEND_CHAT_FILE_COMPLETE             = 0x1A;
	
	public static final int UPDATE_BUDDY                        = 0x1B;
	
	public static final int DELETE_CHAT_USER                    = 0x1C;
	
	public static final int ADDUSER_INFO                        = 0x1D; 
	public static final int ADDUSER_SEARCH                      = 0x1E;
	
	public static final int GET_PROFILE                         = 0x1F;
	public static final int GET_USER_DETAIL                      = 0x20;
	
	public static final int CHANGE_STATE                        = 0x21;
	public static final int CHANGE_ALIAS                        = 0x22;
	
	public static final int CREATE_MULTI_CHATROOM               = 0x23;
	
	public static final int ADD_BUDDY_TO_FRIEND                   = 0x26;
	
	public static final int GET_BUDDYINFO_FOR_CREATECHAT         = 0x25;
	public static final int SEND_ADD_CHATUSER                    = 0x24;
	
	public static final int ADDUSER_ACTIVITY_INFO                = 0x27;
	public static final int ADDUSER_ACTIVITY_SEARCH              = 0x28;
	
	public static final int GET_BUDDYINFO_FOR_CREATEMESSAGE        = 0x29;
	public static final int GET_CHAT_UNREAD_USERLIST            = 0x2B;
	public static final int SEND_CHANGE_CHATROOM_TITLE                 = 0x2A;
	
	public static final int GET_BUDDYLIST                     = 0x2C;
	public static final int GET_CHATLIST                        = 0x2D;
	public static final int GET_MESSAGELIST                      = 0x2E;
	
	public static final int GET_BUDDYINFO_FOR_CHATROOM      	= 0x3C;
	public static final int GET_BUDDYINFO_FOR_INSERTUSER                      = 0x3D;
	
	public static final int SHARE_ACTIVITY_INFO               		= 0x3F;
	public static final int SHARE_ACTIVITY_SEARCH               	= 0x40;
	public static final int HANDLE_ALARM_TALK                       = 0x41;
	public static final int CHAT_OUT_ROOM                      = 0x42;
	
	public static final int NOTIFICATION_HANDLE_DATA            = 0x65; 
	public static final int NOTIFICATION_CONNECT_RESULT         = 0x66;
	public static final int NOTIFICATION_KEEP_ALIVE             = 0x67;
	public static final int NOTIFICATION_LOGOUT                 = 0x68;
	public static final int NOTIFICATION_DISCONECTED            = 0x69;
	public static final int NOTIFICATION_CHANGE_STATE_BACKGROUND= 0x6A;
	public static final int NOTIFICATION_CHANGE_STATE_FOREGROUND= 0x6B;
	public static final int NOTIFICATION_RECONNECT_RESULT       = 0x6C;
	public static final int NOTIFICATION_TRY_RECONNECT          = 0x6D;
	public static final int NOTIFICATION_TRY_FOREGROUND         = 0x6E;
	
	public static final int NOTIFICATION_LOGOUT_UPGRADE         = 0x6F;	
	
	public static final int NOTIFICATION_SEND_SET_ZERO_COUNT    = 0x70;
	public static final int NOTIFICATION_LOGOUT_AND_EXIT        = 0x71;
	
	public static final int SEND_CHANGE_PASSWORD        = 0x72;
	
	public static final int SEND_OFFLINE_CHAT                   = 0x2F;
	public static final int SEND_OFFLINE_CHAT_FILE              = 0x30;
	public static final int SEND_OFFLINE_CHAT_READ_OK           = 0x31;
	
	public static final int SEND_OFFLINE_MESSAGE                = 0x32;
	public static final int SEND_OFFLINE_MESSAGE_FILE_COMPLETE  = 0x33;
	
	public static final int SEND_NOTIFICATION_CHAT				= 0x3E;
	
	public static final int THREAD_TEST                         = 0x3E7;
	
	private long retryConnectionTimstamp;         
	
	private UCSocket psSocket;
    
    private Servers serverInfo;
    private LoginUserVO loginUserVO;
    private Buddys buddyInfo;
    
    private Handler mWorkerHandler = null;
    private boolean started = false;
    
    private NotificationTask nsTask;
    public HashMap<String,ChatVO> reservedSendChatMap = new HashMap<String,ChatVO>();
    public  AtomicBoolean isLogIn = new AtomicBoolean(false);
    public  AtomicBoolean isOnline = new AtomicBoolean(false);
    
    public  AtomicInteger reconnectionCount = new AtomicInteger(0);
    public  AtomicBoolean isQuit = new AtomicBoolean(false);
	
	public static PresentationTask sharedInstance() {
		synchronized (mutex) {
			if(task == null) {
				task = new PresentationTask(TAG);
			}
		}
		return task;
	}
	
	public static void destroyInstance() {
		synchronized (mutex) {
			if(task != null) {
				task.quit();
				task = null;
			}
		}
	}

	protected PresentationTask(String name) {
		super(name);
	}
	
	public void setNotificationTask(NotificationTask task) {
		nsTask = task;
	}
	
	@Override
	public void start() {
		if(started == false) {
			super.start();

	    	loginUserVO = LoginUserVO.sharedInstance();
	    	serverInfo = Servers.sharedInstance();
	    	buddyInfo = Buddys.sharedInstance();
	    	
	    	started = true;
		}
	}
	
	private boolean sleepAndCheckQuit(int timeForMili) {
		try {
			sleep(timeForMili);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isQuit.get();
	}
	
	@Override
	public void run() {
		Looper.prepare();
		
		mWorkerHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Event event = (Event)msg.obj;
				try {
    				switch(event.what) {
    				case PresentationTask.THREAD_TEST:
    					Log.i("test", "==THREAD_TEST start : " + event.arg1);
    					if(sleepAndCheckQuit(1000) == true) {
    						Log.i("test", "==THREAD_TEST quit : " + event.arg1);
    						break;
    					}
    					Log.i("test", "==THREAD_TEST end : " + event.arg1);
    					
    					break;
    				case PresentationTask.GET_MESSAGE_INBOX:
    					requestMessageInboxListPage(event.arg1, (int)event.arg2);
    					break;
    				case PresentationTask.GET_MESSAGE_INBOX_COUNT:
    					requestMessageInboxReadCount();
    					break;
    				case PresentationTask.GET_MESSAGE_OUTBOX:
    					requestMessageOutboxListPage(event.arg1);
    					break;    					
    				case PresentationTask.GET_MESSAGE_DATA:
    					if(event.param1 != null) {
	    					requestMessageData((MessageVO)event.param1); /* MessageViewFragment */
    					}
    					break;
    				case PresentationTask.SEND_MESSAGE:
    					if(event.param1 != null) {
	    					sendMessage((MessageVO)event.param1);
    					}
    					
    					break;
    				case PresentationTask.SEND_MESSAGE_READ_OK:
    					if(event.param1 != null && nsTask != null) {
	    					nsTask.sendMessageReadOk((MessageVO)event.param1);
    					}
    					break;
    				case PresentationTask.SEND_MESSAGE_FILE_COMPLETE:
    					if(event.param1 != null ) {
    						MessageEditFragment.Event messageEditEvent = new MessageEditFragment.Event(MessageEditFragment.MESSAGE_SEND_RESULT);
	    					messageEditEvent.messageInfo = (MessageVO)event.param1;
        					if(nsTask != null) {
        						messageEditEvent.arg1 = nsTask.sendSendMessageFileComplete((MessageVO)event.param1, event.arg1);
        					}
        					else {
        						messageEditEvent.arg1 = 6;
        					}
        					
        					EventBus.getDefault().post(messageEditEvent); /* MessageEditFragment */
    					}
    					break;
    				case PresentationTask.REQUEST_MESSAGE_READ_CONFIRM:
    					if(event.param1 != null ) {
    						requestMessageReadConfirm((MessageVO)event.param1); /* MessageReceiverFragment */
    					}
    					break;
    				case PresentationTask.DELETE_MESSAGES:
    					if(event.param1 != null ) {
    						deleteMessage((ArrayList<MessageVO>)event.param1); /* MessageListFragment */
    					}
    					break;
    				case PresentationTask.GET_MESSAGE_INBOX_TOP:
    					getMessageInboxTop(); /* MessageListFragment */
    					break;   
    				case PresentationTask.SEARCH_MESSAGE:
    					if(event.param1 != null && event.param2 != null && event.extra != null) {
	    					searchMessage((String)event.param1, (String)event.param2, (String)event.extra, event.result); /* MessageSearchActivity */
    					}
    					break;
    				case PresentationTask.ORG_INFO:
    					if(event.param1 != null && event.param2 != null) {
	    					receiveOrgList((OrgVO)event.param1, (TreeNode)event.param2, event.what); /* OrganizationFragment */
    					}
    					break;
    				case PresentationTask.ORG_SEARCH:
    					if(event.param1 != null) {
	    					requestSearch((String)event.param1, event.what); /* OrganizationFragment */
    					}
    					break;
    				case PresentationTask.ORG_RECURSIVE_SEND_MESSAGE:
    					if(event.param1 != null ) {
	    					recursiveOrgList((OrgVO)event.param1, true); /* OrganizationFragment */
    					}
    					break;
    				case PresentationTask.ORG_RECURSIVE_SEND_CHAT:
    					if(event.param1 != null ) {
	    					recursiveOrgList((OrgVO)event.param1, false); /* OrganizationFragment */
    					}
    					break;
    				case PresentationTask.ORG_INFO_MYDEPT:
    					if(event.param1 != null && event.param2 != null ) {
	    					recursiveOrgListMyDept((OrgVO)event.param1, (TreeNode)event.param2); /* OrganizationFragment */
    					}
    					break;
    				case PresentationTask.SEND_DELETE_CHAT:
    					if(event.param1 != null && event.param2 != null ) {
    						ChatListFragment.Event chatListEvent = new ChatListFragment.Event(ChatListFragment.CHAT_DELETE_DATA_SENT);
    						if(nsTask != null && isOnline.get()) {
    							chatListEvent.result = nsTask.sendChat((ChatMstVO)event.param1, (ChatVO)event.param2);
    	    					if(chatListEvent.result != 0) {
    	    						chatListEvent.result = 2;
    	    					}
    						}
    						else {
    							chatListEvent.result = 2;
    						}
							
							chatListEvent.param1 = event.param1;
							chatListEvent.param2 = event.param2;
							chatListEvent.param3 = event.extra;
							
							EventBus.getDefault().post(chatListEvent); /* ChatListFragment */
    					}
    					break;
    				case PresentationTask.SEND_CHAT:
    					if(event.param1 != null && event.param2 != null ) {
    						ChatVO chatVO = (ChatVO)event.param2;
    						removeReservedSendChat(chatVO);
    						
    						ChatListFragment.Event chatListEvent = new ChatListFragment.Event(ChatListFragment.CHAT_DATA_SENT);
    						if(nsTask != null) {
    							chatListEvent.result = nsTask.sendChat((ChatMstVO)event.param1, (ChatVO)event.param2);
    	    					if(chatListEvent.result != 0) {
    	    						chatListEvent.result = 2;
    	    					}
    						}
    						else {
    							chatListEvent.result = 2;
    						}
							
							chatListEvent.param1 = event.param1;
							chatListEvent.param2 = event.param2;
							
							EventBus.getDefault().post(chatListEvent); /* ChatListFragment */
    					}
    					break;
    				case PresentationTask.SEND_CHAT_RECEIVE_OK:
    					if(event.param1 != null && nsTask != null ) {
	    					nsTask.sendChatReceiveOK((ChatVO)event.param1, event.arg1);
    					}
    					break;
    				case PresentationTask.SEND_CHAT_READ_OK:
    					if(event.param1 != null && event.param2 != null ) {
    						sendChatReadOk((ChatMstVO)event.param1, (ArrayList<String>)event.param2, event.result);
    					}
    					break;    				
    				case PresentationTask.SEND_CHAT_FILE:
    					if(event.param1 != null && event.param2 != null) {
    						
    						ChatVO chatVO = (ChatVO)event.param2;
    						removeReservedSendChat(chatVO);
    						MessageVO msgVO = new MessageVO(chatVO);
    						chatVO.setMsgVo(msgVO);
    						
    						boolean isSend = false;
    						if(nsTask != null) {
    							 isSend = nsTask.sendChatFile((FileVO)event.param1, (ChatVO)event.param2, msgVO);
    						}
    						
							if(isSend == false) { // 실패시 처리
								
								if(chatVO.getThumnailBmp() != null) {
							        try {
							        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
							        	chatVO.getThumnailBmp().compress(Bitmap.CompressFormat.JPEG, 100, bos);
							        byte[] bitmapdata = bos.toByteArray();
							        
								        String sThumbString = CmmStringUtil.byteArrayToHexString(bitmapdata);
								        if(sThumbString != null) {
								        	chatVO.setThumbString(sThumbString);
								        }
							        }
							        catch(Exception ex) {
							        	ex.printStackTrace();
							        }
								}
								
								ChatListFragment.Event chatListEvent = new ChatListFragment.Event(ChatListFragment.CHAT_FILE_SEND_RESULT);
	    						chatListEvent.result = 6;
	    						chatListEvent.param1 = event.param2;
	    						chatListEvent.param2 = event.param1;
	    						
	    						EventBus.getDefault().post(chatListEvent); /* ChatListFragment */
							}
    					}
    					
    					break;    				
    				case PresentationTask.SEND_CHAT_FILE_COMPLETE: {
    					boolean isSend = false;
    					ChatVO chatVO = (ChatVO)event.param1;
    					if(event.param1 != null && chatVO.getFiles() != null ) {
	    					if(event.arg1 == 0) {
	    						if(nsTask != null) {
	    							isSend = true;
		    						nsTask.sendChatFileComplete((ChatVO)event.param1, event.arg1);
	    						}
	    					}
    					}
    					
    					if(isSend == false) {
    						
    						if(chatVO.getThumnailBmp() != null) {
						        try {
						        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
						        	chatVO.getThumnailBmp().compress(Bitmap.CompressFormat.JPEG, 100, bos);
						        byte[] bitmapdata = bos.toByteArray();
						        
							        String sThumbString = CmmStringUtil.byteArrayToHexString(bitmapdata);
							        if(sThumbString != null) {
							        	chatVO.setThumbString(sThumbString);
							        }
						        }
						        catch(Exception ex) {
						        	ex.printStackTrace();
						        }
							}
    						
    						ChatListFragment.Event chatListEvent = new ChatListFragment.Event(ChatListFragment.CHAT_FILE_SEND_RESULT);
    						chatListEvent.result = 6;
							chatListEvent.param1 = chatVO;
							
							EventBus.getDefault().post(chatListEvent); /* ChatListFragment */
    					}
    					break;
    				}
    				case PresentationTask.UPDATE_BUDDY:
    					if(event.param1 != null && nsTask != null) {
    						if(loginUserVO.getRuleServerActiveMode() == true) {
    							nsTask.sendBuddyUpdate((String)event.param2);
    						} else {
    							updateBuddy((String)event.param2);
    						}
	    					nsTask.sendBuddyChange((String)event.param1);
    					}
					
					break;    				    				
    				case PresentationTask.DELETE_CHAT_USER:
    					if(event.param1 != null && nsTask != null ) {
	    					nsTask.closeChat((ChatMstVO)event.param1);
    					}
    					break;
    				case PresentationTask.ADDUSER_INFO:
    					if(event.param1 != null && event.param2 != null ) {
	    					receiveOrgList((OrgVO)event.param1, (TreeNode)event.param2, event.what); /* AddUserFragment */
    					}
    					break;
    				case PresentationTask.ADDUSER_SEARCH:
    					if(event.param1 != null) {
	    					requestSearch((String)event.param1, event.what); /* AddUserFragment */
    					}
    					break;
    				case PresentationTask.GET_PROFILE:
    					if(event.param1 != null) {
	    					getUserProfile((String)event.param1);
    					}
    					break;
    				case PresentationTask.CHANGE_STATE:
    					if(event.param1 != null && nsTask != null) {
	    					nsTask.sendChangeState((Integer)event.param1);
    					}
    					break;
    				case PresentationTask.CHANGE_ALIAS:
    					if(event.param1 != null && nsTask != null) {
	    					nsTask.sendChangeAlias((String)event.param1);
    					}
    					break;
    				case PresentationTask.CREATE_MULTI_CHATROOM:
    					if(event.param1 != null) {
	    					createMultipleChatRoom((ChatMstVO)event.param1);
    					}
    					
    					break;
    				case PresentationTask.SEND_ADD_CHATUSER:
    					if(event.param1 != null && nsTask != null) {
	    					nsTask.sendChatAddUser((ChatVO)event.param1);
    					}
    					break;
    				case PresentationTask.GET_BUDDYINFO_FOR_INSERTUSER:
    					if(event.param1 != null && event.param2 != null) {
    						ArrayList<BuddyVO> insertBuddies = (ArrayList<BuddyVO>)event.param1;
    						ArrayList<String> insertIDs = (ArrayList<String>)event.param2;
    						
    						ArrayList<BuddyVO> buddyDetails = new ArrayList<BuddyVO>();
	    					if(insertBuddies.size() > 0) {
	    						buddyDetails = getUserDetail(insertBuddies);
	    					}
	    					
	    					BuddyListFragment.Event buddyListEvent = new BuddyListFragment.Event(BuddyListFragment.GET_USER_DETAIL_FOR_CHATROOM);
	    					buddyListEvent.param1 = buddyDetails;
	    					buddyListEvent.param2 = insertIDs;
	    					
	    					EventBus.getDefault().post(buddyListEvent);
    					}
    					break;
    				case PresentationTask.GET_BUDDYINFO_FOR_CHATROOM:
    					if(event.param1 != null) {
	    					ArrayList<BuddyVO> buddyIds = (ArrayList<BuddyVO>)event.param1;
	    					
	    					ArrayList<BuddyVO> buddyDetails = new ArrayList<BuddyVO>();
	    					if(buddyIds.size() > 0) {
	    						buddyDetails = getUserDetail(buddyIds);
	    					}
	    					
	    					BuddyListFragment.Event buddyListEvent = new BuddyListFragment.Event(BuddyListFragment.GET_USER_DETAIL_FOR_GET_CHATLIST);
	    					buddyListEvent.param1 = buddyDetails;
	    					
	    					EventBus.getDefault().post(buddyListEvent);
    					}
						
						break;
    				case PresentationTask.GET_BUDDYINFO_FOR_CREATECHAT:
    					if(event.param1 != null) {
    						ArrayList<String> insertBuddys = (ArrayList<String>)event.param1;
    						ArrayList<BuddyVO> buddyIds = (ArrayList<BuddyVO>)event.param2;
    						ArrayList<BuddyVO> buddyDetails = new ArrayList<BuddyVO>();
    						
	    					if(buddyIds.size() > 0) {
	    						buddyDetails = getUserDetail(buddyIds);
	    					} 
	    					
	    					BuddyListFragment.Event buddyListEvent = new BuddyListFragment.Event(BuddyListFragment.GET_USER_DETAIL_FOR_CHAT);
	    					buddyListEvent.param1 = insertBuddys;
	    					buddyListEvent.param2 = buddyDetails;
	    					
	    					EventBus.getDefault().post(buddyListEvent);
    					}
    					break;	
    				case PresentationTask.GET_BUDDYINFO_FOR_CREATEMESSAGE:
    					if(event.param1 != null) {
	    					ArrayList<String> buddyIds = (ArrayList<String>)event.param1;
	    					ArrayList<BuddyVO> buddyIdsSection3 = (ArrayList<BuddyVO>)event.param2;
	    					
	    					ArrayList<BuddyVO> buddyDetailsSection3 = new ArrayList<BuddyVO>();
	    					if(buddyIdsSection3.size() > 0) {
	    						buddyDetailsSection3 = getUserDetail(buddyIdsSection3);
	    					}
	    					
	    					BuddyListFragment.Event buddyListEvent = new BuddyListFragment.Event(BuddyListFragment.GET_USER_DETAIL_FOR_MESSAGE);
	    					buddyListEvent.param1 = buddyIds;
	    					buddyListEvent.param2 = buddyDetailsSection3;
	    					buddyListEvent.extra = event.extra;
	    					
	    					EventBus.getDefault().post(buddyListEvent);
    					}
						
						break;	
    				case PresentationTask.GET_CHAT_UNREAD_USERLIST:
    					if(event.param1 != null && event.param2 != null) {
	    					getChatUnreadUserList((ChatMstVO)event.param1, (String)event.param2);
    					}
					
					break;    					
    				case PresentationTask.SEND_CHANGE_CHATROOM_TITLE:
						        				
    					if(event.param1 != null && event.param2 != null) {
	    					ChatListFragment.Event chatListEvent = new ChatListFragment.Event(ChatListFragment.SEND_CHANGE_CHATROOM_TITLE_OFFLINE);
	    					if(nsTask != null) {
	    						chatListEvent.result = changeChatroomTitle((ChatMstVO)event.param1, (String)event.param2);
	    					}
	    					else {
								chatListEvent.result = 9;
							}
	    					chatListEvent.param1 = event.param1;
	    					chatListEvent.param2 = event.param2;
	    					
	    					EventBus.getDefault().post(chatListEvent);
    					}
					
					break;
    				case PresentationTask.ADDUSER_ACTIVITY_INFO:
    					if(event.param1 != null && event.param2 != null ) {
	    					receiveOrgList((OrgVO)event.param1, (TreeNode)event.param2, event.what); /* AddUserActivity */
    					}
    					break;
    				case PresentationTask.ADDUSER_ACTIVITY_SEARCH:
    					if(event.param1 != null) {
	    					requestSearch((String)event.param1, event.what); /* AddUserActivity */
    					}
    					break;

    				case PresentationTask.ADD_BUDDY_TO_FRIEND:
    					if(event.param1 != null && nsTask != null) {
    						ArrayList insertBuddy = (ArrayList) event.param1;
    						String sUserEntryString = Buddys.sharedInstance().makeBuddyListXml(insertBuddy);
	    					nsTask.sendNotifyFriends(sUserEntryString);
    					}
					
					break;
    				case PresentationTask.GET_BUDDYLIST:
    					receiveBuddyData(); 
    					break;
    				case PresentationTask.GET_CHATLIST: {
    					ChatQryService chatQryService = new ChatQryService();
    					ArrayList<ChatMstVO> chatMst = new ArrayList<ChatMstVO>();
    					int nResult = chatQryService.getChatMstList(chatMst);
    					
    					ChatListFragment.Event chatListEvent = new ChatListFragment.Event(ChatListFragment.GET_CHATLIST_RESULT);
    					chatListEvent.param1 = chatMst;
    					chatListEvent.result = nResult;
    					EventBus.getDefault().post(chatListEvent);
    					break;
    				}
    				case PresentationTask.GET_MESSAGELIST:
    					
					break;
    				case PresentationTask.GET_CHAT_DATA:
    					if(event.param1 != null) {
    						getChatDetailList((ChatMstVO)event.param1);
    					}
    					break;    				
					case PresentationTask.NOTIFICATION_HANDLE_DATA:
						if(event.param1 != null && nsTask != null) {
	    					nsTask.handleData((BaseRecord)event.param1);
    					}
						break;	
					case PresentationTask.NOTIFICATION_CONNECT_RESULT:
						if(event.result == true && nsTask != null) {
							isLogIn.set(true);
							isOnline.set(true);

	    					if(nsTask.sendBadgeCount(Chats.sharedInstance().getNotReadCount(), Messages.sharedInstance().getNotReadCount()) == false) {
	    						isOnline.set(false);
	    					} else {
	    						startKeepAliveTask();
	    						if(nsTask.sendNotifyFriends(Buddys.sharedInstance().getBuddyListForNS()) == false) {
	    							isOnline.set(false);
	    						} else {    
									if(LoginUserVO.sharedInstance().getAbsenceMsg()) {
										if(AbsenceMsgTask.sharedInstance().openStream()) {
											AbsenceMsgTask.sharedInstance().start();
										}
									}

	    							EventBus.getDefault().post(new ChatListFragment.Event(ChatListFragment.HANDLE_NS_CONNECTED));
	    							EventBus.getDefault().post(new MessageListFragment.Event(MessageListFragment.HANDLE_NS_CONNECTED));
	    							EventBus.getDefault().post(new OrganizationFragment.Event(OrganizationFragment.HANDLE_NS_CONNECTED));
	    						}
	    					}
    					}	
    					
						break;
					case PresentationTask.NOTIFICATION_KEEP_ALIVE:
						if(nsTask != null) {
	    					nsTask.sendKeepAlive();
						}
						break;
					case PresentationTask.NOTIFICATION_LOGOUT:
						if(nsTask != null) {
							try {
								nsTask.sendLogout();
							} catch (Exception ex) {}
	    				}
						
						isLogIn.set(false);
						isOnline.set(false);
						
						EventBus.getDefault().post(new MainActivity.Event(MainActivity.LOGOUT));
						break;
						
					case PresentationTask.NOTIFICATION_DISCONECTED:
    					if(nsTask != null) {
    						Log.i(TAG, "###NOTIFICATION_DISCONECTED");
							nsTask = null;
							
							KeepAliveTask.sharedInstance().cancel();
							NotificationTask.destroyInstance();
							FileTransferTask.destroyInstance();
							KeepAliveTask.destroyInstance();
							
							isOnline.set(false);
							
							NotificationTask.sharedInstance().setReconnect(true);
							Event event1 = new Event(PresentationTask.NOTIFICATION_TRY_RECONNECT);
    						PresentationTask.sharedInstance().sendEventDelayed(event1, 2000);
    					}
						break;
					case PresentationTask.NOTIFICATION_CHANGE_STATE_BACKGROUND:
						handleReservedSendChatAll();
						
						reconnectionCount.set(0);
						
							if(nsTask != null) {
								Log.i(TAG, "##NOTIFICATION_CHANGE_STATE_BACKGROUND nsTask.destroyInstance");	
								
								nsTask.sendBadgeCount(Chats.sharedInstance().getNotReadCount(), Messages.sharedInstance().getNotReadCount());
								
								nsTask.sendChangeAppState(10, event.arg1); // 10 = backgound  
								
								sleepAndCheckQuit(500);
	    						
	    						NotificationTask.destroyInstance();
	    						nsTask = null;
	    						
	    						sleepAndCheckQuit(1000);
							}
							else {
								Log.i(TAG, "##NOTIFICATION_CHANGE_STATE_BACKGROUND is NULL");
							}
							
							FileTransferTask.sharedInstance();
    						FileTransferTask.destroyInstance();
    						KeepAliveTask.sharedInstance();
    						KeepAliveTask.destroyInstance();
    						
    						isOnline.set(false);
						break;
					case PresentationTask.NOTIFICATION_CHANGE_STATE_FOREGROUND: {
						Log.i(TAG, "##NOTIFICATION_CHANGE_STATE_FOREGROUND");
						
						NotificationTask.sharedInstance().setReconnectState(event.arg1);
						
						Event event1 = new Event(PresentationTask.NOTIFICATION_TRY_FOREGROUND);
						PresentationTask.sharedInstance().sendEvent(event1);
						break;	
					}
						
					case PresentationTask.NOTIFICATION_RECONNECT_RESULT:
						reconnectionCount.set(0);
						Log.i(TAG, "##NOTIFICATION_RECONNECT_RESULT");
						
						if(ActivityManager.sharedInstance().isBackground()) {
							isOnline.set(false);
							
							// destroyInstance, not closeStream: the foreground retry then starts a new
							// reader thread instead of calling startNS on this finished one.
							NotificationTask.destroyInstance();
							Log.i(TAG, "##NOTIFICATION_CHANGE_STATE_FOREGROUND isBackground : canceled");
							break;
						}
						
						if(needUpgradeLogout.compareAndSet(true, false) == true) {
							Log.i(TAG, "###NOTIFICATION_TRY_FOREGROUND LOGIN_RTN_NEED_UPGRADE break");
							
							PresentationTask.sharedInstance().sendEvent(new Event(NOTIFICATION_LOGOUT_UPGRADE));
							break;
						}
						
						startKeepAliveTask();
						
						isOnline.set(true);
						
						EventBus.getDefault().post(new ChatListFragment.Event(ChatListFragment.HANDLE_NS_RECONNECTED));
						EventBus.getDefault().post(new MessageListFragment.Event(MessageListFragment.HANDLE_NS_RECONNECTED));
						EventBus.getDefault().post(new BuddyListFragment.Event(BuddyListFragment.HANDLE_NS_RECONNECTED));
						EventBus.getDefault().post(new MainActivity.Event(MainActivity.SUCCESS_FOREGROUND));
						
						break;	
						
					case PresentationTask.NOTIFICATION_TRY_RECONNECT: {
						Log.i(TAG, "##NOTIFICATION_TRY_RECONNECT");
						
						if(sleepAndCheckQuit(1000) == true) {
    						break;
    					}
						
						if(ActivityManager.sharedInstance().isBackground()) {
							Log.i(TAG, "## NOTIFICATION_TRY_RECONNECT isBackground : canceled");
							break;
						}
						
						receiveServerInfo();
						
						if(NotificationTask.sharedInstance().isConnected.get() == true) {
							Log.i(TAG, "###success NOTIFICATION_TRY_RECONNECT : already connected");
							break;
						} else {
							if(NotificationTask.sharedInstance().openStream() == true) {
								Log.i(TAG, " ###NOTIFICATION_TRY_RECONNECT success to reconnect");
								
								PresentationTask.sharedInstance().setNotificationTask(NotificationTask.sharedInstance());
								NotificationTask.sharedInstance().startNS();
								FileTransferTask.sharedInstance().start();
								
								break;
							}
							
							ChatListFragment.Event _event = new ChatListFragment.Event(ChatListFragment.RECONNECTION_TIMEOUT);
							EventBus.getDefault().post(_event);
						}

						Log.i(TAG, "## sendEventDelayed NOTIFICATION_TRY_RECONNECT");
						Event _event1 = new Event(PresentationTask.NOTIFICATION_TRY_RECONNECT);
						PresentationTask.sharedInstance().sendEventDelayed(_event1, 2000);
						
						break;
					}
						
					case PresentationTask.NOTIFICATION_TRY_FOREGROUND: {
						Log.i(TAG, "##NOTIFICATION_TRY_FOREGROUND");
						
						if(sleepAndCheckQuit(1000) == true) {
    						break;
    					}
						
						if(ActivityManager.sharedInstance().isBackground()) {
							Log.i(TAG, "##NOTIFICATION_TRY_FOREGROUND isBackground : canceled");	
							break;
						}
						
						Log.i(TAG, "##NOTIFICATION_TRY_FOREGROUND try to receiveServerInfo");
						int _result = receiveServerInfo();
						if(_result != 1) {
							if(_result != 114 && _result != 116) {
								ChatListFragment.Event _event = new ChatListFragment.Event(ChatListFragment.RECONNECTION_TIMEOUT);
								EventBus.getDefault().post(_event);
								
								Event _event1 = new Event(PresentationTask.NOTIFICATION_TRY_FOREGROUND);
								PresentationTask.sharedInstance().sendEventDelayed(_event1, 2000);
								
								break;
							}
							needUpgradeLogout.set(true);
						}
						
						if(NotificationTask.sharedInstance().isConnected.get() == true) {
							Log.i(TAG, "###success NOTIFICATION_TRY_FOREGROUND : already connected");
							break;
						} else {
							if(NotificationTask.sharedInstance().openStream() == true) {
								Log.i(TAG, "###success NOTIFICATION_TRY_FOREGROUND");
								PresentationTask.sharedInstance().setNotificationTask(NotificationTask.sharedInstance());
								NotificationTask.sharedInstance().startNS();
								FileTransferTask.sharedInstance().start();
								
								break;
							}
							
							nsTask = null;
							
							isOnline.set(false);
							Log.i(TAG, "###NOTIFICATION_TRY_FOREGROUND fail to openStream");
							
							ChatListFragment.Event _event = new ChatListFragment.Event(ChatListFragment.RECONNECTION_TIMEOUT);
							EventBus.getDefault().post(_event);
							
							Event _event1 = new Event(PresentationTask.NOTIFICATION_TRY_FOREGROUND);
    						PresentationTask.sharedInstance().sendEventDelayed(_event1, 2000);
						}
						break;	
					}
					case PresentationTask.NOTIFICATION_LOGOUT_UPGRADE:
						Log.i(TAG, "###NOTIFICATION_LOGOUT_UPGRADE");
						
						if(nsTask != null) {
							try {
								nsTask.sendUpgradeLogout();
							} catch (Exception ex) {}
	    				}
						
						EventBus.getDefault().post(new MainActivity.Event(MainActivity.LOGOUT_UPGRADE));
						
						break;
					case PresentationTask.NOTIFICATION_LOGOUT_AND_EXIT:
						if(nsTask != null) {
							try {
								nsTask.sendLogout();
							} catch (Exception ex) {}
	    				}
						
						isLogIn.set(false);
						isOnline.set(false);
						
						EventBus.getDefault().post(new MainActivity.Event(MainActivity.LOCK_FAIL_EXIT));
						break;	
					case PresentationTask.NOTIFICATION_SEND_SET_ZERO_COUNT:
						if(event.param1 != null) {
							sendChatSetZeroCount((ChatMstVO)event.param1, event.arg1, (int)event.arg2, (int)event.arg3);
						}
						
						break;
						
					case PresentationTask.GET_USER_DETAIL:
						if(event.param1 != null) {
							ArrayList<BuddyVO> buddyDetails = getUserDetail((ArrayList<BuddyVO>)event.param1);
							
							BuddyListFragment.Event buddyListEvent = new BuddyListFragment.Event(BuddyListFragment.GET_USER_DETAIL);
							if(buddyDetails != null) {
								buddyListEvent.param1 = buddyDetails;
								buddyListEvent.result = 0;
							}
							else {
								buddyListEvent.result = 1;
							}
							
							EventBus.getDefault().post(buddyListEvent);
						}
						
						break;	
					case SEND_OFFLINE_CHAT:
						if(nsTask != null) {
							ChatListFragment.Event chatListEvent = new ChatListFragment.Event(ChatListFragment.OFFLINE_CHAT_DATA_SENT);
							chatListEvent.result = nsTask.sendChat((ChatMstVO)event.param1, (ChatVO)event.param2);
							chatListEvent.param1 = event.param1;
							chatListEvent.param2 = event.param2;
							
							EventBus.getDefault().post(chatListEvent);
						}
						break;	
					case SEND_OFFLINE_CHAT_FILE:
						if(event.param1 != null && event.param2 != null && nsTask != null) {
							ChatVO chatMsg = (ChatVO)event.param2;
							
							File file = new File(chatMsg.getFiles());
							chatMsg.setFileVo(new FileVO(file));
	    					MessageVO msgVO = new MessageVO(chatMsg);
	    					chatMsg.setMsgVo(msgVO);
	    					msgVO.setFiles(msgVO.getFileForChat(serverInfo));
	    					chatMsg.setFiles(msgVO.getFiles());
							
							boolean isSend = nsTask.sendChatFile((FileVO)event.extra, (ChatVO)event.param2, msgVO);
							if(isSend == false) { // 실패시 처리
								ChatListFragment.Event chatListEvent = new ChatListFragment.Event(ChatListFragment.OFFLINE_CHAT_DATA_SENT);
								chatListEvent.result = 3;
								chatListEvent.param1 = event.param1;
								chatListEvent.param2 = event.param2;
								
								EventBus.getDefault().post(chatListEvent);
							}
						}
						
						break;		
					case SEND_OFFLINE_CHAT_READ_OK:
						if(event.param1 != null && nsTask != null) {
	    					boolean nResult = nsTask.sendChatReadOk((ChatVO)event.param1);

	    					ChatListFragment.Event chatListEvent = new ChatListFragment.Event(ChatListFragment.OFFLINE_CHAT_DATA_SENT);
							chatListEvent.result = (nResult == false ? 1 : 0);
							chatListEvent.param1 = event.param1;
							chatListEvent.param2 = event.param2;
							EventBus.getDefault().post(chatListEvent);
    					}
						break;		
					case SEND_OFFLINE_MESSAGE:	
						if(event.param1 != null) { 
	    					sendOfflineMessage(SEND_OFFLINE_MESSAGE, (MessageVO)event.param1);
    					}
						break;
					case SEND_OFFLINE_MESSAGE_FILE_COMPLETE:	
						if(event.param1 != null ) {
							MessageListFragment.Event messageEvent = new MessageListFragment.Event(MessageListFragment.OFFLINE_MESSAGE_SENT);
							messageEvent.param1 = (MessageVO)event.param1;
							if(nsTask != null) {
								messageEvent.arg1 = nsTask.sendSendMessageFileComplete((MessageVO)event.param1, event.arg1);
							}
							else {
								messageEvent.arg1 = 6;
							}
							
							EventBus.getDefault().post(messageEvent); /* MessageListFragment */
    					}
						break;	
						
					case SEND_CHANGE_PASSWORD:	
						if(event.param1 != null ) {
							changePassword((String)event.param1);
    					}
						break;
						
					case SEND_NOTIFICATION_CHAT:
						if(event.param1 != null && event.param2 != null && nsTask != null ) {
	    					nsTask.sendChat((ChatMstVO)event.param1, (ChatVO)event.param2);
    					}
						
						break;
						
					case SHARE_ACTIVITY_INFO:
						if(event.param1 != null && event.param2 != null ) {
	    					receiveOrgList((OrgVO)event.param1, (TreeNode)event.param2, event.what); /* ShareListActivity */
    					}
						break;
					case SHARE_ACTIVITY_SEARCH: 
						if(event.param1 != null) {
	    					requestSearch((String)event.param1, event.what); /* ShareListActivity */
    					}
						break;
						
					case HANDLE_ALARM_TALK:
						if(event.param1 != null) {
							MoreFragment.Event _event = new MoreFragment.Event(MoreFragment.NEW_ALARM_TALK);
							_event.param1 = event.param1;
							
							EventBus.getDefault().post(_event); 
						}
						break;	
					case CHAT_OUT_ROOM:
						if(event.param1 != null && event.param2 != null ) {
							BuddyVO buddyVo = (BuddyVO)event.param1;
							ChatMstVO chatMst = (ChatMstVO)event.param2;
							if(nsTask != null) {
								boolean result = false;
								try {
    								result = nsTask.sendKickOutBuddy(buddyVo, chatMst);
    								if(result == true) {
    									ChatMenuFragment.Event chatMenuEvent = new ChatMenuFragment.Event(ChatMenuFragment.MEMBER_KICKED_OUT);
        	    						chatMenuEvent.param1 = buddyVo;
        		    					EventBus.getDefault().post(chatMenuEvent);
    								} else {
    									Log.e(TAG, "kick out user failed with userId = " + buddyVo.getUserId());
    								}
    							} catch (Exception e) {
    								Log.e(TAG, e.getMessage());
    							}
							}
						}
						break;	
    				}
				}
				catch(Exception ex) { ex.printStackTrace(); }
				return true;
			}
		});
		
		Looper.loop();
	}
	
	
    class QuitLooper implements Runnable {
        @Override
        public void run() {
            Looper.myLooper().quit();
        }
    }
    
	public void quit() {
		if(mWorkerHandler != null){
			mWorkerHandler.removeCallbacksAndMessages(null);
			
			isQuit.set(true);
			mWorkerHandler.post(new QuitLooper());
			started = false;
		}
    }
	
	public void clearAllMessages() {
		if(mWorkerHandler != null) {
			mWorkerHandler.removeCallbacksAndMessages(null);
		}
	}
	
	private boolean connectToPresentationServer() throws Exception {
		psSocket = new UCSocket();
		if (psSocket.openStream(Servers.sharedInstance().psPubIp, Servers.sharedInstance().psPort) == false) {
            return false;
    	}
		return true;
	}

	private void closePresentationServer() {
		try { 
			if(psSocket != null) psSocket.close();
    	} 
  	 	catch (Exception e) { e.printStackTrace(); } 
	}
	
	private UCSocket createFetchServer() throws Exception {
		UCSocket fetchServer = new UCSocket();
		if (fetchServer.openStream(Servers.sharedInstance().fetchPubIp, Servers.sharedInstance().fetchPort) == false) {
            return null;
    	}
		return fetchServer;
	}

	private void closeFetchServer(UCSocket fetchServer) {
		try { 
			if(fetchServer != null) fetchServer.close();
    	} 
  	 	catch (Exception e) { e.printStackTrace(); } 
	}
	
	private UCSocket createDispatchServer() throws Exception {
		UCSocket server = new UCSocket();
        if(server.openStream(Config.sharedInstance().serverUrl, Integer.parseInt(Config.sharedInstance().serverPort)) == false) {
        	return null;
    	}
        
		return server;
	}

	private void closeDispatchServer(UCSocket server) {
		try { 
			if(server != null) server.close();
    	} 
  	 	catch (Exception e) { e.printStackTrace(); } 
	}
    
    private void startKeepAliveTask() {
    	if(LoginUserVO.sharedInstance().getRuleUser29keepAliveTime() > 20) {
			KeepAliveTask.sharedInstance().timeInterval = 20;
		} else {
			KeepAliveTask.sharedInstance().timeInterval = LoginUserVO.sharedInstance().getRuleUser29keepAliveTime();
		}
    	
    	if(KeepAliveTask.sharedInstance().timeInterval > 3) KeepAliveTask.sharedInstance().timeInterval -= 3;
		KeepAliveTask.sharedInstance().timeInterval *= 1000;
		KeepAliveTask.sharedInstance().start();
    }
    
    private void receiveOrgList(OrgVO orgVo, TreeNode node, int what) {
    	int result = 0;
    	ArrayList list = null;
    	try {
	    	if(orgVo.getIsMyDept() == true) { 
	    		BuddyVO myBuddyVo = loginUserVO.getBuddyVo();
	    		
	    		list = new ArrayList<OrgVO>();
	    		
	    		if(myBuddyVo.getUserGroupCode() != null && myBuddyVo.getUserGroupCode().equals("") == false){
	    			OrgVO _orgVo = new OrgVO();
	    			_orgVo.setOrgId(orgVo.getOrgId());
	    			_orgVo.setGroupCode(myBuddyVo.getUserGroupCode());
	    			_orgVo.setGroupName(myBuddyVo.getUserGroupName());
	    			_orgVo.setOrgKind(2);
	    			_orgVo.setIsMyDept(false);
	    			_orgVo.setParnetOrgVo(orgVo);
	    			
	    			list.add(_orgVo);
	    		}
		    	
		    	if(myBuddyVo.getUserAddGroupCode1() != null && myBuddyVo.getUserAddGroupCode1().equals("") == false) {
		    		OrgVO _orgVo = new OrgVO();
	    			_orgVo.setOrgId(orgVo.getOrgId());
	    			_orgVo.setGroupCode(myBuddyVo.getUserAddGroupCode1());
	    			_orgVo.setGroupName("");
	    			_orgVo.setOrgKind(2);
	    			_orgVo.setIsMyDept(false);
	    			_orgVo.setParnetOrgVo(orgVo);
	    			
	    			list.add(_orgVo);
		    	}
		    	
		    	if(myBuddyVo.getUserAddGroupCode2() != null && myBuddyVo.getUserAddGroupCode2().equals("") == false) {
		    		OrgVO _orgVo = new OrgVO();
	    			_orgVo.setOrgId(orgVo.getOrgId());
	    			_orgVo.setGroupCode(myBuddyVo.getUserAddGroupCode2());
	    			_orgVo.setGroupName("");
	    			_orgVo.setOrgKind(2);
	    			_orgVo.setIsMyDept(false);
	    			_orgVo.setParnetOrgVo(orgVo);
	    			
	    			list.add(_orgVo);
		    	}
		    	
		    	if(myBuddyVo.getUserAddGroupCode3() != null && myBuddyVo.getUserAddGroupCode3().equals("") == false) {
		    		OrgVO _orgVo = new OrgVO();
	    			_orgVo.setOrgId(orgVo.getOrgId());
	    			_orgVo.setGroupCode(myBuddyVo.getUserAddGroupCode3());
	    			_orgVo.setGroupName("");
	    			_orgVo.setOrgKind(2);
	    			_orgVo.setIsMyDept(false);
	    			_orgVo.setParnetOrgVo(orgVo);
	    			
	    			list.add(_orgVo);
		    	}
		    	
		    	PsFindRecord record;
	    		int size = list.size();
		    	for(int ii=0; ii<size; ii++) {
		    		OrgVO deptVo = (OrgVO)list.get(ii);
		    		if(connectToPresentationServer() == true) {
		    			record = new PsFindRecord();
	        			OrgVO tmpOrgVo = record.doFindDept(psSocket, deptVo);
	        			if(tmpOrgVo != null) {
	        				deptVo.setClassId(tmpOrgVo.getClassId());
	        				deptVo.setGroupName(tmpOrgVo.getGroupName());
	        			}
		    		}
		    		closePresentationServer();
		    	}
	    	}
	    	else {
	    		if(connectToPresentationServer() == true) {
	        		PsFindRecord record = new PsFindRecord();
	        		list = record.doFindOrg(psSocket, orgVo);
	        	}
	        	else {
	        		result = 1;
	        	}
	    		closePresentationServer();
	    	}
    	}
    	catch(Exception e) {
    		result = 1;
    		e.printStackTrace();
    	}
    	finally {
	    	switch(what) {
	    	case ORG_INFO:
		    	OrganizationFragment.Event organizationEvent = new OrganizationFragment.Event(OrganizationFragment.ORG_INFO_RESULT);
		    	organizationEvent.result = result;
		    	organizationEvent.orgVo = orgVo;
		    	organizationEvent.treeNode = node;
		    	if(list == null) {
	        		list = new ArrayList<BuddyVO>();
	        	}
		    	organizationEvent.list = list;
		    	EventBus.getDefault().post(organizationEvent); /* OrganizationFragment */
		    	break;
	    	case ADDUSER_INFO:
		    	AddUserFragment.Event addUserEvent = new AddUserFragment.Event(AddUserFragment.ORG_INFO_RESULT);
		    	addUserEvent.result = result;
		    	addUserEvent.orgVo = orgVo;
		    	addUserEvent.treeNode = node;
		        if(list == null) {
		        	list = new ArrayList<BuddyVO>();
		        }
		    	addUserEvent.list = list;
		    	EventBus.getDefault().post(addUserEvent); /* AddUserFragment */
		    	break;
	    	case ADDUSER_ACTIVITY_INFO:
		    	AddUserActivity.Event addUserActivityEvent = new AddUserActivity.Event(AddUserActivity.ORG_INFO_RESULT);
		    	addUserActivityEvent.result = result;
		    	addUserActivityEvent.orgVo = orgVo;
		    	addUserActivityEvent.treeNode = node;
		    	if(list == null) {
	        		list = new ArrayList<BuddyVO>();
	        	}
		    	addUserActivityEvent.list = list;
		    	EventBus.getDefault().post(addUserActivityEvent); /* AddUserActivity */
		    	break;
	    	case SHARE_ACTIVITY_INFO:
		    	ShareListActivity.Event shareEvent = new ShareListActivity.Event(ShareListActivity.ORG_INFO_RESULT);
		    	shareEvent.result = result;
		    	shareEvent.orgVo = orgVo;
		    	shareEvent.treeNode = node;
		    	if(list == null) {
	        		list = new ArrayList<BuddyVO>();
	        	}
		    	shareEvent.list = list;
		    	EventBus.getDefault().post(shareEvent); /* ShareListActivity */
		    	break;
	    	}
    	}
	}    
	
	private void requestSearch(String constraint, int what) {
		ArrayList<BuddyVO> resultList = null;
    	
    	int result = -1;
    	ArrayList<String> queryPS = new ArrayList<String>();
    	switch(LoginUserVO.sharedInstance().getRuleUserSearchPermission()) {
		case 2:
	    	queryPS.add("ID|" + constraint);
			break;
		case 3:
	    	queryPS.add("NAME|" + constraint);
			break;
		case 4:
			ArrayList<String> groupList = LoginUserVO.sharedInstance().getRuleUserSearchOrgCode();
			for (String code : groupList) {
		    	queryPS.add("ALL-GROUP|" + LoginUserVO.sharedInstance().getUserId()+ "\u0007" + constraint + "\u0007" + code);
			}
			break;
		default:
	    	queryPS.add("ALL|" + constraint);
			break;
		}
    	
    	try {
    		ArrayList<BuddyVO> totalList = new ArrayList<BuddyVO>();
    		result = 1;
            String rtn = null;
            
            for(String query : queryPS) {
            	closePresentationServer();
            	if(connectToPresentationServer() == true) {
                    PsConditionRecord psCond= new PsConditionRecord();
                    psCond.tailXml = query;

                    if(LoginUserVO.sharedInstance().getRuleOrg19() == true) {
                    	psCond.sndRecordForCesco(psSocket.getOutputStream());
                    }
                    else {
                    	psCond.sndRecord(psSocket.getOutputStream());
                    }
                    
                    psCond.rcvRecord(psSocket.getInputStream());
                    
                    if(psCond.Cmd == RecordConstans.PS_GET_CONDICTION) {
                    	if(psCond.tailData != null) {
		            		rtn = new String(psCond.tailData, "UTF-8").trim();
		
	                        if (rtn.startsWith("OTS")) {
	                            String key = rtn.substring(4, 11);
	                            String encData = rtn.substring(11, rtn.length());
	                            rtn = UCARC4.decryptRC4(key, encData);
	                        }
	                        ArrayList<BuddyVO> qryResult = buddyInfo.getBuddyListFromXml(loginUserVO, serverInfo, rtn);
	
	                        totalList.addAll(qryResult);
	                        
	                        BuddyVO.BuddyVOSearchComparator com = new BuddyVO.BuddyVOSearchComparator(loginUserVO);
	                    	Collections.sort(totalList, com);
	                    	resultList = totalList;
	                        
	                        result = 0;
                    	}
                    	else {
                    		result = 113;
                    	}
                    }
                    
            	}
            }
            
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    	finally {
			closePresentationServer();
			
			switch(what) {
	    	case ORG_SEARCH:
				OrganizationFragment.Event organizationEvent = new OrganizationFragment.Event(OrganizationFragment.ORG_SEARCH_RESULT);
		    	organizationEvent.result = result;
		    	organizationEvent.list = resultList;
		    	EventBus.getDefault().post(organizationEvent); /* OrganizationFragment */
			break;
	    	case ADDUSER_SEARCH:
				AddUserFragment.Event addUserEvent = new AddUserFragment.Event(AddUserFragment.ORG_SEARCH_RESULT);
		    	addUserEvent.result = result;
		    	addUserEvent.list = resultList;
		    	EventBus.getDefault().post(addUserEvent); /* AddUserFragment */
			break;
	    	case ADDUSER_ACTIVITY_SEARCH:
				AddUserActivity.Event addUserActivityEvent = new AddUserActivity.Event(AddUserActivity.ORG_SEARCH_RESULT);
		    	addUserActivityEvent.result = result;
		    	addUserActivityEvent.list = resultList;
		    	EventBus.getDefault().post(addUserActivityEvent); /* AddUserActivity */
			break;
	    	case SHARE_ACTIVITY_SEARCH:
				ShareListActivity.Event shareActivityEvent = new ShareListActivity.Event(ShareListActivity.ORG_SEARCH_RESULT);
		    	shareActivityEvent.result = result;
		    	shareActivityEvent.list = resultList;
		    	EventBus.getDefault().post(shareActivityEvent); /* ShareListActivity */
			break;
	    	}
    	}
	}
    
    private void recursiveOrgList(OrgVO orgVo, boolean isMessage) {
		ArrayList<BuddyVO> list = new ArrayList<BuddyVO>();
		int result = 1;
		try {
			recursiveOrgListFunc(orgVo, list, 100);
			result = 0;
		}
		catch(Exception e) {
			closePresentationServer();
			e.printStackTrace();
		}
		finally {
	        if(isMessage) {
	        	OrganizationFragment.Event message = new OrganizationFragment.Event(OrganizationFragment.ORG_RECURSIVE_RESULT_FOR_MESSAGE);
				message.result = result;
				message.list = list;
            	EventBus.getDefault().post(message); /* OrganizationFragment */
	        }
	        else {
	        	OrganizationFragment.Event chat = new OrganizationFragment.Event(OrganizationFragment.ORG_RECURSIVE_RESULT_FOR_CHAT);
	        	chat.result = result;
				chat.list = list;
            	EventBus.getDefault().post(chat); /* OrganizationFragment */
	        }
		}
	}
    
    private void recursiveOrgListMyDept(OrgVO orgVo, TreeNode node) {
		ArrayList<BuddyVO> list = new ArrayList<BuddyVO>();
		int result = 1;
		try {
			recursiveOrgListFunc(orgVo, list, 2);
			result = 0;
		}
		catch(Exception e) {
			closePresentationServer();
			e.printStackTrace();
		}
		finally {
        	OrganizationFragment.Event chat = new OrganizationFragment.Event(OrganizationFragment.ORG_INFO_MYDEPT_RESULT);
        	chat.result = result;
        	chat.orgVo = orgVo;
	        chat.treeNode = node;
			chat.list = list;
        	EventBus.getDefault().post(chat); /* OrganizationFragment */
		}
	}
	
	private void recursiveOrgListFunc(OrgVO orgVo, ArrayList<BuddyVO> destList, int limit)  throws Exception  {
		
		if(limit <= 0) return;
		
		if(orgVo.orgList == null) {
			if(orgVo.getIsMyDept() == true) { 
	    		BuddyVO myBuddyVo = loginUserVO.getBuddyVo();
	    		orgVo.orgList = new ArrayList<>();
	    		
	    		if(myBuddyVo.getUserGroupCode() != null && myBuddyVo.getUserGroupCode().equals("") == false){
	    			OrgVO _orgVo = new OrgVO();
	    			_orgVo.setOrgId(orgVo.getOrgId());
	    			_orgVo.setGroupCode(myBuddyVo.getUserGroupCode());
	    			_orgVo.setGroupName(myBuddyVo.getUserGroupName());
	    			_orgVo.setOrgKind(2);
	    			_orgVo.setIsMyDept(false);
	    			_orgVo.setParnetOrgVo(orgVo);
	    			
	    			orgVo.orgList.add(_orgVo);
	    		}
		    	
		    	if(myBuddyVo.getUserAddGroupCode1() != null && myBuddyVo.getUserAddGroupCode1().equals("") == false) {
		    		OrgVO _orgVo = new OrgVO();
	    			_orgVo.setOrgId(orgVo.getOrgId());
	    			_orgVo.setGroupCode(myBuddyVo.getUserAddGroupCode1());
	    			_orgVo.setGroupName("");
	    			_orgVo.setOrgKind(2);
	    			_orgVo.setIsMyDept(false);
	    			_orgVo.setParnetOrgVo(orgVo);
	    			
	    			orgVo.orgList.add(_orgVo);
		    	}
		    	
		    	if(myBuddyVo.getUserAddGroupCode2() != null && myBuddyVo.getUserAddGroupCode2().equals("") == false) {
		    		OrgVO _orgVo = new OrgVO();
	    			_orgVo.setOrgId(orgVo.getOrgId());
	    			_orgVo.setGroupCode(myBuddyVo.getUserAddGroupCode2());
	    			_orgVo.setGroupName("");
	    			_orgVo.setOrgKind(2);
	    			_orgVo.setIsMyDept(false);
	    			_orgVo.setParnetOrgVo(orgVo);
	    			
	    			orgVo.orgList.add(_orgVo);
		    	}
		    	
		    	if(myBuddyVo.getUserAddGroupCode3() != null && myBuddyVo.getUserAddGroupCode3().equals("") == false) {
		    		OrgVO _orgVo = new OrgVO();
	    			_orgVo.setOrgId(orgVo.getOrgId());
	    			_orgVo.setGroupCode(myBuddyVo.getUserAddGroupCode3());
	    			_orgVo.setGroupName("");
	    			_orgVo.setOrgKind(2);
	    			_orgVo.setIsMyDept(false);
	    			_orgVo.setParnetOrgVo(orgVo);
	    			
	    			orgVo.orgList.add(_orgVo);
		    	}
		    	
		    	if(orgVo.orgList != null) {
		    		PsFindRecord record;
		    		int size = orgVo.orgList.size();
			    	for(int ii=0; ii<size; ii++) {
			    		OrgVO deptVo = orgVo.orgList.get(ii);
			    		if(connectToPresentationServer() == true) {
			    			record = new PsFindRecord();
		        			OrgVO tmpOrgVo = record.doFindDept(psSocket, deptVo);
		        			if(tmpOrgVo != null) {
		        				deptVo.setClassId(tmpOrgVo.getClassId());
		        				deptVo.setGroupName(tmpOrgVo.getGroupName());
		        			}
			    		}
			    		closePresentationServer();
			    	}
		    	}
	    	}
	    	else {
	    		if(connectToPresentationServer() == true) {
	        		PsFindRecord record = new PsFindRecord();
	        		orgVo.orgList = record.doFindOrg(psSocket, orgVo);
	        	}
	    		closePresentationServer();
	    	}
		}
		
		if(orgVo.orgList != null && orgVo.orgList.size() > 0) {
			for(Object tmpVo : orgVo.orgList) {
				if(tmpVo instanceof OrgVO) {
					OrgVO _orgVo1 = (OrgVO)tmpVo;
					recursiveOrgListFunc(_orgVo1, destList, limit - 1);
				}
				else {
					BuddyVO _budVo = (BuddyVO)tmpVo;
					destList.add(_budVo);
				}
			}
		}
	}
	
	public void requestMessageInboxListPage(int startIdx, int msgType) {
    	MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.INBOX_UPDATED);
    	ArrayList<MessageVO> list = new ArrayList<MessageVO>();
    	MessageQryService qry = new MessageQryService();
    	int result = qry.getMessageInBox(startIdx, list);
    	if(result == 0) {
    		event.result = true;
    		event.param1 = list;
    	}
    	else {
    		event.result = false;
    	}
    	event.arg1 = msgType;
    	
    	EventBus.getDefault().post(event); /* MessageListFragment */
    }
    
    public void requestMessageInboxReadCount() {
    	MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.INBOX_READ_COUNT_UPDATED); 
    	Messages messageInfo = Messages.sharedInstance();
    	event.arg1 = messageInfo.requestNotReadCount();
    	EventBus.getDefault().post(event); /* MessageListFragment */
    }
    
    public void requestMessageOutboxListPage(int startIdx) {
    	MessageListFragment.Event event = new MessageListFragment.Event(MessageListFragment.OUTBOX_UPDATED);
    	ArrayList<MessageVO> list = new ArrayList<MessageVO>();
    	MessageQryService qry = new MessageQryService();
    	int result = qry.getMessageOutBox(startIdx, list);
    	if(result == 0){
    		event.result = true;
    		event.param1 = list;
    	}
    	else {
    		event.result = false;
    	}
    	EventBus.getDefault().post(event); /* MessageListFragment */
    }
    
    public void requestMessageData(MessageVO msgVo) {
    	MessageViewFragment.Event messageViewEvent = new MessageViewFragment.Event(MessageViewFragment.MESSAGE_DID_LOAD);
    	MessageQryService qry = new MessageQryService();
    	messageViewEvent.resultData = qry.doReadDB(msgVo);
    	EventBus.getDefault().post(messageViewEvent); /* MessageViewFragment */
	}
    
    public void sendMessage(MessageVO _msgVo) {
    	int sendRtn = 6;
    	if(_msgVo.getFileCount()>0) {
    		FileTransferTask.Event event = new FileTransferTask.Event(FileTransferTask.SEND_MESSAGE_ATTACHMENT);
    		event.messageVO = _msgVo;
    		if(FileTransferTask.sharedInstance().sendEvent(event) == false) {
    			MessageEditFragment.Event messageEditEvent = new MessageEditFragment.Event(MessageEditFragment.MESSAGE_SEND_RESULT);
            	messageEditEvent.messageInfo = _msgVo;
            	messageEditEvent.arg1 = 6;
            	EventBus.getDefault().post(messageEditEvent); /* MessageEditFragment */
    		}
    	}
    	else {
    		MessageEditFragment.Event messageEditEvent = new MessageEditFragment.Event(MessageEditFragment.MESSAGE_SEND_RESULT);
        	messageEditEvent.messageInfo = _msgVo;
        	if(nsTask != null) {
        		sendRtn = nsTask.sendSendMessageFileComplete(_msgVo, 0);
        	}
        	messageEditEvent.arg1 = sendRtn;
        	EventBus.getDefault().post(messageEditEvent); /* MessageEditFragment */
    	}
    }
    
    public void sendOfflineMessage(int what, MessageVO msgVO) {
    	if(msgVO.getFileCount()>0) {
    		FileTransferTask.Event event = new FileTransferTask.Event(FileTransferTask.SEND_OFFLINE_MESSAGE_ATTACHMENT);
    		event.arg1 = what;
    		event.messageVO = msgVO;
    		if(FileTransferTask.sharedInstance().sendEvent(event) == false) {
    			MessageListFragment.Event messageEvent = new MessageListFragment.Event(MessageListFragment.OFFLINE_MESSAGE_SENT);
    			messageEvent.param1 = msgVO;
            	messageEvent.arg1 = 6;
            	EventBus.getDefault().post(messageEvent); /* MessageListFragment */
    		}
    	}
    	else {
    		if(nsTask != null) {
    			MessageListFragment.Event messageEvent = new MessageListFragment.Event(MessageListFragment.OFFLINE_MESSAGE_SENT);
    			messageEvent.param1 = msgVO;
                messageEvent.arg1 = nsTask.sendSendMessageFileComplete(msgVO, 0);
              	
              	EventBus.getDefault().post(messageEvent); /* MessageListFragment */
    		}
    		
    	}
    }
    
    public void searchMessage(String constraint, String startDate, String endDate, boolean isReverse) {
    	try {
			MessageSearchActivity.Event messageSearchEvent = new MessageSearchActivity.Event(MessageSearchActivity.RESULT_SEARCH);
			ArrayList<MessageVO> list = new ArrayList<MessageVO>();
			MessageQryService qry = new MessageQryService();
			messageSearchEvent.result = qry.doSearchDB(constraint, startDate, endDate, isReverse, list);
			messageSearchEvent.list = list;
	    	EventBus.getDefault().post(messageSearchEvent); /* MessageSearchActivity */
			
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
	}
    
    public void requestMessageReadConfirm(MessageVO messageInfo) {
		MessageReceiverFragment.Event messageReadConfirmEvent = new MessageReceiverFragment.Event(MessageReceiverFragment.CONFIRM_REQUEST_RESULT);
		MessageQryService qry = new MessageQryService();
		messageReadConfirmEvent.map = qry.getMessageOutReceieverList(messageInfo);
    	EventBus.getDefault().post(messageReadConfirmEvent); /* MessageReceiverFragment */
	}
    
    public void deleteMessage(ArrayList<MessageVO> list) {
    	MessageListFragment.Event messageEvent = new MessageListFragment.Event(MessageListFragment.MESSAGE_DELETED);
    	MessageQryService qry = new MessageQryService();
    	messageEvent.arg1 = qry.doDeleteMessagesDB(list);
    	messageEvent.param1 = list;
    	EventBus.getDefault().post(messageEvent); /* MessageListFragment */
    }
    
    public void getMessageInboxTop() {
    	ArrayList<MessageVO> list = new ArrayList<MessageVO>();
		MessageListFragment.Event messageEvent = new MessageListFragment.Event(MessageListFragment.INBOX_LAST_UPDATED);
    	MessageQryService qry = new MessageQryService();
    	messageEvent.arg1 = qry.getMessageInboxTop(list);
    	messageEvent.param1 = list;
    	EventBus.getDefault().post(messageEvent); /* MessageListFragment */
	}
    
    public void getUserProfile(String userId) {
    	ProfileFragment.Event profileEvent = new ProfileFragment.Event(ProfileFragment.RECEIVED_PROFILE);
    	try {
    		if( connectToPresentationServer() == true ) {
	    		PsContactsRecord psContactsRcd = new PsContactsRecord();
	    		psContactsRcd.Cmd = RecordConstans.PS_GET_USERS_INFO;
	    		psContactsRcd.userId = userId + "\r";
	    		psContactsRcd.sndRecord(psSocket.getOutputStream());
	    		psContactsRcd.rcvRecord(psSocket.getInputStream());
	    		
	    		if(psContactsRcd.userInfoXml == null) {
	    			profileEvent.result = 1;
	    		}
	    		else {
	        		ChatFacade facade = new ChatFacade();
	    			ArrayList<BuddyVO> list = facade.convertXmlToUserData(psContactsRcd.userInfoXml);
	    			if(list != null && list.size()>0) {
	    				profileEvent.param = list.get(0);
	    			}
	    			else {
	    				profileEvent.param = null;
	    			}
	    			profileEvent.result = 0;
	    		}
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	} finally { 
    		closePresentationServer(); 
    		EventBus.getDefault().post(profileEvent);
    	}
	}
    
    public ArrayList<BuddyVO> getUserDetail(ArrayList<BuddyVO> list) {
    	ArrayList<BuddyVO> destList = null;
    	try {
    		if( connectToPresentationServer() == true ) {
	    		PsContactsRecord psContactsRcd = null;
	    		
	    		if(Config.sharedInstance().linuxServer && list.size() > 10) { // 10개 초과일때 
	    			psContactsRcd = new PsLz4ContactsRecord();
	    			psContactsRcd.Cmd = RecordConstans.PS_GET_USERS_INFO_LZ4;
	    		}
	    		else {
	    			psContactsRcd = new PsContactsRecord();
	    			psContactsRcd.Cmd = RecordConstans.PS_GET_USERS_INFO;
	    		}
	    		
	    		int size = list.size();
	    		
	    		StringBuffer buffer = new StringBuffer();      
				
	    		for(int ii=0; ii<size; ii++) {
	    			buffer.append(list.get(ii).getUserId() + "\r");
	    		}
	    		
	    		psContactsRcd.userId = buffer.toString();
	    		psContactsRcd.sndRecord(psSocket.getOutputStream());
	    		psContactsRcd.rcvRecord(psSocket.getInputStream());
	    		
	    		if(psContactsRcd.userInfoXml == null) {
	    			return destList;
	    		}
	    		else {
	        		ChatFacade facade = new ChatFacade();
	        		destList = facade.convertXmlToUserData(psContactsRcd.userInfoXml);
	    		}
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	} finally { 
    		closePresentationServer(); 
    	}
    	
    	return destList;
	}
    
    public boolean getChatDetailList(ChatMstVO chatMsg) {
    	boolean isFirstLoad = (chatMsg.getFetchMaxPageNo()==-1 ? true : false);
    	FetchRequestRecord fetchRequestRecord = new FetchRequestRecord();
    	
    	fetchRequestRecord.Cmd = 25014;
		fetchRequestRecord.userId = loginUserVO.getUserId();   
		fetchRequestRecord.dbkind = loginUserVO.getRuleComp39Dbkind();	    	
		fetchRequestRecord.sqlName = "GET_TBL_CHAT_RECV_LINE";
		fetchRequestRecord.key = fetchRequestRecord.makeKey();
		fetchRequestRecord.dmlkind = 1;
		int rowOrPage = chatMsg.getFetchMaxPageNo();	        		
		if(isFirstLoad == false) rowOrPage--;		// fetch_server가 0^.^;;
		fetchRequestRecord.rowOrPage = rowOrPage;
		fetchRequestRecord.rowCount = chatMsg.getTotalChatCount();
		fetchRequestRecord.sqlWhereData = "ROOM_KEY=" + chatMsg.getChatRoomKey();
		
		FetchResponseRecord fetchResponseRecord = new FetchResponseRecord();
		fetchResponseRecord.encodeUTF = LoginUserVO.sharedInstance().getRuleComp39DbSupportUTF();
		
		int result = 9;
		UCSocket fetchServer = null;
		try {
			fetchServer = createFetchServer();
			if(fetchServer != null) {
				fetchRequestRecord.sndRecord(fetchServer.getOutputStream());
				if(fetchResponseRecord.rcvRecord(fetchServer.getInputStream(), true) == true) {
					result = 0;
				}
			}
    	} 
  	 	catch (Exception e) { 
  	 		e.printStackTrace(); 
  	 	} finally {
  	 		closeFetchServer(fetchServer);
  	 	}
  	 	
  	 	int chatRoomType = chatMsg.getChatRoomType();
  		
  	 	ArrayList<ChatVO> resultList = new ArrayList<ChatVO>();
  	 	if(result == 0 && fetchResponseRecord.hasData() == true) {
  	 		try {
  				XmlParser xmlParser = new XmlParser();
  				xmlParser.domParse(fetchResponseRecord.resultData);
  	        	NodeList rowNodeList = xmlParser.getNodeList("row");
  	    		
      	    	for (int i = 0, nCount = rowNodeList.getLength(); i < nCount; i++) {
      	    		try {
  	        			Node rowNode = rowNodeList.item(i);
  	        			String chatConst = xmlParser.readCDATA(rowNode, "chat_type");
  	        			if("R".equals(chatConst)) {
  	        				String allContent = xmlParser.readCDATA(rowNode, "chat_contents");
  	        				String thumbHex = null;
  	         	    		int nIndex = allContent.indexOf((char)13);
  	         	    		if(nIndex > 0) {
  	         	    			thumbHex = allContent.substring(nIndex+1);
  	         	    			allContent = allContent.substring(0, nIndex);
  	         	    		}
         	    		
  	         	    		String[] arrNames = CmmStringUtil.parseData(allContent, "|");
  	         	    		
  	         	    		int loopCount = arrNames.length / 5;
  	         	    		
  	         	    		for(int ii=0; ii<loopCount; ii++) {
  	         	    			int jj = (5 * ii); 
  	         	    			String data = arrNames[jj] + "|" + arrNames[jj+1] + "|" + arrNames[jj+2] + "|" + arrNames[jj+3] + "|" + arrNames[jj+4];
  	         	    			ChatVO chatVO = new ChatVO(rowNode, xmlParser, chatMsg, loginUserVO, buddyInfo, data);
  	         	    			if(thumbHex != null) { 
 	        	    				chatVO.setThumbString(thumbHex); 
 	        	    			} 
  	         	    			chatVO.setThumnailBmp(ThumbUtil.getThumbImage(chatVO.getChatTempRoomKey(), chatVO.getChatLineKey(), chatVO.getThumbString()));
  	         	    			resultList.add(chatVO);
  	         	    		}
  	        			}
  	        			else {
  	        			
	  	        			ChatVO chatVO = new ChatVO(rowNode, xmlParser, chatMsg, loginUserVO, buddyInfo, null);
	  	        			
	  	        			if(chatRoomType == 1 && chatVO.getchatGugun() == ChatVO.CHAT_SEND_ALRAM_DELETE) {
	  	        				Log.i(TAG, "DELETE in CHATROOMTYPE_1TO1");
	  	        				continue;
	  	        			}
	  	        			else if(chatRoomType == 4 && chatVO.getchatGugun() == ChatVO.CHAT_SEND_ALRAM_DELETE) {
	  	        				Log.i(TAG, "DELETE in CHATROOMTYPE_NOTIFICATION");
	  	        				continue;
	  	        			}
	  	        			
	  	        			resultList.add(chatVO);
  	        			}
  	        		}
      	    		catch(Exception ex) {
          	    		ex.printStackTrace();
          	    	}
  	        	}
  	 		}
  	 		catch(Exception e) {
  	 			e.printStackTrace();
  	 		}
  	 	}
  	 	
  	 	
  	 	if(buddyInfo.createBuddyList.size() > 0) {
			ArrayList<BuddyVO> tmpBudList = getUserDetail(buddyInfo.createBuddyList);
			if(tmpBudList != null) {
				buddyInfo.addBuddysAndGroup(buddyInfo.createBuddyList, null);
				
				for(BuddyVO budVo : tmpBudList) {
					BuddyVO foundBuddyVO = buddyInfo.getBuddy(budVo.getUserId());
					if(foundBuddyVO != null) foundBuddyVO.updateBuddyVO(budVo);
				}
			}
			
			buddyInfo.createBuddyList.clear();
		}
  	 	
  	 	for(ChatVO vo : resultList) {
  	 		if(vo.getchatGugun() == ChatVO.CHAT_SEND_ALRAM_INSERT)	{
  	 			vo.makeUserNameInsertUser(vo.getChatContent(), buddyInfo);
  	 		}
  	 	}
  	 	
  	 	int nEvent = 2;
  	 	if(isFirstLoad == true) {
  	 		nEvent = 1;
  	 	}
  	 	
		ChatListFragment.Event event = new ChatListFragment.Event(nEvent);
    	event.result = result;
    	event.arg1 = fetchResponseRecord.returnRow;
    	event.arg2 = fetchResponseRecord.rowOrPage;
    	event.param1 = chatMsg;
    	event.list = resultList;
    	
    	EventBus.getDefault().post(event); /* ChatListFragment */
    	
		return true;
	}
    
    public int createMultipleChatRoom(ChatMstVO chatMsg) {
    	FetchRequestRecord fetchRequestRecord = new FetchRequestRecord();
    	fetchRequestRecord.Cmd = 25014;
		fetchRequestRecord.userId = loginUserVO.getUserId();   
		fetchRequestRecord.dbkind = loginUserVO.getRuleComp39Dbkind();	    	
		fetchRequestRecord.sqlName = "GET_CHAT_MAX_NUMBER_TBL_CHAT_ROOM";
		fetchRequestRecord.key = fetchRequestRecord.makeKey();
		fetchRequestRecord.dmlkind = 1;
		fetchRequestRecord.rowOrPage = 0;
		fetchRequestRecord.rowCount = 0;
		fetchRequestRecord.sqlWhereData = "ROOM_KEY=" + chatMsg.getChatServerrKey();
		
		FetchResponseRecord fetchResponseRecord = new FetchResponseRecord();
		fetchResponseRecord.encodeUTF = LoginUserVO.sharedInstance().getRuleComp39DbSupportUTF();
		
		int result = 9;
		UCSocket fetchServer = null;
		try {
			fetchServer = createFetchServer();
			if(fetchServer != null) {
				fetchRequestRecord.sndRecord(fetchServer.getOutputStream());
				if(fetchResponseRecord.rcvRecord(fetchServer.getInputStream()) == true) {
					result = 0;
				}
				else {
					result = 9;
				}
			}
			else {
				result = 9;
			}
    	} 
  	 	catch (Exception e) { 
  	 		e.printStackTrace(); 
  	 		result = 9;
  	 	} finally {
  	 		closeFetchServer(fetchServer);
  	 	}
  	 	
  	 	return result;
    }
    
    public int changeChatroomTitle(ChatMstVO chatMst, String title) {
    	boolean ok = nsTask.sendChangeChatroomTitle(chatMst, title);
    	int result = 9;
    	
    	if(ok) {
	    	FetchRequestRecord fetchRequestRecord = new FetchRequestRecord();
	    	fetchRequestRecord.Cmd = 25014;
			fetchRequestRecord.userId = chatMst.getChatRoomKey();   
			fetchRequestRecord.dbkind = loginUserVO.getRuleComp39Dbkind();	    	
			fetchRequestRecord.sqlName = "UPDATE_CHAT_ROOM_TITLE";
			fetchRequestRecord.key = "UPDATE_CHAT_ROOM_TITLE" + DateUtil.getTimeMilisecondGmt() + loginUserVO.getUserId();
			fetchRequestRecord.dmlkind = 3;
			fetchRequestRecord.rowOrPage = -1;
			fetchRequestRecord.rowCount = 0;
			fetchRequestRecord.sqlWhereData = "CHAT_ENTRY_NAMES=UCWARE_CHAT_ROOM_TITLE" + (char)20 + title;
			
			FetchResponseRecord fetchResponseRecord = new FetchResponseRecord();
			fetchResponseRecord.encodeUTF = LoginUserVO.sharedInstance().getRuleComp39DbSupportUTF();
			
			UCSocket fetchServer = null;
			try {
				fetchServer = createFetchServer();
				if(fetchServer != null) {
					fetchRequestRecord.sndRecord(fetchServer.getOutputStream());
					if(fetchResponseRecord.rcvRecord(fetchServer.getInputStream()) == true) {
						result = 0;	
					}
					else {
						result = 9;
					}
					
				}
	    	} 
	  	 	catch (Exception e) { 
	  	 		e.printStackTrace(); 
	  	 	} finally {
	  	 		closeFetchServer(fetchServer);
	  	 	}
    	}
    	return result;
    }
    
	public void sendEvent(Event event){
		Message msg = new Message();
		msg.obj = event;
		if(mWorkerHandler != null){
			mWorkerHandler.sendMessage(msg);
		}
	}
	
	public void sendEventDelayed(Event event, long delay){
		Message msg = new Message();
		msg.obj = event;
		if(mWorkerHandler != null){
			mWorkerHandler.sendMessageDelayed(msg, delay);
		}
	}
	
	// 정상 - 1
	// 버전이 맞지 않을 때 - 114
	// 버전 비교 실패 - 116
	// 서버 정보가 비어 있을 때 - 106
	// 그외 - 105 (패킷 파싱 문제나 알 수 없는 에러인 경우)
	public int receiveServerInfo() {
    	String imSvrUrl = Config.sharedInstance().serverUrl;
    	String imSvrPort = Config.sharedInstance().serverPort;
    	
    	int result = 105;
    	ByteArrayInputStream in = null;
    	UCSocket server = null;
        try { 	
        	server = new UCSocket();
        	server.openStream(imSvrUrl, Integer.parseInt(imSvrPort));
        	
        	DsUpgradeRecord dsUpgradeRcd = new DsUpgradeRecord();
        	dsUpgradeRcd.Cmd = RecordConstans.DS_GET_SERVER_INFO;
			dsUpgradeRcd.userId = loginUserVO.loginID;
			dsUpgradeRcd.deviceId = Config.sharedInstance().deviceId;
			dsUpgradeRcd.dsIpaddress = Servers.sharedInstance().dsPubIp;
	        
			dsUpgradeRcd.sndRecord(server.getOutputStream());
			dsUpgradeRcd.rcvRecord(server.getInputStream());
			
			if(dsUpgradeRcd.serverInfoXml == null || dsUpgradeRcd.serverInfoXml.equals("")) {
				result = 106;
        		return result;
			}
			
			in = new ByteArrayInputStream(dsUpgradeRcd.serverInfoXml.getBytes("UTF-8"));
        	XmlParser xmlParser = new XmlParser();
        	xmlParser.domLoad(in);
        	
        	serverInfo.dsPubIp = Config.sharedInstance().serverUrl;
        	serverInfo.dsPort = Integer.parseInt(Config.sharedInstance().serverPort);
        	serverInfo.csPubIp = parseSeverInfo(xmlParser.readAttribute("CS", "pubip"));
        	serverInfo.csPort = Integer.parseInt(xmlParser.readAttribute("CS", "port"));
        	serverInfo.nsPubIp = parseSeverInfo(xmlParser.readAttribute("NS", "pubip"));
        	serverInfo.nsPort = Integer.parseInt(xmlParser.readAttribute("NS", "port"));
        	serverInfo.psPubIp = parseSeverInfo(xmlParser.readAttribute("PS", "pubip"));
        	serverInfo.psPort = Integer.parseInt(xmlParser.readAttribute("PS", "port"));
        	serverInfo.fsPubIp = parseSeverInfo(xmlParser.readAttribute("FS", "pubip"));
        	serverInfo.fsPort = Integer.parseInt(xmlParser.readAttribute("FS", "port"));
        	serverInfo.httpPubIp = parseSeverInfo(xmlParser.readAttribute("HTTP", "pubip"));
        	serverInfo.httpPort = Integer.parseInt(xmlParser.readAttribute("HTTP", "port"));
        	serverInfo.sbPubIp = serverInfo.nsPubIp;
        	serverInfo.sbPort = 12581;
        	serverInfo.fetchPubIp = parseSeverInfo(xmlParser.readAttribute("FETCH", "pubip"));
        	serverInfo.fetchPort = Integer.parseInt(xmlParser.readAttribute("FETCH", "port"));
        	
        	Log.i(TAG, "receiveServerInfo ns " + serverInfo.nsPubIp + ":" + serverInfo.nsPort);
        	
        	// 음성 서버 정보 
        	if(Config.sharedInstance().enableVoiceChat == true) { 
        		try { 
	        		serverInfo.sipPubIp = xmlParser.readAttribute("SIP", "pubip");
	        		String sSipPort = xmlParser.readAttribute("SIP", "port");
	        		serverInfo.sipPort = ((sSipPort != null) ? Integer.parseInt(sSipPort) : 5060);
	        		EventBus.getDefault().post(new MainActivity.Event(MainActivity.UPDATE_SIP_SERVER_INFO));
        		}
        		catch(Exception ex) {
        			ex.printStackTrace();
        		}
        	}
        	 
        	if(Config.sharedInstance().replaceServerInfo != null && Config.sharedInstance().replaceServerInfo.length() > 0) {
        		serverInfo.dsPubIp = new String(Config.sharedInstance().replaceServerInfo);
	        	serverInfo.csPubIp = serverInfo.dsPubIp;
	        	serverInfo.nsPubIp = serverInfo.dsPubIp;
	        	serverInfo.psPubIp = serverInfo.dsPubIp;
	        	serverInfo.fsPubIp = serverInfo.dsPubIp;
	        	serverInfo.httpPubIp = serverInfo.dsPubIp;
	        	serverInfo.sbPubIp = serverInfo.dsPubIp;
	        	serverInfo.fetchPubIp = serverInfo.dsPubIp;
        	}
        	
        	result = doVersionCheck(xmlParser);
        	
        } catch(Exception e) { 
        	result = 105;
        } 
        finally { 
        	if(in != null) try { in.close(); } catch(Exception ex) {}
        	if(server != null) try { server.close(); } catch(Exception ex) {}
        } 
        
        return result;
	}
	
	private int changePassword(String newPass) {
    	String imSvrUrl = Config.sharedInstance().serverUrl;
    	String imSvrPort = Config.sharedInstance().serverPort;
    	
    	int result = 105;
    	UCSocket server = null;
        try { 	
        	server = new UCSocket();
        	result = (server.openStream(imSvrUrl, Integer.parseInt(imSvrPort)) ? 1 : 141);
        	
        	String pass = UCARC4.encryptR4("RC4_KEY_PLACEHOLDER", newPass);
        	DsChangePasswordRecord dsChangePasswordRcd = new DsChangePasswordRecord();
        	dsChangePasswordRcd.Cmd = RecordConstans.DS_CHANGE_PASSWORD;
			dsChangePasswordRcd.userId = loginUserVO.loginID;
			dsChangePasswordRcd.userPass = pass;
			
			dsChangePasswordRcd.sndRecord(server.getOutputStream());
			
        } catch(Exception e) { 
        	result = 105;
        } 
        finally { 
        	if(server != null) try { server.close(); } catch(Exception ex) {}
        } 
        
        return result;
	}
	
	private int doVersionCheck(XmlParser xmlParser) {

    	String app = "1.0";
    	String svr = "1.0";
    	int result = 1;
    	
    	try {
    		svr = CmmStringUtil.nullCheck(xmlParser.readAttribute("current_mobile", "ver"), "1.0");
    		if(svr.equals("") == false) {
    			String[] arr = CmmStringUtil.parseData(svr, ",");
    			if(arr != null && arr.length > 0) {
    				int loops = arr.length;
    				for(int ii=0; ii<loops; ii++) {
    					if(arr[ii].startsWith("android")) {
    						String[] _tmp = CmmStringUtil.parseData(arr[ii], ":");
    						if(_tmp != null && _tmp.length > 1) {
	    						svr = _tmp[1];
    						}
    						break;
    					}
    				}
    			}
    		}
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	try {
    		app = Config.sharedInstance().versionName;
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    	
    	if(svr.equals("") == false) {
    		try {
    			
    			if(CmmAndUtil.versionCompare(app, svr)) {
    				result = 114;
    			}
    		}
    		catch(Exception e) {
    			e.printStackTrace();
    			result = 116;
    		}
    	}
    	
		return result;
	}

	private String parseSeverInfo(String serverInfo) {
		String _tmp = serverInfo;
		if(_tmp.indexOf("/") > -1) {
            String[] arr = CmmStringUtil.parseData(serverInfo, "/");
            if(arr != null && arr.length > 1) {
            	_tmp = this.serverInfo.dsPubIp;
            }
		}
		
		return _tmp;
	}

	public static class Event {
		public int what;
		public int arg1;
		public long arg2;
		public long arg3;
		public boolean result;
		public Object param1;
		public Object param2;
		public Object extra;
		
		public Event(int what) {
			this.what = what;
		}
	}
	
	public int getChatUnreadUserList(ChatMstVO chatMst, String lineKey) {
		FetchRequestRecord fetchRequestRecord = new FetchRequestRecord();
    	fetchRequestRecord.Cmd = 25014;
		fetchRequestRecord.userId = loginUserVO.getUserId();   
		fetchRequestRecord.dbkind = loginUserVO.getRuleComp39Dbkind();	    	
		fetchRequestRecord.sqlName = "GET_TBL_CHAT_RECV_UNREAD_COUNT_USERS";
		fetchRequestRecord.key = fetchRequestRecord.makeKey();
		fetchRequestRecord.dmlkind = 1;
		fetchRequestRecord.rowOrPage = 0;
		fetchRequestRecord.rowCount = 0;
		fetchRequestRecord.sqlWhereData = "ROOM_KEY=" + chatMst.getChatRoomKey() + "" + '\r' + "LINE_KEY=" + lineKey;
		
		FetchResponseRecord fetchResponseRecord = new FetchResponseRecord();
		fetchResponseRecord.encodeUTF = LoginUserVO.sharedInstance().getRuleComp39DbSupportUTF();
		
		ArrayList<String> unreadUserList = new ArrayList<String>();
		int result = 9;
		UCSocket fetchServer = null;
		try {
			fetchServer = createFetchServer();
			if(fetchServer != null) {
				fetchRequestRecord.sndRecord(fetchServer.getOutputStream());
				if(fetchResponseRecord.rcvRecord(fetchServer.getInputStream()) == true) {
					result = 0;
				}
				else {
					result = 9;
				}
				
				if(result == 0 && fetchResponseRecord.hasData() == true) {
		            try {
		            	XmlParser xmlParser = new XmlParser();
		    			xmlParser.domParse(fetchResponseRecord.resultData);
		                NodeList rowNodeList = xmlParser.getNodeList("row");
		                for (int i = 0, nCount = rowNodeList.getLength(); i < nCount; i++) {
		                	Node rowNode = rowNodeList.item(i);
		                	String userId = xmlParser.readCDATA(rowNode, "chat_user_id");
		                	userId = CmmStringUtil.nullCheck(userId, "");
		                	unreadUserList.add(userId);
		                	
		                }
		            } catch (Exception e) {
		            	e.printStackTrace();
		            	
		            }
		    	}
			}
			else {
				result = 9;
			}
    	} 
  	 	catch (Exception e) { 
  	 		e.printStackTrace(); 
  	 		result = 9;
  	 	} finally {
  	 		closeFetchServer(fetchServer);
  	 	}
		
		ChatViewActivity.Event event = new ChatViewActivity.Event(ChatViewActivity.RESULT_UNREAD_USERLIST);
    	event.list = unreadUserList;
    	event.result = result;
    	EventBus.getDefault().post(event);
		
    	return result;
	}
    
	private int receiveBuddyData() {
		if(Config.sharedInstance().disableBuddyList) {
			return 1;
		}
		
		int ret = 1;
		BuddyListFragment.Event event = new BuddyListFragment.Event(BuddyListFragment.HANDLE_FOREGROUND_CHANGE_BUDDY);
		UCSocket server = null;
		try {
			String imSvrUrl = Config.sharedInstance().serverUrl;
	    	String imSvrPort = Config.sharedInstance().serverPort;
	    	
	    	server = new UCSocket();
	    	server.openStream(imSvrUrl, Integer.parseInt(imSvrPort));
	        
	    	BuddyFacade buddyFacade = new BuddyFacade();
	    	buddyInfo.addBuddyAndGroup(loginUserVO.getBuddyVo(), null);
    	
	        DsContactsRecord dsContactsRcd = new DsContactsRecord();
	        dsContactsRcd.Cmd = RecordConstans.DS_GET_BUDDY_DATA;
			dsContactsRcd.userId = loginUserVO.loginID;
			dsContactsRcd.sndRecord(server.getOutputStream());
			dsContactsRcd.rcvRecord(server.getInputStream());
			

			closeFetchServer(server);
			
			if(dsContactsRcd.buddyXml == null || dsContactsRcd.buddyXml.equals("")) {
				ret = 1;
				return ret;
			}
			
			String xmlData = CmmStringUtil.preventXmlReservedWordParseError(dsContactsRcd.buddyXml);
    		boolean nResult = buddyInfo.changedBuddyXml(xmlData);
    		
    		if(!nResult) {
    			event.result = 0;
    		}
			
			ArrayList<GroupVO> groupList = buddyFacade.parseFromXML(dsContactsRcd.buddyXml);
			if(groupList == null) {
				event.result = 0;
				ret = 111;
			}
			else {
				event.param1 = groupList;
				event.result = 1;
			}
			
			if(buddyInfo.getBuddySize() > 0) {
				event.param2 = getAddedBuddyProfile(buddyInfo.getBuddyListForPS());
			}
			
        } catch(Exception e) { 
        	e.printStackTrace();
        	event.result = 0;
        	ret = 111;
        }
		finally {
			closeFetchServer(server);
		}
		
		EventBus.getDefault().post(event);
		return ret;
	}
	
	public ArrayList<BuddyVO> getAddedBuddyProfile(String userId) {
    	ArrayList<BuddyVO> destList = null;
    	try {
    		if( connectToPresentationServer() == true ) {
	    		PsContactsRecord psContactsRcd = null;
	    		
	    		if(Config.sharedInstance().linuxServer && buddyInfo.getBuddyList().size() > 10) { // 10개 초과일때 
	    			psContactsRcd = new PsLz4ContactsRecord();
	    			psContactsRcd.Cmd = RecordConstans.PS_GET_USERS_INFO_LZ4;
	    		}
	    		else {
	    			psContactsRcd = new PsContactsRecord();
	    			psContactsRcd.Cmd = RecordConstans.PS_GET_USERS_INFO;
	    		}
	    		
	    		psContactsRcd.userId = userId;
				
	    		psContactsRcd.sndRecord(psSocket.getOutputStream());
	    		psContactsRcd.rcvRecord(psSocket.getInputStream());
	    		
	    		if(psContactsRcd.userInfoXml == null) {
	    			return destList;
	    		}
	    		else {
	        		ChatFacade facade = new ChatFacade();
	        		destList = facade.convertXmlToUserData(psContactsRcd.userInfoXml);
	    		}
	    	}
    	} catch(Exception e) {
    		e.printStackTrace();
    	} finally { 
    		closePresentationServer(); 
    	}
    	
    	return destList;
	}
	   
    private void updateBuddy(String buddyStates) {
	    BuddyListFragment.Event event = new BuddyListFragment.Event(3);
	    UCSocket server = null;
	    try {
	        server = createDispatchServer();
	        
	        if(server != null) {
	        	DsContactsRecord dsContactsRcd = new DsContactsRecord();
				dsContactsRcd.Cmd = RecordConstans.DS_SAVE_BUDDY_DATA;
				dsContactsRcd.userId = loginUserVO.getUserId();
				dsContactsRcd.buddyXml = buddyStates;
				
				dsContactsRcd.sndRecord(server.getOutputStream());
	        }
	        
	    } catch(Exception e) {
	        e.printStackTrace();
	    }
	    finally {
	    	if(server != null) closeDispatchServer(server);
	    	EventBus.getDefault().post(event); /* BuddyListFragment */
	    }
	}
    
    private void sendChatReadOk(ChatMstVO chatMst, ArrayList<String> lineKeyList, boolean isOneLineReadOk) {
		ChatVO receiveOK = chatMst.getNewChatVO();
        
        receiveOK.setChatCmd(RecordConstans.CHAT_READ_OK);
        receiveOK.setChatGmtSendDate(DateUtil.getTimeGmt());
        receiveOK.setTransState("0");
        
        receiveOK.setChatSayUserKind(ChatVO.CHAT_SAYUSER_KIND_MINE);
        receiveOK.setChatDestId(chatMst.makeDestIdForNormal(false));
        receiveOK.setChatContent("");
        receiveOK.setChatSayId(loginUserVO.getUserId());
        receiveOK.setChatSayName(loginUserVO.getUserName());
        // 한줄만 읽음처리
        
        if(isOneLineReadOk == true) {
        	receiveOK.setChatLineKey(lineKeyList.get(0));
        }
        else {
        	StringBuffer sb = new StringBuffer();
        	sb.append(lineKeyList.get(0));
        	if(lineKeyList.size() > 1) {
        		for(int ii=1; ii<lineKeyList.size(); ii++) {
        			sb.append('|');
        			sb.append(lineKeyList.get(ii));
        		}
        	}
        	
        	receiveOK.setChatContent(sb.toString());
        	receiveOK.setChatLineKey("ALL_UNREAD_KEY");
        }
        
        
        boolean result = false;
        if(nsTask != null) {
            result = nsTask.sendChatReadOk(receiveOK);
        }
        
        ChatListFragment.Event chatListEvent = new ChatListFragment.Event(ChatListFragment.CHAT_READOK_SENT);
        chatListEvent.result = (result == false ? 2 : 0);
        chatListEvent.param1 = chatMst;
    	chatListEvent.param2 = receiveOK;
    	
    	EventBus.getDefault().post(chatListEvent); /* ChatListFragment */
	}
    
    private void sendChatSetZeroCount(ChatMstVO chatMst, int nDefineChatZeroCount, int chatCount, int messageCount) {
    	if(nsTask != null) {
    		nsTask.sendChatSetZeroCount(chatMst, nDefineChatZeroCount);
    		nsTask.sendBadgeCount(chatCount, messageCount);
    	}
	}   
    
    public void putReservedSendChat(ChatVO chatVo) {
    	if(reservedSendChatMap == null) reservedSendChatMap = new HashMap<String,ChatVO>();
    	reservedSendChatMap.put(chatVo.getChatLineKey(), chatVo);
    	
    }
    
    public void removeReservedSendChat(ChatVO chatVo) {
    	if(reservedSendChatMap != null) {
    		reservedSendChatMap.remove(chatVo.getChatLineKey());
    	}
    }
    
    public void handleReservedSendChatAll() {
    	if(reservedSendChatMap != null) {
    		Iterator<String> iter = reservedSendChatMap.keySet().iterator();
	        while (iter.hasNext()) {
	        	String chatLineKey = iter.next();
	            
	        	ChatVO tmpVo = reservedSendChatMap.get(chatLineKey);
	        	if(tmpVo != null) {
	        		iter.remove();
	        		
	        		if(tmpVo.getFileVo() == null) { // 문자 전송시 
	        			ChatListFragment.Event chatListEvent = new ChatListFragment.Event(ChatListFragment.CHAT_DATA_SENT);
						
	        			chatListEvent.result = 2;
	        			chatListEvent.param1 = tmpVo;
						
						EventBus.getDefault().post(chatListEvent); /* ChatListFragment */
	        			
	        		} 
	        		else {
	        			if(tmpVo.getThumnailBmp() != null) {
					        try {
					        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
					        	tmpVo.getThumnailBmp().compress(Bitmap.CompressFormat.JPEG, 100, bos);
					        byte[] bitmapdata = bos.toByteArray();
					        
						        String sThumbString = CmmStringUtil.byteArrayToHexString(bitmapdata);
						        if(sThumbString != null) {
						        	tmpVo.setThumbString(sThumbString);
						        }
					        }
					        catch(Exception ex) {
					        	ex.printStackTrace();
					        }
	        			}
	        			ChatListFragment.Event chatListEvent = new ChatListFragment.Event(ChatListFragment.CHAT_FILE_SEND_RESULT);
						chatListEvent.result = 6;
						chatListEvent.param1 = tmpVo;
						
						EventBus.getDefault().post(chatListEvent); /* ChatListFragment */						
						
					}
	        		
	        	}
	        }
	        
    	}
    	
	}
}
