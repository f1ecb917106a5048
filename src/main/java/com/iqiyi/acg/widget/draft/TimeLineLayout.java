/*
 * Builds the timeline screen: a drag layout holding the item strip, a handle editor stacked inside
 * that drag layout, and a plain ruler view below them. The editor's drag moves are wired to the
 * drag layout's shiftItem, so each handle step resizes the matching item by the same number of
 * pixels.
 */
package com.iqiyi.acg.widget.draft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.widget.draft.editor.TimeLineEditor;

public class TimeLineLayout extends FrameLayout {
    private TimeLineDragContentLayout dragLayout;
    private TimeLineEditor editor;

    public TimeLineLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        this.setBackgroundColor(0xFF00FFFF);
        dragLayout = new TimeLineDragContentLayout(context);
        dragLayout.setBackgroundColor(0xFF000000);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 200);
        lp.topMargin = 25;
        dragLayout.setLayoutParams(lp);

        editor = new TimeLineEditor(context);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 200);
        editor.setLayoutParams(lp2);
        // reset runs before a callback is attached, so its translation change reaches neither
        // onShown nor onHidden.
        editor.reset();
        editor.setOnEditCallback(new TimeLineEditor.EditCallback() {
            @Override
            public void onShown() {

            }

            @Override
            public void onHidden() {

            }

            @Override
            public void onDragStart() {

            }

            @Override
            public void onDragMoved(int dx, int which, int index) {
                // Passes the handle offset on unchanged, with which and index meaning the same as
                // in TimeLineContent.resizeItem.
                dragLayout.shiftItem(dx, which, index);
            }

            @Override
            public void onDragEnd() {

            }
        });

        addView(dragLayout);
        // Added after the strip, the editor draws on top of it and shares the drag layout's
        // coordinates.
        dragLayout.addView(editor);

        View ruler = new View(context);
        FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100);
        // The drag layout ends at 225 px (25 margin plus 200 height), so 250 leaves a 25 px gap
        // above the ruler.
        lp3.topMargin = 250;
        ruler.setBackgroundColor(0xFF000000);
        addView(ruler, lp3);
    }

    public TimeLineLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TimeLineLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
