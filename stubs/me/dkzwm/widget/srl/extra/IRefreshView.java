/* Stand-in for the SmoothRefreshLayout library (me.dkzwm.widget.srl, served by no registry): a
 * header or footer view of the refresh layout. */
package me.dkzwm.widget.srl.extra;

import android.view.View;

import androidx.annotation.NonNull;

import me.dkzwm.widget.srl.SmoothRefreshLayout;
import me.dkzwm.widget.srl.auxiliary.IIndicator;

public interface IRefreshView {

    int getType();

    int getStyle();

    int getCustomHeight();

    @NonNull
    View getView();

    void onReset(SmoothRefreshLayout layout);

    void onRefreshPrepare(SmoothRefreshLayout layout);

    void onRefreshBegin(SmoothRefreshLayout layout, IIndicator scrollProp);

    void onRefreshComplete(SmoothRefreshLayout layout, boolean isSuccessful);

    void onPureScrollPositionChanged(SmoothRefreshLayout layout, byte status, IIndicator scrollProp);

    void onRefreshPositionChanged(SmoothRefreshLayout layout, byte status, IIndicator scrollProp);

    void onFingerUp(SmoothRefreshLayout layout, IIndicator scrollProp);
}
