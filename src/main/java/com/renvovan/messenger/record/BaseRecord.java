/*
 * Frames messages as an 8-byte header of two ints, a command code and a total size that counts the
 * header itself, optionally followed by a payload. sndRecord encodes tailXml into tailData and
 * writes the header and then the payload. rcvRecord reads the header and, when Size exceeds 8,
 * reads the remaining Size - 8 bytes into tailData. The subclasses override one or both methods to
 * lay out their own fields, and DsDupUserRecord can parse a record whose header was read here.
 * Both methods return false after handing the exception message to Util.reconnectSocketServer.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.ULog;
import com.renvovan.messenger.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class BaseRecord {
    public static final String TAG = "BaseRecord";
    /**
     * Command code, sent and read as the first header int.
     */
    public int Cmd;
    /**
     * Total record length in bytes, header included, so a record with no payload has Size 8.
     */
    public int Size;
    /**
     * Raw bytes after the header, filled from tailXml on send or from the stream on receive.
     */
    public byte[] tailData = null;
    public String tailXml;

    /**
     * 发送记录头和尾部数据
     * @param dos
     */
    public boolean sndRecord(DataOutputStream dos) {
        int postion = 0;
        // Starts at 8 for the two header ints, so a 20-byte tail gives Size 28.
        Size = 8;

        if (tailXml != null) {
            // The char count of tailXml is passed as the length, but Size grows by the encoded
            // array's length.
            tailData = RecordUtil.stringTobyteArray(tailXml, tailXml.length(), postion);
            if (tailData != null) {
                Size += tailData.length;
            }
        }

        ULog.d(TAG, "SND CMD--->" + Cmd);
        ULog.d(TAG, "SND SIZE--->" + Size);

        boolean success = false;
        try {
            // Cmd is written before Size, and each goes through RecordUtil.convertIntEndian before
            // writeInt.
            dos.writeInt(RecordUtil.convertIntEndian(Cmd));
            dos.writeInt(RecordUtil.convertIntEndian(Size));
            if (tailData != null) {
                if (tailData.length > 0) {
                    dos.write(tailData);
                }
            }
            dos.flush();
            success = true;
        } catch (Exception e) {
            Util.reconnectSocketServer(TAG, e.getMessage());
        }
        return success;
    }

    /**
     * 从socket读入数据,放入到缓存中
     * @param dis
     */
    public boolean rcvRecord(DataInputStream dis) {
        boolean success = false;
        try {
            Cmd = RecordUtil.convertIntEndian(dis.readInt());
            Size = RecordUtil.convertIntEndian(dis.readInt());
            // Size includes the header, so only the excess over 8 is payload; a Size of 8 or less
            // leaves tailData as it was.
            if (Size > 8) {
                tailData = readBytes(dis, Size - 8);
            }
            success = true;
        } catch (Exception e) {
            Util.reconnectSocketServer(TAG, e.getMessage());
        }
        return success;
    }

    /**
     * Reads exactly length bytes in chunks of at most 8192 and grows the output as data arrives,
     * rather than allocating length bytes up front; zero or negative length yields an empty array,
     * and a stream that ends early throws EOFException.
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
