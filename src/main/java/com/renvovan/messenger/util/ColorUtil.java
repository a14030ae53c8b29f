/*
 * Blends two ARGB colors channel by channel, and scales a color's alpha while keeping its RGB,
 * using Android's Color helpers to unpack the packed int.
 */
package com.renvovan.messenger.util;

import android.graphics.Color;

public class ColorUtil{

	/**
	 * Linear interpolation rounded to the nearest int, e.g. 100 to 200 at 0.25 gives 125.
	 */
	private static int getMiddleValue(int value1, int value2, float percentage) {
		return Math.round(value1 + (value2 - value1) * percentage);
	}

	public static int getMiddleColor(int color1, int color2, float percentage) {

		if(color1 == color2)  return color2;
		if(percentage == 0.0f) return color1;
		if(percentage == 1.0f) return color2;
		
		int alpha = getMiddleValue(Color.alpha(color1), Color.alpha(color2), percentage); 
		int red   = getMiddleValue(Color.red(color1)  , Color.red(color2)  , percentage); 
		int green = getMiddleValue(Color.green(color1), Color.green(color2), percentage); 
		int blue  = getMiddleValue(Color.blue(color1) , Color.blue(color2) , percentage); 

		return Color.argb(alpha, red, green, blue);
	}
	
	/***
	 * 색 중요도에 따라 투명도 적용
	 * * 0 <= alpha <= 1
	 * 
	 * @param color 원본 색
	 * @param alpha 투명도 배율
	 * @return 투명도가 적용된 색
	 */
	public static int getColor(int color, float alpha){
		// Scales the existing alpha, e.g. 0.5 times 255 rounds to 128, then moves it into the top
		// byte.
		int a = Math.round(alpha * Color.alpha(color)) << 24;
		// Clears the old alpha byte so OR-ing the new one cannot mix bits.
		color &= 0x00FFFFFF;
		return color |= a;
	}
}
