/*
 * Login record. sndRecord writes the header, then the user id (51), password (101) and connect IP
 * (51, position 203). Next come two ints, serverSize and ruleSize, and then the rule XML if it is
 * set. rcvRecord reads the same fixed layout, with the IP block widened by
 * RecordUtil.get4module(203). It then reads ruleSize bytes of XML, taking that length from
 * ruleSize rather than Size. Of the body fields, a receive updates userId, serverSize, ruleSize
 * and ruleXml.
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
 * 代表登录时的结构类
 *
 */
public class DsLoginRecord extends BaseRecord {
    public String userId;      //51byte
    public String userPass;    //101byte
    public String connectIp;   //51byte
    /**
     * Sent and received as an int after the string fields.
     */
    public int serverSize;     //serverInfo结构长度
    /**
     * Byte length of the rule XML that follows on receive; sndRecord writes it as the caller set
     * it and does not derive it from ruleXml.
     */
    public int ruleSize;	   //规则解析的XML总和
    public String ruleXml;

    @Override
    public boolean sndRecord(DataOutputStream dos) {
        byte[] usrIdBypte;
        byte[] usrPassBypte;
        byte[] connectIpBypte;
        byte[] ruleXmlBypte = null;
        boolean success = false;
        try {
            usrIdBypte = RecordUtil.stringTobyteArray(userId, 51, 0);
            usrPassBypte = RecordUtil.stringTobyteArray(userPass, 101, 0);
            // 203 is passed as the IP field's position, and rcvRecord sizes the IP block from
            // get4module(203).
            connectIpBypte = RecordUtil.stringTobyteArray(this.connectIp, 51, 203);

            // Header, three encoded fields and two 4-byte ints; with 51-, 101- and 51-byte arrays
            // and no XML, that is 8 + 51 + 101 + 51 + 4 + 4 = 219.
            Size = 8 + usrIdBypte.length + usrPassBypte.length  + connectIpBypte.length + 4 + 4;
            if (ruleXml != null) {
                ruleXmlBypte = RecordUtil.stringTobyteArray(ruleXml, ruleXml.length(), 0);
                Size += ruleXmlBypte.length;
            }

            dos.writeInt(RecordUtil.convertIntEndian(Cmd));
            dos.writeInt(RecordUtil.convertIntEndian(Size));

            dos.write(usrIdBypte);
            dos.write(usrPassBypte);
            dos.write(connectIpBypte);
            // The two counts are written in the order serverSize then ruleSize, each through
            // convertIntEndian, matching rcvRecord.
            dos.writeInt(RecordUtil.convertIntEndian(this.serverSize));
            dos.writeInt(RecordUtil.convertIntEndian(this.ruleSize));
            // Written only when it was encoded above, so the output matches the Size sent.
            if (ruleXmlBypte != null) {
                dos.write(ruleXmlBypte);
            }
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

            byte[] userIdByte = new byte[51];
            byte[] passByte = new byte[101];
            // The IP block is 51 plus get4module(203) bytes.
            int connectIpSize = 51 + RecordUtil.get4module(203);
            byte[] connectIpByte = new byte[connectIpSize];

            dis.readFully(userIdByte, 0, 51);
            RecordUtil.fillZeroByteArray(userIdByte);
            dis.readFully(passByte, 0, 101);
            RecordUtil.fillZeroByteArray(passByte);
            // The password and IP bytes are read only to advance the stream to the two ints.
            dis.readFully(connectIpByte, 0, connectIpSize);
            RecordUtil.fillZeroByteArray(connectIpByte);

            this.serverSize = RecordUtil.convertIntEndian(dis.readInt());
            this.ruleSize = RecordUtil.convertIntEndian(dis.readInt());

            userId = new String(userIdByte, "UTF-8").trim();
            // A ruleSize of zero or less skips the XML and leaves ruleXml as it was.
            if (this.ruleSize > 0) {
                tailData = readBytes(dis, this.ruleSize);
                RecordUtil.fillZeroByteArray(tailData);

                ruleXml = new String(tailData, "UTF-8").trim();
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
