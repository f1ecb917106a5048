package app.webcontainer.ui.record;

import java.util.ArrayList;
import java.util.List;

/**
 * What the web container records about one page for its statistics: how it was entered, its
 * timings (as the page's own timing script reports them, in milliseconds, as text), what went
 * wrong, the schemes it launched and its downloads. WebUrlCache keeps one record per URL.
 */
public class PageRecord {
    // the page and how it was entered
    public String url = "";
    public String sourceUrl = "";
    public String url302 = "";
    public String routePage = "";
    public String rpage = "";
    public String source = "";
    public String entry = "";
    public String entryDetail = "";
    public String pingbackBlock = "";
    public String pingbackHelper = "";
    public String adType = "";
    public String appVersion = "";
    public String qiyiId = "";
    public String userId = "";
    public String networkType = "";
    public String startTime = "";
    public String endTime = "";
    public String loadTime = "";
    public String initDuration = "";

    // timings
    public String wvInitTime = "";
    public String navigationTime = "";
    public String dnsTime = "";
    public String connectTime = "";
    public String tcpTime = "";
    public String requestTime = "";
    public String responseTime = "";
    public String domLoadingTime = "";
    public String domInteractiveTime = "";
    public String domInteractiveAlt = "";
    public String domTime = "";
    public String loadEventTime = "";
    public String longResTime = "";
    public String whiteTime = "";
    public String whiteScreenTime = "";
    public String firstScreen = "";
    /** The page's first screen time in ms as it reports it (0: not reported). */
    public long firstScreenTime;
    public String interactiveTime = "";
    public String interactableTime = "";
    /** First meaningful paint in ms as the page reports it (-1: not reported). */
    public long fmpTiming = -1;
    public String loadCompleteTime = "";
    public String totalTime = "";
    public String jsTime = "";
    public String resourceTime = "";
    public String requestResponse = "";
    /** First meaningful paint; below 0 while the page has not reported it (-100: not sampled). */
    public long fmpTime = -1;

    // caches
    public long cacheHit;
    /** The ad information an ad landing page carried, kept for its report. */
    public String adInfo = "";
    public int localCacheHit;
    public int offlineHit;
    public int offlineHitCount;
    public int hitCache;
    public int hitSmCache;
    public int hitNum;

    // errors and retries
    public String httpStatus = "";
    public String httpError = "";
    public List<String> htmlError = new ArrayList<>();
    public List<String> api = new ArrayList<>();
    public List<String> errorInfos = new ArrayList<>();
    public String errorTrace = "";
    public String retried = "";
    public String retryFailed = "";
    public String retryTime = "";
    public int retryTimes;
    public int redirectFlag;
    public int redirectFail;
    public boolean reported;

    // schemes and downloads
    public String scheme = "";
    public String tScheme = "";
    public String launchedScheme = "";
    public String jumpScheme = "";
    public String downloadUrl = "";
    public String downloadError = "";
    public String downloadLog = "";
    public String actionTrace = "";
}
