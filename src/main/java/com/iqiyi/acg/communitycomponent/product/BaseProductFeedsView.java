/*
 * Base frame for a product feeds block that stays hidden until a cloud config allows its content
 * to be shown. The constructor builds the subclass views, creates a ProductFeedsPresenter, binds
 * itself as that presenter's view, hides itself and registers on the EventBus; clear() undoes the
 * registration and releases the popup and the presenter. requestCloudConfig asks the presenter for
 * the config. onGetCloudConfig stores the result and re-runs updateVisibility, which shows the
 * view and calls refreshView only when display is enabled. onMessageEvent decodes EventBus
 * messages and routes them to overridable hooks, and most presenter callbacks are empty defaults
 * for subclasses.
 */
package com.iqiyi.acg.communitycomponent.product;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;
import com.iqiyi.acg.componentmodel.community.CommunityFeedView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.event.LabeledItem;
import com.iqiyi.commonwidget.event.NameHolder;
import com.iqiyi.commonwidget.event.PrePublishState;
import com.iqiyi.commonwidget.event.StringHolder;
import com.iqiyi.commonwidget.feed.FeedTypeConstants;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.providers.cloudconfig.CloudConfigCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseProductFeedsView extends FrameLayout implements CommunityFeedView, CloudConfigCallback,
        IProductFeeds {
    /**
     * The guide popup, created lazily by checkGuideView and dismissed in clear().
     */
    private PcmListener popupWindow;
    protected final String className = getClass().getSimpleName();
    protected CommunityFeedView.FeedViewCallback callback;
    protected String productId;
    protected CircleVo circle;
    protected FeedTagBean tag;
    /**
     * Null until onGetCloudConfig delivers a config; while null, both content display and fake
     * write report false.
     */
    protected CloudConfigBean cloudConfig = null;
    /**
     * Decides whether the guide popup may show and whether requestCloudConfig sends productId as
     * the uid.
     */
    protected int sourcePage;
    private String rPage = "";
    protected Context context;
    protected ProductFeedsPresenter presenter;


    public BaseProductFeedsView(@NonNull Context context) {
        this(context, null);
    }

    public BaseProductFeedsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseProductFeedsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initView runs inside this superclass constructor, before the subclass's own field
        // initializers have run, so it must not rely on them.
        initView();
        // The presenter receives rPage as it is at construction time; requestCloudConfig later
        // passes the current getRPage() value explicitly.
        presenter = new ProductFeedsPresenter(this.context, rPage);
        init(this);
        // Starts hidden; the view becomes visible only after a cloud config that enables display
        // arrives.
        setContentVisible(false);
        // This registration is paired with the unregister call in clear(); onMessageEvent receives
        // events from here on.
        EventBus.getDefault().register(this);
    }

    protected abstract void initView();

    protected abstract void refreshView();

    public void init(IProductFeeds view) {
        presenter.onInit(view);
    }

    /**
     * Hiding is unconditional, but showing still depends on the cloud config through
     * updateVisibility.
     */
    public void setContentVisible(boolean visible) {
        if (visible) {
            updateVisibility();
        } else {
            setVisibility(GONE);
        }
    }

    /** * 需要做弹窗引导的view */
    protected abstract View getPopupAnchorView();

    @Override
    public boolean attachFeedView(ViewGroup container, int index, ViewGroup.LayoutParams params) {
        if (params == null) {
            container.addView(this, index);
        } else {
            container.addView(this, index, params);
        }
        return isContentDisplayEnabled();
    }

    @Override
    public void release() {
        // Without a product id nothing happens; otherwise release asks for the cloud config again
        // instead of tearing anything down.
        if (TextUtils.isEmpty(productId)) {
            return;
        }
        requestCloudConfig();
    }

    protected final void checkGuideView() {
        // Only source pages 1, 3 and 4 may show the guide; any other value returns at once.
        if (sourcePage != 1
                && sourcePage != 4
                && sourcePage != 3) {
            return;
        }
        try {
            // 弹窗最多显示一次，不再弹出
            PluginSettings settings = PluginSettings.getInstance(AppGlobals.appContext);
            // The stored count is set to 1 before the popup is shown, so a failure while showing
            // still counts as shown and the guide is not tried again.
            int count = settings.getIntOrDefault("ProductFeedsGuideShowCount", 0);
            if (count >= 1){
                return;
            }
            settings.putInt2("ProductFeedsGuideShowCount", 1);
            if (popupWindow == null) {
                popupWindow = new PcmListener(context);
            }
            popupWindow.setTouchInterceptor((v, event) -> {
                popupWindow.setFocusable(false);
                //这里如果返回true的话，touch事件将被拦截
                //拦截后 PopupWindow的onTouchEvent不被调用，所以这里手动dismiss
                popupWindow.dismiss();
                return true;
            });
            // The popup drops below the subclass's anchor view, moved up by 108 pixels.
            popupWindow.showAsDropDown(getPopupAnchorView(), 0, -108);

        } catch (Throwable t) {
            // Any Throwable from the settings store or the popup is logged and swallowed.
            AcgLog2.logThrowable(className + "---checkGuideView error---", t);
        }
    }

    @Override
    public void clear() {
        // Unregistering first stops further event callbacks, and nulling callback stops the host
        // callback from being reached after clear.
        EventBus.getDefault().unregister(this);
        callback = null;
        // The popup reference is dropped only if the popup was showing; a popup that is not
        // showing keeps its instance.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (presenter != null) {
            presenter.clear();
        }
    }

    public boolean isContentDisplayEnabled() {
        return cloudConfig != null && cloudConfig.isContentDisplayEnable();
    }

    protected boolean isFakeWriteEnabled() {
        return cloudConfig != null && cloudConfig.isFakeWriteEnable();
    }

    protected void requestCloudConfig() {
        // A presenter is created lazily if none exists; it is built without an rPage because the
        // current rPage goes with the request.
        if (presenter == null) {
            presenter = new ProductFeedsPresenter(context);
        }
        String uidStr = "";
        // Only source page 3 with a non-empty product id sends that id as the uid; for example,
        // sourcePage 3 with productId "123" sends "123", while sourcePage 1 sends an empty string.
        if (sourcePage == 3 && !TextUtils.isEmpty(productId)) {
            uidStr = productId;
        }
        // The presenter reports back through onGetCloudConfig on this view.
        presenter.requestCloudConfig(getRPage(), uidStr, this);
    }

    protected String getRPage() {
        return rPage;
    }

    public String getTagId() {
        return tag != null ? tag.getTagId() : null;
    }

    public String getTagTitle() {
        return tag != null ? tag.getTitle() : null;
    }

    public int getTagType() {
        // Falls back to tag type 1 when no tag is set.
        return tag != null ? tag.getTagType() : 1;
    }

    protected void updateVisibility() {
        // refreshView runs every time display is enabled here, so it runs again on each config
        // delivery and on each setContentVisible(true).
        if (isContentDisplayEnabled()) {
            setVisibility(VISIBLE);
            refreshView();
        } else {
            setVisibility(GONE);
        }
    }

    // ======================================================
    //                         事件回调
    // ======================================================
    protected boolean onCommunityEvent(String eventName) {
        // Subclasses return whether they handled the event; onMessageEvent ignores the result.
        return false;
    }

    protected void onCircleFeedsEvent(String name, int type) { }

    protected void onPrePublishEvent(PrePublishState state) { }

    protected void onFeedPublished(FeedModel feedModel) { }

    protected void onFeedEditedEvent(PrePublishState state) { }

    protected void onFeedDeletedEvent(PrePublishState state) { }


    @Override
    public void onGetCloudConfig(@Nullable CloudConfigBean cloudConfigBean) {
        // A null config is stored as-is and hides the view.
        cloudConfig = cloudConfigBean;
        // 更新可见状态
        updateVisibility();
    }

    @Override
    public void onGetProductTagSuccess(FeedTagBean tagBean) {
    }

    @Override
    public void onGetProductTagFailed(Throwable throwable) {
    }

    @Override
    public void setRPage(String rPage) {
        this.rPage = rPage;
    }

    @Override
    public void setFeedFlags(int feedFlags) {
    }

    @Override
    public void setCallback(CommunityFeedView.FeedViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setSourcePage(int sourcePage) {
        this.sourcePage = sourcePage;
    }

    @Override
    public void setProductId(String productId) {
        this.productId = productId;
        // Forwarded to the presenter so that its later requests use the same product id.
        if (presenter != null) {
            presenter.setProductId(productId);
        }
    }

    @Override
    public void onGetProductFeedsSuccess(FeedTagBean feedTagBean, List<BaseFeedDataBean> dataBeanList) {
    }

    @Override
    public void onGetProductFeedsFailed(Throwable throwable) {

    }

    @Override
    public void onGetProductCircleFeedsSuccess(CircleVo circleVo, List<BaseFeedDataBean> dataBeanList) {
    }

    @Override
    public void onGetProductCircleFeedsFailed(Throwable throwable) {

    }

    @Override
    public void onLikeSuccess(String s, long l) {
        // A like triggers two task behaviours: one through the router utility, under
        // ProductFeedsBlockView's name, and one through a March request to the task component.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getContext(),
                ProductFeedsBlockView.class.getSimpleName(),
                "BEHAVIOR_COMMUNITY_5_LIKES", null);
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");

        // enqueue with an empty callback sends the request asynchronously and ignores the
        // response.
        March.getRequestBuilder("ACG_TASK_COMPONENT").setContext(getContext()).setParams(bundle).build()
                .enqueue(response -> {});

    }

    @Override
    public void onLikeFailed(String s, Throwable throwable) {

    }

    @Override
    public void onDisLikeSuccess(String s, long l) {

    }

    @Override
    public void onDisLikeFailed(String s, Throwable throwable) {

    }

    @Override
    public void onDeleteMineFeedSuccess(String s) {

    }

    @Override
    public void onDeleteMineFeedFailed(String s, Throwable throwable) {

    }

    @Override
    public void onFollowSuccess(String s) {

    }

    @Override
    public void onFollowFailed(String s, Throwable throwable) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueHolder holder) {
        switch (holder.code) {
            case 9: {
                // 发帖状态事件，只处理带有当前Tag的帖子的发布和编辑
                PrePublishState state = (PrePublishState) holder.payload;
                // Events without a publish bean are dropped.
                if (state == null || state.publishBean == null) {
                    return;
                }
                FeedModel feedModel = state.publishBean.transform();
                boolean hasTag = false;
                if (feedModel != null && feedModel.getTag() != null) {
                    // hasTag is true only when the feed's tag collection contains this view's tag,
                    // compared with contains; a missing feed model or tag collection leaves it
                    // false.
                    hasTag = feedModel.getTag().contains(tag);
                }
                switch (state.code) {
                    // State codes 0 and 1 reach their hooks only for feeds that carry this tag,
                    // while codes 3 and 5 are forwarded whatever the tag.
                    case 0:
                        if (hasTag) {
                            onFeedPublished(feedModel);
                        }
                        break;
                    case 1:
                        if (hasTag) {
                            onFeedEditedEvent(state);
                        }
                        break;
                    case 3:
                        onPrePublishEvent(state);
                        break;
                    case 5:
                        onFeedDeletedEvent(state);
                        break;
                    default:
                        break;
                }
                break;
            }
            // Codes 20 and 21 both forward a non-empty name, with TYPE_PICTEXT and TYPE_NONE
            // respectively.
            case 20: {
                NameHolder tagNameHolder = (NameHolder) holder.payload;
                if (tagNameHolder != null && !TextUtils.isEmpty(tagNameHolder.getName())) {
                    onCircleFeedsEvent(tagNameHolder.getName(), FeedTypeConstants.TYPE_PICTEXT);
                }
                break;
            }
            case 21: {
                NameHolder tagNameHolder = (NameHolder) holder.payload;
                if (tagNameHolder != null && !TextUtils.isEmpty(tagNameHolder.getName())) {
                    onCircleFeedsEvent(tagNameHolder.getName(), FeedTypeConstants.TYPE_NONE);
                }
                break;
            }
            // A missing or empty text is dropped; any other text goes to onCommunityEvent.
            case 15: {
                StringHolder item = (StringHolder) holder.payload;
                if (item == null || TextUtils.isEmpty(item.getText())) {
                    return;
                }
                onCommunityEvent(item.getText());
                break;
            }
            default: break;
        }
    }
}
