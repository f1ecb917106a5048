/*
 * A load-more footer for lists: it inflates common_load_more_footer into itself and starts the
 * image's background animation right away. setData then switches between a "load more" text and a
 * finished state that shows an end image. setLoadingDrawable swaps in a new animated image and
 * restarts it. setFinishDrawable only stores the image that setData(false) will show, so it must
 * be called before that call to take effect.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.publicresources.R;

public class CommentFooterView extends FrameLayout{
    private Context mContext;

    private View rootView;

    private ImageView mFootImage;
    private TextView mFooterTextView;
    AnimationDrawable mAnimationDrawable;
    Drawable finishDrawable;

    public CommentFooterView(@NonNull Context context) {
        this(context, null);
    }

    public CommentFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentFooterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Passing this as the root attaches the layout to the FrameLayout, so rootView is this
        // view itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.common_load_more_footer, this);
        mFooterTextView = rootView.findViewById(R.id.tv_more);
        mFootImage = rootView.findViewById(R.id.im_load);
        // The image's background must be an AnimationDrawable or null; any other drawable fails
        // this cast in the constructor.
        mAnimationDrawable = (AnimationDrawable) mFootImage.getBackground();
        if(null != mAnimationDrawable)
            mAnimationDrawable.start();
    }

    /**
     * 设置自定义加载图
     */
    public void setLoadingDrawable(Drawable drawable) {
        if (mFootImage == null || drawable == null)
            return;

        // The old animation is stopped before its drawable is replaced as the background.
        if(null != mAnimationDrawable) {
            mAnimationDrawable.stop();
        }
        mFootImage.setBackground(drawable);
        // The new drawable must itself be an AnimationDrawable, because it is read back and cast
        // here.
        mAnimationDrawable = (AnimationDrawable) mFootImage.getBackground();
        mAnimationDrawable.start();
    }

    public void setFinishDrawable(Drawable drawable) {
        this.finishDrawable = drawable;
    }

    public void setData(boolean hashMore) {
        if (hashMore) {
            mFooterTextView.setText(R.string.footer_load_more);
        } else {
            // If setFinishDrawable was never given a drawable, the bundled con_ic_ending image is
            // used.
            mFootImage.setBackground(finishDrawable == null ? mContext.getResources().getDrawable(R.drawable.con_ic_ending) : finishDrawable);
            mFooterTextView.setText(R.string.footer_no_more);
        }
    }

    /** Same as {@link #setData(boolean)}: true while more can be loaded, false at the end. */
    public void setLoading(boolean loading) {
        setData(loading);
    }
}
