/*
 * Base for four-sided spacing such as padding: one Spacing holds a Sizing for each of top, right,
 * bottom and left, and is filled from a CSS-like name and value. Both parse and update change that
 * same mAttribute in place, so later values build on earlier ones rather than replacing the whole
 * box.
 */
package org.velreren.basecard.v3.style.attribute;

import android.text.TextUtils;

import java.io.Serializable;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecore.utils.StringUtils;

/**
 * 间距基类
 */
public abstract class Space extends AbsStyle<Spacing> implements Serializable {
    public Space(String cssName, String cssValue) {
        super(cssName, cssValue);
    }

    /**
     * Chooses the path by the stored name; for example, "padding-top" goes to parseSeparately and
     * "padding" to parseCompletely. It returns mAttribute after the change.
     */
    @Override
    protected Spacing parse(String value) {
        if (mCssName.contains("-")) {
            parseSeparately(mCssName, value);
        } else {
            parseCompletely(mCssName, value);
        }
        return mAttribute;
    }

    /**
     * Uses the same split as parse but on the given name. For example, "padding" with "4px", then
     * "padding-left" with "8px", leaves left at 8px and the other sides at 4px.
     */
    @Override
    public void update(String name, String value) {
        if (name.contains("-")) {
            parseSeparately(name, value);
        } else {
            parseCompletely(name, value);
        }
    }

    /**
     * 在传入的name中不包含"-"，进行的是整体设置，即padding或者margin的值
     */
    protected void parseCompletely(String name, String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }

        // Splitting on single spaces leaves empty tokens where spaces repeat; the loop below skips
        // them.
        String[] values = value.split(" ");
        if (CollectionUtils.isNullOrEmpty(values)) {
            return;
        }

        if (mAttribute == null) {
            mAttribute = new Spacing();
        }

        // A lone token sets all four sides to one shared Sizing, with no trim or UNSUPPORT check.
        if (values.length == 1) {
            Sizing spacing = Sizing.obtain(values[0]);
            mAttribute.top = mAttribute.left = mAttribute.bottom = mAttribute.right = spacing;
        } else {
            // i counts only non-empty tokens and assigns them in the order top, right, bottom,
            // left. Tokens after the fourth are ignored, and sides not reached keep their old
            // value; for example, "4px 8px" sets top to 4px and right to 8px and leaves bottom and
            // left unchanged.
            int i = 0;
            for (int index = 0; index < values.length; index++) {
                String token = values[index].trim();
                if (StringUtils.isNotEmpty(token)) {
                    Sizing sizing = Sizing.obtain(token);
                    if (i == 0) {
                        mAttribute.top = sizing;
                    }
                    if (i == 1) {
                        mAttribute.right = sizing;
                    }
                    if (i == 2) {
                        mAttribute.bottom = sizing;
                    }
                    if (i == 3) {
                        mAttribute.left = sizing;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * 在传入的name中包含"-"，进行的是个别值的设置
     */
    protected void parseSeparately(String name, String value) {
        // Created before the empty check, so even an empty value leaves a non-null Spacing.
        if (mAttribute == null) {
            mAttribute = new Spacing();
        }
        if (TextUtils.isEmpty(value)) return;
        Sizing sizing = Sizing.obtain(value);
        if (sizing == Sizing.UNSUPPORT) {
            return;
        } else {
            // The side is found by substring in the lower-cased name, tested in the order left,
            // right, top, bottom. A name containing none of these changes nothing.
            String index = name.trim().toLowerCase();
            if (index.contains("left")) {
                mAttribute.left = sizing;
            } else if (index.contains("right")) {
                mAttribute.right = sizing;
            } else if (index.contains("top")) {
                mAttribute.top = sizing;
            } else if (index.contains("bottom")) {
                mAttribute.bottom = sizing;
            }
        }
    }
}
