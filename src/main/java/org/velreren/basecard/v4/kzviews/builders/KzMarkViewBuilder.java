/*
 * Supplies the view framework with a newly constructed KzMarkView on every build call and keeps no
 * state between calls.
 */
package org.velreren.basecard.v4.kzviews.builders;

import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.view.KzViewBuilder;

import org.velreren.basecard.v4.kzviews.KzMarkView;

public class KzMarkViewBuilder implements KzViewBuilder {

    @Override
    public KaizenView build() {
        return new KzMarkView<>();
    }
}
