package com.renvovan.messenger.sip;

/**
 * The call VoiceCallActivity holds: the PortSIP session id (-1 while there is none) and whether
 * it carries video.
 */
public class Session {

	private long sessionId = -1;
	private boolean videoState;

	public long getSessionId() {
		return sessionId;
	}

	public boolean getVideoState() {
		return videoState;
	}

	public void set(long sessionId, boolean videoState) {
		this.sessionId = sessionId;
		this.videoState = videoState;
	}
}
