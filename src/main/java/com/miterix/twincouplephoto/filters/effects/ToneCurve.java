package com.miterix.twincouplephoto.filters.effects;

import android.graphics.Bitmap;

import com.zomato.photofilters.a.b_2;
import com.zomato.photofilters.imageprocessors.c;

/**
 * Maps the colour channels through curves given by knots (x = input, y = output, 0..255, in
 * increasing x). Each curve is a natural cubic spline through its knots, flat beyond the first
 * and last knot, clamped to 0..255. The rgb curve acts on all three channels first, then the
 * red, green and blue curves on their own channel. A null knot list leaves that curve out.
 */
public class ToneCurve implements c {

    int[] red, green, blue;

    public ToneCurve(b_2[] rgb, b_2[] red, b_2[] green, b_2[] blue) {
        int[] all = curve(rgb);
        this.red = compose(all, curve(red));
        this.green = compose(all, curve(green));
        this.blue = compose(all, curve(blue));
    }

    @Override
    public Bitmap a(Bitmap bitmap) {
        return ImageFilter.mapChannels(bitmap, red, green, blue);
    }

    /** The table of first then second. */
    static int[] compose(int[] first, int[] second) {
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            table[i] = second[first[i]];
        }
        return table;
    }

    /** A 256-entry table of the natural cubic spline through the knots (identity when null). */
    static int[] curve(b_2[] knots) {
        int[] table = new int[256];
        if (knots == null || knots.length == 0) {
            for (int i = 0; i < 256; i++) {
                table[i] = i;
            }
            return table;
        }
        int n = knots.length;
        // Second derivatives m (zero at both ends) from the tridiagonal system, by elimination
        // forward (m[i] = d[i] - c[i] * m[i + 1]) and substitution back.
        double[] m = new double[n], cc = new double[n], d = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double h0 = knots[i].a - knots[i - 1].a, h1 = knots[i + 1].a - knots[i].a;
            double r = (knots[i + 1].b - knots[i].b) / h1 - (knots[i].b - knots[i - 1].b) / h0;
            double w = (h0 + h1) / 3 - h0 / 6 * cc[i - 1];
            cc[i] = h1 / 6 / w;
            d[i] = (r - h0 / 6 * d[i - 1]) / w;
        }
        for (int i = n - 2; i > 0; i--) {
            m[i] = d[i] - cc[i] * m[i + 1];
        }
        int j = 0;
        for (int x = 0; x < 256; x++) {
            if (x <= knots[0].a) {
                table[x] = ImageFilter.clamp(knots[0].b);
            } else if (x >= knots[n - 1].a) {
                table[x] = ImageFilter.clamp(knots[n - 1].b);
            } else {
                while (x > knots[j + 1].a) {
                    j++;
                }
                double h = knots[j + 1].a - knots[j].a, t = x - knots[j].a, u = knots[j + 1].a - x;
                table[x] = ImageFilter.clamp(m[j] * u * u * u / (6 * h) + m[j + 1] * t * t * t / (6 * h)
                        + (knots[j].b / h - m[j] * h / 6) * u + (knots[j + 1].b / h - m[j + 1] * h / 6) * t);
            }
        }
        return table;
    }
}
