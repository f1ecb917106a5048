package org.velreren.basecard.v3.style.attribute;

import java.io.Serializable;

import org.velreren.basecard.v3.style.unit.Sizing;

/**
 * A size style (width, height, their limits, border width): its css text parsed as a Sizing.
 */
public abstract class Size extends AbsStyle<Sizing> implements Serializable {
    private static final long serialVersionUID = 1L;

    public Size(String cssName, String cssValueText) {
        super(cssName, cssValueText);
    }

    @Override
    protected Sizing parse(String cssValueText) {
        return Sizing.obtain(cssValueText);
    }
}
