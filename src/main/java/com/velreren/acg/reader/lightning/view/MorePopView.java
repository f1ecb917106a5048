/*
 * Overlay pop menu with detail and share entries. A click on an entry sends "toDetail" or
 * "toShare" to the listener given through setEventListener, and a tap on the overlay itself hides
 * it. applyTheme recolours the entry text and tints each entry's left icon to match.
 */
package com.velreren.acg.reader.lightning.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.MenuEventListener;

/**
 * 更多的弹窗
 */

public class MorePopView extends FrameLayout {

    private TextView mToDetailView;
    private TextView mToShareView;
    private MenuEventListener mEventListener;

    public MorePopView(@NonNull Context context) {
        this(context, null);
    }

    public MorePopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so inflation and click wiring happen once per instance
     * whichever constructor is used.
     */
    public MorePopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.reader_more_pop_menu, this);
        mToDetailView = findViewById(R.id.to_detail_tv);
        mToShareView = findViewById(R.id.to_share_tv);
        // The listener is read at click time, so it can be set after construction;
        // MenuContainerFragment sets it each time it shows this view.
        mToDetailView.setOnClickListener(view -> {
            mEventListener.onMenuAction("toDetail");
        });
        mToShareView.setOnClickListener(view -> {
            mEventListener.onMenuAction("toShare");
        });
        // A tap on the overlay outside the entries hides the menu.
        setOnClickListener(view -> setVisibility(GONE));
    }

    public void setEventListener(MenuEventListener eventListener) {
        mEventListener = eventListener;
    }

    public void applyTheme(boolean isNight) {
        int textColor = getResources().getColor(isNight ?
                R.color.reader_content_day : R.color.reader_content_night);

        mToDetailView.setTextColor(textColor);
        mToShareView.setTextColor(textColor);

        // Index 0 of getCompoundDrawables is the left drawable, which gets the same colour as the
        // text.
        DrawableCompat.setTint(mToDetailView.getCompoundDrawables()[0], textColor);
        DrawableCompat.setTint(mToShareView.getCompoundDrawables()[0], textColor);
    }

}
