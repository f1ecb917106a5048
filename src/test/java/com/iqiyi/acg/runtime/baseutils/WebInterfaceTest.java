package com.iqiyi.acg.runtime.baseutils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The bridge a web page talks to the app through: JSBRIDGE messages sent to invoke().
 */
@RunWith(RobolectricTestRunner.class)
public class WebInterfaceTest {

    @Test
    public void messagesWithoutRequestOrShareTypeAreTakenWithoutCrashing() {
        List<String> titles = new ArrayList<>();
        WebInterface web = new WebInterface(RuntimeEnvironment.getApplication(), new WebInterface.WebViewCallback() {
            @Override
            public void loadJS(String js) {
            }

            @Override
            public void invokeJS(String js) {
            }

            @Override
            public void setTitle(String title) {
                titles.add(title);
            }
        });

        web.invoke("{\"type\": \"JSBRIDGE_NOTIFY\"}");
        web.invoke("{\"type\": \"JSBRIDGE_SHARE\", \"request\": {\"title\": \"Chapter 12\", \"link\": \"https://example.com/c12\"}}");
        web.invoke("{\"type\": \"JSBRIDGE_SET_TITLE\", \"title\": \"Events\"}");

        assertEquals(List.of("Events"), titles);
    }
}
