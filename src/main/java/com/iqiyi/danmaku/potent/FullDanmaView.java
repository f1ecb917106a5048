/*
 * Plays a timed, full-screen burst of rounded text bubbles. start3 builds four tiers of views: one
 * centered header, 5 mid, 9 small and 40 bullet views. A CountDownTimer then fades them in tier by
 * tier, two at a time, and later reverses those fade-ins in groups of four before calling the
 * listener. setContents (and optionally setPendingTexts) must be called before start3, because
 * every view's text is drawn from those lists while the layout is built. reset cancels the timer
 * and removes all views so the burst can be built again.
 */
package com.iqiyi.danmaku.potent;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.util.DanmakuLog;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class FullDanmaView extends FrameLayout {

    /**
     * Created anew by each start3 call; reset cancels it, so onFinish and its onHide callback do
     * not run after a reset.
     */
    private CountDownTimer timer;
    private HideListener listener;
    private boolean running;
    private List<View> headerViews = new ArrayList<>();
    private List<View> midViews = new ArrayList<>();
    private List<View> smallViews = new ArrayList<>();
    private List<View> bulletViews = new ArrayList<>();
    private List<String> contents = new ArrayList<>();
    private List<String> pendingTexts = new ArrayList<>();
    private int maxSide;
    private int minSide;
    private Random random;
    private int margin;

    /**
     * Every fadeIn animator in start order; reverseLastAnimators pops from the end, so views hide
     * in reverse order of appearance.
     */
    private List<ValueAnimator> animators = new ArrayList<>();

    public FullDanmaView(Context context) {
        super(context);
    }

    public FullDanmaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullDanmaView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * If contents is empty, calls onHide at once without building views or setting running.
     */
    public void start3(final HideListener listener) {
        if (contents.size() == 0) {
            listener.onHide();
            return;
        }
        this.running = true;
        this.listener = listener;
        setupLayout();
        // Ticks about every 30 ms for 4.5 s. Tick 0 shows the header. Ticks 1–3 show mid pairs at
        // indices 0–1, 2–3 and 4. Ticks 4–8 show small pairs, ending with index 8 alone. Ticks
        // 9–28 show the 20 bullet pairs. Ticks 29–54 add nothing, so the views hold.
        timer = new CountDownTimer(4500, 30) {
            int count = 0;

            @Override
            public void onTick(long remain) {
                DanmakuLog.debug("FullDanmaView", "tick" + count);
                if (count < 55) {
                    if (count == 0) {
                        fadeIn(headerViews.get(0));
                    } else if (count <= 3) {
                        int groupIndex = count - 1;
                        showPair(midViews, groupIndex, 5);
                    } else if (count <= 8) {
                        int groupIndex = count - 4;
                        showPair(smallViews, groupIndex, 9);
                    } else if (count <= 28) {
                        int groupIndex = count - 9;
                        showPair(bulletViews, groupIndex, 40);
                    }
                } else {
                    // All 55 animators are reversed four per tick, which takes about 14 ticks;
                    // once the list is empty this does nothing.
                    reverseLastAnimators(4);
                }
                count++;
            }

            @Override
            public void onFinish() {
                if (FullDanmaView.this.listener != null) {
                    FullDanmaView.this.running = false;
                    FullDanmaView.this.listener.onHide();
                }
            }
        };
        timer.start();
    }

    private void reverseLastAnimators(int count) {
        for (int i = 0; i < count; i++) {
            if (animators.size() > 0) {
                animators.get(animators.size() - 1).reverse();
                animators.remove(animators.size() - 1);
            }
        }
    }

    /**
     * Swaps each index with a random index anywhere in the list, in place; because showPair reads
     * by index, this randomizes which views appear together.
     */
    public <T> void shuffle(List<T> list) {
        int size = list.size();
        Random random = new Random();
        for (int i = 0; i < size; i++) {
            int randomIndex = random.nextInt(size);
            T tmp = list.get(i);
            list.set(i, list.get(randomIndex));
            list.set(randomIndex, tmp);
        }
    }

    /**
     * Shows views at indices 2·groupIndex and the next one, skipping the second when it would
     * reach itemSize; e.g. mid group 2 shows only index 4 of 5.
     */
    private void showPair(List<View> views, int groupIndex, int itemSize) {
        int i = groupIndex * 2;
        fadeIn(views.get(i));
        if ((i + 1) < itemSize) {
            fadeIn(views.get(i + 1));
        }
    }


    private void fadeIn(final View view) {
        // The animator has no target; the update listener applies each value, setting alpha from 0
        // to 1 and scale from 0.8 to 1.0 (0.8 + value/5).
        ValueAnimator animator = ObjectAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Views start GONE, so the first update makes them visible; a reversed animation
                // drives alpha back to 0 but leaves them VISIBLE.
                view.setVisibility(VISIBLE);
                view.setAlpha(value);

                view.setScaleX(0.8f + value / 5.0f);
                view.setScaleY(0.8f + value / 5.0f);
            }
        });
        animator.setInterpolator(new ElasticInterpolator());
        animator.start();
        animators.add(animator);
    }


    private void setupLayout() {
        margin = dpToPx(12);
        // X positions use the longer screen side and Y positions the shorter one; the margin is
        // taken off here and added back to each view's offsets.
        maxSide = Math.max(DisplayUtils.getScreenWidth(getContext()), DisplayUtils.getScreenHeight(getContext())) - margin;
        minSide = Math.min(DisplayUtils.getScreenWidth(getContext()), DisplayUtils.getScreenHeight(getContext())) - margin;
        if (random == null) {
            random = new Random();
        }
        // Views added later draw above earlier ones, so bullets sit lowest and the header on top.
        // Small views are built before the header, so the first nine pending texts go to them and
        // the tenth to the header.
        createBulletViews();
        createMidViews();
        createSmallViews();
        createHeaderView();
    }


    private void createBulletViews() {
        bulletViews.clear();
        int spanForX = maxSide / 5;
        int spanForY = minSide / 12;
        // Lays 40 bullets on a 4×10 grid of cells, each jittered by up to one cell; e.g. maxSide
        // 1000 and minSide 600 give cells of 200×50. Then i=13 with rx 0.5 and ry 0.2 lands at
        // left 300 and top 160, plus the margin.
        for (int i = 0; i < 40; i++) {
            float rx = random.nextFloat();
            float ry = random.nextFloat();
            // 0,0,0,0,1,1,1,1,2,2,2,2
            int cellX = i % 4;
            int cellY = i / 4;
            int posLeft = (int) ((cellX + rx) * spanForX);
            int posTop = (int) ((cellY + ry) * spanForY);
            TextView bulletView = new TextView(getContext());
            bulletView.setText(nextText(false));
            bulletView.setSingleLine();
            bulletView.setVisibility(GONE);
            bulletView.setGravity(Gravity.CENTER);
            applyStyle(bulletView, 3, 2);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = posLeft + margin;
            layoutParams.topMargin = posTop + margin;
            addView(bulletView, layoutParams);
            bulletViews.add(bulletView);
        }
        shuffle(bulletViews);
    }

    private void createSmallViews() {
        smallViews.clear();
        int spanForX = maxSide / 3;
        int spanForY = minSide / 6;
        // Nine cells in two columns and five rows, each a third of the long side wide; index 8
        // sits alone in row 4, column 0.
        for (int i = 0; i < 9; i++) {
            float rx = random.nextFloat();
            float ry = random.nextFloat();
            // 0,0,1,1,2,2,3,3,4
            int cellX = i % 2;
            int cellY = i / 2;
            int posLeft = (int) ((cellX + rx) * spanForX);
            int posTop = (int) ((cellY + ry) * spanForY);
            TextView textView = new TextView(getContext());
            textView.setText(nextText(true));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            textView.setVisibility(GONE);
            applyStyle(textView, 2, 1);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = posLeft + margin;
            layoutParams.topMargin = posTop + margin;
            addView(textView, layoutParams);
            smallViews.add(textView);
        }
        shuffle(smallViews);
    }

    private void createHeaderView() {
        headerViews.clear();
        TextView textView = new TextView(getContext());
        textView.setText(nextText(true));
        textView.setSingleLine();
        textView.setVisibility(GONE);
        applyStyle(textView, 1, 1);
        textView.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The only view placed by gravity rather than by margins, so it stays centered on screen.
        layoutParams.gravity = Gravity.CENTER;
        addView(textView, layoutParams);
        headerViews.add(textView);
    }

    private void createMidViews() {
        midViews.clear();
        int spanForX = (int) (maxSide / 1.5f);
        int spanForY = minSide / 6;
        for (int i = 0; i < 5; i++) {
            float rx = random.nextFloat();
            // one random value drives both the horizontal offset and the vertical jitter
            int posLeft = (int) (rx * spanForX);
            // Row i gets a vertical offset of (i + rx) spans, so the five mid views fall in five
            // stacked bands; with rx 0.5 and a span of 100, i=2 gives a top of 250.
            int posTop = (int) ((i + rx) * spanForY);
            TextView textView = new TextView(getContext());
            textView.setText(nextText(false));
            textView.setSingleLine();
            textView.setVisibility(GONE);
            textView.setGravity(Gravity.CENTER);
            applyStyle(textView, 2, 2);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = posLeft + margin;
            layoutParams.topMargin = posTop + margin;
            addView(textView, layoutParams);
            midViews.add(textView);
        }
        shuffle(midViews);
    }

    /**
     * The given list is kept and shuffled in place, and nextText later removes entries from it, so
     * the caller's list is consumed.
     */
    public void setPendingTexts(List<String> texts) {
        this.pendingTexts = texts;
        shuffle(texts);
    }

    /**
     * contents and pendingTexts are kept; only the views, animators and timer are discarded.
     */
    public void reset() {
        if (timer != null) {
            timer.cancel();
        }
        running = false;
        headerViews.clear();
        midViews.clear();
        smallViews.clear();
        bulletViews.clear();
        animators.clear();
        removeAllViews();
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }

    private String nextText(boolean isSmall) {
        // start3 hides at once when there are no contents, so setup does not reach this branch
        // from it. listener is assigned in start3 before setupLayout runs.
        if (contents.size() == 0) {
            listener.onHide();
            return "";
        }
        // Pending texts are used only for small-tier requests (small views and the header); mid
        // and bullet views always get a random entry from contents, and repeats are possible.
        if (pendingTexts.size() > 0 && isSmall) {
            String text = pendingTexts.get(0);
            pendingTexts.remove(0);
            return text;
        } else {
            int index = random.nextInt(contents.size());
            return contents.get(index);
        }
    }

    public int dpToPx(float value) {
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 5.5 dp at density 3 gives
        // 16.5 + 0.5 = 17.
        return (int) (getContext().getResources().getDisplayMetrics().density * value + 0.5f);
    }

    /**
     * 设置字体大小，按层次设置
     * 设置颜色的与高亮
     * 设置背景
     */
    public void applyStyle(final TextView textView, int level, int lightId) {
        // Level 1 is used by the header, 2 by mid and small views, and 3 by bullets; text sizes
        // 40/30/20 are in sp. Any other level leaves size and padding untouched and gives no
        // corner radius.
        textView.setIncludeFontPadding(false);
        GradientDrawable bgDrawable = new GradientDrawable();
        switch (level) {
            case 1:
                textView.setTextSize(40);
                bgDrawable.setCornerRadius(dpToPx(56));
                textView.setPadding(dpToPx(20), dpToPx(8), dpToPx(20), dpToPx(8));
                break;
            case 2:
                textView.setTextSize(30);
                bgDrawable.setCornerRadius(dpToPx(41));
                textView.setPadding(dpToPx(20), dpToPx(5.5f), dpToPx(20), dpToPx(5.5f));
                break;
            case 3:
                textView.setTextSize(20);
                bgDrawable.setCornerRadius(dpToPx(31));
                textView.setPadding(dpToPx(15), dpToPx(5.5f), dpToPx(15), dpToPx(5.5f));
                break;
            default:
                break;
        }
        int colorPrimary = getContext().getResources().getColor(R.color.comment_name_color);
        int colorMask = getContext().getResources().getColor(R.color.color_cc000000);
        // lightId 1 (header and small views) draws primary-colored text and border on a
        // mask-colored fill; any other value swaps the two colors, giving the mid and bullet views
        // a primary fill.
        if (lightId == 1) {
            textView.setTextColor(colorPrimary);
            bgDrawable.setStroke(dpToPx(1), colorPrimary);
            bgDrawable.setColor(colorMask);
        } else {
            textView.setTextColor(colorMask);
            bgDrawable.setStroke(dpToPx(1), colorMask);
            bgDrawable.setColor(colorPrimary);
        }
        textView.setBackground(bgDrawable);
    }
}
