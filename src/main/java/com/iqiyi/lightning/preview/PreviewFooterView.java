/*
 * Draws the footer bar under preview content, with a favorite button and one main reader button
 * whose label and background depend on the current mode. setMode and setFavor store flags and
 * restyle the views. onClick reads the same flags to choose which FooterListener callback to fire,
 * so each click reflects the most recent setMode or setFavor call. With no listener set, clicks
 * are only logged.
 */
package com.iqiyi.lightning.preview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;

public class PreviewFooterView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "PreviewFooterView";

    private TextView feedNoticeText;
    private ViewGroup favorContainer;
    private ImageView favIcon;
    private TextView favText;
    private ViewGroup readerButtonContainer;
    private TextView previewButtonText;

    private boolean buyMode = false;
    private boolean lastChapter = false;
    private boolean favored = false;
    private FooterListener eventListener;

    public PreviewFooterView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.a5z, this);

        feedNoticeText = findViewById(R.id.preview_feed_notice_text);
        favorContainer = findViewById(R.id.favor_container);
        favorContainer.setOnClickListener(this);
        favIcon = findViewById(R.id.fav_icon);
        favText = findViewById(R.id.fav_text);
        readerButtonContainer = findViewById(R.id.reader_btn_container);
        readerButtonContainer.setOnClickListener(this);
        previewButtonText = findViewById(R.id.preview_btn_text);
    }

    /**
     * Buy mode takes precedence over the last-chapter flag. For example, (fav, true, true) shows
     * the buy label, while (fav, false, true) shows the last-chapter label and background. The
     * feed notice is visible only in buy mode.
     */
    public void setMode(boolean favoured, boolean isBuyMode, boolean isLastChapter) {
        this.favored = favoured;
        this.buyMode = isBuyMode;
        this.lastChapter = isLastChapter;

        if (isBuyMode) {
            feedNoticeText.setVisibility(VISIBLE);
            previewButtonText.setText(R.string.atc);
            readerButtonContainer.setBackground(getResources().getDrawable(R.drawable.preview_buy_btn_bg));
        } else {
            feedNoticeText.setVisibility(GONE);
            if (isLastChapter) {
                previewButtonText.setText(R.string.atd);
                readerButtonContainer.setBackground(getResources().getDrawable(R.drawable.preview_last_chap_btn_bg));
            } else {
                previewButtonText.setText(R.string.ate);
                readerButtonContainer.setBackground(getResources().getDrawable(R.drawable.preview_next_chap_btn_bg));
            }
        }

        updateFavorView();
    }

    /**
     * Changes only the favorite state; the buy and last-chapter flags from the last setMode stay
     * as they were.
     */
    public void setFavor(boolean favoured) {
        this.favored = favoured;
        updateFavorView();
    }

    /**
     * Restyles the background, icon, label and text colour of the favorite button from the favored
     * flag alone, so it can be called again at any time to reapply the current state.
     */
    public void updateFavorView() {
        if (favored) {
            favorContainer.setBackground(getResources().getDrawable(R.drawable.preview_favored_btn_bg));
            favIcon.setImageResource(R.drawable.con_ic_collection_grey);
            favText.setText(R.string.ati);
            // 更改文字颜色
            favText.setTextColor(getResources().getColor(R.color.ab9));
        } else {
            favorContainer.setBackground(getResources().getDrawable(R.drawable.preview_favor_btn_bg));
            favIcon.setImageResource(R.drawable.con_ic_collection_green);
            favText.setText(R.string.ath);
            favText.setTextColor(getResources().getColor(R.color.ab8));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the two containers registered in the
        // constructor. Any other view is ignored.
        if (v == favorContainer) {
            LogUtils.info(TAG, "favor btn clicked");
            if (eventListener != null) {
                // The listener receives the state before the click. This view never flips favored
                // itself, so the caller must report the new state through setFavor.
                eventListener.onFavorClick(favored);
            }
        } else if (v == readerButtonContainer) {
            LogUtils.info(TAG, "reader btn clicked");
            if (eventListener != null) {
                // Buy mode is checked first, so onChapterNav never fires while buyMode is set,
                // whatever lastChapter holds.
                if (buyMode) {
                    eventListener.onBuyClick();
                } else {
                    eventListener.onChapterNav(lastChapter);
                }
            }
        }
    }

    public void setEventListener(FooterListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Package-private, so only types in this package can implement it.
     */
    interface FooterListener {
        void onFavorClick(boolean isFav);
        void onBuyClick();
        void onChapterNav(boolean isLastChapter);
    }
}
