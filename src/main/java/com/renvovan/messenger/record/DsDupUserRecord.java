/*
 * Parses a duplicate-user notice: a user id block of 51 plus RecordUtil.get4module(51) bytes,
 * followed by optional text that runs up to Size. There are two entry points. One reads the header
 * and body from the stream. The other takes a BaseRecord whose header and tailData
 * BaseRecord.rcvRecord already read, and slices the id and text out of that tailData. Sending is
 * left to BaseRecord.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 代表重复用户的结构类
 *
 */
public class DsDupUserRecord extends BaseRecord {
    /**
     * Package-private, unlike the other records' public id fields.
     */
    String userId;      //51byte

    @Override
    public boolean rcvRecord(DataInputStream dis) {
        boolean success = false;
        try {
            Cmd = RecordUtil.convertIntEndian(dis.readInt());
            Size = RecordUtil.convertIntEndian(dis.readInt());
            int usrNameSize = 51 + RecordUtil.get4module(51);
            byte[] userByte = new byte[usrNameSize];
            // Offset, counted from the start of the record including the header, where the
            // trailing text begins.
            int curPostion = 8 + usrNameSize;
            dis.readFully(userByte, 0, userByte.length);
            userId = new String(userByte, 0, usrNameSize, "UTF-8").trim();

            // Bytes past curPostion up to Size are the text; otherwise tailXml keeps its earlier
            // value.
            if (Size > curPostion) {
                tailData = readBytes(dis, Size - curPostion);
                tailXml = new String(tailData, "UTF-8").trim();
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
     * tailData here holds the body without the header, so record offsets are shifted down by 8;
     * tailData must be non-null and at least as long as the id block.
     */
    public boolean rcvRecord(BaseRecord baseRecord) {
        boolean success = false;
        try {
            Cmd = baseRecord.Cmd;
            Size = baseRecord.Size;
            int usrNameSize = 51 + RecordUtil.get4module(51);
            userId = new String(baseRecord.tailData, 0, usrNameSize, "UTF-8").trim();

            int curPostion = 8 + 0 + usrNameSize;
            int remainSize = Size - curPostion;
            if (remainSize > 0) {
                // curPostion - 8 equals usrNameSize, the text's index in tailData, and remainSize
                // is Size - 8 - usrNameSize, the rest of the body BaseRecord read.
                tailXml = new String(baseRecord.tailData, curPostion - 8, remainSize, "UTF-8").trim();
            }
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
