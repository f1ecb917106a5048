package org.velreren.basecore.widget.commonwebview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.basecore.widget.commonwebview.webviewutils.GetFaviconUtil;

/** The share card's icon: the page's icon link resolved against the page, else the host's favicon. */
@RunWith(RobolectricTestRunner.class)
public class GetFaviconUtilTest {

    @Test
    public void iconLinkIsResolvedAgainstThePage() {
        String page = "https://m.example/a/b/page.html?x=1";
        assertEquals("https://m.example/a/b/img/i.png",
                GetFaviconUtil.findIcon(page, "<head><link rel=\"stylesheet\" href=\"s.css\"><link rel='shortcut icon' href='img/i.png'></head>"));
        assertEquals("https://m.example/i.png", GetFaviconUtil.findIcon(page, "<link href=\"/i.png\" rel=\"icon\">"));
        assertEquals("https://cdn.example/i.png", GetFaviconUtil.findIcon(page, "<link rel=icon href=\"//cdn.example/i.png\">"));
    }

    @Test
    public void pageWithoutIconFallsBackToTheHostFavicon() {
        assertEquals("https://m.example:8443/favicon.ico",
                GetFaviconUtil.findIcon("https://m.example:8443/a/page.html", "<link rel=\"stylesheet\" href=\"s.css\">"));
        assertEquals("http://m.example/favicon.ico", GetFaviconUtil.findIcon("http://m.example/", null));
    }
}
