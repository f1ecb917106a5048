/*
 * Shows the auto-renew management page for one membership type and runs its open and cancel flows.
 * onCreate turns the "autorenewtype" query parameter into mVipType, and onResume asks the
 * presenter for status whenever the user is logged in. The presenter answers through updateView,
 * which fills the user row, the subscription detail block, the rights, welfare and service blocks
 * and the footer links. The open/cancel button goes through clickOpenButton: the cancel chain runs
 * showCancelStepOne, cancelMonthlyStepTwo, showCancelStepTwo, cancelMonthlyStepThree and
 * showCancelResult, but the pay-type flags set in showMonthlyDetail switch both steps to
 * showIosCancel instead. The type-14 step-one dialog holds a three-page auto-advancing ViewPager
 * driven by ContentHandler messages, and mVipType, mMonthlyRights and the flags are the state
 * these steps share.
 */
package com.iqiyi.pay.monthly.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayAutoRenewInfoUtils;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import com.iqiyi.basepay.api.utils.PayVipInfoUtils;
import com.iqiyi.basepay.dialog.PayDialog;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.user.UserInfoTools;
import com.iqiyi.basepay.user.UserLoginTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.basepay.util.PayUriDataUtils;
import com.iqiyi.pay.common.handler.PayBaseHandler;
import com.iqiyi.pay.monthly.contracts.IAutoRenewContract$IAutoRenewPresenter;
import com.iqiyi.pay.monthly.contracts.IAutoRenewContract$IAutoRenewView;
import com.iqiyi.pay.monthly.models.MonthlyCancelStepOneResult;
import com.iqiyi.pay.monthly.models.MonthlyOpenResult;
import com.iqiyi.pay.monthly.models.MonthlyRights;
import com.iqiyi.pay.monthly.models.MonthlyStatus;
import com.iqiyi.pay.monthly.pingback.AutoRenewPingbackHelper;
import com.iqiyi.pay.monthly.presenters.AutoRenewPresenter;
import com.iqiyi.pay.vip.fragments.VipBaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.R;
import org.velreren.android.video.pay.configuration.PayConfiguration;
import org.velreren.android.video.pay.router.QYPayTask;

/**
 * Acts as the view side of the auto-renew contract: it only sends requests to mPresenter, and the
 * presenter calls back into updateView, showBindPaytypeDialog, showCancelStepOne,
 * showCancelStepTwo and showCancelResult.
 */
public class MonthlyManagerFragment extends VipBaseFragment implements IAutoRenewContract$IAutoRenewView, View.OnClickListener {
    private IAutoRenewContract$IAutoRenewPresenter mPresenter;
    /**
     * Always one of "1", "4", "7", "13" or "16" once onCreate has run, because every branch there
     * assigns it. Later code relies on that when it calls mVipType.equals(...) without a null
     * check.
     */
    private String mVipType;

    /**
     * Falls back to an AutoRenewPresenter bound to this fragment when given null, so mPresenter is
     * non-null after any call. onResume calls mPresenter without a null check, so this must run
     * before the fragment resumes.
     */
    @Override
    public void setPresenter(IAutoRenewContract$IAutoRenewPresenter presenter) {
        if (presenter != null) {
            mPresenter = presenter;
        } else
            mPresenter = new AutoRenewPresenter(this);
    }

    private TextView dialog_video_title;
    private View dialog_video_dot1;
    private View dialog_video_dot2;
    private View dialog_video_dot3;
    private ViewPager dialog_video_pager;
    /**
     * Non-null only between setCancelContentDialogView, which creates it, and the moment a
     * step-one dialog button or onDestroy clears it. Every other sender checks it for null first.
     */
    private ContentHandler mHandler;
    /**
     * Holds the last response that passed the code check in updateView. The type "13" cancel
     * dialog and cancelMonthlyStepThree read it later, so it must come from a successful load.
     */
    private MonthlyRights mMonthlyRights;

    // 消息: 1 自动翻页, 2 暂停翻页, 3 恢复自动翻页, 4 页面切换后更新标题和指示点, 5 将页面加入ViewPager
    protected static class ContentHandler extends PayBaseHandler<MonthlyManagerFragment> {
        /**
         * Pager position used for auto-advance. Message 1 increments it, and message 4 resets it
         * to the selected position, so a manual swipe to page 6 makes the next tick go to page 7
         * rather than jump back.
         */
        private int currentItem;

        /**
         * Private, so the only instances come from setCancelContentDialogView. The base class
         * keeps the fragment and hands it back through ref(), which can yield null.
         */
        private ContentHandler(MonthlyManagerFragment target) {
            super(target);
        }

        @Override
        public void handleMessage(Message msg) {

            // A missing fragment ends handling at once. Delayed messages can arrive after the page
            // is gone, and the isAdded and finishing checks stop them from touching detached
            // views.
            MonthlyManagerFragment instance = ref();
            if (instance == null)
                return;
            if (!instance.isAdded() || instance.getActivity() == null || instance.getActivity().isFinishing())
                return;

            // Any exception thrown while handling a message is logged by DbLog and swallowed, so a
            // bad view state only skips that one message.
            try {
                // Every message except a page-change update (4) or a page attach (5) first clears
                // any pending auto-advance, so at most one is ever queued. Only cases 1 and 3 post a
                // new one. A pause (2) ends the cycle until something re-posts it.
                if (msg.what != 4 && msg.what != 5 && instance.mHandler != null && instance.mHandler.hasMessages(1)) {
                    instance.mHandler.removeMessages(1);
                }
                switch (msg.what) {
                    case 1: {
                        // Moves one page forward and re-posts itself 3000 ms later, which forms
                        // the auto-advance loop. Starting at 0, ticks show positions 1, 2, 3, and
                        // position 3 maps back to the first view through the adapter's modulo.
                        currentItem++;
                        if (instance.dialog_video_pager != null)
                            instance.dialog_video_pager.setCurrentItem(currentItem);
                        if (instance.mHandler != null)
                            instance.mHandler.sendEmptyMessageDelayed(1, 3000);
                        break;
                    }

                    // Pause: the removal above has already cleared any pending tick, and nothing
                    // new is posted, so the loop stops here.
                    case 2:
                        break;

                    // Restarts the loop with a fresh 3000 ms delay. The pager listener sends this
                    // when a swipe starts settling, so the countdown always restarts from the
                    // user's last swipe.
                    case 3:
                        if (instance.mHandler != null)
                            instance.mHandler.sendEmptyMessageDelayed(1, 3000);
                        break;

                    case 4: {
                        // Takes the real selected position from arg1 so the counter follows
                        // swipes. The dot total of 3 matches the three views built in
                        // setCancelContentDialogView.
                        currentItem = (msg.arg1);
                        // onPageSelected leaves obj null when the page title is empty, and in that
                        // case the previous title text stays on screen.
                        if (instance.dialog_video_title != null && msg.obj instanceof String)
                            instance.dialog_video_title.setText(String.valueOf(msg.obj));
                        instance.setDotView(currentItem, 3);
                        break;
                    }

                    // Attaches a page that instantiateItem returned. The adapter reuses three
                    // views for endless positions, so a view may still sit in a parent. It is
                    // detached first because Android throws when adding a view that already has a
                    // parent.
                    case 5: {
                        if (instance.dialog_video_pager == null || !(msg.obj instanceof View))
                            break;
                        View v = (View) msg.obj;
                        ViewParent p = v.getParent();
                        if (p != null) {
                            ((ViewGroup) p).removeView(v);
                        }
                        instance.dialog_video_pager.addView(v);

                        break;
                    }
                    default: {
                        break;
                    }
                }
            } catch (Exception e) {
                DbLog.e(e);
            }
        }

    }

    /**
     * Turns a fixed list of views into an endless pager: the count is Integer.MAX_VALUE and each
     * position maps onto the list by modulo.
     */
    private class ContentPagerAdapter extends PagerAdapter {
        private List<View> mViewList = new ArrayList<View>();

        public ContentPagerAdapter(List<View> list) {
            mViewList = list;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Lists with zero or one view produce no pages. The only caller passes three views.
            if (mViewList == null || mViewList.size() <= 1)
                return null;

            // Maps a position onto the list, for example position 7 with three views gives index
            // 1. The negative correction only matters for negative positions, because Java's %
            // keeps the sign of the dividend.
            int index = position % mViewList.size();
            if (index < 0)
                index += mViewList.size();

            if (index < 0 || index >= mViewList.size()) {
                return null;
            }

            // The view is both the returned key and the page, which is why isViewFromObject
            // compares by identity. The actual addView is deferred to the handler's message 5
            // rather than done here.
            View v = mViewList.get(index);
            if (mHandler != null) {
                Message msg = new Message();
                msg.what = 5;
                msg.obj = v;
                mHandler.sendMessage(msg);
            }
            return v;
        }

        /**
         * Leaves removed pages in the container. When the same view is needed again, message 5
         * detaches it from its parent before adding it back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            // A practically unbounded count lets auto-advance keep incrementing the position
            // without wrapping. With the pager started at item 0, there are no pages before the
            // first one.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tennis_type = PayUriDataUtils.getUriData(getArguments()).getQueryParameter("autorenewtype");
        if (!TextUtils.isEmpty(tennis_type)) {
            if (tennis_type.equals("7")) {
                // 网球
                mVipType = "7";
            } else if (tennis_type.equals("16")) {
                mVipType = "16";
            } else if (tennis_type.equals("4")) {
                // 钻石
                mVipType = "4";
            } else if ("13".equals(tennis_type)) {
                mVipType = "13";
            } else {
                mVipType = "1";
            }

        } else {
            mVipType = "1";
        }

        // Sets the pingback type before any page event, so every later AutoRenewPingbackHelper
        // call reports under this type.
        AutoRenewPingbackHelper.setViptype(mVipType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. Later code looks its views up through
        // getActivity().findViewById, so they must be attached to the activity before those
        // lookups run.
        return inflater.inflate(R.layout.p_monthly_manager_fragment_old, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
    }

    private void initTitle() {
        // The title bar belongs to the activity's layout, not this fragment's, so it is found
        // through getActivity().
        getActivity().findViewById(R.id.phone_pay_title).setBackgroundColor(getResources().getColor(R.color.p_color_3d3d40));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the title on each resume. updateView sets the real title once the status arrives.
        setTitle("");

        RelativeLayout notLoginLayout = (RelativeLayout) getActivity().findViewById(R.id.not_login_layout);
        // Refetches status on every resume while logged in, so coming back from login or from
        // another page redraws with current data. When logged out, it shows the overlay and wires
        // its login button instead.
        if (UserInfoTools.getUserIsLogin()) {
            mPresenter.getMonthlyStatus(mVipType);
            notLoginLayout.setVisibility(View.GONE);
        } else {
            notLoginLayout.setVisibility(View.VISIBLE);
            TextView loginBtn = (TextView) getActivity().findViewById(R.id.loginBtn);
            loginBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onStop() {
        // Sends pause message 2, which cancels any pending auto-advance tick. Nothing here
        // restarts it; only a later settling swipe, which sends message 3, does.
        super.onStop();
        if (mHandler != null) {
            Message msg = new Message();
            msg.what = 2;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the handler. A tick already queued can still be handled, but it finds
        // instance.mHandler null and does not re-post, so the loop ends there.
        super.onDestroy();
        if (mHandler != null) {
            mHandler = null;
        }
    }

    @Override
    public boolean isSupportKeyBack() {
        return true;
    }

    @Override
    public void onBackPressedInFragment() {
        doback();
    }

    @Override
    public void onClick(View v) {
        // Only the login button on the not-logged-in overlay registers this fragment as its
        // listener.
        int id = v.getId();
        if (id == R.id.loginBtn) {
            UserLoginTools.toLogin(getActivity());
        }

    }

    /**
     * Hides the content scroll view and shows the empty layout. Tapping it retries the status
     * request only when the network is available, and otherwise does nothing.
     */
    private void showReLoadView() {
        showCurrentView(R.id.sview, false);
        showEmptyView(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseCoreUtil.isNetAvailable(getActivity())) {
                    mPresenter.getMonthlyStatus(mVipType);
                    hideEmptyView();
                }
            }
        });
    }

    @Override
    public void updateView(final MonthlyRights rights) {
        // Dismisses the loading spinner before the availability check, so it goes away even on the
        // early return.
        dismissLoading();
        if (!isActivityAvailable())
            return;

        if (rights == null || rights.autoRenew == null || !("A00000".equals(rights.autoRenew.code))) {
            setTitle(getString(R.string.p_monthly_page_title));
            showReLoadView();
            return;
        }

        // Stored only after the code check, so mMonthlyRights never holds a failed response.
        mMonthlyRights = rights;

        showCurrentView(R.id.sview, true);

        if (mMonthlyRights.autoRenew.status == 1) {
            setTitle(getString(R.string.p_monthly_page_title));
            showUserInfo(true);
            showMonthlyDetail(rights.autoRenew, rights.mTimePrompt);
            // Chooses the pingback page name by type and branch: "7" uses its own pair of names
            // and every other type shares the other pair.
            if (mVipType.equals("7")) {
                AutoRenewPingbackHelper.setRpage("tennis_guanliauto");
            } else {
                AutoRenewPingbackHelper.setRpage("IDcard");
            }
            updateBottomAgreement(true, rights);
        } else {
            setTitle(getString(R.string.p_vip_autorenew_tips_default));
            showUserInfo(false);
            showMonthlyDetail(null, null);
            if (mVipType.equals("7")) {
                AutoRenewPingbackHelper.setRpage("tennis_ktauto");
            } else {
                AutoRenewPingbackHelper.setRpage("IDcard_0");
            }
            updateBottomAgreement(false, rights);
        }

        // The rights, welfare and service blocks are filled in both branches, whatever the renewal
        // status.
        showMonthRights(rights);

        // Sent last, after setRpage, so the page-show event carries the page name chosen above.
        AutoRenewPingbackHelper.showPage();
    }

    /**
     * The status argument sets the status text, the button text and colours, and which flow the
     * button starts. It is captured by the button's listener and rebuilt on each updateView.
     */
    private void showUserInfo(final boolean status) {
        final View rootView = getActivity().findViewById(R.id.user_layout);
        final ImageView userIcon = (ImageView) rootView.findViewById(R.id.userIcon);
        if (!TextUtils.isEmpty(UserInfoTools.getUserIcon())) {
            // Loads the avatar asynchronously and crops it round. A null bitmap leaves the default
            // icon.
            ImageLoader.getBitmapRawData(getContext(), UserInfoTools.getUserIcon(), true, new AbstractImageLoader.SimpleImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    if (bitmap == null) return;
                    Bitmap src = BaseCoreUtil.toRoundBitmap(bitmap);
                    userIcon.setImageBitmap(src);
                }
            });
        }

        TextView userName = (TextView) rootView.findViewById(R.id.userName);
        userName.setText(UserInfoTools.getUserName());
        userName.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Caps the name at a third of the screen width, for example 360 px on a 1080 px wide
        // screen.
        int maxwidth = BaseCoreUtil.getWidth(getContext()) / 3;
        userName.setMaxWidth(maxwidth);

        ImageView userLevel = (ImageView) rootView.findViewById(R.id.userLevel);
        showUserLevel(userLevel);

        TextView userStatus = (TextView) rootView.findViewById(R.id.userStatus);
        TextView openButton = (TextView) rootView.findViewById(R.id.openButton);

        if (status) {
            userStatus.setText(R.string.p_vip_item_month_status_msg);
            openButton.setText(R.string.p_vip_item_month_cancle);
            // Type "13" gets white button text in both states; the other types use a different
            // colour for each state.
            if ("13".equals(mVipType)) {
                openButton.setTextColor(this.getResources().getColor(R.color.white));
            } else {
                openButton.setTextColor(this.getResources().getColor(R.color.p_color_e2b987));
            }
            openButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.p_draw_15dp_4b4b4b));
        } else {
            userStatus.setText(R.string.p_monthly_not_open);
            openButton.setText(R.string.p_vip_autorenew_tips_default);

            if ("13".equals(mVipType)) {
                openButton.setTextColor(this.getResources().getColor(R.color.white));
            } else {
                openButton.setTextColor(this.getResources().getColor(R.color.p_color_68400b));
            }
            openButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.p_draw_15dp_e7bb78_f0d19e));
        }

        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickOpenButton(status);
            }
        });

    }

    /**
     * Builds the level badge address from a fixed prefix, a name chosen by type and the user's
     * level, plus ".png". For example, type "4" with level "3" and an expired membership yields
     * prefix + "p_diamond_rank_s_3.png", and type "7" ignores the level.
     */
    private void showUserLevel(ImageView iv) {

        StringBuilder url = new StringBuilder();
        url.append("http://pic0.images.example/common/");

        if (mVipType.equals("7")) {
            url.append("p_tennis_rank_g");
        } else {
            String userLevel = UserInfoTools.getVipLevel();
            if (mVipType.equals("1")) {
                url.append("p_vip_rank_g_").append(userLevel);
            } else if (mVipType.equals("16")) {
                if (UserInfoTools.isVipExpired()) {
                    url.append("p_youth_rank_s_").append(userLevel);
                } else {
                    url.append("p_youth_rank_").append(userLevel);
                }
            } else if (mVipType.equals("4")) {
                if (UserInfoTools.isVipExpired()) {
                    url.append("p_diamond_rank_s_").append(userLevel);
                } else {
                    url.append("p_diamond_rank_").append(userLevel);
                }
            }
        }

        // Type "13" matches no branch above, so its built value is only the prefix plus ".png". It
        // is replaced by the fixed address below before loading.
        url.append(".png");

        // The tag carries the address that ImageLoader.loadImage uses for this view, so the tag
        // must be set before the load call.
        iv.setTag(url.toString());
        if ("13".equals(mVipType)) {
            String url_diamond = "http://m.images.example/common/lego/20180921/c48c53683eb84806ac6ecbd1651f7880.png";
            iv.setTag(url_diamond);
        }
        ImageLoader.loadImage(iv);
    }

    /**
     * When renewing, a tap cancels: "7" gets the simple confirm dialog, "13" gets the
     * server-filled dialog, and other types ask the presenter for step one behind a loading
     * spinner. When not renewing, "1" and "7" open renewal through the presenter, "13" opens the
     * "fun" cashier and the rest open the "vip" cashier.
     */
    private void clickOpenButton(boolean status) {
        if (status) {
            if (mVipType.equals("7")) {
                showCancelMonthlyStepOneSimple();
            } else if ("13".equals(mVipType)) {
                showCancelFunMonthlyDialog();
            } else {
                showDefaultLoading();
                mPresenter.cancelMonthlyStepOne(mVipType);
            }

            AutoRenewPingbackHelper.clickCancelButton();
        } else {
            if (mVipType.equals("1") || mVipType.equals("7")) {
                showDefaultLoading();
                mPresenter.openAutoRenew(mVipType);
            } else if ("13".equals(mVipType)) {
                PayConfiguration config = new PayConfiguration.Builder()
                        .setVipCashierType("fun")
                        .build();

                QYPayTask.toVipCashier(getActivity(), config);
            } else {
                PayConfiguration config = new PayConfiguration.Builder()
                        .setVipCashierType("vip")
                        .build();

                QYPayTask.toVipCashier(getActivity(), config);
            }
            AutoRenewPingbackHelper.clickOpenButton();

        }

    }

    /**
     * 会员类型13的取消自动续费确认弹窗
     */
    private void showCancelFunMonthlyDialog() {
        // Shows nothing when the activity is gone or when the last response carried no
        // mFunCancelDialog, so it depends on a prior successful updateView.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View funCancelRootView = View.inflate(activity, R.layout.p_monthly_cancel_fun_dialog, null);
        boolean isAttachableView = funCancelRootView != null && mMonthlyRights != null && mMonthlyRights.mFunCancelDialog != null;
        if (!isAttachableView) {
            return;
        }
        ImageView img1 = (ImageView) funCancelRootView.findViewById(R.id.img1);
        img1.setTag(mMonthlyRights.mFunCancelDialog.defImgTv);
        ImageLoader.loadImage(img1);

        ImageView img2 = (ImageView) funCancelRootView.findViewById(R.id.img2);
        img2.setTag(mMonthlyRights.mFunCancelDialog.devImg);
        ImageLoader.loadImage(img2);

        TextView title1TextView = (TextView) funCancelRootView.findViewById(R.id.title1);
        // An empty text1 or text2 keeps the layout's default title, while an empty text3 or text4
        // hides that whole notice row.
        if (!TextUtils.isEmpty(mMonthlyRights.mFunCancelDialog.text1)) {
            title1TextView.setText(mMonthlyRights.mFunCancelDialog.text1);
        }

        TextView title2TextView = (TextView) funCancelRootView.findViewById(R.id.title2);
        if (!TextUtils.isEmpty(mMonthlyRights.mFunCancelDialog.text2)) {
            title2TextView.setText(mMonthlyRights.mFunCancelDialog.text2);
        }

        LinearLayout notice1Layout = (LinearLayout) funCancelRootView.findViewById(R.id.notice1);
        TextView content1TextView = (TextView) notice1Layout.findViewById(R.id.content);
        if (!TextUtils.isEmpty(mMonthlyRights.mFunCancelDialog.text3)) {
            content1TextView.setText(mMonthlyRights.mFunCancelDialog.text3);
        } else {
            notice1Layout.setVisibility(View.GONE);
        }

        LinearLayout notice2Layout = (LinearLayout) funCancelRootView.findViewById(R.id.notice2);
        TextView conent2TextView = (TextView) notice2Layout.findViewById(R.id.content);
        if (!TextUtils.isEmpty(mMonthlyRights.mFunCancelDialog.text4)) {
            conent2TextView.setText(mMonthlyRights.mFunCancelDialog.text4);
        } else {
            notice2Layout.setVisibility(View.GONE);
        }

        TextView okbtn = (TextView) funCancelRootView.findViewById(R.id.ok_button);
        // The listeners read the mPayDialog field at click time. It is assigned just below, before
        // the dialog can be shown or clicked. Confirming goes straight to step three, which for
        // type "13" sends mMonthlyRights.
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayDialog.dismiss();
                cancelMonthlyStepThree("");
            }
        });

        TextView nobtn = (TextView) funCancelRootView.findViewById(R.id.no_button);
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPayDialog.dismiss();
            }
        });
        mPayDialog = PayDialog.newInstance(getActivity(), funCancelRootView);
        mPayDialog.show();
    }

    /**
     * Fills three blocks from the response. Rights need at least two entries, welfare uses only
     * the first entry, and services need at least three and show exactly three. A null argument
     * hides every block.
     */
    private void showMonthRights(final MonthlyRights rights) {
        if (getActivity() == null) return;
        TextView right_title1 = (TextView) getActivity().findViewById(R.id.right_title1);
        LinearLayout line4 = (LinearLayout) getActivity().findViewById(R.id.line4);
        View div2 = getActivity().findViewById(R.id.div2);

        TextView right_title2 = (TextView) getActivity().findViewById(R.id.right_title2);
        LinearLayout line6 = (LinearLayout) getActivity().findViewById(R.id.line6);
        View div3 = getActivity().findViewById(R.id.div3);

        TextView right_title3 = (TextView) getActivity().findViewById(R.id.right_title3);
        LinearLayout line8 = (LinearLayout) getActivity().findViewById(R.id.line8);

        if (rights == null) {
            if (right_title1 == null || line4 == null) return;
            right_title1.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);

            right_title2.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);

            right_title3.setVisibility(View.GONE);
            line8.setVisibility(View.GONE);

            div2.setVisibility(View.GONE);
            div3.setVisibility(View.GONE);
            return;
        }


        // One entry or none hides the block. Exactly two shows two and makes the third slot
        // INVISIBLE, so it still takes its space. Three or more shows the first three and ignores
        // the rest.
        if (rights.mRightList == null || rights.mRightList.size() < 2) {
            right_title1.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            div2.setVisibility(View.GONE);
        } else {
            right_title1.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            div2.setVisibility(View.VISIBLE);

            final ImageView pri_icon_1 = (ImageView) getActivity().findViewById(R.id.pri_icon_1);
            pri_icon_1.setTag(rights.mRightList.get(0).icon);
            ImageLoader.loadImage(pri_icon_1);

            TextView pri_first_title_1 = (TextView) getActivity().findViewById(R.id.pri_first_title_1);
            pri_first_title_1.setText(rights.mRightList.get(0).focus);

            TextView pri_second_title_1 = (TextView) getActivity().findViewById(R.id.pri_second_title_1);
            pri_second_title_1.setText(rights.mRightList.get(0).title);


            final ImageView pri_icon_2 = (ImageView) getActivity().findViewById(R.id.pri_icon_2);
            pri_icon_2.setTag(rights.mRightList.get(1).icon);
            ImageLoader.loadImage(pri_icon_2);

            TextView pri_first_title_2 = (TextView) getActivity().findViewById(R.id.pri_first_title_2);
            pri_first_title_2.setText(rights.mRightList.get(1).focus);

            TextView pri_second_title_2 = (TextView) getActivity().findViewById(R.id.pri_second_title_2);
            pri_second_title_2.setText(rights.mRightList.get(1).title);

            LinearLayout right3Linear = (LinearLayout) getActivity().findViewById(R.id.right3Linear);
            if (rights.mRightList.size() == 2) {
                right3Linear.setVisibility(View.INVISIBLE);
            } else {
                right3Linear.setVisibility(View.VISIBLE);
                final ImageView pri_icon_3 = (ImageView) getActivity().findViewById(R.id.pri_icon_3);
                pri_icon_3.setTag(rights.mRightList.get(2).icon);
                ImageLoader.loadImage(pri_icon_3);

                TextView pri_first_title_3 = (TextView) getActivity().findViewById(R.id.pri_first_title_3);
                pri_first_title_3.setText(rights.mRightList.get(2).focus);

                TextView pri_second_title_3 = (TextView) getActivity().findViewById(R.id.pri_second_title_3);
                pri_second_title_3.setText(rights.mRightList.get(2).title);
            }
        }

        if (rights.mWelfareList == null || rights.mWelfareList.size() < 1) {
            right_title2.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
        } else {
            // An empty blockTitle hides only the heading; the welfare row itself stays visible.
            if (!BaseCoreUtil.isEmpty(rights.mWelfareList.get(0).blockTitle)) {
                right_title2.setText(rights.mWelfareList.get(0).blockTitle);
                right_title2.setVisibility(View.VISIBLE);
            } else {
                right_title2.setVisibility(View.GONE);
            }
            line6.setVisibility(View.VISIBLE);

            final ImageView welfare_icon = (ImageView) getActivity().findViewById(R.id.welfare_icon);

            // Rounds the welfare image: it draws an opaque rounded rectangle with a 6 dp radius,
            // then draws the bitmap with SRC_IN, so only pixels inside the rectangle remain. The
            // output keeps the source size.
            ImageLoader.getBitmapRawData(getContext(), rights.mWelfareList.get(0).img, true, new AbstractImageLoader.SimpleImageListener() {

                @Override
                public void onSuccessResponse(Bitmap bitmap, String s) {
                    if (bitmap == null) return;
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);//抗锯齿

                    Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(outBitmap);
                    RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    float roundPx = BaseCoreUtil.dip2px(getContext(), 6);
                    canvas.drawRoundRect(rect, roundPx, roundPx, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, 0, 0, paint);
                    welfare_icon.setImageBitmap(outBitmap);
                }


            });

            TextView welfare_title = (TextView) getActivity().findViewById(R.id.welfare_title);
            welfare_title.setText(rights.mWelfareList.get(0).shortTitle);
            // Opens the first welfare entry's url in the in-app webview. The rights object is
            // captured, so the link follows the response that was rendered.
            line6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    QYPayWebviewBean.Builder builder = new QYPayWebviewBean.Builder();
                    builder.setUrl(rights.mWelfareList.get(0).url);
                    builder.setTitle(getString(R.string.p_monthly_welfare_title));
                    QYPayWebviewBean bean = builder.build();
                    PayBaseInfoUtils.toWebview(getActivity(), bean);
                }
            });
        }

        // The service block shows only with three or more entries, and then exactly the first
        // three.
        if (rights.mServiceList == null || rights.mServiceList.size() < 3) {
            right_title3.setVisibility(View.GONE);
            line8.setVisibility(View.GONE);
            div3.setVisibility(View.GONE);
        } else {
            right_title3.setVisibility(View.VISIBLE);
            line8.setVisibility(View.VISIBLE);

            final ImageView service_icon_1 = (ImageView) getActivity().findViewById(R.id.service_icon_1);
            service_icon_1.setTag(rights.mServiceList.get(0).img);
            ImageLoader.loadImage(service_icon_1);

            TextView service_first_title_1 = (TextView) getActivity().findViewById(R.id.service_first_title_1);
            service_first_title_1.setText(rights.mServiceList.get(0).title);

            TextView service_second_title_1 = (TextView) getActivity().findViewById(R.id.service_second_title_1);
            service_second_title_1.setText(rights.mServiceList.get(0).desc);

            final ImageView service_icon_2 = (ImageView) getActivity().findViewById(R.id.service_icon_2);
            service_icon_2.setTag(rights.mServiceList.get(1).img);
            ImageLoader.loadImage(service_icon_2);

            TextView service_first_title_2 = (TextView) getActivity().findViewById(R.id.service_first_title_2);
            service_first_title_2.setText(rights.mServiceList.get(1).title);

            TextView service_second_title_2 = (TextView) getActivity().findViewById(R.id.service_second_title_2);
            service_second_title_2.setText(rights.mServiceList.get(1).desc);

            final ImageView service_icon_3 = (ImageView) getActivity().findViewById(R.id.service_icon_3);
            service_icon_3.setTag(rights.mServiceList.get(2).img);
            ImageLoader.loadImage(service_icon_3);

            TextView service_first_title_3 = (TextView) getActivity().findViewById(R.id.service_first_title_3);
            service_first_title_3.setText(rights.mServiceList.get(2).title);

            TextView service_second_title_3 = (TextView) getActivity().findViewById(R.id.service_second_title_3);
            service_second_title_3.setText(rights.mServiceList.get(2).desc);
        }


    }

    /**
     * Sets the footer defaults first: a fixed agreement page and a help link whose text depends on
     * status. For type "13" it then lets funProtocolAndProblem overwrite them, so that call must
     * stay last.
     */
    private void updateBottomAgreement(boolean status, final MonthlyRights rights) {

        TextView agreementTv = (TextView) getActivity().findViewById(R.id.auto_renew_plan);
        if (agreementTv != null) {
            agreementTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QYPayWebviewBean.Builder builder = new QYPayWebviewBean.Builder();
                    builder.setUrl("https://vip.service.example/autorenewagreement-ipad.html");
                    builder.setTitle(getString(R.string.p_vip_lxbyfwxy_tw));
                    QYPayWebviewBean bean = builder.build();
                    PayBaseInfoUtils.toWebview(getActivity(), bean);
                }
            });
        }

        TextView help = (TextView) getActivity().findViewById(R.id.help_plan);
        if (help != null) {
            if (status) {
                help.setText(getString(R.string.p_monthly_pay_help));
            } else {
                help.setText(getString(R.string.p_common_questions));
            }
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayVipInfoUtils.toOnlineService(getActivity(), "https://help.service.example/m/?entry=vip-autorenew");
                    AutoRenewPingbackHelper.clickHelp();
                }
            });
        }
        if ("13".equals(mVipType)) {
            funProtocolAndProblem(rights, agreementTv, help);
        }
    }

    /**
     * 显示自动续费查看服务协议 和常见问题
     */

    private void funProtocolAndProblem(final MonthlyRights rights, TextView agreementTv, TextView problemTv) {
        // Requires a list of exactly two entries: index 0 replaces the agreement link and index 1
        // replaces the help link. An entry with an empty name or url leaves its default in place,
        // and a null first entry returns before the second is checked.
        boolean canShow = (rights != null && rights.mProtocolAndProblemList != null && !rights.mProtocolAndProblemList.isEmpty() && rights.mProtocolAndProblemList.size() == 2);

        if (canShow) {
            final Activity activity = getActivity();
            if (null == activity) {
                return;
            }
            final MonthlyRights.ProtocolAndProblem protocol = rights.mProtocolAndProblemList.get(0);
            if (null == protocol) {
                return;
            }
            if (!TextUtils.isEmpty(protocol.name) && !TextUtils.isEmpty(protocol.url) && agreementTv != null) {
                agreementTv.setText(protocol.name);
                agreementTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toWebview(protocol, activity);
                    }
                });
            }
            final MonthlyRights.ProtocolAndProblem problem = rights.mProtocolAndProblemList.get(1);
            if (null == problem) {
                return;
            }
            if (!TextUtils.isEmpty(problem.name) && !TextUtils.isEmpty(problem.url) && problemTv != null) {
                problemTv.setText(problem.name);
                problemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toWebview(problem, activity);
                        AutoRenewPingbackHelper.clickHelp();
                    }
                });
            }
        }
    }

    /**
     * Opens the entry's url with its name as the page title.
     */
    private void toWebview(MonthlyRights.ProtocolAndProblem data, Activity activity) {
        QYPayWebviewBean.Builder builder = new QYPayWebviewBean.Builder();
        builder.setUrl(data.url);
        builder.setTitle(data.name);
        QYPayWebviewBean bean = builder.build();
        PayBaseInfoUtils.toWebview(getActivity(), bean);
    }

    /**
     * Set by showMonthlyDetail from the first pay-type entry. When set, both cancel steps show
     * showIosCancel with the tips below instead of calling the presenter. showMonthlyDetail
     * returns before touching them when it has no data, so they keep their last values in that
     * case.
     */
    private boolean isIosPaytype = false;
    private boolean isGooglePayType = false;
    private String iosOrGoogleCancelTips;
    private String iosOrGoogleMethodTips;

    /**
     * Formats a price by the current flag: "15" becomes "$15" when isGooglePayType is set, and
     * otherwise becomes "15" followed by the yuan string. The flags must already be set, as
     * showMonthlyDetail does before calling this.
     */
    private String getPriceStr(String price) {
        if (isGooglePayType) {
            return "$" + price;
        } else {
            return price + getString(R.string.p_rmb_yuan);
        }
    }

    /**
     * Hides the detail block when there is no data, no first payTypeInfo entry or no tipType on
     * it. Only the first pay-type entry drives the flags, tips and pay-type text.
     */
    private void showMonthlyDetail(MonthlyStatus data, MonthlyRights.TimePrompt tp) {
        RelativeLayout detail = (RelativeLayout) getActivity().findViewById(R.id.detail_line);
        TextView title_5 = (TextView) getActivity().findViewById(R.id.month_detail_title_5);
        ImageView title_icon5 = (ImageView) getActivity().findViewById(R.id.month_detail_title_icon5);
        View div4 = getActivity().findViewById(R.id.div4);
        if (data == null || data.payTypeInfo == null || data.payTypeInfo.size() < 1 || data.payTypeInfo.get(0).tipType == null) {
            detail.setVisibility(View.GONE);
            div4.setVisibility(View.GONE);
            return;
        }
        detail.setVisibility(View.VISIBLE);
        div4.setVisibility(View.VISIBLE);
        // Key 5 sets isIosPaytype and key 7 sets isGooglePayType, and any other key clears both.
        // The cancel tips are read only for those two keys.
        if (5 == data.payTypeInfo.get(0).tipType.key) {
            isIosPaytype = true;
            isGooglePayType = false;
        } else if (7 == data.payTypeInfo.get(0).tipType.key) {
            isGooglePayType = true;
            isIosPaytype = false;
        } else {
            isIosPaytype = false;
            isGooglePayType = false;
        }
        if (isGooglePayType || isIosPaytype) {
            iosOrGoogleCancelTips = data.payTypeInfo.get(0).cancelTips.cancelTips;
            iosOrGoogleMethodTips = data.payTypeInfo.get(0).cancelTips.methodTips;
        }
        TextView subtitle_4 = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_4);
        TextView subtitle_4_1 = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_4_1);
        subtitle_4.setText(data.productName);
        if (!BaseCoreUtil.isEmpty(data.actPeriodTips)) {
            subtitle_4_1.setText(data.actPeriodTips);
            subtitle_4_1.setVisibility(View.VISIBLE);
        } else {
            subtitle_4_1.setVisibility(View.GONE);
        }

        TextView subtitle_1 = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_1);
        subtitle_1.setText(getPriceStr(data.price));

        TextView subtitle_5 = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_5);
        // The original price is shown struck through only when present. With no original price,
        // this view keeps whatever text it already had.
        if (!TextUtils.isEmpty(data.originalDutPrice)) {
            subtitle_5.setText("(原价" + getPriceStr(data.originalDutPrice) + ")");
            subtitle_5.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 中划线
            subtitle_5.getPaint().setAntiAlias(true);// 去锯齿
        }

        TextView subtitle_2 = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_2);
        TextView subtitle_2_1 = (TextView) getActivity().findViewById(R.id.month_detail_title_2_1);
        TextView subtitle_2_info = (TextView) getActivity().findViewById(R.id.month_detail_title_2_info);
        subtitle_2.setText(data.doPayTime);
        // Chooses the text under the deduction date by precedence: first the entry's dutTimeTips,
        // then dutFailMsg, and otherwise the line is hidden.
        if (!BaseCoreUtil.isEmpty(data.payTypeInfo.get(0).dutTimeTips)) {
            subtitle_2_1.setText(data.payTypeInfo.get(0).dutTimeTips);
            subtitle_2_1.setVisibility(View.VISIBLE);
        } else if (!BaseCoreUtil.isEmpty(data.dutFailMsg)) {
            subtitle_2_1.setText(data.dutFailMsg);
            subtitle_2_1.setVisibility(View.VISIBLE);
        } else {
            subtitle_2_1.setVisibility(View.GONE);
        }

        // The info icon opens a dialog with allDutTypeDutTimeTips, and it appears only when those
        // tips exist.
        if (!BaseCoreUtil.isEmpty(data.allDutTypeDutTimeTips)) {
            subtitle_2_info.setVisibility(View.VISIBLE);
            subtitle_2_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View root = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_result_old, null);
                    if (root != null) {
                        mPayDialog = PayDialog.newInstance(getActivity(), root);
                        mPayDialog.show();

                        TextView title = (TextView) root.findViewById(R.id.dialog_title);
                        TextView txt1 = (TextView) root.findViewById(R.id.content_txt_1);

                        title.setText(getString(R.string.p_next_deduct_date));
                        txt1.setText(data.allDutTypeDutTimeTips);

                        TextView okbtn = (TextView) root.findViewById(R.id.close_button);
                        okbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissLoading();
                            }
                        });
                    }
                }
            });
        } else {
            subtitle_2_info.setVisibility(View.GONE);
        }


        TextView subtitle_3 = (TextView) getActivity().findViewById(R.id.month_detail_subtitle_3);
        subtitle_3.setText(data.payTypeInfo.get(0).tipType.value);

        // Only for the other pay types, the pay-type line gets an arrow and opens the deduct-rule
        // page. For type "13" the arrow and listener are then replaced, so the line is not
        // clickable; that override has to come after the setup.
        if (!isIosPaytype && !isGooglePayType) {
            Drawable detailArrow = this.getResources().getDrawable(R.drawable.p_arrow_14);
            detailArrow.setBounds(0, 0, detailArrow.getMinimumWidth(), detailArrow.getMinimumHeight());
            subtitle_3.setCompoundDrawables(null, null, detailArrow, null);
            subtitle_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDeductRuleFragment();
                    AutoRenewPingbackHelper.clickPaytype();
                }
            });

            if ("13".equals(mVipType)) {
                subtitle_3.setCompoundDrawables(null, null, null, null);
                subtitle_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

        }
        // The update-time notice needs three things: isIosPaytype, a TimePrompt and a non-empty
        // dataUpdateTime. Otherwise the notice and its icon are hidden.
        if (isIosPaytype && tp != null && !BaseCoreUtil.isEmpty(data.dataUpdateTime)) {
            title_5.setVisibility(View.VISIBLE);
            title_icon5.setVisibility(View.VISIBLE);

            title_icon5.setTag(tp.img);
            ImageLoader.loadImage(title_icon5);

            title_5.setText(getString(R.string.p_monthly_ios_sub_notice, data.dataUpdateTime));
        } else {
            title_5.setVisibility(View.GONE);
            title_icon5.setVisibility(View.GONE);
        }

    }

    /**
     * Passes the type under the "vipType" key so the deduct-rule page loads rules for the same
     * membership type.
     */
    private void toDeductRuleFragment() {
        MonthlyDeductRuleFragment fragment = new MonthlyDeductRuleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vipType", mVipType);
        fragment.setArguments(bundle);

        showFragment(fragment, true);
    }

    @Override
    public void showBindPaytypeDialog(List<MonthlyOpenResult.BindPayType> data) {
        View root = View.inflate(getActivity(), R.layout.p_monthly_choose_bind_pay_type_dialog, null);
        if (root != null) {
            mPayDialog = PayDialog.newInstance(getActivity(), root);
            mPayDialog.show();
            TextView close = (TextView) root.findViewById(R.id.close_button);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                }
            });

            TextView paytype_zhifubao = (TextView) root.findViewById(R.id.pay_type_zhifubao);
            paytype_zhifubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    doBindPaytype((String) v.getTag(), 3);
                    AutoRenewPingbackHelper.clickBindPayType(3);
                }
            });

            TextView paytype_weixin = (TextView) root.findViewById(R.id.pay_type_weixin);
            paytype_weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    doBindPaytype((String) v.getTag(), 2);
                    AutoRenewPingbackHelper.clickBindPayType(2);
                }
            });
            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    if ("WECHATAPPV3DUT".equals(data.get(i).payType)) {
                        paytype_weixin.setTag(data.get(i).returnUrl);
                    } else if ("ALIDUTBIND".equals(data.get(i).payType)) {
                        paytype_zhifubao.setTag(data.get(i).returnUrl);
                    }
                }
            }
        }
    }

    /**
     * Used for type "7". Continuing skips the presenter's first two steps and goes straight to
     * step three with an empty strategy id.
     */
    private void showCancelMonthlyStepOneSimple() {
        View root = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_simple, null);
        if (root != null) {
            mPayDialog = PayDialog.newInstance(getActivity(), root);
            mPayDialog.show();

            TextView nobtn = (TextView) root.findViewById(R.id.no_button);
            nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    AutoRenewPingbackHelper.clickCloseDialog();
                }
            });

            TextView okbtn = (TextView) root.findViewById(R.id.ok_button);
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    cancelMonthlyStepThree("");
                    AutoRenewPingbackHelper.clickGoOnCancel();
                }
            });
        }
    }

    @Override
    public void showCancelStepOne(final MonthlyCancelStepOneResult data) {
        View root = null;
        if (data.data.type == 3) {
            root = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_price, null);
            TextView content = (TextView) root.findViewById(R.id.content);
            content.setText(data.data.detail.text1);
        } else if (data.data.type == 13) {
            root = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_privilege, null);

            TextView title1 = (TextView) root.findViewById(R.id.title1);
            TextView title2 = (TextView) root.findViewById(R.id.title2);
            TextView title3 = (TextView) root.findViewById(R.id.title3);
            TextView title4 = (TextView) root.findViewById(R.id.title4);
            TextView title5 = (TextView) root.findViewById(R.id.title5);
            TextView title6 = (TextView) root.findViewById(R.id.title6);

            title1.setText(data.data.detail.text1);
            title2.setText(data.data.detail.text2);
            title3.setText(data.data.detail.text3);
            title4.setText(data.data.detail.text4);
            title5.setText(data.data.detail.text5);
            title6.setText(data.data.detail.text6);

            ImageView icon1 = (ImageView) root.findViewById(R.id.img1);
            ImageView icon2 = (ImageView) root.findViewById(R.id.img2);
            ImageView icon3 = (ImageView) root.findViewById(R.id.img3);


            icon1.setTag(data.data.detail.imgUrl1);
            ImageLoader.loadImage(icon1);
            icon2.setTag(data.data.detail.imgUrl2);
            ImageLoader.loadImage(icon2);
            icon3.setTag(data.data.detail.imgUrl3);
            ImageLoader.loadImage(icon3);

        } else if (data.data.type == 14) {
            root = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content, null);
            setCancelContentDialogView(root, data);
        }

        if (root != null) {
            mPayDialog = PayDialog.newInstance(getActivity(), root);
            mPayDialog.show();

            TextView nobtn = (TextView) root.findViewById(R.id.no_button);
            nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    // Both buttons drop mHandler, which ends the carousel: a pending tick will not
                    // re-post, and the pager listener's sends are skipped.
                    AutoRenewPingbackHelper.clickCloseDialog(data.data.code);
                    if (mHandler != null)
                        mHandler = null;
                }
            });

            TextView okbtn = (TextView) root.findViewById(R.id.ok_button);
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    // Continuing moves to step two, which either shows the tips dialog or asks the
                    // presenter for the step-two content.
                    cancelMonthlyStepTwo();
                    AutoRenewPingbackHelper.clickGoOnCancel(data.data.code);
                    if (mHandler != null)
                        mHandler = null;
                }
            });
        }
    }

    @Override
    public void cancelMonthlyStepTwo() {
        if (isGooglePayType || isIosPaytype) {
            showIosCancel();
        } else {
            mPresenter.cancelMonthlyStepTwoRequest(mVipType);
        }
    }

    @Override
    public void showCancelStepTwo(final MonthlyCancelStepOneResult data) {
        View root = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_got_privilege, null);
        if (root != null) {
            TextView contentTitle = (TextView) root.findViewById(R.id.content_title);
            contentTitle.setText(data.data.detail.text1);

            RelativeLayout content1 = (RelativeLayout) root.findViewById(R.id.content1);
            if (!TextUtils.isEmpty(data.data.detail.text2) && !TextUtils.isEmpty(data.data.detail.text3) && !TextUtils.isEmpty(data.data.detail.text4) && !TextUtils.isEmpty(data.data.detail.text5)) {
                content1.setVisibility(View.VISIBLE);
                TextView title1 = (TextView) root.findViewById(R.id.title1);
                TextView title2 = (TextView) root.findViewById(R.id.title2);
                TextView title3 = (TextView) root.findViewById(R.id.title3);
                TextView title4 = (TextView) root.findViewById(R.id.title4);

                title1.setText(data.data.detail.text2);
                title2.setText(data.data.detail.text3);
                title3.setText(data.data.detail.text4);
                title4.setText(data.data.detail.text5);
            } else {
                content1.setVisibility(View.GONE);
            }

            RelativeLayout content2 = (RelativeLayout) root.findViewById(R.id.content2);
            if (!TextUtils.isEmpty(data.data.detail.text6) && !TextUtils.isEmpty(data.data.detail.text7) && !TextUtils.isEmpty(data.data.detail.text8) && !TextUtils.isEmpty(data.data.detail.text9)) {
                content2.setVisibility(View.VISIBLE);
                TextView title5 = (TextView) root.findViewById(R.id.title5);
                TextView title6 = (TextView) root.findViewById(R.id.title6);
                TextView title7 = (TextView) root.findViewById(R.id.title7);
                TextView title8 = (TextView) root.findViewById(R.id.title8);

                title5.setText(data.data.detail.text6);
                title6.setText(data.data.detail.text7);
                title7.setText(data.data.detail.text8);
                title8.setText(data.data.detail.text9);
            } else {
                content2.setVisibility(View.GONE);
            }


            mPayDialog = PayDialog.newInstance(getActivity(), root);
            mPayDialog.show();

            TextView nobtn = (TextView) root.findViewById(R.id.no_button);
            nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    mPresenter.getPrivilegeInfo(mVipType);
                    AutoRenewPingbackHelper.clickCloseDialog(data.data.code);
                }
            });

            TextView okbtn = (TextView) root.findViewById(R.id.ok_button);
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    cancelMonthlyStepThree(data.data.code);
                    AutoRenewPingbackHelper.clickGoOnCancel(data.data.code);
                }
            });
        }
    }

    @Override
    public void cancelMonthlyStepThree(String strategyid) {
        if (isGooglePayType || isIosPaytype) {
            showIosCancel();
        } else {
            if ("13".equals(mVipType)) {
                mPresenter.cancelMonthlyStepThreeRequest(mMonthlyRights);
            } else {
                mPresenter.cancelMonthlyStepThreeRequest(mVipType, strategyid);
            }
        }
    }

    /**
     * Shows the cancel and method tips captured by showMonthlyDetail. A null or empty tip shows as
     * an empty line.
     */
    private void showIosCancel() {
        View root = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_three, null);
        if (root != null) {
            mPayDialog = PayDialog.newInstance(getActivity(), root);
            mPayDialog.show();
            TextView content1 = (TextView) root.findViewById(R.id.apple_content_1);
            content1.setText(!TextUtils.isEmpty(iosOrGoogleCancelTips) ? iosOrGoogleCancelTips : "");
            TextView content2 = (TextView) root.findViewById(R.id.apple_content_2);
            content2.setText(!TextUtils.isEmpty(iosOrGoogleMethodTips) ? iosOrGoogleMethodTips : "");

            TextView okbtn = (TextView) root.findViewById(R.id.to_close_btn);
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                }
            });
        }
    }

    @Override
    public void showCancelResult(final String strategyid) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        View root = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_result_old, null);
        if (root != null) {
            mPayDialog = PayDialog.newInstance(getActivity(), root);
            mPayDialog.show();
            mPayDialog.setCancelable(false);
            TextView okbtn = (TextView) root.findViewById(R.id.close_button);
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLoading();
                    mPresenter.getMonthlyStatus(mVipType);
                    AutoRenewPingbackHelper.clickCancelSuc(strategyid);
                }
            });
        }
    }

    /**
     * Builds the type-14 carousel. text4 is the dialog heading, text1 to text3 are the page
     * titles, imgUrl1 to imgUrl3 are the page images, and the config1/config2 to config5/config6
     * pairs go to each page's play action.
     */
    private void setCancelContentDialogView(View root, final MonthlyCancelStepOneResult data) {
        TextView contentTitle = (TextView) root.findViewById(R.id.content_title);
        contentTitle.setText(data.data.detail.text4);

        dialog_video_title = (TextView) root.findViewById(R.id.title);

        // The handler is created before the adapter is set, because instantiateItem attaches pages
        // by sending message 5 through it.
        mHandler = new ContentHandler(this);
        dialog_video_pager = (ViewPager) root.findViewById(R.id.content_pager);
        dialog_video_dot1 = root.findViewById(R.id.dot1);
        dialog_video_dot2 = root.findViewById(R.id.dot2);
        dialog_video_dot3 = root.findViewById(R.id.dot3);

        // Three separate inflations are needed because each page must be its own View instance.
        View v1 = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);
        View v2 = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);
        View v3 = View.inflate(getActivity(), R.layout.p_monthly_cancel_dialog_content_unit, null);

        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
                PayAutoRenewInfoUtils.toPlay(getContext(), data.data.detail.config1, data.data.detail.config2);
            }
        });
        v2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
                PayAutoRenewInfoUtils.toPlay(getContext(), data.data.detail.config3, data.data.detail.config4);
            }
        });
        v3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissLoading();
                PayAutoRenewInfoUtils.toPlay(getContext(), data.data.detail.config5, data.data.detail.config6);
            }
        });

        final ImageView img1 = (ImageView) v1.findViewById(R.id.img);
        final ImageView img2 = (ImageView) v2.findViewById(R.id.img);
        final ImageView img3 = (ImageView) v3.findViewById(R.id.img);

        // Corner radius in dp for the three page images. It goes through dip2px, so the rounding
        // looks the same on every screen density.
        final int degree = 4;


        // Same rounding as the welfare image: an opaque rounded mask, then the source drawn with
        // SRC_IN, giving a bitmap of the source's size with rounded corners.
        ImageLoader.getBitmapRawData(getContext(), data.data.detail.imgUrl1, true, new AbstractImageLoader.SimpleImageListener() {

            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if (bitmap == null) return;
                Paint paint = new Paint();
                paint.setAntiAlias(true);//抗锯齿

                Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outBitmap);
                RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                float roundPx = BaseCoreUtil.dip2px(getContext(), degree);
                canvas.drawRoundRect(rect, roundPx, roundPx, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, 0, 0, paint);
                img1.setImageBitmap(outBitmap);
            }


        });

        ImageLoader.getBitmapRawData(getContext(), data.data.detail.imgUrl2, true, new AbstractImageLoader.SimpleImageListener() {

            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if (bitmap == null) return;
                Paint paint = new Paint();
                paint.setAntiAlias(true);//抗锯齿

                Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outBitmap);
                RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                float roundPx = BaseCoreUtil.dip2px(getContext(), degree);
                canvas.drawRoundRect(rect, roundPx, roundPx, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, 0, 0, paint);
                img2.setImageBitmap(outBitmap);
            }


        });

        ImageLoader.getBitmapRawData(getContext(), data.data.detail.imgUrl3, true, new AbstractImageLoader.SimpleImageListener() {

            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                if (bitmap == null) return;
                Paint paint = new Paint();
                paint.setAntiAlias(true);//抗锯齿

                Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outBitmap);
                RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                float roundPx = BaseCoreUtil.dip2px(getContext(), degree);
                canvas.drawRoundRect(rect, roundPx, roundPx, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, 0, 0, paint);
                img3.setImageBitmap(outBitmap);
            }


        });

        // List order sets the page index: position modulo 3 picks v1, v2 or v3, and the same index
        // picks text1, text2 or text3 below.
        final List<View> viewList = new ArrayList<View>();
        viewList.add(v1);
        viewList.add(v2);
        viewList.add(v3);

        dialog_video_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // state: 0 静止, 1 开始拖动, 2 自动滑向目标页
            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag start (state 1) sends pause message 2, and settling (state 2) sends
                // message 3, which restarts the 3000 ms timer. Idle (state 0) sends nothing, so
                // after a swipe the next automatic flip comes 3 s after it settles.
                Message msg = new Message();
                switch (state) {
                    case 0:
                        break;
                    case 1:
                        msg.what = 2;
                        if (mHandler != null)
                            mHandler.sendMessage(msg);
                        break;
                    case 2:
                        msg.what = 3;
                        if (mHandler != null)
                            mHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Message msg = new Message();
                msg.what = 4;
                msg.arg1 = position;

                // Picks the title for the selected page, for example position 5 gives index 2 and
                // so text3. An empty title leaves obj null, and the handler then keeps the old
                // title.
                int index = position % viewList.size();
                if (index < 0)
                    index += viewList.size();
                String title = "";
                if (index == 0) {
                    title = data.data.detail.text1;
                } else if (index == 1) {
                    title = data.data.detail.text2;
                } else if (index == 2) {
                    title = data.data.detail.text3;
                }

                if (!TextUtils.isEmpty(title))
                    msg.obj = title;

                if (mHandler != null)
                    mHandler.sendMessage(msg);
            }
        });

        ContentPagerAdapter madapter = new ContentPagerAdapter(viewList);
        dialog_video_pager.setAdapter(madapter);
        // Starts at position 0, so indices line up with the list from the first page. The title
        // for that page is set directly below.
        dialog_video_pager.setCurrentItem(0);

        Message msg = new Message();
        msg.what = 1;
        // First auto-advance tick after 3000 ms. No null check is needed because the handler was
        // created a few lines above.
        mHandler.sendMessageDelayed(msg, 3000);
        dialog_video_title.setText(data.data.detail.text1);

    }

    /**
     * Highlights one of exactly three dots. index is current modulo total, corrected when
     * negative. The selected dot becomes 10 dp wide with the dark drawable and the others 5 dp
     * with the light one, so current 4 with total 3 highlights dot2.
     */
    private void setDotView(int current, int total) {
        if (dialog_video_dot1 == null || dialog_video_dot2 == null || dialog_video_dot3 == null)
            return;

        int index = current % (total);
        if (index < 0)
            index += total;

        int white = R.drawable.p_draw_5dp_cccccc;
        int dark = R.drawable.p_draw_5dp_dab176;
        // Each dot's own layout params are edited and set back, so only the width changes and the
        // other layout rules stay.
        RelativeLayout.LayoutParams dotlp = (RelativeLayout.LayoutParams) dialog_video_dot1.getLayoutParams();
        if (index == 0) {
            dotlp.width = BaseCoreUtil.dip2px(getContext(), 10);
            dialog_video_dot1.setLayoutParams(dotlp);
            dialog_video_dot1.setBackgroundResource(dark);
        } else {
            dotlp.width = BaseCoreUtil.dip2px(getContext(), 5);
            dialog_video_dot1.setLayoutParams(dotlp);
            dialog_video_dot1.setBackgroundResource(white);
        }
        dotlp = (RelativeLayout.LayoutParams) dialog_video_dot2.getLayoutParams();
        if (index == 1) {
            dotlp.width = BaseCoreUtil.dip2px(getContext(), 10);
            dialog_video_dot2.setLayoutParams(dotlp);
            dialog_video_dot2.setBackgroundResource(dark);
        } else {
            dotlp.width = BaseCoreUtil.dip2px(getContext(), 5);
            dialog_video_dot2.setLayoutParams(dotlp);
            dialog_video_dot2.setBackgroundResource(white);
        }
        dotlp = (RelativeLayout.LayoutParams) dialog_video_dot3.getLayoutParams();
        if (index == 2) {
            dotlp.width = BaseCoreUtil.dip2px(getContext(), 10);
            dialog_video_dot3.setLayoutParams(dotlp);
            dialog_video_dot3.setBackgroundResource(dark);
        } else {
            dotlp.width = BaseCoreUtil.dip2px(getContext(), 5);
            dialog_video_dot3.setLayoutParams(dotlp);
            dialog_video_dot3.setBackgroundResource(white);
        }

    }
}
