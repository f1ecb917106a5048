/*
 * Shows a full-screen mask over the player when playback is refused for concurrent use, a sharing
 * ban or a device limit, and fills its tip text and up to two buttons from error-code info that
 * ErrorCodeUtil hands back through a callback. renderWithData and renderWithDataV2 take the code
 * from the error object and route it, by a parsed jump type or by fixed code strings, to
 * showConcurrentUI or showDisUsseUI. Both of those fill the views inside the callback and then
 * pause playback through the expanded presenter. Button taps go through handleClick, which chooses
 * a coupon page, the native password screen, a capped password H5 page, a details H5 page or an ad
 * activity from the button label and the stored error code. initView must run before show or
 * rendering, and setPresenter must run before any tap, since the listeners call mPresenter.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.concurrent;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.PlayerRouterHelper;
import com.iqiyi.video.qyplayersdk.util.PlayErrorCodeParser;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPlayerMaskPresenter;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.uiutils.UIUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorV2;
import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PlayerPingbackController;
import org.teldetix.video.statistics.QYPlayerSDKPingBackTool;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.basecore.concurrentInfo.ErrorCodeUtil;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;

/**
 * Acts as the concurrent-info IView of its contract; getIView and getConcurrentIView both hand
 * back this instance.
 */
public class PlayerConcurrentInfoLayer extends AbsPlayerMaskLayer implements PlayerConcurrentInfoContract$IView {
    /**
     * 并发提示计数类型：0 按天、1 按周、2 按月
     */
    public static int mConcurrentType;
    private TextView mConcurrentInfoTx;
    private TextView mAction;
    private TextView mAction1;
    /**
     * Target of the first button in the concurrent UI; set inside the lookup callback and read
     * only when the button is tapped.
     */
    private String mH5Url;
    private AbsPlayerMaskPresenter mPresenter;
    private PlayerConcurrentInfoContract$IPresenter mExpandPresenter;
    private RelativeLayout mRelativeLayoutBg;
    /**
     * Label passed to handleClick with mH5Url; the label itself selects the coupon or password
     * branch there.
     */
    private String mButtonName = "";
    private String mButtonNewName = "";
    /**
     * Target of the second button, set only when the lookup supplies both a new label and url_new.
     */
    private String mUrlNew;
    private LinearLayout mButtonLinear;
    /**
     * Last code passed to showConcurrentUI; handleClick, the pingbacks and the second-button rule
     * all key off it, and showDisUsseUI never writes it, so it keeps any earlier value there.
     */
    private String mErrcode = "";

    /**
     * Calls getConcurrentIView and drops its result, then returns this.
     */
    @Override
    public Object getIView() {
        getConcurrentIView();
        return this;
    }


    /**
     * Passes null as the second super argument; only the parent view is kept for show and hide.
     */
    public PlayerConcurrentInfoLayer(ViewGroup mParentView) {
        super(mParentView, null);
    }

    @Override
    public void initView() {
        // Without a context nothing is inflated, so every view field stays null.
        if (mContext == null) {
            return;
        }
        // Inflated with no root, so the layout params come from show when the container is added.
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.qiyi_sdk_player_mask_layer_concurrent_info, null);
        mConcurrentInfoTx = mViewContainer.findViewById(R.id.player_msg_layer_concurrent_info_tip);
        mAction = mViewContainer.findViewById(R.id.player_msg_layer_aciton);
        mAction1 = mViewContainer.findViewById(R.id.player_msg_layer_action1);
        mBackImg = mViewContainer.findViewById(R.id.player_msg_layer_concurrent_info_back);
        mRelativeLayoutBg = mViewContainer.findViewById(R.id.concurrent_or_ban_relative);
        mButtonLinear = mViewContainer.findViewById(R.id.button_linear);

        // Returning true consumes every touch on the mask, so gestures never reach the player view
        // underneath.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // mPresenter is dereferenced without a check, so setPresenter must have run before the
        // user can tap back.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(1);
            }
        });

        // Default listener for the second button; showConcurrentUI replaces it with one that calls
        // handleClick, while showDisUsseUI leaves whichever listener is already set.
        mAction1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickEvent(21);
            }
        });
    }

    /**
     * mExpandPresenter is replaced only when the inner presenter implements the concurrent
     * contract; otherwise it keeps its previous value, which may be null.
     */
    @Override
    public void setPresenter(AbsPlayerMaskPresenter presenter) {
        this.mPresenter = presenter;
        if (this.mPresenter != null && mPresenter.getIPresenter() instanceof PlayerConcurrentInfoContract$IPresenter) {
            mExpandPresenter = (PlayerConcurrentInfoContract$IPresenter) this.mPresenter.getIPresenter();
        }
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Removing the container first keeps addView from being given a view that still has a
        // parent, which Android rejects with an IllegalStateException.
        hide();
        super.show();

        // The showing flag becomes true only when there is a parent to add to, so hide and
        // isShowing stay consistent with the real view tree.
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onScreenSizeChanged(boolean isLandscape, int width, int height) {
        super.onScreenSizeChanged(isLandscape, width, height);
        // Margins depend on orientation, so they are recomputed on every size change.
        updateContentPosition();
    }

    /**
     * 按横竖屏调整提示文字与按钮的边距
     */
    private void updateContentPosition() {
        if (mConcurrentInfoTx != null && mButtonLinear != null) {
            // Posting defers the change to the view's message queue, so it runs after the current
            // layout work with up-to-date layout params and orientation.
            mConcurrentInfoTx.post(new Runnable() {
                @Override
                public void run() {
                    // Portrait gives the tip a 30dp top margin and the buttons an 8dp gap;
                    // landscape drops the tip's top margin and widens the button gap to 20dp. Both
                    // sides keep 14dp margins.
                    if (!ScreenTool.isLandScape(mContext)) {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mConcurrentInfoTx.getLayoutParams();
                        layoutParams.setMargins(UIUtils.dip2px(14), UIUtils.dip2px(30), UIUtils.dip2px(14), 0);
                        mConcurrentInfoTx.requestLayout();

                        ViewGroup.MarginLayoutParams layoutParamsLinear = (ViewGroup.MarginLayoutParams) mButtonLinear.getLayoutParams();
                        layoutParamsLinear.setMargins(0, UIUtils.dip2px(8), 0, 0);
                        mButtonLinear.requestLayout();


                    } else {
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mConcurrentInfoTx.getLayoutParams();
                        layoutParams.setMargins(UIUtils.dip2px(14), 0, UIUtils.dip2px(14), 0);
                        mConcurrentInfoTx.requestLayout();


                        ViewGroup.MarginLayoutParams layoutParamsLinear = (ViewGroup.MarginLayoutParams) mButtonLinear.getLayoutParams();
                        layoutParamsLinear.setMargins(0, UIUtils.dip2px(20), 0, 0);
                        mButtonLinear.requestLayout();
                    }
                }
            });
        }
    }

    /**
     * A null error shows the default ban tip. A null server code falls back to the description.
     * Anything else is routed by the parsed jump type. The early returns skip the margin update.
     */
    @Override
    public void renderWithData(PlayerError playerError) {
        if (playerError == null) {
            mConcurrentInfoTx.setText(R.string.player_ban1_tips);
            mAction.setVisibility(View.GONE);
        } else {
            String playCode = playerError.getServerCode();
            // Only null takes the description path here; an empty code reaches
            // processNormalCallbackConcurrent, matches nothing and leaves only the margin update.
            if (playCode == null) {
                String errorMsg = playerError.getDesc();
                if (TextUtils.isEmpty(errorMsg)) {
                    return;
                }
                mConcurrentInfoTx.setText(errorMsg);
                mAction.setVisibility(View.GONE);
                return;
            }
            // Jump types 3 and 4 are dispatched on their number; every other value falls back to
            // matching the server code string.
            int jumpType = PlayErrorCodeParser.parsePlayErrorCode(playerError.getV2ErrorCode());
            if (jumpType == 3 || jumpType == 4) {
                processErrorCallbackConcurrent(playCode, jumpType);
            } else {
                processNormalCallbackConcurrent(playCode);
            }
        }
        updateContentPosition();
    }

    /**
     * Same flow as renderWithData, but the code comes from getDetails, the empty string also takes
     * the description path, and the jump type is parsed from the virtual error code.
     */
    @Override
    public void renderWithDataV2(PlayerErrorV2 playerError) {
        if (playerError == null) {
            mConcurrentInfoTx.setText(R.string.player_ban1_tips);
            mAction.setVisibility(View.GONE);
        } else {
            // An empty details string is handled like a missing one, unlike the null-only check in
            // the older method.
            String playCode = playerError.getDetails();
            if (TextUtils.isEmpty(playCode)) {
                String errorMsg = playerError.getDesc();
                if (TextUtils.isEmpty(errorMsg)) {
                    return;
                }
                mConcurrentInfoTx.setText(errorMsg);
                mAction.setVisibility(View.GONE);
                return;
            }
            int jumpType = PlayErrorCodeParser.parsePlayErrorCode(playerError.getVirtualErrorCode());
            if (jumpType == 3 || jumpType == 4) {
                processErrorCallbackConcurrent(playCode, jumpType);
            } else {
                processNormalCallbackConcurrent(playCode);
            }
        }
        updateContentPosition();
    }

    /**
     * 按跳转类型处理错误码
     */
    private void processErrorCallbackConcurrent(String errCode, int jumpType) {
        // showConcurrentUI stores errCode in mErrcode before it starts its lookup, so the pingback
        // below already carries this code.
        if (jumpType == 3) {
            showConcurrentUI(errCode);
            //共享封禁时上报展示打点
            if (isShareBan(errCode)) {
                QYPlayerSDKPingBackTool.onShareLimitVipShowPingback(mErrcode + "_share");
            }
        } else if (jumpType == 4) {
            showDisUsseUI(errCode);
        }
    }


    /**
     * 按错误码字符串处理
     */
    private void processNormalCallbackConcurrent(String playCode) {
        // Only these eight codes produce UI; any other code changes nothing but the margins.
        if (!TextUtils.isEmpty(playCode)) {
            if (playCode.equals("A10001")
                    || playCode.equals("Q00501")
                    || playCode.equals("A110004")
                    || playCode.equals("A110006")) {
                showConcurrentUI(playCode);
                //共享封禁时上报展示打点
                if (isShareBan(playCode)) {
                    QYPlayerSDKPingBackTool.onShareLimitVipShowPingback(mErrcode + "_share");
                }
            } else if (playCode.equals("A10002")
                    || playCode.equals("Q00311")
                    || playCode.equals("A10004")
                    || playCode.equals("Q00312")) {
                showDisUsseUI(playCode);
            }
        }
    }

    /**
     * Exactly the two sharing-ban codes count here; the button rules, the pingbacks and the limit
     * tag all depend on this test.
     */
    private boolean isShareBan(String playCode) {
        return TextUtils.equals("A110004", playCode)
                || TextUtils.equals("A110006", playCode);
    }

    private void showConcurrentUI(String errorCode) {
        // Recorded before the asynchronous lookup so the callback and later taps see the code that
        // was shown.
        mErrcode = errorCode;
        // Both buttons are hidden first, so a button left over from an earlier render stays hidden
        // unless this lookup turns it back on.
        mAction.setVisibility(View.GONE);
        mAction1.setVisibility(View.GONE);
        ErrorCodeUtil.getCorrespondingErrorCodeInfo(errorCode, null,
                new ErrorCodeUtil.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>() {
                    @Override
                    public void onCallback(ErrorCodeInfoReturn.ErrorCodeInfo data) {
                        DebugLog.d("PanelMsgLayerImplConcurrentInfo, errorCode = ", mErrcode, ", showConcurrentUI data = " + (data != null ? data.toString() : "null"));
                        // When the system language is zh_TW the traditional-script fields are
                        // used; every other language reads the plain fields.
                        if (ModeContext.getSysLangString().equals("zh_TW")) {
                            if (data != null && !StringUtils.isEmpty(data.proper_title_traditional)) {
                                mConcurrentInfoTx.setText(data.proper_title_traditional);
                                mH5Url = data.entity_url;
                            } else {
                                // With no usable title, the fixed fallback URL and the default tip
                                // are used together, so the first button still has a target.
                                mH5Url = "https://passport.example/pages/secure/password/modify_pwd.action";
                                mConcurrentInfoTx.setText(R.string.player_concurrent_tips);
                            }

                            // The data's label is used only when entity_url is also present;
                            // otherwise the default change-password text is shown and mButtonName
                            // keeps its previous value, which starts as empty.
                            if (data != null && !StringUtils.isEmpty(data.button_name_traditional) && !StringUtils.isEmpty(data.entity_url)) {
                                mButtonName = data.button_name_traditional;
                                mAction.setText(data.button_name_traditional);
                                mAction.setVisibility(View.VISIBLE);
                            } else {
                                mAction.setText(R.string.player_vip_change_password);
                                mAction.setVisibility(View.VISIBLE);
                            }

                            // The second button appears only with both a new label and url_new;
                            // otherwise it stays hidden from the start of this method.
                            if (data != null) {
                                if (!StringUtils.isEmpty(data.button_name_new_traditional) && !StringUtils.isEmpty(data.url_new)) {
                                    mButtonNewName = data.button_name_new_traditional;
                                    mUrlNew = data.url_new;
                                    mAction1.setText(data.button_name_new_traditional);
                                    mAction1.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (data != null && !StringUtils.isEmpty(data.proper_title)) {
                                mConcurrentInfoTx.setText(data.proper_title);
                                mH5Url = data.entity_url;
                            } else {
                                // Same fallback as the zh_TW branch: fixed URL plus default tip.
                                mH5Url = "https://passport.example/pages/secure/password/modify_pwd.action";
                                mConcurrentInfoTx.setText(R.string.player_concurrent_tips);
                            }

                            if (data != null && !StringUtils.isEmpty(data.button_name) && !StringUtils.isEmpty(data.entity_url)) {
                                mButtonName = data.button_name;
                                mAction.setText(data.button_name);
                                mAction.setVisibility(View.VISIBLE);
                            } else {
                                mAction.setText(R.string.player_vip_change_password);
                                mAction.setVisibility(View.VISIBLE);
                            }

                            if (data != null) {
                                if (!StringUtils.isEmpty(data.button_name_new) && !StringUtils.isEmpty(data.url_new)) {
                                    mButtonNewName = data.button_name_new;
                                    mUrlNew = data.url_new;
                                    mAction1.setText(data.button_name_new);
                                    mAction1.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // For A110004 the second button is hidden even if the lookup supplied one.
                        if (TextUtils.equals(mErrcode, "A110004")) {
                            mAction1.setVisibility(View.GONE);
                        }
                        // Styling is reapplied on every callback, so it overrides whatever
                        // showDisUsseUI or the layout set before.
                        mAction.setBackgroundResource(R.drawable.bg_concurrent_look_details);
                        mAction.setTextColor(Color.parseColor("#68400B"));
                        mRelativeLayoutBg.setBackgroundResource(R.drawable.qiyi_sdk_player_vip_masker_layer_bg);
                        mAction1.setBackgroundResource(R.drawable.bg_concurrent_get_coupon);
                        mAction1.setTextColor(Color.parseColor("#E8BE7D"));

                        // The listener reads the fields when tapped, so a tap always uses the
                        // values from the latest callback.
                        mAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mContext != null) {
                                    handleClick(mContext, mH5Url, mButtonName);
                                }
                            }
                        });

                        mAction1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mContext != null) {
                                    handleClick(mContext, mUrlNew, mButtonNewName);
                                }
                            }
                        });

                        // Playback pauses only after the mask content is filled; without an
                        // expanded presenter it keeps playing.
                        if (mExpandPresenter != null) {
                            mExpandPresenter.pausePlay();
                        }


                    }
                }
        );
    }

    private void handleClick(Context context, String url, String name) {

        // The limit tag is written before the guard below, so a sharing-ban tap with a URL records
        // the date even when no presenter is set.
        if (isShareBan(mErrcode) && !TextUtils.isEmpty(url)) {
            setLimitTag();
        }
        // Nothing below runs without a URL, a context and a presenter, which also covers the
        // coupon and password branches.
        if (StringUtils.isEmpty(url) || context == null || mPresenter == null) {
            return;
        }

        // The label is matched in both simplified and traditional script; the check uses the
        // label, not the URL.
        if (TextUtils.equals("领代金券", name) || TextUtils.equals("領代金券", name)) {

            // These pingback codes are fixed strings, sent whatever mErrcode holds.
            QYPlayerSDKPingBackTool.onShareLimitVipClickPingback("A110006" + "_coupon");
            QYPlayerSDKPingBackTool.onShareLimitVipClickPingback("190327_Get_Gphone2" + "_Click");
            if (mExpandPresenter != null) {
                mExpandPresenter.stopPlayBack();
            }
            PlayerPassportUtils.jumpToCouponNative(context, 2000);
        } else if (TextUtils.equals("修改密码", name) || TextUtils.equals("修改密碼", name)) {
            if (mPresenter != null) {
                mPresenter.onClickEvent(34);
            }
            jumpNativeModifyPassword();
        } else if (!TextUtils.isEmpty(url)) {
            if (isShareBan(mErrcode)) {
                QYPlayerSDKPingBackTool.onShareLimitVipClickPingback(mErrcode + "_detail");
            }
            // The counter check runs only for A110004, because && stops early for other codes, so
            // only those taps advance the counters.
            if (TextUtils.equals("A110004", mErrcode) && needToJumpModifyPassH5()) {
                jumpConcurrentModifyPassH5();
                DebugLog.d("PlayerConcurrentInfoLayer", "main device jump to contain modify password page!");
                return;
            }

            // Both sharing-ban codes open the details page in H5 after the details pingback; the
            // counter check above has already run for A110004.
            if ((TextUtils.equals("A110004", mErrcode) || TextUtils.equals("A110006", mErrcode)) && mExpandPresenter != null) {
                sendClickLookDetailPingback();
                DebugLog.d("PlayerConcurrentInfoLayer", "other device jump to look details page!");
                mExpandPresenter.launchH5(mContext, url);
                return;
            }

            // Any other code opens the URL as an ad activity.
            if (mExpandPresenter != null) {
                mExpandPresenter.launchAdActivity(context, url);
            }
        }
    }


    /**
     * 上报查看详情按钮的点击打点
     */
    private void sendClickLookDetailPingback() {
        // Both strings stay empty for any other code; the only caller reaches this line with a
        // sharing-ban code.
        String block = "", rseat = "";
        if (TextUtils.equals("A110004", mErrcode)) {
            block = "190326_Detail_Gphone1_Show";
            rseat = "190327_Detail_Gphone1_Click";
        } else if (TextUtils.equals("A110006", mErrcode)) {
            block = "190327_Detail_Gphone2_Show";
            rseat = "190327_Detail_Gphone2_Click";
        }
        // The values are sent as given to the alternate pingback URL type.
        Map<String, String> cloudPingbackParams = new HashMap<>();
        cloudPingbackParams.put("t", "20");
        cloudPingbackParams.put("rseat", rseat);
        cloudPingbackParams.put("block", block);
        PlayerPingbackController.getInstance().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, cloudPingbackParams);
    }

    /**
     * 跨月时重置计数；按当前计数类型（天/周/月）达到次数上限时返回 true，否则计数加一
     */
    private boolean needToJumpModifyPassH5() {
        // Worked example for type 0: stored counts 0, 1 and 2 each return false and store 1, 2 and
        // 3; at 3 it returns true without incrementing. Types 1 and 2 cap at 2 and 1 the same way.
        int currentMonth = getCurrentMonth();
        // The default 0 never equals a month from 1 to 12, so the first call on a device resets
        // every counter.
        int spMonth = SharedPreferencesFactory.get(mContext, "sp_concurrent_now_month", 0);
        DebugLog.d("PlayerConcurrentInfoLayer", "current Month = " + currentMonth + ",  spMonth =" + spMonth);
        // When the stored month differs from the current one, all three counters are cleared and
        // the current month is stored.
        if (currentMonth != spMonth) {
            resetConcurrentData();
            needToJumpModifyPassH5();
        } else {
            if (mConcurrentType == 0) {
                int dayTimes = SharedPreferencesFactory.get(mContext, "sp_concurrent_day_times", 0);
                if (dayTimes >= 3) {
                    return true;
                } else {
                    SharedPreferencesFactory.set(mContext, "sp_concurrent_day_times", dayTimes + 1);

                }
            } else if (mConcurrentType == 1) {
                int weekTimes = SharedPreferencesFactory.get(mContext, "sp_concurrent_week_times", 0);
                if (weekTimes >= 2) {
                    return true;
                } else {
                    SharedPreferencesFactory.set(mContext, "sp_concurrent_week_times", weekTimes + 1);

                }
            } else if (mConcurrentType == 2) {
                int monthTimes = SharedPreferencesFactory.get(mContext, "sp_concurrent_month_times", 0);
                if (monthTimes >= 1) {
                    return true;
                } else {
                    SharedPreferencesFactory.set(mContext, "sp_concurrent_month_times", monthTimes + 1);

                }
            }
        }
        return false;
    }

    /**
     * Looks up the fixed code A110008 and opens its entity_url in H5; a null result, an empty URL
     * or no expanded presenter opens nothing.
     */
    private void jumpConcurrentModifyPassH5() {
        ErrorCodeUtil.getCorrespondingErrorCodeInfo("A110008", null, new ErrorCodeUtil.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>() {
            @Override
            public void onCallback(ErrorCodeInfoReturn.ErrorCodeInfo data) {
                if (data != null && !StringUtils.isEmpty(data.entity_url) && mExpandPresenter != null) {
                    mExpandPresenter.launchH5(mContext, data.entity_url);
                }
            }
        });
    }

    /**
     * The day and week counters are cleared only here, which the month check triggers.
     */
    private void resetConcurrentData() {
        SharedPreferencesFactory.set(mContext, "sp_concurrent_now_month", getCurrentMonth());
        SharedPreferencesFactory.set(mContext, "sp_concurrent_month_times", 0);
        SharedPreferencesFactory.set(mContext, "sp_concurrent_day_times", 0);
        SharedPreferencesFactory.set(mContext, "sp_concurrent_week_times", 0);
    }

    private int getCurrentMonth() {
        // "MM" yields a two-digit month in the default time zone, such as "03", which parseInt
        // turns into 3.
        return Integer.parseInt(new SimpleDateFormat("MM").format(new Date(System.currentTimeMillis())));
    }

    /**
     * 跳转原生修改密码页
     */
    private void jumpNativeModifyPassword() {
        // Opens the passport router with actionid 15 in the extras; with no context nothing
        // happens.
        if (mContext != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("actionid", 15);
            PlayerRouterHelper.doStartActivityWithExtras(mContext, "iqiyi://router/passport", bundle);
        }
    }

    /**
     * 按错误码展示设备相关提示
     */
    private void showDisUsseUI(final String playCode) {
        // Two code pairs take different layouts: the first fills the buttons, the second turns the
        // tail of the title into a link.
        if ("A10002".equals(playCode) || "Q00311".equals(playCode)) {
            ErrorCodeUtil.getCorrespondingErrorCodeInfo(playCode, null,
                    new ErrorCodeUtil.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>() {

                        @Override
                        public void onCallback(ErrorCodeInfoReturn.ErrorCodeInfo data) {
                            // Both the data and the expanded presenter are needed; otherwise the
                            // views are untouched and playback is not paused.
                            if (data != null && mExpandPresenter != null) {

                                DebugLog.v("PanelMsgLayerImplConcurrentInfo", "1 showDisUsseUI data = ", data.toString());
                                String url = data.entity_url;
                                String title;
                                String button;
                                // The zh_TW check picks the traditional title and label, as in
                                // showConcurrentUI.
                                if (ModeContext.getSysLangString().equals("zh_TW")) {
                                    title = data.proper_title_traditional;
                                    button = data.button_name_traditional;
                                } else {
                                    title = data.proper_title;
                                    button = data.button_name;
                                }
                                // An empty title leaves the text the tip already shows.
                                if (!StringUtils.isEmpty(title)) {
                                    mConcurrentInfoTx.setText(title);
                                }

                                // VIP videos get no second button. Other videos get a
                                // continue-play button whose listener stays the one already
                                // attached, code 21 from initView unless showConcurrentUI replaced
                                // it.
                                if (mExpandPresenter.isVipVideo()) {
                                    if (!StringUtils.isEmpty(button)) {
                                        mAction.setText(button);
                                        mAction.setVisibility(View.VISIBLE);
                                    }

                                    mAction1.setVisibility(View.GONE);
                                } else {
                                    if (!StringUtils.isEmpty(button)) {
                                        mAction.setText(button);
                                        mAction.setVisibility(View.VISIBLE);
                                    }
                                    mAction1.setText(R.string.player_concurrent_continue_play);
                                    mAction1.setVisibility(View.VISIBLE);
                                }

                                // The data's own URL and label go to handleClick, so a coupon or
                                // password label routes to those branches.
                                mAction.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        handleClick(mContext, url, button);
                                    }
                                });
                                mExpandPresenter.pausePlay();
                            }
                        }
                    }
            );
        } else if ("Q00312".equals(playCode) || "A10004".equals(playCode)) {
            ErrorCodeUtil.getCorrespondingErrorCodeInfo(playCode, null,
                    new ErrorCodeUtil.Callback<ErrorCodeInfoReturn.ErrorCodeInfo>() {

                        @Override
                        public void onCallback(ErrorCodeInfoReturn.ErrorCodeInfo data) {
                            // A null result leaves the views as they are and does not pause
                            // playback.
                            if (data == null) {
                                return;
                            }
                            DebugLog.v("PanelMsgLayerImplConcurrentInfo", "2 showDisUsseUI data = ", data.toString());

                            // Final so the span's click handler can capture it.
                            final String url = data.entity_url;
                            String title = "";
                            if (ModeContext.getSysLangString().equals("zh_TW")) {
                                title = data.proper_title_traditional;
                            } else {
                                title = data.proper_title;
                            }
                            //点击事件处理函数
                            ClickableSpan clickFunction = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    if (TextUtils.isEmpty(url) || mContext == null) {
                                        return;
                                    }
                                    mPresenter.onClickEvent(29);
                                    try {
                                        mExpandPresenter.launchActivity(mContext, url);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Removes the underline and shadow and sets a fixed opaque colour
                                // on the linked text.
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setUnderlineText(false);
                                    ds.clearShadowLayer();
                                    ds.setColor(0xFF0BBE06);
                                }
                            };
                            // Worked example with a 20-character title: Q00312 spans indices 15 to
                            // 19, the four characters before the last; other codes span 16 to 20,
                            // the last four.
                            if (!StringUtils.isEmpty(title)) {
                                SpannableString spannableString = new SpannableString(title);
                                int endIndex = spannableString.length();
                                int startIndex;
                                //Q00312 的链接文字为倒数第5到倒数第2个字符，其余为末尾4个字符
                                if (TextUtils.equals("Q00312", data.mbd_error_code)) {

                                    startIndex = endIndex - 5;
                                    endIndex = endIndex - 1;
                                } else {
                                    startIndex = endIndex - 4;
                                    endIndex = endIndex - 0;
                                }

                                spannableString.setSpan(clickFunction, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mConcurrentInfoTx.setText(spannableString);
                                // A transparent highlight hides the press background, and
                                // LinkMovementMethod is what lets the TextView deliver clicks to
                                // the span.
                                mConcurrentInfoTx.setHighlightColor(Color.TRANSPARENT);
                                mConcurrentInfoTx.setMovementMethod(LinkMovementMethod.getInstance());
                            }

                            // The first button is hidden in both cases; only non-VIP videos get
                            // the continue-play button.
                            if (mExpandPresenter.isVipVideo()) {
                                mAction.setVisibility(View.GONE);
                                mAction1.setVisibility(View.GONE);
                            } else {
                                mAction.setVisibility(View.GONE);
                                mAction1.setText(R.string.player_concurrent_continue_play);
                                mAction1.setVisibility(View.VISIBLE);
                            }
                            mExpandPresenter.pausePlay();
                        }
                    }
            );
        }
    }

    /**
     * Stores today's date as an eight-digit year, month and day string under SHARE_LIMIT_DATE in
     * the app-context preferences.
     */
    private void setLimitTag() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String date = format.format(new Date());
        SharedPreferencesFactory.set(QyContext.sAppContext, "SHARE_LIMIT_DATE", date);
        DebugLog.v("PLAY_VIEW_SHARELIMIT", "ShareLimitController", " setLimitTag ", date);

    }

    /**
     * In picture-in-picture mode only the small text view is updated, with the account-block tip.
     */
    @Override
    public void onInPipShow() {
        super.onInPipShow();
        if (mPipViewContextTxt != null) {
            mPipViewContextTxt.setText(R.string.player_pip_account_block_tips);
        }
    }

    /**
     * Returns this instance typed as the contract's view.
     */
    public PlayerConcurrentInfoContract$IView getConcurrentIView() {
        return this;
    }

}
