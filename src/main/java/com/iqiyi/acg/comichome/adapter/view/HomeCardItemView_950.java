/*
 * Hosts an ad container sized to half of the screen width less 20dp, on a root view whose
 * background becomes a gradient built from a colour that ImageUtils.fetchImageColor reports for a
 * given image. Callers place their ad views through getAdContainer. setBackgroundUrl can be called
 * after construction, and the gradient is applied only when the colour callback arrives.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.skin.util.SkinViewUtils2;

public class HomeCardItemView_950 extends RelativeLayout {
    private View rootView;
    private ViewGroup adContainer;

    public HomeCardItemView_950(Context context) {
        this(context, null);
    }

    public HomeCardItemView_950(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_950, this);
        rootView = findViewById(R.id.root);
        adContainer = findViewById(R.id.ad_container);
        // Example: on a 1080px-wide screen at 3x density, 20dp is 60px, giving a height of (1080 -
        // 60) / 2 = 510px.
        adContainer.getLayoutParams().height = (ScreenUtils.getScreenWidth() - DisplayUtils.dpToPxSafe(context, 20.0F)) / 2;
    }

    public HomeCardItemView_950(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setBackgroundUrl(String backgroundUrl) {
        // An empty or null URL returns early and leaves whatever background was set before.
        if (TextUtils.isEmpty(backgroundUrl)) {
            return;
        }
        ImageUtils.fetchImageColor(ImageRequestBuilder.newBuilderWithSource(Uri.parse(backgroundUrl)).build(),
                new ImageUtils.ColorCallback() {
                    @Override
                    public void onColor(int colorInt) {
                        // The colour arrives through a callback, so the root reference is checked
                        // before the gradient is applied.
                        if (rootView != null) {
                            rootView.setBackground(SkinViewUtils2.createGradientDrawable(colorInt, 0));
                        }
                    }
                });
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }
}
