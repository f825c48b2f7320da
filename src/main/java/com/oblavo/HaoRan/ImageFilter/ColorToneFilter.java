/*
 * Computes each pixel's gray value, then blends it per channel with the matching channel of
 * toneColor through tone, and writes the result back with the original alpha.
 */
package com.oblavo.HaoRan.ImageFilter;

/**
 * Tints the picture with toneColor: the tone is overlaid on the gray picture, and saturation
 * (0..255) sets how much of that tinted picture replaces the gray one.
 */
public class ColorToneFilter implements IImageFilter {
	private final int toneColor;
	private final int saturation;

	public ColorToneFilter(int toneColor, int saturation) {
		this.toneColor = toneColor;
		this.saturation = saturation;
	}

	public Image process(Image imageIn) {
		int[] px = imageIn.colorArray;
		for (int i = 0; i < px.length; i++) {
			int g = Image.gray(px[i]);
			// toneColor is read as 0xRRGGBB; its top byte is ignored.
			px[i] = Image.pixel(px[i], tone(g, toneColor >> 16 & 0xff), tone(g, toneColor >> 8 & 0xff), tone(g, toneColor & 0xff));
		}
		return imageIn;
	}

	/** Overlay of tone channel t on gray g, mixed back with g by saturation. */
	private int tone(int g, int t) {
		// This is an integer overlay: dark grays scale t down and light grays lift it, so g=100
		// and t=200 give 2×100×200/255 = 156.
		int overlay = g < 128 ? 2 * g * t / 255 : 255 - 2 * (255 - g) * (255 - t) / 255;
		// Saturation 0 returns g and 255 returns the overlay; g=100 with overlay 156 and
		// saturation 128 gives 100 + 56×128/255 = 128.
		return g + (overlay - g) * saturation / 255;
	}
}
