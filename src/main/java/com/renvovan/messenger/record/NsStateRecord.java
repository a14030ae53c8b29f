/*
 * Sends a state record of three ints and two 51-byte ids, and receives a reply body as text.
 * Receiving assumes the caller already read the header into a BaseRecord and passes the same
 * stream, so only Size - 8 body bytes remain; the decoded text goes into tailXml.
 */
package com.renvovan.messenger.record;

import android.util.Log;

import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class NsStateRecord extends BaseRecord{
	public String userId;
	public String sendId;
	
	public int serverSeq;
	public int state;
	public int connectType;
	

	@Override
	public boolean sndRecord(DataOutputStream dos) {

		boolean isOk = false;
		try {
			byte[] userId_byte = RecordUtil.stringTobyteArray(this.userId, 51, (byte) 0x00);
			byte[] sendId_byte = RecordUtil.stringTobyteArray(this.sendId, 51, (byte) 0x66);

			// 20 covers five ints: Cmd, Size, serverSeq, state and connectType. With two 51-byte
			// ids the total is 122.
			Size = 20 + userId_byte.length + sendId_byte.length;

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.writeInt(RecordUtil.convertIntEndian(serverSeq));
			dos.writeInt(RecordUtil.convertIntEndian(state));
			dos.writeInt(RecordUtil.convertIntEndian(connectType));
			dos.write(userId_byte);
			dos.write(sendId_byte);
			dos.flush();
			isOk = true;
		} catch (SocketTimeoutException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		} catch (IOException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}
		return isOk;

	}

	public boolean rcvRecord(DataInputStream dis, BaseRecord baseRecord)  {
		boolean isOk = false;
		try 
		{
			this.Cmd = baseRecord.Cmd;
			this.Size = baseRecord.Size;
			// Size counts the 8 header bytes, so a smaller value cannot describe a body. The
			// IOException thrown here is handled below like a stream failure. A Size of exactly 8
			// reads no bytes.
			if (this.Size < 8) {
				throw new IOException("invalid record size: " + this.Size);
			}
			tailData = new byte[this.Size - 8];
			
			
			dis.readFully(tailData, 0, tailData.length);
			RecordUtil.fillZeroByteArray(tailData);
			this.tailXml = new String(tailData, "UTF-8").trim();
			
			isOk = true;
		} catch (SocketTimeoutException ex) {
			Log.e("BaseRecord", "receive socket error with message = " + ex.getMessage());
			PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_DISCONECTED));
		} catch (IOException ex) {
			ex.printStackTrace();
			Log.e("BaseRecord", "receive socket error with message = " + ex.getMessage());
			PresentationTask.sharedInstance().sendEvent(new PresentationTask.Event(PresentationTask.NOTIFICATION_DISCONECTED));
		}
		return isOk;
	}

}
