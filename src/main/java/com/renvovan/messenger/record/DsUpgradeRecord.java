/*
 * Exchanges upgrade information as length-prefixed text. Each frame is the header, a 4-byte length
 * stored in serverSize, then that many text bytes, so Size is 12 plus the text length. sndRecord
 * sends userId, deviceId, two empty fields and dsIpaddress joined by carriage returns.
 * sndUpgradeInfoRecord sends userId alone. rcvRecord reads the length and then that many bytes
 * into serverInfoXml.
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
 * 代表升级信息的结构类
 *
 */
public class DsUpgradeRecord extends BaseRecord {
    public String userId;
    public String deviceId;
    public String dsIpaddress;
    public int serverSize;
    public String serverInfoXml;

    @Override
    public boolean sndRecord(DataOutputStream dos) {
        byte[] verificationOTPByte;
        boolean success = false;
        try {
            // Five CR-separated fields, for example "u\rd\r\r\rip"; a null field becomes the text
            // "null" through string concatenation.
            String verificationOTP = userId + "\r" + deviceId + "\r" + "" + "\r" + "" + "\r" + dsIpaddress;
            // The char count is passed; Size and serverSize use the encoded array's length.
            verificationOTPByte = RecordUtil.stringTobyteArray(verificationOTP, verificationOTP.length(), 0);
            // A 20-byte text gives Size 32 and serverSize 20; any earlier serverSize is
            // overwritten.
            Size = 8 + 4 + verificationOTPByte.length;
            serverSize = verificationOTPByte.length;

            dos.writeInt(RecordUtil.convertIntEndian(Cmd));
            dos.writeInt(RecordUtil.convertIntEndian(Size));
            dos.writeInt(RecordUtil.convertIntEndian(serverSize));
            dos.write(verificationOTPByte);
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

            int lenServerOfinfo = dis.readInt();

            // Converted the same way as the header ints; this length, not Size, decides how much
            // text is read.
            serverSize = RecordUtil.convertIntEndian(lenServerOfinfo);

            // Zero or negative serverSize skips the text and leaves serverInfoXml as it was.
            if (serverSize > 0) {
                tailData = readBytes(dis, serverSize);
                RecordUtil.fillZeroByteArray(tailData);
                serverInfoXml = new String(tailData, "UTF-8").trim();
            }

            success = true;
        } catch (SocketTimeoutException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        } catch (IOException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        } catch (Exception e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        }
        return success;
    }

    /**
     * Same frame as sndRecord but the text is userId alone; userId must be non-null, since its
     * length() is taken.
     */
    public boolean sndUpgradeInfoRecord(DataOutputStream dos) {
        boolean success = false;
        try {
            byte[] userIdByte;
            userIdByte = RecordUtil.stringTobyteArray(userId, userId.length(), 0);
            Size = 8 + 4 + userIdByte.length;
            serverSize = userIdByte.length;

            dos.writeInt(RecordUtil.convertIntEndian(Cmd));
            dos.writeInt(RecordUtil.convertIntEndian(Size));
            dos.writeInt(RecordUtil.convertIntEndian(serverSize));
            dos.write(userIdByte);
            dos.flush();
            success = true;
        } catch (IOException e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        }
        return success;
    }

    /**
     * Chunked exact-length reader, as in BaseRecord; throws EOFException on early end.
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
