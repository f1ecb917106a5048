/*
 * Shows one home card item: a cover image, an optional corner tag icon sized to its image's aspect
 * ratio, a title, comma-separated tags joined with a middle dot, and a count line. Every
 * constructor ends in the three-argument one, which inflates the layout and caches the child views
 * once. bindData then fills those views from a BlockDataBean and can be called again with a new
 * bean, so each branch either sets or clears its view.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseutils.ChannelTypeResolver;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.home.model.CHCardBean;

import javax.annotation.Nullable;

public class HomeCardItemView_321 extends RelativeLayout {

    SimpleDraweeView coverView;
    SimpleDraweeView tagIconView;
    TextView titleView;
    TextView tagsView;
    TextView collectionView;

    /**
     * Delegates through the two-argument constructor to the three-argument one, so initViews runs
     * once whichever constructor is used.
     */
    public HomeCardItemView_321(Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_item_321, this);
        coverView = findViewById(R.id.iv_cover_history_common);
        tagIconView = findViewById(R.id.iv_tag_recommend);
        titleView = findViewById(R.id.tv_title_history_common);
        collectionView = findViewById(R.id.tv_collection);
        tagsView = findViewById(R.id.tv_tags);

        // Fixes the cover's parent container at 115dp wide. The layout params are edited in place
        // during construction, before the first layout pass, so no setLayoutParams call follows.
        View parent = (View) coverView.getParent();
        ViewGroup.LayoutParams parentLp = parent.getLayoutParams();
        parentLp.width = DisplayUtils.dpToPxSafe(context, 115.0F);
    }

    public HomeCardItemView_321(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeCardItemView_321(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void bindData(CHCardBean.PageBodyBean.BlockDataBean bean) {
        coverView.setImageURI(ImageUtils.getResizedUrl(bean.image, "_330_440"));
        setTagIcon(bean.rightTopIcon);
        titleView.setText(bean.title);
        setTags(bean.tag);
        // Popularity with 热度 is shown only when the id is non-empty and ChannelTypeResolver
        // resolves it to typeOne. An empty or null id skips resolveType and falls through to the
        // collection count with 关注.
        if (!TextUtils.isEmpty(bean.id) && ChannelTypeResolver.resolveType(bean.id).equals(ChannelTypeResolver.typeOne)) {
            collectionView.setText(CountFormatUtils.formatCountOneDecimal(bean.popularity) + "热度");
        } else {
            collectionView.setText(CountFormatUtils.formatCountOneDecimal(bean.collectionSum) + "关注");
        }
    }

    private void setTagIcon(String iconUrl) {
        // Hiding the view when there is no URL means a later bind without an icon does not keep
        // showing the icon from an earlier bind.
        if (TextUtils.isEmpty(iconUrl)) {
            tagIconView.setVisibility(GONE);
        } else {
            tagIconView.setVisibility(VISIBLE);
            // Passing the current controller as the old one lets Fresco reuse it when the view is
            // rebound. The listener resizes the view once the final image is set.
            AbstractDraweeController c = Fresco.newDraweeControllerBuilder()
                    .setOldController(tagIconView.getController())
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            super.onFinalImageSet(id, imageInfo, anim);
                            ViewGroup.LayoutParams lp = tagIconView.getLayoutParams();
                            lp.width = DisplayUtils.dpToPxSafe(getContext(), 32.0F);
                            // Width is fixed at 32dp and height follows the image's aspect ratio.
                            // The float cast keeps the fraction: a 64x32 image at 3x density gives
                            // a width of 96px and a height of 32/64*96 = 48px, where integer
                            // division would give 0.
                            lp.height = (int) ((float) imageInfo.getHeight() / imageInfo.getWidth() * lp.width);
                            tagIconView.setLayoutParams(lp);
                        }
                    })
                    .setUri(iconUrl)
                    .build();
            tagIconView.setController(c);
        }
    }

    // 处理tag标签
    private void setTags(String tags) {
        // Empty tags clear tagsView and return early.
        if (TextUtils.isEmpty(tags)) {
            // Clearing the text stops a later bind with no tags from still showing the earlier
            // item's tags.
            tagsView.setText("");
            return;
        }
        // replaceAll takes a regex, but a comma is a literal there, so "a,b,c" becomes "a·b·c".
        tagsView.setText(tags.replaceAll(",", "·"));
    }
}
