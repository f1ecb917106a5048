package com.iqiyi.paopao.verifycontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.iqiyi.acg.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teldetix.datareact.Data;
import org.teldetix.datareact.DataReact;
import org.teldetix.datareact.LifecycleActivity;
import org.teldetix.datareact.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * paopao's slide verification: a passed check is told to the waiting page under the caller's data
 * id, and the screen closes; the back button closes it with nothing told.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideVerifyActivityTest {

    @Test
    public void aPassedCheckIsToldUnderTheCallersIdAndTheScreenCloses() throws Exception {
        final List<Data> told = observePass();
        SlideVerifyActivity screen = open();
        SlideVerifyWebView web = screen.findViewById(R.id.verify_web_view);
        web.closeListener.onClose(new JSONObject().put("result", "RESULT_OK"));
        assertEquals(1, told.size());
        assertEquals("risk-1", told.get(0).id);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backClosesWithNothingTold() {
        final List<Data> told = observePass();
        SlideVerifyActivity screen = open();
        screen.findViewById(R.id.verify_back).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(told.isEmpty());
    }

    private static SlideVerifyActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SlideVerifyActivity.class)
                .putExtra("DATA_ID", "risk-1").putExtra("H5URL", "http://127.0.0.1:9/verify");
        return Robolectric.buildActivity(SlideVerifyActivity.class, intent).setup().get();
    }

    private static List<Data> observePass() {
        final List<Data> told = new ArrayList<>();
        LifecycleActivity owner = Robolectric.buildActivity(LifecycleActivity.class).setup().get();
        DataReact.observe("pp_risk_verify_slide_pass", owner, new Observer<Data>() {
            @Override public void onStart() { }
            @Override public void onNext(Data value) { told.add(value); }
            @Override public void onError(Throwable throwable) { }
            @Override public void onComplete() { }
        });
        return told;
    }
}
