/*
 * Builds every filter on three helpers: mapPixels rewrites each packed ARGB pixel through one
 * operator, mapChannels first turns three per-channel operators into 256-entry lookup tables, and
 * convolve runs a 3x3 kernel. Every channel result passes through clamp, which limits it to 0..255
 * and truncates fractions.
 */
package com.lorrodex.sunset.photoframes.filters;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.function.IntUnaryOperator;

/**
 * Pixel filters for the photo editor. Every method returns a new ARGB_8888 bitmap of the
 * source's size, leaves the source untouched and keeps each pixel's alpha.
 */
public class ImageFilters
{
	/** Luminance grey (0.299R + 0.587G + 0.114B) on all three channels. */
	public Bitmap applyGreyscale(Bitmap src)
	{
		return mapPixels(src, p -> {
			// Pure red (255, 0, 0) gives 0.299 * 255 = 76.2, stored as 76.
			int g = grey(p);
			return Color.rgb(g, g, g);
		});
	}

	/** Sepia-like toning: grey g, then each channel g + depth * its weight. */
	public Bitmap applyToning(Bitmap src, int depth, double red, double green, double blue)
	{
		return mapPixels(src, p -> {
			int g = grey(p);
			// For pure red with depth 20 and weights 1, 0, 0, grey 76 becomes (96, 76, 76).
			return Color.rgb(clamp(g + depth * red), clamp(g + depth * green), clamp(g + depth * blue));
		});
	}

	/** Contrast with factor ((100 + value) / 100)^2 around mid-grey. */
	public Bitmap applyContrast(Bitmap src, double value)
	{
		// A value of 0 gives factor 1 (no change), 100 gives 4, and -100 gives 0, which maps every
		// channel to mid-grey 127.
		double factor = Math.pow((100.0 + value) / 100.0, 2);
		// With factor 4, c = 64 becomes ((0.251 - 0.5) * 4 + 0.5) * 255, which is below 0 and so
		// becomes 0.
		IntUnaryOperator op = c -> clamp(((c / 255.0 - 0.5) * factor + 0.5) * 255.0);
		return mapChannels(src, op, op, op);
	}

	/** Negative: 255 - c per channel. */
	public Bitmap applyInvert(Bitmap src)
	{
		IntUnaryOperator op = c -> 255 - c;
		return mapChannels(src, op, op, op);
	}

	/** Adds value to every channel. */
	public Bitmap applyBrightness(Bitmap src, int value)
	{
		// Negative values darken; 200 + 80 clamps to 255.
		IntUnaryOperator op = c -> clamp(c + value);
		return mapChannels(src, op, op, op);
	}

	/** Emboss: 3x3 kernel {-1,0,-1; 0,4,0; -1,0,-1}, factor 1, offset 127. */
	public Bitmap applyEmboss(Bitmap src)
	{
		// The weights sum to 0, so a flat area turns into 127 on every channel.
		return convolve(src, new int[][] {{-1, 0, -1}, {0, 4, 0}, {-1, 0, -1}}, 1, 127);
	}

	/** Gamma correction: 255 * (c / 255)^(1 / gamma) per channel. */
	public Bitmap applyGamma(Bitmap src, double red, double green, double blue)
	{
		// Gamma 2 lifts c = 64 to 255 * sqrt(0.251) = 127.7, stored as 127.
		return mapChannels(src, gamma(red), gamma(green), gamma(blue));
	}

	/** Engrave: 3x3 kernel {-2,0,0; 0,2,0; 0,0,0}, factor 1, offset 95. */
	public Bitmap applyEngrave(Bitmap src)
	{
		// The weights sum to 0, so flat areas become 95, and each output is twice the pixel minus
		// twice its upper-left neighbour, plus 95.
		return convolve(src, new int[][] {{-2, 0, 0}, {0, 2, 0}, {0, 0, 0}}, 1, 95);
	}

	/** Scales each channel by arg / 255 (255 keeps the channel, 0 removes it). */
	public Bitmap applyColorFilter(Bitmap src, double red, double green, double blue)
	{
		// A red argument of 128 turns c = 200 into 200 * 128 / 255 = 100.4, stored as 100.
		return mapChannels(src, c -> clamp(c * red / 255.0), c -> clamp(c * green / 255.0),
				c -> clamp(c * blue / 255.0));
	}

	/** Posterise: rounds each channel down to a multiple of bitOffset. */
	public Bitmap applyColorDepth(Bitmap src, int bitOffset)
	{
		// A bitOffset of 64 maps 200 to 192 and 63 to 0; a bitOffset of 0 throws
		// ArithmeticException while the table is built.
		IntUnaryOperator op = c -> (c / bitOffset) * bitOffset;
		return mapChannels(src, op, op, op);
	}

	/** Multiplies the HSV saturation by level, capped at 1. */
	public Bitmap applySaturation(Bitmap src, int level)
	{
		return mapPixels(src, p -> {
			float[] hsv = new float[3];
			Color.colorToHSV(p, hsv);
			// Level 0 makes the pixel grey, 1 leaves it unchanged, and 2 doubles the saturation up
			// to 1; negative levels end at 0.
			hsv[1] = Math.max(0f, Math.min(1f, hsv[1] * level));
			return Color.HSVToColor(Color.alpha(p), hsv);
		});
	}

	/** Tint: each channel c becomes c * (same channel of color) / 255. */
	public Bitmap applyColorTint(Bitmap src, int color)
	{
		int tr = Color.red(color), tg = Color.green(color), tb = Color.blue(color);
		// Integer arithmetic truncates: c = 100 with a tint channel of 128 gives 12800 / 255 = 50.
		return mapChannels(src, c -> c * tr / 255, c -> c * tg / 255, c -> c * tb / 255);
	}

	/** Sets the HSV hue to level degrees (modulo 360), keeping saturation and value. */
	public Bitmap applyHue(Bitmap src, int level)
	{
		// floorMod keeps negative levels in 0..359, so -30 becomes 330; grey pixels have
		// saturation 0, so they stay grey.
		float hue = Math.floorMod(level, 360);
		return mapPixels(src, p -> {
			float[] hsv = new float[3];
			Color.colorToHSV(p, hsv);
			hsv[0] = hue;
			return Color.HSVToColor(Color.alpha(p), hsv);
		});
	}

	private static int grey(int p)
	{
		return clamp(0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
	}

	private static IntUnaryOperator gamma(double g)
	{
		return c -> clamp(255.0 * Math.pow(c / 255.0, 1.0 / g));
	}

	private static int clamp(double v)
	{
		// This truncates rather than rounds, so 254.9 becomes 254.
		return v <= 0 ? 0 : v >= 255 ? 255 : (int) v;
	}

	/** Applies op to every pixel; the result's alpha is replaced by the source pixel's alpha. */
	private static Bitmap mapPixels(Bitmap src, IntUnaryOperator op)
	{
		int w = src.getWidth(), h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++)
		{
			// Only the operator's low 24 bits are kept, so the 255 alpha that Color.rgb sets is
			// replaced by the source alpha.
			px[i] = (px[i] & 0xff000000) | (op.applyAsInt(px[i]) & 0x00ffffff);
		}
		return toBitmap(px, w, h);
	}

	/** Maps each colour channel independently through a 256-entry table built from its operator. */
	private static Bitmap mapChannels(Bitmap src, IntUnaryOperator r, IntUnaryOperator g, IntUnaryOperator b)
	{
		int[] lr = new int[256], lg = new int[256], lb = new int[256];
		// Each operator runs 256 times per call whatever the image size; the pixel loop afterwards
		// only indexes the tables.
		for (int c = 0; c < 256; c++)
		{
			lr[c] = clamp(r.applyAsInt(c));
			lg[c] = clamp(g.applyAsInt(c));
			lb[c] = clamp(b.applyAsInt(c));
		}
		return mapPixels(src, p -> Color.rgb(lr[Color.red(p)], lg[Color.green(p)], lb[Color.blue(p)]));
	}

	/** 3x3 convolution (sum / factor + offset, clamped) with edge-clamped neighbours. */
	private static Bitmap convolve(Bitmap src, int[][] k, double factor, double offset)
	{
		int w = src.getWidth(), h = src.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++)
		{
			for (int x = 0; x < w; x++)
			{
				double sr = 0, sg = 0, sb = 0;
				for (int ky = 0; ky < 3; ky++)
				{
					// Rows and columns outside the image are clamped to the nearest edge, so pixel
					// (0, 0) reads itself in place of its missing upper-left neighbours.
					int ny = Math.min(h - 1, Math.max(0, y + ky - 1));
					for (int kx = 0; kx < 3; kx++)
					{
						int weight = k[ky][kx];
						if (weight == 0)
						{
							continue;
						}
						int p = in[ny * w + Math.min(w - 1, Math.max(0, x + kx - 1))];
						sr += weight * Color.red(p);
						sg += weight * Color.green(p);
						sb += weight * Color.blue(p);
					}
				}
				// Results go to a separate array, so pixels already filtered never feed their
				// neighbours' sums.
				out[y * w + x] = (in[y * w + x] & 0xff000000)
						| (clamp(sr / factor + offset) << 16) | (clamp(sg / factor + offset) << 8)
						| clamp(sb / factor + offset);
			}
		}
		return toBitmap(out, w, h);
	}

	private static Bitmap toBitmap(int[] px, int w, int h)
	{
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(px, 0, w, 0, 0, w, h);
		return out;
	}
}
