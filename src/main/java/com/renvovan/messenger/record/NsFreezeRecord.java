/*
 * Parses a freeze notice from a BaseRecord's tailData at fixed offsets: two little-endian ints
 * (roomType, destId length), a 129-byte roomKey at 8, a 51-byte sendId at 137 and a variable
 * destId at 188.
 */
package com.renvovan.messenger.record;

import com.renvovan.messenger.util.Util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NsFreezeRecord extends BaseRecord {

	public int roomType;
	public String roomKey;
	public String sendId;
	public String destId;

	public boolean rcvRecord(BaseRecord base) {

		boolean ok = false;

		try {

			Cmd = base.Cmd;
			Size = base.Size;

			roomType = ByteBuffer.wrap(base.tailData,0,4).order(ByteOrder.LITTLE_ENDIAN).getInt();
			int destIdSize = ByteBuffer.wrap(base.tailData,4,4).order(ByteOrder.LITTLE_ENDIAN).getInt();

			roomKey = new String(base.tailData, 8 ,129, "UTF-8").trim();
			sendId = new String(base.tailData, 137 ,51, "UTF-8").trim();
			// An oversized destId length raises IOException and reconnects; a tailData too short
			// for the fixed fields throws an unchecked exception to the caller instead.
			if(destIdSize > 0){
				if(destIdSize > base.tailData.length - 188){
					throw new IOException("invalid destId size: " + destIdSize);
				}
				destId = new String(base.tailData, 188, destIdSize, "UTF-8").trim();
			}

			ok = true;
		} catch (IOException ex) {
			Util.reconnectSocketServer("BaseRecord", ex.getMessage());
		}

		return ok;
	}
}
