/*
 * Exchanges a file-channel packet: an 8-byte header of command and size, an int gubun, then a
 * fixed-size tail block whose meaning depends on the method pair used. sndRecord and rcvRecord
 * carry a text field. The EncryptKey pair places a key string at offset 8 of the tail. The ForFile
 * pair carries raw bytes whose real length travels in the header's Size. Every method catches all
 * exceptions, reconnects through Util.reconnectSocketServer and returns false, so a bad argument
 * surfaces the same way as a lost connection.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class FsFileRecord extends BaseRecord {
	/**
	 * Written and read as an int right after the size; nothing here interprets its value.
	 */
	public int gubun;
	public String fileData;
	/**
	 * Set only by rcvRecordForFile; null until then.
	 */
	public byte[] fileByte = null;

	@Override
	public boolean sndRecord(DataOutputStream dos) {

		boolean ok = false;

		byte[] pstrFileData;

		try {

			pstrFileData = RecordUtil.stringTobyteArray(fileData, 4096, 4096);
			// Size is sent as 0 here whatever the length of fileData.
			Size = 0;

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.writeInt(RecordUtil.convertIntEndian(gubun));
			dos.write(pstrFileData);
			dos.flush();
			ok = true;

		} catch (SocketTimeoutException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}

	public boolean sndRecordEncryptKey(DataOutputStream dos, String encryptKey) {
		boolean ok = false;
		byte[] pstrTailData;
		byte[] pstrEncryptKey;
		try {

			pstrEncryptKey = RecordUtil.stringTobyteArray(encryptKey, 128, 0);
			// Size counts 8, the key block and 4, while the key bytes themselves are copied into
			// the tail starting at offset 8.
			Size = 8 + pstrEncryptKey.length + 4;
			pstrTailData = RecordUtil.stringTobyteArray("", 4096, 4096);
			System.arraycopy(pstrEncryptKey,0,pstrTailData,8,pstrEncryptKey.length);

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.writeInt(RecordUtil.convertIntEndian(gubun));
			dos.write(pstrTailData);
			dos.flush();
			ok = true;

		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}

	public boolean sndRecordForFile(DataOutputStream dos, byte[] file) {
		boolean ok = false;
		byte[] pstrTailData;
		try {

			// Size carries the real file length because the tail block is always sent at full
			// size; a file longer than that block makes arraycopy throw, which the catch turns
			// into a reconnect and a false return.
			Size = file.length;
			pstrTailData = RecordUtil.stringTobyteArray("", 4096, 4096);
			System.arraycopy(file,0,pstrTailData,0,file.length);

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.writeInt(RecordUtil.convertIntEndian(gubun));
			dos.write(pstrTailData);
			dos.flush();
			ok = true;

		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}

	@Override
	public boolean rcvRecord(DataInputStream dis) {

		boolean ok = false;

		try {

			Cmd = RecordUtil.convertIntEndian(dis.readInt());
			Size = RecordUtil.convertIntEndian(dis.readInt());
			gubun = RecordUtil.convertIntEndian(dis.readInt());

			int pstrFileDataSize = 4096 + RecordUtil.get4module(4096);
			byte[] pstrFileData = new byte[pstrFileDataSize];
			dis.readFully(pstrFileData, 0, pstrFileDataSize);
			RecordUtil.fillZeroByteArray(pstrFileData);
			fileData = new String(pstrFileData, "UTF-8").trim();

			ok = true;

		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}

	public boolean rcvRecordEncryptKey(DataInputStream dis) {

		boolean ok = false;

		try {

			Cmd = RecordUtil.convertIntEndian(dis.readInt());
			Size = RecordUtil.convertIntEndian(dis.readInt());
			gubun = RecordUtil.convertIntEndian(dis.readInt());

			byte[] pstrTailData = new byte[4096];
			dis.readFully(pstrTailData, 0, 4096);
			RecordUtil.fillZeroByteArray(pstrTailData);
			// tailXml holds the whole 4096-byte block as text, apart from the key extracted below.
			tailXml = new String(pstrTailData, "UTF-8").trim();

			// Here Size is taken as the key length starting at offset 8; the check keeps it inside
			// the 4096-byte block, so the largest accepted Size is 4088.
			if(Size > 0){
				if(Size > pstrTailData.length - 8){
					throw new IOException("invalid key size: " + Size);
				}
				byte[] pstrEncryptKey = new byte[Size];
				System.arraycopy(pstrTailData,8,pstrEncryptKey,0,Size);
				this.fileData = new String(pstrEncryptKey, "UTF-8").trim();
			}

			ok = true;

		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}

	public boolean rcvRecordForFile(DataInputStream dis) {

		boolean ok = false;

		try {

			Cmd = RecordUtil.convertIntEndian(dis.readInt());
			Size = RecordUtil.convertIntEndian(dis.readInt());
			gubun = RecordUtil.convertIntEndian(dis.readInt());

			tailData = new byte[4096];
			dis.readFully(tailData, 0, tailData.length);

			// A Size equal to the block length reuses tailData as is; otherwise 0 to 4096 selects
			// a prefix (Size 1000 copies the first 1000 bytes), and anything out of range raises
			// IOException.
			if(Size != tailData.length){
				if(Size < 0 || Size > tailData.length){
					throw new IOException("invalid file size: " + Size);
				}
				fileByte = new byte[Size];
				System.arraycopy(tailData,0,fileByte,0,fileByte.length);
			}else{
				fileByte = tailData;
			}

			ok = true;

		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}
}
