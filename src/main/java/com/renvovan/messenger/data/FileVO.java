package com.renvovan.messenger.data;

import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.FileUtil;

import java.io.File;

public class FileVO  extends BaseFileVO{

	private boolean isSelected = false; // 선택된 파일인지 여부
	private boolean isHidden = false;   // 숨김파일 여부
	private boolean isDownDone = false; // 다운로드 받았는지 여부 ( 수신된 파일일 경우만 )
	private int fileType;				// 파일 타입 ( 2: 디렉토리, 3: 일반파일 )
	private int chatFileKind;			// 채팅방에서 수신된 파일의 종류 ( 대화방 UI가 파일 종류 별로 다름으로 여기에 선언 )

	private String fileServerIp;
	private String fileServerPort;
	private String fileNameServer;
	private boolean isServerFIle = false; // 서버 저장 파일 여부
	private String[] fileServerIpList;
	private int currenFileServerIpIndex;
	private int fileDownResult;
	public boolean isForwarding = false;

	public FileVO() {
	};

	/**
	 * 일반 파일 및 디렉토리 객체를 FileVO 객체로 변환..
	 * @param a_file
	 */
	public FileVO(File a_file) {
		super();
		// A path that is neither a directory nor a regular file leaves name, path and type unset,
		// so fileType stays 0.
		if (a_file.isDirectory()==true) {
			fileName = a_file.getName();
			fileType = 2; // 디렉토리 여부
			filePath = a_file.getPath();
		} else if (a_file.isFile()==true) {
			fileName = a_file.getName();
			fileType = 3; // 일반파일 여부
			fileSize = a_file.length();
			// The extension is lower-cased so the comparisons in makeChatFileType match.
			fileExt = FileUtil.getExtension(fileName).toLowerCase();
			filePath = a_file.getPath();
		}
		isServerFIle = false;
		isHidden = a_file.isHidden();
	}

	/**		
	 * 서버저장파일
	 * 문자열로 저장된 파일정보를 FileVO객체로 변환..
	 * @param a_info : 서버 저장 정보(IP=203.0.113.10/203.0.113.11/203.0.113.12;8000)
	 * @param a_fName
	 * @param a_fSize
	 * @param a_file
	 * @access	public
	 */
	public FileVO(String a_info, String a_fName, String a_fSize, String a_file) {
		super();
		makeServerFileProperties(a_info,a_fName,a_fSize,a_file);
		makeChatFileType(); // 채팅방에 보내진 파일의 종류가 무엇인지 구별하는 함수 호출
	}

	/**
	 * 다른 파일 객체
	 * @param fv
	 * @param isForward
	 * */
	public FileVO(FileVO fv,boolean isForward){
		super();
		// Copies name, type, path, size, extension, chat kind, server address and image only;
		// selection, hidden, download state, server flag and IP list keep their defaults.
		fileName         = fv.getFileName();
		fileType         = fv.getFileType();
		filePath         = fv.getFlePath();
		fileSize       = fv.getFileSize();
		fileExt        = fv.getFileExt();

		chatFileKind     = fv.getChatFileKind();
		fileServerIp     = fv.getFileServerIp();
		fileServerPort   = fv.getFileServerPort();
		fileNameServer   = fv.getFileNameServer();
		fileImage = fv.getFileImage();
		isForwarding=isForward;
	}

	/**
	 * 파일 타입 설정
	 * */
	public void setFileType(int a_fType) {
		fileType = a_fType;
	}

	/**
	 * 파일 타입
	 * */
	public int getFileType() {
		return fileType;
	}

	/**
	 * 파일 선택 여부
	 * @access	public
	 */
	public void setIsSelected(boolean a_bValue) {
		isSelected = a_bValue;
	}

	public boolean getIsSelected() {
		return isSelected;
	}

	/**
	 * 숨겨진 파일인지 여부
	 * @access	public
	 */
	public void setIsHidden(boolean a_bValue) {
		isHidden = a_bValue;
	}

	public boolean getIsHidden() {
		return isHidden;
	}

	/**
	 * 파일 다운로드 여부
	 * @access	public
	 */
	public void setIsDownDone(boolean a_bValue) {
		isDownDone = a_bValue;
	}

	public boolean getIsDownDone() {
		// Each read re-checks the disk, so a value set through setIsDownDone is overwritten.
		checkDownloaded();
		return isDownDone;
	}

	/*
	 * 이미 받은 파일인지 체크
	 */
	public void checkDownloaded(){
		File file;
		try{

			// When either Servers flag is set, the file counts as downloaded without looking at
			// the disk.
			if (Servers.sharedInstance().isCHEONGSHIM || Servers.sharedInstance().isHanWhaParm){
				isDownDone = true;
			}else{

				// Side effect: filePath is replaced by the default download directory plus the
				// file name, even when no such file exists.
				setFilePath( CmmAndUtil.getDefaultDownDir() + getFileName() );
				file = new File(getFlePath());

				// Counts as downloaded only when the local file exists with exactly the expected
				// size; a partial file reads as not downloaded.
				if(file.exists() && file.length() == getFileSize()){
					isDownDone = true;
				}else{
					isDownDone = false;
				}
			}
		}catch(Exception e){
			// On failure isDownDone keeps its previous value.
			e.printStackTrace();
		}
	}

	public boolean existImageFileForGallery(){
		File file;
		boolean found = false;

		try{
			// Also rewrites filePath; any exception reports the file as absent.
			setFilePath( CmmAndUtil.getDefaultDownDir() + getFileName() );
			file = new File(getFlePath());
			found = file.exists();
		}catch(Exception e){
		}

		return found;
	}

	public void setFileDownResult ( int a_result ) {
		fileDownResult = a_result;
	}

	public int getFileDownResult () {
		return fileDownResult;
	}

	/**
	 * 서버저장파일여부
	 * @access	public
	 */
	public void setIsServerFIle(boolean a_bValue) {
		isServerFIle = a_bValue;
	}

	public boolean getIsServerFIle() {
		return isServerFIle;
	}

	/**
	 * 서버 파일 IP
	 * @access	public
	 */
	public void setFileServerIp(String a_value) {
		fileServerIp = a_value;
	}

	public String getFileServerIp() {
		return fileServerIp;
	}
	/**
	 * 서버 파일 Port
	 * @access	public
	 */
	public void setFileServerPort(String a_value) {
		fileServerPort = a_value;
	}

	public String getFileServerPort() {
		return fileServerPort;
	}

	public void setFileNameServer(String a_value) {
		fileNameServer = a_value;
	}

	public String getFileNameServer() {
		return fileNameServer;
	}

	/**
	 * 채팅 파일 종류
	 * @access	public
	 */
	public int getChatFileKind(){
		return this.chatFileKind;
	}

	public void resetFileServerIpIndex () {
		currenFileServerIpIndex = 0;
	}

	public boolean nextFileServerIp () {
		// No list is kept when only one address was given, so there is nothing to fall back to.
		if (fileServerIpList==null) return false;

		int size = fileServerIpList.length;
		// The index is incremented before the bound check: with three addresses, calls after a
		// reset move to index 1, then 2, then return false and leave fileServerIp at the last
		// address tried.
		if (size <= ++currenFileServerIpIndex) return false;

		fileServerIp = fileServerIpList[currenFileServerIpIndex];
		return true;
	}

	public String getSortKey () {
		// Fixed keys put the root and parent entries first; other entries sort by type then name,
		// so directories ("2...") come before files, e.g. "3report.txt".
		if (fileName.equals("/")) return "00";
		if (fileName.equals("../")) return "11";
		return ( fileType + fileName );
	}

	/** 
	 * 현재 보내려고 하거나 받은 파일이 어떤종류 파일인지 구별 ( 0: 이미지, 1: 동영상, 2: 일반 )
	 * @access	public
	 * @here 		채팅방 
	 */ 
	public void makeChatFileType(){
		String ext = fileExt.toLowerCase();
		if(ext == null) this.chatFileKind = 2;
		else if((ext.equals("jpg")) || (ext.equals("jpeg")) || (ext.equals("png")) || (ext.equals("bmp"))) this.chatFileKind = 0;
		else if((ext.equals("avi")) || (ext.equals("mov")) || (ext.equals("mp4"))) this.chatFileKind = 1;
		else this.chatFileKind = 2;
	}

	/**
	 * 서버저장파일 속성 설정
	 * */
	public void makeServerFileProperties(String a_info, String a_fName, String a_fSize, String a_file) {
		String[] dileInfoArr;
		String ipStr;
		String[] ipArr;

		// The P2P_SERVER; prefix is stripped before parsing so the address part stays first.
		if( a_info.startsWith("P2P_SERVER;") ) {
			setIsP2P(true);
			a_info = a_info.replace("P2P_SERVER;", "");
		}

		dileInfoArr = CmmStringUtil.parseData(a_info, ";");

		// Expected form IP=a/b/c;port: element 0 holds the addresses, element 1 the port.
		ipStr = dileInfoArr[0].replace("IP=", "");
		ipArr = CmmStringUtil.parseData(ipStr, "/");

		if ( ipArr.length==1 ) {
			fileServerIp = ipArr[0];
		} else {
			// With several addresses, fileServerIp starts at the first one and is replaced by one
			// equal to fsPubIp if any matches.
			fileServerIp = ipArr[0];
			for (String ip:ipArr) {
				if ( ip!=null && ip.equals(Servers.sharedInstance().fsPubIp) ) {
					fileServerIp = ip;
				}
			}

			fileServerIpList = ipArr;
			currenFileServerIpIndex = 0;
		}

		fileServerPort = dileInfoArr[1];

		fileType = 3; // 일반파일 여부
		fileName = a_fName;
		// Long.parseLong throws NumberFormatException if the cleaned size is not a plain number.
		fileSize = Long.parseLong(CmmStringUtil.replaceString(a_fSize, ",", ""));
		fileNameServer = a_file;
		fileExt = FileUtil.getExtension(fileName).toLowerCase();				
		fileImage = getFileExtensionImage();		
		isServerFIle = true;
	}

	/**
	 * 채팅전송용 파일 정보 문자열
	 * */
	public String makeFilesForChat(){
		// 일반 파일에 대한 메시지 구조.
		// 파일명|파일크기|SAVE_SERVER|서버IP;PORT|서버 파일명|
		StringBuffer data = new StringBuffer();
		// Writes the address as ip;port, the same part layout that makeServerFileProperties splits
		// on.
		data.append(fileName + "|");			// 파일 명 
		data.append(fileSize + "|");	// 파일 크기
		data.append("SAVE_SERVER|");
		data.append(fileServerIp + ";" + fileServerPort + "|"); // 서버 접속 경로
		data.append(fileNameServer + "|");
		return data.toString();
	}
}
