/* Stand-in for the SelectorInjection library (kale.injection: an open-source state-drawable kit that no registry here serves): the injection a selector view keeps; the library's selector attributes are not in this app, so it builds no state drawable and leaves the view's own background. */
package kale.injection;

import android.view.View;

public class SelectorInjection {
    private final View view;

    public SelectorInjection(View view) {
        this.view = view;
    }
}
