/*
 * Builds, sends and parses the chat-message packet exchanged with the chat server. Each
 * constructor fills the public fields from a ChatVO, plus login or server data, and then calls
 * init for the connection and font defaults they share. The four-argument constructor also chooses
 * the command and how chatData is built: OTP encryption, plain content, or content with a
 * thumbnail appended. sndRecord writes a Cmd and Size header, fixed-width text buffers and ints
 * passed through RecordUtil.convertIntEndian, then a variable tail of chat key, chat data and
 * destination id whose byte lengths come just before it. rcvRecord walks a received body in the
 * same field order, so the two layouts must change together.
 */
package com.renvovan.messenger.record;

import android.graphics.Bitmap;

import com.renvovan.messenger.data.ChatVO;
import com.renvovan.messenger.data.LoginUserVO;
import com.renvovan.messenger.data.Servers;
import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.UCACryptlib;
import com.renvovan.messenger.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SbChatRecord extends BaseRecord
{
    public String roomKey;
    public int roomType;
    public String lineKey;
    public int lineNumber;
    public int unReadCount;
    public String chatSendDate;
    public String chatIp;
    public int chatPort;
    public int fontSize;
    public int fontStyle;
    public int fontColor;
    public String fontName;
    public String sendId;
    public String sendName;
    /**
     * Holds either the literal "NO|", which goes with plain chatData, or the method-and-key string
     * that loginVo derives from the OTP used to encrypt chatData.
     */
    public String encrptyKey;
    public int chatCmd;
    /**
     * UTF-8 byte lengths of chatKey, chatData and destId, set by sndRecord and read back by
     * rcvRecord to split the tail; they count bytes, not characters, so the two-character string
     * "éé" gives 4.
     */
    public int chatKeySize;
    public int chatDataSize;
    public int destIdSize;
    public String chatKey;
    public String chatData;
    public String destId;
    /**
     * One-time value made only in the four-argument constructor, and only when chatData is
     * encrypted; it stays null otherwise.
     */
    public String otp;

    /**
     * Values for the sbChatKind argument of the four-argument constructor; they pick Cmd and how
     * chatData is built.
     */
    public static final int SBCHATRECORD_KIND_NOMAL = 0;
    public static final int SBCHATRECORD_KIND_ADD_USER = 1;
    public static final int SBCHATRECORD_KIND_DEL_USER = 2;
    public static final int SBCHATRECORD_KIND_FILESEND = 3;

    /**
     * The ChatVO this record was built from, stored by init and exposed through getChatVo and
     * setChatVo.
     */
    private  ChatVO chatVo = null;

    public  SbChatRecord()
    {

    }

    /**
     * Builds an unencrypted record with empty chatData; room, line number, chat key and
     * destination come from testVo, while send date and chatCmd come from chatVo and the sender is
     * the logged-in user.
     */
    public SbChatRecord(ChatVO testVo, ChatVO chatVo, LoginUserVO loginVo, Servers servers)
    {
        Cmd 		= RecordConstans.SB_CHAT_DATA;
        roomKey	= testVo.getChatMstVO().getChatRoomKey();
        roomType	= testVo.getChatMstVO().getChatRoomType();
        // The line key is a fresh value from the current GMT time in milliseconds, not one taken
        // from either VO.
        lineKey	= DateUtil.getTimeMilisecondGmt();
        lineNumber = testVo.getChatLineNumber();
        sendId	= loginVo.getUserId();
        sendName	= loginVo.getUserName();
        chatSendDate = chatVo.getChatGmtSendDate();
        encrptyKey  = "NO|";
        chatCmd	= chatVo.getChatCmd();
        chatKey	= testVo.getChatTempServerKey();
        chatData	= "";
        destId		= testVo.getChatSayId();

        init(chatVo, servers);
    }

    /**
     * Builds an unencrypted record for chatVo's own content, with the logged-in user as sender and
     * the room's server key as chatKey.
     */
    public SbChatRecord(ChatVO chatVo, LoginUserVO loginVo, Servers servers)
    {
        Cmd 		= RecordConstans.SB_CHAT_DATA;
        roomKey	= chatVo.getChatMstVO().getChatRoomKey();
        roomType	= chatVo.getChatMstVO().getChatRoomType();
        lineKey	= chatVo.getChatLineKey();
        lineNumber = chatVo.getChatLineNumber();
        sendId	= loginVo.getUserId();
        sendName	= loginVo.getUserName();
        chatSendDate = chatVo.getChatGmtSendDate();
        encrptyKey  = "NO|";
        chatCmd	= chatVo.getChatCmd();
        chatKey	= chatVo.getChatMstVO().getChatServerrKey();
        chatData	= chatVo.getChatContent();
        destId		= chatVo.getChatDestId();
        unReadCount = 0;

        init(chatVo, servers);
    }

    /**
     * Builds a record by kind: ADD_USER and DEL_USER use SB_CHAT_USER_CHANGE with plain content,
     * NOMAL encrypts the content with a fresh OTP, and FILESEND appends a thumbnail. A kind
     * outside these four leaves Cmd as it was. The sender here is chatVo's speaker, not loginVo.
     */
    public SbChatRecord(ChatVO chatVo, LoginUserVO loginVo, Servers servers, int sbChatKind)
    {
        if (	sbChatKind == SBCHATRECORD_KIND_FILESEND) {
            Cmd = RecordConstans.SB_CHAT_DATA;
        } else if(sbChatKind == SBCHATRECORD_KIND_NOMAL) {
            Cmd = RecordConstans.SB_CHAT_DATA;
        } else if((sbChatKind == SBCHATRECORD_KIND_ADD_USER) || (sbChatKind == SBCHATRECORD_KIND_DEL_USER)) {
                Cmd = RecordConstans.SB_CHAT_USER_CHANGE;
        }

        roomKey	= chatVo.getChatMstVO().getChatRoomKey();
        roomType	= chatVo.getChatMstVO().getChatRoomType();
        lineKey	= chatVo.getChatLineKey();
        lineNumber = chatVo.getChatLineNumber();
        sendId	= chatVo.getChatSayId();
        sendName	= chatVo.getChatSayName();
        chatSendDate = chatVo.getChatGmtSendDate();
        // The SIP voice and video command range is tested before the kind, so a record carrying
        // such a command is encrypted whatever sbChatKind was passed.
        if ((chatVo.getChatCmd() >= RecordConstans.CHAT_DATA_SIP_VOICE_ALERT) && (chatVo.getChatCmd() <= RecordConstans.CHAT_DATA_SIP_VIDEO_CANCEL)) {
            otp = UCACryptlib.makeOTP();
            // encrptyKey and chatData both come from the same makeOTP result and loginVo's
            // encryption method, so they must be built from one OTP.
            encrptyKey = loginVo.getRuleEncrypt2MethodAndKey(otp);
            chatData=UCACryptlib.ucaEncrypt(loginVo.getRuleEncrypt2Method(), chatVo.getChatContent(), otp);
        } else if (sbChatKind == SBCHATRECORD_KIND_NOMAL) {
            otp = UCACryptlib.makeOTP();
            encrptyKey = loginVo.getRuleEncrypt2MethodAndKey(otp);
            chatData=UCACryptlib.ucaEncrypt(loginVo.getRuleEncrypt2Method(), chatVo.getChatContent(), otp);
        } else if (sbChatKind == SBCHATRECORD_KIND_ADD_USER || sbChatKind == SBCHATRECORD_KIND_DEL_USER) {
            encrptyKey = "NO|";
            chatData=chatVo.getChatContent();
        } else if (sbChatKind == SBCHATRECORD_KIND_FILESEND) {
            encrptyKey = "NO|";
            // A live bitmap is JPEG-compressed at quality 100 and hex-encoded, and the content and
            // the hex text are joined by a carriage return.
            if(chatVo.getThumnailBmp() != null)
            {
                try
                {
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    chatVo.getThumnailBmp().compress(Bitmap.CompressFormat.JPEG, 100, bs);

                    byte[] bytesImage = bs.toByteArray();
                    String filestring = CmmStringUtil.byteArrayToHexString(bytesImage);
                    if(filestring != null)
                    {
                        chatData = chatVo.getChatContent()+ "\r" +filestring;
                        // The hex thumbnail is stored back on chatVo, so a later record built from
                        // it without a bitmap reuses it through the else branch.
                        chatVo.setThumbString(filestring);
                    }
                }
                catch(Exception e)
                {
                    // A failure is only printed; if it happened before chatData was assigned, the
                    // fallback below sends the bare content.
                    e.printStackTrace();
                }
            }
            else  {
                    if(chatVo.getThumbString() != null)
                    {
                        chatData = chatVo.getChatContent()+ "\r" +chatVo.getThumbString();
                    }
                  }

            // chatData still holds its null default when there is neither a bitmap nor a cached
            // thumbnail string.
            if (chatData == null) {
                chatData = chatVo.getChatContent();
            }
        }
        chatKey	= chatVo.getChatMstVO().getChatServerrKey();
        chatCmd	= chatVo.getChatCmd();
        destId		= chatVo.getChatDestId();
        // Only this constructor sets fontName; the other constructors leave it null.
        fontName	= chatVo.getChatFontName();

        // init resets unReadCount to 0, so the line's unread count has to be assigned after the
        // call.
        init(chatVo, servers);
        unReadCount = chatVo.getChatLineUnreadCount();
    }

    /**
     * Builds an unencrypted record whose sender is chatVo's speaker rather than a logged-in user.
     */
    public SbChatRecord(ChatVO chatVo, Servers servers)
    {
        Cmd 		= RecordConstans.SB_CHAT_DATA;
        roomKey	= chatVo.getChatMstVO().getChatRoomKey();
        roomType	= chatVo.getChatMstVO().getChatRoomType();
        lineKey	= chatVo.getChatLineKey();
        lineNumber = chatVo.getChatLineNumber();
        sendId	= chatVo.getChatSayId();
        sendName	= chatVo.getChatSayName();
        chatSendDate = chatVo.getChatGmtSendDate();
        encrptyKey  = "NO|";
        chatCmd	= chatVo.getChatCmd();
        chatKey	= chatVo.getChatMstVO().getChatServerrKey();
        chatData	= chatVo.getChatContent();
        destId	= chatVo.getChatDestId();
        unReadCount = 0;


        init(chatVo, servers);
    }

    /**
     * Common final step of every constructor: stores chatVo, sets the address to "MOBILE" and the
     * port to servers.sbPort, sets font size 9 with zero style and color, and zeroes unReadCount.
     */
    private  void init(ChatVO chatVo, Servers servers)
    {
        this.chatVo = chatVo;
        chatIp		= "MOBILE";
        chatPort	= servers.sbPort;
        fontSize	= 9;
        fontStyle	= 0;
        fontColor	= 0;
        unReadCount = 0;
    }

    public ChatVO getChatVo()
    {
        return this.chatVo;
    }

    public void setChatVo(ChatVO vo) {
        this.chatVo = vo;
    }

    @Override
    public boolean sndRecord(DataOutputStream out) {
        boolean isOk = false;

        // Text fields become byte buffers through RecordUtil.stringTobyteArray, and Size uses the
        // buffer lengths, not the string lengths.
        byte roomkey_buf[] = RecordUtil.stringTobyteArray(roomKey, 129, 129);
        byte linekey_buf[] = RecordUtil.stringTobyteArray(lineKey, 129, 129);
        byte chatsenddate_buf[] = RecordUtil.stringTobyteArray(chatSendDate, 21, 0);
        byte chatip_buf[] = RecordUtil.stringTobyteArray(chatIp, 51, 0);
        byte fontname_buf[] = RecordUtil.stringTobyteArray(fontName, 101, 101);
        byte sendid_buf[] = RecordUtil.stringTobyteArray(sendId, 51, 0);
        byte sendname_buf[] = RecordUtil.stringTobyteArray(sendName, 101, 0);
        byte encryptkey_buf[] = RecordUtil.stringTobyteArray(encrptyKey, 129, 281);

        // Size counts every byte written: the 8 matches the Cmd and Size ints, each 4 is one int
        // field in write order, and the buffers add their lengths. The tail length is added once
        // the tail is built.
        Size = roomkey_buf.length+
                8+
                4+
                linekey_buf.length+
                4+
                4+
                chatsenddate_buf.length+
                chatip_buf.length+
                4+
                4+
                4+
                4+
                fontname_buf.length+
                sendid_buf.length+
                sendname_buf.length+
                encryptkey_buf.length+
                4+
                4+
                4+
                4;


        try {
            // A null chatKey, chatData or destId throws here inside the try, so nothing is written
            // and false is returned.
            byte[] keybytes = chatKey.getBytes("UTF-8");
            byte[] databytes = chatData.getBytes("UTF-8");
            byte[] destidbytes = destId.getBytes("UTF-8");

            // The tail is chatKey bytes, then chatData, then destId, with no separators, and the
            // three sizes let the reader split it. Parts of 10, 5 and 3 bytes put chatData at
            // offset 10 and destId at offset 15 of an 18-byte tail.
            tailData = new byte[keybytes.length+ databytes.length + destidbytes.length];
            System.arraycopy(keybytes, 0, tailData, 0, keybytes.length);
            System.arraycopy(databytes, 0, tailData, keybytes.length, databytes.length);
            System.arraycopy(destidbytes, 0, tailData, (keybytes.length+databytes.length), destidbytes.length);
            chatKeySize = keybytes.length;
            chatDataSize = databytes.length;
            destIdSize = destidbytes.length;

            if(tailData!=null)Size += tailData.length;

            // This write order defines the wire layout and must stay in step with the offsets
            // rcvRecord walks.
            out.writeInt(RecordUtil.convertIntEndian(Cmd));
            out.writeInt(RecordUtil.convertIntEndian(Size));
            out.write(roomkey_buf);
            out.writeInt(RecordUtil.convertIntEndian(roomType));
            out.write(linekey_buf);
            out.writeInt(RecordUtil.convertIntEndian(lineNumber));
            out.writeInt(RecordUtil.convertIntEndian(unReadCount));
            out.write(chatsenddate_buf);
            out.write(chatip_buf);
            out.writeInt(RecordUtil.convertIntEndian(chatPort));
            out.writeInt(RecordUtil.convertIntEndian(fontSize));
            out.writeInt(RecordUtil.convertIntEndian(fontStyle));
            out.writeInt(RecordUtil.convertIntEndian(fontColor));
            out.write(fontname_buf);
            out.write(sendid_buf);
            out.write(sendname_buf);
            out.write(encryptkey_buf);
            out.writeInt(RecordUtil.convertIntEndian(chatCmd));
            out.writeInt(RecordUtil.convertIntEndian(chatKeySize));
            out.writeInt(RecordUtil.convertIntEndian(chatDataSize));
            out.writeInt(RecordUtil.convertIntEndian(destIdSize));

            if(tailData!=null&&tailData.length>0)
            {
                out.write(tailData);
            }

            out.flush();

            isOk=true;

        } catch (Exception e) {
            // Any exception, including an I/O error on out, leads to a reconnect request; some
            // bytes may already have been written by then.
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        }

        return isOk;
    }

    /**
     * Fills this record from a received one whose tailData holds the body that follows Cmd and
     * Size. Each fixed field moves offset forward by its width, and text is trimmed of padding.
     * Returns false after a reconnect request when tailData is too short or can't be read.
     */
    public boolean rcvRecord(BaseRecord tmpRecord) {

        boolean isOk = false;

        // Padded widths are RecordUtil.get4module of a base width plus a base width. They must
        // equal the widths the peer actually writes, or every later offset shifts.
        int roomKeySize 	= RecordUtil.get4module(129) + 129;
        int lineKeySize 	= RecordUtil.get4module(129) + 129;
        int fontNameSize 	= RecordUtil.get4module(101) + 101;
        int encrptKeySize 	= RecordUtil.get4module(281) + 129;

        try {

            // Cmd and Size are copied from the header that was already read, not parsed from
            // tailData.
            Cmd = tmpRecord.Cmd;
            Size = tmpRecord.Size;

            int offset = 0;

            String cvs = "";
            // roomKey
            cvs = new String(tmpRecord.tailData, offset, roomKeySize, "UTF-8");
            roomKey = cvs.trim();
            offset += roomKeySize;

            // Every int in the body is decoded as four little-endian bytes.
            roomType = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            offset +=  4;

            // lineKey
            cvs = new String(tmpRecord.tailData, offset, lineKeySize, "UTF-8");
            lineKey = cvs.trim();
            offset += lineKeySize;

            //LineNumber
            lineNumber = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            offset +=  4;

            //unReadCount
            unReadCount = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            offset +=  4;

            chatSendDate = new String(tmpRecord.tailData, offset, 21, "UTF-8").trim();
            // An empty send date is replaced with the current GMT time, so the record still
            // carries a date.
            if(chatSendDate.length() == 0)
            {
                chatSendDate = DateUtil.getTimeGmt();
            }

            offset += 21;

            chatIp = new String(tmpRecord.tailData, offset, 51, "UTF-8").trim();
            offset += 51;


            chatPort = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            offset +=  4;

            fontSize = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            offset +=  4;

            fontStyle = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            offset +=  4;

            fontColor = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            offset +=  4;

            cvs = new String(tmpRecord.tailData, offset, fontNameSize, "UTF-8");
            fontName = cvs.trim();
            offset += fontNameSize;

            // sendId
            cvs = new String(tmpRecord.tailData, offset, 51, "UTF-8");
            sendId = cvs.trim();
            offset += 51;


            // sendName
            cvs = new String(tmpRecord.tailData, offset, 101, "UTF-8");
            sendName = cvs.trim();
            offset += 101;

            //encrptyKey
            cvs = new String(tmpRecord.tailData, offset, encrptKeySize, "UTF-8");
            encrptyKey = cvs.trim();
            offset += encrptKeySize;

            //chatCmd
            chatCmd = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            offset +=  4;

            //chatKeySize
            chatKeySize = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            offset +=  4;

            //chatDataSize
            chatDataSize = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            offset +=  4;

            //destIdSize
            destIdSize = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            offset +=  4;

            //chatKey
            cvs = new String(tmpRecord.tailData, offset, chatKeySize, "UTF-8");
            chatKey = cvs.trim();
            // Offsets in the tail move by byte counts, which matches sndRecord recording UTF-8
            // byte lengths rather than character counts.
            offset += chatKeySize;


            //chatData
            cvs = new String(tmpRecord.tailData, offset, chatDataSize, "UTF-8");
            chatData = cvs.trim();
            offset += chatDataSize;

            //destId
            cvs = new String(tmpRecord.tailData, offset, destIdSize, "UTF-8");
            // destId is the last field, so offset is not moved further.
            destId = cvs.trim();
            isOk = true;

        } catch (Exception e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        }

        return isOk;

    }
}
