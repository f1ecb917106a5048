package org.velreren.basecard.v4.kzviews.builders;

import com.velreren.kaizen.kzview.view.KzView;
import com.velreren.kaizen.kzview.view.KzViewBuilder;

import org.velreren.basecard.v4.kzviews.KzMarkView;

/**
 * Builder that returns a new KzMarkView on every build call.
 */
public class KzMarkViewBuilder implements KzViewBuilder {

    @Override
    public KzView build() {
        return new KzMarkView<>();
    }
}
