/*
 * Bottom bar with an optional mask, an activity line and one or two buttons. setData decides which
 * parts show and what they say. Taps on either button reach this view's onClick, which tells them
 * apart by view id and forwards them to the FooterClickListener set through
 * setBottomClickListener.
 */
package com.iqiyi.finance.smallchange.plus.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.finance.smallchange.R;
import com.iqiyi.finance.smallchange.plus.money.HighlightHelper;

import java.util.List;

public class HomeFooterView extends FrameLayout implements View.OnClickListener{

    TextView firstText;
    TextView secondText;
    TextView bottomActivityText;
    FrameLayout firstLayout;
    FrameLayout maskLayout;

    public HomeFooterView(Context context) {
        super(context);
        initView();
    }

    public HomeFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.f_plus_home_bottom_bar, this);
        bottomActivityText = (TextView)view.findViewById(R.id.tv_bottom_activity);
        firstText = (TextView)view.findViewById(R.id.tv_first);
        secondText = (TextView)view.findViewById(R.id.tv_second);
        maskLayout = (FrameLayout)view.findViewById(R.id.fl_mask);
        firstLayout = (FrameLayout)view.findViewById(R.id.fl_first);
        // Both buttons share this view as their listener, so onClick has to tell them apart by id.
        firstText.setOnClickListener(this);
        secondText.setOnClickListener(this);
    }

    public void setData(String activity, List<String> btnTitleList, boolean showMask){
        if(showMask){
            maskLayout.setVisibility(VISIBLE);
        }else {
            maskLayout.setVisibility(GONE);
        }
        // A non-empty activity text is shown through HighlightHelper with the enable start color;
        // an empty one hides the line.
        if (!TextUtils.isEmpty(activity)) {
            bottomActivityText.setVisibility(VISIBLE);
            bottomActivityText.setText(HighlightHelper.highlight(activity,getContext().getResources().getColor(R.color.f_plus_rw_enable_start_color)));
        } else {
            bottomActivityText.setVisibility(GONE);
        }
        // A one-item list hides the first button's frame and puts its title on the second button,
        // while two items fill the first and then the second. A null list or any other size,
        // including empty, leaves both buttons as they were.
        if (btnTitleList != null){
            if(btnTitleList.size() == 1) {
                firstLayout.setVisibility(GONE);
                secondText.setText(btnTitleList.get(0));
            }else if(btnTitleList.size() == 2){
                firstLayout.setVisibility(VISIBLE);
                firstText.setText(btnTitleList.get(0));
                secondText.setText(btnTitleList.get(1));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set; the listener is read at click time, so it may
        // be set after setData.
        if(clickListener != null){
            if(v.getId() == R.id.tv_first){
                clickListener.onFirstClick();
            }else if(v.getId() == R.id.tv_second){
                clickListener.onSecondClick();
            }
        }
    }

    public interface FooterClickListener{
        void onFirstClick();
        void onSecondClick();
    }

    FooterClickListener clickListener;

    public void setBottomClickListener(FooterClickListener listener){
        this.clickListener = listener;
    }
}
