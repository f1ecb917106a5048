/*
 * Defines the lifecycle hooks a home card reports to its owner: binding and recycling must be
 * implemented, while attach, click, position change, detach and duration reporting default to
 * doing nothing.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.view.View;

public abstract class AbsCardCallback {
    public abstract void onBindView(View itemView);

    public abstract void onRecycleView(View itemView);

    public void onDurationReport(long durationMs, boolean isPingbackSend, String rpage, String block) {
    }

    public void onAttachView(View itemView) {

    }

    public void onViewClicked(View view) {

    }

    public void onPositionChanged(int rPosition) {

    }


    public void onViewDetached(View view) {

    }
}
