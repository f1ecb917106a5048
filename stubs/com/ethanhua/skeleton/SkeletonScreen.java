// Stand-in for the Skeleton placeholder library (com.ethanhua:skeleton), which no registry here
// serves: a placeholder layout shown in place of a view or a list while its data loads.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
