/*
 * Drives the subscribe or collect button shown on a pre-roll ad and keeps its icon, label and
 * colour in step with the state a SubscribeRequestController reports. Giving it an ad through
 * updateAdModel hides the button unless the ad's deliver type is 3 and its creative asks for a
 * button, then queries the current state through a lazily created controller. That controller
 * reports back through one listener, which records the state in the subscribed flag and applies
 * icon and text changes through View.post. Clicks read the same creative fields and send an add or
 * remove request, chosen by the flag.
 */
package com.iqiyi.video.qyplayersdk.cupid.view.pre;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.PlayerWidgetHelper;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.request.subscribe.SubscribeListener;
import com.iqiyi.video.qyplayersdk.request.subscribe.SubscribeRequestController;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.pushsdk.log.DebugLog;

public class SubscribeView {


    private Context mContext;
    private RelativeLayout mVipAdSubscribeLayout;
    private ImageView mVipAdSubscribeImg;
    private TextView mVipAdSubscribeText;
    private SubscribeRequestController subscribeRequestController;
    /**
     * Ad whose creative supplies the promotion id, subtype and channel id for both status queries
     * and clicks.
     */
    private CupidAD<PreAD> mCupidAd;
    /**
     * Last state reported through the listener; the click handler uses it to choose between adding
     * and removing, so it must reflect the newest callback.
     */
    private boolean subscribed = false;

    public SubscribeView(Context context, RelativeLayout subscribeLayout) {
        this.mContext = context;
        this.mVipAdSubscribeLayout = subscribeLayout;
        this.mVipAdSubscribeLayout.setOnClickListener(subscribeClickListener);
        this.mVipAdSubscribeImg = (ImageView) mVipAdSubscribeLayout.findViewById(R.id.vip_ad_subscribe_collect_icon);
        this.mVipAdSubscribeText = (TextView) mVipAdSubscribeLayout.findViewById(R.id.btn_vip_ad_subscribe_select);
    }

    /**
     * Replacing the ad re-runs the status check, so each new ad either hides the button or
     * triggers a fresh query.
     */
    public void updateAdModel(CupidAD<PreAD> cupidAd) {
        mCupidAd = cupidAd;
        updateSubscribeStatus();
    }

    /**
     * True only when the creative's promotion id holds more than one comma-separated part, which
     * switches the labels to their batch wording. For "a,b" split gives two parts and returns
     * true; for "a" or "a," it gives one part, since String.split drops trailing empty strings,
     * and returns false. A missing ad or creative, or an empty id, also returns false.
     */
    private boolean isMultiQipuId() {
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null) {
            String promotionId = mCupidAd.getCreativeObject().getPromotionId();
            if (!StringUtils.isEmpty(promotionId)) {
                String[] tempId = promotionId.split(",");
                if (tempId != null && tempId.length > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The branches test the same codes this class sends: 1 and 4 from the status queries in
     * updateSubscribeStatus, and 2, 3, 5 and 6 from the click handler.
     */
    private SubscribeListener subscribeRequestListener = new SubscribeListener() {

        @Override
        public void onCheckStatusSuccess(final int type, int result) {
            if (mVipAdSubscribeLayout == null) {
                return;
            }
            DebugLog.i("PLAY_SDK_AD", "SubscribeView", " onCheckStatusSuccess. type: ", type, ", result: ", result);
            // Result 1 marks the item as already subscribed or collected, 0 as not yet, and -1
            // hides the button; any other result leaves the flag and the view untouched.
            if (1 == result) {
                //已订阅/已收藏
                subscribed = true;
                // Only the icon and label changes run through View.post; the flag and the
                // visibility are set at once.
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe_collect_done);
                        // Type 1 is the subscribe query and 4 the collect query, matching the
                        // codes updateSubscribeStatus sends.
                        if (type == 1) {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_is_subscribed));
                        } else if (type == 4) {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_is_collected));
                        }
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.qiyi_player_sdk_gold));
                    }
                });
                mVipAdSubscribeLayout.setVisibility(View.VISIBLE);

            } else if (0 == result) {
                //未订阅/未收藏
                subscribed = false;
                // Read once into a final local so the posted runnable can capture the batch check
                // as it stands when the callback arrives.
                final boolean multiQipuId = isMultiQipuId();
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 1) {
                            mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe);
                            if (multiQipuId) {
                                mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_batch_subscribe));
                            } else {
                                mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_subscribe));
                            }
                        } else if (type == 4) {
                            mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_collect);
                            if (multiQipuId) {
                                mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_batch_collect));
                            } else {
                                mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_collect));
                            }
                        }
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    }
                });
                mVipAdSubscribeLayout.setVisibility(View.VISIBLE);
            } else if (-1 == result) {
                mVipAdSubscribeLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRequestSubscribeSuccess(int type) {
            DebugLog.i("PLAY_SDK_AD", "SubscribeView", " onRequestSubscribeSuccess. type: ", type, "");
            subscribed = true;
            if (mVipAdSubscribeLayout == null) {
                return;
            }
            // 2 answers the subscribe request and 5 the collect request sent by the click handler;
            // each posts the done icon, the gold label and a confirmation toast.
            if (type == 2) {
                //已订阅
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe_collect_done);
                        mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_is_subscribed));
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.qiyi_player_sdk_gold));
                        PlayerWidgetHelper.defaultToast(mContext, mContext
                                .getResources().getString(R.string.player_module_ad_subscribe_done));
                    }
                });
            } else if (type == 5) {
                //已收藏
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe_collect_done);
                        mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_is_collected));
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.qiyi_player_sdk_gold));
                        PlayerWidgetHelper.defaultToast(mContext, mContext
                                .getResources().getString(R.string.player_module_ad_collect_done));
                    }
                });
            }
            // Visibility is set for every type, including ones neither branch handles.
            mVipAdSubscribeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancelSubscribeSuccess(int type) {
            DebugLog.i("PLAY_SDK_AD", "SubscribeView", " onCancelSubscribeSuccess. type: ", type, "");
            subscribed = false;
            if (mVipAdSubscribeLayout == null) {
                return;
            }
            final boolean multiQipuId = isMultiQipuId();
            // 3 and 6 answer the unsubscribe and uncollect requests from the click handler; both
            // restore the white label, using the batch wording when the promotion id lists several
            // ids, and show a toast.
            if (type == 3) {
                //未订阅
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_subscribe);
                        if (multiQipuId) {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_batch_subscribe));
                        } else {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_subscribe));
                        }
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.color_white));
                        PlayerWidgetHelper.defaultToast(mContext, mContext
                                .getResources().getString(R.string.player_module_ad_cancel_subscribe));
                    }
                });
            } else if (type == 6) {
                //未收藏
                mVipAdSubscribeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mVipAdSubscribeImg.setImageResource(R.drawable.vip_ad_collect);
                        if (multiQipuId) {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_batch_collect));
                        } else {
                            mVipAdSubscribeText.setText(mContext.getResources().getString(R.string.player_module_ad_collect));
                        }
                        mVipAdSubscribeText.setTextColor(mContext.getResources().getColor(R.color.color_white));
                        PlayerWidgetHelper.defaultToast(mContext, mContext
                                .getResources().getString(R.string.player_module_ad_cancel_collect));
                    }
                });
            }
            mVipAdSubscribeLayout.setVisibility(View.VISIBLE);
        }

        // Failures only log; the flag and the button keep their previous state, so the next click
        // repeats the same request.
        @Override
        public void onFail(final int type) {
            DebugLog.i("PLAY_SDK_AD", "SubscribeView", "onFail. type: ", type, "");
        }

    };

    private void updateSubscribeStatus() {
        // Nothing happens, not even hiding, when the ad, its creative or the layout is missing.
        if (mCupidAd != null && mCupidAd.getCreativeObject() != null && mVipAdSubscribeLayout != null) {

            // Only deliver type 3 shows the button; any other ad hides it before any request is
            // made.
            if (mCupidAd.getDeliverType() != 3) {
                mVipAdSubscribeLayout.setVisibility(View.GONE);
                return;
            }

            // needSubscribeButton 0 hides the button, 1 selects collect and 2 selects subscribe;
            // other values leave visibility unchanged and send no query.
            int type = mCupidAd.getCreativeObject().getNeedSubscribeButton();
            DebugLog.i("PLAY_SDK_AD", "SubscribeView", "updateSubscribeStatus. needSubscribeButton: ", type, "");
            if (type == 0) {
                mVipAdSubscribeLayout.setVisibility(View.GONE);
                return;
            }

            // Created on first use and reused afterwards, with the listener attached once so every
            // later reply reaches the same callbacks.
            if (subscribeRequestController == null) {
                subscribeRequestController = new SubscribeRequestController();
                subscribeRequestController.setSubscribeListener(subscribeRequestListener);
            }

            // 查询当前收藏/订阅状态
            if (type == 1) {
                // Collect queries also send the promotion subtype and channel id, while subscribe
                // queries send only the promotion id.
                subscribeRequestController.requestCollect(4,
                        mCupidAd.getCreativeObject().getPromotionId(), mCupidAd.getCreativeObject().getPromotionSubtype(), mCupidAd.getCreativeObject().getPromotionChannelId());
            } else if (type == 2) {
                subscribeRequestController.request(1,
                        mCupidAd.getCreativeObject().getPromotionId());

            }

        }
    }

    private View.OnClickListener subscribeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clicks are ignored until an ad with a creative has been set.
            if (mCupidAd != null && mCupidAd.getCreativeObject() != null) {
                int type = mCupidAd.getCreativeObject().getNeedSubscribeButton();
                String promoitonId = mCupidAd.getCreativeObject().getPromotionId();
                String subType = mCupidAd.getCreativeObject().getPromotionSubtype();
                String channelId = mCupidAd.getCreativeObject().getPromotionChannelId();
                DebugLog.i("PLAY_SDK_AD", "SubscribeView", "subscribeClickListener onClick. needSubscribeButton:", type,
                        " promotionId: ", promoitonId, ", subType: ", subType, ", chanellId: ", channelId);
                // The needSubscribeButton value picks the request family and the subscribed flag
                // picks the direction: collect sends 5 to add or 6 to remove, subscribe sends 2 to
                // add or 3 to remove; the matching callbacks then flip the flag.
                if (type == 1) {
                    //收藏
                    if (!subscribed) {
                        //未收藏
                        subscribeRequestController.requestCollect(5,
                                promoitonId, subType, channelId);
                    } else {
                        //已收藏
                        subscribeRequestController.requestCollect(6,
                                promoitonId, subType, channelId);
                    }
                } else if (type == 2) {
                    //订阅
                    if (!subscribed) {
                        //未订阅
                        subscribeRequestController.request(2, promoitonId);
                    } else {
                        //已订阅
                        subscribeRequestController.request(3, promoitonId);
                    }
                }
            }

        }
    };


}
