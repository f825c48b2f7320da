/*
 * Sharpens the inner pixels by comparing each channel with its four direct neighbours, reading
 * from a copy and writing into colorArray.
 */
package com.oblavo.HaoRan.ImageFilter;

/**
 * Sharpens: each inner pixel moves away from the mean of its four neighbours.
 */
public class SharpFilter implements IImageFilter {

	public Image process(Image imageIn) {
		int w = imageIn.width, h = imageIn.height;
		// Neighbours are read from this copy, so pixels that are already sharpened do not change
		// the results of the pixels beside them.
		int[] src = imageIn.colorArray.clone();
		int[] px = imageIn.colorArray;
		// The outer rows and columns are skipped because their neighbours would fall outside the
		// array or wrap to another row; a picture under 3 pixels wide or high is left unchanged.
		for (int y = 1; y < h - 1; y++) {
			for (int x = 1; x < w - 1; x++) {
				int i = y * w + x;
				px[i] = Image.pixel(src[i], sharpen(src, i, w, 16), sharpen(src, i, w, 8), sharpen(src, i, w, 0));
			}
		}
		return imageIn;
	}

	/** The channel at bit shift of pixel i, sharpened against its neighbours in a row of width w. */
	private static int sharpen(int[] src, int i, int w, int shift) {
		int v = src[i] >> shift & 0xff;
		int n = (src[i - 1] >> shift & 0xff) + (src[i + 1] >> shift & 0xff)
				+ (src[i - w] >> shift & 0xff) + (src[i + w] >> shift & 0xff);
		// v=100 with neighbours summing to 320 gives 100 + (400−320)/2 = 140; Image.pixel clamps
		// anything outside 0..255.
		return v + (4 * v - n) / 2;
	}
}
