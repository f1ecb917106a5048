/*
 * Makes the container visible, hands the listener to one reused FeedbackLayout and shows the ad's
 * panel; hide only removes the views, with no animation, visibility change or listener call.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.feedback;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;

public class FeedbackPanel {
    private Context context;
    private FeedbackLayout layout;

    public FeedbackPanel(Context context) {
        this.context = context;
        this.layout = new FeedbackLayout(context);
    }

    public void hide() {
        this.layout.removeViews();
    }

    public void show(@NonNull ViewGroup viewGroup, @NonNull CupidAD cupidAD, FeedbackListener feedbackListener) {
        viewGroup.setVisibility(View.VISIBLE);
        this.layout.setListener(feedbackListener);
        this.layout.show(viewGroup, cupidAD);
    }
}
