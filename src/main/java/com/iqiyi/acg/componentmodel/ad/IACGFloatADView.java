/*
 * A floating ad view that is attached to and detached from a container, and shown or hidden.
 */
package com.iqiyi.acg.componentmodel.ad;

import android.view.ViewGroup;

public interface IACGFloatADView {

    boolean attach(ViewGroup vg);

    void detach(ViewGroup vg);

    void setFloatViewVisibility(boolean visible);
}
