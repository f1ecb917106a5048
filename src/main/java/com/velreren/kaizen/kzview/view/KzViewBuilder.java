package com.velreren.kaizen.kzview.view;

import com.velreren.kaizen.kzview.kzviews.KaizenView;

/**
 * Makes a new Kaizen view of one tag id (registered through KzViewManager.registerViewBuilder).
 */
public interface KzViewBuilder {
    KaizenView build();
}
