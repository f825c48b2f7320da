/*
 * Converts each pixel to luma plus two chroma values, passes Cb and Cr through stretch with their
 * input ranges, then converts back to RGB with the original alpha.
 */
package com.oblavo.HaoRan.ImageFilter;

/**
 * Stretches the chroma of the picture in YCbCr: Cb (and Cr) values inside the given input range
 * are mapped linearly onto the full -0.5..0.5, values outside it are clipped. Luma is kept.
 */
public class YCBCrLinearFilter implements IImageFilter {

	/**
	 * The bounds are mutable, and the filter keeps the Range objects it is given, so changing min
	 * or max later affects later process calls.
	 */
	public static class Range {
		public float min;
		public float max;

		public Range(float min, float max) {
			this.min = min;
			this.max = max;
		}
	}

	private final Range inCb;
	private final Range inCr;

	public YCBCrLinearFilter(Range inCb) {
		// The default Cr range is the whole chroma span, so stretch returns Cr unchanged and only
		// Cb is altered.
		this(inCb, new Range(-0.5f, 0.5f));
	}

	public YCBCrLinearFilter(Range inCb, Range inCr) {
		this.inCb = inCb;
		this.inCr = inCr;
	}

	public Image process(Image imageIn) {
		int[] px = imageIn.colorArray;
		for (int i = 0; i < px.length; i++) {
			int p = px[i];
			float r = (p >> 16 & 0xff) / 255f, g = (p >> 8 & 0xff) / 255f, b = (p & 0xff) / 255f;
			float y = 0.2989f * r + 0.5866f * g + 0.1145f * b;
			float cb = stretch(-0.1687f * r - 0.3313f * g + 0.5f * b, inCb);
			float cr = stretch(0.5f * r - 0.4184f * g - 0.0816f * b, inCr);
			// The inverse conversion reuses the same luma; each result is scaled to 0..255,
			// rounded and clamped by Image.pixel.
			px[i] = Image.pixel(p, Math.round((y + 1.402f * cr) * 255),
					Math.round((y - 0.34414f * cb - 0.71414f * cr) * 255), Math.round((y + 1.772f * cb) * 255));
		}
		return imageIn;
	}

	private static float stretch(float v, Range in) {
		v = Math.max(in.min, Math.min(in.max, v));
		// With Range(-0.2, 0.2), a Cb of 0.1 becomes 0.3/0.4 − 0.5 = 0.25, and a Cb of −0.3 is
		// first clipped to −0.2 and then becomes −0.5.
		return (v - in.min) / (in.max - in.min) - 0.5f;
	}
}
