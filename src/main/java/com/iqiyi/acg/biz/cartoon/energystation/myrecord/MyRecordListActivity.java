/*
 * Shows the user's rewards on two ViewPager pages, skill cards and goods coupons, each a
 * SkillCardListFragment told apart only by its isSkillCard argument. The activity builds the
 * fragments, or takes back the ones restored by the FragmentManager, keeps the two tab labels in
 * step with the selected page, and asks the current page to reload on every resume after the
 * first. Each fragment loads pages from a Retrofit call wrapped in an Observable, writes the
 * server's total count into its tab label, and picks a row type from each coupon's status and
 * type. The activity can also open the main screen after going back, when the starting intent asks
 * for it.
 */
package com.iqiyi.acg.biz.cartoon.energystation.myrecord;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.web.WebViewActivity;
import com.iqiyi.acg.biz.cartoon.common.base.BaseItemView;
import com.iqiyi.acg.biz.cartoon.common.list.AbstractListFragment;
import com.iqiyi.acg.biz.cartoon.common.list.ListDataSource;
import com.iqiyi.acg.biz.cartoon.common.list.ListPage;
import com.iqiyi.acg.biz.cartoon.main.ComicsMainActivity;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.dataloader.api.ApiService;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.biz.cartoon.model.CouponModel;
import com.iqiyi.acg.biz.cartoon.model.CouponPageModel;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import com.iqiyi.dataloader.utils.ComicUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

import org.velreren.video.router.annotation.RouterMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RouterMap("iqiyi://router/comic/my_record")
public class MyRecordListActivity extends AcgBaseCompatTitleBarActivity {

    ViewPager mViewPager;
    TextView skillCardTab, goodsCouponTab;

    /**
     * Index 0 is always the skill card page and index 1 the goods coupon page; the pager adapter
     * and the resume refresh both depend on this order.
     */
    private SkillCardListFragment[] fragments;

    private int currentIndex = 0;
    /**
     * True only on a fresh start, so a recreated activity also refreshes on its first resume.
     */
    private boolean firstResume = true;
    /**
     * Read once from the intent extra key_back_to_home; it defaults to false, so going back just
     * closes the page.
     */
    private boolean backToHome = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firstResume = savedInstanceState == null;

        setContentView(R.layout.myrecord_list);
        setTitle(R.string.my_reward);
        setActionTextVisible(false);
        setActionImageBackground(R.drawable.icon_comic_question_new);
        setActionImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startTargetUrl(MyRecordListActivity.this, "帮助与反馈", "https://h5.comics-app.example/manhua_h5/fun/help_feedback");
            }
        });

        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW_TYPE, "mygainspage", null, null, null);

        backToHome = getIntent().getBooleanExtra("key_back_to_home", false);

        mViewPager = findViewById(R.id.main_vp);
        skillCardTab = findViewById(R.id.skill_card_tab_tv);
        goodsCouponTab = findViewById(R.id.goods_coupon_tab_tv);

        // Fresh instances are built first and replaced below when the FragmentManager restored
        // earlier ones.
        fragments = new SkillCardListFragment[]{
            SkillCardListFragment.newInstance(true), SkillCardListFragment.newInstance(false)
        };
        if (savedInstanceState != null) {
            // FragmentPagerAdapter reattaches restored fragments without calling getItem, so
            // without this swap refreshData would go to instances that are never shown. Each one
            // returns to its slot by its isSkillCard argument: true to 0, false to 1.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof SkillCardListFragment) {
                    fragments[f.getArguments().getBoolean("isSkillCard") ? 0 : 1] = (SkillCardListFragment) f;
                }
            }
        }

        // The page count is fixed at 2 to match the fragments array.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                // Kept so onResume refreshes the page that is on screen.
                currentIndex = i;
                if (i == 0) {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK_TYPE, "mygainspage", "1900100", null, null);
                    updateTabStyles();
                } else {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK_TYPE, "mygainspage", "1900200", null, null);
                    // The selected tab gets the accent color and the bottom indicator drawable;
                    // the other gets grey and no drawable. Page 0 reuses updateTabStyles, which
                    // only styles the skill card tab as selected.
                    skillCardTab.setTextColor(0xff666666);
                    skillCardTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    goodsCouponTab.setTextColor(0xff1CDD74);
                    goodsCouponTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.myrecord_indicator_pink);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // onPageSelected is not called for the starting page, so the first tab is styled here.
        updateTabStyles();

        skillCardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });

        goodsCouponTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
    }

    @Override
    public void onBackBtnClick(View v) {
        super.onBackBtnClick(v);

        handleBackNavigation();
    }

    @Override
    public void onBackPressed() {
        // The activity is already finishing when the main screen is opened, so the user leaves
        // this page and lands on the main screen.
        super.onBackPressed();

        handleBackNavigation();
    }

    /**
     * 处理返回逻辑
     */
    private void handleBackNavigation() {
        if (backToHome) {
            navigateToHome();
        }
    }

    /**
     * 跳转到主页
     */
    private void navigateToHome() {
        Intent intent = new Intent(MyRecordListActivity.this, ComicsMainActivity.class);
        // NEW_TASK lets the main screen start from here; EXCLUDE_FROM_RECENTS keeps the task out
        // of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            // Skipped on the first resume, when the page has just been created. Later resumes,
            // such as coming back from the help page, reload the current page.
            if (fragments != null && currentIndex < fragments.length) {
                fragments[currentIndex].refreshData();
            }
        }
    }

    private void updateTabStyles() {
        skillCardTab.setTextColor(0xff1CDD74);
        skillCardTab.setCompoundDrawablesWithIntrinsicBounds(
            0, 0, 0, R.drawable.myrecord_indicator_pink);
        goodsCouponTab.setTextColor(0xff666666);
        goodsCouponTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public static class SkillCardListFragment extends AbstractListFragment {
        /**
         * Chooses both the API call and the row types. It is read from the arguments in onCreate,
         * so it is valid only from then on.
         */
        private boolean isSkillCard;

        static SkillCardListFragment newInstance(boolean isSkillCard) {
            SkillCardListFragment fragment = new SkillCardListFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("isSkillCard", isSkillCard);
            fragment.setArguments(arguments);
            return fragment;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            isSkillCard = getArguments().getBoolean("isSkillCard");
        }

        @Override
        protected void setViews() {
            if (isSkillCard) {
                setEmptyTip("暂时没有技能卡哦 (\u2594\u03c1\u2594).zZ");
            } else {
                setEmptyTip("暂时没有商品券哦 (\u2594\u03c1\u2594).zZ");
            }
            super.setViews();

            // Pull-to-refresh is turned off; reloads come from the activity's onResume through
            // refreshData.
            getRefreshLayout().setEnabled(false);
        }

        @Override
        protected ListDataSource createDataSource() {
            return new ListDataSource<CouponModel>() {

                @Override
                protected Observable<ListPage<CouponModel>> loadPage(final int pageIndex) {
                    // A hand-made Observable: every path through the callback ends by calling
                    // either onNext or onComplete, never onError, so a failed request leaves the
                    // list without a new page.
                    return new Observable<ListPage<CouponModel>>() {
                        @Override
                        protected void subscribeActual(final Observer<? super ListPage<CouponModel>> emitter) {
                            // The API object and request parameters are built again on every
                            // subscribe, so each page request starts with fresh common parameters.
                            ApiService apiService = AcgApiFactory.createApi(ApiService.class, PlayerConfigHelper.getPlayerCoreId());
                            Map<String, String> params = new HashMap<>();
                            params.putAll(ComicUtil.getCommonRequestParam());
                            // pageIndex starts at 0 and the server's pageNo at 1. For pageIndex 0
                            // the request asks for pageNo 1; the next page asked is pageNo 2.
                            params.put("pageNo", String.valueOf(pageIndex + 1));
                            // Both lists use the same parameters and response type; only the
                            // endpoint depends on isSkillCard.
                            Call<CartoonServerBean<CouponPageModel>> call = isSkillCard ? apiService.getSkillCardList(params) : apiService.getGoodsCouponList(params);
                            call.enqueue(new Callback<CartoonServerBean<CouponPageModel>>() {
                                @Override
                                public void onResponse(Call<CartoonServerBean<CouponPageModel>> call, Response<CartoonServerBean<CouponPageModel>> response) {
                                    // A page is accepted only when the HTTP call succeeded, the
                                    // body has the expected success code and data is present;
                                    // anything else goes to the toast-and-complete branch.
                                    if (response != null && response.isSuccessful() && response.body() != null
                                        && "A00000".equals(response.body().code) && response.body().data != null) {
                                        CouponPageModel data = response.body().data;
                                        ListPage<CouponModel> listPage = new ListPage<>();
                                        // Any has_next value other than "1" marks the last page.
                                        listPage.isEnd = !data.has_next.equals("1");
                                        listPage.dataList = data.list;
                                        // If the fragment is no longer attached to an activity,
                                        // the page is dropped and the stream only completes, since
                                        // there is no tab label to update.
                                        MyRecordListActivity activity = (MyRecordListActivity) getActivity();
                                        if (activity == null) {
                                            emitter.onComplete();
                                        } else {
                                            if (isSkillCard) {
                                                setTabTitle(activity.skillCardTab, "技能卡", data.totalCount);
                                            } else {
                                                setTabTitle(activity.goodsCouponTab, "商品券", data.totalCount);
                                            }
                                            emitter.onNext(listPage);
                                        }
                                    } else {
                                        // The server message, when present, is shown briefly
                                        // before completing without data.
                                        if (response != null && response.body() != null && response.body().msg != null) {
                                            ToastUtils2.show(getActivity(), response.body().msg, 1000);
                                        }
                                        emitter.onComplete();
                                    }
                                }

                                @Override
                                public void onFailure(Call<CartoonServerBean<CouponPageModel>> call, Throwable t) {
                                    // Network failures complete silently, with no message and no
                                    // page.
                                    emitter.onComplete();
                                }
                            });
                        }

                        private void setTabTitle(TextView textView, String title, String quantity) {
                            // For example a title plus quantity 5 gives "title (5)".
                            final SpannableString ss = new SpannableString(title + " (" + quantity + ")");
                            // The span starts at index 4, which is the opening bracket when the
                            // title is three characters long, as both titles here are, so only the
                            // "(count)" part is drawn at 90% size.
                            ss.setSpan(new RelativeSizeSpan(0.9f), 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(ss);
                        }
                    };
                }

                @Override
                protected RecyclerView.Adapter createAdapter(List<CouponModel> list) {
                    return new CommonRcvAdapter<CouponModel>(list) {
                        @Override
                        public Object getItemType(CouponModel couponModel) {
                            return resolveItemType(couponModel);
                        }

                        @NonNull
                        @Override
                        public AdapterItem createItem(Object type) {
                            // The type comes from resolveItemType. Values 0, 2, 3 and 4 map to
                            // their own item classes; every other value, including 1 for an
                            // unusable coupon, gets ExpiredCouponItem.
                            int typeValue = (int) type;
                            BaseItemView item;
                            if (typeValue == 0) {
                                item = new CouponItem(isSkillCard);
                            } else if (typeValue == 3) {
                                item = new SkillCardBonusItem();
                            } else if (typeValue == 2) {
                                item = new VipCardItem();
                            } else if (typeValue == 4) {
                                // 点击后刷新用户信息
                                item = new RefreshUserItem();
                                ((RefreshUserItem)item).setOnRefreshClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UserInfoModule.updateUserInfo(new IUserInfoUpdateListenerListener() {
                                            @Override
                                            public void onError(Throwable throwable) {

                                            }

                                            @Override
                                            public void onUserInfoChanged(boolean success, AcgUserInfo oldInfo, AcgUserInfo newInfo) {
                                                // The caches are cleared only when isFun changes
                                                // from false to true, on the io scheduler rather
                                                // than the callback thread.
                                                if (!oldInfo.isFun && newInfo.isFun) {
                                                    // clearCaches runs on the io scheduler, not on the
                                                    // thread that delivers the callback.
                                                    io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ComicProviderDelegate.clearCaches();
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                });
                            } else
                                item = new ExpiredCouponItem();
                            return item;
                        }
                    };
                }

                // 根据卡券状态与类型选择条目样式
                public Object resolveItemType(CouponModel couponModel) {
                    // For example, an active skill card with couponType 3 gives 4, the
                    // refresh-user row, while an active goods coupon with vipCard 1 gives 2. An
                    // active coupon that matches none of the rules gives 0.
                    if (couponModel.status == 1) {
                        if (isSkillCard && couponModel.couponType == 2) {
                            return 3;
                        } else if (isSkillCard && couponModel.couponType == 3) {
                            return 4;
                        } else if (!isSkillCard && couponModel.vipCard == 1){
                            return 2;
                        } else {
                            return 0;
                        }
                    } else {
                        // Any status other than 1 gives 1, whatever the coupon type.
                        return 1;
                    }
                }
            };
        }
    }
}
