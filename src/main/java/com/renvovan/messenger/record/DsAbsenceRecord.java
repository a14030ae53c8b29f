/*
 * Sends a record whose body is just the user id, encoded by RecordUtil.stringTobyteArray with 51
 * as both the length and the position argument; receiving falls back to BaseRecord.rcvRecord.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class DsAbsenceRecord extends BaseRecord {
    public String userId; //51byte

    @Override
    public boolean sndRecord(DataOutputStream dos) {
        boolean success = false;
        try {
            byte[] usrIdBypte = RecordUtil.stringTobyteArray(userId, 51, 51);
            // Size is the header plus the encoded id's real length, so a 51-byte array gives 59.
            Size = 8 + usrIdBypte.length;

            dos.writeInt(RecordUtil.convertIntEndian(Cmd));
            dos.writeInt(RecordUtil.convertIntEndian(Size));
            dos.write(usrIdBypte);
            dos.flush();
            success = true;
        } catch (SocketTimeoutException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        } catch (IOException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        }

        return success;
    }
}
