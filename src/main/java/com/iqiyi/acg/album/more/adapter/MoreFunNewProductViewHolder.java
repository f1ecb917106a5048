/*
 * Binds a MoreBean to a rich card: cover, name, joined tags, popularity with a follow badge, rank
 * icon, video tag, subtitle, top-right tag image and a collect button. bind first stores the bean
 * in a field, because most refresh helpers read that field rather than a parameter. A cover click
 * routes clickEvent. A collect click starts CollectionManager.addFromCard on the RxJava IO
 * scheduler, marks the bean collected and reports it through the listener that FunMoreAdapter
 * installs; the resulting payload rebind calls bind again and hides the button.
 */
package com.iqiyi.acg.album.more.adapter;

import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.iqiyi.acg.album.R;
import com.iqiyi.acg.basewidget.StrokeTextView;
import com.iqiyi.acg.collectioncomponent.CollectionManager;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.dataloader.beans.album.CardContentBean;
import org.velreren.basecore.utils.StringUtils;
import io.reactivex.schedulers.Schedulers;

import javax.annotation.Nullable;

public class MoreFunNewProductViewHolder extends BaseMoreViewHolder implements View.OnClickListener{
    /**
     * Item from the last bind; isComicBusiness, several refresh helpers and onClick read it.
     */
    private CardContentBean.MoreBean bean;

    public SimpleDraweeView coverImage;
    private SimpleDraweeView rightTagImage;
    public SimpleDraweeView tagImage;
    ViewGroup nameLayout;
    TextView nameText;
    TextView tagText;
    TextView playTimeText;
    TextView popularText;
    ImageView moreImage;
    ImageView videoTagIcon;
    private ImageView rankTypeIcon;
    private ImageView followIcon;

    ViewGroup bottomButtonLayout;
    ImageView actionIcon;

    private StrokeTextView subtitleText;

    /**
     * Set by FunMoreAdapter after creation. While it is null, a collect click neither marks the
     * bean nor notifies anyone.
     */
    private FunMoreAdapter.ItemListener itemListener;

    public MoreFunNewProductViewHolder(View itemView) {
        super(itemView);

        coverImage = itemView.findViewById(R.id.iv_cover_history_common);
        tagImage = itemView.findViewById(R.id.iv_tag_recommend);
        popularText = itemView.findViewById(R.id.tv_popular);
        nameText = itemView.findViewById(R.id.tv_name);
        tagText = itemView.findViewById(R.id.tv_tag);
        moreImage = itemView.findViewById(R.id.im_more);
        rightTagImage = itemView.findViewById(R.id.iv_right_tag);
        nameLayout = itemView.findViewById(R.id.layout_name);
        bottomButtonLayout = itemView.findViewById(R.id.home_item_304_bottom_btn_layout);
        actionIcon = itemView.findViewById(R.id.home_item_304_bottom_btn_iv_action);
        videoTagIcon = itemView.findViewById(R.id.im_video_tag);
        playTimeText = itemView.findViewById(R.id.tv_play_time);
        // Custom typefaces are applied only when the helper returns one; otherwise the layout's
        // default stays.
        Typeface typeface = TypeFaceHelper.getInstance().getConcertOneTypeface();
        if (typeface != null) {
            playTimeText.setTypeface(typeface);
        }

        rankTypeIcon = itemView.findViewById(R.id.iv_rank_type_home);
        followIcon = itemView.findViewById(R.id.iv_follow_home);

        subtitleText = itemView.findViewById(R.id.tv_subtitle_history_common);
        typeface = TypeFaceHelper.getInstance().getHyZhengYuanTypeface();
        if (typeface != null) {
            subtitleText.setTypeface(typeface);
        }
        subtitleText.setStrokeEnable(true);

        // Only the cover and the bottom button are click targets, and onClick tells them apart by
        // view id.
        coverImage.setOnClickListener(this);
        bottomButtonLayout.setOnClickListener(this);
    }

    /**
     * Hidden when the bean, its icon or the rightTop URL is missing; otherwise the URL is loaded
     * into the image view.
     */
    private void refreshRightTag(CardContentBean.MoreBean moreBean) {
        if (moreBean == null || moreBean.icon == null) {
            rightTagImage.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(moreBean.icon.rightTop)) {
            rightTagImage.setVisibility(View.GONE);
        } else {
            rightTagImage.setVisibility(View.VISIBLE);
            rightTagImage.setImageURI(moreBean.icon.rightTop);
        }
    }

    private void refreshPopular() {
        // Both views are hidden first, so a recycled row never keeps counts from its earlier item;
        // each early return below leaves them hidden.
        popularText.setVisibility(View.GONE);
        followIcon.setVisibility(View.GONE);
        if (bean == null) {
            return;
        }

        String popularString = null;
        int icon = 0;
        // Business 2 items show collectionSum with one fixed suffix and may show the follow badge;
        // all others show playCount with another suffix. A zero count shows nothing.
        if (isComicBusiness()) {
            if (bean.collectionSum == 0) {
                return;
            }
            icon = R.drawable.home_ic_follow_gray;
            popularString = CountFormatUtils.formatCountOneDecimal(bean.collectionSum) + "关注";
            // Called only on the business 2 path, so for other items followIcon stays hidden from
            // the reset above.
            refreshFollowIcon(bean.collectionSum);
        } else {
            if (bean.playCount == 0) {
                return;
            }
            icon = R.drawable.con_ic_hot_gray;
            popularString = CountFormatUtils.formatCountOneDecimal(bean.playCount) + "热度";
        }
        if (TextUtils.isEmpty(popularString)) {
            return;
        }
        popularText.setVisibility(View.VISIBLE);
        popularText.setText(popularString);
        popularText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    private void refreshRankType() {
        if (bean == null) {
            rankTypeIcon.setVisibility(View.GONE);
            return;
        }

        int iconResId = 0;
        // Codes 1, 2, 3, 10 and 11 each pick a drawable; any other rankType leaves iconResId at 0,
        // which hides the icon.
        switch (bean.rankType) {
            case 3: {
                iconResId = R.drawable.home_icon_tag_rank__new;
                break;
            }
            case 2: {
                iconResId = R.drawable.home_icon_tag_rank__hot;
                break;
            }
            case 1: {
                iconResId = R.drawable.home_icon_tag_rank_sale;
                break;
            }
            case 10: {
                iconResId = R.drawable.home_icon_tag_rank_cn;
                break;
            }
            case 11: {
                iconResId = R.drawable.home_icon_tag_rank_jp;
                break;
            }
        }

        if (iconResId == 0) {
            rankTypeIcon.setVisibility(View.GONE);
        } else {
            rankTypeIcon.setVisibility(View.VISIBLE);
            rankTypeIcon.setImageResource(iconResId);
        }
    }

    /**
     * An empty URL hides the view. Otherwise Fresco loads the image and reuses the previous
     * controller. On the final image, the listener fixes the height at 24dp and scales the width
     * to keep the aspect ratio: a 200x100 image at 72px height becomes 144px wide.
     */
    private void loadTagImage(String url) {
        if (TextUtils.isEmpty(url)) {
            tagImage.setVisibility(View.GONE);
            return;
        }

        tagImage.setVisibility(View.VISIBLE);

        BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>(){
            @Override public void onFinalImageSet(
                    String id,
                    @Nullable ImageInfo imageInfo,
                    @Nullable Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);

                ViewGroup.LayoutParams lp = tagImage.getLayoutParams();
                lp.height = DisplayUtils.dpToPxSafe(tagImage.getContext(), 24);
                lp.width = (int) ((float)imageInfo.getWidth() / imageInfo.getHeight() * lp.height);
                tagImage.setLayoutParams(lp);
            }
        };

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setOldController(tagImage.getController())
                .setUri(url)
                .build();

        tagImage.setController(controller);
    }

    private void refreshVideoTag() {
        if (bean == null) {
            videoTagIcon.setVisibility(View.GONE);
            return;
        }
        // The video tag shows for every bound item except business 2.
        if (isComicBusiness()) {
            videoTagIcon.setVisibility(View.GONE);
        } else {
            videoTagIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A collected item makes the button INVISIBLE, which unlike GONE keeps its space in the card.
     * This runs on every bind, including the payload rebind after a collect click. It dereferences
     * bean directly, so bean must be set before it runs, as bind does.
     */
    private void refreshCollectButton() {
        if (bean.isCollected) {
            bottomButtonLayout.setVisibility(View.INVISIBLE);
        } else {
            bottomButtonLayout.setVisibility(View.VISIBLE);
        }
        moreImage.setVisibility(View.GONE);
    }

    @Override
    void bind(CardContentBean.MoreBean moreBean) {
        // Must come first, because refreshVideoTag, refreshPopular, refreshRankType,
        // refreshSubtitle, refreshCollectButton and the business checks in showTags and
        // refreshPlayTime read this field.
        bean = moreBean;

        refreshVideoTag();
        setName(moreBean.title);

        refreshPopular();

        refreshRankType();

        loadCover(moreBean.image);
        refreshMoreIcon("");
        showTags(moreBean.tag);

        loadTagImage("");
        refreshPlayTime(0);
        refreshSubtitle();
        refreshCollectButton();

        refreshRightTag(moreBean);

    }

    /**
     * Shown only for a non-zero length on items other than business 2; the length is multiplied by
     * 1000 before formatting, so 90 is passed as 90000.
     */
    private void refreshPlayTime(long playLength) {
        if (0 != playLength && !isComicBusiness()) {
            playTimeText.setVisibility(View.VISIBLE);
            playTimeText.setText(StringUtils.formatDuration(playLength * 1000));
        } else {
            playTimeText.setVisibility(View.GONE);
        }
    }

    private void refreshSubtitle() {
        // The null check on bean comes before isComicBusiness, which dereferences it.
        if (bean != null && isComicBusiness() && !TextUtils.isEmpty(bean.subTitle)) {
            subtitleText.setVisibility(View.VISIBLE);
            subtitleText.setText(bean.subTitle);
        } else {
            subtitleText.setVisibility(View.GONE);
        }
    }

    private void loadCover(String url) {
        String scaleImage = ImageUtils.getScaleImageUrl(url, "_1080_608");
        coverImage.setImageURI(scaleImage);
    }

    private void showTags(String tagStrings) {
        // Joins comma-separated tags with a middle dot, so "a,b,c" shows as "a · b · c". When
        // nothing is appended, a fixed label is used instead: one text for business 2 and another
        // for the rest.
        StringBuffer tagBuilder = new StringBuffer();

        if (!TextUtils.isEmpty(tagStrings)) {
            String[] tags = tagStrings.split(",");
            if (tags.length > 0) {
                for (String tag : tags) {
                    if (tagBuilder.length() > 0) {
                        tagBuilder.append(" · ");
                    }
                    tagBuilder.append(tag);
                }
            }
        }

        if (tagBuilder.length() <= 0) {
            if (this.isComicBusiness()) {
                tagBuilder.append("漫画");
            } else {
                tagBuilder.append("动画");
            }
        }

        tagText.setText(tagBuilder);
    }

    private boolean isComicBusiness() {
        // Dereferences bean, so callers need a bound item; only business 2 counts as this case.
        return bean.business == 2;
    }

    @Override
    public void onClick(View v) {
        // Routing failures are caught and printed, so they do not propagate out of the click
        // handler.
        if (v.getId() == R.id.iv_cover_history_common) {
            try {
                ActionManager.getInstance().execRouter(v.getContext(), bean.clickEvent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.home_item_304_bottom_btn_layout) {
            // Without a network connection, a toast is shown and nothing is collected or marked.
            if (!NetUtils.isNetworkAvailable(v.getContext())) {
                ToastHelper.showToast(v.getContext(), "网络未连接，请检查网络设置");
                return;
            }
            // Captures the bean now, so the background task adds this item even if the holder is
            // rebound before the task runs.
            final CardContentBean.MoreBean clickedBean = bean;
            // addFromCard runs on the RxJava IO scheduler, off the main thread, and the row update
            // below does not wait for it.
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    CollectionManager.getInstance().addFromCard(v.getContext(), clickedBean);
                }
            });
            // The bean is marked collected before the background add finishes, and the adapter is
            // told this position changed, so the payload rebind hides the collect button.
            if (itemListener != null) {
                bean.isCollected = true;
                itemListener.onItemChanged(v, bean, getAdapterPosition());
            }
        }
    }

    public void setItemListener(FunMoreAdapter.ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Picks the badge by collection count. Below 100000 it is hidden. From 1000000 it gets one
     * drawable with minimum ratio 4.375, from 500000 another with 3.9375, and from 100000 a third
     * with 3.9375; for example, 750000 gets the middle drawable.
     */
    private void refreshFollowIcon(long collectionSum) {
        if (collectionSum < 100000) {
            followIcon.setVisibility(View.GONE);
            return;
        }

        followIcon.setVisibility(View.VISIBLE);
        if  (collectionSum >= 1000000) {
            followIcon.setImageResource(R.drawable.home_icon_tag_like100w);
            hideFollowIfNarrow(4.375f);
        } else if (collectionSum >= 500000) {
            followIcon.setImageResource(R.drawable.home_icon_tag_like50w);
            hideFollowIfNarrow(3.9375f);
        } else {
            followIcon.setImageResource(R.drawable.home_icon_tag_like10w);
            hideFollowIfNarrow(3.9375f);
        }
    }

    private void setName(String title) {
        nameText.setText(TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * Posted to the view's queue so the check runs after layout, when width and height have been
     * measured.
     */
    private void hideFollowIfNarrow(final float minWidth) {
        followIcon.post(new Runnable() {
            @Override
            public void run() {
                if (followIcon == null) {
                    return;
                }

                // With width 60 and height 16 the value is 3.763, below 3.9375, so the icon hides;
                // 63x16 gives 3.9505 and the icon stays. With a zero height the float ratio is
                // infinite or NaN, the comparison is false and the icon stays.
                boolean narrow = ((float)followIcon.getWidth() / followIcon.getHeight())
                        + 0.013f < minWidth;
                if (narrow) {
                    followIcon.setVisibility(View.GONE);
                }
            }
        });
    }

    private void refreshMoreIcon(String cornerTag) {
        moreImage.setVisibility(TextUtils.isEmpty(cornerTag) ? View.GONE : View.VISIBLE);
    }
}
