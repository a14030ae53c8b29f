/*
 * Exchanges a contact list as XML text. sndRecord writes the header and the user id (length 51,
 * position 51), then the buddyXml bytes when buddyXml is set. rcvRecord reads and drops an id
 * block of 51 plus RecordUtil.get4module(51) bytes, then decodes whatever Size says remains into
 * buddyXml. After a receive, tailData holds the raw XML bytes and userId is left unchanged.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 从服务器获取联系人的结构类
 */
public class DsContactsRecord extends BaseRecord {
    public String userId;      //51byte
    public String buddyXml;

    @Override
    public boolean sndRecord(DataOutputStream dos) {
        byte[] usrIdBypte;
        byte[] xmlBypte = null;
        boolean success = false;
        try {
            usrIdBypte = RecordUtil.stringTobyteArray(userId, 51, 51);
            if (buddyXml != null) {
                // The char count is passed, but Size takes the encoded array's length.
                xmlBypte = RecordUtil.stringTobyteArray(buddyXml, buddyXml.length(), 0);
                Size = 8 + usrIdBypte.length + xmlBypte.length;
            } else {
                // With no XML the body is only the id.
                Size = 8 + usrIdBypte.length;
            }

            dos.writeInt(RecordUtil.convertIntEndian(Cmd));
            dos.writeInt(RecordUtil.convertIntEndian(Size));
            dos.write(usrIdBypte);
            // Same null test as above, so the bytes written match the Size already sent.
            if (buddyXml != null) {
                dos.write(xmlBypte);
            }
            dos.flush();
            success = true;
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
            // The id block is 51 plus get4module(51) bytes wide, and the XML length is derived
            // from it.
            int usrNameSize = 51 + RecordUtil.get4module(51);
            byte[] src = new byte[usrNameSize];
            dis.readFully(src, 0, usrNameSize);

            // For an id block of B bytes, the XML length is Size - 8 - B; a Size no larger than 8
            // + B leaves buddyXml as it was.
            if (Size > 8 + usrNameSize) {
                tailData = readBytes(dis, Size - 8 - usrNameSize);
                RecordUtil.fillZeroByteArray(tailData);

                buddyXml = new String(tailData, "UTF-8").trim();
            }
            success = true;
        } catch (SocketTimeoutException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        } catch (IOException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        }
        return success;
    }

    /**
     * Same chunked exact-length reader as BaseRecord's private one, which this class cannot call.
     */
    private static byte[] readBytes(DataInputStream dis, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buf = new byte[8192];
        int remaining = length;
        while (remaining > 0) {
            int n = dis.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
