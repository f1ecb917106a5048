/*
 * Supplies a web container, through the ViewProvider contract, with a hidden full-size placeholder
 * view and a ready callback that does nothing. getView returns null until initEmptyView runs, and
 * getCallback returns null until useNoopCallback runs; destroy sets both back to null.
 */
package app.webview.delegate;

import app.webcontainer.ui.ViewProvider;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.basecore.widget.EmptyView;
import org.velreren.basecore.widget.commonwebview.WebViewCallBack;

public class EmptyPanel implements ViewProvider {

    private View emptyView = null;
    private ReadyCallback callback = null;

    /**
     * Shared instance with an empty body, so getCallback's result can be invoked without effect
     * after useNoopCallback.
     */
    private ReadyCallback noopCallback = new ReadyCallback() {
        @Override
        public void callback() {
            //do nothing
        }
    };

    @Override
    public View getView() {
        return emptyView;
    }

    @Override
    public ReadyCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallbackListener(QYWebviewCorePanel.UiDelegateListener callbackListener) {
        //暂时不需要回调
    }

    public void useNoopCallback(){
        this.callback = noopCallback;
    }
    @Override
    public void destroy() {
        emptyView = null;
        callback = null;
    }

    /**
     * Builds a white, full-size, GONE view whose content starts 140 dp (converted to pixels) below
     * the top and is centred horizontally. Each call replaces the earlier view. The casts require
     * EmptyView to be a RelativeLayout.
     */
    public void initEmptyView(Context activity){
        emptyView = new EmptyView(activity);
        emptyView.setBackgroundColor(Color.rgb(255, 255, 255));
        emptyView.setVisibility(View.GONE);

        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setPadding(0, DensityUtils.dip2px(140.0F), 0, 0);
        emptyView.setLayoutParams(layoutParams3);
        ((RelativeLayout)emptyView).setGravity(Gravity.CENTER_HORIZONTAL);
        ((EmptyView) emptyView).setDefaultImageView();
    }

    /**
     * No share window comes from this provider.
     */
    @Override
    public WebViewCallBack.ISharePopWindow getSharePopWindow(final QYWebviewCorePanel panel) {
        return null;
    }
}
