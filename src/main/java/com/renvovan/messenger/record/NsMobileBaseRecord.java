/*
 * Writes a short record after the usual 8-byte Cmd/Size header: a userId, connectType, and a
 * device id preceded by its length. Only sending is defined in this class.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class NsMobileBaseRecord extends BaseRecord {
    public String userId;
    public String deviceId;
    public int connectType;
    public int dataSize;

    @Override
    public boolean sndRecord(DataOutputStream dos) {
        boolean isOk = false;
        try {
            byte[] userId_byte = RecordUtil.stringTobyteArray(this.userId, 51, (byte) 0x33);

            // The base Size is 8 header bytes, 4 for connectType, 4 for dataSize and the 51-byte
            // userId slot, which totals 67. The device id length is then added, so a 16-byte id
            // gives 83.
            Size = 8 + 4 + 4 + userId_byte.length;

            // deviceId must be non-null, because its length() sizes the array and a
            // NullPointerException is not caught here.
            byte[] deviceId_byte = RecordUtil.stringTobyteArray(this.deviceId, this.deviceId.length(), (byte) 0x00);
            dataSize = deviceId_byte.length;
            Size += dataSize;

            dos.writeInt(RecordUtil.convertIntEndian(Cmd));
            dos.writeInt(RecordUtil.convertIntEndian(Size));
            // On the wire the order is userId, connectType, dataSize and then the device id bytes.
            // dataSize tells the reader how many of those bytes follow.
            dos.write(userId_byte);
            dos.writeInt(RecordUtil.convertIntEndian(connectType));
            dos.writeInt(RecordUtil.convertIntEndian(dataSize));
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
}
