package org.teldetix.video.ivos.template.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

/**
 * Gives a template view its background: a colour or gradient with rounded corners and a border,
 * or an image loaded from its address.
 */
public class BackgroundUtils {

    /**
     * A template's background: its colours (one a fill, more a linear gradient at the angle; type 1
     * radial, 2 sweep), the corner radius and the image.
     */
    public static void apply(View view, int type, int angle, String[] colors, String[] positions,
                             String radius, String image) {
        if (!StringUtils2.isEmpty(image)) {
            loadImage(view, image);
            return;
        }
        GradientDrawable drawable = fill(colors, 0);
        if (drawable == null) {
            return;
        }
        if (type == 1) {
            drawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        } else if (type == 2) {
            drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
        } else {
            drawable.setOrientation(orientation(angle));
        }
        drawable.setCornerRadius(ValueParser.parseDimen(radius));
        view.setBackground(drawable);
    }

    /**
     * An element's background: its colours, one corner radius or four (top-left, top-right,
     * bottom-right, bottom-left), the border, a tint over the colours, and the image.
     */
    public static void apply(View view, int borderWidth, int borderColor, String[] bgColors,
                             String[] cornerRadii, int tintColor, String bgImage) {
        if (!StringUtils2.isEmpty(bgImage)) {
            loadImage(view, bgImage);
            return;
        }
        GradientDrawable drawable = fill(bgColors, tintColor);
        if (drawable == null && borderWidth == 0) {
            return;
        }
        if (drawable == null) {
            drawable = new GradientDrawable();
        }
        if (cornerRadii != null && cornerRadii.length == 1) {
            drawable.setCornerRadius(ValueParser.parseDimen(cornerRadii[0]));
        } else if (cornerRadii != null && cornerRadii.length == 4) {
            float[] radii = new float[8];
            for (int i = 0; i < 4; i++) {
                radii[2 * i] = radii[2 * i + 1] = ValueParser.parseDimen(cornerRadii[i]);
            }
            drawable.setCornerRadii(radii);
        }
        if (borderWidth != 0 && borderColor != 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        view.setBackground(drawable);
    }

    private static GradientDrawable fill(String[] colors, int tintColor) {
        if (colors == null) {
            return null;
        }
        int count = 0;
        int[] values = new int[colors.length];
        for (String color : colors) {
            if (!StringUtils2.isEmpty(color)) {
                values[count++] = ValueParser.parseColor(color, Color.TRANSPARENT);
            }
        }
        if (count == 0) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        if (count == 1) {
            drawable.setColor(values[0]);
        } else {
            int[] gradient = new int[count];
            System.arraycopy(values, 0, gradient, 0, count);
            drawable.setColors(gradient);
        }
        if (tintColor != 0) {
            drawable.setTint(tintColor);
        }
        return drawable;
    }

    private static GradientDrawable.Orientation orientation(int angle) {
        switch (((angle % 360) + 360) % 360 / 45) {
            case 1:
                return GradientDrawable.Orientation.BL_TR;
            case 2:
                return GradientDrawable.Orientation.BOTTOM_TOP;
            case 3:
                return GradientDrawable.Orientation.BR_TL;
            case 4:
                return GradientDrawable.Orientation.RIGHT_LEFT;
            case 5:
                return GradientDrawable.Orientation.TR_BL;
            case 6:
                return GradientDrawable.Orientation.TOP_BOTTOM;
            case 7:
                return GradientDrawable.Orientation.TL_BR;
            default:
                return GradientDrawable.Orientation.LEFT_RIGHT;
        }
    }

    private static void loadImage(final View view, String url) {
        ImageLoader.loadImage(view.getContext(), url, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if (bitmap != null) {
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                }
            }

            @Override
            public void onErrorResponse(int i) {
            }
        });
    }
}
