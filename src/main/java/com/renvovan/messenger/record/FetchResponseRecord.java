/*
 * Parses the server's reply to a fetch request from a stream: header, fixed userId and key blocks,
 * five ints, then an optional tail holding the result text, plain in rcvRecord and LZ4-compressed
 * in rcvRecordLz4. The tail is read only when Size exceeds the fixed part. It is decoded as UTF-8
 * unless encodeUTF has been cleared, in which case encodePartialUTF chooses between a helper
 * conversion and plain EUC-KR. The overloads taking encodePartialUTF store it on the instance, so
 * the setting persists into later calls on the same object, and hasData then tells callers whether
 * a real result arrived.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.CmmStringUtil;
import com.renvovan.messenger.util.RecordUtil;
import com.renvovan.messenger.util.Util;
import com.lz4lib.LZ4;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

/**
 * 패킷 : Server -> Controller
 *
 * 요청한 키값으로 서버에서 조회한 데이터를 보냄
 */
public class FetchResponseRecord extends BaseRecord {
	public String userId;
	public String key;
	public String resultData;
	public int dbkind;
	public int dmlkind;
	public int rowOrPage;
	public int returnRow;

	/**
	 * Defaults to UTF-8 decoding; the EUC-KR branches are reached only after a caller sets this to
	 * false.
	 */
	public boolean encodeUTF = true;
	public boolean encodePartialUTF = false;

	public boolean rcvRecord(DataInputStream dis, boolean encodePartialUTF) {
		this.encodePartialUTF = encodePartialUTF;
		return rcvRecord(dis);
	}

	@Override
	public boolean rcvRecord(DataInputStream dis) {
		boolean ok = false;

		try {

			byte[] pstrUserId = new byte[51];
			// 키 영역은 userId(51) + key(129) 기준으로 4바이트 정렬
			int pstrKeySize = 129 + RecordUtil.get4module(180);
			byte[] pstrKey = new byte[pstrKeySize];
			Cmd = RecordUtil.convertIntEndian(dis.readInt());
			Size = RecordUtil.convertIntEndian(dis.readInt());

			dis.readFully(pstrUserId, 0, 51);
			RecordUtil.fillZeroByteArray(pstrUserId);

			dis.readFully(pstrKey, 0, pstrKeySize);
			RecordUtil.fillZeroByteArray(pstrKey);

			userId = new String(pstrUserId, "UTF-8").trim();
			key = new String(pstrKey, "UTF-8").trim();

			dbkind = RecordUtil.convertIntEndian(dis.readInt());
			dmlkind = RecordUtil.convertIntEndian(dis.readInt());
			rowOrPage = RecordUtil.convertIntEndian(dis.readInt());
			returnRow = RecordUtil.convertIntEndian(dis.readInt());
			// The fifth int is read only to keep the stream position right; rcvRecordLz4 reads the
			// same slot as the uncompressed length.
			RecordUtil.convertIntEndian(dis.readInt());

			// Tail length is Size minus the header, both string blocks and five ints; when nothing
			// follows, the guard skips the read and resultData keeps whatever an earlier call left
			// in it.
			int TailSize = Size -  ( 8 + (pstrUserId.length + pstrKey.length) + (4 * 5));

			if(Size > 8 + (pstrUserId.length + pstrKey.length) + (4 * 5)){
				tailData = readTail(dis, TailSize);

				if(encodeUTF){
					resultData = new String(tailData, "UTF-8").trim();
				}else{
					if(encodePartialUTF){
						resultData = CmmStringUtil.convertEuckrToUtf8(tailData);
					}else{
						resultData = new String(tailData, "euc-kr").trim();
					}
				}
			}

			ok = true;
		} catch (SocketTimeoutException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		} catch (IOException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}

	public boolean rcvRecordLz4(DataInputStream dis, boolean encodePartialUTF) {
		this.encodePartialUTF = encodePartialUTF;
		return rcvRecordLz4(dis);
	}

	public boolean rcvRecordLz4(DataInputStream dis) {
		boolean ok = false;

		try {

			byte[] pstrUserId = new byte[51];
			int pstrKeySize = 129 + RecordUtil.get4module(180);
			byte[] pstrKey = new byte[pstrKeySize];
			Cmd = RecordUtil.convertIntEndian(dis.readInt());
			Size = RecordUtil.convertIntEndian(dis.readInt());
			dis.readFully(pstrUserId, 0, 51);
			RecordUtil.fillZeroByteArray(pstrUserId);
			dis.readFully(pstrKey, 0, pstrKeySize);
			RecordUtil.fillZeroByteArray(pstrKey);

			userId = new String(pstrUserId, "UTF-8").trim();
			key = new String(pstrKey, "UTF-8").trim();
			dbkind = RecordUtil.convertIntEndian(dis.readInt());
			dmlkind = RecordUtil.convertIntEndian(dis.readInt());
			rowOrPage = RecordUtil.convertIntEndian(dis.readInt());
			returnRow = RecordUtil.convertIntEndian(dis.readInt());

			// 압축해제 사이즈
			int orginDataSize = RecordUtil.convertIntEndian(dis.readInt());
			int TailSize = Size -  ( 8 + (pstrUserId.length + pstrKey.length) + (4 * 5));

			if(Size > 8 + (pstrUserId.length + pstrKey.length) + (4 * 5)){
				// A negative declared size is raised as an IOException, so it takes the same
				// reconnect path as a stream error.
				if(orginDataSize < 0){
					throw new IOException("invalid original data size: " + orginDataSize);
				}
				tailData = readTail(dis, TailSize);
				ByteBuffer bb = ByteBuffer.allocateDirect(orginDataSize);
				byte[] origindata = bb.array();

				// Decompresses into a buffer of the declared uncompressed length, and the text is
				// decoded from that buffer, not from tailData.
				new LZ4().decompress(tailData, origindata, orginDataSize);

				if(encodeUTF){
					resultData = new String(origindata, "UTF-8").trim();
				}else{
					if(encodePartialUTF){
						resultData = CmmStringUtil.convertEuckrToUtf8(origindata);
					}else{
						resultData = new String(origindata, "euc-kr").trim();
					}
				}
			}

			ok = true;
		} catch (SocketTimeoutException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		} catch (IOException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}

	/**
	 * Reads exactly length bytes in chunks of at most 8192, looping because read may return fewer
	 * bytes than asked; an early end of stream raises EOFException. Capacity starts at min(length,
	 * 8192), so a large declared length grows the buffer only as data arrives, and a length of
	 * zero or less returns an empty array.
	 */
	private static byte[] readTail(DataInputStream dis, int length) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buf = new byte[8192];
		int remaining = length;
		while(remaining > 0){
			int n = dis.read(buf, 0, Math.min(buf.length, remaining));
			if(n < 0){
				throw new EOFException();
			}
			bos.write(buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	/**
	 * The literal "No data." counts as no result, alongside null and the empty string.
	 */
	public boolean hasData(){
		if(resultData == null || "".equals(resultData) || "No data.".equals(resultData)){
			return false;
		}else{
			return true;
		}
	}
}
