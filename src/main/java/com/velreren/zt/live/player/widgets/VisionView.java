/*
 * Custom frame layout for one vision entry: it inflates its own layout, shows the entry's title
 * and toggles a looping Lottie loading animation. Callers bind data through setVisionInfo, which
 * stores the item that getVisionId and getVisionUUID later read, and they drive the spinner
 * through setLoading. The child views are looked up once at construction, so every later call
 * works on those same views.
 */
package com.velreren.zt.live.player.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.iqiyi.acg.R;
import com.velreren.zt.live.player.model.MultiViewItem;

public class VisionView extends FrameLayout {

    private MultiViewItem visionItem = null;
    private TextView titleView = null;
    private View loadingLayout = null;
    private LottieAnimationView loadingAnimation = null;

    public VisionView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VisionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VisionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context ctx) {
        // Attaches the inflated layout to this view, so the findViewById calls below resolve its
        // children.
        inflate(ctx, R.layout.us, this);

        titleView = (TextView) findViewById(R.id.tv_title);
        loadingLayout = findViewById(R.id.layout_loading);
        loadingAnimation = (LottieAnimationView) findViewById(R.id.lottie_loading);
        loadingAnimation.setAnimation("lottie_vision_loading_land.json");
        // Loops forever once started, so it keeps playing until setLoading(false) cancels it.
        loadingAnimation.setRepeatCount(LottieDrawable.INFINITE);

    }

    private void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
        }
    }

    public void setLoading(boolean show) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(show ? VISIBLE : GONE);
            if (show) {
                loadingAnimation.playAnimation();
            } else {
                loadingAnimation.cancelAnimation();
            }
        }
    }

    public void setVisionInfo(MultiViewItem vision) {
        visionItem = vision;
        // A null item is stored as given but leaves the previous title text and its visibility on
        // screen.
        if(visionItem != null){
            setTitle(visionItem.getTitle());
        }
    }

    public int getVisionId() {
        // Returns -1 while no item is bound, for example before the first setVisionInfo call or
        // after binding null.
        return visionItem != null ? visionItem.getId() : -1;
    }

    public String getVisionUUID() {
        return visionItem != null ? visionItem.getUuid() : null;
    }

}
