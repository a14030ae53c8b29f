/*
 * Exchanges a handshake without ip info. sndRecord writes the header, then user id, public
 * certificate key, challenge and session, encoded with lengths 51, 513, 33 and 33. rcvRecord reads
 * the same four fields back from fixed-width buffers. The session buffer is 33 plus
 * RecordUtil.get4module(630) bytes wide, using the 630 that sndRecord passes as the session's
 * position. Each received field goes through fillZeroByteArray and is then decoded as UTF-8 and
 * trimmed.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 代表OTP注册中的结构类
 */
public class DsHandShakeRecord extends BaseRecord {
    public String userId;      //51byte
    public String pukCertKey;  //513byte
    public int serverSize;
    public String challenge;   //33byte
    public String session;


    @Override
    public boolean sndRecord(DataOutputStream dos) {
        byte[] usrIdBypte;
        byte[] pukCertKeyBypte;
        byte[] challengeBypte;
        byte[] sessionBypte;
        boolean success = false;
        try {
            // Field order here must match the read order in rcvRecord.
            usrIdBypte = RecordUtil.stringTobyteArray(userId, 51, 0);
            pukCertKeyBypte = RecordUtil.stringTobyteArray(pukCertKey, 513, 0);
            challengeBypte = RecordUtil.stringTobyteArray(challenge, 33, 0);
            sessionBypte = RecordUtil.stringTobyteArray(session, 33, 630);

            // Header plus each encoded array, so 51-, 513-, 33- and 33-byte arrays give 638.
            Size = 8 + usrIdBypte.length + pukCertKeyBypte.length + challengeBypte.length + sessionBypte.length;

            dos.writeInt(RecordUtil.convertIntEndian(Cmd));
            dos.writeInt(RecordUtil.convertIntEndian(Size));
            dos.write(usrIdBypte);
            dos.write(pukCertKeyBypte);
            dos.write(challengeBypte);
            dos.write(sessionBypte);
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
            byte[] userIdByte = new byte[51];
            byte[] pukCertKeyByte = new byte[513];
            byte[] challengeByte = new byte[33];

            // The extra session width comes from get4module(630).
            int sessionTemp = RecordUtil.get4module(630);
            byte[] sessionByte = new byte[33 + sessionTemp];

            // Header first; Size is read but the fixed widths decide how much body is consumed.
            Cmd = RecordUtil.convertIntEndian(dis.readInt());
            Size = RecordUtil.convertIntEndian(dis.readInt());
            dis.readFully(userIdByte, 0, 51);
            RecordUtil.fillZeroByteArray(userIdByte);
            dis.readFully(pukCertKeyByte, 0, 513);
            RecordUtil.fillZeroByteArray(pukCertKeyByte);
            dis.readFully(challengeByte, 0, 33);
            RecordUtil.fillZeroByteArray(challengeByte);
            // readFully blocks until the buffer is full; an early stream end throws EOFException,
            // which the IOException catch handles.
            dis.readFully(sessionByte, 0, 33 + sessionTemp);
            RecordUtil.fillZeroByteArray(sessionByte);

            // trim drops NUL padding and whitespace from each fixed-width field.
            userId = new String(userIdByte, "UTF-8").trim();
            pukCertKey = new String(pukCertKeyByte, "UTF-8").trim();
            challenge = new String(challengeByte, "UTF-8").trim();
            session = new String(sessionByte, "UTF-8").trim();
            success = true;
        } catch (SocketTimeoutException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        } catch (IOException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        }
        return success;
    }
}
