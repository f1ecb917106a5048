/*
 * Returns a new KzMetaView each time the view framework calls build; the builder itself holds no
 * state.
 */
package org.velreren.basecard.v4.kzviews.builders;

import com.velreren.kaizen.kzview.kzviews.KaizenView;
import com.velreren.kaizen.kzview.view.KzViewBuilder;

import org.velreren.basecard.v4.kzviews.KzMetaView;

public class KzMetaViewBuilder implements KzViewBuilder {

    @Override
    public KaizenView build() {
        return new KzMetaView<>();
    }
}
