package com.iqiyi.finance.smallchange.plus.money;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The upgraded home's profit reminder: the remind image rises from the VIP-days text and fades
 * out, then is hidden again.
 */
public class ProfitRemindAnimator {

    private static final long DURATION = 1500;

    public static void start(Activity activity, Handler handler, final ImageView animView, TextView target) {
        if (activity == null || activity.isFinishing() || animView == null || target == null) {
            return;
        }
        animView.setVisibility(View.VISIBLE);
        animView.setAlpha(1f);
        animView.setTranslationY(0f);
        animView.animate().translationY(-target.getHeight()).alpha(0f).setDuration(DURATION).start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animView.setVisibility(View.GONE);
            }
        }, DURATION);
    }
}
