/*
 * Sends an alias packet made of a fixed userId block plus optional XML text, and rebuilds the same
 * fields from a BaseRecord whose header and tailData were read earlier.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;

public class NsAliasRecord extends BaseRecord {
	public String userId;

	@Override
	public boolean sndRecord(DataOutputStream dos) {

		boolean ok = false;

		byte[] pstrUserId;

		pstrUserId = RecordUtil.stringTobyteArray(userId, 51, 51);

		Size = 8 + pstrUserId.length;

		// A null tailXml sends only the userId block, and Size then excludes any tail.
		if(tailXml != null){
			tailData = RecordUtil.stringTobyteArray(tailXml, tailXml.length(), 0);
			if(tailData != null){
				Size += tailData.length;
			}
		}

		try {

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(pstrUserId);
			if(tailData != null && tailData.length > 0){
				dos.write(tailData);
			}
			dos.flush();
			ok = true;

		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}

	public boolean rcvRecord(BaseRecord base) {

		boolean ok = false;

		try {

			Cmd = base.Cmd;
			Size = base.Size;

			// userId is read at its 4-byte-aligned width, so the XML begins after the padding and
			// takes the bytes that Size leaves over. Only IOException is caught, so an
			// out-of-range slice of tailData reaches the caller.
			int pstrUserIdSize = 51 + RecordUtil.get4module(51);
			userId = new String(base.tailData, 0, pstrUserIdSize, "UTF-8").trim();
			int tailXmlOffset = 0 + pstrUserIdSize;
			int tailXmlLength = Size - (8 + pstrUserIdSize);
			if(tailXmlLength > 0){
				tailXml = new String(base.tailData, tailXmlOffset, tailXmlLength, "UTF-8").trim();
			}

			ok = true;
		} catch (IOException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}
}
