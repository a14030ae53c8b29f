/*
 * Sends and parses a packet that carries a room's owner id, address, port, attendee count, room
 * key and chat id. The caller fills the public fields before sndRecord, which writes the Cmd and
 * Size header, two fixed-width text buffers and four ints, then the room key and chat id bytes.
 * rcvRecord reads a body in the same order and uses the two sizes to split the tail.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SbChatServerRecord extends BaseRecord {

    public String chatOwnerId;
    public String chatIp;
    public int chatPort;
    public int attendCount;
    /**
     * UTF-8 byte lengths of roomKey and chatId, set by sndRecord and read by rcvRecord to split
     * the tail.
     */
    public int roomkeySize;
    public int chatIdSize;
    public String roomKey;
    public String chatId;

    @Override
    public boolean sndRecord(DataOutputStream out) {
        boolean isOk = false;

        try {

            int nick_offset = 0;

            byte nick[] = RecordUtil.stringTobyteArray(chatOwnerId, 51, nick_offset);
            byte chatip[] = RecordUtil.stringTobyteArray(chatIp, 51, 102);

            // Counted like the other records: 8 for the Cmd and Size ints, 4 for each int field,
            // plus the two text buffers; the tail length is added below.
            Size = nick.length+
                    8+
                    chatip.length+
                    4+
                    4+
                    4+
                    4;


            byte[] temp;

            // A null roomKey or chatId throws here, which leads to the reconnect path and a false
            // return.
            temp = roomKey.getBytes("UTF-8");
            byte[] destidbytes = chatId.getBytes("UTF-8");
            tailData = new byte[temp.length+ destidbytes.length];
            System.arraycopy(temp, 0, tailData, 0, temp.length);
            System.arraycopy(destidbytes, 0, tailData, (temp.length), destidbytes.length);

            roomkeySize = temp.length;
            chatIdSize = destidbytes.length;


            Size += tailData.length;



                // Nothing in this class assigns Cmd, so the packet carries whatever Cmd was set on
                // the record before sending.
                out.writeInt(RecordUtil.convertIntEndian(Cmd));
                out.writeInt(RecordUtil.convertIntEndian(Size));
                out.write(nick);
                out.write(chatip);
                out.writeInt(RecordUtil.convertIntEndian(chatPort));
                out.writeInt(RecordUtil.convertIntEndian(attendCount));
                out.writeInt(RecordUtil.convertIntEndian(roomkeySize));
                out.writeInt(RecordUtil.convertIntEndian(chatIdSize));

            out.write(tailData);




            out.flush();
            isOk = true;
        } catch (Exception e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        }


        return isOk;
    }

    public boolean rcvRecord(BaseRecord tmpRecord) {
        boolean isOk = false;
        // The owner id is read as a plain 51-byte field, while the address width comes from
        // RecordUtil.get4module; both must match what the peer writes.
        int chatIpSize 	= RecordUtil.get4module(102) + 51;

        try {


            Cmd = tmpRecord.Cmd;
            Size = tmpRecord.Size;
            int offset = 0;

            String cvs = "";

            cvs = new String(tmpRecord.tailData, offset, 51, "UTF-8");
            chatOwnerId = cvs.trim();

            offset += 51;

            cvs = new String(tmpRecord.tailData, offset, chatIpSize, "UTF-8");
            chatIp = cvs.trim();

            offset += chatIpSize;

            chatPort = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();

            offset +=  4;

            attendCount = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();

            offset +=  4;
            roomkeySize = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();

            offset +=  4;
            chatIdSize = ByteBuffer.wrap(tmpRecord.tailData, offset, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();

            offset +=  4;

            // Room key and chat id follow the four ints and are split using the sizes just read.
            cvs = new String(tmpRecord.tailData, offset, roomkeySize, "UTF-8");
            roomKey = cvs.trim();

            offset +=  roomkeySize;

            cvs = new String(tmpRecord.tailData, offset, chatIdSize, "UTF-8");
            chatId = cvs.trim();

            isOk = true;
        } catch (Exception e) {
            Util.reconnectSocketServer("BaseRecord", e.getMessage());
        }

        return isOk;
    }

}
