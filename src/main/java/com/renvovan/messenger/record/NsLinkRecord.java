/*
 * Parses a link notification from a BaseRecord's tailData by walking an offset through ten
 * fixed-width text fields, two padding bytes, and three little-endian length ints. Three
 * variable-length texts sized by those ints follow. Any exception, including a length that runs
 * past the buffer, becomes a reconnect and a false return.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.Util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 패킷 : Server -> Controller
 */
public class NsLinkRecord extends BaseRecord {

	public String action;
	public String key;
	public String recvTime;
	public String systemName;
	public String sendId;
	public String sendName;
	public String subject;
	public String option;
	public String destDomain;
	public String destGubun;
	/**
	 * Byte lengths of url, msg and destId as read from the packet; they fix where each variable
	 * field starts.
	 */
	public int urlSize;
	public int msgSize;
	public int destIdSize;
	public String url;
	public String msg;
	public String destId;

	public boolean rcvRecord(BaseRecord base) {

		boolean ok = false;

		try {

			Cmd = base.Cmd;
			Size = base.Size;

			int offset = 0;
			action = new String(base.tailData, 0, 51, "UTF-8").trim();
			offset += 51;
			key = new String(base.tailData, offset , 61, "UTF-8").trim();
			offset += 61;
			recvTime = new String(base.tailData, offset ,21, "UTF-8").trim();
			offset += 21;
			systemName = new String(base.tailData, offset ,41, "UTF-8").trim();
			offset += 41;
			sendId = new String(base.tailData, offset ,51, "UTF-8").trim();
			offset += 51;
			sendName = new String(base.tailData, offset ,101, "UTF-8").trim();
			offset += 101;
			subject = new String(base.tailData, offset ,201, "UTF-8").trim();
			offset += 201;
			option = new String(base.tailData, offset ,101, "UTF-8").trim();
			offset += 101;
			destDomain = new String(base.tailData, offset ,51, "UTF-8").trim();
			offset += 51;
			destGubun = new String(base.tailData, offset ,3, "UTF-8").trim();
			// destGubun(3) 뒤 4바이트 정렬 패딩(2)
			offset += 3 + 2;

			// The fixed text fields sum to 682 bytes, so with the padding the length ints sit at
			// 684, 688 and 692 and url starts at 696.
			urlSize = ByteBuffer.wrap(base.tailData,offset,4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			offset += 4;
			msgSize = ByteBuffer.wrap(base.tailData,offset,4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			offset += 4;
			destIdSize = ByteBuffer.wrap(base.tailData,offset,4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			offset += 4;

			// The variable fields follow back to back: msg starts at 696 + urlSize and destId at
			// 696 + urlSize + msgSize.
			url = new String(base.tailData, offset , urlSize, "UTF-8").trim();
			offset += urlSize;
			msg = new String(base.tailData, offset , msgSize, "UTF-8").trim();
			offset += msgSize;
			destId = new String(base.tailData, offset , destIdSize, "UTF-8").trim();

			ok = true;
		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}
}
