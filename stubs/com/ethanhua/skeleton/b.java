// Stand-in for the Skeleton placeholder library (com.ethanhua:skeleton), under the shortened
// names that some of the app's pages call it by. This is Skeleton.
package com.ethanhua.skeleton;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class b {
    public static a.b a(RecyclerView recyclerView) {
        return new a.b(recyclerView);
    }

    public static e.b a(View view) {
        return new e.b(view);
    }
}
