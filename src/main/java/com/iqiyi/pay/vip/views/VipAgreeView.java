/*
 * Renders up to three agreement rows inside an inflated layout: the first two take their label and
 * link from the first two entries of a list, and the third takes them from a separate question
 * entry. The constructors inflate the layout once. show then fills or hides each row, and each
 * visible row reports taps to the listener given through setOnClickListener. Agreement rows go to
 * onClick and the question row goes to onQuesClick. A null or empty list hides the whole view,
 * including the question row.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.vipcashier.model.Location;

import java.util.List;

import org.velreren.android.video.pay.R;

/**
 * 会员协议条款
 */
public class VipAgreeView extends LinearLayout {

    /**
     * Holds the view returned by inflate with this view as parent, which is this view itself; show
     * looks up every row through it.
     */
    private View rootView;
    /**
     * Must be set before any row can be tapped, because the row click handlers call it directly.
     */
    private OnClickListener mListener;

    public VipAgreeView(Context context) {
        super(context);
        init();
    }

    public VipAgreeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipAgreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @TargetApi(21)
    public VipAgreeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_agreement, this);
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * onClick receives a list entry's text and url; onQuesClick receives the question entry's text
     * and url.
     */
    public interface OnClickListener {
        void onClick(String title, String url);

        void onQuesClick(String text, String url);
    }

    /**
     * Fills rows from list positions 0 and 1 and from ques, and ignores entries from position 2
     * on. A row whose text is empty is hidden together with its divider; the question row has no
     * divider. For example, a one-entry list with text and a null ques shows only the first row.
     */
    public void show(final List<Location> list, final Location ques) {
        if (list != null && list.size() > 0) {

            RelativeLayout agreeForum1 = (RelativeLayout) rootView.findViewById(R.id.agree1);
            View agreeForumDiv1 = rootView.findViewById(R.id.div1);
            RelativeLayout agreeForum2 = (RelativeLayout) rootView.findViewById(R.id.agree2);
            View agreeForumDiv2 = rootView.findViewById(R.id.div2);
            RelativeLayout agreeForum3 = (RelativeLayout) rootView.findViewById(R.id.agree3);

            if (list.size() >= 1 && !BaseCoreUtil.isEmpty(list.get(0).text)) {
                TextView leftTitle = (TextView) agreeForum1.findViewById(R.id.left_title);
                TextView rightTitle = (TextView) agreeForum1.findViewById(R.id.right_title);
                rightTitle.setVisibility(View.VISIBLE);
                leftTitle.setText(list.get(0).text);
                // The handler reads list.get(0) at tap time, so it reports whatever entry the list
                // holds at that moment.
                agreeForum1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = list.get(0).url;
                        String title = list.get(0).text;
                        mListener.onClick(title, url);
                    }
                });
            } else {
                agreeForum1.setVisibility(View.GONE);
                agreeForumDiv1.setVisibility(View.GONE);
            }

            // With a one-entry list, the size check keeps list.get(1) from throwing
            // IndexOutOfBoundsException.
            if (list.size() >= 2 && !BaseCoreUtil.isEmpty(list.get(1).text)) {
                TextView leftTitle = (TextView) agreeForum2.findViewById(R.id.left_title);
                leftTitle.setText(list.get(1).text);
                TextView rightTitle = (TextView) agreeForum2.findViewById(R.id.right_title);
                rightTitle.setVisibility(View.VISIBLE);

                agreeForum2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = list.get(1).url;
                        String title = list.get(1).text;
                        mListener.onClick(title, url);
                    }
                });
            } else {
                agreeForum2.setVisibility(View.GONE);
                agreeForumDiv2.setVisibility(View.GONE);
            }

            // The question row does not depend on the list size, but it is only reached when the
            // list has at least one entry.
            if (ques != null && !BaseCoreUtil.isEmpty(ques.text)) {
                TextView leftTitle = (TextView) agreeForum3.findViewById(R.id.left_title);
                leftTitle.setText(ques.text);
                TextView rightTitle = (TextView) agreeForum3.findViewById(R.id.right_title);
                rightTitle.setVisibility(View.VISIBLE);

                agreeForum3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = ques.url;
                        String text = ques.text;
                        mListener.onQuesClick(text, url);
                    }
                });
            } else {
                agreeForum3.setVisibility(View.GONE);
            }
        } else {
            // Hiding the whole view also hides the question row, even when ques has text.
            setVisibility(View.GONE);
        }
    }
}
