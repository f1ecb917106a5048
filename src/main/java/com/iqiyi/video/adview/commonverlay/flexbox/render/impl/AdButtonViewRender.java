/*
 * Renders a button by running the base render, then handing the same data and view to the
 * AdMetaViewRender given at construction for text styling, whose own super call applies the base
 * render a second time; font padding is turned off last.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.render.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.iqiyi.video.adview.commonverlay.flexbox.data.ui.element.AdButton;
import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdButtonView;
import com.iqiyi.video.adview.commonverlay.flexbox.render.AdBaseViewRender;

public class AdButtonViewRender extends AdBaseViewRender<AdButton, AdButtonView> {

    private AdMetaViewRender mAdMetaViewRender;

    public AdButtonViewRender(AdMetaViewRender render) {
        mAdMetaViewRender = render;
    }

    @Override
    public void render(@NonNull Context context, @NonNull AdButton data, @NonNull AdButtonView view) {
        super.render(context, data, view);

        //复用文本渲染逻辑
        mAdMetaViewRender.render(context, data, view);
        //修改TextView的默认设置
        view.setIncludeFontPadding(false);
    }
}
