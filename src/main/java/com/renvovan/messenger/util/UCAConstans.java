package com.renvovan.messenger.util;

public class UCAConstans {

	/**
	 * 상수 데이터 보안키 전역변수 선언 
	 */
	public static String PREFER_SAVE_MSG_KEY = "";

	public static final String ACTION_INSERT 	= "I";					//추가
	public static final String ACTION_MODIFY 	= "M";					//수정
	public static final String ACTION_DELETE 	= "D";					//삭제
	
	public static final char   NEWLINE10           = 10;   		// 'LF'
	public static final char   NEWLINE13           = 13;   		// 'CR'

	
	public static final int    DBDMLKIND_SELECT              	= 1;  // select sql 실행
	public static final int    DBDMLKIND_INSERT              	= 2;  // insert sql 실행
	public static final int    DBDMLKIND_UPDATE              	= 3;  // update sql 실행
	public static final int    DBDMLKIND_DELETE              	= 4;  // delete sql 실행
	public static final int    DBRESULT_OK                   	= 0;  // 정상
	public static final int    DBRESULT_NO_AFFECT	   			= 1;  // 자료없음
	public static final int    DBRESULT_ERROR	   				= 9;  // 에러
	public static final int    DBRESULT_NO_SQL	   				= 10; // 일반 SQL 없음
	public static final int    DBRESULT_NOT_DB	   				= 11; // DB 없음
	public static final int    DBRESULT_QUERY_ERROR	   			= 12; // 단일 쿼리 실행 에러
	public static final int    DBRESULT_BUSY                 	= 13; // 사용중
	public static final int    DBRESULT_CONNECT_FAIL         	= 14; // 현장 DB 접속 실패
	
	public static final int    HTTP_CONNECT_TIMEOUT          	= 10; // http connect time out
	public static final int    HTTP_READ_TIMEOUT          		= 10; // http read time out
	public static final int    HTTP_FILE_HANDLE_SIZE      		= 2048; // 파일 다운로드/업로드 버퍼 크기
	
	public static final int    DBKIND_MEMORY               	 	= 1;  // 메모리 DB
	public static final int    DBKIND_DISK               	 	= 2;  // Disk DB
	public static final int    LETTER_ROW_COUNT_DB            = 30; // 쪽지 조회 row count(memory db)
	public static final int    LETTER_ROW_COUNT_HTTP          = 10; // 쪽지 조회 row count(조직도 서버) 
	public static final int    LETTER_ROW_COUNT_DB_CHAT	    = 30; // 대화목록(채팅화면) 조회 row count(memory db)

	
	public static final String BUDDY_SEP_NM        			= ","; // 친구목록 구분 ','
	public static final String BUDDY_SEP_NS               	= "|"; // 친구목록 구분 '|'
	public static final String BUDDY_SEP             		= "\r"; // 친구목록 구분 '\r'
	public static final String LOGINUSER                  	= "2"; // 로그인 id/비번 checking
	public static final String BUDDY_INFO                 	= "1"; // 지정 친구 정보 요청 command
	
	public static final String CHAT_USERNM_DELIM          	= ","; // 채팅 대화방 참여자 성명 구분자
	public static final String CHAT_USERID_DELIM          	= "|"; // 채팅 대화방 참여자 아이디 구분자
	public static final String CHAT_STATE_DELIM          	= "\u0007"; // 채팅 대화방 참여자 상태 구분자	
	public static final String ALRAM_ACTION_DELETE        	= "DELETE"; // 알람 클릭시 삭제
	public static final String ALRAM_ACTION_READ          	= "READ"; // 알람 클릭시 쪽지 읽기
	public static final String ALRAM_ACTION_ALERT         	= "ALERT"; // 알람 클릭시 팝업
	public static final String SHORTPW_ACTION_CONFIRM     	= "1"; // 간편암호 로그인 입력
	public static final String SHORTPW_ACTION_BEFORCHANGE 	= "2"; // 간편암호 로그인 입력(이전비번)
	public static final String SHORTPW_ACTION_CHANGE      	= "0"; // 간편암호 변경 최초 입력/비번신청
	
	public static final String PREFER_PRODUCTVERSION      	= "OPT110";       // 제품 버젼
	public static final String PREFER_INSTALLVERSION      	= "OPT1700";      // 설치 버젼 ex)2.0.0.001
	public static final String PREFER_LOGINID			    = "OPT1010";      // 로그인 유저ID
	public static final String PREFER_LOGINNM             	= "OPT1020";      // 로그인 유저명
	public static final String PREFER_LOGINPW             	= "OPT1030";      // 로그인 유저명 비밀번호
	public static final String PREFER_MAINMENU_ORD		   	= "OPT920";       // 메인화면 메뉴 순서
	public static final String PREFER_PROD_KIND			 	= "OPT910";       // 제품 구분
	public static final String PREFER_LOGINYN 				= "OPT1000";      // 로그인여부 및 DB명 Y-로그인 N-로그아웃
	public static final String PREFER_APPISFORGROUND      	= "OPT1100";      // 앱포그라운드 여부
	public static final String PREFER_SAVE_MSG            	= "1";			  // 로컬 데이터암호화시사용
	public static final String PREFER_LOGIN               	= "OPT1300";      // 자동로그인사용
	public static final String PREFER_AGREEMENT           	= "OPT1703";      // 유저동의 여부
	public static final String PREFER_BADGE_COUNT         	= "OPT020";       // 배지카운트사용
	public static final String PREFER_ALARM_COUNT         	= "OPT023";       // 알람 카운트사용
	public static final String PREFER_CHAT_COUNT          	= "OPT021";       // 대화목록 카운트사용
	public static final String PREFER_MESSAGE_COUNT       	= "OPT022";       // 쪽지 카운트사용
	public static final String PREFER_ABSENCEMSG          	= "OPT240";       // 부재중 메세지
	public static final String PREFER_RECENT_DIRECTORY    	= "OPT810";       // 디렉토리 최근 위치값
	public static final String PREFER_PUSH_SOUND_SELECTION 	= "OPT350";       // 쪽지/대화 수신시 푸시 선택 Google Messaging
	public static final String PREFER_BACKBUTTON           	= "OPT250";       // BACK버튼
	public static final String PREFER_CHAT_ENTER_KEY       	= "OPT1707";      // 대화개행
	public static final String PREFER_BUDDY_CLICK          	= "OPT310";       // 친구목록 눌럿을때 옵션(대화:0 쪽지:1 사용자보기:2)
	public static final String PREFER_BUDDY_EXPAND        	= "OPT320";       // 친구목록 확장/닫기/처음상태(0:처음열기,1:무조건열기,2:무조건닫기)
	public static final String PREFER_BUDDY_PROPERTY      	= "OPT330";       // 친구목록 속성
	public static final String PREFER_MESSAGE_SORTTYPE    	= "OPT1400";      // 쪽지 소팅
	public static final String PREFER_ALARM_SORTTYPE      	= "OPT1410";      // 알람 소팅
	public static final String PREFER_NOTI_CHAT           	= "OPT610";       // 대화목록 NOTI
	public static final String PREFER_NOTI_MESSAGE        	= "OPT620";       // 쪽지 NOTI
	public static final String PREFER_NOTI_ALRAM          	= "OPT630";       // 알람 NOTI
	public static final String PREFER_SOUND_CHAT          	= "OPT410";       // 대화목록 알림
	public static final String PREFER_SOUND_MESSAGE       	= "OPT420";       // 쪽지 알림
	public static final String PREFER_SOUND_ALRAM         	= "OPT430";       // 알람 알림
	public static final String PREFER_VIBRATION_CHAT      	= "OPT510";       // 대화목록 진동
	public static final String PREFER_VIBRATION_MESSAGE   	= "OPT520";       // 쪽지 진동
	public static final String PREFER_VIBRATION_ALRAM     	= "OPT530";       // 알람 진동
	public static final String PREFER_ORG_EXPAND_MY_SECTION = "OPT340"; 	  // 조직도에서 사용자의 소속 정보만 탐색
	public static final String PREFER_POPUP_CHAT          	= "OPT1210";      // 대화 목록 화면에서 팝업
	public static final String PREFER_POPUP_MESSAGE       	= "OPT1220";      // 쪽지 화면에서 팝업
	public static final String PREFER_POPUP_NOTIFICATION  	= "OPT1230";      // 알림 화면에서 팝업

	public static final String PREFER_FCMPOPUP_KIND       	= "OPT730";       // FCM 팝업 설정
	public static final String PREFER_SHOWLOGINSTATE      	= "OPT740";       // 다른PC 로그인 여부 보여주기(카톡자리비움)

    public static final String PREFER_DS_URL				= "OPT120";		//도메인 서버 url
    public static final String PREFER_DS_PORT				= "OPT130";		//도메인 서버 port

	public static final String PREFER_PROXY_USE				= "OPT140";		// 프록시 사용여부
	public static final String PREFER_PROXY_KIND			= "OPT142";		// 프록시 종류
	public static final String PREFER_PROXY_IP				= "OPT144";		// 프록시 IP
	public static final String PREFER_PROXY_PORT			= "OPT146";		// 프록시 Port
	public static final String PREFER_PROXY_ID				= "OPT148";		// 프록시 ID
	public static final String PREFER_PROXY_PW				= "OPT149";		// 프록시 비밀번호

	public static final String PREFER_SHORTPWOPTION 		= "OPT230";       // 간편비번 옵션(0:연결안됨, 1:사용, 2:사용안함)
	public static final String PREFER_SHORTPW       		= "OPT231";       // 간편비번

	public static final String PREFER_SAVEDOMAIN    		= "OPT211";       // 도메인명 save
	public static final String PREFER_SAVEDID       		= "OPT221";       // 사용자id save
	public static final String PREFER_SAVEDPW       		= "OPT222";       // 사용자pw save
	public static final String PREFER_USERPROFILE   		= "OPT210";       // 사용자 프로파일
	public static final String PREFER_USERPWOPTION  		= "OPT220";       // 사용자 옵션
	public static final String PREFER_AUTOLOGIN     		= "OPT223";       // 자동로그인 0:사용안함 1:사용함

	public static final String PREFER_AUTOSTART_GUIDE 		= "OPT1710";       // 자동실행 가이드 다시 표시하지 않기

	public static final int    PREFER_SERVER_CHANGE_USERINFO    = 0;       // 서버변경
	public static final int    PREFER_SERVER_NOTCHANGE_USERINFO = 1;       // 서버변경

	public static final int ORGCONTEXTMENU_VIEW = 0;


	public static final int    USERCONTEXTMENU_USERINFO   				= 0; // 메뉴바 사용자정보 
	public static final int    USERCONTEXTMENU_CHAT   					= 1; // 메뉴바 대화요청
	public static final int    USERCONTEXTMENU_MSG    					= 2; // 메뉴바 쪽지요청
	public static final int    USERCONTEXTMENU_COMPTEL  		  	  		= 3; // 메뉴바 회사전화걸기
	public static final int    USERCONTEXTMENU_CELL   					= 4; // 메뉴바 해드폰걸기
	public static final int    USERCONTEXTMENU_SMS   					= 5; // 메뉴바 SMS

	public static final int    CONTEXTMENU_GROUP_USER   				= 1; // 친구목록)사용자메뉴
	public static final int    CONTEXTMENU_GROUP_GROUP   				= 2; // 친구목록)그룹메뉴
	public static final int    CONTEXTMENU_GROUP_ORG                    = 3; // 조직도)그룹메뉴
	public static final int    CONTEXTMENU_GROUP_FILE	                = 5; // 파일)그룹메뉴
	public static final int    CONTEXTMENU_GROUP_CHAT	                = 4; // 대화내역)그룹메뉴
	public static final int    CONTEXTMENU_GROUP_CHATMST                = 6; // 대화서버)그룹메뉴

	public static final int    CHATMSTCONTEXTMENU_DELETE   				= 0; // 채팅마스터 컨텍스트메뉴 삭제

	public static final int    CHATCONTEXTMENU_DELETE   				= 0; // 채팅내역 컨텍스트메뉴 삭제
	public static final int    CHATCONTEXTMENU_RESEND   				= 1; // 채팅내역 컨텍스트메뉴 재전송
	public static final int    CHATCONTEXTMENU_RERECV   				= 2; // 채팅내역 컨텍스트메뉴 재수신
	public static final int    CHATCONTEXTMENU_RESENDCHAT   			= 3; // 채팅내역 컨텍스트메뉴 채팅재전송
	public static final int    CHATCONTEXTMENU_COPY   					= 4; // 채팅내역 컨텍스트메뉴 복사

	public static final int    FILECONTEXTMENU_RUN   					= 0; // 파일 컨텍스트메뉴 실행
	public static final int    FILECONTEXTMENU_DEL   					= 1; // 파일 컨텍스트메뉴 삭제

	public static final String MESSAGE_FILE_IP_DELIM        			= "/"; // 미리보기 파일
	public static final String MESSAGE_FILE_DELIM         				= ";"; // 첨부파일 정보 별도객체사용
	public static final String MESSAGE_FILE_EXT         				= "uxef"; // 첨부파일 확장자

	public static final int    GROUPCONTEXTMENU_VIEW   					= 0; // 그룹콘텍스트메뉴 보기
	public static final int    GROUPCONTEXTMENU_DELETE   				= 1; // 그룹콘텍스트메뉴 삭제
	public static final int    GROUPCONTEXTMENU_MSG   					= 2; // 그룹콘텍스트메뉴 쪽지보내기
	public static final int    GROUPCONTEXTMENU_CHAT   					= 3; // 그룹콘텍스트메뉴 대화요청
	public static final int    GROUPCONTEXTMENU_EXPAND_ALL   			= 4; // 그룹콘텍스트메뉴 모두펴기
	public static final int    GROUPCONTEXTMENU_COLLAPSE_ALL   			= 5; // 그룹콘텍스트메뉴 모두접기

	public static final int    LOGINFROMSTATE_BEFORE                      = 0; // activity시작
	public static final int    LOGINFROMSTATE_ENTRY                       = 1; // Loginusersel으로부터 이동
	public static final int    LOGINFROMSTATE_MAIN                        = 2; // Loginmain으로부터 이동

	public static final int    DIALOG_PROGRESS_DEFAULT   				= 0; // 다이얼로그 기본
	public static final int    DIALOG_PROGRESS_UPDATE   				= 1; // 다이얼로그 업데이트 신분 작업
	public static final int    DIALOG_PROGRESS_ERROR   					= 2; // 다이얼로그 에러작업

	public static final int	   SEND_FONT_SIZE                             = 9;
	public static final int    SEND_FONT_STYLE                            = 0;
	public static final int    SEND_FONT_COLOR                            = 0;
	public static final String SEND_FONT_NAME                             = "맑은고딕";

	public static final int    MESSAGE_MAX_RECIVER                        = 50;
	public static final String MESSAGE_GUBUN_FILE                         = "FILE";
	public static final String MESSAGE_GUBUN_CONFIRM                      = "CONFIRM";
	public static final String MESSAGE_ACCTION_USERSELETED                = "0";
	public static final String MESSAGE_ACCTION_REPLAY                     = "1"; // 답장
	public static final String MESSAGE_ACCTION_REPLAYALL                  = "2"; // 전체답장
	public static final String MESSAGE_ACCTION_FOWARD                     = "3"; // 쪽지 전달

	public static final int    SEARCH_PERMISSION_NONE                     = 0; // 검색권한 없음
	public static final int    SEARCH_PERMISSION_ALL                      = 1; // 모든권한
	public static final int    SEARCH_PERMISSION_USERID                   = 2; // ID검색
	public static final int    SEARCH_PERMISSION_USERNAME                 = 3; // 성명
	public static final int    SEARCH_PERMISSION_GROUP_ALL                = 4; // 그룹전체
	public static final int    SEARCH_PERMISSION_GROUP_VIEW               = 5; // 그룹전체-> 다음

	public static final int    CMMSEARCHVIEW_MODE_MESSAGE                 = 1;
	public static final int    CMMSEARCHVIEW_MODE_BUDDYGROUP              = 2;
	public static final int    CMMSEARCHVIEW_MODE_CHATMST                 = 3;

	public static final int    DEVICEKIND_ANDROID_MOBILE  				= 4; // DEVICE 구분
	public static final int    DEVICEKIND_ANDROID_TAB     				= 5;
	public static final int    DEVICEKIND_IOS_MOBILE      				= 6;
	public static final int    DEVICEKIND_IOS_IPAD        				= 7;

	public static final String FILE_PICTURE_EXT							  = ".jpg";
	public static final String FILE_DOWN_DIR							  = "UC Download"; // 다운로드 디렉토리
	public static final String FILE_TEMP_DIR							  = "UC Temp";     // 임시파일 디렉토리
	public static final String FILE_ENCRYPT_TYPE_NO						  = "NO";          // 파일 암호화시작 - 암호화사용않함
	public static final String FILE_ENCRYPT_TYPE_NOSERVER				  = "NO_SERVER";   // 서버암호화 안함
	public static final String FILE_ENCRYPT_TYPE_OPT					  = "OPT";         // 간단암호화(암호키코드 내장)
	public static final String FILE_ENCRYPT_TYPE_OTS					  = "OTS";         // ONETIMESESIION
	public static final String FILE_ENCRYPT_TYPE_MOBILE					  = "MOBILE";         // 외부망 일때 UpDOWN

	public static final int    FILE_RTN_SUCESS                            = 0;
	public static final int    FILE_RTN_ERROR_FSLOGINREADY                = 1;  // 파일 요청 - 로그인되지 않았음
	public static final int    FILE_RTN_ERROR_FSUPLOADREADY               = 2;  // 파일업로드 요청 - 빈공간이 없음
	public static final int    FILE_RTN_ERROR_FSUPLOADSEND                = 3;  // 파일업로드 요청 - 보내는중 에러
	public static final int    FILE_RTN_ERROR_FSUPLOADEND                 = 4;  // 파일업로드 요청 - 거부
	public static final int    FILE_RTN_ERROR_FILENOT_EXISTS              = 5;  // 파일업로드 요청 - 파일없음
	public static final int    FILE_RTN_ERROR_FILE_SOCKET                 = 6;  // 파일업로드 소켓오픈
	public static final int    FILE_RTN_ERROR_FILENOT_EXISTS_INSERVER     = 7;  // 파일업로드 서버에 제거됨
	public static final int    FILE_RTN_ERROR_FSDOWNLOADSEND              = 8;  // 파일다운로드 요청 - 파일없음
	public static final int    FILE_RTN_ERROR_FILE_SIZE_ZERO              = 9;  // 파일기본 - 파일사이즈 0
	public static final int    FILE_RTN_ERROR_NO_KEY_HANDLER              = 10;  // 디바이스 암호키 없음
	public static final int    FILE_RTN_ERROR_FILE_WRITE_ERROR            = 11;  // 파일 write에러
	public static final int    FILE_RTN_ERROR_FILE_CREATE                 = 12; // 파일 create 에러
	public static final int    FILE_RTN_CANCEL_FILE                       = 14; // 파일 전송 cancel

	public static final int    CHAT_RTN_SUCESS                            = 0;
	public static final int    CHAT_RTN_ERROR                             = 1;
	public static final int    CHAT_RTN_OFFLINE                           = 2;

	public static final int    RTN_FIND_SUCESS                            = 0;
	public static final int    RTN_FIND_ERROR                             = 1;
	public static final int    RTN_FIND_NO_ORG                            = 2;
	public static final int    RTN_FIND_NO_DATA                           = 3;
	public static final int    RTN_FIND_OFFLINE                           = 4;

	public static final int    COMPNAME_NONE                              = 1;

	public static final int    LOGOUT_ACTION_NORMAL        				= 10;
	public static final int    LOGOUT_ACTION_DUPLOGIN      				= 11;
	public static final int    LOGOUT_ACTION_NETWORK       				= 12;
	public static final int    LOGOUT_ACTION_GOBACKGROUND  				= 13;

	public static final int    CALL_MINUS                                 = 1;
	public static final int    CALL_PLUS                                  = 0;

	public static final int    CALL_RESULT_SUCESS                         = 0;

	public static final int    LINKIFY_TEL                                = 0;
	public static final int    LINKIFY_URL                                = 1;
	public static final int    LINKIFY_EMAIL                              = 2;

	public static final int    FCMPOPUP_KIND_POP         			= 0;
	public static final int    FCMPOPUP_KIND_POP_NOCONTENT 			= 1;
	public static final int    FCMPOPUP_KIND_POP_NOTI    			= 2;
	public static final int    FCMPOPUP_KIND_POP_NONE    			= 3;

	public static final int    PREFER_BACKBUTTON_BACKGROUND     			= 0;
	public static final int    PREFER_BACKBUTTON_LOGOUT         			= 1;

	public static final int    PREFER_BUDDY_CLICK_CHAT          			= 0;
	public static final int    PREFER_BUDDY_CLICK_MESSAGE       			= 1;
	public static final int    PREFER_BUDDY_CLICK_USERINFO      			= 2;

	//최초,열기,닫기
	public static final int    PREFER_EXPAND_FIRST          	     		= 0;
	public static final int    PREFER_EXPAND_OPEN          	     			= 1;
	public static final int    PREFER_EXPAND_CLOSE          				= 2;

	public static final String PROXY_KIND_HTTP          	         		= "1";
	public static final String PROXY_KIND_SOCKS4          					= "2";
	public static final String PROXY_KIND_SOCKS5          					= "3";

	public static final int LOGIN_RTN_SUCESS					= 1;

	public static final int LOGIN_RTN_DEMO_EXPIRED				= 101;
	public static final int LOGIN_RTN_LICENSE_OVERUSE			= 102;
	public static final int LOGIN_RTN_NO_LICENSE				= 103;
	public static final int LOGIN_RTN_LICENSE_EXPIRED			= 104;
	public static final int LOGIN_RTN_CANNOT_FIND_SERVER		= 105;
	public static final int LOGIN_RTN_INVALID_USERID			= 106;
	public static final int LOGIN_RTN_CANNOT_GET_RULE			= 107;
	public static final int LOGIN_RTN_CANNOT_HANDSHAKE			= 108;
	public static final int LOGIN_RTN_CANNOT_OTP				= 109;
	public static final int LOGIN_RTN_ERROR_USER				= 110;
	public static final int LOGIN_RTN_ERROR_BUDDY				= 111;
	public static final int LOGIN_RTN_ERROR_BUDDYDETAIL			= 112;
	public static final int LOGIN_RTN_ERROR_SEARCH				= 113;
	public static final int LOGIN_RTN_NEED_UPGRADE				= 114;
	public static final int LOGIN_RTN_NOT_CERTI_MOBILE			= 115;
	public static final int LOGIN_RTN_INVALID_SERVER_VER 		= 116;
	public static final int LOGIN_RTN_CS_NO_USERID				= 117;
	public static final int LOGIN_RTN_CS_WRONG_PASSWORD			= 118;
	public static final int LOGIN_RTN_ERROR_BUDDYDETAIL_NODATA	= 119;
	public static final int LOGIN_RTN_ERROR_BUDDYDETAIL_PS_NOT_CONNECT	= 120;
	public static final int LOGIN_RTN_ERROR_BUDDYDETAIL_DOMAIN	= 121;
	public static final int LOGIN_RTN_ERROR_BUDDYDETAIL_XML 	= 122;
	public static final int LOGIN_RTN_ERROR_BUDDYDETAIL_WRITE	= 123;
	public static final int LOGIN_RTN_ERROR_BUDDYDETAIL_RECV	= 124;
	public static final int LOGIN_RTN_ERROR_BUDDYDETAIL_CONVERT = 125;
	public static final int LOGIN_RTN_ERROR_BUDDYDETAIL_UPDATE	= 126;
	public static final int LOGIN_RTN_CS_ERROR					= 127;	
	public static final int LOGIN_RTN_CS_NOT_CONNECT			= 128;
	public static final int LOGIN_RTN_CANNOT_FIND_SERVER_NS 	= 129;
	public static final int LOGIN_RTN_ROOTING_DEVICE 			= 130;
	public static final int LOGIN_RTN_PROTECT_CANNOT_CONNECT 	= 131;
	public static final int LOGIN_RTN_PROTECT_NOT_INIT 			= 132;
	public static final int LOGIN_RTN_PROTECT_NOT_VALIFY 		= 133;
	public static final int LOGIN_RTN_PROTECT_INVALID 			= 134;
	public static final int LOGIN_RTN_PROTECT_VALID 			= 135;
	public static final int LOGIN_RTN_PROTECT_ETCERROR			= 136;
	public static final int LOGIN_RTN_PROTECT_NOTREGAPP 		= 137;
	public static final int LOGIN_RTN_PROTECT_SYSTEMCHANGE 		= 138;
	public static final int LOGIN_RTN_PROTECT_APPCHANGE 		= 139;
	public static final int LOGIN_RTN_CANNOT_FIND_SERVER_FS 	= 140;
	public static final int LOGIN_RTN_CANNOT_FIND_SERVER_DS 	= 141;
	public static final int LOGIN_RTN_CANNOT_FIND_SERVER_CS 	= 142;
	public static final int LOGIN_RTN_ERROR_FRIENDGROUP 		= 151;
	public static final int LOGIN_RTN_ERROR_CHECKSERVER 		= 152;
	public static final int LOGIN_RTN_ERROR_NSLOGIN 			= 153;
	public static final int LOGIN_RTN_ERROR_NOTIFY_FR			= 154;
	public static final int LOGIN_RTN_ERROR_CHANGESTATE 		= 155;
	public static final int LOGIN_RTN_ERROR_CHANGEALIAS			= 156;
	public static final int LOGIN_RTN_ERROR_NO_MEMBER			= 157;
	public static final int LOGIN_RTN_ERROR_OVERMEMBER			= 158;
	public static final int LOGIN_RTN_CS_ERROR10				= 300;
	public static final int LOGIN_RTN_CS_ERROR11				= 301;
	public static final int LOGIN_RTN_CS_ERROR12				= 302;
	public static final int LOGIN_RTN_CS_ERROR13				= 303;
	public static final int LOGIN_RTN_CS_ERROR14				= 304;
	public static final int LOGIN_RTN_CS_ERROR15				= 305;
	public static final int LOGIN_RTN_CS_ERROR16				= 306;
	public static final int LOGIN_RTN_CS_NO_DEVICE_KEY_ERROR    = 307;
	public static final int LOGIN_RTN_CS_WRONG_DEVICE_KEY_ERROR = 308;
	public static final int LOGIN_RTN_USER_CANCEL               = -1;

	public static final String  USER_IMAGE_EXTENTION = "jpg"; //사진 저장 확장자 명
	public static final int		USER_IMAGE_WIDTH  = 70;  //사진 저장 크기
	public static final int		USER_IMAGE_HEIGHT = 76;

	public static final int USER_IMAGE_METHOD_CUSTOMURL = 0; //사진 경로 customUrl
	public static final int USER_IMAGE_METHOD_LOCAL = 1; //사진 경로 localPath

	public static final int MEDIA_EXTERNAL_SD = 0; //사진 저장소
	public static final int MEDIA_SD = 1; //사진 저장소
	public static final int MEDIA_DCIM = 2; //사진 저장소
	public static final int MEDIA_DOWNLOAD = 3; //사진 저장소
	public static final int MEDIA_DOWNLOADUC = 4; //사진 저장소
	public static final int MEDIA_MUSIC = 5; //사진 저장소

	public static final String MEDIA_SD_ADD = "external_sd";

	public static final String UCA_APP_NAME = "UCA";
	
	public static final int UCA_LOGLEVEL_DEV	   = 0;
	public static final int UCA_LOGLEVEL_APP	   = 1;
	
	public static final String PROXYKEY_USE 	= "PROXYKEY_USE"; 	// 사용여부(Y/N)
	public static final String PROXYKEY_KIND	= "PROXYKEY_KIND";	// 인증여부(Y/N)
	public static final String PROXYKEY_IP		= "PROXYKEY_IP";	// IP
	public static final String PROXYKEY_PORT	= "PROXYKEY_PORT";	// Port
	public static final String PROXYKEY_ID		= "PROXYKEY_ID";	// ID
	public static final String PROXYKEY_PW		= "PROXYKEY_PW";	// 비밀번호

	public static final int	   NSCONNECT_POOLINGTIME      				= 5; // NS연결 poolingTime 5초

	//단말기 only인경우
	public static final int 	MESSAGE_SENDKIND_NEW         	    	= 0;//새쪽지
	public static final int 	MESSAGE_SENDKIND_REPLY     	    		= 1;//답장
	public static final int 	MESSAGE_SENDKIND_REPLAYALL	    		= 2;//전체답장
	public static final int 	MESSAGE_SENDKIND_FOWARD	        		= 3;//포워딩
	public static final int 	MESSAGE_SENDKIND_SENDTOME      			= 4;//나에게보내기

	public static final int MSGQUEUE_CAPA = 20;
	
	public static final String PREFER_LOGIN_TIME                  			= "OPT1801"; //로그인 시간 입력
	public static final String PREFER_LOCATION_AGREEMENT					= "OPT1900"; //위치 정보 동의
	public static final String PREFER_FCM_BACKUP							= "OPT1800"; //fcm SharedPreferences 백업
	public static final String PREFER_DISPLAY_NAME          				= "OPT1805"; //표시이름 입력
	public static final String PREFER_DISPLAY_PART_NAME             		= "OPT1807"; //표시이름 입력-부서명
	public static final String PREFER_DISPLAY_PAYCL_NAME             		= "OPT1808"; //표시이름 입력-직급명
	public static final String PREFER_DISPLAY_IMAGE_URL             		= "OPT1806"; //표시이름 입력-이미지주소
	public static final String PREFER_SIPSERVER_URL                  		= "OPT1803"; //SIPserver주소 입력
	public static final String PREFER_SIPSERVER_PORT                   		= "OPT1804"; //SIPserver포트 입력
	public static final String PREFER_SIP_EXTENSION_ID                  	= "OPT1809"; //SIP 내선번호
	public static final String PREFER_SIP_DOMAIN                  			= "OPT1810"; //SIP 도메인
	public static final String PREFER_SIP_VIDEO_RES                  		= "OPT1811"; //SIP 비디오 사이즈
	public static final String PREFER_SIP_PASSWORD                  		= "OPT1812"; //SIP 비밀번호
	public static final String PREFER_CHAT_FONTSIZE						   	= "OPT1706"; //채팅 글자크기
	public static final String PREFER_CHAT_LAST_NOTIFICATION_ID             = "OPT1240"; //채팅 노티 ID
	public static final String PREFER_FILE_LAST_NOTIFICATION_ID     		 = "OPT1250"; //파일 노티 ID
	public static final String PREFER_VOICECHAT_LAST_NOTIFICATION_ID         = "OPT1260"; //음성대화 노티 ID
	public static final String PREFER_ENCRYPT_PINCODE			  			 = "OPT1705"; //암호화 PINCODE
	public static final String PREFER_LOGINID_FOR_PUSH						 = "OPT1600"; //fcm 하기 위한 userid보관
	public static final String PREFER_ENCRYPT_USERNAME						 = "OPT1704"; //암호화 부보 바뀔때 유저명
	public static final String PREFER_ENCRYPT_SAVEDID						 = "OPT1701"; //암호화 ID
	public static final String PREFER_ENCRYPT_SAVEDPW						 = "OPT1702"; //암호화 PWD
	public static final String PREFER_SETTING_BACKGROUND					 = "OPT1500"; //설정 백그라운드 관련 옵션
	public static final String PREFER_BUSINESS_TRIP_IS_AGREE                 = "BUSINESS_TRIP_IS_AGREE";//출장중 동의버튼클릭에 따른 값 저장

	public static final int ACTION_USERINFO_BUDDY							 = 0;
	public static final int ACTION_USERINFO_SEARCH							 = 1;
	public static final int ACTION_USERINFO_LETTER							 = 2;

	public static final int ACTION_FROM_C010								 = 0;   //좌측메뉴로부터
	public static final int ACTION_FROM_D100								 = 1;     //시작화면 으로부터

	public static final int ACTION_BACKFOR_BACK								 = 10;
	public static final int ACTION_BACKFOR_FORE								 = 11;

}
