package com.iqiyi.basefinance.widget.ptr.internal;

import android.view.View;

/**
 * What a PtrAbstractLayout lets a callback do with its children: put a view of its own into the
 * layout (pinned at the top with its margins, above the list) and take it out again.
 */
public interface IPtrLayoutControl {

    void addToLayoutList(View view, PtrAbstractLayout.LayoutParams params);

    void removeFromLayoutList(View view);
}
