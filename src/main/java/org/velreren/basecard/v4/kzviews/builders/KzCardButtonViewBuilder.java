/*
 * Implements the view-builder interface so that each build call returns a fresh, empty
 * KzButtonView for the view framework.
 */
package org.velreren.basecard.v4.kzviews.builders;

import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.view.KzViewBuilder;

import org.velreren.basecard.v4.kzviews.KzButtonView;

public class KzCardButtonViewBuilder implements KzViewBuilder {

    @Override
    public KaizenView build() {
        return new KzButtonView<>();
    }
}
