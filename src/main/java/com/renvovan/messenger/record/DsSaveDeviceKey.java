/*
 * Uploads a device key. sndRecord writes the header, then deviceType as an int, then the user id
 * (length 61) and the device key (length 513, position 578). rcvRecord reads only the 8-byte
 * header and consumes no body, so any body bytes stay in the stream for the next reader.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

public class DsSaveDeviceKey extends BaseRecord {
    public int deviceType;    //4byte
    public String userId;      //61byte
    public String deviceKey;   //513byte
    public int serverSize;     //serverInfo结构长度


    /**
     * 发送设备密钥
     * @param dos
     */
    @Override
    public boolean sndRecord(DataOutputStream dos) {
        byte[] userIdByte;
        byte[] deviceKeyByte;

        boolean success = false;
        try {
            userIdByte = RecordUtil.stringTobyteArray(this.userId, 61, 0);
            // 578 is passed as the device key's position, where the id passes 0.
            deviceKeyByte = RecordUtil.stringTobyteArray(this.deviceKey, 513, 578);

            // Header plus 4 for deviceType plus both arrays, so 61- and 513-byte arrays give 8 + 4
            // + 61 + 513 = 586.
            Size = 8 + 4 + userIdByte.length + deviceKeyByte.length;

            dos.writeInt(RecordUtil.convertIntEndian(Cmd));
            dos.writeInt(RecordUtil.convertIntEndian(Size));
            // deviceType comes straight after the header, ahead of the string fields.
            dos.writeInt(RecordUtil.convertIntEndian(this.deviceType));
            dos.write(userIdByte);
            dos.write(deviceKeyByte);
            dos.flush();
            success = true;
        } catch (SocketTimeoutException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        } catch (IOException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        }
        return success;
    }

    /**
     * 从socket读入记录头
     * @param dis
     */
    @Override
    public boolean rcvRecord(DataInputStream dis) {
        boolean success = false;
        try {
            Cmd = RecordUtil.convertIntEndian(dis.readInt());
            // Size is read but not used to skip a body.
            Size = RecordUtil.convertIntEndian(dis.readInt());

            success = true;
        } catch (SocketTimeoutException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        } catch (IOException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        }
        return success;
    }
}
