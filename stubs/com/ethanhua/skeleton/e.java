// Stand-in for the Skeleton placeholder library (com.ethanhua:skeleton), under the shortened
// names that some of the app's pages call it by. This is ViewSkeletonScreen;
// its builder b: a(boolean) shimmer, b(int) colour, a(int) angle, c(int) duration, d(int) layout,
// a() shows it.
package com.ethanhua.skeleton;

import android.view.View;

public class e extends ViewSkeletonScreen implements c {
    e(Builder builder) {
        super(builder);
    }

    public static class b {
        private final Builder mBuilder;

        public b(View view) {
            mBuilder = new Builder(view);
        }

        public b a(boolean shimmer) {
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

        public b c(int duration) {
            mBuilder.duration(duration);
            return this;
        }

        public b d(int layout) {
            mBuilder.load(layout);
            return this;
        }

        public e a() {
            e screen = new e(mBuilder);
            screen.show();
            return screen;
        }
    }
}
