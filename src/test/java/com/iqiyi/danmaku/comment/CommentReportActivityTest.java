package com.iqiyi.danmaku.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.passportsdk.LocalPassport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.velreren.context.QyContext;

@RunWith(RobolectricTestRunner.class)
public class CommentReportActivityTest {

    /**
     * Opened as CommentPresenter opens it (a "params" Bundle), the screen lists the six reasons;
     * tapping a reason selects it and enables submit, tapping it again clears both.
     */
    @Test
    public void opensFromCommentIntentAndTogglesReason() {
        Bundle params = new Bundle();
        params.putString("contentUserId", "u1");
        params.putString("contentId", "c1");
        params.putString("content", "text");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentReportActivity.class)
                .putExtra("params", params);

        CommentReportActivity activity = Robolectric.buildActivity(CommentReportActivity.class, intent)
                .setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rv_report);
        TextView submit = activity.findViewById(R.id.txt_report);
        assertEquals(6, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View first = list.getChildAt(0).findViewById(R.id.txt_reason);
        first.performClick();
        assertTrue(first.isSelected());
        assertTrue(submit.isEnabled());

        first.performClick();
        assertFalse(first.isSelected());
        assertFalse(submit.isEnabled());
    }

    /** A second tap on submit, before the screen closes, sends no second report. */
    @Test
    public void aSecondTapOnSubmitSendsNoSecondReport() throws Exception {
        QyContext.bindContext(RuntimeEnvironment.getApplication());
        LocalPassport passport = new LocalPassport();
        try {
            Bundle params = new Bundle();
            params.putString("contentId", "c1");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentReportActivity.class)
                    .putExtra("params", params);
            CommentReportActivity activity = Robolectric.buildActivity(CommentReportActivity.class, intent)
                    .setup().get();
            RecyclerView list = activity.findViewById(R.id.rv_report);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            list.getChildAt(0).findViewById(R.id.txt_reason).performClick();

            TextView submit = activity.findViewById(R.id.txt_report);
            submit.performClick();
            submit.performClick();
            assertEquals(1, ShadowToast.shownToastCount());
        } finally {
            passport.stop();
        }
    }
}
