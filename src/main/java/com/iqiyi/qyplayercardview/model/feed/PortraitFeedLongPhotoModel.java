/*
 * Shows an image-and-text page for a feed card inside a WebView. When card data exists, bindData
 * runs the parent feed binding and sets up the WebView: JavaScript on, no vertical scrollbar, a
 * plain chrome client, and a client that blocks link navigation and records load errors. It then
 * loads the URL held in the card's "imgTextUrl" entry. The model fields urlLoaded and
 * pageLoadFailed are shared between binds and the client callbacks. A recorded error swaps the
 * WebView for the loading view once the page finishes.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 图文信息
 */
public class PortraitFeedLongPhotoModel extends AbstractFeedCardModel {
    /**
     * Source of the "imgTextUrl" entry. When it is null, all WebView setup is skipped.
     */
    private _B cardData;
    /**
     * This is set once the URL has been handed to the WebView. Later binds of this model skip
     * loadUrl while the holder's WebView still shows that URL, so a rebind does not reload the page.
     */
    private boolean urlLoaded;
    /**
     * Set by the four-argument error callback and read in onPageFinished.
     */
    private boolean pageLoadFailed;  // 页面加载是否失败

    @Override
    public void bindFeedData(Context mContext, AbstractFeedCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mDependence) {
        bindData(mContext, (PortraitFeedLongPhotoModel.ViewHolder) holder, mResourceTool, mDependence);
    }

    @Override
    public void bindViewData(Context mContext, org.velreren.basecore.card.view.AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mDependence) {
        bindData(mContext, (PortraitFeedLongPhotoModel.ViewHolder) holder, mResourceTool, mDependence);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 285;
    }

    public void bindData(Context context, PortraitFeedLongPhotoModel.ViewHolder holder, final ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        super.bindFeedData(context, holder, resourceTool, iDependenceHandler);
        if (cardData != null) {
            // The clients are replaced on every bind, so their callbacks act on the holder passed
            // to the latest bind.
            holder.webView.getSettings().setJavaScriptEnabled(true);
            holder.webView.setVerticalScrollBarEnabled(false);
            holder.webView.setWebChromeClient(new WebChromeClient());
            holder.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // When an error was recorded during the load, the WebView is hidden and the
                    // loading view is shown in its place.
                    if (pageLoadFailed) {
                        holder.webView.setVisibility(View.GONE);
                        holder.loadingView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true stops the WebView from following any link the page opens, so
                    // it stays on the loaded page.
                    return true;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    pageLoadFailed = true;
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // The base implementation forwards main-frame errors to the older overload,
                    // which is where pageLoadFailed gets set.
                    super.onReceivedError(view, request, error);
                }
            });

            // A missing other map yields an empty URL, and then nothing is loaded.
            String longPhotoUrl = cardData.other != null ? cardData.other.get("imgTextUrl") : "";
            // The URL is loaded only if it is non-empty and either this model has not loaded it
            // yet or the holder's WebView now shows something else. For example, rebinding with
            // URL X while getUrl() returns X skips the reload; a holder reused by another card
            // reloads.
            if (!TextUtils.isEmpty(longPhotoUrl) && (!urlLoaded || !longPhotoUrl.equals(holder.webView.getUrl()))) {
                holder.webView.loadUrl(longPhotoUrl);
                urlLoaded = true;
            }
        }
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_feed_longphoto_model, parent, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new PortraitFeedLongPhotoModel.ViewHolder(convertView, resourceToolForPlugin);
    }

    /**
     * 这里存放Model中可以复用的view
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {

        public WebView webView;
        public TextView loadingView;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);

            // Both views come from the inflated layout; they toggle visibility only after a failed
            // load.
            webView = (WebView) rootView.findViewById(R.id.feed_web);
            loadingView = (TextView) rootView.findViewById(R.id.loading_view);
        }
    }
}
