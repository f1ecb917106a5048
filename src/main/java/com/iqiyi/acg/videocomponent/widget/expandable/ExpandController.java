package com.iqiyi.acg.videocomponent.widget.expandable;

import android.view.View;

import com.iqiyi.acg.videocomponent.R;

/**
 * Shows the header bar while the content is collapsed to the header's height and hides it when the
 * content expands; the header's back and play buttons go to the host.
 */
public class ExpandController {

    private final View header;
    private final int duration;
    private boolean collapsed = false;

    public ExpandController(View header, ExpandableHost host, int duration) {
        this.header = header;
        this.duration = duration;
        View back = header.findViewById(R.id.tool_bar_back);
        if (back != null) {
            back.setOnClickListener(v -> host.goBack());
        }
        View play = header.findViewById(R.id.tool_bar_play);
        if (play != null) {
            play.setOnClickListener(v -> host.onExpandFinished());
        }
    }

    /**
     * The header's own height: the content is collapsed when it is no taller than the header.
     */
    public int getMinHeight() {
        if (header.getMeasuredHeight() == 0) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(unspecified, unspecified);
        }
        return header.getMeasuredHeight();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Shows the header; false when it already shows.
     */
    public boolean collapse() {
        if (collapsed) {
            return false;
        }
        collapsed = true;
        header.animate().cancel();
        header.setAlpha(0f);
        header.setVisibility(View.VISIBLE);
        header.animate().alpha(1f).setDuration(duration).start();
        return true;
    }

    /**
     * Hides the header; false when it is already hidden.
     */
    public boolean expand() {
        if (!collapsed) {
            return false;
        }
        collapsed = false;
        header.animate().cancel();
        header.animate().alpha(0f).setDuration(duration)
                .withEndAction(() -> header.setVisibility(View.GONE)).start();
        return true;
    }
}
