/*
 * Every filter here implements this, and each one shown rewrites imageIn.colorArray in place and
 * returns the same Image.
 */
package com.oblavo.HaoRan.ImageFilter;

/**
 * A filter changes the pixels of an Image (its colorArray) and returns it.
 */
public interface IImageFilter {
	Image process(Image imageIn);
}
