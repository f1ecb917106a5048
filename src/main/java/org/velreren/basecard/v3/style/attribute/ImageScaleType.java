/*
 * Maps a numeric code to an Android ImageView.ScaleType, with a static pool and a private
 * singleton Parser that stores instances through StyleSet.setImageScaleType. Unlike most attribute
 * classes here, it does not implement Serializable.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;
import android.widget.ImageView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;

public class ImageScaleType extends AbsStyle<ImageView.ScaleType>{
    /**
     * Created with the map's default initial capacity, unlike the explicitly sized pools of the
     * other attributes.
     */
    protected static final ConcurrentHashMap<String, ImageScaleType> IMAGESCALETYPEPOOL = new ConcurrentHashMap();

    public ImageScaleType(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    protected ImageView.ScaleType parse(String cssValue) {
        // CENTER_CROP is the default, so "0", any unknown code and null all end up with it; only
        // "1" switches to FIT_CENTER. The "0" branch sets the same value as the default.
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        if ("0".equals(cssValue)) {
            scaleType = ImageView.ScaleType.CENTER_CROP;
        } else if ("1".equals(cssValue)) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }

        return scaleType;
    }

    private static class Parser extends AbsAttributeParser<ImageScaleType> {
        static ImageScaleType.Parser sParser = new ImageScaleType.Parser();

        private Parser() {
        }

        protected Map<String, ImageScaleType> getPool() {
            return ImageScaleType.IMAGESCALETYPEPOOL;
        }

        @NonNull
        protected ImageScaleType newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new ImageScaleType(cssName, cssValueText);
        }

        protected void loadAttribute(@NonNull StyleSet set, @NonNull ImageScaleType attribute) {
            set.setImageScaleType(attribute);
        }
    }

    /**
     * Returns the single Parser created when the nested class is initialized.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }
}
