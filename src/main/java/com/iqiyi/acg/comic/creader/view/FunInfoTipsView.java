/*
 * Shows a one-line tip banner from a CatalogBatchReadBean, with an optional action button, and
 * then fades it out. Only the data from the first setData call is ever used. If there is no tip
 * text, the view is hidden. Otherwise it becomes visible, starts the fade animation, shortens long
 * text, and shows the button only when both a click event and button text exist. A button click
 * goes to onClick, which passes the tip's click event to ActionManager for routing. When the
 * animation ends the view sets itself to GONE, so each tip disappears on its own.
 */
package com.iqiyi.acg.comic.creader.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.dataloader.beans.CatalogBatchReadBean;

public class FunInfoTipsView extends LinearLayout implements View.OnClickListener {

    private TextView tipsText;
    private TextView buttonView;

    private Animation fadeAnimation;

    /**
     * Tip from the bound bean, kept so onClick can still read its click event after setData
     * returns.
     */
    private CatalogBatchReadBean.TipInfo tipInfo;

    /**
     * Set on the first setData call, even when that call has null or empty data, so every later
     * call returns at once and the first result stays.
     */
    private boolean dataBound = false;

    public FunInfoTipsView(@NonNull Context context) {
        this(context, null);
    }

    public FunInfoTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunInfoTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initViews(context);
        setBackgroundResource(R.drawable.bg_reader_fun_info_layout);
        setPadding(DisplayUtils.dpToPxSafe(context, 10.0F), 0, DisplayUtils.dpToPxSafe(context, 10.0F), 0);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.creader_fun_info_view_layout, this, true);
        tipsText = findViewById(R.id.reader_fun_tips_text);
        buttonView = findViewById(R.id.reader_fun_tips_button);
    }

    @Override
    public void onClick(View v) {
        // Only the button registers this listener, and only when clickEvent was non-null at bind
        // time; the check still guards against a null tipInfo.
        if (tipInfo != null && tipInfo.clickEvent != null) {
            ActionManager.getInstance().execRouter(v.getContext(), tipInfo.clickEvent);
        }
    }

    public void setData(CatalogBatchReadBean bean) {
        if (dataBound) {
            return;
        }

        dataBound = true;

        if (bean == null || bean.tipInfo == null || TextUtils.isEmpty(bean.tipInfo.tips)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        playAnimation();

        tipInfo = bean.tipInfo;

        // Tips longer than 18 characters keep their first 18 and gain "...", so a 25-character tip
        // shows as 21 characters; tips of 18 or fewer show unchanged.
        if (tipInfo.tips.length() > 18) {
            String tipsStr = tipInfo.tips.substring(0, 18) + "...";
            tipsText.setText(tipsStr);
        } else {
            tipsText.setText(tipInfo.tips);
        }

        // Unless both a click event and button text are present, the button is hidden and its
        // listener removed, so the row shows only the text.
        if (tipInfo.clickEvent != null && !TextUtils.isEmpty(tipInfo.buttonTxt)) {
            buttonView.setOnClickListener(this);
            buttonView.setText(tipInfo.buttonTxt);
            buttonView.setVisibility(VISIBLE);
        } else {
            buttonView.setVisibility(GONE);
            buttonView.setOnClickListener(null);
        }
    }

    public void playAnimation() {
        // Loaded once and reused; the listener is attached only at creation, so repeated plays do
        // not stack listeners.
        if (fadeAnimation == null) {
            fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fun_info_toast_anim);
            fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the whole view when the animation finishes, so the tip stays on screen
                    // only for the animation's length.
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        startAnimation(fadeAnimation);
    }
}
