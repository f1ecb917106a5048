/*
 * Binds a row of five action buttons (comment, agree, share, collect, download) for a video card
 * block, taking each button's text and event from mBlock.buttonItemList by fixed position.
 * bindData runs the base binding, then bindViewHolder fills texts, the tvid, the detail-page flag
 * and the agree state, and then each area gets its click handling. The ViewHolder owns the agree
 * toggle: it sends an agree request and, when a response arrives, flips the icon, adjusts the
 * count text and reports statistics. It also listens on the card event bus for CollectMessageEvent
 * messages whose tvid matches its own, and uses them to update the collect, download,
 * comment-count and share-gift views.
 */
package com.iqiyi.qyplayercardview.block.blockmodel;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import androidx.legacy.widget.Space;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.statistics.StatisticsReporter;
import com.iqiyi.qyplayercardview.request.agree.bean.AgreeRequest;
import com.iqiyi.qyplayercardview.request.agree.bean.AgreeResponse;
import com.iqiyi.qyplayercardview.block.event.CollectMessageEvent;
import com.iqiyi.qyplayercardview.portraitv3.request.agree.sender.AgreeRequestSender;
import com.iqiyi.qyplayercardview.repositoryv3.CardRepositoryManager;
import com.iqiyi.qyplayercardview.repositoryv3.PlayDetailData;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.iqiyi.qyplayercardview.util.CollectStatusHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.teldetix.video.helper.CountTextHelper;
import org.teldetix.video.helper.ShareHelper;
import org.teldetix.video.mode.PlayerModeContext;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.EventStatistics;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.constant.ApplicationContext;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

/**
 * Button positions in mBlock.buttonItemList are fixed: 0 comment, 1 agree, 2 share, 3 collect, 4
 * download. bindViewHolder reads indexes 0 to 2 with no size check, so the list must hold at least
 * three items before binding.
 */
public class Block320Model extends BlockModel<Block320Model.ViewHolder> {
    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        // All binding goes through bindData, which also runs the base onBindViewData before the
        // block-specific steps.
        bindData(rowViewHolder, viewHolder, iCardHelper);
    }

    @Override
    protected ViewHolder onCreateViewHolder(View view) {
        // Routed through the protected newViewHolder factory, so a subclass can supply its own
        // ViewHolder subtype.
        return newViewHolder(view);
    }

    public Block320Model(AbsRowModel parentModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(parentModel, cardRow, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_320;
    }

    protected ViewHolder newViewHolder(View v) {
        return new ViewHolder(v);
    }

    //绑定数据
    public void bindData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper iCardHelper) {
        // The order matters: bindViewHolder must run before the area binders, because
        // bindShareArea's click handler reads viewHolder.isDetailPage, which is set there.
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        bindViewHolder(viewHolder);
        bindDownloadArea(viewHolder, viewHolder.downloadRelative, viewHolder.spaceRight);
        bindCollectArea(viewHolder, viewHolder.collectRelative, viewHolder.collectImage, viewHolder.collectText);
        bindShareArea(viewHolder, viewHolder.shareRelative, viewHolder.shareText);
        bindPaopaoArea(viewHolder, viewHolder.paopaoRelative);
    }

    private void bindDownloadArea(ViewHolder viewHolder, View view, Space spaceRight) {
        //详情页没有下载按钮
        if (StringUtils.isEmpty(mBlock.buttonItemList, 5)) {
            view.setVisibility(View.GONE);
            spaceRight.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            spaceRight.setVisibility(View.VISIBLE);
        }

        // The click is bound even when the area is hidden. It uses a locally built Event that
        // carries only an action type and empty statistics, so the card's event handling decides
        // what a download click does.
        Event downloadEvent = new Event();
        downloadEvent.eventStatistics = new EventStatistics();
        downloadEvent.action_type = 100010;
        viewHolder.bindEvent(view, Block320Model.this, mBlock, downloadEvent, null, "click_event");
    }

    //收藏区域
    private void bindCollectArea(ViewHolder viewHolder, View view, ImageView collectImage, TextView collectText) {
        // Without a fourth (collect) button this returns before binding any click, so the collect
        // area stays unbound.
        if (StringUtils.isEmpty(mBlock.buttonItemList, 4)) {
            return;
        }
        // The collect state is set up only when the collect button carries a click event;
        // otherwise the icon and text are left as they are and only the click binding below runs.
        if (mBlock.buttonItemList.get(3).getClickEvent() != null) {
            // Both ids fall back to an empty string when the block has no "other" map.
            final String tvId = mBlock.other != null ? mBlock.other.get("tv_id") : "";
            String uid = mBlock.other != null ? mBlock.other.get("uid") : "";
            if (PlayerPassportUtils.isLogin()) {
                //如果不是本人，需要检查收藏状态
                if (!TextUtils.equals(PlayerPassportUtils.getUserId(), uid)) {
                    CollectStatusHelper.checkCollectStatus(PlayerModeContext.appContext, tvId, new CollectStatusHelper.CollectStatusCallback() {
                        @Override
                        public void onCollectStatus(int status) {
                            if (collectImage != null) {
                                // Status 0 means not collected; any other value shows the
                                // collected icon and text.
                                collectImage.setImageResource(status == 0 ? R.drawable.like_card_collect_icon : R.drawable.like_card_collected_icon);
                                collectText.setText(status == 0 ? R.string.player_like_card_collect : R.string.player_like_card_collected);
                                if (mBlock != null) {
                                    if (mBlock.other == null) {
                                        mBlock.other = new HashMap<>();
                                    }
                                    // The result is cached in mBlock.other under "is_save" as "0"
                                    // or "1", creating the map if it is absent, so later readers
                                    // of the block see the checked status.
                                    mBlock.other.put("is_save", status == 0 ? "0" : "1");
                                }
                            }
                        }
                    });
                } else {
                    collectImage.setImageResource(R.drawable.like_card_collect_icon);
                    collectText.setText(R.string.player_like_card_collect);
                }
            } else {
                collectImage.setImageResource(R.drawable.like_card_collect_icon);
                collectText.setText(R.string.player_like_card_collect);
            }
        }

        // The click is bound with its own action type whatever the check above decided.
        Event collectEvent = new Event();
        collectEvent.eventStatistics = new EventStatistics();
        collectEvent.action_type = 100011;
        viewHolder.bindEvent(view, Block320Model.this, mBlock, collectEvent, null, "click_event");
    }

    //分享区域
    private void bindShareArea(ViewHolder viewHolder, View view, final TextView shareText) {
        // Requires a third (share) button; otherwise neither a listener nor an event is bound.
        if (mBlock == null || StringUtils.isEmpty(mBlock.buttonItemList, 3)) {
            return;
        }
        final Button button = mBlock.buttonItemList.get(2);
        // When the share button carries event data, the click is handled here by opening the share
        // panel directly. Otherwise it falls back to a locally built event.
        if (button != null && button.getClickEvent() != null && button.getClickEvent().data != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When offline, only a toast is shown and no share starts.
                    if (!NetWorkTypeUtils.isNetAvailable(v.getContext())) {
                        ToastUtils.defaultToast(PlayerModeContext.appContext, R.string.player_btn_clicked_toast_when_offline);
                    } else {
                        String tv_id = button.getClickEvent().data.tv_id;
                        String album_id = button.getClickEvent().data.album_id;
                        String ps = button.getClickEvent().data.ps;
                        String webTitle = button.getClickEvent().data.webTitle;
                        String desc = button.getClickEvent().data.description;
                        String weixin_share_url = button.getClickEvent().data.weixin_share_url;
                        String shareUrl_ = button.getClickEvent().data.shareUrl;
                        String imgUrl = button.getClickEvent().data.imgUrl;
                        String feedId = button.getClickEvent().data.feed_id;
                        // Share statistics use the card's block name on the detail page and
                        // "share_panel" on the half-screen player.
                        String block = viewHolder.isDetailPage ? mBlock.card.cardStatistics.block : "share_panel";
                        // The ps value is turned into a String by concatenating it with an empty
                        // string before it goes into the ShareBean.
                        ShareBean shareBean = ShareHelper.createShareBean(album_id, tv_id, webTitle, shareUrl_, desc, mBlock.card.page.pageBase.pageStatistics.rpage, block, "", feedId, "" + ps, imgUrl, weixin_share_url);
                        // The share count text is refreshed on every share result, whatever
                        // resultCode reports.
                        shareBean.setShareResultListener(new ShareBean.IonShareResultListener() {
                            @Override
                            public void onShareResult(int resultCode, String place, String result) {
                                CountTextHelper.updateStatusText("share", shareText);
                            }
                        });
                        ShareHelper.startShare(v.getContext(), shareBean);
                        // Statistics are sent as soon as the share panel starts, not when a result
                        // comes back.
                        StatisticsReporter.sendShareStatistics(viewHolder.getRpage(), mBlock.card.cardStatistics.block);
                    }
                }
            });
        } else {
            Event shareEvent = new Event();
            shareEvent.eventStatistics = new EventStatistics();
            shareEvent.action_type = 100012;
            viewHolder.bindEvent(view, Block320Model.this, mBlock, shareEvent, null, "click_event");
        }
    }

    //评论区域
    private void bindPaopaoArea(ViewHolder viewHolder, View view) {
        // Index 0 is read without a size check; this relies on the list holding at least three
        // items, which bindViewHolder also needs.
        Button button = mBlock.buttonItemList.get(0);
        if (button != null && button.getClickEvent() != null && button.getClickEvent().data != null) {
            //原来后台下发event
            Event c = button.getClickEvent();
            viewHolder.bindEvent(view, Block320Model.this, mBlock, c, null, "click_event");
        } else {
            //后台未下发事件时使用自定义事件
            Event paopaoEvent = new Event();
            paopaoEvent.eventStatistics = new EventStatistics();
            // Without a server event, a locally built event with its own action type is bound
            // instead.
            paopaoEvent.action_type = 100013;
            viewHolder.bindEvent(view, Block320Model.this, mBlock, paopaoEvent, null, "click_event");
        }
    }

    //发送自定义事件
    private void sendCustomEvent(ViewHolder viewHolder, View view) {
        // The EventData is tied to this holder and marked with custom id 100014. It is sent with
        // the "EVENT_CUSTOM" type from collectRelative, so the card's listeners receive it once on
        // every bind.
        EventData eventData = EventData.obtain(viewHolder);
        eventData.setCustomEventId(100014);
        viewHolder.sendEvent(view, eventData, null, "EVENT_CUSTOM");
    }

    private void bindViewHolder(ViewHolder viewHolder) {
        // This reads from the page's kvPair, not the card's; the agree status further down comes
        // from the card's kvPair.
        String cardviewFakesId = mBlock.card.page.kvPair.cardview_fakes_id;
        //play_focus和play_rap_custom页面不设置评论文字
        if (!TextUtils.equals(cardviewFakesId, "play_focus")
                && !TextUtils.equals(cardviewFakesId, "play_rap_custom")) {
            Meta paopaoMeta = mBlock.buttonItemList.get(0);
            viewHolder.commentText.setText(paopaoMeta.text);
        }

        Meta agreeMeta = mBlock.buttonItemList.get(1);
        viewHolder.agreeText.setText(agreeMeta.text);

        Meta shareMeta = mBlock.buttonItemList.get(2);
        // The raw share text is passed through CountTextHelper.formatCount before it is displayed.
        viewHolder.shareText.setText(CountTextHelper.formatCount(shareMeta.text));

        // The value "1" means the user has already agreed; anything else, null included, counts as
        // not agreed.
        String agreeStatus = mBlock.card.kvPair.get("agree");

        // The tvid from the block is preferred, and the play_detail repository is the fallback. If
        // neither supplies one, the holder keeps its previous tvid, which starts as "" and
        // otherwise survives from an earlier bind of a recycled holder.
        if (mBlock.other != null && !StringUtils.isEmpty(mBlock.other.get("tv_id"))) {
            viewHolder.tvid = mBlock.other.get("tv_id");
        } else {
            PlayDetailData playDetailData = (PlayDetailData) CardRepositoryManager.get(CardV3InternalName.play_detail);
            if (playDetailData != null) {
                String tvid = playDetailData.getTvId();
                viewHolder.tvid = tvid;
            }
        }
        //详情页没有下载按钮
        if (StringUtils.isEmpty(mBlock.buttonItemList, 5)) {
            viewHolder.isDetailPage = true;
        } else {
            viewHolder.isDetailPage = false;
        }

        // viewHolder.rpage comes from page statistics and is used for share and agree-click
        // statistics. The local rpage below is a separate fixed value used only for the bind-time
        // agree report.
        viewHolder.rpage = mBlock.card.page.getStatistics().rpage;
        viewHolder.blockName = mBlock.card.cardStatistics.block;
        String rpage = viewHolder.isDetailPage ? "detpd" : "half_ply";
        // The agreed flag and icon are reset from the card on every bind, and the current state is
        // reported to statistics each time.
        if (TextUtils.equals(agreeStatus, "1")) {
            viewHolder.agreed = true;
            viewHolder.agreeImage.setImageResource(R.drawable.like_card_agreed_icon);
            StatisticsReporter.sendAgreeStatistics(rpage, "like");
        } else {
            viewHolder.agreed = false;
            viewHolder.agreeImage.setImageResource(R.drawable.like_card_agree_icon);
            StatisticsReporter.sendAgreeStatistics(rpage, "dislike");
        }
        // Fired at the end of each bind, after all holder fields are set.
        sendCustomEvent(viewHolder, viewHolder.collectRelative);

    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        /**
         * The current agree state. It is set at bind time from the card and flipped only after the
         * agree request returns a non-null response.
         */
        private boolean agreed;
        private RelativeLayout paopaoRelative; //评论区域
        private TextView commentText;
        private RelativeLayout collectRelative; //收藏区域
        private ImageView collectImage; //收藏icon
        private TextView collectText; //收藏文字
        /**
         * Fetched from the system service each time it is needed, just before vibrating.
         */
        private Vibrator vibrator; //震动
        private RelativeLayout agreeRelative; //点赞区域
        private ImageView agreeImage; //点赞icon
        private TextView agreeText; //点赞文字
        private RelativeLayout shareRelative; //分享区域
        private TextView shareText; // 分享文字
        private RelativeLayout downloadRelative; //下载区域
        private ImageView downloadImage; //下载icon
        private TextView downloadText; //下载文字
        private Space spaceRight;
        private LottieAnimationView collectAnim;
        private LottieAnimationView agreeAnim;
        /**
         * Used both to filter bus events and as the video id in agree requests; it stays "" until
         * a bind supplies a value.
         */
        private String tvid = "";
        private ImageView giftIcon;
        private ImageView vipGiveIcon;
        /**
         * True when the block has no download button; it chooses between detail-page and
         * half-screen statistics and toasts.
         */
        private boolean isDetailPage = false;
        /**
         * Set from page statistics on each bind and read through getRpage for agree and share
         * statistics.
         */
        private String rpage = "";
        /**
         * The card's statistics block name, used for detail-page agree statistics.
         */
        private String blockName;

        public ViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        @Override
        protected boolean isRegisterCardEventBus() {
            // Returning true registers the holder on the card event bus, which is how
            // handleCollectEvent receives CollectMessageEvent.
            return true;
        }

        /**
         * 订阅的eventBus的方法，组内共享，只处理tvid与当前相同的事件
         */
        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        public void handleCollectEvent(CollectMessageEvent event) {
            if (!TextUtils.equals(tvid, event.getTvid())) {//如果tvid不一样，说明发射的不当前的里面，无需处理
                return;
            }
            // Only the collected action plays the animation and vibrates for 100 ms; the NO_SHAKE
            // variant sets the same icon and text silently.
            if ("BLOCK_320_BUTTON_COLLECTED".equals(event.getAction())) {
                collectAnim.playAnimation();
                vibrator = (Vibrator) ApplicationContext.app.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                collectImage.setImageResource(R.drawable.like_card_collected_icon);
                collectText.setText(R.string.player_like_card_collected);
            } else if ("BLOCK_320_BUTTON_UNCOLLECTED".equals(event.getAction())) {
                collectImage.setImageResource(R.drawable.like_card_collect_icon);
                collectText.setText(R.string.player_like_card_collect);
            } else if ("BLOCK_320_BUTTON_UNABLECOLLECTED".equals(event.getAction())) {
                collectImage.setImageResource(R.drawable.like_card_collect_icon);
                collectText.setText(R.string.player_like_card_collect);
            } else if ("BLOCK_320_BUTTON_COLLECTED_NO_SHAKE".equals(event.getAction())) {
                collectImage.setImageResource(R.drawable.like_card_collected_icon);
                collectText.setText(R.string.player_like_card_collected);
            } else if ("BLOCK_320_BUTTON_CAN_NOT_DOWNLOAD".equals(event.getAction())) {
                downloadImage.setImageResource(R.drawable.like_card_can_not_download);
                downloadText.setText(R.string.player_like_card_can_not_download);
            } else if ("BLOCK_320_BUTTON_DOWNLOAD_NO_COPYRIGHT".equals(event.getAction())) {
                downloadImage.setImageResource(R.drawable.like_card_can_not_download);
                downloadText.setText(R.string.player_like_card_download_no_copyright);
            } else if ("BLOCK_320_BUTTON_DOWNLOADED".equals(event.getAction())) {
                downloadImage.setImageResource(R.drawable.like_card_downloaded);
                downloadText.setText(R.string.player_like_card_downloaded);
            } else if ("BLOCK_320_BUTTON_DOWNLOAD_ONLY_VIP".equals(event.getAction())) {
                downloadImage.setImageResource(R.drawable.like_card_download_only_vip);
                downloadText.setText(R.string.player_like_card_download);
            } else if ("BLOCK_320_BUTTON_DOWNLOAD".equals(event.getAction())) {
                downloadImage.setImageResource(R.drawable.like_card_download_icon);
                downloadText.setText(R.string.player_like_card_download);
            } else if ("BLOCK_320_BUTTON_COMMENT_NUM".equals(event.getAction())) {
                commentText.setText(event.getCommentCount());
            } else if ("BLOCK_320_BUTTON_SHARE_GIFT".equals(event.getAction())) {
                giftIcon.setVisibility(View.VISIBLE);
                vipGiveIcon.setVisibility(View.GONE);
            } else if ("BLOCK_320_BUTTON_NO_SHARE_GIFT".equals(event.getAction())) {
                giftIcon.setVisibility(View.GONE);
            } else if ("BLOCK_320_BUTTON_SHARE_VIP_GIVE".equals(event.getAction())) {
                giftIcon.setVisibility(View.GONE);
                vipGiveIcon.setVisibility(View.VISIBLE);
            } else if ("BLOCK_320_BUTTON_SHARE_TEXT".equals(event.getAction())) {
                CountTextHelper.updateStatusText("share", shareText);
            }
        }


        @Override
        protected void initImages() {

        }

        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {

        }

        /**
         * The agree click handler is installed once per holder. It reads agreed, tvid,
         * isDetailPage and rpage at click time, so it always uses the values from the latest bind.
         */
        private void initViews() {
            paopaoRelative = (RelativeLayout) findViewById(R.id.paopao_relative);
            agreeRelative = (RelativeLayout) findViewById(R.id.agree_relative);
            agreeImage = (ImageView) findViewById(R.id.agree_image);
            collectImage = (ImageView) findViewById(R.id.collect_image);
            agreeRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetWorkTypeUtils.isNetAvailable(ApplicationContext.app)) {
                        ToastUtils.defaultToast(ApplicationContext.app, R.string.paopao_no_network);
                    } else {
                        AgreeRequest request = new AgreeRequest();
                        // The request asks for the opposite of the current state, so a click
                        // toggles between agree and cancel.
                        request.setAgree(!agreed);
                        request.setTvId(tvid);
                        request.setBusinessType("14");
                        new AgreeRequestSender().send(ApplicationContext.app, request, new IPlayerRequestCallBack() {
                            @Override
                            public void onSuccess(int i, Object o) {
                                // The response object is cast to AgreeResponse here; a null
                                // response is ignored below and changes nothing.
                                handleAgreeResponse(i, (AgreeResponse) o);
                            }

                            public void handleAgreeResponse(int i, AgreeResponse response) {
                                if (response != null) {
                                    if (!agreed) {
                                        agreeAnim.playAnimation();
                                        agreeImage.setImageResource(R.drawable.like_card_agreed_icon);
                                        // The count is changed only when it is a plain number;
                                        // abbreviated texts ending in "+" or "w" are left alone.
                                        // For example, "12" becomes "13", and a non-numeric label
                                        // parses to the default 0 and becomes "1".
                                        String agreeNumStr = agreeText.getText().toString();
                                        if (!agreeNumStr.endsWith("+") && !agreeNumStr.endsWith("w")) {
                                            int agreeNum = StringUtils.toInt(agreeNumStr, 0);
                                            agreeText.setText(agreeNum + 1 + "");
                                        }
                                        //震动
                                        vibrator = (Vibrator) ApplicationContext.app.getSystemService(Context.VIBRATOR_SERVICE);
                                        vibrator.vibrate(100);
                                        // The half-screen player shows the styled agree toast and
                                        // sends the tvid with its statistics; the detail page
                                        // sends block-level statistics only.
                                        if (!isDetailPage) {
                                            showAgreeToast();
                                            StatisticsReporter.sendAgreeEvent(getRpage(), "like", tvid);
                                        } else {
                                            StatisticsReporter.sendAgreeBlockEvent(getRpage(), blockName, "like");
                                        }

                                    } else {
                                        agreeImage.setImageResource(R.drawable.like_card_agree_icon);
                                        String agreeNumStr = agreeText.getText().toString();
                                        if (!agreeNumStr.endsWith("+") && !agreeNumStr.endsWith("w")) {
                                            int agreeNum = StringUtils.toInt(agreeNumStr, 0);
                                            // Cancelling from "1" or lower shows the agree label
                                            // instead of a number; "5" becomes "4".
                                            if (agreeNum <= 1) {
                                                agreeText.setText(R.string.agree);
                                            } else {
                                                agreeText.setText((agreeNum - 1) + "");
                                            }

                                        }
                                        if (!isDetailPage) {
                                            ToastUtils.defaultToast(ApplicationContext.app, R.string.dis_agree_success);
                                            StatisticsReporter.sendAgreeEvent(getRpage(), "dislike", tvid);
                                        } else {
                                            StatisticsReporter.sendAgreeBlockEvent(getRpage(), blockName, "dislike");
                                        }
                                    }
                                    // Flipped only after the UI update, so both branches above
                                    // read the state from before the click.
                                    agreed = !agreed;
                                }
                            }

                            @Override
                            public void onFail(int i, Object o) {
                                // On failure only a toast is shown; the agreed flag, icon and
                                // count stay unchanged.
                                ToastUtils.defaultToast(ApplicationContext.app, R.string.faileagree);
                            }
                        });
                    }
                }
            });
            shareRelative = (RelativeLayout) findViewById(R.id.share_relative);
            collectRelative = (RelativeLayout) findViewById(R.id.collect_relative);
            collectText = (TextView) findViewById(R.id.collect_text);
            downloadRelative = (RelativeLayout) findViewById(R.id.download_relative);
            downloadImage = (ImageView) findViewById(R.id.download_image);
            spaceRight = (Space) findViewById(R.id.space_right);
            collectAnim = (LottieAnimationView) findViewById(R.id.lottie_collect);
            // The collect animation loads its Lottie JSON asset by name. The listener hides the
            // static icon while the animation plays and brings the icon back when it ends.
            collectAnim.setAnimation("like_card_collect_anim.json");
            collectAnim.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    collectImage.setVisibility(View.INVISIBLE);
                    collectAnim.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    collectImage.setVisibility(View.VISIBLE);
                    collectAnim.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            agreeAnim = (LottieAnimationView) findViewById(R.id.lottie_agree);
            // The agree animation swaps visibility with agreeImage in the same way.
            agreeAnim.setAnimation("like_card_agree_anim.json");
            agreeAnim.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    agreeImage.setVisibility(View.INVISIBLE);
                    agreeAnim.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    agreeImage.setVisibility(View.VISIBLE);
                    agreeAnim.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            commentText = (TextView) findViewById(R.id.paopao_text);
            agreeText = (TextView) findViewById(R.id.agree_text);
            shareText = (TextView) findViewById(R.id.share_text);
            downloadText = (TextView) findViewById(R.id.download_text);

            giftIcon = (ImageView) findViewById(R.id.gift_icon);
            vipGiveIcon = (ImageView) findViewById(R.id.vip_give_icon);
        }

        private String getRpage() {
            return rpage;
        }
    }

    /**
     * Colours the first two characters of the agree_success string with #ff72aa and the rest
     * white, so the string must have at least two characters for the spans to be set.
     */
    private static void showAgreeToast() {
        String dis = PlayerModeContext.appContext.getString(R.string.agree_success);
        int length = dis.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(dis);
        ForegroundColorSpan DarkSpan =
                new ForegroundColorSpan(Color.parseColor("#ff72aa"));
        ssb.setSpan(DarkSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan whiteSpan =
                new ForegroundColorSpan(Color.parseColor("#ffffff"));
        ssb.setSpan(whiteSpan, 2, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Shown with its own layout as a long toast, centred at the bottom and lifted by 75 dp
        // converted to pixels.
        ToastUtils.baseToast(PlayerModeContext.appContext, R.layout.portrait_agreed_toast_layout, 0, 0, 0, ssb,
                R.id.content, Toast.LENGTH_LONG, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, UIUtils.dip2px(75f));
    }
}
