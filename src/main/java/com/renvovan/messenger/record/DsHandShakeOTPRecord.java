/*
 * Sends the OTP form of the handshake. After the header it writes the user id, public certificate
 * key, challenge and session, encoded with lengths 51, 513, 33 and 33. Last comes ipinfo, encoded
 * with its own length. Size sums the actual encoded lengths, and only sending is overridden here.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 代表OTP注册中的结构类
 */
public class DsHandShakeOTPRecord extends BaseRecord {
    public String userId;      //51byte
    public String pukCertKey;  //513byte
    public int serverSize;
    public String challenge;   //33byte
    public String session;
    public String ipinfo;


    @Override
    public boolean sndRecord(DataOutputStream dos) {
        byte[] usrIdBypte;
        byte[] pukCertKeyBypte;
        byte[] challengeBypte;
        byte[] sessionBypte;
        byte[] ipinfoybte;
        boolean success = false;
        try {
            usrIdBypte = RecordUtil.stringTobyteArray(userId, 51, 0);
            pukCertKeyBypte = RecordUtil.stringTobyteArray(pukCertKey, 513, 0);
            challengeBypte = RecordUtil.stringTobyteArray(challenge, 33, 0);
            // Session passes 630 as its position, where the fields above pass 0.
            sessionBypte = RecordUtil.stringTobyteArray(session, 33, 630);
            // ipinfo must be non-null, since its length() is taken; Size uses the encoded array's
            // length, not this char count.
            ipinfoybte = RecordUtil.stringTobyteArray(ipinfo, ipinfo.length(), 0);

            Size = 8 + usrIdBypte.length + pukCertKeyBypte.length + challengeBypte.length + sessionBypte.length + ipinfoybte.length;

            dos.writeInt(RecordUtil.convertIntEndian(Cmd));
            dos.writeInt(RecordUtil.convertIntEndian(Size));
            dos.write(usrIdBypte);
            dos.write(pukCertKeyBypte);
            dos.write(challengeBypte);
            dos.write(sessionBypte);
            dos.write(ipinfoybte);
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
