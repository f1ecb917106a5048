/*
 * Static hook that takes an exit-recommend listener; its body is empty.
 */
package com.iqiyi.acg.comic.creader.enter;

public final class ReaderExitRecommendHelper {

    public static void bindListener(ReaderExitRecommendFragment.ExitRecommendListener listener) {
    }


}
