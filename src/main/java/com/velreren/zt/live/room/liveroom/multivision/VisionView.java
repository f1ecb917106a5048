/*
 * A frame view that shows one view's title and a looping loading animation, inflated from its
 * layout by every constructor. setVisionInfo stores the item and shows its title, getVisionId
 * reports that item's id or -1 when none is set, and setLoading shows or hides the loading layout
 * while starting or stopping the animation with it.
 */
package com.velreren.zt.live.room.liveroom.multivision;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.room.R;

public class VisionView extends FrameLayout {
    private MultiViewItem item = null;

    private TextView titleView = null;
    private View loadingLayout = null;
    private LottieAnimationView loadingView = null;

    public VisionView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VisionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VisionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors, so the child views and the looping landscape animation
     * exist before any setter runs.
     */
    private void init(Context context) {
        FrameLayout.inflate(context, R.layout.layout_vision_view, this);
        titleView = findViewById(R.id.tv_title);
        loadingLayout = findViewById(R.id.layout_loading);
        loadingView = findViewById(R.id.lottie_loading);
        loadingView.setAnimation("lottie_vision_loading_land.json");
        loadingView.setRepeatCount(LottieDrawable.INFINITE);
    }

    /**
     * The title view is made visible whenever a title is set, even an empty one.
     */
    private void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public int getVisionId() {
        // -1 stands for no item set yet.
        return this.item != null ? this.item.getVisionId() : -1;
    }

    public void setVisionInfo(MultiViewItem item) {
        this.item = item;
        // A null item is stored but leaves the previously shown title in place.
        if (item != null) {
            setTitle(item.getTitle());
        }
    }

    /**
     * The animation is cancelled whenever the layout is hidden, so it does not keep running out of
     * sight.
     */
    public void setLoading(boolean isLoading) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            if (isLoading) {
                loadingView.playAnimation();
            } else {
                loadingView.cancelAnimation();
            }
        }
    }
}
