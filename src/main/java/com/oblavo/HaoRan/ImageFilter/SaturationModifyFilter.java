/*
 * Pushes each channel away from the pixel's Image.gray value by a factor of 1.5, then clamps the
 * result and keeps alpha.
 */
package com.oblavo.HaoRan.ImageFilter;

/**
 * Makes the colours stronger: each channel moves away from the pixel's gray by half again.
 */
public class SaturationModifyFilter implements IImageFilter {
	private static final float SATURATION = 1.5f;

	public Image process(Image imageIn) {
		int[] px = imageIn.colorArray;
		for (int i = 0; i < px.length; i++) {
			int p = px[i];
			int g = Image.gray(p);
			// For (200, 100, 50) the gray is 124, giving 124+114 = 238, 124−36 = 88 and 124−111 =
			// 13.
			px[i] = Image.pixel(p, g + Math.round(((p >> 16 & 0xff) - g) * SATURATION),
					g + Math.round(((p >> 8 & 0xff) - g) * SATURATION), g + Math.round(((p & 0xff) - g) * SATURATION));
		}
		return imageIn;
	}
}
