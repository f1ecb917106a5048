/*
 * Shows one tappable tile for each entry of MusesTransition.createArray(), in array order. Each
 * tile is a 56 dp square with an icon above a label, and the view tracks which tile is selected.
 * Tapping a tile calls select, which restyles only the old and new icons through applyImageView
 * and then notifies SelectCallback. The selection starts as MusesTransition.NON, and createIcon
 * and createLabel read it while the tiles are built, so the first highlight comes from that
 * default. Icon lookup relies on each transition's getType() matching the position of its tile
 * among this view's children.
 */
package com.iqiyi.acg.feedpublishcomponent.video.transition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.commonwidget.comic.MusesTransition;

public class MusesTransitionSelectView extends LinearLayout {
    public interface SelectCallback {
        void onTransitionSelected(MusesTransition entry);
    }
    private MusesTransition[] transitions;
    /**
     * Never null, because select maps a null request to NON, so select can always call methods on
     * both the old and the new value.
     */
    private MusesTransition selectedTransition = MusesTransition.NON;

    private SelectCallback callback;

    public MusesTransitionSelectView(@NonNull Context context) {
        this(context, null);
    }

    public MusesTransitionSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusesTransitionSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The array must be filled before init, since init builds one tile per element.
        transitions = MusesTransition.createArray();
        init(context, attrs, defStyleAttr);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        int itemSize = DensityUtils.dip2px(context, 56);

        setGravity(Gravity.CENTER);

        for (int i = 0; i < transitions.length; i++) {
            MusesTransition t = transitions[i];
            LinearLayout item = createItemLayout(context, attrs, defStyleAttr, itemSize);

            item.addView(createIcon(context, attrs, defStyleAttr, t));
            item.addView(createLabel(context, attrs, defStyleAttr, t));

            // A copy of the loop index, because a lambda can only capture effectively final
            // locals.
            int fini = i;
            item.setOnClickListener((v) -> select(transitions[fini]));

            addView(item);
        }
    }

    @NonNull
    private LinearLayout createItemLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int itemSize) {
        LinearLayout item = new LinearLayout(context, attrs, defStyleAttr);
        item.setOrientation(VERTICAL);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        itemParams.gravity = Gravity.CENTER;
        itemParams.height = itemParams.width = itemSize;
        item.setLayoutParams(itemParams);
        return item;
    }

    @NonNull
    private ImageView createIcon(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, MusesTransition t) {
        ImageView icon = new ImageView(context, attrs, defStyleAttr);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(iconParams);
        // The second argument marks the tile that matches the current selection; during
        // construction that is the NON entry.
        t.applyImageView(icon, t == selectedTransition);
        return icon;
    }

    @NonNull
    private TextView createLabel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, MusesTransition t) {
        TextView label = new TextView(context, attrs, defStyleAttr);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_HORIZONTAL;
        label.setLayoutParams(labelParams);
        t.applyTextView(label, t == selectedTransition);
        return label;
    }

    MusesTransition getSelectedTransition() {
        return selectedTransition;
    }

    public void setSelectCallback(SelectCallback callback) {
        this.callback = callback;
    }

    /**
     * Takes the tile at the given child index and returns its first child. That child is the icon,
     * because init adds the icon before the label.
     */
    private ImageView getIconAt(int index) {
        View layoutAt = getChildAt(index);

        View iconAt = ((ViewGroup)layoutAt).getChildAt(0);

        return (ImageView) iconAt;
    }

    void select(MusesTransition t) {
        MusesTransition lastSelected = selectedTransition;
        if (t == null) {
            selectedTransition = MusesTransition.NON;
        } else {
            selectedTransition = t;
        }
        // Selecting the transition that is already selected does nothing: no restyle and no
        // callback. Example: the current value is NON and NON is tapped again, so nothing happens;
        // if another tile is tapped, NON's icon is redrawn unselected and the new icon selected.
        if (lastSelected != selectedTransition) {
            // Only the icons switch state here; the labels keep the styling they got when the
            // tiles were built.
            lastSelected.applyImageView(getIconAt(lastSelected.getType()), false);
            selectedTransition.applyImageView(getIconAt(selectedTransition.getType()), true);

            if (callback != null) {
                // The callback receives the argument as passed, so select(null) reports null even
                // though the stored selection becomes NON.
                callback.onTransitionSelected(t);
            }
        }
    }
}
