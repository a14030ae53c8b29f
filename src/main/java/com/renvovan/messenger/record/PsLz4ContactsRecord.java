/*
 * Reads a contacts reply whose body is LZ4-compressed, replacing the parent's rcvRecord while
 * sending stays inherited.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.UCARC4;
import com.renvovan.messenger.util.Util;
import com.lz4lib.LZ4;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

/**
 * 연락처 전송시 데이터 클래스
 */
public class PsLz4ContactsRecord extends PsContactsRecord {

	private int decompressLength = 0;
	
	/**
	 * 서버에서 데이타 읽기
	 */
	@Override
	public boolean rcvRecord(DataInputStream dis){
		boolean retu = false;
		try {
			Cmd = RecordUtil.convertIntEndian(dis.readInt());
			Size = RecordUtil.convertIntEndian(dis.readInt());
			// The header carries a third int, the decompressed length, so the compressed body is
			// Size minus 12 bytes.
			decompressLength = RecordUtil.convertIntEndian(dis.readInt());
			if(Size > 12){
				tailData = ByteBuffer.allocateDirect(Size - 12).array();
				dis.readFully(tailData, 0, Size - 12);
				
				// The output buffer is sized from decompressLength. decompress fills it before the
				// bytes are decoded as UTF-8 and go through the same OTS decryption as the parent.
				byte[] outBuf = ByteBuffer.allocateDirect(decompressLength).array();
				// decompress
				new LZ4().decompress(tailData, outBuf, decompressLength);
				
				userInfoXml = new String(outBuf, "UTF-8").trim();
				if(userInfoXml.startsWith("OTS")) {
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
