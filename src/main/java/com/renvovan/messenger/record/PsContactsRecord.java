/*
 * Sends a user id in a frame of two header ints, Cmd then Size, followed by the id bytes, and
 * reads back a reply whose UTF-8 body becomes userInfoXml. Cmd must be set before sndRecord,
 * because only rcvRecord assigns it. An I/O failure in either call goes to
 * Util.reconnectSocketServer, and the call returns false.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.UCARC4;
import com.renvovan.messenger.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 연락처 전송시 데이터 클래스
 */
public class PsContactsRecord extends BaseRecord {

	public String userId;
	public String userInfoXml;
	
	/**
	 *  소켓으로 데이타 전송
	 */
	@Override
	public boolean sndRecord(DataOutputStream ds){
		boolean retu = false;
		try {
			byte[] outData = RecordUtil.stringTobyteArray(userId, userId.length(), 0);
			// Size also counts the two 4-byte header ints, so a 5-byte id gives 13.
			Size = outData.length + 8;
			ds.writeInt(RecordUtil.convertIntEndian(Cmd));
			ds.writeInt(RecordUtil.convertIntEndian(Size));
			ds.write(outData);
			ds.flush();
			retu = true;
		} catch (SocketTimeoutException ste) {
			Util.reconnectSocketServer("BaseRecord", ste.getMessage());
		} catch (IOException e) {
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		return retu;
	}
	
	/**
	 * 서버에서 데이타 읽기
	 */
	@Override
	public boolean rcvRecord(DataInputStream dis){
		boolean retu = false;
		try {
			Cmd = RecordUtil.convertIntEndian(dis.readInt());
			Size = RecordUtil.convertIntEndian(dis.readInt());
			// A Size of 8 or less means the reply has only a header; userInfoXml then keeps its
			// previous value and the call still returns true.
			if(Size > 8){
				tailData = new byte[Size - 8];
				dis.readFully(tailData, 0, tailData.length);
				userInfoXml = new String(tailData, "UTF-8").trim();
				if(userInfoXml.startsWith("OTS")) {
					// The characters at indices 4 to 10 and everything from index 11 go to
					// UCARC4.decryptRC4, and its result replaces the text.
					userInfoXml = UCARC4.decryptRC4(userInfoXml.substring(4, 11), userInfoXml.substring(11, userInfoXml.length()));
				}
			}
			retu = true;
		} catch (SocketTimeoutException ste) {
			Util.reconnectSocketServer("BaseRecord", ste.getMessage());
		} catch (IOException e) {
			Util.reconnectSocketServer("BaseRecord", e.getMessage());
		}
		return retu;
	}
}
