/*
 * A WebView that shows one chapter of HTML as vertically stacked pages and trades page geometry
 * with a bundled script. loadPage injects a CSS tag, the bridge script followed by the current
 * style calls, and a viewport meta into the HTML head. When the page finishes, layout() runs, and
 * the script calls getLoadPageMatrix with "count,height,index", which updates the fields and
 * resolves the load promise. Style changes run one setter plus update(progress), which answers
 * through getUpdatePageMatrix. The loading and updating flags drop overlapping requests until the
 * script answers, and setStyle must precede loadPage or setStyleAndRender, because both read
 * style.
 */
package com.velreren.lightning.kernel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velreren.acg.reader.lightning.util.AssetUtils;
import com.velreren.acg.reader.lightning.promise.Promise2;

import java.util.Locale;

public class PageWebView extends WebView {
    /**
     * Script calls arrive off the UI thread, so each method posts its work to keep field writes
     * and promise resolution on the UI thread.
     */
    class JsBridge {
        JsBridge() {
        }

        @JavascriptInterface
        public void getLoadPageMatrix(final String pageMatrix) {
            PageWebView.this.post(new Runnable() {
                public void run() {
                    // A null matrix clears the flag without resolving loadCallback, and the next
                    // loadPage replaces that callback.
                    PageWebView.this.loading = false;
                    if (pageMatrix != null) {
                        PageWebView.this.parsePageMatrix(pageMatrix);
                        PageWebView.this.finishLoading();
                    }
                }
            });
        }

        @JavascriptInterface
        public void getUpdatePageMatrix(final String pageMatrix) {
            PageWebView.this.post(new Runnable() {
                public void run() {
                    // This clears the guard that runScriptAndUpdatePage checks, so the next style
                    // update can run.
                    PageWebView.this.updating = false;
                    if (pageMatrix != null) {
                        PageWebView.this.parsePageMatrix(pageMatrix);
                    }
                }
            });
        }
    }
    /**
     * The page script reaches the bridge as window.READER_PAGE.
     */
    private static String jsInterfaceName = "READER_PAGE";
    private String bridgeScript;
    /**
     * Sent as the second argument of the script's layout() call.
     */
    private boolean layoutFlag;
    private Promise2<Void> loadCallback;
    private boolean loading = false;
    private int pageCount = 0;
    /**
     * Page height as reported by the script; scrollToPage treats it as dp and converts it to
     * pixels.
     */
    private int pageHeight = 0;
    private int pageIndex;
    private ReaderStyle style;
    private String styleTag;
    /**
     * Working buffer that getTags rebuilds on each call.
     */
    private String tagsBuffer = "";
    private boolean updating = false;

    public PageWebView(Context context) {
        this(context, null);
    }

    public PageWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setBackgroundColor(Color.TRANSPARENT);
        // Remote content debugging is turned on only for debuggable builds on API 19 and higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        setSaveEnabled(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // -1 is WebSettings.LOAD_DEFAULT.
        settings.setCacheMode(-1);
        settings.setLoadsImagesAutomatically(true);
        // The bridge is registered before any load, so the injected script can find it from its
        // first run.
        addJavascriptInterface(new JsBridge(), jsInterfaceName);
        setupWebViewClient();
        if (needSoftwareLayer()) {
            try {
                // 1 is View.LAYER_TYPE_SOFTWARE.
                setLayerType(1, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The assets are read once here, and every later getTags call reuses them.
        loadStyleAssets(context);
        // resumeTimers affects JavaScript timers for every WebView in the process.
        resumeTimers();
    }

    /** Samsung devices on API 19 and lower render this view with a software layer. */
    public static boolean needSoftwareLayer() {
        // A null manufacturer counts as not Samsung.
        int isSamsung = (Build.MANUFACTURER == null || !Build.MANUFACTURER.equals("samsung")) ? 0 : 1;
        int isOldSdk = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT ? 1 : 0;
        return isSamsung != 0 && isOldSdk != 0;
    }

    private void parsePageMatrix(String pageMatrix) {
        // With "12,640,3" the view gets 12 pages of height 640 with index 3. Missing trailing
        // fields keep their previous values, and a non-integer field throws NumberFormatException
        // on the UI thread.
        String[] split = pageMatrix.split(",");
        if (split.length > 0) {
            this.pageCount = Integer.parseInt(split[0]);
        }
        if (split.length > 1) {
            this.pageHeight = Integer.parseInt(split[1]);
        }
        if (split.length > 2) {
            this.pageIndex = Integer.parseInt(split[2]);
        }
    }

    private String prepareHtml(String html) {
        // Tags go just before "</head>", so HTML without it gets none. Whitespace after "<p>" is
        // stripped, and two trailing empty paragraphs at the body end are dropped. Indenting with
        // two em spaces comes last, so the earlier patterns still see a bare "<p>".
        return html.replace("</head>", getTags() + "</head>").replaceAll("<p>\\s+", "<p>").replace("<p></p><p></p></body></html>", "</body></html>").replaceAll("<p>", "<p>&emsp;&emsp;");
    }

    private void setupWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                StringBuilder sb = new StringBuilder();
                sb.append("setParagraphImageClass();");
                // With pageIndex 2 and layoutFlag true, this builds
                // "window.READER_PAGE.getLoadPageMatrix(layout(2, true));", run after
                // setParagraphImageClass().
                sb.append(String.format(Locale.ENGLISH, "window.%s.getLoadPageMatrix(layout(%d, %s));", new Object[]{PageWebView.jsInterfaceName, Integer.valueOf(PageWebView.this.pageIndex), PageWebView.this.layoutFlag ? "true" : "false"}));
                PageWebView.this.evaluateScript(sb.toString(), null);
            }
        });
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // Scrollability is fixed at vertical always and horizontal never, whatever the content.
        return false;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return true;
    }

    private void evaluateScript(String script, ValueCallback<String> valueCallback) {
        // evaluateJavascript exists from API 19. On older devices or on failure, the script runs
        // through a javascript: URL, and the callback then receives the script text rather than a
        // result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                evaluateJavascript(script, valueCallback);
            } catch (NoSuchMethodError | IllegalStateException e) {
                StringBuilder sb = new StringBuilder();
                sb.append("javascript:");
                sb.append(script);
                loadUrl(sb.toString());
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(script);
                }
            }
        } else {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("javascript:");
            sb2.append(script);
            loadUrl(sb2.toString());
            if (valueCallback != null) {
                valueCallback.onReceiveValue(script);
            }
        }
    }

    private void finishLoading() {
        // The promise is resolved on a later post and then cleared, so each promise resolves at
        // most once.
        this.loading = false;
        post(new Runnable() {
            public void run() {
                if (PageWebView.this.loadCallback != null) {
                    PageWebView.this.loadCallback.resolve(null);
                    PageWebView.this.loadCallback = null;
                }
            }
        });
    }

    private String getJSOfNightMode() {
        // Each helper returns a single newline-terminated JS call, so the calls can be joined into
        // one script.
        return String.format("nightMode(%s);\n", new Object[]{this.style.isNightMode() ? "true" : "false"});
    }

    private String getJSOfSetFontSize() {
        return String.format("setFontSize(\"%s\");\n", new Object[]{this.style.getFontSize()});
    }

    private String getJSOfSetTextDensity() {
        return String.format("setTextDensity(\"%s\");\n", new Object[]{this.style.getTextDensity()});
    }

    private String getJSOfSetTextFontName() {
        return String.format("setFontName(\"%s\");\n", new Object[]{this.style.getFontName()});
    }

    public void setStyle(ReaderStyle readerStyle) {
        this.style = readerStyle;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void setPageCount(int count) {
        // Zero resets the count, and any other argument only triggers a recount: content height
        // times scale over view height, rounded up. Content 1000, scale 1.5 and height 600 give
        // 2.5, which becomes 3.
        if (count == 0) {
            this.pageCount = 0;
        } else {
            this.pageCount = (int) Math.ceil(getContentHeight() * getScale() / getHeight());
        }
    }

    public int getPageIndex() {
        if (getHeight() == 0) {
            return 0;
        }
        // Both operands are ints, so the division floors before Math.ceil, and scrollY 900 with
        // height 600 gives 1.
        return (int) Math.ceil(getScrollY() / getHeight());
    }

    public ReaderStyle getStyle() {
        return this.style;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Every touch event is claimed at the intercept stage.
        return true;
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Only errors whose stack trace names a missing or unloadable WebView provider are printed
        // and swallowed, and all others are rethrown.
        try {
            super.setOverScrollMode(mode);
        } catch (Throwable th) {
            if (th.getCause() == null) {
                th.toString();
            } else {
                th.getCause().toString();
            }
            String stackTraceString = Log.getStackTraceString(th);
            if (stackTraceString.contains("android.content.pm.PackageManager$NameNotFoundException") || stackTraceString.contains("java.lang.RuntimeException: Cannot load WebView") || stackTraceString.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")) {
                th.printStackTrace();
            } else {
                throw th;
            }
        }
    }

    public void loadPage(int pageIndex, boolean layoutFlag, String baseUrl, String html, Promise2<Void> callback) {
        // While a load is pending, later calls are ignored along with their callbacks.
        if (!this.loading) {
            this.loading = true;
            this.pageIndex = pageIndex;
            this.layoutFlag = layoutFlag;
            this.loadCallback = callback;
            loadDataWithBaseURL(baseUrl, prepareHtml(html), "text/html", "UTF-8", null);
        }
    }

    public void loadStyleAssets(Context context) {
        // The CSS asset is wrapped in a style element and kept for every page.
        this.styleTag = "<style type=\"text/css\">\n";
        StringBuilder sb2 = new StringBuilder();
        sb2.append(this.styleTag);
        sb2.append(AssetUtils.readAssetText(context, "lightning_style.css"));
        this.styleTag = sb2.toString();
        StringBuilder sb3 = new StringBuilder();
        sb3.append(this.styleTag);
        sb3.append("</style>\n");
        this.styleTag = sb3.toString();
        // The bridge script is stored raw, and buildScriptTag wraps it with the style calls on
        // each load.
        this.bridgeScript = AssetUtils.readAssetText(context, "lightning_bridge_vertical.js");
    }

    private void runScriptAndUpdatePage(String script) {
        // An update already in flight makes this call a no-op until getUpdatePageMatrix clears the
        // flag.
        if (!this.updating) {
            this.updating = true;
            StringBuilder sb = new StringBuilder();
            sb.append(script);
            // Progress is pageIndex/(pageCount-1), so index 3 of 7 pages gives 0.5. With one page
            // or fewer, progress is 0.
            sb.append(String.format(Locale.ENGLISH, "window.%s.getUpdatePageMatrix(update(%f));", new Object[]{jsInterfaceName, Float.valueOf(this.pageCount > 1 ? ((float) this.pageIndex) / ((float) (this.pageCount - 1)) : 0f)}));
            evaluateScript(sb.toString(), null);
        }
    }

    private void scrollToPage() {
        // With index 3, height 640 and density 2, the view scrolls to 3840 px. Nothing happens
        // until the script has reported a positive count and height.
        if (this.pageIndex >= 0 && this.pageCount > 0) {
            int height = this.pageHeight;
            if (height > 0) {
                scrollTo(0, dp2px(this.pageIndex * height));
            }
        }
    }

    private String buildScriptTag(String script) {
        // A null script yields null, and getTags then omits the script element.
        if (script == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // The bridge code comes first, then the font size, font name, text density and night mode
        // calls, so the page opens in the current style; this reads style, so it must be set.
        sb.append("<script type=\"text/javascript\">\n");
        sb.append(script);
        String withScript = sb.toString();
        StringBuilder sb3 = new StringBuilder();
        sb3.append(withScript);
        sb3.append(getJSOfSetFontSize());
        String withFontSize = sb3.toString();
        StringBuilder sb5 = new StringBuilder();
        sb5.append(withFontSize);
        sb5.append(getJSOfSetTextFontName());
        String withFontName = sb5.toString();
        StringBuilder sb7 = new StringBuilder();
        sb7.append(withFontName);
        sb7.append(getJSOfSetTextDensity());
        String withDensity = sb7.toString();
        StringBuilder sb9 = new StringBuilder();
        sb9.append(withDensity);
        sb9.append(getJSOfNightMode());
        sb9.append("</script>\n");
        return sb9.toString();
    }

    private String getTags() {
        // tagsBuffer is reset on each call, so only the tags for this page are returned.
        this.tagsBuffer = "";
        StringBuilder sb = new StringBuilder();
        sb.append(this.tagsBuffer);
        sb.append(this.styleTag);
        this.tagsBuffer = sb.toString();
        String scriptTag = buildScriptTag(this.bridgeScript);
        if (scriptTag != null) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append(this.tagsBuffer);
            sb2.append(scriptTag);
            this.tagsBuffer = sb2.toString();
        }
        StringBuilder sb3 = new StringBuilder();
        sb3.append(this.tagsBuffer);
        // The viewport meta pins the height to the device height and disables user zoom.
        sb3.append("<meta name=\"viewport\" content=\"height=device-height, user-scalable=no\" />");
        this.tagsBuffer = sb3.toString();
        return this.tagsBuffer;
    }

    public void goToPage(int index) {
        // Indexes outside the count reported by the script are ignored.
        if (index >= 0 && index < this.pageCount) {
            this.pageIndex = index;
            scrollToPage();
        }
    }

    private int dp2px(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel.
        return (int) ((getResources().getDisplayMetrics().density * ((float) dp)) + 0.5f);
    }

    public void setStyleAndRender(ReaderStyle readerStyle) {
        // Only the first difference in the order font size, font name, text density, night mode is
        // pushed. If both the size and night mode change, only the size script runs. A
        // night-mode-only change runs without update(), so the page matrix is not refreshed.
        ReaderStyle previousStyle = this.style;
        this.style = readerStyle;
        if (!previousStyle.getFontSize().equals(readerStyle.getFontSize())) {
            runScriptAndUpdatePage(getJSOfSetFontSize());
        } else if (!previousStyle.getFontName().equals(readerStyle.getFontName())) {
            runScriptAndUpdatePage(getJSOfSetTextFontName());
        } else if (!previousStyle.getTextDensity().equals(readerStyle.getTextDensity())) {
            runScriptAndUpdatePage(getJSOfSetTextDensity());
        } else if (previousStyle.isNightMode() != readerStyle.isNightMode()) {
            evaluateScript(getJSOfNightMode(), null);
        }
    }
}
