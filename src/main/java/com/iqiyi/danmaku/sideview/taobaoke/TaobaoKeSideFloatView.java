/*
 * Side panel that loads one product item and lets the user open its purchase link or copy a
 * sharing string. The constructor inflates the layout, shows the loading state, starts loadData()
 * and sends a show pingback. loadData() asks TaobaoApiClient for itemId and, on a parsed
 * successful reply, reveals mainLayout and fills it in bindItem(). The loading view's reload
 * action repeats the request. Link and sharing text come from itemJson rather than from the
 * fetched reply, and statInfo supplies the ids attached to every pingback.
 */
package com.iqiyi.danmaku.sideview.taobaoke;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.network.IRequestCallback;
import com.iqiyi.danmaku.sideview.BaseSideView;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackConstants;
import com.iqiyi.danmaku.util.PlayerUtils;
import com.iqiyi.danmaku.util.PromptUtils;
import com.iqiyi.danmaku.util.ViewUtils;
import com.iqiyi.danmaku.widget.SideFloatLoadingView;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * 淘宝客
 */
public class TaobaoKeSideFloatView extends FrameLayout {
    private String itemId;
    /**
     * 手机端 tbk 填充数据
     */
    private String itemJson;
    /**
     * Must be non-null: its ids are read for the show pingback during construction and for click
     * pingbacks.
     */
    private BaseSideView statInfo;
    private TaobaoApiClient apiClient;
    private String statTag;

    private View rootView;
    private View mainLayout;
    private TextView titleView;
    private QiyiDraweeView imageView;
    private Button shareButton;
    private TextView finalPriceView;
    private TextView reservePriceView;
    private TextView soldOutView;
    private View buyLayout;
    private SideFloatLoadingView loadingView;

    public TaobaoKeSideFloatView(Context context, String itemId, String itemJson, BaseSideView statInfo, String statTag) {
        super(context);
        this.itemId = itemId;
        this.itemJson = itemJson;
        this.statInfo = statInfo;
        this.apiClient = new TaobaoApiClient();
        this.statTag = statTag;
        initView(context);
    }

    /**
     * Returns the jumpUrl field of itemJson, or null when itemJson is empty or unparsable. A
     * missing field yields an empty string from optString, which the buy click treats like null.
     */
    private String getTbkUrl() {
        if (TextUtils.isEmpty(itemJson))
            return null;

        try {
            JSONObject jo = new JSONObject(itemJson);
            return jo.optString("jumpUrl");

        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }

    private void loadData() {
        apiClient.fetchItem(itemId, new IRequestCallback<String>() {
            @Override
            public void onSuccess(int authType, String json) {
                // A malformed body leaves response null and falls through to the generic failure
                // message.
                TaobaoKeResponse response = null;
                try {
                    response = (new Gson()).fromJson(json, TaobaoKeResponse.class);
                } catch (JsonSyntaxException e) {
                    ExceptionUtils.printStackTrace(e);
                }

                if (response != null) {
                    // Success needs no error block and at least one item; the loading view is
                    // hidden only on this path.
                    if (response.isSuccess()) {
                        mainLayout.setVisibility(VISIBLE);
                        loadingView.hide();
                        bindItem(response.getFirstItem());
                    } else {
                        TaobaoKeResponse.ErrorResponse error = response.getErrorResponse();
                        // Error codes 40001 and 50002 get the network-error state. Any other
                        // error, or a reply with neither error nor item, gets the unavailable
                        // message.
                        if (error != null && (error.code == 40001 || error.code == 50002)) {
                            loadingView.showNetworkError();
                        } else {
                            loadingView.showFailed(getContext().getString(R.string.danmaku_taobaoke_off), "");
                        }
                    }
                } else {
                    loadingView.showFailed(getContext().getString(R.string.danmaku_taobaoke_off), "");
                }
            }

            @Override
            public void onFail(int authType, Object errorInfo) {
                loadingView.showNetworkError();
            }
        });
    }

    /**
     * Tries an external activity first and falls back to the in-app web view with the unmodified
     * url.
     */
    private void openLink(Context context, String url) {
        if (!openIntentIfAvailable(context, url)) {
            PlayerUtils.openWebView(getContext(), url);
        }
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_danmaku_sidefloat_taobaoke, this);
        mainLayout = rootView.findViewById(R.id.danmaku_tbk_main_layout);
        titleView = (TextView) rootView.findViewById(R.id.danmaku_taobaoke_title);
        imageView = (QiyiDraweeView) rootView.findViewById(R.id.danmaku_taobaoke_image);
        shareButton = (Button) rootView.findViewById(R.id.danmaku_taobaoke_share_btn);
        finalPriceView = (TextView) rootView.findViewById(R.id.danmaku_taobaoke_zk_final_price);
        reservePriceView = (TextView) rootView.findViewById(R.id.danmaku_taobaoke_reserve_price);
        // Adds the strike-through flag to the existing paint flags, so the reserve price is drawn
        // crossed out.
        reservePriceView.getPaint().setFlags(reservePriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        soldOutView = (TextView) rootView.findViewById(R.id.danmaku_taobaoke_sold_out_num);
        buyLayout = rootView.findViewById(R.id.danmaku_taobaoke_buy_layout);
        loadingView = (SideFloatLoadingView) rootView.findViewById(R.id.danmaku_taobaoke_loading);

        // The loading state is shown before the first request so it stays visible until the
        // callback replaces it; reload resets it the same way before each retry.
        loadingView.showLoading();
        loadingView.setReloadingCallBack(new SideFloatLoadingView.OnReloadListener() {
            @Override
            public void onReload() {
                loadingView.showLoading();
                loadData();
            }
        });

        loadData();

        DanmakuPingbackHelper.sendShowPingback(PingbackConstants.fullPlayTag, "", null, statTag,
                statInfo.getCid() + "", statInfo.getAlbumId(), statInfo.getTvId());
    }

    /**
     * Called only from the success path of loadData(); each call replaces the two click listeners.
     */
    private void bindItem(final TaobaoKeResponse.TbkItem item) {
        imageView.setImageURI(item.getPictUrl());
        //天猫加图标
        if (item.isTmall()) {
            // Posted to run later on the view's UI thread. The text is set only inside the
            // runnable, so if the drawable fails to load, the title keeps its previous text.
            titleView.post(new Runnable() {
                @Override
                public void run() {
                    Drawable drawableGot = ViewUtils.loadDrawable("danmaku_taobaoke_tianmao_icon.png");
                    if (drawableGot == null) {
                        //Drawable 加载出错了
                    } else {
                        // The icon is scaled to the title's line height and keeps its aspect
                        // ratio: 60x30 with a 40 px line gives 80x40.
                        float ratioWH = drawableGot.getIntrinsicWidth()
                                / (float) drawableGot.getIntrinsicHeight();
                        int height = titleView.getLineHeight();
                        int width = (int) (ratioWH * height);
                        drawableGot.setBounds(0, 0, width, height);

                        SpannableString s =
                                new SpannableString("[tianmao] "
                                        + item.getTitle());
                        ImageSpan span =
                                new ImageSpan(drawableGot, ImageSpan.ALIGN_BASELINE);
                        // The span covers indices 0 to 9, exactly the 9-character bracketed
                        // placeholder, so the icon replaces it and the following space stays as a
                        // gap before the title.
                        s.setSpan(span, 0,
                                9,
                                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

                        titleView.setText(s);
                    }
                }
            });
        } else {
            titleView.setText(item.getTitle());
        }

        finalPriceView.setText(item.getFinalPrice());
        reservePriceView.setText(item.getFormattedReservePrice() + "");
        soldOutView.setText(String.format(this.getContext().getString(R.string.danmaku_taobaoke_sold_num),
                item.getSoldNumText()));
        buyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens, not even the pingback, when itemJson has no usable link.
                String url = getTbkUrl();
                if (!TextUtils.isEmpty(url)) {
                    openLink(getContext(), url);
                    DanmakuPingbackHelper.sendClickPingback(PingbackConstants.fullPlayTag, "", "", statTag,
                            statInfo.getCid() + "", statInfo.getAlbumId(), statInfo.getTvId());

                }
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the buy click, the copy, the prompt and the pingback all depend on a
                // non-empty value from itemJson.
                String taoPassword = getTaoPassword();
                if (!TextUtils.isEmpty(taoPassword)) {
                    ClipboardUtil.copyText(taoPassword);
                    PromptUtils.showPromptText(statInfo.getInvoker(), getContext().getString(R.string.danmaku_taobaoke_password_tips));

                    DanmakuPingbackHelper.sendClickPingback(PingbackConstants.fullPlayTag, "", "", statTag,
                            statInfo.getCid() + "", statInfo.getAlbumId(), statInfo.getTvId());
                }
            }
        });
    }

    private String getTaoPassword() {
        if (TextUtils.isEmpty(itemJson))
            return null;

        try {
            JSONObject jo = new JSONObject(itemJson);
            return jo.optString("");
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }

    private boolean openIntentIfAvailable(Context context, String URLStr) {
        if (URLStr == null || "".equals(URLStr)) {
            return false;
        }

        if (URLStr.startsWith("https://")) {
            URLStr = URLStr.replaceFirst("https://", "");
        } else if (URLStr.startsWith("http://")) {
            URLStr = URLStr.replaceFirst("http://", "");
        } else if (URLStr.startsWith("tbopen://")) {
            URLStr = URLStr.replaceFirst("tbopen://", "");
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLStr));
        List<ResolveInfo> resolveInfoList = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.GET_META_DATA);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }
}
