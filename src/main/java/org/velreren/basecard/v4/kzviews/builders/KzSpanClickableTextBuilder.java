/*
 * Gives the view framework a fresh KzSpanClickableTextView on each build call, with nothing shared
 * between the views it creates.
 */
package org.velreren.basecard.v4.kzviews.builders;

import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.view.KzViewBuilder;

import org.velreren.basecard.v4.kzviews.KzSpanClickableTextView;

public class KzSpanClickableTextBuilder implements KzViewBuilder {

    @Override
    public KaizenView build() {
        return new KzSpanClickableTextView<>();
    }
}
