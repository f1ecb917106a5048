/*
 * Reduces a float aspect ratio to an integer fraction over a base of 100, which VideoEncoder uses
 * to scale presentation times.
 */
package com.iqiyi.videoar.video_ar_sdk.capture;

public class AspectRatio {
    public static class Ratio {
        public int numerator;
        public int denominator;
    }

    public static Ratio toRatio(float aspectRatio) {
        Ratio ret = new Ratio();
        ret.denominator = 100;
        // The cast truncates to hundredths; 1.5 gives 150/100, which the loop reduces to 3/2.
        ret.numerator = (int) (aspectRatio * ret.denominator);
        int m = Math.min(ret.numerator, ret.denominator);
        for (int i = 2; i <= m; ++i) {
            if (ret.numerator % i == 0 && ret.denominator % i == 0) {
                ret.numerator /= i;
                ret.denominator /= i;
                // try the same divisor again
                --i;
            }
        }
        return ret;
    }
}
