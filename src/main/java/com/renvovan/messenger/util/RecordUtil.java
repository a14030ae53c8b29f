/*
 * Builds and parses fixed-layout byte records: strings are written as UTF-8, NUL-padded to a field
 * length and followed by alignment bytes, and ints are packed into or read from four big-endian
 * bytes or byte-swapped. Every method is a standalone static helper with no shared state.
 */
package com.renvovan.messenger.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class RecordUtil {
	/**
	 * Returns how many bytes bring len up to the next multiple of 4, so 10 gives 2 and 12 gives 0.
	 */
	public static int get4module(int len)
	{
		int surplus = len % 4;
		
		if(surplus > 0)
		{
			surplus = 4 - surplus;
		}
		
		return surplus;
	}
	
	public static byte[] stringTobyteArray(String source, int length, int align) {
		source = CmmStringUtil.nullCheck(source,"");
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			outputStream.write(source.getBytes("UTF-8"));
			// Padding runs only when the encoded string is shorter than length; a longer string is
			// kept whole, not truncated.
			for(int i=outputStream.size(); i<length; i++) {
				outputStream.write(new byte[]{0}, 0, 1);
			}
			
			if(align > 0) {
				// The alignment pad depends on align, not on the bytes written, so align 10 adds 2
				// bytes after whatever size was reached.
				int surplus = RecordUtil.get4module(align);	
				for(int i=0; i<surplus; i++) {
					outputStream.write(new byte[]{0}, 0, 1);
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return outputStream.toByteArray();
	}

	public static byte[] stringTobyteArrayWithExtra(String source, byte[] extra, int length, int align) {
		source = CmmStringUtil.nullCheck(source,"");
		
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			outputStream.write(source.getBytes("UTF-8"));
			// extra follows the string directly and counts toward length before any NUL padding.
			outputStream.write(extra);
			for(int i=outputStream.size(); i<length; i++) {
				outputStream.write(new byte[]{0}, 0, 1);
			}
			
			if(align > 0) {
				int surplus = RecordUtil.get4module(align);	
				for(int i=0; i<surplus; i++) {
					outputStream.write(new byte[]{0}, 0, 1);
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return outputStream.toByteArray();
	}
	
	public static void fillZeroByteArray(byte[] sourceByte) {
		int idx;
		// Finds the first zero byte and zeroes everything from there on; with no zero byte idx
		// equals the length and nothing changes.
		for (idx = 0; idx < sourceByte.length && sourceByte[idx] != 0; ++idx) 
			;
		
		if ( idx >= 0) {
			Arrays.fill(sourceByte, idx, sourceByte.length, (byte) 0);
		}
	}
	
	public static int convertToInt(byte[] source, int start) {
        // Reads four bytes from start as big-endian; masking with 0xFF stops sign extension, so
        // bytes 00 00 01 FF give 511.
        return source[start + 3] & 0xFF | (source[start + 2] & 0xFF) << 8 | (source[start + 1] & 0xFF) << 16 | (source[start] & 0xFF) << 24;
    }
	
	public static int byteArrayToInt(byte[] b) 
	{
	    return  (b[0] & 0xFF) << 24 |
	            (b[1] & 0xFF) << 16 |
	            (b[2] & 0xFF) << 8 |
	             b[3] & 0xFF;
	}
	
	public static int convertIntEndian(int source)
	{
      int convertInt;
      // Reverses the byte order, so 0x11223344 becomes 0x44332211; the last term masks after
      // shifting so a negative source does not spread sign bits.
      convertInt = ((source&0x000000FF) << 24) + 
                     ((source&0x0000FF00) << 8) + 
                     ((source&0x00FF0000) >> 8) + 
                     ((source >> 24) & 0xFF);
      return convertInt;
    }
	
	public static byte[] intToByteArray(final int i) 
	{
	    byte[] result = new byte[4];

	    // Big-endian, matching byteArrayToInt, so byteArrayToInt(intToByteArray(x)) returns x.
	    result[0] = (byte) (i >> 24);
	    result[1] = (byte) (i >> 16);
	    result[2] = (byte) (i >> 8);
	    result[3] = (byte) i;

	    return result;
	}
	
}
