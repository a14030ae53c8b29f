/*
 * Sends a badge-count packet: header, a fixed userId block, then seven counters in the order chat,
 * msg and etc1 through etc5, each written as an int through convertIntEndian.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataOutputStream;

public class NsBadgeCountRecord extends BaseRecord {
	public String userId;
	public int chatCnt;
	public int msgCnt;
	public int etc1Cnt;
	public int etc2Cnt;
	public int etc3Cnt;
	public int etc4Cnt;
	public int etc5Cnt;

	@Override
	public boolean sndRecord(DataOutputStream dos) {

		boolean ok = false;

		byte[] pstrUserId;

		pstrUserId = RecordUtil.stringTobyteArray(userId, 51, 51);

		// 8 header bytes plus the userId block plus seven 4-byte counters (28); a new counter
		// needs this multiplier and the writes below changed together.
		Size =  (8 + pstrUserId.length + (4 * 7));

		try {

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(pstrUserId);
			dos.writeInt(RecordUtil.convertIntEndian(chatCnt));
			dos.writeInt(RecordUtil.convertIntEndian(msgCnt));
			dos.writeInt(RecordUtil.convertIntEndian(etc1Cnt));
			dos.writeInt(RecordUtil.convertIntEndian(etc2Cnt));
			dos.writeInt(RecordUtil.convertIntEndian(etc3Cnt));
			dos.writeInt(RecordUtil.convertIntEndian(etc4Cnt));
			dos.writeInt(RecordUtil.convertIntEndian(etc5Cnt));
			dos.flush();
			ok = true;

		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}
}
