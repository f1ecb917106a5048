/*
 * Renders a single short-video search result card: an image with marks, a title from the first
 * meta entry, and up to two further meta lines, each with optional left and right icons.
 * bindViewData reads only the first item of mBList, first hides the meta slots the meta count will
 * not reach, then fills title and lines in one pass and applies the <<< highlight to the title
 * afterwards. Two bundles are built once in initExtra: bundle1 goes with clicks on the whole card
 * and bundle2 with clicks on the image, both null outside a search page.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.tool.DynamicIconResolver;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchShortVideoSingleCardModle extends AbstractCardItem<SearchShortVideoSingleCardModle.ViewHolder> {

    /**
     * Extras for the whole-card click: CLICK_PTYPE "1-2" and an s_ptype ending in -2.
     */
    Bundle bundle1;
    /**
     * Extras for the image click: CLICK_PTYPE "1-1" and an s_ptype ending in -1.
     */
    Bundle bundle2;

    public SearchShortVideoSingleCardModle(CardStatistics statistics, List<_B> list, CardModelHolder cardHolder) {
        super(statistics, list, cardHolder);
        initExtra();
    }


    protected void initExtra() {
        if (isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE", "1-2");
            // With a ptype of 4, bundle1 gets s_ptype "1-4-2" and bundle2 gets "1-4-1".
            bundle1.putString("s_ptype", "1-" + ptype + "-2");
            bundle2 = new Bundle();
            bundle2.putString("CLICK_PTYPE", "1-1");
            bundle2.putString("s_ptype", "1-" + ptype + "-1");
        }
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, final ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {

        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);
        if (CollectionUtils.isNullOrEmpty(mBList)) return;

        _B bItem = mBList.get(0);
        setPoster(bItem, viewHolder.mImage);

        // The meta block runs only when CollectionUtils.valid accepts the list; otherwise title
        // and lines are left as they are, while marks and clicks are still set below.
        if (CollectionUtils.valid(bItem.meta)) {

            // Slots the loop will not reach are hidden here: one entry shows only the title, two
            // show the title and the first line. Three or more hide nothing, since the loop then
            // sets every slot.
            if (bItem.meta.size() == 1) {
                viewHolder.mMeta[0].setVisibility(View.GONE);
                viewHolder.mLImg[0].setVisibility(View.GONE);
                viewHolder.mRImg[0].setVisibility(View.GONE);

                viewHolder.mMeta[1].setVisibility(View.GONE);
                viewHolder.mLImg[1].setVisibility(View.GONE);
                viewHolder.mRImg[1].setVisibility(View.GONE);
            } else if (bItem.meta.size() == 2) {
                viewHolder.mMeta[1].setVisibility(View.GONE);
                viewHolder.mLImg[1].setVisibility(View.GONE);
                viewHolder.mRImg[1].setVisibility(View.GONE);
            }

            // Entry 0 feeds the title and entries 1 and 2 feed mMeta[0] and mMeta[1]; the bound of
            // length + 1 is 3, so a fourth entry and beyond are ignored.
            for (int i = 0; i < bItem.meta.size() && i < viewHolder.mMeta.length + 1; i++) {
                TEXT text = bItem.meta.get(i);
                TextView tv = (i == 0) ? viewHolder.mTitle : viewHolder.mMeta[i - 1];

                // A null entry is skipped, leaving its views as they were.
                if (text != null) {
                    if (text.text != null && !text.text.equals("")) {
                        tv.setText(text.text);

                        // max_line caps the line count only when positive; zero or less leaves the
                        // limit untouched.
                        if (text.max_line > 0) {
                            setMaxLine(tv, text.max_line);
                        }
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }

                    String rImgUrl = "";
                    // Icons belong only to the meta lines, not the title, hence index i - 1 into
                    // the icon arrays.
                    if (i != 0) {
                        // Icons need extra_type 3 and an extra: r_n names the right icon and n the
                        // left one, each resolved to a cached URL; a missing name leaves an empty
                        // URL, which setMetaImage turns into a hidden icon.
                        if (text.extra_type == 3 && text.extra != null) {
                            if (!TextUtils.isEmpty(text.extra.r_n)) {
                                rImgUrl = DynamicIconResolver.getIconCachedUrl(context, text.extra.r_n, isTraditionalChinese());
                            }
                            String lImgUrl = "";
                            if (!TextUtils.isEmpty(text.extra.n)) {
                                lImgUrl = DynamicIconResolver.getIconCachedUrl(context, text.extra.n, isTraditionalChinese());
                            }

                            setMetaImage(rImgUrl, viewHolder.mRImg[i - 1]);
                            setMetaImage(lImgUrl, viewHolder.mLImg[i - 1]);
                        } else {
                            viewHolder.mLImg[i - 1].setVisibility(View.GONE);
                            viewHolder.mRImg[i - 1].setVisibility(View.GONE);
                        }
                    }
                }
            }

            // The highlight runs after the loop so it overwrites the plain title set there when
            // the first entry contains <<<.
            if (bItem.meta.get(0) != null && !StringUtils.isEmptyStr(bItem.meta.get(0).text) && bItem.meta.get(0).text.contains("<<<")) {
                SpannableString sp = TitleFlashLightTool.getTitleFlashLightSp(bItem.meta.get(0).text);
                viewHolder.mTitle.setText(sp);
            }
        }

        setMarks(this, viewHolder, bItem, (RelativeLayout) viewHolder.mRootView, viewHolder.mImage, resourceToolForPlugin, dependence);

        // Card and image share the first click data but carry different bundles, so the two clicks
        // can be told apart.
        viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle1);
        viewHolder.bindClickData(viewHolder.mImage, getClickData(0), bundle2);

    }

    /**
     * A non-null, non-empty URL is stored as the tag and the view handed to ImageLoader; any other
     * value hides the view.
     */
    public void setMetaImage(String imgUrl, ImageView imageView) {
        if (imgUrl != null && !imgUrl.equals("")) {
            imageView.setTag(imgUrl);

            ImageLoader.loadImage(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getModelType() {
        // The same model type is returned on phones and pads alike.
        return 93;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_short_video_single_layout");
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder {

        ImageView mImage;
        TextView mTitle;
        /**
         * Two slots each for meta lines and their left and right icons; index i pairs with layout
         * ids ending in i + 1.
         */
        TextView[] mMeta = new TextView[2];
        ImageView[] mLImg = new ImageView[2];
        ImageView[] mRImg = new ImageView[2];

        ViewHolder(View rootView, ResourcesToolForPlugin rs) {
            super(rootView, rs);
            mImage = (ImageView) mRootView.findViewById(rs.getResourceIdForID("phone_search_result_image"));
            mTitle = (TextView) mRootView.findViewById(rs.getResourceIdForID("phone_search_result_title"));

            for (int i = 0; i < 2; i++) {
                mMeta[i] = (TextView) mRootView.findViewById(rs.getResourceIdForID("phone_search_result_meta" + (i + 1)));
                mLImg[i] = (ImageView) mRootView.findViewById(rs.getResourceIdForID("phone_l_img_" + (i + 1)));
                mRImg[i] = (ImageView) mRootView.findViewById(rs.getResourceIdForID("phone_r_img_" + (i + 1)));
            }
        }
    }
}
