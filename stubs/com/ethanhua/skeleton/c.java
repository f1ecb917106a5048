// Stand-in for the Skeleton placeholder library (com.ethanhua:skeleton), under the shortened
// names that some of the app's pages call it by. This is SkeletonScreen.
package com.ethanhua.skeleton;

public interface c extends SkeletonScreen {
}
