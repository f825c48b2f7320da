/*
 * Copies a Bitmap's pixels into an int array, lets filters rewrite that array, then writes the
 * array into a separate new bitmap; the static helpers split, clamp and rebuild ARGB channels. The
 * needed order is: construct, run filters on colorArray, call copyPixelsFromBuffer, then read
 * getImage; the source bitmap is only read.
 */
package com.oblavo.HaoRan.ImageFilter;

import android.graphics.Bitmap;

/**
 * A picture being filtered: the pixels of image are copied into colorArray, filters change
 * them there, and copyPixelsFromBuffer writes them into destImage.
 */
public class Image {
	public Bitmap image;
	public Bitmap destImage;
	public int width;
	public int height;
	/** ARGB pixels, row by row. */
	public int[] colorArray;

	public Image(Bitmap img) {
		image = img;
		width = img.getWidth();
		height = img.getHeight();
		// There is one int per pixel, and pixel (x, y) sits at y × width + x, which LightFilter,
		// PixelateFilter and SharpFilter rely on.
		colorArray = new int[width * height];
		// A stride equal to width packs the rows back to back with no gaps.
		img.getPixels(colorArray, 0, width, 0, 0, width, height);
		// This is a new bitmap of the same size; it gets the filtered pixels only when
		// copyPixelsFromBuffer runs.
		destImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public void copyPixelsFromBuffer() {
		destImage.setPixels(colorArray, 0, width, 0, 0, width, height);
	}

	public Bitmap getImage() {
		// Before copyPixelsFromBuffer, this bitmap does not hold the filtered pixels.
		return destImage;
	}

	public static int clamp(int v) {
		// Every filter passes its channel results through here, so out-of-range values saturate:
		// -12 becomes 0 and 306 becomes 255.
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}

	/** A pixel with the alpha of p and the given channels, each clamped to 0..255. */
	public static int pixel(int p, int r, int g, int b) {
		// Clamping before shifting keeps one channel from spilling into the bits of its neighbour.
		return (p & 0xff000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
	}

	public static int gray(int p) {
		// Uses weights of 299, 587 and 114 per thousand with integer division, so pure red 255
		// gives 76 and white gives 255.
		return ((p >> 16 & 0xff) * 299 + (p >> 8 & 0xff) * 587 + (p & 0xff) * 114) / 1000;
	}

	/** Every channel of every pixel through the lookup table t. */
	static void map(Image img, int[] t) {
		int[] px = img.colorArray;
		for (int i = 0; i < px.length; i++) {
			int p = px[i];
			// Channel values are 0..255, so t must have at least 256 entries.
			px[i] = pixel(p, t[p >> 16 & 0xff], t[p >> 8 & 0xff], t[p & 0xff]);
		}
	}
}
