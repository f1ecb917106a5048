/*
 * A reader overlay that lets the user switch comics from a must-read list. A tag button expands a
 * horizontal list of comics and a close button, and the close button collapses them again.
 * animateExpand drives both directions: it resizes the prompt tag, slides the views, and after an
 * expansion schedules a single automatic collapse five seconds later. Tapping a card selects it,
 * scrolls it to the start and reports its id to ComicSelectListener. When the given list is empty,
 * the data and lookups fall back to ReaderRecommendManager's mustReadList, and the episode checks
 * read that shared list and the manager's shown-id sets.
 */
package com.iqiyi.acg.comic.creader.enter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.beans.comic.EnterMustReadBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class EnterMustReadFloatView extends LinearLayout {
    private LinearLayout rootLayout;
    private RecyclerView listView;
    private TextView closeView;
    private RelativeLayout tagLayout;
    private AcgTagView remindTag;

    private LinearLayoutManager layoutManager;
    private EnterMustReadAdapter adapter;
    private ComicSelectListener listener;
    private String currentComicId;
    /**
     * These two flags record the last manual toggle, and updateExpandState reads them to decide
     * whether to expand.
     */
    private boolean userOpened = false;
    private boolean userClosed = false;

    /**
     * handler and hideRunnable are set together when an automatic collapse is scheduled and
     * cleared together by cancelAutoHide.
     */
    private Handler handler;
    private Runnable hideRunnable;
    /**
     * Cleared once the automatic collapse has fired, so later expansions are not collapsed
     * automatically.
     */
    private boolean autoHideEnabled = true;

    public EnterMustReadFloatView(Context context) {
        this(context, null);
    }

    public EnterMustReadFloatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterMustReadFloatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.reader_enter_read_float, this, true);
        rootLayout = findViewById(R.id.ll_enter_read_root);
        tagLayout = findViewById(R.id.rl_enter_read_tag);
        tagLayout.setOnClickListener(v -> {
            // Acts only while the list is hidden, so tapping the tag while expanded does nothing.
            if (listView.getVisibility() == GONE) {
                userOpened = true;
                userClosed = false;
                animateExpand(true);
            }
        });
        remindTag = findViewById(R.id.tv_remind_enter_read);

        listView = findViewById(R.id.list_enter_read);

        closeView = findViewById(R.id.tv_close_reader_float);
        closeView.setOnClickListener(v -> {
            if (listView.getVisibility() == VISIBLE) {
                userOpened = false;
                userClosed = true;
                animateExpand(false);
            }
        });

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listView.setLayoutManager(layoutManager);

        adapter = new EnterMustReadAdapter(context);
        listView.setAdapter(adapter);

        RecyclerViewUtils.setOnItemClickListener(listView, (view, position) -> {
            // getTargetEnterReadBean bounds-checks the position, so a click at a position the
            // adapter no longer has is ignored.
            if (adapter == null || adapter.getTargetEnterReadBean(position) == null) {
                return;
            }

            currentComicId = adapter.getTargetEnterReadBean(position).getId();
            // Marks only the tapped comic as selected. Keeping the id in currentComicId means a
            // later setEnterReadData keeps the same selection.
            adapter.updateTargetEnterReadData(currentComicId);
            //选中项要处在列表的最左
            layoutManager.scrollToPositionWithOffset(position, 0);

            if (listener != null) {
                listener.onComicSelected(currentComicId);
            }
        });
    }

    public void cancelAutoHide() {
        // Runs only when both are set and leaves both null afterwards, so a second call does
        // nothing.
        if (handler != null && hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
            handler = null;
            hideRunnable = null;
        }
    }

    /**
     * Only stores the id; it marks a card as selected on the next setEnterReadData call or adapter
     * selection refresh.
     */
    public void setCurrentComicId(String currentComicId) {
        this.currentComicId = currentComicId;
    }

    public void scrollToComic(String cid) {
        if (layoutManager == null || adapter == null) {
            return;
        }

        // Looks up the position in the adapter's list, or in the manager's list when the adapter
        // has none. An unknown id leaves the scroll position unchanged.
        int position = indexOfComic(resolveEnterReadList(adapter.getAdapterData()), cid);
        if (position != -1) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    private List<EnterMustReadBean> resolveEnterReadList(List<EnterMustReadBean> enterReadList) {
        if (CollectionUtils.isNullOrEmpty(enterReadList)) {
            // Falls back to the manager's shared list. When that is also empty, a new empty list
            // is returned, so callers never get null.
            List<EnterMustReadBean> finishEnterReadList = ReaderRecommendManager.getInstance().mustReadList;
            if (CollectionUtils.isNullOrEmpty(finishEnterReadList)) {
                finishEnterReadList = new ArrayList<>();
            }
            enterReadList = finishEnterReadList;
        }

        return enterReadList;
    }

    public void setEnterReadGone() {
        // Slides the whole overlay down 165dp over 300 ms and hides it only when the slide ends,
        // so it stays visible while moving.
        float distance = DisplayUtils.dpToPxSafe(rootLayout.getContext(), 165.0F);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY", 0, distance);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rootLayout.setVisibility(GONE);
            }
        });
        objectAnimator.start();
    }

    public void setEnterReadVisible() {
        // Made visible first so that the 165dp upward slide can be seen.
        rootLayout.setVisibility(VISIBLE);
        float distance = DisplayUtils.dpToPxSafe(rootLayout.getContext(), 165.0F);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootLayout, "translationY", distance, 0);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    public void setOnUpdateSelectedComicInfo(ComicSelectListener listener) {
        this.listener = listener;
    }

    public void animateExpand(boolean isExpanded){
        // Returns early when the view is already in the requested state, which also keeps the
        // auto-hide timer from being rescheduled.
        if (isExpanded() == isExpanded) {
            return;
        }

        // An empty adapter hides the whole overlay instead of expanding or collapsing it.
        if (adapter != null && adapter.getItemCount() == 0) {
            rootLayout.setVisibility(GONE);
            return;
        }

        // Visibility flips at once, so isExpanded already reports the new state while the
        // animations run.
        listView.setVisibility(isExpanded ? VISIBLE:GONE);
        closeView.setVisibility(isExpanded ? VISIBLE:GONE);

        Paint paint = new Paint();
        paint.setTextSize(remindTag.getTextSize());
        paint.setTypeface(remindTag.getTypeface());
        // Both prompt widths are measured with the tag's own text size and typeface, so the
        // animated width matches the drawn text.
        float firstWidth = paint.measureText("点我！ ");
        float lastWidth = paint.measureText("点击切换其他漫画看看？  ");

        String firstText = isExpanded ? "点我！ " : "点击切换其他漫画看看？  ";
        String lastText = isExpanded ? "点击切换其他漫画看看？  ":"点我！ ";

        // The start text stays for the whole width animation, and the end text is set only when it
        // finishes.
        remindTag.setText(firstText);

        // The tag width animates between the two text widths plus 32dp of padding. For example,
        // widths of 40 and 200 px at density 2 make an expansion run from 104 to 264 px.
        int startWidth = (int) (isExpanded ? firstWidth:lastWidth) + DisplayUtils.dpToPxSafe(rootLayout.getContext(), 32.0F);
        int endWidth = (int) (isExpanded ? lastWidth:firstWidth) + DisplayUtils.dpToPxSafe(rootLayout.getContext(), 32.0F);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        valueAnimator.addUpdateListener(animation -> {
            int width = (int) animation.getAnimatedValue();
            ViewGroup.LayoutParams lp = remindTag.getLayoutParams();
            lp.width = width;
            remindTag.setLayoutParams(lp);
        });
        valueAnimator.setDuration(300);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                remindTag.setText(lastText);
            }
        });
        valueAnimator.start();

        // This 50dp is the extra distance that the slide animations add to the list height.
        float width = DisplayUtils.dpToPxSafe(tagLayout.getContext(), 50.0F);
        if (isExpanded) {
            animateIn(tagLayout, listView, closeView, 300, width);
        } else {
            animateOut(tagLayout, listView, closeView, 300, width);
        }

        // 漫画列表展开后，5秒后自动关闭，只自动关闭一次
        if (listView.getVisibility() == VISIBLE && autoHideEnabled) {
            // Any earlier timer is cancelled first, so only one collapse is pending at a time.
            cancelAutoHide();
            handler = new Handler(Looper.getMainLooper());
            hideRunnable = () -> {
                // Goes through the close button's click path, so the automatic collapse also sets
                // userClosed and clears userOpened, just as a manual close would.
                closeView.performClick();
                autoHideEnabled = false;
            };
            handler.postDelayed(hideRunnable, 5000);
        }
    }

    public void setEnterReadData(List<EnterMustReadBean> enterReadList) {
        if (adapter != null) {
            // currentComicId decides which card starts out selected.
            adapter.updateEnterReadData(resolveEnterReadList(enterReadList), currentComicId);
        }
    }

    private int indexOfComic(List<EnterMustReadBean> data, String cid) {
        // Null input gives -1, and an empty list falls back to the manager's list as it does
        // elsewhere.
        if (data == null || cid == null) {
            return -1;
        }

        data = resolveEnterReadList(data);

        for (int i = 0; i < data.size(); i++) {
            if (cid.equals(data.get(i).getId())) {
                return i;
            }
        }

        return -1;
    }

    public boolean isFirstEpisode(String cid, String fid) {
        // An empty fid is never a first episode. getFirstEpisodeId returns "" for unknown comics,
        // so those never match a non-empty fid.
        if (TextUtils.isEmpty(fid)) {
            return false;
        }
        return fid.equals(getFirstEpisodeId(cid));
    }

    public boolean isSingleFirstEpisode(String cid) {
        HashSet<String> recommendId = ReaderRecommendManager.getInstance().getShownIds(cid);
        EnterMustReadBean bean = findEnterReadBean(cid);

        boolean isOnlyOne = recommendId.size() == 1;
        boolean isFirstEpisodeId = bean != null && recommendId.contains(bean.getFirstEpisodeId());
        // True when no ids have been shown for the comic, or when exactly one has been shown and
        // it is the comic's first episode.
        return (isOnlyOne && isFirstEpisodeId) || recommendId.isEmpty();
    }

    private String getFirstEpisodeId(String cid) {
        EnterMustReadBean b = findEnterReadBean(cid);

        String firstEpisode = "";
        if (b != null) {
            firstEpisode = b.getFirstEpisodeId();
        }

        if (!TextUtils.isEmpty(firstEpisode)) {
            return firstEpisode;
        }

        return "";
    }

    private EnterMustReadBean findEnterReadBean(String cid) {
        // Searches only the manager's shared list, not the adapter's data.
        List<EnterMustReadBean> finishEnterReadList = ReaderRecommendManager.getInstance().mustReadList;

        if (TextUtils.isEmpty(cid) || CollectionUtils.isNullOrEmpty(finishEnterReadList)) {
            return null;
        }

        for (EnterMustReadBean b : finishEnterReadList) {
            if (b.getId().equals(cid)) {
                return b;
            }
        }
        return null;
    }

    public void setEnterReadVisibility(boolean visibility, boolean isNeedAnimation) {
        if (isNeedAnimation) {
            if (visibility) {
                setEnterReadVisible();
            } else {
                setEnterReadGone();
            }
        } else {
            // Without animation, the visibility changes at once and the translation is left as it
            // is.
            rootLayout.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    private void animateIn(RelativeLayout leftView, RecyclerView middleView, TextView rightView, int duration, float x) {
        // Both slide animations use the list's current height. In animateOut the list and close
        // button move down by that height plus x, for example 200 px + 150 px = 350 px.
        float y = middleView.getHeight();
        float f = x+y;
        // 主体view 进入屏幕
        final ViewPropertyAnimator middleAnimate = middleView.animate()
                .translationY(f)
                .translationY(0);
        // All three views end at translationY 0.
        middleAnimate.setDuration(duration).start();

        rightView.animate()
                .translationY(y)
                .translationY(0)
                .setDuration(duration)
                .start();

        // 左边按钮进入屏幕
        leftView.animate()
                .translationY(y)
                .translationY(0)
                .setDuration(duration)
                .start();
    }

    private void animateOut(RelativeLayout leftView, RecyclerView middleView, TextView rightView, int duration, float x) {
        float y = middleView.getHeight();
        float f = y+x;
        final ViewPropertyAnimator middleAnimate = middleView.animate()
                .translationY(0)
                .translationY(f);
        middleAnimate.setDuration(duration)
                .withEndAction(() -> {
                    middleView.setVisibility(GONE);
                }).start();

        rightView.animate()
                .translationY(0)
                .translationY(f)
                .setDuration(duration)
                .withEndAction(() -> rightView.setVisibility(GONE))
                .start();

        leftView.animate()
                .translationY(0)
                .setDuration(duration)
                .start();
    }

    public boolean isExpanded() {
        // Expanded means that both the list and the close button are visible.
        return listView.getVisibility() == VISIBLE && closeView.getVisibility() == VISIBLE;
    }

    public void updateExpandState(boolean isExpanded) {
        // 手动关闭，则优先关闭，不再自动展开
        // 手动展开，则优先开启，不再自动展开
        boolean isExpand = !isExpanded && (userOpened || !userClosed);
        animateExpand(isExpand);
    }

    public interface ComicSelectListener {
        void onComicSelected(String comicId);
    }
}
