/*
 * Parses a border-radius value of one to four space-separated sizes into a Cornering of per-corner
 * Sizing objects, and fills an eight-float array of x/y radii alongside it. The constructor passes
 * the text to the base class and then derives one uniform radius when all four corners match.
 * update runs the same parsing again on an existing object. A private singleton Parser ties the
 * type to a shared static map and to StyleSet.setBorderRadius, and obtainParser returns that
 * parser.
 */
package org.velreren.basecard.v3.style.attribute;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.parser.AbsAttributeParser;
import org.velreren.basecard.v3.style.unit.Cornering;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecore.utils.StringUtils;

public class BorderRadius extends AbsStyle<Cornering> implements Serializable {
    private static final long serialVersionUID = 1;
    /**
     * Static map keyed by string, shared by all instances and returned from Parser.getPool. As a
     * ConcurrentHashMap it can be read and written from several threads at once.
     */
    protected static final ConcurrentHashMap<String, BorderRadius> BORDERRADIUSPOOL = new ConcurrentHashMap(64);
    /**
     * Indexes into sRadii. Each corner has an x slot followed by a y slot: top-left 0/1, top-right
     * 2/3, bottom-right 4/5, bottom-left 6/7.
     */
    private static final int BL_X = 6;
    private static final int BL_Y = 7;
    private static final int BR_X = 4;
    private static final int BR_Y = 5;
    private static final int TL_X = 0;
    private static final int TL_Y = 1;
    private static final int TR_X = 2;
    private static final int TR_Y = 3;
    /**
     * Uniform radius, or -1 when the corners differ or nothing was parsed. The field initializer
     * runs after super(...) returns, so -1 is already set when the constructor's check runs.
     */
    private float mRadius = -1.0F;
    /**
     * Has no initializer, so a value assigned while the superclass constructor runs is not reset
     * afterwards, unlike mRadius.
     */
    private float[] sRadii;

    public BorderRadius(String cssName, String cssValueText) {
        super(cssName, cssValueText);
        // Compares only the x slots of the four corners, since parseCompletely writes the same
        // value to a corner's x and y. Example: "6" fills all eight slots with 6, so mRadius
        // becomes 6. "6 6 6 4" leaves it at -1.
        if (this.sRadii != null && this.sRadii[0] == this.sRadii[2] && this.sRadii[4] == this.sRadii[0] && this.sRadii[6] == this.sRadii[0]) {
            this.mRadius = this.sRadii[0];
        }
    }

    /**
     * Delegates to parseCompletely with this object's stored name and returns the Cornering it
     * filled. That stays null for empty text if nothing set it earlier.
     */
    protected Cornering parse(String cssValueText) {
        parseCompletely(this.mCssName, cssValueText);
        return this.mAttribute;
    }

    /**
     * Returns the internal eight-slot array itself, not a copy, so writes through it change this
     * object. It is null until parsing has run.
     */
    public float[] getRadii() {
        return this.sRadii;
    }

    public float getRadius() {
        return this.mRadius;
    }

    /**
     * Parses new text into this same object and overwrites only the corners the text names.
     */
    public void update(String cssName, String cssValue) {
        parseCompletely(cssName, cssValue);
    }

    private static class Parser extends AbsAttributeParser<BorderRadius> {
        static BorderRadius.Parser sParser = new BorderRadius.Parser();

        private Parser() {
        }

        protected Map<String, BorderRadius> getPool() {
            return BorderRadius.BORDERRADIUSPOOL;
        }

        @NonNull
        protected BorderRadius newInstance(@NonNull String cssName, @NonNull String cssValueText) {
            return new BorderRadius(cssName, cssValueText);
        }

        protected void loadAttribute(@NonNull StyleSet set, @NonNull BorderRadius attribute) {
            set.setBorderRadius(attribute);
        }
    }

    protected void parseCompletely(String cssName, String cssValueText) {
        // Allocated and zero-filled once, then reused by later update calls, so corners that later
        // text leaves out keep their earlier values.
        if (this.sRadii == null) {
            this.sRadii = new float[8];
            Arrays.fill(this.sRadii, 0.0F);
        }

        if (!StringUtils.isEmpty(cssValueText)) {
            // Splits on single spaces. String.split drops trailing empty strings but keeps leading
            // ones, so " 8" gives ["", "8"] and takes the multi-value branch.
            String[] subStringArrays = cssValueText.split(" ");
            if (!CollectionUtils.isNullOrEmpty(subStringArrays)) {
                if (this.mAttribute == null) {
                    this.mAttribute = new Cornering();
                }

                // One token applies to all four corners, which share a single Sizing instance, and
                // fills every slot of sRadii.
                if (subStringArrays.length == 1) {
                    Sizing size = Sizing.obtain(subStringArrays[0]);
                    this.mAttribute.topLeft = size;
                    this.mAttribute.topRight = size;
                    this.mAttribute.bottomLeft = size;
                    this.mAttribute.bottomRight = size;
                    Arrays.fill(this.sRadii, size.size);
                } else {
                    // corners in order: top-left, top-right, bottom-right, bottom-left
                    int i = 0;

                    // Empty tokens from repeated spaces are skipped without advancing i, so "4  8"
                    // still sets top-left to 4 and top-right to 8. Tokens past the fourth are
                    // parsed but not stored. Two or three values are not mirrored to the other
                    // corners: on a fresh object "4 8" leaves the bottom corners at 0 in sRadii
                    // and null in the Cornering.
                    for (String subString : subStringArrays) {
                        String trimmed = subString.trim();
                        if (StringUtils.isNotEmpty(trimmed)) {
                            Sizing size = Sizing.obtain(trimmed);
                            if (i == 0) {
                                this.mAttribute.topLeft = size;
                                this.sRadii[0] = this.sRadii[1] = size.size;
                            }

                            if (i == 1) {
                                this.mAttribute.topRight = size;
                                this.sRadii[2] = this.sRadii[3] = size.size;
                            }

                            if (i == 2) {
                                this.mAttribute.bottomRight = size;
                                this.sRadii[4] = this.sRadii[5] = size.size;
                            }

                            if (i == 3) {
                                this.mAttribute.bottomLeft = size;
                                this.sRadii[6] = this.sRadii[7] = size.size;
                            }

                            ++i;
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns the shared Parser singleton, typed as the raw base class.
     */
    public static AbsAttributeParser obtainParser() {
        return Parser.sParser;
    }
}
