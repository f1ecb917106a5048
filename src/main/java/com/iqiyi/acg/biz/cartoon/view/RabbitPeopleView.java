/*
 * Mascot made of an image and a speech-bubble text whose prompt and click behavior come from a
 * UserGiftModel, the login state and a stored last-click time. initRabbitPeople or handleModel
 * picks a state and installs handlers through setClickListener, which logs a click pingback before
 * each one. Handlers may swap themselves for random, which picks one of five moods and shows one
 * of that mood's messages before fading it out. Both setup methods read the first element of
 * giftList, so they expect it to exist.
 */
package com.iqiyi.acg.biz.cartoon.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.request.GiftApi;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.biz.cartoon.utils.NetworkUtils2;
import com.iqiyi.acg.runtime.user.UserManager;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.baseutils.DateUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.dataloader.beans.GetGiftResultBean;
import com.iqiyi.dataloader.beans.UserGiftModel;

import java.util.List;
import com.iqiyi.acg.api.SharedPreferencesHelper;

public class RabbitPeopleView extends FrameLayout {
    /**
     * Preference key for the time of the last prompt click. Both setup methods compare it with
     * today to pick a branch, and click handlers rewrite it with the current time.
     */
    public static final String KEY_HAS_RABBIT_CLICKED_TODAY = "key_has_rabbit_clicked_today";
    public static final String KEY_HAS_RABBIT_CLICKED = "key_has_rabbit_clicked";
    /**
     * Set to true once a gift claim succeeds in handleModel.
     */
    public static final String KEY_HAS_RECEIVED_CARD = "key_has_received_card";
    private ImageView mPeople;
    private TextView mMsgTv;

    public RabbitPeopleView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Both children use default FrameLayout placement, and the text view is added second, so it
     * draws above the image.
     */
    public RabbitPeopleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPeople = new ImageView(context);
        addView(mPeople);
        mMsgTv = new TextView(context);
        addView(mMsgTv);
    }

    public void initRabbitPeople(@Nullable final UserGiftModel model) {
        // Without a model the bubble shows the standard prompt. Clicks do nothing beyond the
        // pingback except show a warning when the network is down.
        if (model == null) {
            setMsg("天惹噜,会员可免费看动漫");
            beHappy();
            setClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                        ToastUtils2.show(getContext(), "网络未连接，请检查网络设置", Toast.LENGTH_SHORT);
                    }
                }
            });
            return;
        }
        // Logged-out users get the same prompt, and clicking starts the login flow.
        if (!UserManager.isLogin()) {
            setMsg("天惹噜,会员可免费看动漫");
            beHappy();
            setClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.userLogin(v.getContext());
                }
            });
            return;
        }

        // Read once here, so the branch and its handlers stay fixed until this method runs again,
        // even after a click rewrites the stored time.
        long lastTime = SharedPreferencesHelper.getInstance(getContext()).getLongValue(KEY_HAS_RABBIT_CLICKED_TODAY);
        if (model.giftList.get(0).userStatus == 1) {
            // When userStatus is 1 and no click is recorded today, the mascot stays silent and its
            // clicks go straight to random.
            if (!DateUtils.isToday(lastTime)) {
                setMsg(null);
                setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        random(model);
                    }
                });
            } else {
                setMsg("天惹噜,会员可免费看动漫");
                setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click stores the current time and replaces the prompt with a second
                        // message, and the handler stays the same.
                        SharedPreferencesHelper.getInstance(getContext()).putLongValue(KEY_HAS_RABBIT_CLICKED_TODAY, System.currentTimeMillis());
                        setMsg("不用找我领卡,可全看噢~");
                    }
                });
            }
            beHappy();
        } else {
            // Any other userStatus goes to random once a click is recorded today. Otherwise the
            // first click of the day opens the VIP dialog.
            if (DateUtils.isToday(lastTime)) {
                setMsg(null);
                beHappy();
                setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        random(model);
                    }
                });
            } else {
                setMsg("天惹噜,会员可免费看动漫");
                beHappy();
                setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferencesHelper.getInstance(getContext()).putLongValue(KEY_HAS_RABBIT_CLICKED_TODAY, System.currentTimeMillis());
                        PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_VIP_NOTICE, "vipnotice", null, null, null);
                        // The cast requires the view's context to be a FragmentActivity; any other
                        // context throws ClassCastException here.
                        new MineOpenVipDialog().show(((FragmentActivity)getContext()).getSupportFragmentManager(), "dialog");
                        setMsg(null);
                        // Replaces this handler, so only the first click shows the dialog and
                        // later clicks go to random.
                        setClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                random(model);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Same structure as initRabbitPeople with a different prompt. For userStatus 1, though, the
     * outcome comes from todayGift and a gift claim instead of the stored click time.
     */
    public void handleModel(@Nullable final UserGiftModel model) {
        if (model == null) {
            setMsg("会员礼包");
            beHappy();
            setClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                        ToastUtils2.show(getContext(), "网络未连接，请检查网络设置", Toast.LENGTH_SHORT);
                    }
                }
            });
            return;
        }
        if (!UserManager.isLogin()) {
            setMsg("会员礼包");
            beHappy();
            setClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.userLogin(getContext());
                }
            });
            return;
        }

        if (model.giftList.get(0).userStatus == 1) {
            // A positive todayGift sends clicks to random. Zero or below shows the claim prompt
            // and calls shake.
            if (model.giftList.get(0).todayGift > 0) {
                setMsg(null);
                beHappy();
                setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        random(model);
                    }
                });
            } else {
                setMsg("点我领取免费卡");
                shake();
                setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The gift id is sent as its decimal string, and the callback's outcome
                        // decides the next state.
                        GiftApi.receiveGift(String.valueOf(model.giftList.get(0).giftId), new GiftApi.Callback<GetGiftResultBean>() {
                            @Override
                            public void onSuccess(GetGiftResultBean data) {
                            // Anything thrown inside, including from a null data or code, is
                            // caught and dropped, so the remaining steps of this block do not run.
                            try {
                                PingbackSender.sendCustomizedPingback(PingbackConstants.PAGE_RABBIT, "",
                                        "", "", "imagecards", null, null, null);
                                // Only the code "A00000" counts as success: the received flag is
                                // stored and the listener becomes null, so later clicks only log.
                                // Other codes show the server's msg in a toast.
                                if (data.code.equals("A00000")) {
                                    SharedPreferencesHelper.getInstance(getContext()).putBooleanValue(KEY_HAS_RECEIVED_CARD, true);
                                    setClickListener(null);
                                    shake();
                                } else {
                                    ToastUtils2.show(getContext(), data.msg, Toast.LENGTH_SHORT);
                                }
                            }catch (Exception e){

                            }

                            }

                            @Override
                            public void onFail(Throwable e) {
                                // Every failure, whatever its cause, shows the same no-network
                                // toast.
                                ToastUtils2.show(getContext(), "网络未连接，请检查网络设置", Toast.LENGTH_SHORT);
                            }
                        });
                    }
                });
            }
        } else {
            // Same flow as initRabbitPeople's non-1 branch: random once a click is recorded today,
            // otherwise a first click that records the time, opens the VIP dialog and then
            // switches to random.
            long lastTime = SharedPreferencesHelper.getInstance(getContext()).getLongValue(KEY_HAS_RABBIT_CLICKED_TODAY);
            if (DateUtils.isToday(lastTime)) {
                setMsg(null);
                beHappy();
                setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        random(model);
                    }
                });
            } else {

                setMsg("会员礼包");
                beHappy();
                setClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferencesHelper.getInstance(getContext()).putLongValue(KEY_HAS_RABBIT_CLICKED_TODAY, System.currentTimeMillis());
                        PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_VIP_NOTICE, "vipnotice", null, null, null);
                        new MineOpenVipDialog().show(((FragmentActivity)getContext()).getSupportFragmentManager(), "dialog");
                        setMsg(null);
                        setClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                random(model);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Wraps l so every click on either child first sends the "image" click pingback. A null l
     * still installs the wrapper, leaving clicks that only log.
     */
    public void setClickListener(OnClickListener l) {
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.TYPE_CLICK,
                        PingbackConstants.PAGE_RABBIT, "400102", "image", null);
                if (l != null) {
                    l.onClick(v);
                }
            }
        };
        // The same instance goes on both children, so tapping the text or the image behaves the
        // same.
        mMsgTv.setOnClickListener(listener);
        mPeople.setOnClickListener(listener);
    }

    public void random(UserGiftModel model) {
        // Math.random() is in [0, 1), so the product floors to 0..4 and res is 1..5 with equal
        // chance; the default case is never reached.
        int res = (int) (Math.random() * 5) + 1;
        final List<String> msg;
        List<UserGiftModel.Gift> giftList = model.giftList;
        // A null list ends the call silently. The first gift's giftMsg and its mood lists are used
        // without a null check.
        if (giftList == null) {
            return;
        }
        UserGiftModel.GifMsg giftMsg = giftList.get(0).giftMsg;
        switch (res) {
            case 1:
                beHappy();
                msg = giftMsg.happy;
                break;
            case 2:
                beAngry();
                msg = giftMsg.angry;
                break;
            case 3:
                beProud();
                msg = giftMsg.proud;
                break;
            case 4:
                beCute();
                msg = giftMsg.cute;
                break;
            case 5:
                beHahaha();
                msg = giftMsg.hahaha;
                break;
            default:
                beHappy();
                msg = giftMsg.happy;
                break;
        }
        PingbackSender.sendCustomizedPingback(PingbackConstants.PAGE_RABBIT, "",
                "", "", "imagewords", null, null, null);
        // An empty mood list hides the bubble instead of picking a message.
        if (msg.size() == 0){
            setMsg(null);
        }else {
            // The index is floor(random × size), always 0..size-1; with three messages, a draw of
            // 0.7 picks index 2.
            setMsg(msg.get((int) (Math.random() * msg.size())));
            mMsgTv.setAlpha(1);
            Animation animation = mMsgTv.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            // fade the message out after it has been shown for a while
            animation = new AlphaAnimation(1, 0);
            animation.setDuration(300);
            // The fade starts 3000ms after startAnimation and lasts 300ms, so the message is fully
            // gone about 3.3 seconds after it appears.
            animation.setStartOffset(3000);
            // fillAfter keeps alpha at 0 when the fade ends, so the text stays hidden while still
            // VISIBLE until setMsg clears the animation.
            animation.setFillAfter(true);
            mMsgTv.startAnimation(animation);
        }
    }

    public void beHappy(){
    }

    public void beAngry(){
    }

    public void beCute(){
    }

    public void beProud(){
    }

    public void beHahaha(){
    }

    public void shake() {
    }

    private void setRes(int res) {
        mPeople.setImageResource(res);
    }

    /**
     * Any running fade is cancelled and cleared first. Otherwise a finished fade with fillAfter
     * would keep the new text invisible.
     */
    public void setMsg(String msg) {
        Animation animation = mMsgTv.getAnimation();
        if (animation != null) {
            animation.cancel();
            mMsgTv.clearAnimation();
        }
        // null or empty text hides the bubble with INVISIBLE, so it keeps its place in the layout.
        if (TextUtils.isEmpty(msg)) {
            mMsgTv.setVisibility(INVISIBLE);
        } else {
            // Texts over 12 characters are cut to 11 plus "...", so a 15-character text becomes 14
            // characters.
            if (msg.length() > 12) {
                msg = msg.substring(0, 11) + "...";
            }
            // Texts over 7 characters split after the sixth onto two lines with msg_bg2, so a cut
            // 14-character text becomes 6, a newline, then 8. Texts of 7 or fewer stay on one line
            // with msg_bg1.
            if (msg.length() > 7) {
                String msg1 = msg.substring(0, 6) + "\n" + msg.substring(6, msg.length());
                mMsgTv.setText(msg1);
                mMsgTv.setBackgroundResource(R.drawable.msg_bg2);
            } else {
                mMsgTv.setText(msg);
                mMsgTv.setBackgroundResource(R.drawable.msg_bg1);
            }

            mMsgTv.setVisibility(VISIBLE);
            mMsgTv.setAlpha(1);
        }
    }
}
