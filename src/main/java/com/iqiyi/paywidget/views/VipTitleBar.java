/*
 * A two-tab title bar with a left "phone" tab, an optional right "more" tab and an optional text
 * view, phoneRightTxt. The constructors only build an empty RelativeLayout. init must run before
 * any other method, because it inflates the layout and finds every child view the rest of the
 * class uses. Clicks on either tab, and on phoneRightTxt when it has a url, go to the one
 * OnTitleBarClickListener stored by setOnClickListener. setTitleSelected marks the active tab with
 * full alpha, a bold typeface and its own underline view.
 */
package com.iqiyi.paywidget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.k.c;
import com.iqiyi.basepay.k.j;
import com.iqiyi.basepay.k.o;
import com.iqiyi.basepay.view.LinearTextView;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.paywidget.R;

public class VipTitleBar extends RelativeLayout {

    private RelativeLayout phoneTitleLine;
    private RelativeLayout moreTitleLine;
    private LinearTextView phoneTitle;
    private LinearTextView moreTitle;
    private View titleWhiteLine1;
    private View titleWhiteLine2;
    private View rootView;
    /**
     * Receives all three kinds of click; the handlers set up by init and setPhoneRightText call it
     * directly, so it has to be set before the user can tap.
     */
    private OnTitleBarClickListener clickListener;

    private TextView phoneRightTxt;

    /**
     * None of the constructors inflate anything; the owner must call init afterwards.
     */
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

    public void init() {
        // Inflating with this view as the root attaches the layout's children to this bar, so the
        // lookups below search inside it; a second init call would attach a second copy.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_title_bar, this);
        phoneTitleLine = rootView.findViewById(R.id.phoneTitleLine);
        moreTitleLine = rootView.findViewById(R.id.moreTitleLine);
        phoneTitle = rootView.findViewById(R.id.phoneTitle);
        moreTitle = rootView.findViewById(R.id.moreTitle);
        titleWhiteLine1 = rootView.findViewById(R.id.titleWhiteLine1);
        titleWhiteLine2 = rootView.findViewById(R.id.titleWhiteLine2);
        phoneRightTxt = rootView.findViewById(R.id.phoneRightTxt);

        // The listener field is read when the click happens, not now, so setOnClickListener may be
        // called before or after init.
        phoneTitleLine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPhoneTitleClick();
            }
        });
        moreTitleLine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onMoreTitleClick();
            }
        });
    }

    /**
     * This takes an OnTitleBarClickListener, so it overloads View.setOnClickListener rather than
     * overriding it, and it never makes the bar itself clickable.
     */
    public void setOnClickListener(OnTitleBarClickListener listener) {
        clickListener = listener;
    }

    /**
     * The title changes only when c.isEmpty returns false for the text; otherwise the current
     * title stays.
     */
    public void setLeftText(String text) {
        if (!c.isEmpty(text)) {
            phoneTitle.setText(text);
        }
    }

    public void setRightText(String text) {
        if (!c.isEmpty(text)) {
            moreTitle.setText(text);
        }
    }

    /**
     * titleWhiteLine1 is the phone tab's underline, so showing or hiding the more tab also shows
     * or hides the underline under the phone tab.
     */
    public void showMoreTitle() {
        moreTitleLine.setVisibility(View.VISIBLE);
        titleWhiteLine1.setVisibility(View.VISIBLE);
    }

    public void hideMoreTitle() {
        moreTitleLine.setVisibility(View.GONE);
        titleWhiteLine1.setVisibility(View.GONE);
    }

    /**
     * The null check lets this run before init, where it returns false.
     */
    public boolean getRightPannelVisible() {
        return moreTitleLine != null && moreTitleLine.getVisibility() == View.VISIBLE;
    }

    public void setTitleSelected(boolean phoneTitleSelected) {
        phoneTitle.setColor(o.Sv().iA("title_color_1"), o.Sv().iA("title_color_2"));
        moreTitle.setColor(o.Sv().iA("title_color_1"), o.Sv().iA("title_color_2"));

        if (!phoneTitleSelected) {
            phoneTitle.setAlpha(0.5f);
            phoneTitle.setTypeface(Typeface.DEFAULT);
            moreTitle.setAlpha(1f);
            moreTitle.setTypeface(Typeface.DEFAULT_BOLD);
            titleWhiteLine1.setVisibility(View.GONE);
            titleWhiteLine2.setVisibility(View.VISIBLE);
        } else {
            phoneTitle.setAlpha(1f);
            phoneTitle.setTypeface(Typeface.DEFAULT_BOLD);
            moreTitle.setAlpha(0.5f);
            moreTitle.setTypeface(Typeface.DEFAULT);
            titleWhiteLine1.setVisibility(View.VISIBLE);
            titleWhiteLine2.setVisibility(View.GONE);
        }

        // Both underlines get the same color pair as the titles, including the one that was just
        // hidden.
        j.j(titleWhiteLine1, o.Sv().iA("title_color_1"), o.Sv().iA("title_color_2"));
        j.j(titleWhiteLine2, o.Sv().iA("title_color_1"), o.Sv().iA("title_color_2"));
    }

    public interface OnTitleBarClickListener {
        void onPhoneTitleClick();

        void onMoreTitleClick();

        /**
         * Receives the url of the Location last passed to setPhoneRightText.
         */
        void onRightTextUrlClick(String url);
    }

    /**
     * A null location or empty text hides the view. When there is text, a non-empty url makes a
     * click forward that url. An empty url clears the click handler, so a url from an earlier
     * location is not reused.
     */
    public void setPhoneRightText(final Location location) {
        if (location == null || c.isEmpty(location.text)) {
            phoneRightTxt.setVisibility(View.GONE);
        } else {
            phoneRightTxt.setText(location.text);
            phoneRightTxt.setVisibility(View.VISIBLE);

            if (!c.isEmpty(location.url)) {
                phoneRightTxt.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onRightTextUrlClick(location.url);
                    }
                });
            } else {
                phoneRightTxt.setOnClickListener(null);
            }
        }
    }
}
