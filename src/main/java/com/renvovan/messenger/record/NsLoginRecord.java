/*
 * Writes and decodes a connection-state record made of two ints (state, connectType), seven
 * fixed-width text fields and a trailing device id. sndRecord writes the 8-byte Cmd/Size header
 * followed by the body. rcvRecord(DataInputStream) reads the header and body straight from a
 * stream. rcvRecord(BaseRecord) decodes a record whose header was already read and whose body sits
 * in tailData. The widths 51, 21, 11, 11, 11, 51 and 15 must agree between writer and readers,
 * because the decoding offsets are their running sums.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NsLoginRecord extends BaseRecord {
	public String userId;
	public String groupCode;
	public String orgGroupCode1;
	public String orgGroupCode2;
	public String orgGroupCode3;
	public String connectIp;
	public String connectTime;
	
	public int state;
	public int connectType;

	public String deviceId;
	
	@Override
	public boolean sndRecord(DataOutputStream dos) {
		boolean isOk = false;
		try {
			// Each text field becomes a byte array of the given width. deviceId alone is sized by
			// its own character count, so it is the only variable-length part and must come last.
			// A null deviceId throws NullPointerException here, and neither catch clause handles
			// it.
			byte[] userId_byte = RecordUtil.stringTobyteArray(this.userId, 51, (byte) 0x00);
			byte[] groupCode_byte = RecordUtil.stringTobyteArray(this.groupCode, 21, (byte) 0x00);
			byte[] orgGroupCode1_byte = RecordUtil.stringTobyteArray(this.orgGroupCode1, 11, (byte) 0x00);
			byte[] orgGroupCode2_byte = RecordUtil.stringTobyteArray(this.orgGroupCode2, 11, (byte) 0x00);
			byte[] orgGroupCode3_byte = RecordUtil.stringTobyteArray(this.orgGroupCode3, 11, (byte) 0x00);
			byte[] connectIp_byte = RecordUtil.stringTobyteArray(this.connectIp, 51, (byte) 0x00);
			byte[] connectTime_byte = RecordUtil.stringTobyteArray(this.connectTime, 15, 0xAB);
			byte[] deviceId_byte = RecordUtil.stringTobyteArray(this.deviceId, this.deviceId.length(), (byte) 0x00);

			// Size covers the whole record: 8 for the Cmd and Size ints, then 4 each for state and
			// connectType, then the fields. If every field array has its stated width, that is 16
			// + 171 = 187 plus the device id bytes. This is the same 187 that
			// rcvRecord(BaseRecord) subtracts.
			Size = 8 + 4 + 4 
					+ userId_byte.length 
					+ groupCode_byte.length 
					+ orgGroupCode1_byte.length
					+ orgGroupCode2_byte.length
					+ orgGroupCode3_byte.length
					+ connectIp_byte.length
					+ connectTime_byte.length
					+ deviceId_byte.length;

			// The readers in this class decode body ints as little-endian, so these
			// convertIntEndian writes must stay paired with them.
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.writeInt(RecordUtil.convertIntEndian(state));
			dos.writeInt(RecordUtil.convertIntEndian(connectType));
			dos.write(userId_byte);
			dos.write(groupCode_byte);
			dos.write(orgGroupCode1_byte);
			dos.write(orgGroupCode2_byte);
			dos.write(orgGroupCode3_byte);
			dos.write(connectIp_byte);
			dos.write(connectTime_byte);
			dos.write(deviceId_byte);
			dos.flush();
			isOk = true;
		} catch (SocketTimeoutException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		} catch (IOException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}
		return isOk;
	}

	/**
	 * tailData holds the body without the 8-byte header, so the offsets here are body offsets.
	 * Example: userId spans 8 to 58 after the two ints, groupCode starts at 8 + 51 = 59, and
	 * connectTime ends at 164 + 15 = 179. A tailData shorter than that raises an unchecked index
	 * exception, which is not caught here.
	 */
	public boolean rcvRecord(BaseRecord record) {
		boolean isOk = false;
		try {
			this.Cmd = record.Cmd;
			this.Size = record.Size;

			this.state = ByteBuffer.wrap(record.tailData, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			this.connectType = ByteBuffer.wrap(record.tailData, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			this.userId = new String(record.tailData, 8, 51, "UTF-8").trim();
			this.groupCode = new String(record.tailData, 59, 21, "UTF-8").trim();
			this.orgGroupCode1 = new String(record.tailData, 80, 11, "UTF-8").trim();
			this.orgGroupCode2 = new String(record.tailData, 91, 11, "UTF-8").trim();
			this.orgGroupCode3 = new String(record.tailData, 102, 11, "UTF-8").trim();
			this.connectIp = new String(record.tailData, 113, 51, "UTF-8").trim();
			this.connectTime = new String(record.tailData, 164, 15, "UTF-8").trim();

			// Size includes the 8 header bytes, so the device id length is Size - 8 - 179. For
			// example, with Size 195, 8 bytes are decoded from offset 179. When nothing remains,
			// deviceId keeps its previous value.
			int remainSize = this.Size - 187;
			if(remainSize > 0) {
				this.deviceId = new String(record.tailData, 179, remainSize, "UTF-8").trim();
			}
			isOk = true;
		} catch (IOException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}
		return isOk;

	}

	/**
	 * Reads a full record from the stream, header included. connectTime is the first 15 bytes of
	 * tailTemp_byte. The rest of that array, sized by RecordUtil.get4module(171), is consumed and
	 * dropped. deviceId is not touched on this path.
	 */
	@Override
	public boolean rcvRecord(DataInputStream dis) {
		boolean isOk = false;
		try {
			byte[] userId_byte = new byte[51];
			byte[] groupCode_byte = new byte[21];
			byte[] oGroupCode1_byte = new byte[11];
			byte[] oGroupCode2_byte = new byte[11];
			byte[] oGroupCode3_byte = new byte[11];
			byte[] connectIp_byte = new byte[51];
			byte[] tailTemp_byte = new byte[15+RecordUtil.get4module(171)];

			this.Cmd = RecordUtil.convertIntEndian(dis.readInt());
			this.Size = RecordUtil.convertIntEndian(dis.readInt());
			this.state = RecordUtil.convertIntEndian(dis.readInt());
			this.connectType = RecordUtil.convertIntEndian(dis.readInt());
			dis.readFully(userId_byte, 0, 51);
			RecordUtil.fillZeroByteArray(userId_byte);
			dis.readFully(groupCode_byte, 0, 21);
			RecordUtil.fillZeroByteArray(groupCode_byte);
			dis.readFully(oGroupCode1_byte, 0, 11);
			RecordUtil.fillZeroByteArray(oGroupCode1_byte);
			dis.readFully(oGroupCode2_byte, 0, 11);
			RecordUtil.fillZeroByteArray(oGroupCode2_byte);
			dis.readFully(oGroupCode3_byte, 0, 11);
			RecordUtil.fillZeroByteArray(oGroupCode3_byte);
			dis.readFully(connectIp_byte, 0, 51);
			RecordUtil.fillZeroByteArray(connectIp_byte);
			dis.readFully(tailTemp_byte, 0, tailTemp_byte.length);
			RecordUtil.fillZeroByteArray(tailTemp_byte);

			this.userId = new String(userId_byte, "UTF-8").trim();
			this.groupCode = new String(groupCode_byte, "UTF-8").trim();
			this.orgGroupCode1 = new String(oGroupCode1_byte, "UTF-8").trim();
			this.orgGroupCode2 = new String(oGroupCode2_byte, "UTF-8").trim();
			this.orgGroupCode3 = new String(oGroupCode3_byte, "UTF-8").trim();
			this.connectIp = new String(connectIp_byte, "UTF-8").trim();
			this.connectTime = new String(tailTemp_byte, 0, 15, "UTF-8").trim();
			isOk = true;
		} catch (IOException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}
		return isOk;
	}
}
