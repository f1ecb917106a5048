/*
 * Shows a compact rhyme badge for a danmaku. It is a FrameLayout that inflates a row of image
 * views in every constructor. Given a RhymeBean of type 1, it shows an optional jump marker, a
 * match-count image, an "x" and the rhyme times as up to three digit images. setRhymeBean stores
 * the bean and redraws through updateRhymeView.
 */
package com.iqiyi.danmaku.rhyme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.config.bean.RhymeBean;
import org.teldetix.video.utils.ScreenUtils;

import org.velreren.basecore.widget.QiyiDraweeView;

public class RhymeIcon extends FrameLayout {

    private View container;
    /**
     * jumpView and xView get fixed images in initViews; the other views get images per bean in
     * updateRhymeView.
     */
    private QiyiDraweeView jumpView, typeView, hundredView, tenView, oneView, xView;
    private RhymeBean rhymeBean;
    private Context context;

    public RhymeIcon(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Any value outside 0 to 8, including negatives and numbers above 9, maps to the 9 image.
     */
    private int getDigitDrawable(int digit) {
        switch (digit) {
            case 0:
                return R.drawable.danmaku_rhyme_0;
            case 1:
                return R.drawable.danmaku_rhyme_1;
            case 2:
                return R.drawable.danmaku_rhyme_2;
            case 3:
                return R.drawable.danmaku_rhyme_3;
            case 4:
                return R.drawable.danmaku_rhyme_4;
            case 5:
                return R.drawable.danmaku_rhyme_5;
            case 6:
                return R.drawable.danmaku_rhyme_6;
            case 7:
                return R.drawable.danmaku_rhyme_7;
            case 8:
                return R.drawable.danmaku_rhyme_8;
            default:
                return R.drawable.danmaku_rhyme_9;
        }
    }

    private void initViews() {
        // Inflated with a null root, so the layout's own root parameters are dropped; addView
        // below supplies wrap-content width and a height of 25 dp converted to pixels.
        container = LayoutInflater.from(context).inflate(R.layout.danmaku_rhyme_icons, null);
        jumpView = container.findViewById(R.id.danmaku_ryhme_jump);
        jumpView.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_rhyme_match_jump));
        typeView = container.findViewById(R.id.danmaku_ryhme_type);
        xView = container.findViewById(R.id.danmaku_ryhme_x);
        xView.setImageDrawable(getResources().getDrawable(R.drawable.danmaku_rhyme_matchx));
        hundredView = container.findViewById(R.id.danmaku_ryhme_hundred);
        tenView = container.findViewById(R.id.danmaku_ryhme_ten);
        oneView = container.findViewById(R.id.danmaku_ryhme_one);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) ScreenUtils.dipToPx(25.0F)));
    }

    public void setRhymeBean(RhymeBean bean) {
        this.rhymeBean = bean;
        updateRhymeView();
    }

    public RhymeIcon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public RhymeIcon(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Counts 1 to 10 have their own image; 0, negatives and anything above 10 use the "more"
     * image.
     */
    private int getRhymeMatchDrawable(int rhymeType) {
        switch (rhymeType) {
            case 1: return R.drawable.danmaku_rhyme_match1;
            case 2: return R.drawable.danmaku_rhyme_match2;
            case 3: return R.drawable.danmaku_rhyme_match3;
            case 4: return R.drawable.danmaku_rhyme_match4;
            case 5: return R.drawable.danmaku_rhyme_match5;
            case 6: return R.drawable.danmaku_rhyme_match6;
            case 7: return R.drawable.danmaku_rhyme_match7;
            case 8: return R.drawable.danmaku_rhyme_match8;
            case 9: return R.drawable.danmaku_rhyme_match9;
            case 10: return R.drawable.danmaku_rhyme_match10;
            default: return R.drawable.danmaku_rhyme_match_more;
        }
    }

    public void updateRhymeView() {
        if (rhymeBean == null) {
            return;
        }
        // A null bean or one of any other type returns before any view is touched, so the views
        // keep whatever state they had before.
        if (rhymeBean.getType() != 1) {
            return;
        }
        if (rhymeBean.isHasJump()) {
            jumpView.setVisibility(VISIBLE);
        } else {
            jumpView.setVisibility(GONE);
        }
        typeView.setImageDrawable(getResources().getDrawable(getRhymeMatchDrawable(rhymeBean.getRhymeType())));
        typeView.setVisibility(VISIBLE);
        xView.setVisibility(VISIBLE);
        // Digits come from integer division, e.g. 123 gives 123/100 = 1, (123 % 100)/10 = 2 and
        // 123 % 10 = 3; from 1000 on the hundreds value exceeds 9, and getDigitDrawable shows the
        // 9 image for it.
        if (rhymeBean.getRhymeTimes() >= 100) {
            hundredView.setVisibility(VISIBLE);
            tenView.setVisibility(VISIBLE);
            oneView.setVisibility(VISIBLE);
            int rhymeTimes = rhymeBean.getRhymeTimes();
            int rhymeHundred = rhymeTimes / 100;
            int rhymeTen = (rhymeTimes % 100) / 10;
            int rhymeOne = rhymeTimes % 10;
            hundredView.setImageDrawable(getResources().getDrawable(getDigitDrawable(rhymeHundred)));
            tenView.setImageDrawable(getResources().getDrawable(getDigitDrawable(rhymeTen)));
            oneView.setImageDrawable(getResources().getDrawable(getDigitDrawable(rhymeOne)));
        } else if (rhymeBean.getRhymeTimes() >= 10) {
            tenView.setVisibility(VISIBLE);
            oneView.setVisibility(VISIBLE);
            int rhymeTimes = rhymeBean.getRhymeTimes();
            int rhymeTen = rhymeTimes / 10;
            int rhymeOne = rhymeTimes % 10;
            tenView.setImageDrawable(getResources().getDrawable(getDigitDrawable(rhymeTen)));
            oneView.setImageDrawable(getResources().getDrawable(getDigitDrawable(rhymeOne)));
        } else {
            // Below 10 only the ones view is used, so 0 shows the 0 image and a negative count
            // falls through to the 9 image.
            int rhymeTimes = rhymeBean.getRhymeTimes();
            oneView.setVisibility(VISIBLE);
            oneView.setImageDrawable(getResources().getDrawable(getDigitDrawable(rhymeTimes)));
        }
    }
}
