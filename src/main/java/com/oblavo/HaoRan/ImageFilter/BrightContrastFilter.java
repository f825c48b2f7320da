/*
 * Runs every channel through a 256-entry lookup table built by table with fixed brightness and
 * contrast; SoftGlowFilter builds its own table with the same method.
 */
package com.oblavo.HaoRan.ImageFilter;

/**
 * Brightens the picture a little and raises its contrast.
 */
public class BrightContrastFilter implements IImageFilter {
	private static final float BRIGHTNESS = 0.1f;
	private static final float CONTRAST = 0.2f;

	public Image process(Image imageIn) {
		Image.map(imageIn, table(BRIGHTNESS, CONTRAST));
		return imageIn;
	}

	/** Channel table: contrast stretches about the middle, brightness (fractions of 255) is added. */
	static int[] table(float brightness, float contrast) {
		int[] t = new int[256];
		for (int i = 0; i < 256; i++) {
			// With brightness 0.1 and contrast 0.2, input 128 gives (0.00196×1.2+0.6)×255 ≈ 154,
			// input 0 gives 0, and input 255 gives 306, which is clamped to 255.
			t[i] = Image.clamp(Math.round(((i / 255f - 0.5f) * (1 + contrast) + 0.5f + brightness) * 255));
		}
		return t;
	}
}
