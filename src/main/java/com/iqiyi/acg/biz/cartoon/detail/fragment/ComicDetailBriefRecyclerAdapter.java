/*
 * Drives the brief tab of a comic detail screen. Row 0 shows the brief text with a fold arrow and
 * a limited-time price label with its countdown. Once at least three recommended comics are set,
 * row 1 shows a recommendation heading and rows 2 to 4 show the first three comics. setPriceLimit
 * starts a CountdownHandler on the main looper. Each tick calls updateCountdown, then update,
 * which notifies item 0 with a payload so that only the price views are rebound, and then re-posts
 * itself until the time runs out. onDestroy clears the limit state and drops pending ticks.
 */
package com.iqiyi.acg.biz.cartoon.detail.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.model.ReaderRecommendData.RecommendComicsBean;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.velreren.baselib.utils.ui.DensityUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ComicDetailBriefRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids returned by getItemViewType: position 0 is the title, 1 is the heading, and 2
     * or above is a comic.
     */
    static final int VIEW_TYPE_TITLE = 0;     //标题和简介
    static final int VIEW_TYPE_RECOMMEND_TEXT = 2;    //为你推荐
    static final int VIEW_TYPE_RECOMMEND_COMIC = 3;   //推荐漫画
    private String recommendText;      //为你推荐

    /**
     * Holds either nothing or exactly three comics, because setRecommendComics only replaces it
     * with the first three of a list of three or more.
     */
    private final List<RecommendComicsBean> recommendComics = new ArrayList<>();
    private String mComicId;

    private OnRecommendClickListener listener;

    private LayoutInflater mInflater;
    private int textSizePx;   //文字大小

    private String brief;

    /**
     * Screen width minus horizontal padding, in px. A value of 0 means not yet known, so
     * computeTextWidth tries again while it stays 0.
     */
    private int textWidth = 0;  //文本宽度

    private int horizontalPaddingPx;      //文本左右padding

    /**
     * Set on the first bind that overflows, so later overflowing binds skip making the arrow
     * visible again.
     */
    private boolean foldArrowShown = false;

    private CountdownHandler countdownHandler;

    /**
     * -1 means no price limit, and bindPriceLimit then hides all three price views.
     */
    private long limitEndTime = -1;
    private String limitLabel = "";
    private String countdownStatus = "";
    private String countdownText = "";

    /**
     * Converts 14sp text and 30dp padding to pixels, then fills textWidth right away so
     * isOverflowing can use it.
     */
    public ComicDetailBriefRecyclerAdapter(Context context, OnRecommendClickListener listener) {
        mInflater = LayoutInflater.from(context);

        textSizePx = DensityUtils.sp2px(context, 14.0F);
        horizontalPaddingPx = DensityUtils.dip2px(context, 30.0F);

        computeTextWidth(context);
        this.listener = listener;
    }

    /**
     * Works only while textWidth is 0. It uses the default display width minus the padding and
     * clamps the result at 0. For example, a 1080px screen at density 3 has 90px of padding,
     * giving 990.
     */
    private void computeTextWidth(Context context) {
        if (textWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                textWidth = 0;
            } else {
                Display display = wm.getDefaultDisplay();
                int defaultWidth = display.getWidth();
                textWidth = defaultWidth - horizontalPaddingPx;
            }

            if (textWidth < 0) {
                textWidth = 0;
            }
        }
    }

    /**
     * Null or empty input becomes "", so bind and isOverflowing never see null.
     */
    public void setBrief(String brief) {
        if (TextUtils.isEmpty(brief)) {
            this.brief = "";
        } else {
            this.brief = brief;
        }
    }

    public void setComicId(String comicId) {
        mComicId = comicId;
    }

    /**
     * Only statuses 1 (special price) and 2 (free) turn the limit on, and any other value switches
     * it off. If the end time has already passed, the status reads as ended and no countdown
     * starts. Otherwise an immediate message makes the handler fill countdownText on its first
     * tick.
     */
    public void setPriceLimit(int limitStatus, long limitEndTime) {
        if(limitStatus > 0 && limitStatus <= 2) {
            this.limitEndTime = limitEndTime;

            if (limitStatus == 1) {
                this.limitLabel = "限时特价";
            } else { // limitStatus == 2
                this.limitLabel = "限时免费";
            }

            if (limitEndTime - System.currentTimeMillis() <= 0) {
                countdownStatus = "已结束";
            } else {
                countdownStatus = ("距结束");
                countdownHandler = new CountdownHandler(Looper.getMainLooper(), this);
                countdownHandler.sendEmptyMessage(0);
            }
        } else {
            this.limitEndTime = -1;
        }
    }

    /**
     * Resets every field that bindPriceLimit reads, so a later bind hides the price views.
     * Removing what=0 messages stops the countdown loop.
     */
    public void onDestroy() {
        this.limitEndTime = -1;
        this.limitLabel = "";
        this.countdownStatus = "";
        this.countdownText = "";
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            countdownHandler = null;
        }
    }

    /**
     * Lists with fewer than three items are ignored and the previous data is kept. A valid list
     * moves getItemCount from 1 to 5.
     */
    public void setRecommendComics(List<RecommendComicsBean> recommendComics) {
        if (recommendComics != null && recommendComics.size() >= 3) {
            this.recommendComics.clear();
            this.recommendText= "奇艺娘向你扔了几本漫画ヽ(｡･ω･｡)ﾉ";
            this.recommendComics.addAll(recommendComics.subList(0, 3));
            notifyDataSetChanged();
        }
    }

    /**
     * Base holder. onBindViewHolder passes the adapter position for rows 0 and 1, and the index
     * into recommendComics for later rows.
     */
    public class ComicDetailBriefHolder extends RecyclerView.ViewHolder {

        public ComicDetailBriefHolder(View itemView) {
            super(itemView);
        }

        void bind(int position){

        }
    }

    public class ComicDetailBriefTextHolder extends ComicDetailBriefHolder {
        public TextView briefView;

        public ImageView foldArrow;
        public TextView priceLimitView;
        public TextView priceLimitToFinishView;
        public TextView priceLimitTimeView;


        public ComicDetailBriefTextHolder(View itemView) {
            super(itemView);
            briefView = (TextView) itemView.findViewById(R.id.comicDetailBrief);
            foldArrow = (ImageView) itemView.findViewById(R.id.comicDetailBriefFoldArrow);
            priceLimitView = (TextView) itemView.findViewById(R.id.comicPriceLimit);
            priceLimitToFinishView = (TextView) itemView.findViewById(R.id.comicPriceLimitToFinish);
            priceLimitTimeView = (TextView) itemView.findViewById(R.id.comicPriceLimitTime);
        }

        @Override
        void bind(int position) {
            briefView.setText(brief);

            //文本不超出指定行数时,不显示展开箭头
            if (isOverflowing(briefView, brief)) {
                if(!foldArrowShown){
                    foldArrow.setVisibility(View.VISIBLE);
                    foldArrowShown = true;
                }
                briefView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expand();
                    }
                });
            } else {
                foldArrow.setVisibility(View.GONE);
            }

            //限时免费
            bindPriceLimit(limitLabel, countdownStatus, countdownText);
        }

        /**
         * Sends a click pingback, raises the line cap to 30, and swaps the listener so the next
         * tap collapses. collapse mirrors this back to 4 lines, so taps alternate between the two.
         */
        public void expand() {
            PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK,
                    PingbackConstants.COMIC_DETAIL_RPAGE,
                    "600102", "profile",mComicId);
            foldArrow.setVisibility(View.GONE);
            briefView.setMaxLines(30);

            briefView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapse();
                }
            });
        }

        public void collapse() {
            PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK,
                    PingbackConstants.COMIC_DETAIL_RPAGE,
                    "600102", "profile",mComicId);
            briefView.setMaxLines(4);
            foldArrow.setVisibility(View.VISIBLE);

            briefView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expand();
                }
            });
        }

        /**
         * The parameters shadow the adapter fields of the same name, but the visibility check
         * reads the adapter's limitEndTime.
         */
        public void bindPriceLimit(String limitLabel, String countdownStatus, String countdownText) {
            if (limitEndTime == -1) {
                priceLimitView.setVisibility(View.GONE);
                priceLimitToFinishView.setVisibility(View.GONE);
                priceLimitTimeView.setVisibility(View.GONE);
            } else {
                priceLimitView.setVisibility(View.VISIBLE);
                priceLimitView.setText(limitLabel);

                priceLimitToFinishView.setVisibility(View.VISIBLE);
                priceLimitToFinishView.setText(countdownStatus);

                priceLimitTimeView.setVisibility(View.VISIBLE);
                priceLimitTimeView.setText(countdownText);
            }
        }

        /**
         * Estimates wrapping by treating every character as one text size wide. For example, a
         * width of 990 and a size of 42 give 23 characters per line. A brief with segments of 50
         * and 30 characters counts 1 newline plus 2 plus 1, which is 4 lines. At exactly 4 lines,
         * 30 % 23 = 7 leaves a partial line, so it overflows.
         */
        private boolean isOverflowing(TextView briefView, String brief) {
            if (TextUtils.isEmpty(brief)) {
                return false;
            }

            computeTextWidth(briefView.getContext());
            if (textWidth == 0) {
                return false;
            }
            int perline = textWidth / textSizePx;   //文字计算
            String[] lines = brief.split("\n");
            // Each newline adds one line. Each segment then adds only its full lines, and the last
            // partial line is checked separately below.
            int nline = lines.length - 1;   //回车符
            for (String line : lines) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                int lineChar = line.length();
                nline += lineChar / perline;    //行数
            }
            if (nline > 4) {
                return true;
            } else if (nline == 4) {
                // At exactly four lines, the text overflows only if the last segment leaves a
                // partial line.
                return lines[lines.length - 1].length() % perline > 0;
            } else {
                return false;
            }
        }
    }

    public class ComicDetailRecommendTextHolder extends ComicDetailBriefHolder {
        TextView recommendTextView;

        public ComicDetailRecommendTextHolder(View itemView) {
            super(itemView);
            recommendTextView = (TextView) itemView.findViewById(R.id.comicRecommendText);
        }

        @Override
        void bind(int position) {
            recommendTextView.setText(recommendText);
        }
    }
    public class ComicDetailRecommendComicHolder extends ComicDetailBriefHolder {
        public SimpleDraweeView coverView;
        public TextView titleView;

        public ComicDetailRecommendComicHolder(View itemView) {
            super(itemView);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.comicRecommendCover1);
            titleView = (TextView) itemView.findViewById(R.id.comicRecommendTitle1);
        }

        @Override
        void bind(int position) {
            // position is already shifted by 2, so it falls between 0 and 2.
            final RecommendComicsBean recommendComic = recommendComics.get(position);
            coverView.setImageURI(recommendComic.pic);
            titleView.setText(recommendComic.title);

            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reports the index within the recommended list, not the adapter position.
                        listener.onRecommendClick(recommendComic, position);
                    }
                }
            });
        }
    }

    public interface OnRecommendClickListener {
        void onRecommendClick(RecommendComicsBean recommendComic, int position);
    }
    /**
     * A non-empty payload at row 0 comes from update(), and it refreshes only the price views
     * without rebinding the text or the fold listeners. Every other case falls through to the
     * two-argument bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.size() != 0 && position == 0) {
            ((ComicDetailBriefTextHolder) holder).bindPriceLimit(limitLabel, countdownStatus, countdownText);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int positionRaw) {
        // Rows from 2 upward are shifted down by 2 so they index recommendComics directly.
        int position = positionRaw;
        if(positionRaw >1){
            position = positionRaw -2;
        }
        ((ComicDetailBriefHolder)holder).bind(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // An unknown view type returns null.
        switch (viewType) {
            case VIEW_TYPE_TITLE:
                viewHolder = new ComicDetailBriefTextHolder(mInflater.inflate(R.layout.view_comic_detail_brief_title, parent,false));
                break;
            case VIEW_TYPE_RECOMMEND_TEXT:
                viewHolder = new ComicDetailRecommendTextHolder(mInflater.inflate(R.layout.view_comic_detail_brief_recommend_text, parent,false));

                break;
            case VIEW_TYPE_RECOMMEND_COMIC:
                viewHolder = new ComicDetailRecommendComicHolder(mInflater.inflate(R.layout.view_comic_detail_brief_recommend_item, parent,false));
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return VIEW_TYPE_TITLE;
        } else if (position == 1) {
            return VIEW_TYPE_RECOMMEND_TEXT;
        } else if (position == 2 || position == 3 || position == 4) {
            return VIEW_TYPE_RECOMMEND_COMIC;
        }
        return VIEW_TYPE_RECOMMEND_COMIC;
    }

    @Override
    public int getItemCount() {
        // The 5 rows are the title, the heading and three comics. Without recommendations only the
        // title row shows.
        return recommendComics.size() >= 3 ? 5 : 1;
    }

    /**
     * Returns the delay before the next tick, or -1 to stop. With a day or more left it shows
     * whole days and waits for the remainder: 2 days 5 hours gives "2 天" and the next tick in 5
     * hours. Under a day it shows HH:MM:SS every second: 3,725,000ms gives hour 1, minute 62-60=2
     * and second 3725-3600-120=5, so "01:02:05".
     */
    private long updateCountdown() {
        long currentTimeMillis = System.currentTimeMillis();
        long leftTime = limitEndTime - currentTimeMillis;

        long nextUpdateTime = -1;
        if (leftTime <= 0) {
            countdownStatus = "已结束";
            countdownText = "";
        } else {
            long dayCount = leftTime / (24 * 3600 * 1000);
            if (dayCount > 0) {
                countdownText = dayCount + " 天";
                nextUpdateTime = leftTime - dayCount * 24 * 3600 * 1000;
            } else {
                long hourCount = leftTime / (3600 * 1000);
                long minuteCount = leftTime / (60 * 1000) - hourCount * 60;
                long secondCount = leftTime / 1000 - hourCount * 3600 - minuteCount * 60;

                int hourNum = (int) hourCount;
                int minuteNum = (int) minuteCount;
                int secondNum = (int) secondCount;

                countdownText = (hourNum < 10 ? "0" : "")
                        + hourNum + ":"
                        + (minuteNum < 10 ? "0" : "")
                        + minuteNum + ":"
                        + (secondNum < 10 ? "0" : "")
                        + secondNum;

                nextUpdateTime = 1000;
            }
        }

        return nextUpdateTime;
    }

    /**
     * The "limit" payload sends RecyclerView to the three-argument onBindViewHolder, which redraws
     * only the price views.
     */
    private void update() {
        if (getItemCount() > 0) {
            notifyItemChanged(0, "limit");
        }

    }

    /**
     * Holds the adapter through a WeakReference. A collected adapter, or a delay of 0 or less,
     * ends the loop.
     */
    private static class CountdownHandler extends Handler {

        private WeakReference<ComicDetailBriefRecyclerAdapter> adapterRef;

        CountdownHandler(Looper looper, ComicDetailBriefRecyclerAdapter adapter) {
            super(looper);

            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (adapterRef == null || adapterRef.get() == null) {
                return;
            }

            // Each tick updates the text, notifies row 0, and then re-posts what=0, the message
            // that onDestroy removes.
            long delayTime = adapterRef.get().updateCountdown();
            adapterRef.get().update();

            if (delayTime > 0) {
                sendEmptyMessageDelayed(0, delayTime);
            }
        }
    }
}
