/*
 * Adds a brightness bonus to all three channels of pixels inside a circle centred on the picture;
 * the bonus falls linearly from LIGHT at the centre to 0 at the circle's edge.
 */
package com.oblavo.HaoRan.ImageFilter;

/**
 * Lights the middle of the picture: a spot that fades out towards the shorter side's edge.
 */
public class LightFilter implements IImageFilter {
	private static final int LIGHT = 150;

	public Image process(Image imageIn) {
		int[] px = imageIn.colorArray;
		int w = imageIn.width, h = imageIn.height;
		// The radius is half the shorter side, so on a non-square picture the ends of the longer
		// side lie outside the circle and stay unchanged.
		float radius = Math.min(w, h) / 2f;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float d = (float) Math.hypot(x - w / 2f, y - h / 2f);
				if (d < radius) {
					// The bonus is 150 at the centre and round(150×0.5) = 75 halfway to the edge.
					int add = Math.round(LIGHT * (1 - d / radius));
					int p = px[y * w + x];
					// Channels pushed above 255 are clamped by Image.pixel, and alpha is kept.
					px[y * w + x] = Image.pixel(p, (p >> 16 & 0xff) + add, (p >> 8 & 0xff) + add, (p & 0xff) + add);
				}
			}
		}
		return imageIn;
	}
}
