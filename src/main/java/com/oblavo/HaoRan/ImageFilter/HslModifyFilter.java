/*
 * Turns hueFactor degrees into a 3×3 colour matrix once, then multiplies every pixel's RGB by it
 * and rounds each result.
 */
package com.oblavo.HaoRan.ImageFilter;

/**
 * Turns every hue by hueFactor degrees around the colour wheel, keeping each pixel's luminance.
 */
public class HslModifyFilter implements IImageFilter {
	private final float hueFactor;

	public HslModifyFilter(float hueFactor) {
		this.hueFactor = hueFactor;
	}

	public Image process(Image imageIn) {
		double a = Math.toRadians(hueFactor);
		// At 0 degrees cos is 1 and sin is 0, so the matrix reduces to the identity and the
		// picture is unchanged.
		float cos = (float) Math.cos(a), sin = (float) Math.sin(a);
		// Hue rotation about the gray axis, with luminance weights .213 / .715 / .072.
		float[] m = {
				.213f + cos * .787f - sin * .213f, .715f - cos * .715f - sin * .715f, .072f - cos * .072f + sin * .928f,
				.213f - cos * .213f + sin * .143f, .715f + cos * .285f + sin * .140f, .072f - cos * .072f - sin * .283f,
				.213f - cos * .213f - sin * .787f, .715f - cos * .715f + sin * .715f, .072f + cos * .928f + sin * .072f };
		// The coefficients of each row sum to 1 at every angle, so a gray pixel with r = g = b
		// comes out unchanged.
		int[] px = imageIn.colorArray;
		for (int i = 0; i < px.length; i++) {
			int p = px[i];
			int r = p >> 16 & 0xff, g = p >> 8 & 0xff, b = p & 0xff;
			// Strong colours can give results outside 0..255; Image.pixel clamps them and keeps
			// the original alpha.
			px[i] = Image.pixel(p, Math.round(m[0] * r + m[1] * g + m[2] * b),
					Math.round(m[3] * r + m[4] * g + m[5] * b), Math.round(m[6] * r + m[7] * g + m[8] * b));
		}
		return imageIn;
	}
}
