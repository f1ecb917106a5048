/*
 * Sends two kinds of requests to the paopao module for billboard cards: joining a circle, and "hit
 * top", which sends a prop and handles its result asynchronously. In hitTop the button shows an
 * in-progress text until the Serializable callback runs. The callback then restores the text and,
 * depending on the result code and send status, opens a join or login dialog, forwards the outcome
 * to another module request, or plays an animation followed by a timed toast.
 */
package org.velreren.android.card.v3.paopao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.widget.StarHitRankAnim;
import org.velreren.video.card.R;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.paopao.exbean.PPPropResult;
import org.velreren.video.module.paopao.exbean.PPSendPropEntity;
import org.velreren.video.module.paopao.exbean.PaoPaoExBean;

/**
 * paopao api in card.
 *
 */

public class CardV3PaopaoApi {
    private static final String TAG = "CardV3PaopaoApi";
    /**
     * 加入圈子
     *
     * @param circleId 圈子id
     * @param activity
     */
    public static void joinCircle(final long circleId, final Activity activity) {

        // Unlike the card utils, the circle id goes in as a long, and the Bundle is tagged
        // from_where "billboard"; obj1 and mExtras share it.
        PaoPaoExBean exBean = new PaoPaoExBean(131);
        Bundle bundle = new Bundle();
        bundle.putString("from_where", "billboard");
        bundle.putLong("circle_id", circleId);
        bundle.putBoolean("is_join_circle", true);
        exBean.obj1 = bundle;
        exBean.mContext = activity;
        exBean.mExtras = bundle;
        exBean.iValue1 = 131;
        exBean.iValue2 = 805306399;
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(exBean);
    }

    /**
     * hit top
     *
     * @param holder
     * @param circleId
     * @param propId
     * @param eventData
     * @param activity
     */
    public static void hitTop(AbsViewHolder holder, final long circleId, final long propId, final EventData eventData, final Activity activity) {
        // holder must be non-null and its root view must contain button1 and t_rank_toast, because
        // both are looked up before dispatch.
        PaoPaoExBean exBean = new PaoPaoExBean(204);
        Bundle bundle = new Bundle();
        bundle.putLong("circle_id", circleId);
        bundle.putLong("prop_id", propId);
        exBean.obj1 = bundle;
        exBean.mContext = activity;
        exBean.iValue1 = 204;
        exBean.iValue2 = 805306400;
        final View rootView = holder.mRootView;
        final ButtonView buttonView = (ButtonView) rootView.findViewById(R.id.button1);
        // The in-progress text is shown before the request; both branches of the callback set the
        // normal text back.
        buttonView.setText(activity.getString(com.velreren.qybasepage.R.string.hitrank_ing));
        final TextView toast = (TextView) rootView.findViewById(R.id.t_rank_toast);
        CardV3PaoPaoCircleUtils.PaoPaoApiGetDataCallbackImpl callback = new CardV3PaoPaoCircleUtils.PaoPaoApiGetDataCallbackImpl() {

            @Override
            public void onGetDataAsyncCallback(int type, int resultCode, Object data) {
                // A resultCode above 0 counts as success; a non-null payload is cast to
                // PPPropResult, and codes other than the three handled leave only the text
                // restored.
                if (this.isSuccess(resultCode)) {
                    buttonView.setText(activity.getString(com.velreren.qybasepage.R.string.hitrank));
                    if (data != null) {
                        PPPropResult pPPropResult = (PPPropResult) data;
                        String code = pPPropResult.getCode();
                        if ("W00004".equals(code)) {//没有关注
                            PaopaoCirleHelper.showJoinCircleDialog(activity, circleId);
                        } else if ("A00004".equals(code)) { //未登录
                            PaopaoCirleHelper.showLoginDialog(activity, eventData, circleId);
                        } else if ("A00000".equals(code)) {//发送成功
                            final PPSendPropEntity pPSendPropEntity = pPPropResult.getData();
                            if (pPSendPropEntity != null) {
                                int sendStatus = pPSendPropEntity.getSendStatus();
                                // Send status 0 forwards the counts, the rule URL and the rule
                                // text to a follow-up module request; statuses other than 0 and 1
                                // do nothing.
                                if (sendStatus == 0) {//发送道具失败
                                    String msg = activity.getString(com.velreren.qybasepage.R.string.send_prop_fail);
                                    PaoPaoExBean exBean = new PaoPaoExBean(205);
                                    Bundle data1= new Bundle();
                                    data1.putLong("circle_id", circleId);
                                    data1.putInt("send_count", pPSendPropEntity.getSendCount());
                                    data1.putInt("remain_count", pPSendPropEntity.getRemainCount());
                                    data1.putString("morePropH5Url", pPSendPropEntity.getMorePropRuleUrl());
                                    data1.putString("from_where", "billboard");
                                    data1.putString("PropRuleDesc", pPSendPropEntity.getMorePropRuleDetailText());
                                    data1.putString("from_where","billboard");
                                    exBean.mExtras = data1;
                                    exBean.mContext  = activity;
                                    ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(exBean);

                                } else if (sendStatus == 1) {//发送成功
                                    // The toast text is formatted from the star name, the prop
                                    // count and the per-prop score.
                                    final String msg = activity.getString(com.velreren.qybasepage.R.string.send_prop_success, pPSendPropEntity.getStarName(),
                                            pPSendPropEntity.getPropCnt(),
                                            pPSendPropEntity.getPropScore());
                                    if (null != holder) {
                                        final StarHitRankAnim mStarAnim = new StarHitRankAnim();
                                        // For example, 3 props of 10 points give a total of 30 for
                                        // the animation.
                                        int totalSendScore = pPSendPropEntity.getPropCnt() * pPSendPropEntity.getPropScore();
                                        mStarAnim.startAnim(activity, holder.mRootView, pPSendPropEntity.getPropCnt(), totalSendScore, new StarHitRankAnim.IAnimationListener() {
                                            @Override
                                            public void onAnimationEnd() {
                                                // The toast appears only after the animation ends.
                                                showToast(toast, msg);
                                            }
                                        });
                                    }
                                    // This request is sent at once with the user's contribution
                                    // score and score type; it does not wait for the animation.
                                    PaoPaoExBean exBean = new PaoPaoExBean(206);
                                    Bundle data1 = new Bundle();
                                    data1.putString("from_where","billboard");
                                    data1.putLong("circle_id",circleId);
                                    data1.putLong("user_score",pPSendPropEntity.getUserCountributeScore());
                                    data1.putString("circle_name",pPSendPropEntity.getStarName());
                                    data1.putInt("score_type",pPSendPropEntity.getType());
                                    exBean.mExtras = data1;
                                    exBean.mContext = activity;
                                    ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(exBean);
                                }
                            }
                        }
                    }
                } else {
                    buttonView.setText(activity.getString(com.velreren.qybasepage.R.string.hitrank));
                }
            }
            private boolean isSuccess(int resultCode) {
                return resultCode > 0;
            }

        };
        // mExtras is assigned only here, so the callback shares one Bundle with circle_id and
        // prop_id.
        exBean.mExtras = bundle;
        exBean.mExtras.putSerializable("callback", callback);
        ModuleManager.getInstance().getPaoPaoModule().sendDataToModule(exBean);

    }

    /**
     * Hides the text after 2000 ms using INVISIBLE, which keeps its layout space. Each call
     * schedules its own hide, so a hide scheduled earlier can hide a newer message early.
     */
    private static void showToast(final TextView toast, final String msg) {
        toast.setText(msg);
        toast.setVisibility(View.VISIBLE);
        toast.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }
}
