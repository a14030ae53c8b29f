package com.renvovan.messenger.data;

/**
 * 파일 정보 기본 객체 (FileVO의 부모)
 */
public class BaseFileVO {

	protected String fileName;		// 파일 이름
	protected String filePath;		// 로컬 경로
	protected long fileSize;		// 파일 크기
	protected String fileExt;		// 확장자 (소문자)
	protected int fileImage;		// 확장자별 아이콘
	private boolean isP2P = false;	// P2P 서버 파일 여부
	private int notificationId;		// 파일 전송 알림 ID

	public String getFileName() {
		return fileName;
	}

	public String getFlePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public String getFileExt() {
		return fileExt;
	}

	public int getFileImage() {
		return fileImage;
	}

	/**
	 * 확장자별 아이콘 (이미지, 동영상, 그 외)
	 */
	public int getFileExtensionImage() {
		String ext = fileExt == null ? "" : fileExt.toLowerCase();
		if (ext.matches("jpg|jpeg|png|bmp|gif")) return android.R.drawable.ic_menu_gallery;
		if (ext.matches("avi|mov|mp4")) return android.R.drawable.ic_media_play;
		return android.R.drawable.ic_menu_save;
	}

	public boolean isP2P() {
		return isP2P;
	}

	public void setIsP2P(boolean isP2P) {
		this.isP2P = isP2P;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
}
