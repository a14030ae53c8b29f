/*
 * Keeps per-chat-room push notification switches in a static map backed by Alrams storage. Only
 * rooms that are turned off are stored, and any absent key counts as on.
 */
package com.renvovan.messenger.data;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatRoomManager {
	public static final String TAG = "ChatRoomManager";

	private static final HashMap<String, Boolean> pushEnableMap = new HashMap<String, Boolean>();
	
	public static void setEnableChatRoomPush(Context context, String chtMstKey, boolean onOff) {
		synchronized (pushEnableMap) {
			// Turning a room on removes its key, and turning it off stores false. The matching
			// storage row is then deleted or inserted outside the lock.
			if(onOff) {
				pushEnableMap.remove(chtMstKey);
			}
			else {
				pushEnableMap.put(chtMstKey, false);
			}
		}
		
		if(onOff) {
			Alrams.sharedInstance(context).doDeletePushNotificationOnOff(chtMstKey);
		}
		else {
			Alrams.sharedInstance(context).doInsertPushNotificationOnOff(chtMstKey);
		}
	}
	
	public static boolean isEnabledChatRoomPush(String chtMstKey){
		boolean bln = true;
		synchronized (pushEnableMap) {
			Boolean b = pushEnableMap.get(chtMstKey);
			if(b != null && b.booleanValue() == false) {
				bln = false;
			}
		}
		return bln;
	}
	
	//채팅방 DB로 부터 채팅방 푸시 정보를 다시 읽어 오고자 할 때.
	public static void createChatRoomPushMapFromDB(Context context) {
		//DB에서 수신꺼짐 리스트를 읽어온다.
		ArrayList<String> pushList = Alrams.sharedInstance(context).requestPushNotificationOnOffList();
		
		synchronized (pushEnableMap) {
			if(pushEnableMap == null)  return;
	
			// Reloads from storage: the map is cleared and each returned key is stored as off. A
			// null list leaves every room on.
			pushEnableMap.clear();
			
			if(pushList != null){
				for(String pushInfo : pushList){
					Log.i(TAG, "createChatRoomPushMapFromDB : "+pushInfo);
					pushEnableMap.put(pushInfo, false);
				}
			}
		}
	}

}
