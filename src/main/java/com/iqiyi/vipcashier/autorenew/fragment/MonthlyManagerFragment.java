/*
 * Drives the auto-renew management screen. onCreate reads the renew type from the launch Uri, and
 * each resume asks the presenter for rights data, which is rendered as either the enabled or the
 * not-enabled state: user card, detail line, rights blocks and help links. Switch clicks start
 * either opening or a multi-step cancel flow. The presenter's results come back through the
 * AutoRenewView callbacks implemented here and are shown in PayDialog popups. For cancel type 14
 * the dialog holds an endless three-page carousel, driven by RenewHandler messages on the main
 * thread, which shares the pager, title, dot views and handler field with the fragment.
 * setPresenter must run before onResume.
 */
package com.iqiyi.vipcashier.autorenew.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.iqiyi.acg.R;
import com.iqiyi.basepay.base.PayBaseFragment;
import com.iqiyi.basepay.context.PayBaseInfoUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.jump.action.UrlLauncher;
import com.iqiyi.basepay.jump.action.WebPageLauncher;
import com.iqiyi.basepay.jump.model.WebJumpParams;
import com.iqiyi.basepay.utils.CashierJumpUtils;
import com.iqiyi.basepay.utils.PayCallbackRegistry;
import com.iqiyi.basepay.utils.PayUtils;
import com.iqiyi.basepay.utils.UriUtils;
import com.iqiyi.paywidget.helper.AutoRenewViewHelper;
import com.iqiyi.paywidget.model.MonthlyRights;
import com.iqiyi.paywidget.model.MonthlyStatus;
import com.iqiyi.vipcashier.autorenew.contract.AutoRenewContract.AutoRenewPresenter;
import com.iqiyi.vipcashier.autorenew.contract.AutoRenewContract.AutoRenewView;
import com.iqiyi.vipcashier.autorenew.model.MonthlyCancelStepOneResult;
import com.iqiyi.vipcashier.autorenew.model.MonthlyOpenResult;
import com.iqiyi.vipcashier.autorenew.presenter.AutoRenewPresenterImpl;
import com.iqiyi.vipcashier.autorenew.stat.AutoRenewStatistics;
import com.iqiyi.vipcashier.helper.AutoRenewCashierConfig;
import com.iqiyi.vipcashier.helper.CashierConfig;
import com.iqiyi.vipcashier.helper.PayLauncher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.pay.configuration.PayConfiguration;

/**
 * 自动续费管理页面
 */
public class MonthlyManagerFragment extends PayBaseFragment implements AutoRenewView {

    /**
     * Normalized renew type. After onCreate it is always one of "1", "4", "7", "13" or "16", and
     * every presenter call, statistic and background image uses it.
     */
    private String autoRenewType;
    /**
     * Carousel driver for the type-14 cancel dialog. It is created in bindContentPager and set to
     * null to stop the carousel, because the handler checks this field before re-posting its
     * advance message.
     */
    private RenewHandler renewHandler;
    /**
     * Pager, caption and dots of the most recent cancel carousel, read by RenewHandler. Nothing
     * resets them when the dialog closes.
     */
    private ViewPager contentPager;
    private TextView titleView;
    private View dotView1;
    private View dotView2;
    private View dotView3;

    private AutoRenewPresenter presenter;

    /**
     * A null argument falls back to a new AutoRenewPresenterImpl bound to this view, so presenter
     * is non-null after any call. onResume and the click handlers assume this method has already
     * run.
     */
    @Override
    public void setPresenter(AutoRenewPresenter presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        } else {
            this.presenter = new AutoRenewPresenterImpl(this);
        }
    }

    private AutoRenewViewHelper payWidgetHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must yield a Uri, since its query parameter is read without a null check.
        Uri bundleUri = UriUtils.getUri(getArguments());
        String renewType = bundleUri.getQueryParameter("autorenewtype");
        // Only the types listed below are kept. An empty value or any other one, such as "99",
        // becomes "1".
        if (!TextUtils.isEmpty(renewType)) {
            if (renewType.equals("7")) {
                autoRenewType = "7";
            } else if (renewType.equals("16")) {
                autoRenewType = "16";
            } else if (renewType.equals("4")) {
                autoRenewType = "4";
            } else if ("13".equals(renewType)) {
                autoRenewType = "13";
            } else {
                autoRenewType = "1";
            }
        } else {
            autoRenewType = "1";
        }
        // Must run after autoRenewType is set, because the callback pair it registers depends on
        // the type.
        configurePayment();
        payWidgetHelper = new AutoRenewViewHelper();
        AutoRenewStatistics.sendPageShow(autoRenewType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ob, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Colors the host activity's title bar, so that activity must contain the title view by
        // the time this fragment's view exists.
        applyTitleBackground();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTopTitle("");
        // Rights are refetched on every resume, so coming back to this page redraws the current
        // subscription state.
        presenter.getMonthlyRights(autoRenewType);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Message 2 does nothing in its own case, but the handler's common step cancels the
        // pending auto-advance, pausing the carousel. onResume does not restart it.
        if (renewHandler != null) {
            Message message = new Message();
            message.what = 2;
            renewHandler.sendMessage(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference stops the dialog code from posting more messages. Messages
        // already queued are ignored by the handler once the fragment is no longer added.
        if (renewHandler != null) {
            renewHandler = null;
        }
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

    @Override
    public void reloadData() {
        refreshPage();
    }

    private void configurePayment() {
        // Type 13 registers the auto-renew cashier callbacks; every other type uses the general
        // cashier callbacks.
        if ("13".equals(autoRenewType)) {
            PayCallbackRegistry.getInstance().setCallbacks(AutoRenewCashierConfig.getPayCallback(), AutoRenewCashierConfig.getResultCallback());
        } else {
            PayCallbackRegistry.getInstance().setCallbacks(CashierConfig.getPayCallback(), CashierConfig.getResultCallback());
        }
    }

    @SuppressWarnings("deprecation")
    private void applyTitleBackground() {
        getActivity().findViewById(R.id.phone_pay_title).setBackgroundColor(
                getResources().getColor(R.color.kl));
    }

    private void showEmptyState() {
        // Hides the main content and turns the empty layout into a retry button.
        setViewVisible(R.id.sview, false);
        setViewClickListener(R.id.tk_empty_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while offline are ignored. Otherwise rights are refetched and a loading
                // indicator is shown, which showMonthlyRights dismisses when the result arrives.
                if (PayUtils.isNetAvailable(getActivity())) {
                    presenter.getMonthlyRights(autoRenewType);
                    showDefaultLoading();
                }
            }
        });
    }

    @Override
    public void showMonthlyRights(final MonthlyRights info) {
        // The dialog is dismissed before the UI check, so a loading indicator does not outlive a
        // result that arrives after the UI is gone.
        dismissDialog();
        if (!isUISafe()) {
            return;
        }
        // A null result, a missing autoRenew block, or any code other than "A00000" all fall back
        // to the retry state with the generic title.
        if (info == null || info.autoRenew == null || !"A00000".equals(info.autoRenew.code)) {
            setTopTitle(getString(R.string.tx));
            showEmptyState();
            return;
        }
        setViewVisible(R.id.sview, true);
        // Status 1 renders the enabled state. Every other status value, including 0, renders the
        // not-enabled state with the detail line hidden.
        if (info.autoRenew.status == 1) {// 已经是自动续费用户
            setTopTitle(getString(R.string.tx));
            updateUserLayout(true);
            bindDetailLine(info.autoRenew, info.mTimePrompt);
            AutoRenewStatistics.sendBlockShow("IDcard");
            bindPlanLinks(true, info);
        } else {
            setTopTitle(getString(R.string.xg));
            updateUserLayout(false);
            bindDetailLine((MonthlyStatus) null, (MonthlyRights.TimePrompt) null);
            AutoRenewStatistics.sendBlockShow("IDcard_0");
            bindPlanLinks(false, info);
        }
        // Rights blocks and their statistic are shown in both states, after the state-specific
        // parts are bound.
        bindRightsView(info);
        AutoRenewStatistics.sendRightsShow();
    }

    private void updateUserLayout(boolean isAuto) {
        // The user card is looked up in the activity, not in the fragment's own view. The two
        // states differ only in the switch flag, the background image and the pair of labels
        // passed.
        View userLayout = getActivity().findViewById(R.id.user_layout);
        if (isAuto) {
            payWidgetHelper.bindUserLayout(userLayout, isAuto, buildBackgroundUrl(isAuto), getString(R.string.y9), getString(R.string.y7));
        } else {
            payWidgetHelper.bindUserLayout(userLayout, isAuto, buildBackgroundUrl(isAuto), getString(R.string.tv), getString(R.string.xg));
        }
        // The listener is replaced on every rights refresh, so only the latest callbacks are
        // active.
        payWidgetHelper.setUserLayoutListener(new AutoRenewViewHelper.OnUserLayoutListener() {
            @Override
            public void onSwitchClick(boolean isAutoRenew) {
                // The flag describes the current state: handleRenewClick treats true as a request
                // to cancel and false as a request to open.
                handleRenewClick(isAutoRenew);
            }

            @Override
            public void onRuleClick() {
                openDeductRule();
                AutoRenewStatistics.sendRuleClick();
            }

            @Override
            public void onPayMethodChange(String paymethod) {
                // A pay method change refetches rights for the same type, so the card and detail
                // line are redrawn from fresh data.
                presenter.getMonthlyRights(autoRenewType);
                AutoRenewStatistics.sendPayMethodClick(paymethod);
            }
        });
    }

    private String buildBackgroundUrl(boolean isAuto) {
        // Type 13 has one fixed image per state with no language part.
        if ("13".equals(autoRenewType)) {
            if (isAuto) {
                return "http://pic0.media.example/common/20190614/13_s.png";
            }
            return "http://pic0.media.example/common/20190614/13_g.png";
        }
        // Other types join the base path, the type, _s_ or _g_, the language, and .png. For
        // example, type 7 in the not-enabled state ends in 7_g_ followed by the language and .png.
        StringBuilder sb = new StringBuilder();
        sb.append("http://pic0.media.example/common/20190614/");
        String language = PayBaseInfoUtils.getLanguage();
        sb.append(autoRenewType);
        if (isAuto) {
            sb.append("_s_");
        } else {
            sb.append("_g_");
        }
        sb.append(language).append(".png");
        return sb.toString();
    }

    private void handleRenewClick(boolean isAuto) {
        if (isAuto) {// 关闭自动续费
            showLoading();
            presenter.requestCancelStepOne(autoRenewType);
            AutoRenewStatistics.sendCloseClick();
        } else {// 开启自动续费
            // Only types 1 and 13 open through the presenter; the rest go to the VIP cashier
            // instead. The open click is logged on both paths.
            if (autoRenewType.equals("1") || autoRenewType.equals("13")) {
                showLoading();
                presenter.openAutoRenew(autoRenewType);
            } else {
                PayConfiguration configuration = new PayConfiguration.Builder()
                        .setVipCashierType("vip")
                        .build();
                CashierJumpUtils.toVipCashier(getActivity(), configuration);
            }
            AutoRenewStatistics.sendOpenClick();
        }
    }

    private void bindRightsView(final MonthlyRights info) {
        // All views are looked up in the activity, so nothing happens once the fragment is
        // detached.
        if (getActivity() != null) {
            TextView rightTitle1 = (TextView) getActivity().findViewById(R.id.right_title1);
            LinearLayout line4 = (LinearLayout) getActivity().findViewById(R.id.line4);
            View div2 = getActivity().findViewById(R.id.div2);

            TextView rightTitle2 = (TextView) getActivity().findViewById(R.id.right_title2);
            LinearLayout line6 = (LinearLayout) getActivity().findViewById(R.id.line6);
            View div3 = getActivity().findViewById(R.id.div3);

            TextView rightTitle3 = (TextView) getActivity().findViewById(R.id.right_title3);
            LinearLayout line8 = (LinearLayout) getActivity().findViewById(R.id.line8);

            // A null info hides all three blocks and both dividers.
            if (info == null) {
                if (rightTitle1 != null && line4 != null) {
                    rightTitle1.setVisibility(View.GONE);
                    line4.setVisibility(View.GONE);

                    rightTitle2.setVisibility(View.GONE);
                    line6.setVisibility(View.GONE);

                    rightTitle3.setVisibility(View.GONE);
                    line8.setVisibility(View.GONE);

                    div2.setVisibility(View.GONE);
                    div3.setVisibility(View.GONE);
                }
                return;
            }

            // The rights block needs at least two entries and shows at most the first three. Five
            // entries show three; a single entry hides the block.
            if (info.mRightList != null && info.mRightList.size() >= 2) {
                rightTitle1.setVisibility(View.VISIBLE);
                rightTitle1.setText(getString(R.string.u9));
                line4.setVisibility(View.VISIBLE);

                div2.setVisibility(View.VISIBLE);

                ImageView priIcon1 = (ImageView) getActivity().findViewById(R.id.pri_icon_1);
                priIcon1.setTag(info.mRightList.get(0).icon);
                ImageLoader.loadImage(priIcon1);
                ((TextView) getActivity().findViewById(R.id.pri_first_title_1)).setText(info.mRightList.get(0).title);
                ((TextView) getActivity().findViewById(R.id.pri_second_title_1)).setText(info.mRightList.get(0).subTitle);

                ImageView priIcon2 = (ImageView) getActivity().findViewById(R.id.pri_icon_2);
                priIcon2.setTag(info.mRightList.get(1).icon);
                ImageLoader.loadImage(priIcon2);
                ((TextView) getActivity().findViewById(R.id.pri_first_title_2)).setText(info.mRightList.get(1).title);
                ((TextView) getActivity().findViewById(R.id.pri_second_title_2)).setText(info.mRightList.get(1).subTitle);

                LinearLayout right3Linear = (LinearLayout) getActivity().findViewById(R.id.right3Linear);
                // With exactly two entries, the third slot is made INVISIBLE rather than GONE, so
                // it keeps its space in the row.
                if (info.mRightList.size() == 2) {
                    right3Linear.setVisibility(View.INVISIBLE);
                } else {
                    right3Linear.setVisibility(View.VISIBLE);
                    ImageView priIcon3 = (ImageView) getActivity().findViewById(R.id.pri_icon_3);
                    priIcon3.setTag(info.mRightList.get(2).icon);
                    ImageLoader.loadImage(priIcon3);
                    ((TextView) getActivity().findViewById(R.id.pri_first_title_3)).setText(info.mRightList.get(2).title);
                    ((TextView) getActivity().findViewById(R.id.pri_second_title_3)).setText(info.mRightList.get(2).subTitle);
                }
            } else {
                rightTitle1.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                div2.setVisibility(View.GONE);
            }

            // Only the first welfare entry is used. Its label becomes the block title when
            // non-empty; otherwise the title is hidden while the line itself still shows.
            if (info.mWelfareList != null && info.mWelfareList.size() >= 1) {
                if (!PayUtils.isEmpty(info.mWelfareList.get(0).label)) {
                    rightTitle2.setText(info.mWelfareList.get(0).label);
                    rightTitle2.setVisibility(View.VISIBLE);
                } else {
                    rightTitle2.setVisibility(View.GONE);
                }
                line6.setVisibility(View.VISIBLE);

                final ImageView welfareIcon = (ImageView) getActivity().findViewById(R.id.welfare_icon);
                ImageLoader.loadBitmap(getContext(), info.mWelfareList.get(0).icon, true, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onSuccess(Bitmap bitmaps, String url) {
                        if (bitmaps == null) {
                            return;
                        }
                        // Clips the icon to 6dp rounded corners. The rounded rectangle is drawn
                        // into a blank ARGB_8888 bitmap, then SRC_IN draws the source only where
                        // that shape has pixels.
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        Bitmap roundedCornerBitmap = Bitmap.createBitmap(bitmaps.getWidth(),
                                bitmaps.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(roundedCornerBitmap);
                        canvas.drawRoundRect(new RectF(0, 0, bitmaps.getWidth(), bitmaps.getHeight()),
                                PayUtils.dipToPx(getContext(), 6), PayUtils.dipToPx(getContext(), 6), paint);
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(bitmaps, 0, 0, paint);

                        welfareIcon.setImageBitmap(roundedCornerBitmap);
                    }
                });

                ((TextView) getActivity().findViewById(R.id.welfare_title)).setText(info.mWelfareList.get(0).title);
                // The click opens the first welfare entry's URL in a web page titled with a
                // resource string.
                line6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebJumpParams agreement = new WebJumpParams.Builder()
                                .setUrl(info.mWelfareList.get(0).url)
                                .setTitle(getString(R.string.ua))
                                .build();
                        WebPageLauncher.open(getActivity(), agreement);
                    }
                });
            } else {
                rightTitle2.setVisibility(View.GONE);
                line6.setVisibility(View.GONE);
            }

            // The service block needs at least three entries and shows exactly the first three;
            // two or fewer hide it.
            if (info.mServiceList != null && info.mServiceList.size() >= 3) {
                rightTitle3.setVisibility(View.VISIBLE);
                line8.setVisibility(View.VISIBLE);
                div3.setVisibility(View.VISIBLE);

                ImageView serviceIcon1 = (ImageView) getActivity().findViewById(R.id.service_icon_1);
                serviceIcon1.setTag(info.mServiceList.get(0).icon);
                ImageLoader.loadImage(serviceIcon1);
                ((TextView) getActivity().findViewById(R.id.service_first_title_1)).setText(info.mServiceList.get(0).title);
                ((TextView) getActivity().findViewById(R.id.service_second_title_1)).setText(info.mServiceList.get(0).subTitle);

                ImageView serviceIcon2 = (ImageView) getActivity().findViewById(R.id.service_icon_2);
                serviceIcon2.setTag(info.mServiceList.get(1).icon);
                ImageLoader.loadImage(serviceIcon2);
                ((TextView) getActivity().findViewById(R.id.service_first_title_2)).setText(info.mServiceList.get(1).title);
                ((TextView) getActivity().findViewById(R.id.service_second_title_2)).setText(info.mServiceList.get(1).subTitle);

                ImageView serviceIcon3 = (ImageView) getActivity().findViewById(R.id.service_icon_3);
                serviceIcon3.setTag(info.mServiceList.get(2).icon);
                ImageLoader.loadImage(serviceIcon3);
                ((TextView) getActivity().findViewById(R.id.service_first_title_3)).setText(info.mServiceList.get(2).title);
                ((TextView) getActivity().findViewById(R.id.service_second_title_3)).setText(info.mServiceList.get(2).subTitle);
            } else {
                rightTitle3.setVisibility(View.GONE);
                line8.setVisibility(View.GONE);
                div3.setVisibility(View.GONE);
            }
        }
    }

    private void bindPlanLinks(final boolean isAuto, final MonthlyRights info) {
        // The agreement link is the same in both states; only the help link's text depends on
        // isAuto.
        TextView autoRenewPlan = (TextView) getActivity().findViewById(R.id.auto_renew_plan);
        if (autoRenewPlan != null) {
            autoRenewPlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebJumpParams argument = new WebJumpParams.Builder()
                            .setUrl("https://vip.portal.example/autorenewagreement-ipad.html")
                            .setTitle(getString(R.string.y_))
                            .build();
                    WebPageLauncher.open(getActivity(), argument);
                }
            });
        }

        TextView helpPlan = (TextView) getActivity().findViewById(R.id.help_plan);
        if (helpPlan != null) {
            if (isAuto) {
                helpPlan.setText(getString(R.string.u5));
            } else {
                helpPlan.setText(getString(R.string.s4));
            }
            helpPlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlLauncher.open(getActivity(), "https://help.portal.example/m/?entry=vip-autorenew");
                    AutoRenewStatistics.sendHelpClick();
                }
            });
        }
    }

    private void bindDetailLine(MonthlyStatus info, MonthlyRights.TimePrompt timePrompt) {
        // A null status hides the detail line, which the not-enabled state always passes.
        RelativeLayout detailLine = (RelativeLayout) getActivity().findViewById(R.id.detail_line);
        if (info == null) {
            detailLine.setVisibility(View.GONE);
            return;
        }
        // Both the current and the original deduction price go through formatPrice before the
        // helper lays them out with the given labels.
        payWidgetHelper.bindDetailLine(
                getActivity(),
                detailLine,
                info,
                timePrompt,
                formatPrice(info.price),
                formatPrice(info.originalDutPrice),
                true,
                getString(R.string.tt),
                getString(R.string.tu),
                getString(R.string.u7),
                getString(R.string.u6),
                getString(R.string.u2),
                getString(R.string.u8),
                getString(R.string.ug));
    }

    private String formatPrice(String price) {
        StringBuilder builder = new StringBuilder();
        // Overseas prices get a leading dollar sign, so "15" becomes "$15". Otherwise a resource
        // string is appended after the number.
        if (payWidgetHelper.isOverseas()) {
            builder.append("$").append(price);
        } else {
            builder.append(price).append(getActivity().getString(R.string.wq));
        }
        return builder.toString();
    }

    private void openDeductRule() {
        PayBaseFragment fragment = new com.iqiyi.vipcashier.autorenew.fragment.MonthlyDeductRuleFragment();
        Bundle bundle = new Bundle();
        // The rule page receives the renew type under the key "vipType".
        bundle.putString("vipType", autoRenewType);
        fragment.setArguments(bundle);
        replaceContainerFragment(fragment, true, false);
    }

    @Override
    public void showPayTypes(List<MonthlyOpenResult.PayMethod> payTypes) {
        // Each button's pay URL is kept in its tag. The tags are filled after the listeners are
        // set, which works because the tag is read only at click time.
        View view = View.inflate(getActivity(), R.layout.o8, null);
        if (view != null) {
            payDialog = com.iqiyi.basepay.dialog.PayDialog.newInstance(getActivity(), view);
            payDialog.show();

            ((TextView) view.findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });


            // 支付宝
            TextView payTypeZhifubao = (TextView) view.findViewById(R.id.pay_type_zhifubao);
            payTypeZhifubao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    PayLauncher.launch(getContext(), (String) v.getTag(), 3);
                    AutoRenewStatistics.sendPayTypeClick(3);
                }
            });

            // 微信
            TextView payTypeWeixin = (TextView) view.findViewById(R.id.pay_type_weixin);
            payTypeWeixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    PayLauncher.launch(getContext(), (String) v.getTag(), 2);
                    AutoRenewStatistics.sendPayTypeClick(2);
                }
            });

            // Matching uses the exact payType string. Other types are ignored, and a later entry
            // of the same type overwrites an earlier one's URL.
            if (payTypes != null && payTypes.size() > 0) {
                for (int i = 0; i < payTypes.size(); i++) {
                    if ("WECHATAPPV3DUT".equals(payTypes.get(i).payType)) {
                        payTypeWeixin.setTag(payTypes.get(i).payUrl);
                    } else if ("ALIDUTBIND".equals(payTypes.get(i).payType)) {
                        payTypeZhifubao.setTag(payTypes.get(i).payUrl);
                    }
                }
            }
        }
    }

    @Override
    public void showCancelStepOne(final MonthlyCancelStepOneResult result) {
        View view = null;
        // result.data.type picks the dialog: 3 shows one text, 13 shows six titles and three
        // images, and 14 shows the carousel. Any other type leaves view null and no dialog
        // appears; result and its data must be non-null.
        if (result.data.type == 3) {
            view = View.inflate(getActivity(), R.layout.o6, null);
            ((TextView) view.findViewById(R.id.content)).setText(result.data.content.title1);
        } else if (result.data.type == 13) {
            view = View.inflate(getActivity(), R.layout.o7, null);

            TextView title1 = (TextView) view.findViewById(R.id.title1);
            TextView title2 = (TextView) view.findViewById(R.id.title2);
            TextView title3 = (TextView) view.findViewById(R.id.title3);
            TextView title4 = (TextView) view.findViewById(R.id.title4);
            TextView title5 = (TextView) view.findViewById(R.id.title5);
            TextView title6 = (TextView) view.findViewById(R.id.title6);

            title1.setText(result.data.content.title1);
            title2.setText(result.data.content.title2);
            title3.setText(result.data.content.title3);
            title4.setText(result.data.content.title4);
            title5.setText(result.data.content.title5);
            title6.setText(result.data.content.title6);

            ImageView img1 = (ImageView) view.findViewById(R.id.img1);
            ImageView img2 = (ImageView) view.findViewById(R.id.img2);
            ImageView img3 = (ImageView) view.findViewById(R.id.img3);
            img1.setTag(result.data.content.image1);
            ImageLoader.loadImage(img1);
            img2.setTag(result.data.content.image2);
            ImageLoader.loadImage(img2);
            img3.setTag(result.data.content.image3);
            ImageLoader.loadImage(img3);
        } else if (result.data.type == 14) {
            view = View.inflate(getActivity(), R.layout.o3, null);
            bindContentPager(view, result);
        }

        if (view != null) {
            payDialog = com.iqiyi.basepay.dialog.PayDialog.newInstance(getActivity(), view);
            payDialog.show();

            ((TextView) view.findViewById(R.id.no_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                    AutoRenewStatistics.sendCancelNoClick(result.data.code);
                    // Clearing the handler stops the carousel. An already queued advance may run
                    // once more, but it finds the field null and posts no further advance.
                    if (renewHandler != null) {
                        renewHandler = null;
                    }
                }
            });

            ((TextView) view.findViewById(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissDialog();
                    // Confirming here moves on to the second cancel step, not to the cancel
                    // itself.
                    requestRenew();
                    AutoRenewStatistics.sendCancelOkClick(result.data.code);
                    if (renewHandler != null) {
                        renewHandler = null;
                    }
                }
            });
        }
    }

    @Override
    public void requestRenew() {
        // Overseas accounts get only a tip dialog, and the second step is never requested.
        if (payWidgetHelper.isOverseas()) {
            payWidgetHelper.showTipDialog(getActivity(), getString(R.string.yv), getString(R.string.td));
        } else {
            presenter.requestCancelStepTwo(autoRenewType);
        }
    }

    @Override
    public void showCancelStepTwo(final MonthlyCancelStepOneResult result) {
        View view = View.inflate(getActivity(), R.layout.o5, null);
        if (view != null) {
            ((TextView) view.findViewById(R.id.content_title)).setText(result.data.content.title1);

            // Server fields are shifted by one: title2 to title5 fill the views title1 to title4.
            // The row shows only when all four are non-empty.
            RelativeLayout content1 = (RelativeLayout) view.findViewById(R.id.content1);
            if (!TextUtils.isEmpty(result.data.content.title2) &&
                    !TextUtils.isEmpty(result.data.content.title3) &&
                    !TextUtils.isEmpty(result.data.content.title4) &&
                    !TextUtils.isEmpty(result.data.content.title5)) {
                content1.setVisibility(View.VISIBLE);
                TextView title1 = (TextView) view.findViewById(R.id.title1);
                TextView title2 = (TextView) view.findViewById(R.id.title2);
                TextView title3 = (TextView) view.findViewById(R.id.title3);
                TextView title4 = (TextView) view.findViewById(R.id.title4);
                title1.setText(result.data.content.title2);
                title2.setText(result.data.content.title3);
                title3.setText(result.data.content.title4);
                title4.setText(result.data.content.title5);
            } else {
                content1.setVisibility(View.GONE);
            }

            // Likewise, title6 to title9 fill the views title5 to title8, and a single empty field
            // hides the whole row.
            RelativeLayout content2 = (RelativeLayout) view.findViewById(R.id.content2);
            if (!TextUtils.isEmpty(result.data.content.title6) &&
                    !TextUtils.isEmpty(result.data.content.title7) &&
                    !TextUtils.isEmpty(result.data.content.title8) &&
                    !TextUtils.isEmpty(result.data.content.title9)) {
                content2.setVisibility(View.VISIBLE);
                TextView title5 = (TextView) view.findViewById(R.id.title5);
                TextView title6 = (TextView) view.findViewById(R.id.title6);
                TextView title7 = (TextView) view.findViewById(R.id.title7);
                TextView title8 = (TextView) view.findViewById(R.id.title8);
                title5.setText(result.data.content.title6);
                title6.setText(result.data.content.title7);
                title7.setText(result.data.content.title8);
                title8.setText(result.data.content.title9);
            } else {
                content2.setVisibility(View.GONE);
            }

            payDialog = com.iqiyi.basepay.dialog.PayDialog.newInstance(getActivity(), view);
            payDialog.show();

            ((TextView) view.findViewById(R.id.no_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    // Declining at this step reports the skip to the presenter instead of only
                    // closing the dialog.
                    presenter.skipCancel(autoRenewType);
                    AutoRenewStatistics.sendCancelNoClick(result.data.code);
                }
            });

            ((TextView) view.findViewById(R.id.ok_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    submitCancel(result.data.code);
                    AutoRenewStatistics.sendCancelOkClick(result.data.code);
                }
            });
        }
    }

    @Override
    public void submitCancel(String cancelCode) {
        // As in requestRenew, overseas accounts get only a tip. Otherwise the cancel is sent with
        // the code from the step-two result.
        if (payWidgetHelper.isOverseas()) {
            payWidgetHelper.showTipDialog(getActivity(), getString(R.string.yv), getString(R.string.td));
        } else {
            presenter.cancelAutoRenew(autoRenewType, cancelCode);
        }
    }

    @Override
    public void showError(String errorText) {
        // Errors that arrive after the fragment's UI is gone are dropped.
        if (isUISafe()) {
            payWidgetHelper.showConfirmDialog(getActivity(), errorText, getString(R.string.rz), getString(R.string.s0), getString(R.string.td));
        }
    }

    private void bindContentPager(View view, final MonthlyCancelStepOneResult result) {
        final ArrayList<View> pages;
        TextView contentTitle = (TextView) view.findViewById(R.id.content_title);
        // The dialog header uses title4; title1 to title3 are the per-page captions switched in
        // onPageSelected.
        contentTitle.setText(result.data.content.title4);

        titleView = (TextView) view.findViewById(R.id.title);

        // A new handler is created for each carousel dialog, and the dialog buttons and page taps
        // clear it again.
        renewHandler = new RenewHandler(this);
        contentPager = (ViewPager) view.findViewById(R.id.content_pager);

        dotView1 = view.findViewById(R.id.dot1);
        dotView2 = view.findViewById(R.id.dot2);
        dotView3 = view.findViewById(R.id.dot3);

        // Three pages are inflated from the same layout; the adapter cycles through these three
        // for every position.
        final View page1 = View.inflate(getActivity(), R.layout.o4, null);
        final View page2 = View.inflate(getActivity(), R.layout.o4, null);
        final View page3 = View.inflate(getActivity(), R.layout.o4, null);

        // Tapping a page closes the dialog, stops the carousel, and follows that page's own jump
        // type and parameters.
        page1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                renewHandler = null;
                com.iqiyi.basepay.jump.action.BizJumper.jump(getContext(), result.data.content.jumpType1, result.data.content.jumpParams1);
            }
        });

        page2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                renewHandler = null;
                com.iqiyi.basepay.jump.action.BizJumper.jump(getContext(), result.data.content.jumpType2, result.data.content.jumpParams2);
            }
        });

        page3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                renewHandler = null;
                com.iqiyi.basepay.jump.action.BizJumper.jump(getContext(), result.data.content.jumpType3, result.data.content.jumpParams3);
            }
        });

        final ImageView img1 = (ImageView) page1.findViewById(R.id.img);
        final ImageView img2 = (ImageView) page2.findViewById(R.id.img);
        final ImageView img3 = (ImageView) page3.findViewById(R.id.img);

        // Each page image is clipped to 4dp rounded corners, using the same draw-then-SRC_IN steps
        // as the welfare icon.
        ImageLoader.loadBitmap(getContext(), result.data.content.image1, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccess(Bitmap bitmaps, String url) {
                if (bitmaps == null) {
                    return;
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Bitmap roundedCornerBitmap = Bitmap.createBitmap(bitmaps.getWidth(),
                        bitmaps.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(roundedCornerBitmap);
                canvas.drawRoundRect(new RectF(0, 0, bitmaps.getWidth(), bitmaps.getHeight()),
                        PayUtils.dipToPx(getContext(), 4), PayUtils.dipToPx(getContext(), 4), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmaps, 0, 0, paint);

                img1.setImageBitmap(roundedCornerBitmap);
            }
        });

        ImageLoader.loadBitmap(getContext(), result.data.content.image2, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccess(Bitmap bitmaps, String url) {
                if (bitmaps == null) {
                    return;
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Bitmap roundedCornerBitmap = Bitmap.createBitmap(bitmaps.getWidth(),
                        bitmaps.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(roundedCornerBitmap);
                canvas.drawRoundRect(new RectF(0, 0, bitmaps.getWidth(), bitmaps.getHeight()),
                        PayUtils.dipToPx(getContext(), 4), PayUtils.dipToPx(getContext(), 4), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmaps, 0, 0, paint);

                img2.setImageBitmap(roundedCornerBitmap);
            }
        });

        ImageLoader.loadBitmap(getContext(), result.data.content.image3, true, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccess(Bitmap bitmaps, String url) {
                if (bitmaps == null) {
                    return;
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Bitmap roundedCornerBitmap = Bitmap.createBitmap(bitmaps.getWidth(),
                        bitmaps.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(roundedCornerBitmap);
                canvas.drawRoundRect(new RectF(0, 0, bitmaps.getWidth(), bitmaps.getHeight()),
                        PayUtils.dipToPx(getContext(), 4), PayUtils.dipToPx(getContext(), 4), paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmaps, 0, 0, paint);

                img3.setImageBitmap(roundedCornerBitmap);
            }
        });

        pages = new ArrayList<>();
        pages.add(page1);
        pages.add(page2);
        pages.add(page3);

        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The position is mapped to a page by a non-negative modulo, so position 4 gives
                // index 1 and caption title2. An empty caption leaves obj null, so the title view
                // keeps its previous text.
                Message message = new Message();
                message.what = 4;
                message.arg1 = position;
                String title = "";
                int index = position % pages.size();
                if (index < 0) {
                    index = index + pages.size();
                }
                if (index == 0) {
                    title = result.data.content.title1;
                } else if (index == 1) {
                    title = result.data.content.title2;
                } else if (index == 2) {
                    title = result.data.content.title3;
                }
                if (!TextUtils.isEmpty(title)) {
                    message.obj = title;
                }
                if (renewHandler != null) {
                    renewHandler.sendMessage(message);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Message message = new Message();
                switch (state) {
                    // Idle posts nothing, so auto-advance resumes only through the settle state.
                    case ViewPager.SCROLL_STATE_IDLE:
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING://手动滑动时暂停轮播
                        message.what = 2;
                        if (renewHandler != null) {
                            renewHandler.sendMessage(message);
                        }
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING://恢复自动轮播
                        message.what = 3;
                        if (renewHandler != null) {
                            renewHandler.sendMessage(message);
                        }
                        break;
                }
            }
        });
        PagerAdapter adapter = new RightsPagerAdapter(pages);
        contentPager.setAdapter(adapter);
        // Starts at item 0 with the first caption, and schedules the first advance 3 seconds
        // later.
        contentPager.setCurrentItem(0);

        Message message = new Message();
        message.what = 1;
        renewHandler.sendMessageDelayed(message, 3000);
        titleView.setText(result.data.content.title1);
    }

    private void updateDots(int position, int count) {
        // Nothing changes unless all three dots are bound.
        if (dotView1 == null || dotView2 == null || dotView3 == null) {
            return;
        }
        // The selected dot widens to 10dp with the highlight drawable, and the others shrink to
        // 5dp. For example, position 5 with count 3 gives index 2, highlighting the third dot.
        int index = position % count;
        if (index < 0) {
            index = index + count;
        }
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (RelativeLayout.LayoutParams) dotView1.getLayoutParams();
        if (index == 0) {
            layoutParams.width = PayUtils.dipToPx(getContext(), 10);
            dotView1.setLayoutParams(layoutParams);
            dotView1.setBackgroundResource(R.drawable.p_draw_5dp_dab176);
        } else {
            layoutParams.width = PayUtils.dipToPx(getContext(), 5);
            dotView1.setLayoutParams(layoutParams);
            dotView1.setBackgroundResource(R.drawable.p_draw_5dp_cccccc);
        }

        layoutParams = (RelativeLayout.LayoutParams) dotView2.getLayoutParams();
        if (index == 1) {
            layoutParams.width = PayUtils.dipToPx(getContext(), 10);
            dotView2.setLayoutParams(layoutParams);
            dotView2.setBackgroundResource(R.drawable.p_draw_5dp_dab176);
        } else {
            layoutParams.width = PayUtils.dipToPx(getContext(), 5);
            dotView2.setLayoutParams(layoutParams);
            dotView2.setBackgroundResource(R.drawable.p_draw_5dp_cccccc);
        }

        layoutParams = (RelativeLayout.LayoutParams) dotView3.getLayoutParams();
        if (index == 2) {
            layoutParams.width = PayUtils.dipToPx(getContext(), 10);
            dotView3.setLayoutParams(layoutParams);
            dotView3.setBackgroundResource(R.drawable.p_draw_5dp_dab176);
        } else {
            layoutParams.width = PayUtils.dipToPx(getContext(), 5);
            dotView3.setLayoutParams(layoutParams);
            dotView3.setBackgroundResource(R.drawable.p_draw_5dp_cccccc);
        }
    }

    /**
     * Runs on the main looper and holds the fragment weakly, so delayed carousel messages touch
     * views only on the main thread and do not keep a closed fragment alive. Its messages are 1
     * advance, 2 pause, 3 resume, 4 page selected and 5 attach page.
     */
    protected static class RenewHandler extends Handler {
        private WeakReference<MonthlyManagerFragment> fragmentRef;
        /**
         * Mirrors the pager position: message 4 copies it from onPageSelected, and message 1
         * increments it before moving the pager.
         */
        private int currentPage;

        private RenewHandler(MonthlyManagerFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message is dropped when the fragment is gone or detached, or when its activity
            // is missing or finishing.
            MonthlyManagerFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }
            if (fragment.getActivity() == null)  {
                return;
            }
            if (fragment.getActivity().isFinishing()) {
                return;
            }
            // Any message that reaches this point, except a page change (4) or a page attach (5),
            // first cancels a pending auto-advance. Only the branches that post message 1 again
            // keep the carousel running, and message 2 relies on this to pause it.
            if (msg.what != 4 && msg.what != 5 && fragment.renewHandler != null && fragment.renewHandler.hasMessages(1)) {
                fragment.renewHandler.removeMessages(1);
            }
            switch (msg.what) {
                case 1:
                    // The position only grows thanks to the adapter's huge count; for example, 7
                    // shows page index 1. Each advance schedules the next one 3 seconds later.
                    currentPage++;
                    if (fragment.contentPager != null) {
                        fragment.contentPager.setCurrentItem(currentPage);
                    }
                    if (fragment.renewHandler != null) {
                        fragment.renewHandler.sendEmptyMessageDelayed(1, 3000);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // The common step already removed any pending advance, so exactly one is
                    // scheduled. A smooth scroll from case 1 also settles and posts this message,
                    // and because of that removal the advances do not pile up.
                    if (fragment.renewHandler != null) {
                        fragment.renewHandler.sendEmptyMessageDelayed(1, 3000);
                    }
                    break;
                case 4:
                    // Syncing here lets the next advance continue from a page the user swiped to.
                    currentPage = msg.arg1;
                    if (fragment.titleView != null && msg.obj instanceof String) {
                        fragment.titleView.setText(String.valueOf(msg.obj));
                    }
                    fragment.updateDots(currentPage, 3);
                    break;
                case 5:
                    // Pages are reused across many positions, so a view is removed from any parent
                    // it still has before being added to the pager.
                    if (fragment.contentPager != null && msg.obj instanceof View) {
                        View view = (View) msg.obj;
                        ViewParent parent = view.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(view);
                        }
                        fragment.contentPager.addView(view);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class RightsPagerAdapter extends PagerAdapter {

        private List<View> views = new ArrayList<>();

        public RightsPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions map onto the shared views by a non-negative modulo, and the view is
            // attached through message 5 rather than here. A list of one view or none yields null.
            if (views != null && views.size() > 1) {
                int index = position % views.size();
                if (index < 0) {
                    index = index + views.size();
                }
                if (index < views.size()) {
                    View view = views.get(index);
                    if (renewHandler != null) {
                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = view;
                        renewHandler.sendMessage(msg);
                    }
                    return view;
                } else {
                    return null;
                }
            }
            return null;
        }

        /**
         * Views are not removed here; a view is only moved when message 5 re-adds it for a new
         * position.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getCount() {
            // The effectively endless count lets the carousel keep advancing and wrapping through
            // the three pages.
            return Integer.MAX_VALUE;
        }
    }
}
