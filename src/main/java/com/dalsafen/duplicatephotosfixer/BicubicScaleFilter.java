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
	 * argb must hold at least i1*i2 pixels with a row stride of i1. The result is width*height
	 * pixels in row order, 32x32 by default.
	 */
	public int[] filter(int[] argb, int i1, int i2) {
		int dp[] = new int[width * height];
		Bitmap bmp = Bitmap.createBitmap(argb, i1, i2, Bitmap.Config.ARGB_8888);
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
