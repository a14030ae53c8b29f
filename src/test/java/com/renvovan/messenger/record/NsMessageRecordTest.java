package com.renvovan.messenger.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class NsMessageRecordTest {

    // A note (4011) as NotificationTask sends it reads back as NotificationTask receives it:
    // fixed fields, then the variable tail whose sizes count UTF-8 bytes.
    @Test
    public void noteWrittenBySndRecordReadsBackThroughBaseRecord() throws Exception {
        NsMessageRecord out = new NsMessageRecord();
        out.Cmd = 4011;
        out.encrypteKey = "NO";
        out.key = "K1";
        out.gubun = "CONFIRM";
        out.subject = "회의 안내";
        out.sendId = "lee";
        out.sendName = "이서연";
        out.sendDate = "20240131090000";
        out.resGubun = 3;
        out.msgBody = "내일 10시\r회의실 A";
        out.msgFile = "a.txt";
        out.destNames = "김민수,박지훈";
        out.destIds = "kim|park";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        assertTrue(out.sndRecord(new DataOutputStream(bytes)));

        BaseRecord base = new BaseRecord();
        assertTrue(base.rcvRecord(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()))));
        assertEquals(bytes.size(), base.Size);
        NsMessageRecord in = new NsMessageRecord();
        assertTrue(in.rcvRecord(base));
        assertEquals(4011, in.Cmd);
        assertEquals("K1", in.key);
        assertEquals("회의 안내", in.subject);
        assertEquals("이서연", in.sendName);
        assertEquals("20240131090000", in.sendDate);
        assertEquals(3, in.resGubun);
        assertEquals("내일 10시\r회의실 A", in.msgBody);
        assertEquals("a.txt", in.msgFile);
        assertEquals("김민수,박지훈", in.destNames);
        assertEquals("kim|park", in.destIds);
    }
}
