/*
 * FrameLayout subclass with the three standard view constructors plus setSync and setProgress,
 * whose bodies are empty, so calling either leaves the container unchanged and nothing reads the
 * passed DragSyncTarget or progress value.
 */
package com.iqiyi.acg.widget.draft.dragable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DraggableContainerV1 extends FrameLayout {
    public DraggableContainerV1(@NonNull Context context) {
        super(context);
    }

    public DraggableContainerV1(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableContainerV1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSync(DragSyncTarget syncTarget) {

    }

    public void setProgress(long progress) {

    }
}
