/*
 * The right-edge entry point for the recommendation panel, built in code from a background, a
 * cover image with rounded left corners and a cloud icon. It is shown only when three flags are
 * all true: the cloud config enables it, allowVisible, and the last visibility a caller asked for.
 * The setVisibility override only records the request, and updateVisibility applies the combined
 * result. Any horizontal translation away from 0 disables the view.
 */
package com.iqiyi.acg.comic.creader.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.dataloader.beans.comic.ComicRecommendCloudConfigBean;

public class CReaderRightSlideTrigger extends FrameLayout {
    private ImageView backgroundView;
    private SimpleDraweeView coverImage;
    private SimpleDraweeView cloudIcon;

    private boolean allowVisible = true;

    private boolean cloudEnabled = true;
    private boolean isShown = true;

    /**
     * Null until the first updateVisibility, so the first call always applies a visibility.
     */
    private Boolean lastHidden = null;

    public CReaderRightSlideTrigger(@NonNull Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
        // Takes the requested state from the current visibility before any child exists.
        isShown = getVisibility() == VISIBLE;
        backgroundView = new ImageView(context);
        backgroundView.setBackgroundResource(R.drawable.bg_reader_slide_recommend);
        FrameLayout.LayoutParams bpl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bpl.gravity = Gravity.BOTTOM | Gravity.END;
        addView(backgroundView, bpl);

        coverImage = new SimpleDraweeView(context);
        RoundingParams rp = new RoundingParams();
        // Fresco takes radii as top-left, top-right, bottom-right, bottom-left, so only the left
        // corners are rounded at 6dp.
        rp.setCornersRadii(
                DensityUtils.dpToPx(context, 6),
                0, 0,
                DensityUtils.dpToPx(context, 6)
        );
        coverImage.getHierarchy().setRoundingParams(rp);
        FrameLayout.LayoutParams cpl = new FrameLayout
                .LayoutParams(DensityUtils.dpToPx(context, 40), DensityUtils.dpToPx(context, 66));
        cpl.gravity = Gravity.BOTTOM | Gravity.END;
        cpl.bottomMargin = DensityUtils.dpToPx(context, 13);
        addView(coverImage, cpl);

        cloudIcon = new SimpleDraweeView(context);
        cloudIcon.setImageResource(R.drawable.img_reader_slide_recommend);
        FrameLayout.LayoutParams clpl = new FrameLayout.LayoutParams(DensityUtils.dpToPx(context, 40), DensityUtils.dpToPx(context, 40));
        clpl.gravity = Gravity.END;
        addView(cloudIcon, clpl);
    }

    private void setCloudEnabled(boolean enabled) {
        this.cloudEnabled = enabled;
        updateVisibility();
    }

    public void setCloudConfig(ComicRecommendCloudConfigBean cloudConfigBean) {
        // Only enable == 1 turns the cloud on; a null config turns it off. The icon is replaced
        // only by a non-empty URL, so otherwise the bundled drawable stays.
        setCloudEnabled(cloudConfigBean != null && cloudConfigBean.enable == 1);
        if (cloudConfigBean != null && !TextUtils.isEmpty(cloudConfigBean.icon)) {
            cloudIcon.setImageURI(cloudConfigBean.icon);
        }
    }

    public void setImage(String url) {
        coverImage.setImageURI(url);
    }

    @Override
    public void setTranslationX(float x) {
        super.setTranslationX(x);
        // 展示状态下 可点击, 隐藏状态下 不可点击
        setEnabled(x == 0);
    }

    @Override
    public void setVisibility(int visibility) {
        // Records the requested state. The applied state, including allowVisible and
        // cloudEnabled, is derived in updateVisibility.
        isShown = visibility == VISIBLE;
        updateVisibility();
    }

    public CReaderRightSlideTrigger(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CReaderRightSlideTrigger(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Hidden unless all three flags hold. super.setVisibility is called only when the hidden state
     * changes, or on the first call. For example, with cloudEnabled false, setVisibility(VISIBLE)
     * keeps the view GONE until setCloudConfig enables it.
     */
    private void updateVisibility() {
        boolean hidden = !(cloudEnabled && allowVisible && isShown);
        if (lastHidden == null || lastHidden != hidden) {
            if (hidden) {
                super.setVisibility(GONE);
            } else {
                super.setVisibility(VISIBLE);
            }
        }
        lastHidden = hidden;
    }

}
