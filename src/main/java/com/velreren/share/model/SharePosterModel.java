/*
 * Fetches share data from two endpoints and maps the JSON replies into share objects.
 * requestPosterData asks for one video's poster fields and writes them into the ShareBean's
 * bundle. When that request fails, a non-poster share falls back to the unchanged bean.
 * requestShareData checks its parameters, builds a GET URL and reports the request. On a reply
 * with code "0" and a data object, it builds a ShareModuleData from the poster, line_poster and
 * platform sections, stores it in ShareSessionState and hands it to the callback. It returns a
 * request id at once, before the reply, and each reply outcome is reported with the elapsed
 * milliseconds.
 */
package com.velreren.share.model;

import android.os.Bundle;
import android.text.TextUtils;

import org.velreren.android.network.share.ipv6.common.utils.JsonUtil;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.parser.StringResponseParser;
import com.velreren.share.deliver.ShareDeliver2;
import com.velreren.share.deliver.ShareDeliver3;
import com.velreren.share.state.ShareSessionState;
import com.velreren.share.utils.ShareUtils;
import com.velreren.share.wrapper.debug.DebugProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.module.icommunication.Callback;

public class SharePosterModel {
    private static final String TAG = "SharePosterModel-->";

    /**
     * Sends a GET with album_id taken from shareBean.getR() and tv_id from getTvid(), and the
     * callback's answer depends on isPoster. A poster share needs the data, so errors and non-zero
     * codes go to onFail. Any other share gets onSuccess with the bean as it was, so its flow goes
     * on without poster fields. On code 0 the bean is filled in place and the same instance is
     * passed on.
     */
    public static void requestPosterData(final boolean isPoster, final ShareBean shareBean,
                                         final Callback<ShareBean> callback) {
        DebugLog.d(TAG, "sharePoster requestPosterData");
        String url = "http://api.video.example/video/3.0/share_data";
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?");
        sb.append("album_id");
        sb.append("=");
        sb.append(shareBean.getR());
        sb.append("&");
        sb.append("tv_id");
        sb.append("=");
        sb.append(shareBean.getTvid());
        //添加请求参数
        UrlAppendCommonParamTool.appendCommonParamsAllSafe(sb, QyContext.getAppContext(), 3);

        HttpRequest httpRequest = new HttpRequest.Builder()
                .parser(new StringResponseParser<JSONObject>() {
                    @Override
                    public JSONObject parse(String response, String charset) throws Exception {
                        return new JSONObject(response);
                    }
                })
                .url(sb.toString())
                .method(HttpRequest.Method.GET)
                .autoAddCommonParams(false)
                .genericType(JSONObject.class)
                .build();


        httpRequest.sendRequest(new INetworkCallback<JSONObject>() {
            @Override
            public void onErrorResponse(Exception e) {
                DebugLog.d(TAG, " requestPosterData err, err is " + e);
                if (callback != null) {
                    if (isPoster) {
                        callback.onFail(e);
                    } else {
                        callback.onSuccess(shareBean);
                    }
                }
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLog.d(TAG, "requestPosterData response is " + jsonObject);
                // optInt yields 0 when "code" is absent, so a reply without a code takes the
                // success branch and is filled from whatever fields it has.
                int code = jsonObject.optInt("code");
                if (jsonObject.optInt("code") == 0) {
                    fillPosterBundle(shareBean, jsonObject);
                    if (callback != null) {
                        callback.onSuccess(shareBean);
                    }
                } else {
                    DebugLog.e(TAG, "response error code:" + code + ". errorReason:" + jsonObject.optString("errorReason"));
                    if (callback != null) {
                        if (isPoster) {
                            // The poster failure passes an empty string rather than an exception.
                            callback.onFail("");
                        } else {
                            callback.onSuccess(shareBean);
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes the poster fields into the bean's existing bundle, or into a new one if it has none,
     * and then sets it back. optString returns "" for absent keys, so every post_* key except
     * post_actors is written on each call, which is what hasPosterData checks. post_actors is
     * added only when protagonists is a non-empty array.
     */
    private static void fillPosterBundle(ShareBean shareBean, JSONObject jsonObject) {
        Bundle bundle = shareBean.getShareBundle();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("post_img", jsonObject.optString("poster_image")); //海报封面图
        bundle.putString("post_title", jsonObject.optString("video_content_name")); //专辑/影片名称
        bundle.putString("post_rank", jsonObject.optString("video_rank")); //评分
        bundle.putString("post_channel", jsonObject.optString("channel_name")); //频道
        bundle.putString("post_type", jsonObject.optString("video_type")); //类型
        bundle.putString("post_episodes", jsonObject.optString("episodes_total")); //影片总集数

        JSONArray jsonArray = jsonObject.optJSONArray("protagonists");
        if (jsonArray != null && jsonArray.length() > 0) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
            bundle.putStringArrayList("post_actors", list);
        }
        bundle.putString("post_describe", jsonObject.optString("short_description")); // 影片描述文案
        bundle.putString("post_tips", jsonObject.optString("comso_bride")); //cosmo文案
        bundle.putString("post_code", jsonObject.optString("qrcode_150")); //二维码
        bundle.putString("post_tune", jsonObject.optString("tone")); //海报主体色调
        shareBean.setShareBundle(bundle);

        String h5Url = jsonObject.optString("h5_web_url"); //专辑H5的url。
        String recommendTitle = jsonObject.optString("recommend_title"); //专辑推荐语
        String shortTitle = jsonObject.optString("short_title"); //专辑短标题。
        // The URL and link text change only when h5_web_url is present. For example,
        // recommend_title "A", short_title "B" and h5_web_url "u" give the link text "【A:B】: u",
        // and missing titles show as nothing between the brackets.
        if (!TextUtils.isEmpty(h5Url)) {
            shareBean.setUrl(h5Url);
            shareBean.setLinkText("【" + recommendTitle + ":" + shortTitle + "】: " + h5Url);
        }
    }

    /**
     * Whether the share bundle already holds the poster fields.
     *
     * @param shareBean share bean with a non-null share bundle
     * @return true if tips, image, title, tune and code are all present
     */
    public static boolean hasPosterData(ShareBean shareBean) {
        // Only key presence is tested, not values, so a bean filled from a reply with empty fields
        // still counts as having poster data.
        return shareBean.getShareBundle().containsKey("post_tips")
                && shareBean.getShareBundle().containsKey("post_img")
                && shareBean.getShareBundle().containsKey("post_title")
                && shareBean.getShareBundle().containsKey("post_tune")
                && shareBean.getShareBundle().containsKey("post_code");
    }

    /**
     * When ShareUtils rejects the parameters, it calls onFail(null) and returns "", and no request
     * or report is made. Otherwise it returns the request id built below straight away. The
     * callback runs later, and the ShareModuleData it receives carries that same id, so a caller
     * can match a reply to the call that started it.
     */
    public static String requestShareData(final String shareId, final int shareType,
                                          final String rpage, final String block,
                                          final Bundle paramsBundle,
                                          final Callback<ShareModuleData> callback) {
        if (!ShareUtils.isShareParamValid(shareId, shareType, rpage)) {
            if (callback != null) {
                callback.onFail(null);
            }
            return "";
        }
        DebugProxy.log(TAG, "sharePoster requestPosterData");
        String url = "http://api.video.example/share/3.0/data";
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?");
        sb.append("rpage");
        sb.append("=");
        sb.append(rpage);
        sb.append("&");
        sb.append("share_type");
        sb.append("=");
        sb.append(shareType);
        sb.append("&");
        sb.append("block");
        sb.append("=");
        sb.append(block);
        sb.append("&");
        sb.append("dfp");
        sb.append("=");
        sb.append(ShareDeliver2.getDfp());
        sb.append("&");

        sb.append("platform_id");
        sb.append("=");
        sb.append(PlatformUtil.getPlatformId(QyContext.getAppContext()));

        // share_id is left out of the URL when empty, and the album id or extra params from
        // paramsBundle then identify the request.
        if (!StringUtils.isEmpty(shareId)) {
            sb.append("&");
            sb.append("share_id");
            sb.append("=");
            sb.append(shareId);
        }

        String albumId = "";
        String extraParams = "";
        // paramsBundle fields are read here for reporting and are also appended to the URL by
        // appendExtraParams, which adds each only when it is non-empty.
        if (paramsBundle != null) {
            albumId = paramsBundle.getString("album_id");
            extraParams = paramsBundle.getString("extra_params", "");
            appendExtraParams(sb, paramsBundle);
        }

        // The timestamp is taken before reporting and the rest of the URL building, so the
        // durations reported later cover those steps as well as the network time.
        final long requestStartTime = System.currentTimeMillis();
        final String shareIdEmptyToAid = StringUtils.isEmpty(albumId) ? "" : albumId;
        // For reports the id falls back to extra_params when shareId is empty, and the album id
        // goes in as a second field. For example, shareId "" with extra_params "x" and album_id
        // "123" reports "x" and "123".
        final String finalShareId = StringUtils.isEmpty(shareId) ? extraParams : shareId;
        final String requestId = composeWithRandomSuffix(shareId, shareType, rpage, albumId);

        // The start report is sent before the request goes out, and each reply then adds one
        // success or one result report with the same ids.
        ShareDeliver3.reportShareRequest(finalShareId, shareIdEmptyToAid, shareType + "");

        // As in requestPosterData, common parameters are added by hand after the extra params,
        // with autoAddCommonParams off below.
        UrlAppendCommonParamTool.appendCommonParamsAllSafe(sb, QyContext.getAppContext(), 3);

        HttpRequest httpRequest = new HttpRequest.Builder()
                .parser(new StringResponseParser<JSONObject>() {
                    @Override
                    public JSONObject parse(String response, String charset) {
                        // A body that is not JSON becomes an empty object, so it reaches
                        // onResponse rather than onErrorResponse. There it finds code "" and is
                        // reported as a failed result with an empty code and message.
                        try {

                            DebugProxy.log(TAG, "http://api.video.example/share/3.0/data response is " + response);
                            return new JSONObject(response);
                        } catch (JSONException e) {

                            DebugProxy.log(TAG, "http://api.video.example/share/3.0/data response is JSONException");
                            return new JSONObject();
                        }
                    }
                }).url(sb.toString())
                .method(HttpRequest.Method.GET)
                .autoAddCommonParams(false)
                .genericType(JSONObject.class)
                .build();

        httpRequest.sendRequest(new INetworkCallback<JSONObject>() {
            @Override
            public void onErrorResponse(Exception e) {
                DebugProxy.log(TAG, "new share data response is network error " + e.getMessage());
                if (callback != null) {
                    callback.onFail(null);
                }
                // The duration is in milliseconds and is sent as a string, with the exception's
                // class name as the reason.
                long duration = System.currentTimeMillis() - requestStartTime;
                ShareDeliver3.reportShareResult(finalShareId, shareIdEmptyToAid, shareType + "", duration + "", "Exception", e.getClass().getName());
            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                String code = JsonUtil.readString(jsonObject, "code", "");
                String msg = JsonUtil.readString(jsonObject, "msg", "");
                JSONObject data = JsonUtil.readObj(jsonObject, "data");
                long duration = System.currentTimeMillis() - requestStartTime;
                // Success needs exactly the code string "0" and a data object. Any other code, or
                // a missing data object, leads to onFail(null) and a result report carrying the
                // server's code and msg.
                if ("0".equals(code) && data != null) {
                    // parseShareModuleData also stores the result in ShareSessionState before the
                    // callback sees it.
                    ShareModuleData moduleData = parseShareModuleData(data, shareId, rpage, block, paramsBundle);
                    if (moduleData == null) {
                        if (callback != null) {
                            callback.onFail(null);
                        }
                        ShareDeliver3.reportShareResult(finalShareId, shareIdEmptyToAid, shareType + "", duration + "", code, msg);
                        return;
                    }
                    // This is the same id that requestShareData returned to its caller.
                    moduleData.setRequestId(requestId);
                    if (callback != null) {
                        callback.onSuccess(moduleData);
                    }
                    ShareDeliver3.reportShareSuccess(finalShareId, shareIdEmptyToAid, shareType + "", duration + "");
                } else {
                    if (callback != null) {
                        callback.onFail(null);
                    }
                    ShareDeliver3.reportShareResult(finalShareId, shareIdEmptyToAid, shareType + "", duration + "", code, msg);
                }
            }
        });

        DebugProxy.log(TAG, "shareId is  " + shareId + " shareType is " + shareType + " rpage is " + rpage + " request id is " + requestId);
        return requestId;
    }

    /**
     * Builds a fresh ShareModuleData stamped with the request's id, rpage, block, the caller's
     * bundle and the current time, then fills its sections. A missing poster, line_poster or
     * platform section leaves that part unset instead of failing the whole parse. As a side
     * effect, the result becomes the session's current module data.
     */
    private static ShareModuleData parseShareModuleData(JSONObject data, String shareId, String rpage, String block, Bundle paramsBundle) {
        if (data == null) {
            return null;
        }
        ShareModuleData shareModuleData = new ShareModuleData();
        shareModuleData.setId(shareId);
        shareModuleData.setRpage(rpage);
        shareModuleData.setBlock(block);
        shareModuleData.setExtraParamBundle(paramsBundle);
        shareModuleData.setInitTime(System.currentTimeMillis());
        shareModuleData.setRiskLevel(JsonUtil.readString(data, "r_level", ""));
        parsePoster(JsonUtil.readObj(data, "poster"), shareModuleData);
        parseLinePoster(JsonUtil.readObj(data, "line_poster"), shareModuleData);
        parsePlatformList(JsonUtil.readArray(data, "platform"), shareModuleData);
        ShareSessionState.getInstance().setModuleData(shareModuleData);
        return shareModuleData;
    }

    /**
     * Fills a post_* bundle, under the same keys fillPosterBundle uses, and also typed Poster
     * fields. Several values, such as poster_image, qrcode_150 and short_description, go to both.
     * Absent strings become "", and post_actors appears only for a non-empty protagonists array.
     * Unlike fillPosterBundle, the link text is read from link_text as it stands rather than
     * composed from the titles and URL.
     */
    private static void parsePoster(JSONObject posterJson, ShareModuleData shareModuleData) {
        if (posterJson != null && shareModuleData != null) {
            ShareModuleData.Poster poster = new ShareModuleData.Poster();
            Bundle bundle = new Bundle();
            bundle.putString("post_img", JsonUtil.readString(posterJson, "poster_image", "")); //海报封面图
            poster.setPosterImage(JsonUtil.readString(posterJson, "poster_image", "")); //海报封面图
            bundle.putString("post_title", JsonUtil.readString(posterJson, "video_content_name", "")); //专辑/影片名称
            bundle.putString("post_rank", JsonUtil.readString(posterJson, "video_rank", "")); //评分
            bundle.putString("post_channel", JsonUtil.readString(posterJson, "channel_name", "")); //频道
            bundle.putString("post_type", JsonUtil.readString(posterJson, "video_type", "")); //类型
            bundle.putString("post_episodes", JsonUtil.readString(posterJson, "episodes_total", "")); //影片总集数

            JSONArray jsonArray = JsonUtil.readArray(posterJson, "protagonists");
            if (jsonArray != null && jsonArray.length() > 0) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.optString(i));
                }
                bundle.putStringArrayList("post_actors", list);
            }
            bundle.putString("post_describe", JsonUtil.readString(posterJson, "short_description", "")); // 影片描述文案
            bundle.putString("post_tips", JsonUtil.readString(posterJson, "comso_bride", "")); //cosmo文案
            bundle.putString("post_code", JsonUtil.readString(posterJson, "qrcode_150", "")); //二维码
            poster.setQrCode150(JsonUtil.readString(posterJson, "qrcode_150", "")); //二维码
            // qrcode_102 goes only to the Poster, not to the bundle.
            poster.setQrCode102(JsonUtil.readString(posterJson, "qrcode_102", "")); //二维码
            poster.setShortDescription(JsonUtil.readString(posterJson, "short_description", "")); //影片描述文案
            bundle.putString("post_tune", JsonUtil.readString(posterJson, "tone", "")); //海报主体色调

            poster.setPosterBundle(bundle);
            poster.setShortTitle(JsonUtil.readString(posterJson, "short_title", "")); //专辑短标题。
            poster.setRecommendTitle(JsonUtil.readString(posterJson, "recommend_title", "")); //专辑推荐语
            poster.setUrl(JsonUtil.readString(posterJson, "h5_web_url", ""));
            poster.setLinkText(JsonUtil.readString(posterJson, "link_text", "")); //链接文案

            shareModuleData.setPoster(poster);
        }
    }

    /**
     * The line poster: the video's name, tvid, the two QR codes (anonymous and with the user), the
     * operation image, the lines to choose from and the pictures to put them on. A missing object
     * leaves the line poster unset.
     */
    private static void parseLinePoster(JSONObject posterJson, ShareModuleData shareModuleData) {
        if (posterJson != null && shareModuleData != null) {
            ShareModuleData.Poster poster = new ShareModuleData.Poster();
            poster.setVideoName(JsonUtil.readString(posterJson, "video_name", ""));
            poster.setTvid(JsonUtil.readString(posterJson, "tvid", ""));
            poster.setQrCode150(JsonUtil.readString(posterJson, "qrcode_150", ""));
            poster.setQrCodeReal150(JsonUtil.readString(posterJson, "qrcode_real_150", ""));
            // operate_img is kept in the Poster's url field.
            poster.setUrl(JsonUtil.readString(posterJson, "operate_img", ""));
            List<ShareModuleData.LineText> lineTexts = new ArrayList<>();
            JSONArray texts = JsonUtil.readArray(posterJson, "line_texts");
            // The null check in the loop condition makes a missing line_texts array give an empty
            // list rather than null, and entries that are not objects are skipped; line_images
            // below works the same way.
            for (int i = 0; texts != null && i < texts.length(); i++) {
                JSONObject json = JsonUtil.readObj(texts, i);
                if (json != null) {
                    ShareModuleData.LineText text = new ShareModuleData.LineText();
                    text.setContent(JsonUtil.readString(json, "content", ""));
                    text.setTvid(JsonUtil.readString(json, "tvid", ""));
                    text.setRseat(JsonUtil.readString(json, "rseat", ""));
                    text.setIcon(JsonUtil.readString(json, "icon", ""));
                    text.setSubTitle(JsonUtil.readString(json, "sub_title", ""));
                    lineTexts.add(text);
                }
            }
            poster.setLineTexts(lineTexts);
            List<ShareModuleData.LineImage> lineImages = new ArrayList<>();
            JSONArray images = JsonUtil.readArray(posterJson, "line_images");
            for (int i = 0; images != null && i < images.length(); i++) {
                JSONObject json = JsonUtil.readObj(images, i);
                if (json != null) {
                    ShareModuleData.LineImage image = new ShareModuleData.LineImage();
                    image.setUrl(JsonUtil.readString(json, "url", ""));
                    image.setTone(JsonUtil.readString(json, "tone", ""));
                    image.setTvid(JsonUtil.readString(json, "tvid", ""));
                    image.setSource(JsonUtil.readString(json, "source", ""));
                    lineImages.add(image);
                }
            }
            poster.setLineImages(lineImages);
            shareModuleData.setLinePoster(poster);
        }
    }

    /**
     * A missing platform array leaves the platform list unset. Otherwise it adds one PlatformData
     * per object entry, in array order, with title and desc cut to the limits for that entry's
     * social_platform.
     */
    private static void parsePlatformList(JSONArray jsonArray, ShareModuleData shareModuleData) {
        if (jsonArray != null && shareModuleData != null) {
            List<ShareModuleData.PlatformData> platformList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JsonUtil.readObj(jsonArray, i);
                if (jsonObject != null) {
                    ShareModuleData.PlatformData data = new ShareModuleData.PlatformData();
                    String socialPlatform = JsonUtil.readString(jsonObject, "social_platform", "");
                    data.setSocialPlatform(socialPlatform);
                    data.setTitle(truncateTitleForPlatform(JsonUtil.readString(jsonObject, "title", ""), socialPlatform));
                    data.setShareUrl(JsonUtil.readString(jsonObject, "share_url", ""));
                    data.setDesc(truncateDescForPlatform(JsonUtil.readString(jsonObject, "desc", ""), socialPlatform));
                    data.setBitmapUrl(JsonUtil.readString(jsonObject, "share_img", ""));
                    platformList.add(data);
                }
            }
            shareModuleData.setPlatformDataList(platformList);
        }
    }

    /**
     * An empty title or platform yields "", so an entry without social_platform loses its title.
     * Known platform keys cap the length; for example, a 45-char title for "qq_friend" keeps its
     * first 30 chars, while unknown keys keep the whole title.
     */
    private static String truncateTitleForPlatform(String title, String socialPlatform) {
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(socialPlatform)) {
            return "";
        }
        switch (socialPlatform) {
            case "wechat_friend":
            case "wechat_circle":
                return truncateText(title, 512);
            case "qq_friend":
                return truncateText(title, 30);
            case "qq_zone":
                return truncateText(title, 200);
            default:
                return title;
        }
    }

    /**
     * Same rules as the title but with larger caps: 1024 for the two wechat keys, 40 for
     * "qq_friend" and 600 for "qq_zone". For example, a 700-char desc for "qq_zone" becomes its
     * first 600 chars.
     */
    private static String truncateDescForPlatform(String desc, String socialPlatform) {
        if (StringUtils.isEmpty(desc) || StringUtils.isEmpty(socialPlatform)) {
            return "";
        }
        switch (socialPlatform) {
            case "wechat_friend":
            case "wechat_circle":
                return truncateText(desc, 1024);
            case "qq_friend":
                return truncateText(desc, 40);
            case "qq_zone":
                return truncateText(desc, 600);
            default:
                return desc;
        }
    }

    /**
     * Length counts UTF-16 chars as String.length does, and the cut keeps the first maxLen of
     * them; content at or under the limit comes back unchanged.
     */
    private static String truncateText(String content, int maxLen) {
        if (StringUtils.isEmpty(content)) {
            return "";
        } else if (content.length() > maxLen) {
            return content.substring(0, maxLen);
        } else {
            return content;
        }
    }

    /**
     * Appends extra_params and then album_id, each as "&key=value" and only when non-empty, with
     * values put in as given.
     */
    private static void appendExtraParams(StringBuilder sb, Bundle paramsBundle) {
        if (sb != null && paramsBundle != null) {
            String extraParams = paramsBundle.getString("extra_params");
            if (!StringUtils.isEmpty(extraParams)) {
                sb.append("&");
                sb.append("extra_params");
                sb.append("=");
                sb.append(extraParams);
                DebugProxy.log(TAG, "extra_params is  " + extraParams);
            }
            String albumId = paramsBundle.getString("album_id");
            if (!StringUtils.isEmpty(albumId)) {
                sb.append("&");
                sb.append("album_id");
                sb.append("=");
                sb.append(albumId);
                DebugProxy.log(TAG, "album_id is  " + albumId);
            }
        }
    }

    /**
     * Joins rpage, the id, the share type and a random int from 0 to 99, using the album id in
     * place of an empty share id. For example, rpage "home", shareId "", albumId "123", shareType
     * 1 and random 42 give "home123142".
     */
    private static String composeWithRandomSuffix(String shareId, int shareType, String rpage, String albumId) {
        int random = (int) (Math.random() * 100);
        return StringUtils.isEmpty(shareId) ? rpage + albumId + shareType + random
                : rpage + shareId + shareType + random;
    }

}
