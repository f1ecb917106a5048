/*
 * Shows a single outbound link row that hides itself when there is no link. On tap it notifies the
 * hosting context and then opens the link in the app's web view through a March routing request.
 * setData may be called repeatedly, because the click handler reads the latest stored bean.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.listener.LongFeedActionListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.dataloader.beans.community.LongFeedOutLinkItemBean;

public class LongFeedDetailOutLinkItemView extends FrameLayout {
    private Context context;
    private View rootView;
    private TextView outLinkView;
    private LongFeedOutLinkItemBean outLinkBean;

    public LongFeedDetailOutLinkItemView(@NonNull Context context) {
        this(context, null);
    }

    public LongFeedDetailOutLinkItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongFeedDetailOutLinkItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_longfeeddetail_out_link_item, this);
        bindClickListener();
    }

    /**
     * This runs from the constructor after inflation, because it looks up the link view inside
     * rootView.
     */
    void bindClickListener() {
        outLinkView = rootView.findViewById(R.id.out_link);
        outLinkView.setOnClickListener(v->{
            // The listener is notified even when no bean is bound; the web view is opened only
            // when one is.
            if (context != null && context instanceof LongFeedActionListener) {
                ((LongFeedActionListener)context).outLinkClick();
            }
            if (outLinkBean != null) {
                March.newRequest("AcgAppComponent", context, "GOTO_WEB_VIEW")
                        .extra("target url", outLinkBean.outLink)
                        .build().execute();
            }
        });
    }

    public void setData(int pos, LongFeedOutLinkItemBean linkItemBean) {
        outLinkBean = linkItemBean;
        // A null bean or an empty link hides the whole row; the bean is stored first in either
        // case.
        setVisibility((linkItemBean == null || TextUtils.isEmpty(linkItemBean.outLink)) ? GONE : VISIBLE);
    }
}
