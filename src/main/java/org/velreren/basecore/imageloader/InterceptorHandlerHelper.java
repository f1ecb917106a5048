/*
 * Rewrites outgoing image request URLs and headers using static configuration set by init().
 * handlerUrl() is the entry point: it applies the invoke client's converter, then host swaps and
 * http/https switching from the client-info map. After that, UrlStringHandle() either appends a
 * caplist query parameter or swaps the file extension per white-list entry, and
 * handleDomainPolymerization() may move the host onto the fp domain. That last step depends on
 * FPDomainAvailable, which a main-looper Handler refreshes by probing the fp domain through the
 * injected IFPHttpClient every interval. All configuration lives in static fields shared by the
 * single instance returned by getInstance().
 */
package org.velreren.basecore.imageloader;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.imagepipeline.pingback.FrescoPingbackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.imageloader.entity.WhiteListEntity;

public class InterceptorHandlerHelper {
    private static final String TAG = "InterceptorHandler";

    private static List<Map<String, String>> srcDstList = new ArrayList<>();
    private static List<List<Map<String, String>>> domainWhiteList = new ArrayList<>();
    /**
     * Filled lazily by handleWithListData() on the first handlerUrl() call that finds it empty.
     * Being copy-on-write, iteration in UrlStringHandle() does not throw if entries are added at
     * the same time.
     */
    private static List<WhiteListEntity> whtieEntityList = new CopyOnWriteArrayList<>();

    //caplist 参数追加是否开启
    private static boolean isCaplistOpen = false;

    //命中自己域名的 rpage / rpage:block 列表
    private static String[] FPDomainRpage;

    //自己的域名可用状态
    //-1 检测中
    //0 不可用
    //1 可用
    private static int FPDomainAvailable= 1;

    //定时器，拉取自己域名是否可用
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    //定时器的时间
    private static int sFPDomainKeepAliveInterval = 1000 * 5;

    //控制自己域名是否开启
    private static boolean isFPDomainOpen = false;

    private static ImageLoaderConfig.IInvokeClient invokeClient;

    /**
     * Each regex is tested with Pattern.matches, so it must match the whole URL, not just a part
     * of it, to suppress the jpg caplist.
     */
    private static String[] jpgCaplistIgnoreRegexList;

    /**
     * Shared by the png and gif branches, with the same whole-URL matching.
     */
    private static String[] pngCaplistIgnoreRegexList;

    private static String[] urlCloudPathList;

    private static boolean AdHeicCaplistEnable = false;

    /**
     * Rule for isMatchHeicUrl; capturing group 1 must hold a number, which is compared against
     * 2019.
     */
    private static String mHeicCaplistRegularPattern;

    /**
     * Extra headers added to every request in handlerUrl(). Only entries with a non-empty key and
     * a non-empty String value are sent.
     */
    protected static Map<String, Object> sHeaderKeyMap = new HashMap<>();

    private static InterceptorHandlerHelper sInterceptorHandlerHelper = new InterceptorHandlerHelper();

    private static long lastFPDomainAvailableUpdateTime = 0;
    public static InterceptorHandlerHelper getInstance() {
        return sInterceptorHandlerHelper;
    }

    /**
     * Probes availability and then reposts itself on the main looper, so once init() starts it, it
     * keeps repeating every sFPDomainKeepAliveInterval ms.
     */
    private Runnable uploadFPDomainRunnable = new Runnable() {
        @Override
        public void run() {
            uploadFPDomainAvailable();
            sHandler.postDelayed(this,sFPDomainKeepAliveInterval);
        }
    };

    //自己域名打聚合，主域名拼接
    //未加密域名替换成https
    private String handleDomainPolymerization(String newUrl, String oldUrl) {
        // Checked against the original URL, because the pingback rpage/block info is looked up by
        // that URL. A false result returns newUrl unchanged.
        if (!isMatchRpageAndBlock(oldUrl)) {
            return newUrl;
        }
        // Only the first of pic0 to pic9 found in the URL is rewritten: for example, host pic3
        // plus the suffix becomes fp plus the suffix, with /pic3 placed before the path. The
        // scheme swap to https runs only after such a host match.
        for (int i = 0; i <= 9; i++) {
            if (!newUrl.contains("pic" + i + ".imgcdn.example")) {
                continue;
            }
            newUrl = newUrl.replace("pic" + i + ".imgcdn.example", "fp.imgcdn.example/pic" + i);
            newUrl = newUrl.replace("http://", "https://");
            return newUrl;
        }
        return newUrl;
    }


    // 添加domain到list中
    private void handleWithListData(String json) {
        // A null input leaves the list empty, so handlerUrl() tries loading it again on the next
        // request.
        if (json == null) {
            return;
        }
        try {
            // Expects an array of objects with src, dst and a comma-separated domain; optString
            // gives an empty string for a missing key. A JSONException stops the loop, keeping any
            // entries already added.
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() <= 0) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = (JSONObject) jsonArray.get(i);
                String src = object.optString("src");
                String dst = object.optString("dst");
                String whiteDomain = object.optString("domain");
                WhiteListEntity entity = new WhiteListEntity();
                entity.setSrcEnd(src);
                entity.setDstEnd(dst);
                // Domains become keys mapped to themselves so UrlStringHandle() can look up a host
                // directly; for example, "h1,h2" gives the keys h1 and h2.
                String[] tempArr = whiteDomain.split(",");
                HashMap<String, String> tempMap = new HashMap<>();
                for (String arr : tempArr) {
                    tempMap.put(arr, arr);
                }
                entity.setWhtieDomainMap(tempMap);
                whtieEntityList.add(entity);
            }
        } catch (JSONException e) {
        }
    }

    private boolean isMatchAdUrl(String url) {
        // The ad rule needs API 24 or higher, a URL without .heic, and the AdHeicCaplistEnable
        // flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        if (TextUtils.isEmpty(url) || url.contains(".heic")) {
            return false;
        }
        if (!AdHeicCaplistEnable) {
            return false;
        }
        // After a path containing /pv_ ... _em_601. is found, an 8-digit /image/NNNNNNNN/ segment
        // must parse to more than 20220818. For example, /image/20230105/ gives true and
        // /image/20220818/ gives false; a URL without that segment gives false.
        boolean isAdUrl = Pattern.compile(".*\\/pv_.*_em_601\\..*").matcher(url).find();
        if (isAdUrl) {
            //判断是否是20220818之后的，是的话可能存在HEIC图片
            Matcher matcher2 = Pattern.compile("\\/image\\/(\\d{8})\\/").matcher(url);
            if (matcher2.find()) {
                int date = 0;
                String day = matcher2.group(1);
                try {
                    date = Integer.parseInt(day);
                } catch (NumberFormatException e) {
                    ILog.e(TAG, e);
                }

                return date > 20220818;
            }
        }

        return false;
    }

    private boolean isMatchHeicUrl(String url, String rule) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }

        if (TextUtils.isEmpty(rule)) {
            return false;
        }

        if (TextUtils.isEmpty(url) || url.contains(".heic")) {
            return false;
        }
        try {
            // The rule is compiled on every call. A captured 2021 gives true, while an unparseable
            // capture keeps 2019 and gives false. An invalid pattern, or one without a group,
            // throws and is caught here, which also gives false.
            Matcher matcher = Pattern.compile(rule).matcher(url);
            if (matcher.find()) {
                //判断匹配到的数值是否大于2019
                int date = 2019;
                String day = matcher.group(1);
                try {
                    date = Integer.parseInt(day);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                return date > 2019;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否自己域名命中，命中配置初始化{@link #init(ImageLoaderConfig)}
     */
    private boolean isMatchRpageAndBlock(String url) {
        // Requires both the open switch and a confirmed-available state of 1. While a probe is
        // pending the state is -1, so no URL is moved during that time.
        if (!isFPDomainOpen) {
            return false;
        }
        if(FPDomainAvailable != 1){
            return false;
        }
        if (FPDomainRpage != null && FPDomainRpage.length > 0) {
            String firstStr = FPDomainRpage[0];
            // A first entry of * or *:* matches every URL without reading the pingback info.
            if ("*".equals(firstStr) || "*:*".equals(firstStr)) {
                return true;
            }
        }
        Map<String, String> extraInfo = FrescoPingbackManager.getPingbackInfoExpand(url);
        if (extraInfo == null) {
            return false;
        }

        String rpage = extraInfo.get("rpage");
        String block = extraInfo.get("block");
        if (rpage == null || FPDomainRpage == null) {
            return false;
        }
        String rpageBlock = "";
        String rpageMould = rpage != null ? rpage + ":*" : "";
        if (rpage != null && block != null) {
            rpageBlock = rpage + ":" + block;
        }
        // With rpage home and block b1, the entries home:* and home:b1 both match. If block is
        // absent, only home:* can match, because rpageBlock stays empty.
        for (String rpageEntry : FPDomainRpage) {
            if (rpageEntry.equals(rpageMould) || rpageEntry.equals(rpageBlock)) {
                return true;
            }
        }

        return false;
    }

    //按正则匹配忽略列表，命中则不追加 caplist
    private boolean jpgCaplistIgnore(String urlStr) {
        if (jpgCaplistIgnoreRegexList == null)  return false;
        for(String ignoreUrl : jpgCaplistIgnoreRegexList) {
            if (Pattern.matches(ignoreUrl, urlStr)) return true;
        }
        return false;
    }

    //按正则匹配忽略列表，命中则不追加 caplist
    private boolean pngRnCaplistIgnore(String urlStr) {
        if (pngCaplistIgnoreRegexList == null)  return false;
        for(String ignoreUrl : pngCaplistIgnoreRegexList) {
            if (Pattern.matches(ignoreUrl, urlStr)) return true;
        }
        return false;
    }


    /**
     * Returns null for null input or for a string HttpUrl cannot parse; otherwise it returns a
     * possibly rewritten URL string.
     */
    public String UrlStringHandle(String postfix) {
        if(postfix == null) {
            return postfix;
        }
        HttpUrl mOriUrl = HttpUrl.parse(postfix);
        if(mOriUrl == null){
            return null;
        }
        String newPostfix = postfix;
        // Caplist and white-list rewriting are exclusive: with caplist on, extension swapping
        // never runs. The branches are tried in the order ad, heic pattern, jpg, png, gif, and a
        // URL that already contains caplist= gets nothing appended.
        if (isCaplistOpen) {
            Uri.Builder uri = Uri.parse(postfix).buildUpon();
            if (isMatchAdUrl(postfix)) {
                if (!postfix.contains("caplist=")) {
                    uri.appendQueryParameter("caplist", "heic");
                }
            } else if (isMatchHeicUrl(postfix, mHeicCaplistRegularPattern)) {
                if (!postfix.contains("caplist=")) {
                    uri.appendQueryParameter("caplist", "heic,webp,jpg");
                }
            } else if (postfix.endsWith(".jpg") || postfix.contains(".jpg?")) {
                if (!postfix.contains("caplist=") && !jpgCaplistIgnore(postfix)) {
                    uri.appendQueryParameter("caplist", "webp,jpg");
                }
            } else if (postfix.endsWith(".png") || postfix.contains(".png?")) {
                if (!postfix.contains("caplist=") && !pngRnCaplistIgnore(postfix)) {
                    uri.appendQueryParameter("caplist", "png,webp");
                }
            } else if (postfix.endsWith(".gif") || postfix.contains(".gif?")) {
                if (!postfix.contains("caplist=") && !pngRnCaplistIgnore(postfix)) {//与png共用一套黑名单规则
                    uri.appendQueryParameter("caplist", "gif,webp");
                }
            }
            // The string is rebuilt through Uri.Builder even when no parameter was appended.
            newPostfix = uri.toString();
        } else if (whtieEntityList.size() > 0) {
            // Every entity whose domain map contains the host is applied in list order, each
            // working on the previous result. For example, src png with dst webp turns a.png into
            // a.webp.
            for (WhiteListEntity entity : whtieEntityList) {
                String domain = (String) entity.getWhtieDomainMap().get(mOriUrl.host());
                if (TextUtils.isEmpty(domain)) {
                    continue;
                }
                String src = entity.getSrcEnd();
                String dst = entity.getDstEnd();
                if (src != null && !src.isEmpty() && dst != null && !dst.isEmpty() && newPostfix.endsWith("." + src)) {
                    newPostfix = newPostfix.substring(0, newPostfix.length() - src.length()) + dst;
                }
            }
        }
        newPostfix = handleDomainPolymerization(newPostfix, postfix);
        return newPostfix;
    }

    /**
     * Order matters here. The host swap from the domain map runs before the https_replace_list
     * lookup, so that lookup uses the swapped host, and the caplist step sees the final host and
     * scheme.
     */
    public HttpUrl handlerUrl(ImageLoaderConfig.IInvokeClient iInvokeClient, HttpUrl originUrl, IHeader iHeader) {
        HttpUrl currentOriUrl;
        if (iInvokeClient != null) {
            currentOriUrl = iInvokeClient.imgUrlConvertor(originUrl);
        } else {
            currentOriUrl = originUrl;
        }

        Map<String, Object> clientInfoMap = new HashMap<>();
        if (iInvokeClient != null) {
            Map<String, Object> clientInfo = iInvokeClient.getClientInfo();
            if (clientInfo != null && !clientInfo.isEmpty()) {
                clientInfoMap.putAll(clientInfo);
            }
        }
        //处理域名，根据domain列表进行域名替换
        //移动网络需要替换原始url
        Map<String, String> domainMap = (Map<String, String>) clientInfoMap.get("domain");
        // The domain map is keyed by the current host; an empty or missing value leaves the host
        // unchanged.
        if (domainMap != null && !domainMap.isEmpty()) {
            String origin = currentOriUrl.host();
            String sep = domainMap.get(origin);
            if (!TextUtils.isEmpty(sep)) {
                ILog.w(TAG, "mobile network, need to replace the origin url host, ori=", currentOriUrl.host(), ", new=", sep);
                currentOriUrl = currentOriUrl.newBuilder().host(sep).build();
            }
        }

        // A fallbackToHttp header skips the https replacement for this request and is removed from
        // the headers.
        if (iHeader.header("fallbackToHttp") != null) {
            iHeader.removeHeader("fallbackToHttp");
        } else {
            Map<String, String> httpsReplaceList = (Map<String, String>) clientInfoMap.get("https_replace_list");
            if (httpsReplaceList != null && httpsReplaceList.size() > 0) {
                String sep = httpsReplaceList.get(currentOriUrl.host());
                if (!TextUtils.isEmpty(sep)) {
                    HttpUrl.Builder builder = currentOriUrl.newBuilder();
                    //请求http/https
                    Map<String, Integer> httpsReplaceSSLList = (Map<String, Integer>) clientInfoMap.get("https_replace_ssl_list");
                    // Meaning of httpsSSL: 1 switches http to https, 0 switches https to http, and
                    // any other value keeps the scheme. A host missing from the map is treated as
                    // 1.
                    int httpsSSL = 1; // 默认走https
                    if (httpsReplaceSSLList != null && !httpsReplaceSSLList.isEmpty()) {
                        Integer localIntPortValue = httpsReplaceSSLList.get(currentOriUrl.host());
                        if (localIntPortValue != null) {
                            httpsSSL = localIntPortValue;
                        }
                    }
                    if (httpsSSL == 1 && currentOriUrl.scheme().equals("http")) {
                        ILog.d(TAG, "replace to https: ", currentOriUrl.toString());
                        builder.scheme("https");
                    } else if (httpsSSL == 0 && currentOriUrl.scheme().equals("https")) {
                        ILog.d(TAG, "replace to http: ", currentOriUrl.toString());
                        builder.scheme("http");
                    }
                    //替换域名
                    if (!sep.equals(currentOriUrl.host())) {
                        ILog.d(TAG, "replace host: ", currentOriUrl.host(), " to ", sep);
                        builder.host(sep);
                    }
                    currentOriUrl = builder.build();
                }
            }
        }

        // 按 caplist / 白名单规则转换url，转换失败则保留原始url
        if (whtieEntityList.size() == 0) {
            handleWithListData(ImageLoader.getWhiteListData());
        }

        if (currentOriUrl != null) {
            // A null result from UrlStringHandle() keeps the URL produced by the earlier steps.
            String seekURL = UrlStringHandle(currentOriUrl.toString());
            if (seekURL != null) {
                currentOriUrl = HttpUrl.parse(seekURL);
            }
        }

        //添加qyid，UA请求头
        String qyid = (String) clientInfoMap.get("aqyid");
        if(!TextUtils.isEmpty(qyid)){
            iHeader.addHeader("qyid", qyid);
        }
        String ua = (String) clientInfoMap.get("user_agent");
        if(!TextUtils.isEmpty(ua)){
            iHeader.addHeader("User-Agent", ua);
        }

        // 增加网络类型请求头
        String netType = (String) clientInfoMap.get("NetType");
        if (!TextUtils.isEmpty(netType)) {
            iHeader.addHeader("NetType", netType);
        }
        // Custom headers are added last, after qyid, User-Agent and NetType.
        Iterator<Map.Entry<String,Object>> it = sHeaderKeyMap.entrySet().iterator();
        Map.Entry<String, Object> entry;
        while (it.hasNext()) {
            entry = it.next();
            if(entry == null || TextUtils.isEmpty(entry.getKey()) || !(entry.getValue() instanceof String) || TextUtils.isEmpty((String)entry.getValue())) {
                continue;
                //target string parameter is unavailable
            }
            iHeader.addHeader(entry.getKey(), (String) entry.getValue());
        }
        return currentOriUrl;
    }


    /**
     * Injected transport for the availability probe; the result comes back through the listener.
     */
    protected interface IFPHttpClient {
       void execute(String url, IFPHttpClientBackListener iFPHttpClientBackListener);
    }

    protected interface IFPHttpClientBackListener {
        void onSucceed(int code);
        void onFailure();
    }


    protected IFPHttpClient ifpHttpClient;

    public void setFPHttpClient(IFPHttpClient client) {
        ifpHttpClient = client;
    }


    /**
     * Must run before handlerUrl() for the caplist and fp rules to apply. A configured interval of
     * 5000 ms or less keeps the current value, which starts at 5000 ms.
     */
    public void init(ImageLoaderConfig config) {
        isCaplistOpen = config.isCaplistOpen();
        isFPDomainOpen = config.isFPDomainOpen();
        FPDomainRpage = config.getFPDomainRpage();
        urlCloudPathList = config.getUrlCloudPathList();
        AdHeicCaplistEnable = config.isADHeicCaplistEnable();
        jpgCaplistIgnoreRegexList = config.getJpgCaplistIgnoreRegexList();
        pngCaplistIgnoreRegexList = config.getPngCaplistIgnoreRegexList();
        mHeicCaplistRegularPattern = config.getHeicCaplistRegularPattern();

        if (config.getFpDomainKeepAliveInterval() > 1000 * 5) {
            sFPDomainKeepAliveInterval = config.getFpDomainKeepAliveInterval();
        }

        // When fp is on, the first probe runs immediately and the repeating one starts after one
        // interval. When fp is off, the state is set to 0, so isMatchRpageAndBlock() fails on that
        // check too.
        if (isFPDomainOpen) {
            uploadFPDomainAvailable();
            sHandler.postDelayed(uploadFPDomainRunnable,sFPDomainKeepAliveInterval);
        } else {
            FPDomainAvailable = 0;
        }
    }

    public boolean isFPDomainOpen() {
        return isFPDomainOpen;
    }

    /**
     * Does nothing without an IFPHttpClient or when the state is not 1, so a domain marked 0, or a
     * probe still pending at -1, is not probed again here.
     */
    public void uploadFPDomainAvailable() {
        if (ifpHttpClient == null) {
            return;
        }
        if(FPDomainAvailable != 1) {
            return;
        }
        lastFPDomainAvailableUpdateTime = System.currentTimeMillis();
        // Set to -1 before the request so no URLs move to the fp domain until the probe answers.
        // Only HTTP 200 sets the state to 1; any other code, or a failure, sets it to 0.
        FPDomainAvailable = -1;
        ifpHttpClient.execute("https://fp.imgcdn.example/favicon.ico", new IFPHttpClientBackListener() {
            @Override
            public void onSucceed(int code) {
                if (code == 200) {
                    FPDomainAvailable = 1;
                } else {
                    FPDomainAvailable = 0;
                }
            }

            @Override
            public void onFailure() {
                FPDomainAvailable = 0;
            }
        });
    }

    /**
     * Lets handlerUrl() read, add and remove headers on whatever request object the caller wraps.
     */
    public interface IHeader {

        String header(String key);

        void addHeader(String key, String value);

        void removeHeader(String key);

    }
}
