/*
 * Writes and decodes a receipt-confirmation record made of five fixed-width text fields. sndRecord
 * emits the 8-byte header and the fields, and rcvRecord(BaseRecord) slices the same fields out of
 * an already-received body.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataOutputStream;

/**
 * Receive Message Confirm 수신확인 정보 Class
 * 
 */
public class NsMessageConfirmRecord extends BaseRecord {
	/**
	 * These fields start as empty strings, so they are never null unless reassigned.
	 */
	public String key = "";
	public String gubun = "";
	public String recvId = "";
	public String sendId = "";
	public String sendDate = "";

	@Override
	public boolean sndRecord(DataOutputStream dos) {

		boolean isOk = false;
		try {
			byte[] key_byte = RecordUtil.stringTobyteArray(this.key, 71, (byte) 0x00);
			byte[] gubun_byte = RecordUtil.stringTobyteArray(this.gubun, 11, (byte) 0x00);
			byte[] recvId_byte = RecordUtil.stringTobyteArray(this.recvId, 51, (byte) 0x00);
			byte[] sendId_byte = RecordUtil.stringTobyteArray(this.sendId, 51, (byte) 0x00);
			byte[] sendDate_byte = RecordUtil.stringTobyteArray(this.sendDate, 16, 0xC8);

			// Size includes the two header ints. With widths 71, 11, 51, 51 and 16, it comes to 8
			// + 200 = 208.
			Size = 4 + 4 + key_byte.length + gubun_byte.length + recvId_byte.length + sendId_byte.length
					+ sendDate_byte.length;

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(key_byte);
			dos.write(gubun_byte);
			dos.write(recvId_byte);
			dos.write(sendId_byte);
			dos.write(sendDate_byte);
			dos.flush();
			isOk = true;
		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}
		return isOk;
	}

	public boolean rcvRecord(BaseRecord record) {
		boolean isOk = false;
		try {
			// Body offsets are running sums of the widths: gubun starts at 71, recvId at 71 + 11 =
			// 82, sendId at 133 and sendDate at 184. Only sendDate's length is stretched, by
			// RecordUtil.get4module(200).
			int sendDateSize = 16 + RecordUtil.get4module(200);

			this.Cmd = record.Cmd;
			this.Size = record.Size;

			this.key = new String(record.tailData, 0, 71, "UTF-8").trim();
			this.gubun = new String(record.tailData, 71, 11, "UTF-8").trim();
			this.recvId = new String(record.tailData, 82, 51, "UTF-8").trim();
			this.sendId = new String(record.tailData, 133, 51, "UTF-8").trim();
			this.sendDate = new String(record.tailData, 184, sendDateSize, "UTF-8").trim();
			isOk = true;
		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return isOk;
	}

}
