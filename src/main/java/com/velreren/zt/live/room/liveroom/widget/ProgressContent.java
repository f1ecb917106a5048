/*
 * Switches one container between four states (content, loading, empty and error) by toggling the
 * visibility of child views it owns. The first child declared in XML becomes the content view. The
 * loading view is added when inflation finishes, or at the end of the one-argument constructor.
 * The empty and error views are built lazily on the first showEmpty or showError. Each state view
 * comes from a layout resource given through styleable attributes or, when none is given, from a
 * plain ProgressBar or TextView, and clicks on the empty and error views go to one registered
 * ClickListener.
 */
package com.velreren.zt.live.room.liveroom.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.utils.ViewUtils2;

/**
 * 切换列表内容，加载、错误、空状态的层
 */
public class ProgressContent extends FrameLayout {
    //内容存储View
    private View contentView;
    /**
     * Receives empty and error clicks; while null, those clicks are ignored.
     */
    private ClickListener itemClickListener;
    //加载中的View
    private View progressView;
    //空内容状态的加载错误重试View
    private View errorView;
    //空内容点击View
    private View emptyView;
    //加载中的View的Res Layout
    private int progressViewResId;
    //空状态下点击View的Res Layout
    private int emptyViewResId;
    //失败的View的Res Layout
    private int errorViewResId;
    /**
     * Marks that no layout was given in XML; each inflate method checks for -1 and falls back to a
     * built-in view.
     */
    private int defaultResId = -1;

    /**
     * Drawable for the iv_empty image of a custom empty layout; it is applied only when greater
     * than zero, and again on every showEmpty.
     */
    private int emptyImgRes;

    public ProgressContent(@NonNull Context context) {
        this(context, null);
        // A view created in code gets no onFinishInflate call, so the loading view is made here;
        // it becomes child 0, which lets the later addView(..., 1) calls succeed.
        inflateProgressView(progressViewResId);
    }

    public ProgressContent(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressContent(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes that are not set resolve to defaultResId (-1), which selects the built-in
        // fallback views.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProgressContent);
        emptyViewResId = array.getResourceId(R.styleable.ProgressContent_empty_view, defaultResId);
        errorViewResId = array.getResourceId(R.styleable.ProgressContent_error_view, defaultResId);
        progressViewResId = array.getResourceId(R.styleable.ProgressContent_progress_view, defaultResId);
        array.recycle();
    }

    /**
     * Requires progressView to exist, either from onFinishInflate or from the one-argument
     * constructor. Content turns INVISIBLE rather than GONE, so it keeps its layout space under
     * the loader.
     */
    public void showLoading() {
        progressView.setVisibility(VISIBLE);
        if (contentView != null) {
            contentView.setVisibility(View.INVISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    public void showError() {
        if (errorView == null) {
            // Built only on first use; later calls reuse the same view.
            inflateErrorView(errorViewResId);
        }
        errorView.setVisibility(VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }

        progressView.setVisibility(GONE);
    }

    public void showEmpty() {
        if (emptyView == null) {
            inflateEmptyView(emptyViewResId);
        }
        emptyView.setVisibility(VISIBLE);
        View view = emptyView.findViewById(R.id.iv_empty);
        // The image is set only if the empty layout contains an ImageView with id iv_empty; the
        // fallback TextView has no id, so it is left alone.
        if (emptyImgRes > 0 && view != null && view instanceof ImageView) {
            ((ImageView) view).setImageResource(emptyImgRes);
        }

        progressView.setVisibility(GONE);

        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
    }

    public void showContent() {
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        progressView.setVisibility(GONE);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public View getErrorView() {
        return errorView;
    }

    /**
     * Inserting at index 1 places the view after the first child; with an XML content view that
     * puts it between the content and the loading view, so FrameLayout still draws the loader on
     * top. With a custom layout only the reload child reports onErrorClick; in the fallback the
     * whole TextView is clickable.
     */
    private void inflateErrorView(int errorViewResId) {
        if (errorViewResId == -1) {
            errorView = new TextView(getContext());
            ((TextView) errorView).setText("error content");
            ((TextView) errorView).setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((TextView) errorView).setLayoutParams(lp);
            addView(errorView, 1);
            bindErrorClick(errorView);
        } else {
            errorView = LayoutInflater.from(getContext()).inflate(errorViewResId, this, false);
            addView(errorView, 1);
            View view = errorView.findViewById(R.id.error_view);
            View button = errorView.findViewById(R.id.reload);
            bindErrorClick(button);
        }
    }

    /**
     * Same placement as the error view. With a custom layout only the click_empty child reports
     * onEmptyClick; the fallback TextView is clickable as a whole and gets no text.
     */
    private void inflateEmptyView(int emptyViewResId) {
        if (emptyViewResId == -1) {
            emptyView = new TextView(getContext());
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((TextView) emptyView).setLayoutParams(lp);
            addView(emptyView, 1);
            bindEmptyClick(emptyView);
        } else {
            emptyView = LayoutInflater.from(getContext()).inflate(emptyViewResId, this, false);
            addView(emptyView, 1);
            View cv = emptyView.findViewById(R.id.click_empty);
            bindEmptyClick(cv);
        }
    }

    /**
     * Appended last, so in XML use it draws above the content view. With a custom layout,
     * tv_progress is searched for across this whole container, not only the inflated loading view,
     * and then passed to ViewUtils2.applyTypeface.
     */
    private void inflateProgressView(int progressViewResId) {
        if (progressViewResId == -1) {
            progressView = new ProgressBar(getContext());
            addView(progressView);
        } else {
            progressView = LayoutInflater.from(getContext()).inflate(progressViewResId, this, false);
            addView(progressView);
            TextView textView = findViewById(R.id.tv_progress);
            ViewUtils2.applyTypeface(textView);
        }
    }

    /**
     * The listener is read at click time, so setProgressItemClickListener may be called before or
     * after these views are built.
     */
    private void bindEmptyClick(View clickView) {
        if (clickView != null) {
            clickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != itemClickListener) {
                        itemClickListener.onEmptyClick();
                    }
                }
            });
        }
    }

    private void bindErrorClick(View clickView) {
        if (clickView != null) {
            clickView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != itemClickListener) {
                        itemClickListener.onErrorClick();
                    }
                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Only the first XML child is treated as content; any further children are not touched by
        // the state switches.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }

        // Must run before showContent, which dereferences progressView; the starting state is
        // content visible and loader hidden.
        inflateProgressView(progressViewResId);
        showContent();
    }

    public void setEmptyImgRes(int resId) {
        emptyImgRes = resId;
    }


    public interface ClickListener {
        void onEmptyClick();

        void onErrorClick();
    }

    public void setProgressItemClickListener(ClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

}
