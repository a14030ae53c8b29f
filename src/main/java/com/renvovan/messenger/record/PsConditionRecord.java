/*
 * Sends a request record whose optional body is tailXml text. There are two forms: a plain one,
 * and one that prepends the current user id and first org class id after the header. Reading a
 * reply stores its body as raw bytes in tailData. Each send method sets Cmd and Size itself, so
 * callers only supply tailXml.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 6007 Condition Command 부서/그룹 List 요청
 *
 */
public class PsConditionRecord extends BaseRecord {

	@Override
	public boolean sndRecord(DataOutputStream dos) {
		boolean isOk = false;
		this.Cmd = RecordConstans.PS_GET_CONDICTION;
		// Size is the 8 header bytes plus the tailXml bytes. When tailXml is null, nothing follows
		// the header.
		this.Size = 4 + 4;

		if (this.tailXml != null) {
			this.tailData = RecordUtil.stringTobyteArray(this.tailXml, this.tailXml.length(), (byte) 0x00);
			if (tailData != null)
				this.Size += this.tailData.length;
		}

		try {
			dos.writeInt(RecordUtil.convertIntEndian(this.Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(this.Size));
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
	
	public boolean sndRecordForCesco(DataOutputStream dos) {
		boolean isOk = false;
		this.Cmd = RecordConstans.PS_GET_CONDICTION_CESCO;
		
		try {
			// Reads the current session from LoginUserVO. An empty org list throws before anything
			// is written, and the catch below then reconnects and returns false.
			String groupId = LoginUserVO.sharedInstance().getOrgList().get(0).getClassId();
			byte[] userId = RecordUtil.stringTobyteArray(LoginUserVO.sharedInstance().getBuddyVo().getUserId(), 51, (byte) 0x00);
			byte[] groupId_byte = RecordUtil.stringTobyteArray(groupId, 11, (byte) 0x3E);
			
			this.Size = 4 + 4;
			
			if (this.tailXml != null) {
				this.tailData = RecordUtil.stringTobyteArray(this.tailXml, this.tailXml.length(), (byte) 0x00);
				if (tailData != null)
					this.Size += this.tailData.length;
			}
			
			
			dos.writeInt(RecordUtil.convertIntEndian(this.Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(this.Size));
			
			//Tail Data
			dos.write(userId);
			dos.write(groupId_byte);
			
			if (tailData != null && tailData.length > 0) 
			{
				dos.write(tailData);
			}
			dos.flush();
			
			isOk = true;
		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}
		return isOk;
		
	}
	
	
	@Override
	public boolean rcvRecord(DataInputStream dis) {
		boolean isOk = false;
		try 
		{
			this.Cmd = RecordUtil.convertIntEndian(dis.readInt());
			this.Size = RecordUtil.convertIntEndian(dis.readInt());
			// A Size of 8 or less means there is no body. tailData then keeps whatever it held
			// before, and this method never sets tailXml.
			if (this.Size > 8) 
			{
				this.tailData = new byte[this.Size - 8];
				dis.readFully(this.tailData, 0, this.tailData.length);
			}
			isOk = true;
		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}
		return isOk;
	}

}
