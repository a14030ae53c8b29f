/*
 * Sends a client-user packet of a fixed userId block followed by XML text, and parses the same
 * pair back from a BaseRecord's tailData. Unlike NsAliasRecord, XML is required on send and is
 * read at offset 51 with no alignment padding.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataOutputStream;

public class NsClientUserRecord extends BaseRecord {
	public String userId;

	@Override
	public boolean sndRecord(DataOutputStream dos) {

		boolean ok = false;

		byte[] pstrUserId;

		pstrUserId = RecordUtil.stringTobyteArray(userId, 51, 51);

		Size = 8 + pstrUserId.length;

		// Runs outside the try, so tailXml must be non-null; a null reaches the caller as
		// NullPointerException rather than causing a reconnect.
		tailData = RecordUtil.stringTobyteArray(tailXml, tailXml.length(), 0);
		if(tailData != null){
			Size += tailData.length;
		}

		try {

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(pstrUserId);
			dos.write(tailData);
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

			userId = new String(base.tailData, 0, 51, "UTF-8").trim();
			// XML length is Size less the 8 header bytes and the 51-byte userId; zero or less
			// leaves tailXml unchanged.
			int tailXmlLength = Size - (8 + 51);
			if(tailXmlLength > 0){
				tailXml = new String(base.tailData, 51, tailXmlLength, "UTF-8").trim();
			}

			ok = true;
		} catch (Exception ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}
}
