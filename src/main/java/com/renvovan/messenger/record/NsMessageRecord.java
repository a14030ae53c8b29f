/*
 * Builds, writes and decodes a message record: an encryption key, eight fixed-width text fields,
 * seven length ints and a variable-length tail of body, files, receiver names and receiver ids.
 * The constructors fill the fields from a MessageVO, optionally reached through a ChatVO, and
 * encrypt the body with a fresh OTP. sndRecord then lays out the tail and derives the length ints
 * from it. rcvRecord(BaseRecord) walks the same layout, using those ints to locate each tail
 * section.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.MessageVO;
import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.UCACryptlib;
import com.renvovan.messenger.util.Util;

import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 4011 Receive Message 수신 메시지 정보 Class
 * 4045 File Auth. 파일 저장 허가 Class
 * 
 */
public class NsMessageRecord extends BaseRecord {
	/**
	 * Holds the result of loginVo.getRuleEncrypt2MethodAndKey for this record's OTP. It is sent
	 * first, in a 129-byte slot.
	 */
	public String encrypteKey;
	public String key;
	public String gubun;
	public String subject;
	public String sendId;
	public String sendName;
	public String sendDate;
	public String resDate;
	/**
	 * The MessageVO constructor sets this to 3 for group messages and to 1 otherwise.
	 */
	public int resGubun;
	/**
	 * On receive, this many bytes are skipped between the length ints and the body. sndRecord
	 * writes its current value, which is 0 unless set.
	 */
	public int resSize;
	/**
	 * sndRecord recomputes these five sizes from the tail arrays on every call, so any values set
	 * beforehand are overwritten.
	 */
	public int msgSize;
	public int fileSize;
	public int destNameSize;
	public int allDestIdSize;
	public int destIdSize;
	public String msgBody = "";
	public String msgFile = "";
	public String destNames = "";
	public String allDestIds = "";
	public String destIds = "";

	/**
	 * One-time value from UCACryptlib.makeOTP. It feeds both the derivation of encrypteKey and the
	 * encryption of msgBody, so the two stay paired per record.
	 */
	public String otp = "";

	private MessageVO msgVo;

	private ChatVO chatVo;

	public NsMessageRecord() {
	}

	/**
	 * Prepares an outgoing message with Cmd NS_SEND_MSG, gubun CONFIRM and an empty resDate. msgVo
	 * must be non-null, since every field is read from it.
	 */
	public NsMessageRecord(MessageVO msgVo, LoginUserVO loginVo) {
		this.Cmd = RecordConstans.NS_SEND_MSG;
		this.otp = UCACryptlib.makeOTP();
		encrypteKey = loginVo.getRuleEncrypt2MethodAndKey(this.otp);
		this.key = msgVo.getKey();
		gubun = "CONFIRM";
		subject = msgVo.getSubject();
		sendId = msgVo.getSenderId();
		sendName = msgVo.getSenderName();
		sendDate = msgVo.getSendDate();
		resDate = "";
		resGubun = (msgVo.isGroupMessage()) ? 3 : 1;

		msgBody = UCACryptlib.ucaEncrypt(loginVo.getRuleEncrypt2Method(), msgVo.getContent(), this.otp);
		msgFile = msgVo.getFiles();
		destNames = msgVo.makeReceiveNames();
		destIds = msgVo.makeReceiveIds();
		this.msgVo = msgVo;
	}

	/**
	 * Reuses the MessageVO path through chatVo.getMsgVo(), then overrides Cmd to NS_FILE_INFO and
	 * gubun to FILE. The OTP and encrypted body from the delegated constructor are kept.
	 */
	public NsMessageRecord(ChatVO chatVo, LoginUserVO loginVo) {
		this(chatVo.getMsgVo(), loginVo);
		this.Cmd = RecordConstans.NS_FILE_INFO;
		gubun = "FILE";
		this.chatVo = chatVo;
	}

	@Override
	public boolean sndRecord(DataOutputStream dos) {
		boolean isOk = false;
		try {
			// The fixed widths 129, 71, 11, 201, 51, 101, 16 and 16 sum to 596. rcvRecord passes
			// that same number to RecordUtil.get4module when sizing resDate.
			byte[] encrypteKey_byte = RecordUtil.stringTobyteArray(this.encrypteKey, 129, (byte) 0x00);
			byte[] key_byte = RecordUtil.stringTobyteArray(this.key, 71, (byte) 0x00);
			byte[] gubun_byte = RecordUtil.stringTobyteArray(this.gubun, 11, (byte) 0x00);
			byte[] subject_byte = RecordUtil.stringTobyteArray(this.subject, 201, (byte) 0x00);
			byte[] sendId_byte = RecordUtil.stringTobyteArray(this.sendId, 51, (byte) 0x00);
			byte[] sendName_byte = RecordUtil.stringTobyteArray(this.sendName, 101, (byte) 0x00);
			byte[] sendDate_byte = RecordUtil.stringTobyteArray(this.sendDate, 16, (byte) 0);
			byte[] resDate_byte = RecordUtil.stringTobyteArray(this.resDate, 16, 0x254);

			// variable-length tail: body, files, receiver names, receiver ids (sent twice)
			byte[] msgBody_byte = RecordUtil.stringTobyteArray(this.msgBody, msgBody.length(), (byte) 0x00);
			byte[] msgFile_byte = RecordUtil.stringTobyteArray(this.msgFile, msgFile.length(), (byte) 0x00);
			byte[] destNames_byte = RecordUtil.stringTobyteArray(this.destNames, destNames.length(), (byte) 0x00);
			byte[] allDestIds_byte = RecordUtil.stringTobyteArray(this.destIds, destIds.length(), (byte) 0x00);
			byte[] destIds_byte = RecordUtil.stringTobyteArray(this.destIds, destIds.length(), (byte) 0x00);

			// The tail is the five arrays back to back. Example: a 10-byte body, no files, 6 bytes
			// of names and 4 bytes in each id array give offsets 0, 10, 10, 16 and 20 in a 24-byte
			// tailData.
			tailData = new byte[msgBody_byte.length + msgFile_byte.length + destNames_byte.length
				+ allDestIds_byte.length
				+ destIds_byte.length];

			System.arraycopy(msgBody_byte, 0, tailData, 0, msgBody_byte.length);
			System.arraycopy(msgFile_byte, 0, tailData, msgBody_byte.length, msgFile_byte.length);
			System.arraycopy(destNames_byte, 0, tailData, msgBody_byte.length + msgFile_byte.length,
				destNames_byte.length);
			System.arraycopy(allDestIds_byte, 0, tailData,
				msgBody_byte.length + msgFile_byte.length + destNames_byte.length, allDestIds_byte.length);
			System.arraycopy(destIds_byte, 0, tailData,
				msgBody_byte.length + msgFile_byte.length + destNames_byte.length + allDestIds_byte.length,
				destIds_byte.length);

			msgSize = msgBody_byte.length;
			fileSize = msgFile_byte.length;
			destNameSize = destNames_byte.length;
			allDestIdSize = allDestIds_byte.length;
			destIdSize = destIds_byte.length;

			// Size counts everything written: the fixed fields (596 bytes if each has its stated
			// width), 8 header bytes, seven 4-byte ints (28) and the tail. That makes 632 plus the
			// tail length.
			Size = encrypteKey_byte.length + 8 + key_byte.length + gubun_byte.length + subject_byte.length
				+ sendId_byte.length + sendName_byte.length + sendDate_byte.length + resDate_byte.length
				+ 4 + 4 + 4 + 4 + 4 + 4 + 4 + tailData.length;

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(encrypteKey_byte);
			dos.write(key_byte);
			dos.write(gubun_byte);
			dos.write(subject_byte);
			dos.write(sendId_byte);
			dos.write(sendName_byte);
			dos.write(sendDate_byte);
			if (resDate_byte.length > 0) {
				dos.write(resDate_byte);
			}
			dos.writeInt(RecordUtil.convertIntEndian(resGubun));
			dos.writeInt(RecordUtil.convertIntEndian(resSize));
			dos.writeInt(RecordUtil.convertIntEndian(msgSize));
			dos.writeInt(RecordUtil.convertIntEndian(fileSize));
			dos.writeInt(RecordUtil.convertIntEndian(destNameSize));
			dos.writeInt(RecordUtil.convertIntEndian(allDestIdSize));
			dos.writeInt(RecordUtil.convertIntEndian(destIdSize));
			if (tailData != null && tailData.length > 0) {
				dos.write(tailData);
			}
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
			// resDate starts at body offset 580 and spans 16 plus RecordUtil.get4module(596)
			// bytes. The seven ints follow it, so every later offset depends on this width.
			int resDateSize = 16 + RecordUtil.get4module(596);
			this.Cmd = record.Cmd;
			this.Size = record.Size;

			this.encrypteKey = new String(record.tailData, 0, 129, "UTF-8").trim();
			this.key = new String(record.tailData, 129, 71, "UTF-8").trim();
			this.gubun = new String(record.tailData, 200, 11, "UTF-8").trim();
			this.subject = new String(record.tailData, 211, 201, "UTF-8").trim();
			this.sendId = new String(record.tailData, 412, 51, "UTF-8").trim();
			this.sendName = new String(record.tailData, 463, 101, "UTF-8").trim();
			this.sendDate = new String(record.tailData, 564, 16, "UTF-8").trim();
			this.resDate = new String(record.tailData, 580, resDateSize, "UTF-8").trim();

			// From here idx advances past each read, and after the seven ints it also skips
			// resSize bytes. Example: with resSize 0 and msgSize 10, the body is read from idx to
			// idx + 10 and msgFile starts right after it.
			int idx = 580 + resDateSize;
			this.resGubun = ByteBuffer.wrap(record.tailData, idx, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			idx += 4;
			this.resSize = ByteBuffer.wrap(record.tailData, idx, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			idx += 4;
			this.msgSize = ByteBuffer.wrap(record.tailData, idx, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			idx += 4;
			this.fileSize = ByteBuffer.wrap(record.tailData, idx, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			idx += 4;
			this.destNameSize = ByteBuffer.wrap(record.tailData, idx, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			idx += 4;
			this.allDestIdSize = ByteBuffer.wrap(record.tailData, idx, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			idx += 4;
			this.destIdSize = ByteBuffer.wrap(record.tailData, idx, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			idx += 4 + resSize;
			this.msgBody = new String(record.tailData, idx, msgSize, "UTF-8").trim();
			idx += msgSize;
			this.msgFile = new String(record.tailData, idx, fileSize, "UTF-8").trim();
			idx += this.fileSize;
			this.destNames = new String(record.tailData, idx, destNameSize, "UTF-8").trim();
			idx += this.destNameSize;
			this.allDestIds = new String(record.tailData, idx, allDestIdSize, "UTF-8").trim();
			idx += this.allDestIdSize;
			this.destIds = new String(record.tailData, idx, destIdSize, "UTF-8").trim();

			isOk = true;
		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return isOk;

	}

	public MessageVO getMsgVo() {
		return msgVo;
	}

	public void setMsgVo(MessageVO msgVo) {
		this.msgVo = msgVo;
	}

	public ChatVO getChatVo() {
		return chatVo;
	}
}
