// Stand-in for the Skeleton placeholder library (com.ethanhua:skeleton), under the shortened
// names that some of the app's pages call it by. This is RecyclerViewSkeletonScreen;
// its builder b: a(adapter), b(boolean) shimmer, b(int) colour, a(int) angle, d(int) duration,
// e(int) layout, c(int) count, a(boolean) frozen, a() shows it.
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public class a extends RecyclerViewSkeletonScreen implements c {
    a(Builder builder) {
        super(builder);
    }

    public static class b {
        private final Builder mBuilder;

        public b(RecyclerView recyclerView) {
            mBuilder = new Builder(recyclerView);
        }

        public b a(RecyclerView.Adapter adapter) {
            mBuilder.adapter(adapter);
            return this;
        }

        public b b(boolean shimmer) {
            mBuilder.shimmer(shimmer);
            return this;
        }

        public b b(int color) {
            mBuilder.color(color);
            return this;
        }

        public b a(int angle) {
            mBuilder.angle(angle);
            return this;
        }

        public b d(int duration) {
            mBuilder.duration(duration);
            return this;
        }

        public b e(int layout) {
            mBuilder.load(layout);
            return this;
        }

        public b c(int count) {
            mBuilder.count(count);
            return this;
        }

        public b a(boolean frozen) {
            mBuilder.frozen(frozen);
            return this;
        }

        public a a() {
            a screen = new a(mBuilder);
            screen.show();
            return screen;
        }
    }
}
