/*
 * Holds the container, click views, creative views and listener passed to addInteractionViews,
 * kept in EpisodeAdContainer until applyPendingInteraction binds them to an ad.
 */
package com.norvabex.cupid.union;

import android.view.View;
import android.view.ViewGroup;

import com.norvabex.cupid.Cupid;

import java.util.List;

class ViewRegistration {
    ViewGroup group;
    List<View> clickViews;
    List<View> creativeViews;
    Cupid.CupidAdEventListener listener;

    ViewRegistration(
            ViewGroup group,
            List<View> clickViews,
            List<View> creativeViews,
            Cupid.CupidAdEventListener listener) {
        this.group = group;
        this.clickViews = clickViews;
        this.creativeViews = creativeViews;
        this.listener = listener;
    }
}
