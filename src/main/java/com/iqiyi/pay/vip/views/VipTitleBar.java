/*
 * Draws a two-tab title bar with left and right panels, an underline under the selected tab and an
 * optional service text on the right. init must be called before the other methods because it
 * inflates the layout and assigns every child field. Taps go to a nested OnClickListener
 * interface: onClickLeft, onClickRight, or onClickService with a URL taken from a Location.
 */
package com.iqiyi.pay.vip.views;

import android.graphics.Color;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.vipcashier.model.Location;

import org.velreren.android.video.pay.R;

public class VipTitleBar extends RelativeLayout {
    private RelativeLayout leftPannel;
    private RelativeLayout rightPannel;
    private LinearTextView leftText, rightText;
    private View leftLine, rightLine, rootView;
    private OnClickListener mListener;
    private TextView serviceText;

    public VipTitleBar(Context context) {
        super(context);
    }

    public VipTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflating with this as root returns this bar, so rootView is the bar itself.
     */
    public void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_pay_title, this);
        leftPannel = (RelativeLayout) rootView.findViewById(R.id.phoneTitleLine);
        rightPannel = (RelativeLayout) rootView.findViewById(R.id.moreTitleLine);
        leftText = (LinearTextView) rootView.findViewById(R.id.phoneTitle);
        rightText = (LinearTextView) rootView.findViewById(R.id.moreTitle);
        leftLine = rootView.findViewById(R.id.titleWhiteLine1);
        rightLine = rootView.findViewById(R.id.titleWhiteLine2);
        serviceText = (TextView)rootView.findViewById(R.id.phoneRightTxt);

        leftPannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A left tap is reported only while the right panel is visible, that is, when
                // there are two tabs to switch between.
                if(rightPannel.getVisibility() == View.VISIBLE)
                    mListener.onClickLeft();
            }
        });
        rightPannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onClickRight();
            }
        });
    }

    /**
     * The parameter is the nested interface, so this overloads View.setOnClickListener instead of
     * overriding it, and panel and service taps go through mListener.
     */
    public void setOnClickListener(OnClickListener li) {
        mListener = li;
    }

    /**
     * Null or empty text keeps the previous label; setRightText behaves the same.
     */
    public void setLeftText(String text) {
        if (!BaseCoreUtil.isEmpty(text)) {
            leftText.setText(text);
        }
    }

    public void setRightText(String text) {
        if (!BaseCoreUtil.isEmpty(text)) {
            rightText.setText(text);
        }
    }

    public void showRightPannel() {
        // leftLine is shown and hidden together with the right panel, so single-tab mode shows no
        // underline.
        rightPannel.setVisibility(VISIBLE);
        leftLine.setVisibility(VISIBLE);
    }

    public void hideRightPannel() {
        rightPannel.setVisibility(GONE);
        leftLine.setVisibility(GONE);
    }

    /**
     * With isPhone true the left tab is selected. The selected side gets the opaque colour pair
     * and its underline; the other side gets the same colours with an alpha prefix (0x80 is about
     * half) and no underline.
     */
    public void select(boolean isPhone) {
        if (!isPhone) {
            leftText.setColor(Color.parseColor("#80f5d2a1"), Color.parseColor("#80e6af64"));
            rightText.setColor(Color.parseColor("#f5d2a1"), Color.parseColor("#e6af64"));
            leftLine.setVisibility(GONE);
            rightLine.setVisibility(VISIBLE);
        } else {
            leftText.setColor(Color.parseColor("#f5d2a1"), Color.parseColor("#e6af64"));
            rightText.setColor(Color.parseColor("#80f5d2a1"), Color.parseColor("#90e6af64"));
            leftLine.setVisibility(VISIBLE);
            rightLine.setVisibility(GONE);
        }
    }

    public void showService(final Location location) {

        // The text is shown only for a non-null location with non-empty text, and it becomes
        // clickable only when url is also non-empty.
        if (location!= null && !BaseCoreUtil.isEmpty(location.text)) {
            serviceText.setText(location.text);
            serviceText.setVisibility(VISIBLE);
            if (!BaseCoreUtil.isEmpty(location.url)) {
                serviceText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.onClickService(location.url);
                    }
                });
            } else {
                // Removing the listener keeps taps from reporting a URL left over from an earlier
                // location.
                serviceText.setOnClickListener(null);
            }
        } else {
            serviceText.setVisibility(GONE);
        }
    }

    public interface OnClickListener {
        void onClickLeft();
        void onClickRight();
        void onClickService(String url);
    }
}
