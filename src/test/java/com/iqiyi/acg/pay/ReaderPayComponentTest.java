package com.iqiyi.acg.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.iqiyi.acg.componentmodel.pay.IAcgChargeResultHandler;
import com.iqiyi.acg.componentmodel.pay.IAcgReaderPayView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.pay.reader.ReaderPayView;
import com.iqiyi.acg.runtime.animation.AppGlobals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.QyContext;

/**
 * "Reader_Pay_Component": the charge-result handler (ReaderPayComponent's, handed on by the
 * registered PayComponent) and ReaderPayComponent's reader pay view.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderPayComponentTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        QyContext.sAppContext = app;
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        March.start(app);
    }

    @After
    public void tearDown() {
        March.destroy();
    }

    private static Intent payResult(Integer state) {
        Intent intent = new Intent();
        if (state != null) {
            intent.putExtra("PAY_RESULT_STATE", state);
        }
        return intent;
    }

    @Test
    public void theChargeResultHandlerCountsOnlyState610001AsPaid() {
        IAcgChargeResultHandler handler = (IAcgChargeResultHandler) March.newRequest("Reader_Pay_Component", app,
                "ACTION_GET_CHARGE_RESULT_HANDLER").build().getResult();

        // 1010: the qidou and common cashiers' request code
        assertTrue(handler.handleAsComicQiDouChargeResult(1010, Activity.RESULT_OK, payResult(610001)).mSuccess);
        assertFalse(handler.handleAsComicQiDouChargeResult(1010, Activity.RESULT_OK, payResult(620002)).mSuccess);
        assertFalse(handler.handleAsComicQiDouChargeResult(1010, Activity.RESULT_OK, payResult(null)).mSuccess);
        assertFalse(handler.handleAsComicQiDouChargeResult(1010, Activity.RESULT_CANCELED, payResult(610001)).mSuccess);
        assertFalse(handler.handleAsComicQiDouChargeResult(1010, Activity.RESULT_OK, null).mSuccess);
        // 1012: the phone fare cashier's
        assertTrue(handler.handleAsPhoneQiDouChargeResult(1012, Activity.RESULT_OK, payResult(610001)).mSuccess);
        assertFalse(handler.handleAsPhoneQiDouChargeResult(1012, Activity.RESULT_OK, payResult(620002)).mSuccess);
        // another code is not the handler's
        assertNull(handler.handleAsComicQiDouChargeResult(1012, Activity.RESULT_OK, payResult(610001)));
        assertNull(handler.handleAsPhoneQiDouChargeResult(1010, Activity.RESULT_OK, payResult(610001)));
    }

    private IAcgReaderPayView askForThePayView(String key, Object value) {
        March.RequestBuilder builder = March.newRequest("Reader_Pay_Component", app, "ACTION_GET_PAY_VIEW");
        if (value instanceof Integer) {
            builder.extra(key, (int) (Integer) value);
        } else {
            builder.extra(key, (boolean) (Boolean) value);
        }
        // (ReaderPayComponent answers this action; the registered PayComponent hands out the light
        // reader's panel under it)
        return (IAcgReaderPayView) builder.addInterceptor(chain -> new ReaderPayComponent().onCall(chain.getRequest(),
                chain.getRequest().getContext(), chain.getRequest().getAction(), chain.getRequest().getParams()))
                .build().getResult();
    }

    @Test
    public void thePayViewIsMadeWithTheCallersAutoBuyOption() {
        IAcgReaderPayView manual = askForThePayView("EXTRA_AUTO_BUY_OPTION", IAcgReaderPayView.PAY_OPTION_MANUAL);
        CheckBox autoBuy = ((ReaderPayView<?, ?, ?, ?, ?>) manual).findViewById(R.id.reader_pay_buy_auto);
        assertFalse(autoBuy.isChecked());
        assertEquals(IAcgReaderPayView.PAY_STATE_UNKONWN, manual.getPayState());
        assertFalse(manual.isVisible());

        IAcgReaderPayView auto = askForThePayView("EXTRA_AUTO_BUY", true);
        assertTrue(((CheckBox) ((ReaderPayView<?, ?, ?, ?, ?>) auto).findViewById(R.id.reader_pay_buy_auto)).isChecked());

        // no chapter to pay before the reader hands its pay handler over
        assertFalse(auto.tryPay(null));
        try {
            auto.onAttach(new FrameLayout(app), 0);
            throw new AssertionError("attached without a pay handler");
        } catch (RuntimeException expected) {
            assertEquals("Handler not inited", expected.getMessage());
        }
    }
}
