/*
 * Builds a 256-entry table that raises each normalized channel to the power 100/gamma, then
 * applies it to every channel with Image.map.
 */
package com.oblavo.HaoRan.ImageFilter;

/**
 * Gamma correction; gamma is in hundredths: 100 keeps the picture, less darkens, more lightens.
 */
public class GammaFilter implements IImageFilter {
	private final int gamma;

	public GammaFilter(int gamma) {
		this.gamma = gamma;
	}

	public Image process(Image imageIn) {
		int[] t = new int[256];
		for (int i = 0; i < 256; i++) {
			// For gamma 200 the exponent is 0.5, so 128 maps to round(255×√(128/255)) = 181; for
			// any positive gamma, 0 and 255 map to themselves.
			t[i] = (int) Math.round(255 * Math.pow(i / 255.0, 100.0 / gamma));
		}
		Image.map(imageIn, t);
		return imageIn;
	}
}
