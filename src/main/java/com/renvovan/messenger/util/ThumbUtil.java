/*
 * Returns a chat thumbnail bitmap, first from a cache file in the default temp directory named
 * room key plus line key plus ".thumb", and otherwise by decoding a hex string of the image and
 * then writing that cache file. The file holds three big-endian ints from
 * RecordUtil.intToByteArray, the bitmap's width, height and pixel byte count, followed by the raw
 * pixel bytes. Read and write paths share this layout, so both must change together.
 */
package com.renvovan.messenger.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.renvovan.messenger.data.ChatVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class ThumbUtil
{
	public static Bitmap getThumbImage(ChatVO chatVO)
	{
		return getThumbImage(chatVO.getChatTempRoomKey(), chatVO.getChatLineKey(), chatVO.getThumbString());
	}
	
	public static Bitmap getThumbImage(String tempRoomKey,String lineKey,String byteString)
	{
		String fileName = tempRoomKey  + lineKey + ".thumb"; 
		Bitmap bm = null;
		
		//		파일명 = 방번호+라인번호+.thumb 
		//		내용 : 가로(int), 세로(int), 데이터 크기(int), 픽셀 데이터(byte[]) 순서로 쓴다.
		try
		{	
			// Any failure here, including a missing file, falls to the catch, which is the path
			// that rebuilds the cache.
			File f = new File(CmmAndUtil.getDefaultTempDir() + fileName);
			
			FileInputStream fileStream = new FileInputStream(f);
			try {
			
			final int readMaxLen = 1024;
			byte[] buffer = new byte[4];
			fileStream.read(buffer, 0, buffer.length);

			int 가로 = RecordUtil.byteArrayToInt(buffer);
			fileStream.read(buffer, 0, buffer.length);				
			int 세로 = RecordUtil.byteArrayToInt(buffer);
			fileStream.read(buffer, 0, buffer.length);
			int bufferTotalSize = RecordUtil.byteArrayToInt(buffer);
				
			Log.i("test","## read thumb : " + fileName + " : " + 가로 + ", " + 세로 + ", " + bufferTotalSize);
			
			ByteBuffer buff = ByteBuffer.allocate(bufferTotalSize);
			byte[] byteBuff = buff.array();
			
			int bytesRead = 0;
			int totalSize = bufferTotalSize;
			
			// Reads in 1024-byte chunks and then the remainder, so 5000 bytes take four chunks and
			// a final 904.
			while(totalSize >= readMaxLen) {
				fileStream.read(byteBuff, bytesRead, readMaxLen);				
				bytesRead += readMaxLen;
				totalSize -= readMaxLen;
			}
			if(totalSize > 0) {
				fileStream.read(byteBuff, bytesRead, totalSize);				
			}
			
			fileStream.close();
				
			
			bm = Bitmap.createBitmap(가로, 세로,Bitmap.Config.ARGB_8888);
			// copyPixelsFromBuffer needs at least width*height*4 bytes for ARGB_8888; a shorter
			// stored buffer throws, and the thumbnail is rebuilt from byteString.
			bm.copyPixelsFromBuffer(buff);
			} finally {
				fileStream.close();
			}
				
		}
		catch (Exception e)
		{
			Log.i("Thumb", "no thumb cache file");
			
			// Without a hex string nothing is rebuilt and bm stays as the try left it.
			if (byteString != null)
			{	
				try
				{
					byte[] bytearray = CmmStringUtil.hexStringToByteArray(byteString);
					bm = BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length);
					// A hex string that does not decode to an image returns null without writing a
					// cache file.
					if (bm == null) return null;
					
					File f = new File(CmmAndUtil.getDefaultTempDir() + fileName);
					FileOutputStream fileStream = new FileOutputStream(f);

						final int readMaxLen = 1024;
						장애처리: {
							// 저장할 때는, 데이터사이즈를 먼저 씀(장애 방어). 그리고 버퍼내용을 씀
							ByteBuffer buff = ByteBuffer.allocate(bm.getByteCount());
							bm.copyPixelsToBuffer(buff);											
							int bytesRead = 0;				
							byte[] byteBuff = buff.array();
							int totalSize = byteBuff.length;
							
							int 가로 = bm.getWidth(); 
							int 세로 = bm.getHeight();
							byte[] buffer = RecordUtil.intToByteArray(가로);
							fileStream.write(buffer);
							buffer = RecordUtil.intToByteArray(세로);
							fileStream.write(buffer);
							buffer = RecordUtil.intToByteArray(byteBuff.length);								
							fileStream.write(buffer);
							Log.i("test","## create thumb : " + fileName + " : " + 가로 + ", " + 세로 + ", " + byteBuff.length);
							
							while(totalSize >= readMaxLen) {
								fileStream.write(byteBuff, bytesRead, readMaxLen);
								bytesRead += readMaxLen;
								totalSize -= readMaxLen;
							}
							if(totalSize > 0) {
								fileStream.write(byteBuff, bytesRead, totalSize);										
							}										
						}
						fileStream.close();
				}
				catch (Exception ee)
				{
					ee.printStackTrace();
				}				
			}
		}
		
		// If writing the cache fails after decoding, the decoded bitmap is still returned.
		return bm;
		
	}
}
