/*
 * Shows a padded, pill-backed text tag with a highlight view that sweeps across the width of the
 * text. The tag stays hidden until setTagText receives non-empty text. The sweep starts on attach
 * or through startTagAnimation and runs once per start. Ending, detaching or reset all return the
 * highlight to hidden at translation zero.
 */
package com.iqiyi.commonwidget.card;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.commonwidget.R;

/**
 * 运营传入标签
 */

public class OperationTagView extends RelativeLayout {
    TextView tagText;
    View animView;

    /**
     * Created lazily at 10sp and used only to measure how far the sweep travels, separately from
     * the TextView's own paint.
     */
    Paint textPaint;
    Context context;
    public OperationTagView(Context context) {
        this(context,null);
    }

    public OperationTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.home_operation_tag_text, this, true);
        setBackgroundResource(R.drawable.home_operation_tag_bg);

        tagText = (TextView) findViewById(R.id.tv_tag);
        animView = findViewById(R.id.view_anim);
        // The tag starts hidden, so a card without tag text shows nothing.
        setVisibility(GONE);
        setPadding(DensityUtils.dip2px(context,6), 0, DensityUtils.dip2px(context,6), 0);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting on attach replays the sweep when the view comes back on screen;
        // startTagAnimation returns at once when there is no text.
        startTagAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops a running sweep from finishing against a view that is off
        // screen.
        resetAnimation();
    }

    public void setTagText(String text) {
        if (TextUtils.isEmpty(text)) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            // The custom typeface is applied only when the helper returns one; otherwise the
            // layout's default remains.
            Typeface typeface = TypeFaceHelper.getInstance().getHyZhengYuanTypeface();
            if(typeface != null){
                tagText.setTypeface(typeface);
            }
            tagText.setText(text);
        }
    }

    public void startTagAnimation() {
        if (tagText == null || TextUtils.isEmpty(tagText.getText())) {
            return;
        }

        // Resetting first makes a repeated call restart the sweep from zero instead of continuing
        // from a partial offset.
        resetAnimation();
        if(textPaint==null){
            textPaint = new Paint();
            textPaint.setTextSize(DensityUtils.sp2px(context,10));
        }
        String text = tagText.getText() != null ? tagText.getText().toString() : "";
        // Example: text measuring 40px makes the highlight travel 40px to the right over 1000ms.
        float textWidth = (float) textPaint.measureText(text);
        animView.animate().setDuration(1000).translationX(textWidth).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting at the end hides the highlight again, so each start gives a single
                // sweep.
                resetAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();

    }

    /** Stops the sweep and puts it back at its start (a home card that is bound again). */
    public void reset() {
        resetAnimation();
    }

    private void resetAnimation() {
        // The animator is cancelled before the translation is reset, so a running animation cannot
        // overwrite the zero offset.
        animView.animate().cancel();
        animView.setVisibility(GONE);
        animView.setTranslationX(0);
    }
}
