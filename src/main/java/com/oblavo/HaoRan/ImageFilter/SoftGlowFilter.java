/*
 * Blurs the pixels into separate buffers with two one-dimensional running means, maps the blurred
 * channels through BrightContrastFilter.table, then screen-blends them onto the original.
 * colorArray is only written in the final loop, so the glow always comes from the untouched
 * pixels.
 */
package com.oblavo.HaoRan.ImageFilter;

/**
 * Soft glow: a blurred copy (box blur of radius sigma), brightened and contrasted, is laid over
 * the picture with a screen blend.
 */
public class SoftGlowFilter implements IImageFilter {
	private final int sigma;
	private final float brightness;
	private final float contrast;

	public SoftGlowFilter(int sigma, float brightness, float contrast) {
		this.sigma = sigma;
		this.brightness = brightness;
		this.contrast = contrast;
	}

	public Image process(Image imageIn) {
		int w = imageIn.width, h = imageIn.height;
		int[] px = imageIn.colorArray;
		// tmp holds the horizontal pass and glow holds the vertical pass; both are full size, so
		// the input is never overwritten while blurring.
		int[] tmp = new int[px.length], glow = new int[px.length];
		// This is the horizontal pass: h lines of w pixels each, with step 1 and lines starting w
		// apart.
		blur(px, tmp, w, h, 1, w);
		// This is the vertical pass over tmp: w lines of h pixels, with step w and lines starting
		// 1 apart. Together the two passes average a square window 2×sigma+1 pixels wide, cut at
		// the borders.
		blur(tmp, glow, h, w, w, 1);
		int[] t = BrightContrastFilter.table(brightness, contrast);
		for (int i = 0; i < px.length; i++) {
			int p = px[i], q = glow[i];
			px[i] = Image.pixel(p, screen(p >> 16 & 0xff, t[q >> 16 & 0xff]), screen(p >> 8 & 0xff, t[q >> 8 & 0xff]),
					screen(p & 0xff, t[q & 0xff]));
		}
		return imageIn;
	}

	private static int screen(int a, int b) {
		// A screen blend never darkens a; a=100 and b=100 give 255 − 155×155/255 = 161.
		return 255 - (255 - a) * (255 - b) / 255;
	}

	/** Running mean over 2*sigma+1 pixels along each of lines lines of n pixels (step apart). */
	private void blur(int[] in, int[] out, int n, int lines, int step, int lineStep) {
		for (int l = 0; l < lines; l++) {
			int base = l * lineStep, r = 0, g = 0, b = 0, count = 0;
			// Fills the window with the first sigma pixels of the line, or fewer if the line is
			// shorter.
			for (int k = 0; k < Math.min(sigma, n); k++, count++) {
				int p = in[base + k * step];
				r += p >> 16 & 0xff;
				g += p >> 8 & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < n; i++) {
				// Adds the pixel that enters the window at i + sigma.
				if (i + sigma < n) {
					int p = in[base + (i + sigma) * step];
					r += p >> 16 & 0xff;
					g += p >> 8 & 0xff;
					b += p & 0xff;
					count++;
				}
				// Removes the pixel that leaves at i − sigma − 1, so the window spans i − sigma to
				// i + sigma, clipped to the line. With sigma 2 it covers 0..2 at i = 0 (count 3)
				// and 1..5 at i = 3 (count 5).
				if (i - sigma - 1 >= 0) {
					int p = in[base + (i - sigma - 1) * step];
					r -= p >> 16 & 0xff;
					g -= p >> 8 & 0xff;
					b -= p & 0xff;
					count--;
				}
				// count is at least 1 because pixel i is always in its own window; the alpha
				// written here is opaque, but process takes alpha from the original pixel.
				out[base + i * step] = 0xff000000 | r / count << 16 | g / count << 8 | b / count;
			}
		}
	}
}
