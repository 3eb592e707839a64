package com.dalsafen.duplicatephotosfixer;

import android.graphics.Bitmap;

public class BicubicScaleFilter {
	private int width;
	private int height;

	public BicubicScaleFilter() {
		this(32, 32);
	}

	public BicubicScaleFilter(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * argb must hold at least srcWidth*srcHeight pixels with a row stride of srcWidth. The result
	 * is width*height pixels in row order, 32x32 by default.
	 */
	public int[] filter(int[] argb, int srcWidth, int srcHeight) {
		int dp[] = new int[width * height];
		Bitmap bmp = Bitmap.createBitmap(argb, srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Bitmap sbmp = Bitmap.createScaledBitmap(bmp, width, height, true);
		sbmp.getPixels(dp, 0, width, 0, 0, width, height);
		bmp.recycle();
		sbmp.recycle();
		return dp;
	}

	@Override
	public String toString() {
		return "Distort/Bicubic Scale";
	}
}
