/* Stand-in for the SelectorInjection library (kale.support: an open-source state-drawable kit that no registry here serves): makes a selector view's injection through the view's own createInjection. */
package kale.support;

import android.util.AttributeSet;
import android.view.View;

import kale.injection.SelectorInjection;
import kale.ui.view.SelectorHost;

public class InjectionFactory {
    public static SelectorInjection create(SelectorHost host, AttributeSet attrs, int defStyle) {
        return host.createInjection(((View) host).getContext(), attrs);
    }
}
