/*
 * Shows and hides a guide animation placed near the bottom of a given RelativeLayout and centred
 * across the screen width. It also records in the "guide" preferences that the guide has been
 * dealt with. moodGuideLogic shows the guide only when shouldShowMoodGuide agrees, and as written
 * that method returns false, so this path never adds the animation. onPublish hides the container
 * and then marks the guide as shown.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;

public class MainGuideHelper {

    /**
     * Starts at -1; onMoodGuideClicked sets it to 0.
     */
    private static int mShouldShowMoodGuide = -1;

    public static void hideMoodGuide(RelativeLayout mood_guide) {

        // Returns early when the container is already hidden or gone, so its children are left as
        // they are.
        if(mood_guide.getVisibility() != View.VISIBLE){
            return;
        }

        mood_guide.removeAllViews();
        mood_guide.setVisibility(View.GONE);

    }

    /**
     * Synchronized on the class, the same lock onMoodGuideClicked uses, so a show decision and a
     * click never interleave.
     */
    public synchronized static void moodGuideLogic(RelativeLayout mood_guide) {
        boolean should = shouldShowMoodGuide(mood_guide.getContext());
        if(should){
            showMoodGuide(mood_guide);
        }
    }

    public synchronized static void onMoodGuideClicked(Context context) {
        mShouldShowMoodGuide = 0;
        SharedPreferences mood_guide = context.getSharedPreferences("guide", Activity.MODE_PRIVATE);
        SharedPreferences.Editor edit = mood_guide.edit();
        // apply writes the flag to disk asynchronously; the in-memory preferences change at once.
        edit.putBoolean("mood_guide_shown", true).apply();
    }

    public static void onPublish(RelativeLayout mood_guide) {
        hideMoodGuide(mood_guide);
        onMoodGuideClicked(mood_guide.getContext());
    }

    private static void showMoodGuide(RelativeLayout guide_container) {
        // This guard stops a second animation view from being added on top of one that is already
        // showing.
        if (guide_container.getVisibility() == View.VISIBLE) return;
        guide_container.setVisibility(View.VISIBLE);
        //计算居中
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(guide_container.getResources().
                getDimensionPixelSize(R.dimen.mood_guide_width),
                guide_container.getResources().getDimensionPixelSize(R.dimen.mood_guide_height));
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p.bottomMargin = guide_container.getResources().
                getDimensionPixelSize(R.dimen.mood_guide_margin_bottom);
         int width = guide_container.getResources().
                getDimensionPixelSize(R.dimen.mood_guide_width);
        // Centres the view horizontally with integer division. For example, a 1080 px screen and a
        // 300 px guide give 540 - 150 = 390 px.
        p.leftMargin = DisplayUtils.getScreenWidth(guide_container.getContext()) / 2 - width / 2;
        AcgLottieAnimationView lottieAnimationView = new AcgLottieAnimationView(guide_container.getContext());
        lottieAnimationView.setClickable(true);
        guide_container.addView(lottieAnimationView, p);
        // Lottie resolves the image assets referenced by the animation from this assets subfolder.
        lottieAnimationView.setImageAssetsFolder("images/");
        LottieLoader.loadAssetAnimation(guide_container.getContext(), lottieAnimationView, "mood_guide.json", true);
    }

    private static boolean shouldShowMoodGuide(Context context) {
        return false;
    }
}
