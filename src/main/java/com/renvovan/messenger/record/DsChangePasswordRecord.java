/*
 * Carries a password change. sndRecord writes the header, then the user id, the password and an
 * empty third field, encoded with lengths 51, 101 and 11 at position 0. rcvRecord reads a header
 * followed by fixed 51- and 101-byte fields. Only userId is decoded from the reply; the password
 * bytes are read just to keep the stream aligned.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 修改密码结构类
 */
public class DsChangePasswordRecord extends BaseRecord {
    public String userId;      //51byte
    public String userPass;    //101byte

    @Override
    public boolean sndRecord(DataOutputStream dos) {
        byte[] usrIdBypte;
        byte[] usrPassBypte;
        byte[] nickName;
        boolean success = false;
        try {
            usrIdBypte = RecordUtil.stringTobyteArray(userId, 51, 0);
            usrPassBypte = RecordUtil.stringTobyteArray(userPass, 101, 0);
            // An empty string fills the 11-byte third slot.
            nickName = RecordUtil.stringTobyteArray("", 11, 0);
            // Sums the actual encoded lengths, so arrays of 51, 101 and 11 bytes give 8 + 51 + 101
            // + 11 = 171.
            Size = 8 + usrIdBypte.length + usrPassBypte.length + nickName.length;

            dos.writeInt(RecordUtil.convertIntEndian(Cmd));
            dos.writeInt(RecordUtil.convertIntEndian(Size));
            dos.write(usrIdBypte);
            dos.write(usrPassBypte);
            dos.write(nickName);
            dos.flush();
            success = true;
        } catch (SocketTimeoutException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        } catch (IOException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        }
        return success;
    }

    @Override
    public boolean rcvRecord(DataInputStream dis) {
        boolean success = false;
        try {
            Cmd = RecordUtil.convertIntEndian(dis.readInt());
            Size = RecordUtil.convertIntEndian(dis.readInt());

            // Field widths must match the sender; readFully blocks until each buffer is full or
            // throws EOFException, and the fixed layout, not Size, decides how many bytes are
            // consumed.
            byte[] userIdByte = new byte[51];
            byte[] passByte = new byte[101];
            dis.readFully(userIdByte, 0, 51);
            RecordUtil.fillZeroByteArray(userIdByte);
            // Consumed to move past the password field, even though its contents are not kept.
            dis.readFully(passByte, 0, 101);
            RecordUtil.fillZeroByteArray(passByte);

            // String.trim strips every char at or below a space, which removes NUL padding as well
            // as whitespace.
            userId = new String(userIdByte, "UTF-8").trim();
            success = true;
        } catch (SocketTimeoutException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        } catch (IOException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        }

        return success;
    }
}
