/*
 * Returns a new instance of the single view class it imports each time build is called, and keeps
 * no state of its own.
 */
package org.velreren.basecard.v4.kzviews.builders;

import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.view.KzViewBuilder;

import org.velreren.basecard.v4.kzviews.KzQiyiDraweeView;

public class KzQiyiDraweeBuilder implements KzViewBuilder {

    @Override
    public KaizenView build() {
        return new KzQiyiDraweeView<>();
    }
}
