package com.renvovan.messenger.record;

/**
 * Holds the protocol's command codes, field sizes and a few string markers, all as static final
 * constants with no methods. Command codes are a base plus an offset: DS 3000, NS 4000, SB 5000,
 * PS 6000, FS 7000, LINK 9000, CS 13000 and CHAT 15000. Every offset here stays below the gap to
 * the next base, so codes from different groups never coincide.
 */
public class RecordConstans {
	
	/**
	 * The CONST_ values are sizes used when laying out fields. PsFindRecord, for example, passes
	 * CONST_USERID + 1, which is 51, as the second argument to RecordUtil.stringTobyteArray for
	 * the user id.
	 */
	public static final int CONST_NONFIX    =           0;
	public static final int CONST_GUBUN     =           10;
	public static final int CONST_FONTNAME  =           100;
	public static final int CONST_USERID    =           50;
	public static final int CONST_USERPWD   =           100;
	public static final int CONST_PUKCERTKEY =          512;
	public static final int CONST_CHALLENGE =           32;
	public static final int CONST_SESSION   =           32;
	public static final int CONST_ROOM_KEY  =           128;
	public static final int CONST_GROUP_CODE  =         20;
	public static final int CONST_DEST_GUBUN  =         2;
	public static final int CONST_SEND_DATE =           15;
	public static final int CONST_RES_DATE  =           15;
	public static final int CONST_SUBJECT   =           200;
	public static final int CONST_LINK_KEY  =           60;
	public static final int CONST_LINK_SYSTEM_NAME  =   40;
	public static final int CONST_LINK_ACTION    =      50;
	public static final int CONST_LINK_OPTION  =        100;
	public static final int CONST_LINK_RECV_TIME =      20;
	public static final int CONST_DEVICE_KEY  =         512;
	public static final int CONST_DEVICE_KEY_USERID     = 60;
	public static final int CONST_DEVICE_TYPE_ANDROID  = 	4;
	
	public static final int CONST_DATE    =             20;
	public static final int CONST_ROOM_TYPE =           4;
	public static final int CONST_IP      =             50;
	public static final int CONST_OLD_IP  =             15;
	public static final int CONST_CONNECT_TIME =        14;
	public static final int CONST_SQL_NAME =            100;
	public static final int CONST_SQL_KEY  =            128;
	public static final int CONST_SQL_DATA  =           512;
	public static final int CONST_ENCRYPT  =            128;
	public static final int CONST_DOMAIN  =             50;
	public static final int CONST_DATALENGTH  = 4095;
	public static final int CONST_SQL_FIELD = 50;
	public static final int CONST_ORG_GROUP_CODE = 10;
	
	//	==========================================================================
	
	public final static int DS_BASE     = 0x0BB8;
	/**
	 * DS_BASE is 0x0BB8, which is 3000, so this is 3002, DS_SUCCESS is 3003 and DS_NO_USERID is
	 * 3004.
	 */
	public final static int DS_NO_CHALLENGE = DS_BASE + 2;
	public final static int DS_SUCCESS  = DS_BASE + 3;
	public final static int DS_NO_USERID  = DS_BASE + 4;
	/**
	 * 서버상태를 구한다
	 */
	public final static int DS_CHECK_SERVER  = DS_BASE + 5;
	/**
	 * 이중접속사용자가 존재
	 */
	public final static int DS_DUP_USER   = DS_BASE + 99;
	/**
	 * 비밀번호를 변경한다
	 */
	public final static int DS_CHANGE_PASSWORD  = DS_BASE + 400;
	/**
	 * DS offsets are not declared in numeric order. This is 3006, DS_GET_RULES is 3094 and
	 * DS_GET_SERVER_INFO is 3093, while the password change code above is 3400, the highest in the
	 * group.
	 */
	public final static int DS_DUP_CHECK  = DS_BASE + 6;
	public final static int DS_GET_RULES  = DS_BASE + 94;
	public final static int DS_GET_SERVER_INFO   = DS_BASE + 93;
	/**
	 * 버전정보 구한다
	 */
	public final static int DS_GET_VERSION_INFO = DS_BASE + 95;
	
	/**
	 * Buddy Data를 Memory에 올린다
	 */
	public static final int DS_GET_BUDDY_MEMORY = DS_BASE + 19;
	/**
	 * Buddy Data를 Get 한다
	 */
	public static final int DS_GET_BUDDY_DATA = DS_BASE + 20;
	/**
	 * Buddy Data를 가져온 이후를 통보한다
	 */
	public static final int DS_GET_BUDDY_DATA_OK = DS_BASE + 21;
	/**
	 * 3022, the step after DS_GET_BUDDY_DATA_OK at 3021.
	 */
	public static final int DS_SAVE_BUDDY_DATA = DS_BASE + 22;
	
	/**
	 * Upgrade 정보를 구한다
	 */
	public static final int DS_UPGRADE_CHECK = DS_BASE + 91;
	/**
	 * upgrade 정보를 변경한다 
	 */
	public static final int DS_UPGRADE_CHANGE = DS_BASE + 92;
	
	/**
	 * The session codes form the 3300 block: handshake 3300, session user 3301, get session user
	 * 3302 and set session 3303.
	 */
	public static final int DS_SESSION_USER = DS_BASE + 301;
	
	public static final int DS_GET_SESSION_USER = DS_BASE + 302;
	
	public static final int DS_HANDSHAKE = DS_BASE + 300;
	
	public static final int DS_SET_SESSION = DS_BASE + 303;
	
	
	//---------------------------------	///---------------------------------
	public final static int CS_BASE     =           0x32C8;  // new Login Server
	/**
	 * CS_BASE is 0x32C8, which is 13000, so this is 13001, and the result codes that follow count
	 * up from 13002.
	 */
	public final static int CS_CERTIFY    =         CS_BASE + 1;
	/// 사용자인증성공
	public final static int CS_SUCCESS    =         CS_BASE + 2;
	/// 데이터베이스접속실패
	public static final int CS_NOT_CONNECT        =  CS_BASE + 3;
	/// 사용자아이디없음
	public final static int  CS_NO_USERID=           CS_BASE + 4;
	/// 비밀번호틀림
	public final static int CS_WRONG_PASSWORD =      CS_BASE + 5;
	/// DB연결실패
	public final static int CS_NOT_DB_CONNECT =      CS_BASE + 6; 
	public final static int CS_ERROR=                CS_BASE + 7;
	/// 로그인정보쿼리에러
	public final static int CS_QUERY_ERROR         = CS_BASE + 8;
	/**
	 * CS_ERROR10 to CS_ERROR14 carry their offset in the name and take the values 13010 to 13014.
	 */
	public final static int CS_ERROR10 =			CS_BASE + 10;
	public final static int CS_ERROR11 =			CS_BASE + 11;
	public final static int CS_ERROR12 =			CS_BASE + 12;
	public final static int CS_ERROR13 = 			CS_BASE + 13;
	public final static int CS_ERROR14 = 			CS_BASE + 14;
	
	// 접속자가 없습니다.
	public final static int CS_ERROR15 = 			CS_BASE + 15;
	// 최신버전이 아닙니다.
	public final static int CS_ERROR16 = 			CS_BASE + 16;
	
	/**
	 * 13088, apart from the device key block at 13050 to 13054 and the busy code at 13099.
	 */
	public static final int CS_NO_MOBILE = 			CS_BASE + 88;
	
	public final static int CS_SERVER_BUSY  =        CS_BASE +99;
	
	/// none device key user err
	public final static int CS_NO_DEVICE_KEY_ERROR= CS_BASE + 50;
	/// wrong device key user err
	public final static int CS_WRONG_DEVICE_KEY_ERROR= CS_BASE + 51;
	/// deviceKey 저장성공
	public final static int CS_CMD_SAVE_SUCCESS_DEVICE_KEY= CS_BASE + 53;
	/// deviceKey 저장후 실패 
	public final static int CS_CMD_SAVE_FAIL_DEVICE_KEY= CS_BASE + 54;
	/**
	 * Declared last, but its value is 13052, between the wrong-key code 13051 and the save success
	 * code 13053.
	 */
	public final static int CS_CMD_SAVE_DEVICE_KEY= CS_BASE + 52;
	
	//---------------------------------	///---------------------------------
	public final static int SB_BASE       =          0x1388;
	/**
	 * SB_BASE is 0x1388, which is 5000, so this is 5003; the member change and attend codes are
	 * 5010 and 5012.
	 */
	public final static int SB_CHAT_DATA   =         SB_BASE + 3;
	/// 대화방멤버정보변경
	public final static int SB_CHAT_USER_CHANGE =    SB_BASE + 10;
	/// 대화방참가시 outMember 다시 매칭을 해달라고 요청한다.
	public final static int SB_ATTEND_CHATROOM =     SB_BASE + 12;
	
	//---------------------------------	///---------------------------------
	public final static int LINK_BASE    =           0x2328;
	/// 링크알림
	public static final int LINK_ALERT =             LINK_BASE + 1;
	/// 링크알림(창안띄움)
	public static final int LINK_ALERT_NOPOPUP =     LINK_BASE + 2;
	/**
	 Talk 알림메시지 커맨드
	 */
	public final static int LINK_ALERT_TALK    =     LINK_BASE + 4;
	/**
	 Talk New 알림메시지 커맨드
	 */
	public final static int LINK_ALERT_TALK_NEW = 	LINK_BASE + 5;
	
	//---------------------------------	///---------------------------------
	public static final String NS_CONNECT_OK  =      "0";
	/**
	 * 0x0FA0 is 4000. NS_CONNECT_OK above is a String, not an int, so it must be compared with
	 * equals rather than against these codes.
	 */
	public final static int NS_BASE     =            0x0FA0;  // new Notify Server
	public final static int NS_CONNECT    =          NS_BASE + 6;
	public final static int NS_MOBILE_DISCONNECT  = NS_BASE + 7;
	
	/**
	 * State change and message codes take 4010, 4011, 4012, 4013, 4016, 4018 and 4019.
	 */
	public final static int NS_CHANGE_STATE=         NS_BASE + 10;
	public final static int NS_SEND_MSG   =          NS_BASE + 11;
	public final static int NS_RECV_MSG   =          NS_BASE + 12;
	public final static int NS_GET_LEAVE_MSG     =   NS_BASE + 13;
	public final static int NS_END_LEAVE_MSG     =   NS_BASE + 16;
	public final static int NS_CONFIRM_MSG       =   NS_BASE + 18;
	public final static int NS_FREEZE_CHATROOM   =   NS_BASE + 19;
	
	/**
	 * 대화명
	 */
	public final static int NS_CHANGE_ALIAS =       NS_BASE + 30;
	/**
	 * 친구추가
	 */
	public final static int NS_CHANGE_BUDDY     =   NS_BASE + 610;
	/**
	 * 4078, while the friend-added code just above is 4610.
	 */
	public final static int NS_NOTIFY_FRIENDS   =   NS_BASE + 78;
	
	/**
	 * Mobile에서 상태바꿀때 Exception 처리
	 */
	public final static int NS_CHANGE_USER = NS_BASE + 54;
	/**
	 * 4055, right after the mobile state change code at 4054.
	 */
	public final static int NS_DELETE_USER	= NS_BASE + 55;
	
	/**
	 * 4045 and 4110; the badge count further down is 4261.
	 */
	public final static int NS_FILE_INFO = NS_BASE + 45;
	public final static int NS_STATE_LIST = NS_BASE + 110;
	
	/**
	 * Buddy 가 속한 대화방들에 대하여 status를 send한다
	 */
	public final static int NS_EXTENT_STATE =		 NS_BASE + 51;
	
	/**
	 * 안읽은 쪽지 갯수
	 */
	public final static int NS_BADGE_COUNT   =   NS_BASE + 261;
	
	/**
	 * 4098 and 4099. The mobile background and foreground codes that follow are 4601 and 4602, and
	 * the upgrade disconnect is 4777, the highest NS code.
	 */
	public final static int NS_SEND_OK    =          NS_BASE + 98;
	public final static int NS_SEND_CONFIRM_MSG  =   NS_BASE + 99;

	/**
	 * Mobile 용 Background
	 */
	public final static int NS_MOBILE_BACKGROUND  =   NS_BASE + 601;
	/**
	 * Mobile 용 Foreground
	 */
	public final static int NS_MOBILE_FORGROUND =    NS_BASE + 602;
	
	/**
	 * Mobile App Upgrade 를 위한 Disconnect
	 */
	public final static int NS_MOBILE_UPGRADE_DISCONNECT =   NS_BASE + 777;
	
	//---------------------------------	///---------------------------------
	public final static int PS_BASE     =            0x1770;
	/// 유저정보 받아오기
	public final static int PS_GET_USERS_INFO =      PS_BASE + 5; 
	/**
	 * PS_BASE is 0x1770, which is 6000, so the plain user info request is 6005 and this variant
	 * adds 100 to give 6105.
	 */
	public final static int PS_GET_USERS_INFO_LZ4 =    		  PS_BASE + 105; 
	
	/**
	 * 6007 and 6008; the condition constants below are Strings, and PS_GET_CONDITION_DEL is a
	 * single vertical bar.
	 */
	public final static int PS_GET_CONDICTION    =   	 PS_BASE + 7;
	public final static int PS_GET_CONDICTION_CESCO =	 PS_BASE + 8;
	public final static String PS_GET_CONDITION_TYPE_ID = "ID";
	public final static String PS_GET_CONDITION_TYPE_NAME = "NAME";
	public final static String PS_GET_CONDITION_TYPE_ALL = "ALL";
	public final static String PS_GET_CONDITION_TYPE_ALL_GROUP = "ALL-GROUP";
	// 부서내 그룹 조회
	public final static String PS_GET_CONDITION_TYPE_VIEW_GROUP = "VIEW-GROUP";
	public final static String PS_GET_CONDITION_DEL = "|";
	
	/**
	 * 6009, 6010 and 6013. doFindOrg in PsFindRecord accepts a reply with any of these three
	 * codes; doFindDept accepts only 6013.
	 */
	public final static int PS_GET_BASE_CLASS    =   	 PS_BASE + 9;
	public final static int PS_GET_BASE_CLASS_CESCO =	 PS_BASE + 10;
	public final static int PS_GET_CHILD_CLASS   =   	 PS_BASE + 13;
	/**
	 * 6999, the last value below the FS base of 7000.
	 */
	public final static int PS_SERVER_BUSY       =   	 PS_BASE + 999;

	//---------------------------------	///---------------------------------
	public final static int FS_BASE         =        0x1B58;            // new File Server
	/**
	 * FS_BASE is 0x1B58, which is 7000. Upload steps take 7002 to 7005 in order, download steps
	 * take 7006 to 7009, and login ready is 7001.
	 */
	public final static int FS_UPLOADFILE   =        FS_BASE + 2;
	public final static int FS_UPLOADREADY  =        FS_BASE + 3;
	public final static int FS_UPLOADSEND   =        FS_BASE + 4;
	public final static int FS_UPLOADEND    =        FS_BASE + 5;
	public final static int FS_DOWNLOADFILE =        FS_BASE + 6;
	
	/**
	 * 파일다운로드 보내드려도 되니
	 */
	public final static int FS_DOWNLOADREADY =       FS_BASE + 7;
	public final static int FS_DOWNLOAD      =       FS_BASE + 8;
	public final static int FS_DOWNLOADSEND  =		 FS_BASE + 9;
	/**
	 * 7999, the top of the FS range.
	 */
	public final static int FS_SERVER_BUSY   = FS_BASE + 999;

	/**
	 * 접속 시작 메시지, no_buffer
	 */
	public static final int FS_LOGINREADY  = FS_BASE + 1;
	
	// 서버가 기능이 지원되지 않음.
	public static final int FS_NO_KEY_HANDLER         =  FS_BASE + 20;
	
	/**
	 * 7018. With the put upgrade code above at 7014, the get and logout codes below are 7013 and
	 * 7012.
	 */
	public final static int FS_COUNT_UPGRADE = FS_BASE + 18;
	/**
	 * Upgrade Data Put
	 */
	public final static int FS_PUT_UPGRADE_DATA = FS_BASE + 14;
	public final static int FS_GET_UPGRADE_DATA = FS_BASE + 13;
	public final static int FS_LOGOUT = FS_BASE + 12;

	//---------------------------------///---------------------------------
	
	public final static int CHAT_DATA_BASE=		 15000;
	/**
	 * 채팅데이타 넘기기
	 */
	public final static int CHAT_DATA           =    			CHAT_DATA_BASE + 0;
	/**
	 * 채팅 시작 메시지
	 */	
	public final static int CHAT_DATA_START_CHAT   =			CHAT_DATA_BASE + 3;
	/**
	 * 채팅 종료 메시지
	 */
	public final static int CHAT_DATA_END_CHAT      =			CHAT_DATA_BASE + 17;
	/**
	 * 채팅 거절
	 */
	public final static int CHAT_DATA_REJECT_CHAT   =			CHAT_DATA_BASE + 7;
	/**
	 * 채팅 시작 타입
	 */	
	public final static int CHAT_DATA_START_TYPE   =			CHAT_DATA_BASE + 4;
	/**
	 * 채팅 종료 타입
	 */	
	public final static int CHAT_DATA_END_TYPE     =			CHAT_DATA_BASE + 5;
	/**
	 * 채팅안함
	 */
	public final static int CHAT_DATA_NO_CHAT      =			CHAT_DATA_BASE + 6;
	/**
	 * CHAT_DATA_BASE is written in decimal as 15000, so CHAT_DATA equals the base itself. This is
	 * 15030, and the next five are 15031, 15037, 15039, 15040 and 15035.
	 */
	public final static int CHAT_DATA_NEW_CHAT     =			CHAT_DATA_BASE + 30;
	public final static int CHAT_READ_OK           =            CHAT_DATA_BASE + 31;
	public final static int CHAT_CHANGE_TITLE       =			CHAT_DATA_BASE + 37;
	public final static int CHAT_DELETE_LINE 	    =			CHAT_DATA_BASE + 39;
	public final static int CHAT_DELETE_LINE_ALL 	=			CHAT_DATA_BASE + 40;
	public final static int CHAT_RECV_FILE          =           CHAT_DATA_BASE + 35;
	
	/**
	 * 15001 and 15002, filling the offsets between CHAT_DATA and the start message at 15003.
	 */
	public final static int CHAT_ADD_USER 				=        	CHAT_DATA_BASE + 1;
	public final static int CHAT_DEL_USER 				=        	CHAT_DATA_BASE + 2;
	
	public final static int CHAT_OUT_ROOM_DONT_HAVE_TITLE 			= 	CHAT_DATA_BASE + 50;
	public final static int CHAT_OUT_ROOM_HAVE_TITLE                = 	CHAT_DATA_BASE + 51;
	
	// 화상
	/**
	 * 영상 메시지 보냄
	 */
	public final static int CHAT_DATA_INVITE_VIDEO      =         CHAT_DATA_BASE + 11;
	
	/**
	 * 영상 메시지 받음
	 */ 
	public final static int CHAT_DATA_ATTEND_VIDEO      =         CHAT_DATA_BASE + 9; 
	
	/**
	 * 영상 메시지 거부
	 */
	public final static int CHAT_DATA_REJECT_VIDEO 		=	 	  CHAT_DATA_BASE + 10;
	
	/**
	 * 영상 메시지 중지
	 */
	public final static int CHAT_DATA_STOP_VIDEO    	=         CHAT_DATA_BASE + 8; 
	
	/**
	 * 영상이 불가능 할 때
	 */
	public final static int CHAT_DATA_DISABLE_VIDEO     =         CHAT_DATA_BASE + 12;
	
	// 화면 
	/**
	 * pcShare 보냄
	 */
	public final static int CHAT_DATA_INVITE_PCSHARE    =         CHAT_DATA_BASE + 15;
	
	/**
	 * pcShare 받음
	 */
	public final static int CHAT_DATA_ATTEND_PCSHARE    =         CHAT_DATA_BASE + 13;
	
	/**
	 * pcShare 거부
	 */
	public final static int CHAT_DATA_REJECT_PCSHARE    =         CHAT_DATA_BASE + 14;

	//	데이터 못받았으니 보내지 마시오.
	public final static int CHAT_DATA_NO_SEND_DATA      =         CHAT_DATA_BASE + 21;
	
	//	데이터 받음
	public final static int CHAT_DATA_RECV_OK           =         CHAT_DATA_BASE + 22;
	/**
	 * 15100; the SIP voice and video codes below continue from it at 15101 to 15106.
	 */
	public final static int CHAT_ROOM_FREEZE           	=          CHAT_DATA_BASE + 100;
	
	
	public final static int CHAT_DATA_SET_ZERO_CHAT_LIST	=			CHAT_DATA_BASE + 89;
	
	/**
	 * These sit among the chat codes but are built on FS_BASE: 7010 and 7011, right after
	 * FS_DOWNLOADSEND at 7009.
	 */
	public final static int FS_DOWNLOADOK   =        FS_BASE + 10;
	public final static int FS_DOWNLOADEND  =        FS_BASE + 11;
	
	//---------------------------------///---------------------------------
	
	/**
	 * 메시지전송오류
	 */
	public final static int CHAT_DATA_PS_ERROR         =   	CHAT_DATA_BASE + 19;
	/**
	 * Process nudge
	 */
	public final static int CHAT_DATA_NUDGE_CHAT     =      	CHAT_DATA_BASE + 20;
	
	/**
	 * 확인창 접속전
	 */
	public final static int CHAT_DATA_SIP_VOICE_ALERT  = 		CHAT_DATA_BASE + 101;
	/**
	 * 확인창 접속
	 */
	public final static int CHAT_DATA_SIP_VOICE_CLOSE =  		CHAT_DATA_BASE + 102;
	/**
	 * 확인창 접속후
	 */
	public final static int CHAT_DATA_SIP_VOICE_CANCEL  = 		CHAT_DATA_BASE + 103;
	
	// 화상 
	/**
	 * 확인창 접속전
	 */
	public final static int CHAT_DATA_SIP_VIDEO_ALERT  = 		CHAT_DATA_BASE + 104;
	/**
	 * 확인창 접속
	 */
	public final static int CHAT_DATA_SIP_VIDEO_CLOSE = 		CHAT_DATA_BASE + 105;
	/**
	 * 확인창 접속후
	 */
	public final static int CHAT_DATA_SIP_VIDEO_CANCEL  = 		CHAT_DATA_BASE + 106;
	//---------------------------------///---------------------------------
	
	
	public final static int CHAT_DATA_CHANG_PIC      =    	CHAT_DATA_BASE + 18;
	/**
	 * 채팅방 닫으라고 명령함, 모두 탈퇴하였으니 채팅창을 닫는다.
	 */
	public final static int CHAT_DATA_DISCONNECT_DEST =    	CHAT_DATA_BASE + 16;

	
	//	---------------------------------///---------------------------------
	
	public static final int TCP_KEEPALIVE =           99999;
	/**
	 * TCP_KEEPALIVE above is 99999, outside every command range; this value is 20, with no unit
	 * given here.
	 */
	public static final int DEFAULT_KEEP_ALIVE_TIME =           20;
	
	/**
	 모바일과 휴대폰을 구분해준다. 이 값을 저장해주면 Mobile
	 */
	public static final String MOBILE_SB_IP = "MOBILE";
	/**
	 * A String like MOBILE_SB_IP, so comparisons need equals.
	 */
	public static final String MOBILE_SESSION = "1111";
	
}
