package com.velreren.qyui.style.theme.token;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A theme's universal tokens, as the theme parser adds them and a style asks for one by the name
 * of its style provider.
 */
@RunWith(RobolectricTestRunner.class)
public class UniversalTokenTest {

    @Test
    public void theLightAndTheDarkStyleEachGetTheirOwnValue() {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("light|d", "#111111");
        values.put("dark|d", "#EEEEEE");
        values.put("dark|l", "#DDDDDD");
        values.put("light|xl", "#222222");
        Map<String, Map<String, String>> tokens = new HashMap<>();
        tokens.put("base_level1_CLR", values);
        UniversalToken universalToken = new UniversalToken();
        universalToken.addTokens(tokens);

        assertEquals("#111111", universalToken.getUniversalToken(
                new UniversalToken.TokenInfo(null, "base_level1_CLR", null, "light")));
        assertEquals("#EEEEEE", universalToken.getUniversalToken(
                new UniversalToken.TokenInfo(null, "base_level1_CLR", null, "dark")));
    }
}
