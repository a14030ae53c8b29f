/*
 * Decodes image files into bitmaps scaled down to a width limit and turned by their EXIF
 * orientation, reads an image's width from a sampled bounds decode, derives a sample size from a
 * height and width, scales bitmaps to fixed sizes, and looks up drawables by resource name.
 * getThumnailBitmapForChatFile and doResizeImageForBuddyProfile both build on doResizeImage; the
 * other methods stand alone and no method keeps state.
 */
package com.renvovan.messenger.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;

public class ImageUtil {

	/**
	 * 이미지 최대 180 리사이징
	 * 
	 */
	public static Bitmap getThumnailBitmapForChatFile(Context context, String ImageAbsolutePath) {

		Bitmap resized = null;

		try {

			BitmapFactory.Options resizeOpts = new BitmapFactory.Options();
			resizeOpts.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(ImageAbsolutePath, resizeOpts);

			Bitmap tmp = null;

			try {
				// If decoding the full image throws OutOfMemoryError, it is retried at half width
				// and height through inSampleSize 2.
				tmp = BitmapFactory.decodeFile(ImageAbsolutePath);
			} catch (OutOfMemoryError e) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				tmp = BitmapFactory.decodeFile(ImageAbsolutePath, options);

			}
			// The width limit is whatever CmmAndUtil.dipToPixcel returns for 180; narrower or
			// equal bitmaps are passed on unscaled.
			int maxWidth = CmmAndUtil.dipToPixcel(context, 180);

			if (tmp != null && tmp.getWidth() > maxWidth) {
				int newWidth = maxWidth;
				// Keeps the aspect ratio with integer math, multiplying before dividing: a
				// 1000x750 image with a 540 px limit gives 750*540/1000 = 405.
				int newHeight = tmp.getHeight() * newWidth / tmp.getWidth();

				resized = doResizeImage(tmp, newWidth, newHeight);
			} else {
				resized = tmp;
			}

			// Any exception while reading EXIF sends the whole method to the catch, so null is
			// returned even though a bitmap was decoded.
			ExifInterface exif = new ExifInterface(ImageAbsolutePath);
			int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

			// Only 90 and 270 degree tags cause a rotation; 180 and flipped orientations fall to
			// default and come back as decoded.
			switch (exifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				resized = CmmAndUtil.rotate(Uri.parse(ImageAbsolutePath), resized, 90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				resized = CmmAndUtil.rotate(Uri.parse(ImageAbsolutePath), resized, 270);
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			resized = null;
		}

		return resized;
	}
	
	public static int getBitmapOfWidth(String fileName) { 
		int width = 0; 

		try { 
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			// Only bounds are decoded, at sample size 64, and the reported width is multiplied by
			// 64 to undo it; when no width is reported 64 is returned, and 0 only when an
			// exception is thrown.
			options.inSampleSize = 64; 
			options.inJustDecodeBounds = true; 
			BitmapFactory.decodeFile(fileName, options); 
			if(options.outWidth > 0) 
				width = options.outWidth * 64;
			else
				width = 64;

		} catch(Exception e){
			width = 0;
		} 
		return width; 
	}
	
	 

	/**
	 * 이미지 리사이즈 옵션
	 * 
	 * @param height
	 * @param width
	 * @return inSampleSize
	 */
	public static int getBitmapFactoryOptions(int height, int width) {
		int inSampleSize = 0;

		// Only taller-than-wide sizes give a nonzero result: the ratio is truncated and odd values
		// are lowered by one, so 900x200 gives 4, 700x200 gives 3 then 2, and 300x200 gives 1 then
		// 0. A width of 0 with a positive height throws ArithmeticException.
		if (height > width) {
			inSampleSize = height / width;

			if (inSampleSize % 2 != 0)
				inSampleSize--;
		}

		return inSampleSize;
	}

	/**
	 * 이미지 사이즈 변경
	 * 
	 * @param bm
	 * @param newWidth
	 * @param newHeight
	 * @return
	 */
	public static Bitmap doResizeImage(Bitmap bm, int newWidth, int newHeight) {
		Bitmap resizedBitmap = null;// 변환된 결과 값을 가지고있을 bitmap
		if (bm != null) {
			try {
				// bitmap을 지정된 width 와 height로 resize한다.
				resizedBitmap = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return resizedBitmap;
	}

	public static Bitmap doResizeImageForBuddyProfile(Bitmap bm) {
		// Always scales to 70x76, whatever the source aspect ratio.
		return doResizeImage(bm, 70, 76);
	}

	public static Drawable getDrawableByName(Context context, String name) {

		Resources resources = context.getResources();
		String pkgName = context.getPackageName();

		// getIdentifier returns 0 when no drawable has that name; getDrawable then throws
		// NotFoundException, which is caught so null is returned.
		int resId = resources.getIdentifier(name, "drawable", pkgName);

		Drawable drawable = null;

		try {
			drawable = resources.getDrawable(resId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

		return drawable;
	}
	
	
	
}
