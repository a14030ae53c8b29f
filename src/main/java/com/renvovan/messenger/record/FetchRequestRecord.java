/*
 * Serializes a query request to the server as one fixed-layout packet: an 8-byte header of command
 * and total size, five fixed-width string blocks, then five ints, each int passed through
 * RecordUtil.convertIntEndian. Callers fill the public fields, may derive key with makeKey, then
 * call sndRecord, or sndRecordWithExtra when the where-data must carry raw bytes. Both send
 * methods recompute Size from the encoded block lengths before writing. On an IOException they
 * call Util.reconnectSocketServer and return false.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.DateUtil;
import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * 패킷 : Controller -> Server
 *
 * 파마리터 생성 및 쿼리 실행 요청
 * 서버에서 해당키값으로 조회 데이터를 관리
 */
public class FetchRequestRecord extends BaseRecord {
	public String userId;
	public String key;
	public String sqlName;
	public String sqlWhereData;
	public String sqlWhereKind;
	public int dbkind;
	public int rowCount;
	public int rowOrPage;
	public int dmlkind;
	public int sqlSize;

	@Override
	public boolean sndRecord(DataOutputStream dos) {

		boolean ok = false;
		byte[] pstrUserId;
		byte[] pstrKey;
		byte[] pstrSQLName;
		byte[] pstrSQLWhereData;
		byte[] pstrSQLWhereOfKind;

		try {

			pstrUserId = RecordUtil.stringTobyteArray(userId, 51, 0);
			pstrKey = RecordUtil.stringTobyteArray(key, 129, 0);
			pstrSQLName = RecordUtil.stringTobyteArray(sqlName, 101, 0);
			pstrSQLWhereData = RecordUtil.stringTobyteArray(sqlWhereData, 513, 0);
			pstrSQLWhereOfKind = RecordUtil.stringTobyteArray(sqlWhereKind, 51, 845);

			// Size counts the 8 header bytes, every encoded block and the five trailing ints (4 *
			// 5 = 20), so it must change whenever a field is added or removed.
			Size =  8 +
			   (pstrUserId.length + pstrKey.length + pstrSQLName.length + pstrSQLWhereData.length + pstrSQLWhereOfKind.length) +
			   (4 * 5);

			// The order of these writes is the wire layout; the receiver reads by position, so
			// reordering them breaks parsing on the other side.
			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(pstrUserId);
			dos.write(pstrKey);
			dos.write(pstrSQLName);
			dos.write(pstrSQLWhereData);
			dos.write(pstrSQLWhereOfKind);
			dos.writeInt(RecordUtil.convertIntEndian(dbkind));
			dos.writeInt(RecordUtil.convertIntEndian(rowCount));
			dos.writeInt(RecordUtil.convertIntEndian(rowOrPage));
			dos.writeInt(RecordUtil.convertIntEndian(dmlkind));
			dos.writeInt(RecordUtil.convertIntEndian(sqlSize));
			dos.flush();
			ok = true;

		} catch (SocketTimeoutException ex) {
			// SocketTimeoutException is a subclass of IOException and must stay caught first; both
			// paths reconnect instead of rethrowing, so callers see a failure only as the false
			// return.
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		} catch (IOException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}

	// extra는 String으로 converting되지 않는 byte array데이터.
	public boolean sndRecordWithExtra(DataOutputStream dos, byte[] extra) {

		boolean ok = false;
		byte[] pstrUserId;
		byte[] pstrKey;
		byte[] pstrSQLName;
		byte[] pstrSQLWhereData;
		byte[] pstrSQLWhereOfKind;

		try {

			pstrUserId = RecordUtil.stringTobyteArray(userId, 51, 0);
			pstrKey = RecordUtil.stringTobyteArray(key, 129, 0);
			pstrSQLName = RecordUtil.stringTobyteArray(sqlName, 101, 0);
			// Only the where-data block differs from sndRecord: the extra bytes are merged in by
			// the helper, so they are never round-tripped through a String.
			pstrSQLWhereData = RecordUtil.stringTobyteArrayWithExtra(sqlWhereData, extra, 513, 0);
			pstrSQLWhereOfKind = RecordUtil.stringTobyteArray(sqlWhereKind, 51, 845);

			Size =  8 +
					(pstrUserId.length + pstrKey.length + pstrSQLName.length + pstrSQLWhereData.length + pstrSQLWhereOfKind.length) +
					(4 * 5);

			dos.writeInt(RecordUtil.convertIntEndian(Cmd));
			dos.writeInt(RecordUtil.convertIntEndian(Size));
			dos.write(pstrUserId);
			dos.write(pstrKey);
			dos.write(pstrSQLName);
			dos.write(pstrSQLWhereData);
			dos.write(pstrSQLWhereOfKind);
			dos.writeInt(RecordUtil.convertIntEndian(dbkind));
			dos.writeInt(RecordUtil.convertIntEndian(rowCount));
			dos.writeInt(RecordUtil.convertIntEndian(rowOrPage));
			dos.writeInt(RecordUtil.convertIntEndian(dmlkind));
			dos.writeInt(RecordUtil.convertIntEndian(sqlSize));
			dos.flush();
			ok = true;

		} catch (SocketTimeoutException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		} catch (IOException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}

	/**
	 * Concatenates sqlName, the current GMT milliseconds and userId, so two calls in the same
	 * millisecond for the same query and user yield the same key; StringBuffer appends a null
	 * field as the text "null".
	 */
	public String makeKey() {
		return new StringBuffer().append(sqlName).append(DateUtil.getTimeMilisecondGmt()).append(userId).toString();
	}
}
