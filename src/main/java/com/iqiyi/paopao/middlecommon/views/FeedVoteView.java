/*
 * Container for the vote widget. At construction it reads one boolean style attribute,
 * is_vote_quan_ping, and otherwise it only keeps a context, a pingback page, a fold flag and a
 * VoteCallback given through setters. The one- and two-argument constructors lead into the
 * three-argument one, so the attribute is read in one place.
 */
package com.iqiyi.paopao.middlecommon.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.iqiyi.paopao.base.statistics.base.IPingbackPage;
import com.iqiyi.paopao.common.R;

/**
 * 投票控件
 */
public class FeedVoteView extends LinearLayout {
    private Context context;
    private IPingbackPage pingbackPage;
    /**
     * The view starts folded until setFold says otherwise.
     */
    private boolean fold = true;
    private VoteCallback callback;
    private boolean voteQuanPing;

    public FeedVoteView(Context context) {
        this(context, null);
    }

    public FeedVoteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FeedVoteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The TypedArray is recycled right after the single read, and voteQuanPing stays false
        // when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FeedVoteView, defStyleAttr, 0);
        if (ta != null) {
            voteQuanPing = ta.getBoolean(R.styleable.FeedVoteView_is_vote_quan_ping, false);
            ta.recycle();
        }
    }

    public void setCallback(VoteCallback callback) {
        this.callback = callback;
    }

    public void setPingbackPage(IPingbackPage pingbackPage){
        this.pingbackPage = pingbackPage;
    }

    public void setFold(boolean fold) {
        this.fold = fold;
    }

    /**
     * The interface declares no methods, so an implementation only marks an object as a callback
     * target.
     */
    public interface VoteCallback {
    }
}
