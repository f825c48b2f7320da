/*
 * Walks the picture in square blocks, sums each block's channels, then overwrites every pixel in
 * the block with the block's mean colour while keeping each pixel's own alpha.
 */
package com.oblavo.HaoRan.ImageFilter;

/**
 * Mosaic: squares of about a fiftieth of the longer side, each filled with its mean colour.
 */
public class PixelateFilter implements IImageFilter {

	public Image process(Image imageIn) {
		int w = imageIn.width, h = imageIn.height;
		int[] px = imageIn.colorArray;
		// A 1000×600 picture gives 20-pixel blocks; when the longer side is under 100 pixels, the
		// size stays at the minimum of 2.
		int size = Math.max(2, Math.max(w, h) / 50);
		for (int by = 0; by < h; by += size) {
			for (int bx = 0; bx < w; bx += size) {
				// Blocks on the right and bottom edges are cut at the picture's border, so they
				// can be narrower or shorter than size.
				int yEnd = Math.min(by + size, h), xEnd = Math.min(bx + size, w);
				long r = 0, g = 0, b = 0;
				for (int y = by; y < yEnd; y++) {
					for (int x = bx; x < xEnd; x++) {
						int p = px[y * w + x];
						r += p >> 16 & 0xff;
						g += p >> 8 & 0xff;
						b += p & 0xff;
					}
				}
				// Counting the pixels the block really has keeps the mean right for cut edge
				// blocks; n is never zero because by < h and bx < w.
				int n = (yEnd - by) * (xEnd - bx);
				for (int y = by; y < yEnd; y++) {
					for (int x = bx; x < xEnd; x++) {
						px[y * w + x] = Image.pixel(px[y * w + x], (int) (r / n), (int) (g / n), (int) (b / n));
					}
				}
			}
		}
		return imageIn;
	}
}
