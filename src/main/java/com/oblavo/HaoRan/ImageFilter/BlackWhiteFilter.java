/*
 * Overwrites each pixel in colorArray with its Image.gray value in all three channels, keeping
 * alpha, and returns the same Image.
 */
package com.oblavo.HaoRan.ImageFilter;

/**
 * Turns the picture into shades of gray.
 */
public class BlackWhiteFilter implements IImageFilter {

	public Image process(Image imageIn) {
		int[] px = imageIn.colorArray;
		for (int i = 0; i < px.length; i++) {
			int g = Image.gray(px[i]);
			px[i] = Image.pixel(px[i], g, g, g);
		}
		return imageIn;
	}
}
