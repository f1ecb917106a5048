package com.iqiyi.passportsdk.interflow.core;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import com.iqiyi.passportsdk.interflow.authcallback.SignCallback;
import com.iqiyi.passportsdk.interflow.authcallback.TokenCallback;
import com.iqiyi.passportsdk.interflow.util.InterflowTokenCodec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The other app's replies to an interflow request, as InterflowHandler hands them to the caller. */
@RunWith(RobolectricTestRunner.class)
public class InterflowHandlerTest {

    private final List<String> heard = new ArrayList<>();

    private static Parcel reply(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        parcel.setDataPosition(0);
        return parcel;
    }

    private TokenCallback tokenCallback() {
        return new TokenCallback() {
            @Override
            public void onGetToken(String token) {
                heard.add("token " + token);
            }

            @Override
            public void onFail() {
                heard.add("fail");
            }
        };
    }

    @Test
    public void tokenIsDecodedWithTheRequestKeyAndHeardOnce() {
        long key = InterflowTokenCodec.generateKey();
        InterflowObj obj = new InterflowObj();
        obj.interflowToken = InterflowTokenCodec.encode("opt-123", key);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_INTERFLOW_OBJ", obj);

        InterflowHandler handler = new InterflowHandler();
        handler.setTokenCallback(tokenCallback());
        handler.sendTokenFromParcel(reply(bundle), key);
        handler.sendTokenFromParcel(reply(bundle), key);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("token opt-123"), heard);
    }

    @Test
    public void replyWithoutTheObjectOrWithoutDataFails() {
        InterflowHandler handler = new InterflowHandler();
        handler.setTokenCallback(tokenCallback());
        handler.sendTokenFromParcel(reply(new Bundle()), 1L);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        handler.setTokenCallback(tokenCallback());
        handler.sendTokenFromParcel(null, 1L);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("fail", "fail"), heard);
    }

    @Test
    public void signSucceedsOnlyWithCode200() {
        SignCallback callback = new SignCallback() {
            @Override
            public void onSuccess() {
                heard.add("signed");
            }

            @Override
            public void onFail(String msg) {
                heard.add("refused " + msg);
            }
        };
        Bundle ok = new Bundle();
        ok.putInt("code", 200);
        Bundle refused = new Bundle();
        refused.putInt("code", 403);
        refused.putString("msg", "not allowed");

        InterflowHandler handler = new InterflowHandler();
        handler.setSignCallback(callback);
        handler.sendSignResultFromParcel(reply(refused));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        handler.setSignCallback(callback);
        handler.sendSignResultFromParcel(reply(ok));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("refused not allowed", "signed"), heard);
    }
}
