/*
 * Renders a live TV search result card: a poster, up to three meta rows each made of a colored
 * left label and main text, and a play button. bindViewData takes the first item of mBList, fills
 * rows from its meta list in order, hides rows without data, and binds the play button and the
 * whole card to the same click data. getModelType reports 95 on phones and defers to
 * getPadModeType on pads. The bundle built once in initExtra is shared by both click bindings and
 * stays null outside a search page.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchLiveTvCardModel extends AbstractCardItem<SearchLiveTvCardModel.ViewHolder> {

    private Bundle bundle = null;
    public SearchLiveTvCardModel(CardStatistics statistics, List<_B> list, CardModelHolder cardHolder) {
        super(statistics, list, cardHolder);
        initExtra();
    }

    protected void initExtra() {
        if (isInSearchPage) {
            bundle = new Bundle();
            bundle.putString("CLICK_PTYPE", "1-3");
            // s_ptype wraps ptype between fixed parts; for example a ptype of 7 gives "1-7-1".
            bundle.putString("s_ptype", "1-" + ptype + "-1");
        }
    }

    @Override
    public int getModelType() {
        return QYProperties.isClientPad() ? getPadModeType() : 95;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_search_live_tv");
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, final ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);
        // Returns before touching any row when there is no item or the first item is null; the
        // views then keep their previous state.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
          return;
        }
        _B bItem = mBList.get(0);
        if (bItem == null) {
          return;
        }

        setPoster(bItem, viewHolder.poster);


        // Without a meta list the method stops after the poster, so no click binding is made on
        // this bind.
        if (bItem.meta == null) {
          return;
        }
        int metaMax = viewHolder.metaTexts.length;
        // Rows are filled only up to the smaller of the three slots and the meta count; with two
        // meta entries, rows 1 and 2 are filled and row 3 is hidden below.
        int metaSize = Math.min(metaMax, bItem.meta.size());
        for (int i = 0; i < metaSize; i++) {
          TEXT txt = bItem.meta.get(i);
          // Zero means no color chosen yet and selects the resource fallback below.
          int color = 0;
          SubViewHolder subViewHolder = viewHolder.metaTexts[i];
          // The left label starts GONE on the first row but INVISIBLE on later rows, so later rows
          // keep the label's space.
          subViewHolder.metaLeftText.setVisibility(i == 0? View.GONE : View.INVISIBLE);

          String leftTxt = "";
          // Only extra_type 3 with an extra supplies a color and a left label. An empty label is
          // replaced by "" and, on rows after the first, the label is still made visible with
          // blank text.
          if (txt.extra != null && txt.extra_type == 3) {
              if (!TextUtils.isEmpty(txt.extra.color)) {
                  color = ColorUtil.parseColor(txt.extra.color);
              }
              leftTxt = txt.extra.txt;
              if (!TextUtils.isEmpty(leftTxt)) {
                subViewHolder.metaLeftText.setVisibility(View.VISIBLE);
              } else {
                leftTxt = "";
                if (i > 0) {
                  subViewHolder.metaLeftText.setVisibility(View.VISIBLE);
                }
              }
          }
          // With no color set, the first row uses phone_title_black and later rows tk_card_rank; a
          // parsed value of 0 also falls back here.
          if (color == 0) {
              color = context.getResources().getColor(resourceToolForPlugin.getResourceIdForColor(
                      (i == 0) ? "phone_title_black" :"tk_card_rank"));
          }

          // Label and main text always share the same color.
          subViewHolder.metaLeftText.setTextColor(color);

          subViewHolder.metaText.setTextColor(color);
          subViewHolder.metaLeftText.setText(leftTxt);
          // A row with empty main text is hidden as a whole, even when it has a left label.
          if (!TextUtils.isEmpty(txt.text)) {
              subViewHolder.parent.setVisibility(View.VISIBLE);
              /***
               * for search <<<
               */
              if (txt.text.contains("<<<")) {
                  // Text with the <<< marker becomes a highlighted span; other text is set as is.
                  SpannableString sp = TitleFlashLightTool.getTitleFlashLightSp(txt.text);
                  subViewHolder.metaText.setText(sp);
              }else {
                  subViewHolder.metaText.setText(txt.text);
              }

          } else {
            subViewHolder.parent.setVisibility(View.GONE);
          }
        }

        // 隐藏没有数据的meta行
        if (metaMax > metaSize) {
            for (int i = metaSize; i < metaMax; i++) {
                viewHolder.metaTexts[i].parent.setVisibility(View.GONE);
            }
        }

        // 播放按钮与整卡点击均跳转直播
        viewHolder.bindClickData(viewHolder.btnPlay, getClickData(0), bundle);
        viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle);

    }

    /**
     * Holds one meta row's views; the two text fields stay null when the row container is not
     * found.
     */
    public static class SubViewHolder {
      public View parent;
      public TextView metaLeftText;
      public TextView metaText;
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        /**海报 **/
        public ImageView poster;
        /**
         * Always three entries, index i matching layout ids ending in i + 1.
         */
        public SubViewHolder[] metaTexts;
        public View btnPlay;

        public ViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
            super(view, resourceToolForPlugin);
            poster = (ImageView)mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("phone_search_live_tv_avator"));
            btnPlay = mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("phone_search_live_tv_play_btn"));

            // 三行meta，每行包含左侧文字与正文
            metaTexts = new SubViewHolder[3];
            // Ids are built by appending 1, 2 or 3 to fixed prefixes, so index 0 maps to
            // meta_layout1, meta_l1 and meta_text1; label and text are searched inside their row
            // container.
            for (int i = 1; i <= 3; i++) {
                metaTexts[i - 1] = new SubViewHolder();
                metaTexts[i - 1].parent = mRootView.findViewById(
                        resourceToolForPlugin.getResourceIdForID("phone_search_live_tv_meta_layout" + String.valueOf(i)));
                if (metaTexts[i - 1].parent != null) {
                    metaTexts[i - 1].metaLeftText = (TextView) metaTexts[i - 1].parent.findViewById(
                            resourceToolForPlugin.getResourceIdForID("phone_search_live_tv_meta_l" + String.valueOf(i)));
                    metaTexts[i - 1].metaText = (TextView) metaTexts[i - 1].parent.findViewById(
                            resourceToolForPlugin.getResourceIdForID("phone_search_live_tv_meta_text" + String.valueOf(i)));
                }
            }
        }
    }
}
