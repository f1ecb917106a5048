package com.iqiyi.acg.comichome.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.acg.comichome.smart.bean.BaseBean;
import com.iqiyi.acg.comichome.smart.bean.ContentBean;
import com.iqiyi.acg.comichome.smart.bean.CssBean;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartCardViewHolderTest {

    /**
     * A home smart card builds one container per css (card type 10003 a constraint one), keeps it
     * in the card, and shows only the container of the css bound last.
     */
    @Test
    public void keepsOneContainerPerCssAndShowsTheBoundOne() {
        FrameLayout card = new FrameLayout(RuntimeEnvironment.getApplication());
        SmartCardViewHolder holder = new SmartCardViewHolder(card);

        holder.bindContent(content("card_a", 0));
        holder.bindContent(content("card_b", 10003));
        assertEquals(2, card.getChildCount());
        View first = card.getChildAt(0);
        View second = card.getChildAt(1);
        assertTrue(second instanceof ConstraintLayout);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());

        holder.bindContent(content("card_a", 0));
        assertEquals(2, card.getChildCount());
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());
    }

    /**
     * A recycled card that showed a rounded style loses its rounded corners when it is bound to
     * content without a style.
     */
    @Test
    public void contentWithoutStyleShowsSquareCornersOnARoundedCard() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        CardView card = new CardView(RuntimeEnvironment.getApplication());
        SmartCardViewHolder holder = new SmartCardViewHolder(card);

        ContentBean rounded = content("card_a", 0);
        rounded.cssBean = new CssBean();
        rounded.cssBean.setBase(new BaseBean());
        rounded.cssBean.getBase().setRadius("30");
        holder.bindContent(rounded);
        assertTrue(card.getRadius() > 0f);

        holder.bindContent(content("card_a", 0));
        assertEquals(0f, card.getRadius(), 0f);
    }

    private static ContentBean content(String css, int cardType) {
        ContentBean bean = new ContentBean();
        bean.setCss(css);
        bean.cardType = cardType;
        return bean;
    }
}
