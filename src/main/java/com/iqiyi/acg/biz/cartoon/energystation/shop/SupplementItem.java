package com.iqiyi.acg.biz.cartoon.energystation.shop;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.SupplementBannerBean;
import com.iqiyi.acg.biz.cartoon.router.DeepLinkRouter;

import kale.adapter.item.AdapterItem;

/**
 * The recharge-card banner at the end of a short goods list: its picture; a tap opens its page.
 */
public class SupplementItem implements AdapterItem<SupplementBannerBean> {
    private SimpleDraweeView picView;
    private SupplementBannerBean.BannerBean banner;

    @Override
    public int getLayoutResId() {
        return R.layout.supplement_pic_item;
    }

    @Override
    public void bindViews(@NonNull View root) {
        picView = (SimpleDraweeView) root;
    }

    @Override
    public void setViews() {
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banner != null && !TextUtils.isEmpty(banner.h5Url)) {
                    DeepLinkRouter.openWebView(v.getContext(), banner.h5Url, null);
                }
            }
        });
    }

    @Override
    public void handleData(SupplementBannerBean bean, int position) {
        banner = bean.banner;
        if (banner != null && banner.picUrl != null) {
            picView.setImageURI(banner.picUrl);
        }
    }
}
