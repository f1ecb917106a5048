/*
 * Shows the energy-station goods shop as a two-column grid under a header that switches between
 * logged-in and logged-out controls. setViews inflates the header and calls refreshView. When the
 * user is logged in, refreshView wires the record and coin links and asks UserGrowController for
 * the user's points. pointListener then shows the coin count and, if GoodsListActivity.addGoldNum
 * is positive, plays a coin animation followed by a floating "+N" label. Goods come page by page
 * from ApiService through the ListDataSource built in createDataSource, which filters them and, on
 * a short first page, has SupplementLoader fetch a banner that is appended as the last grid item.
 */
package com.iqiyi.acg.biz.cartoon.energystation.shop;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.common.list.AbstractListFragment;
import com.iqiyi.acg.biz.cartoon.common.list.ListDataSource;
import com.iqiyi.acg.biz.cartoon.common.list.ListPage;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.PageNavigator;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.task.controller.UserGrowController;
import com.iqiyi.dataloader.api.ApiService;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.acg.biz.cartoon.model.Goods;
import com.iqiyi.acg.biz.cartoon.model.GoodsPageModel;
import com.iqiyi.acg.biz.cartoon.model.SupplementBannerBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.dataloader.utils.ComicUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.runtime.Router;

public class GoodsListFragment extends AbstractListFragment {

    private View headerView;
    private GridLayoutManager mGridLayoutManager;
    private LottieAnimationView goldImage;
    /**
     * Supplies the timeline for goldImage's progress; its listeners are added in pointListener and
     * it is cancelled in onDestroy.
     */
    private ValueAnimator goldAnimator;
    /**
     * Inflated from R.animator.gold_count_anim each time a "+N" animation is set up, and started
     * when goldAnimator ends.
     */
    private AnimatorSet goldAnimatorSet;

    /**
     * Built once by createDataSource and returned on every later call; loadSupplementBanner
     * appends the banner to its data.
     */
    private ListDataSource goodsAdapter;
    /**
     * Stays null until SupplementLoader returns a banner; while it is null, getItemType never
     * reports the banner type.
     */
    private SupplementBannerBean supplementBanner;

    /**
     * Created lazily by loadSupplementBanner and reused on later short first pages.
     */
    private SupplementLoader supplementLoader;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The 1 to 100 int values are never read; only getAnimatedFraction (0 to 1) is used, so
        // this animator just gives the coin Lottie a 2500 ms run.
        goldAnimator = ValueAnimator.ofInt(1, 100).setDuration(2500);
    }

    @Override
    protected void setViews() {
        super.setViews();

        getRefreshLayout().setEnabled(false);

        headerView = LayoutInflater.from(getContext()).inflate(R.layout.goods_list_header, null);
        getRecyclerView().setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        setHeaderView(headerView);
        // refreshView must run after headerView is assigned, since it looks up every header
        // control through it.
        refreshView();
        // The decoration receives the divider dimension and halves it into a per-side spacing.
        SpacingItemDecoration dividerDecoration = new SpacingItemDecoration(getContext(), R.dimen.goods_list_divider);
        getRecyclerView().addItemDecoration(dividerDecoration);
    }

    /**
     * Picks the logged-in or logged-out container from UserInfoModule.isLogin and rebinds the
     * click listeners. Calling it again replaces the earlier listeners, and in the logged-in case
     * it requests the points again.
     */
    public void refreshView() {

        if (UserInfoModule.isLogin()) {
            headerView.findViewById(R.id.login_container).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.unlogin_container).setVisibility(View.GONE);
            headerView.findViewById(R.id.tv_login_hint).setVisibility(View.GONE);

            goldImage = (LottieAnimationView) headerView.findViewById(R.id.gold_image);
            goldImage.setAnimation("gold.json");
            goldImage.setProgress(0f);

            final View redPointView = headerView.findViewById(R.id.red_point_v);
            // The red dot on the record link is shown while the "key_has_received_card" flag is
            // true; otherwise it is INVISIBLE and still takes up its space.
            boolean hasShownRedPoint = SharedPreferencesHelper.getInstance(getContext()).getBooleanValue("key_has_received_card", false);
            if (hasShownRedPoint) {
                redPointView.setVisibility(View.VISIBLE);
            } else {
                redPointView.setVisibility(View.INVISIBLE);
            }

            headerView.findViewById(R.id.gold_text_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, "energystation",
                            null, "energycoins", null);

                    PageNavigator.openTaskCenter(getActivity());
                }
            });

            headerView.findViewById(R.id.my_record_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the records hides the dot and clears the flag, so later refreshView
                    // calls keep the dot hidden until the flag is set true again.
                    redPointView.setVisibility(View.GONE);
                    SharedPreferencesHelper.getInstance(getContext()).putBooleanValue("key_has_received_card", false);
                    PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, "energystation",
                            null, "mygains", null);
                    Router.navigate(getActivity(), "TARGET_RN_MINE_COUPON", null);
                }
            });

            //添加成长值加载动画
            registerPointListener();
        } else {
            // Logged out: both the hint and the loginTv button start the same login flow, and
            // login_container with its coin views stays GONE.
            View loginHint = headerView.findViewById(R.id.tv_login_hint);
            loginHint.setVisibility(View.VISIBLE);
            loginHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.userLogin(getActivity());
                }
            });

            headerView.findViewById(R.id.login_container).setVisibility(View.GONE);
            headerView.findViewById(R.id.unlogin_container).setVisibility(View.VISIBLE);
            headerView.findViewById(R.id.loginTv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginHelper.userLogin(getActivity());
                }
            });
        }

    }

    /**
     * Points arrive later in pointListener.onTaskLoaded. refreshView calls this only in the
     * logged-in branch, after goldImage has been assigned.
     */
    public void registerPointListener() {
        UserGrowController.getInstance().loadUserTasks(pointListener);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Kept in a field so that loadSupplementBanner can later set a span lookup on this same
        // manager; 2 is the column count.
        if (mGridLayoutManager == null) {
            mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        }
        return mGridLayoutManager;
    }


    @Override
    protected ListDataSource createDataSource() {
        // Cached so that repeated calls return the same data source, which lets
        // loadSupplementBanner add to its data.
        if (goodsAdapter == null) {
            goodsAdapter = new ListDataSource<Goods>() {
                // Wraps one enqueued Retrofit call in an Observable. A valid response emits a
                // single ListPage through onNext; any other response, or a network failure, goes
                // to onError.
                @Override
                protected Observable<ListPage<Goods>> loadPage(final int pageIndex) {
                    return new Observable<ListPage<Goods>>() {
                        @Override
                        protected void subscribeActual(final Observer<? super ListPage<Goods>> emitter) {
                            ApiService service = AcgApiFactory.createApi(ApiService.class, PlayerConfigHelper.getPlayerCoreId());
                            Map<String, String> paramsMap = new HashMap<>();
                            paramsMap.putAll(ComicUtil.getCommonRequestParam());
                            // pageIndex counts from 0 while the server's pageNo counts from 1, so
                            // the first load sends pageNo "1".
                            paramsMap.put("pageNo", String.valueOf(pageIndex + 1));
                            service.getGoodsList(paramsMap).enqueue(new Callback<CartoonServerBean<GoodsPageModel>>() {
                                @Override
                                public void onResponse(Call<CartoonServerBean<GoodsPageModel>> call, Response<CartoonServerBean<GoodsPageModel>> response) {
                                    // A page counts as valid only with an HTTP success, a body,
                                    // the code "A00000" and non-null data; anything else falls to
                                    // the error branch.
                                    if (response != null && response.isSuccessful() && response.body() != null
                                            && "A00000".equals(response.body().code)
                                            && response.body().data != null) {
                                        GoodsPageModel pageModel = response.body().data;
                                        List<Goods> goodsList = filterGoods(pageModel.list);
                                        // 第一页而且商品数量少于三，加载充值卡广告
                                        if (pageIndex == 0 && (goodsList == null || (goodsList != null
                                                && goodsList.size() < 3))) {
                                            // Example: a first page of 5 goods, 3 of them with
                                            // productType "1", leaves 2 after filtering; 2 is
                                            // under 3, so the banner is requested. Later pages
                                            // never trigger it.
                                            loadSupplementBanner();
                                        }

                                        // Every page is emitted with isEnd false and pageSize 2,
                                        // and the filtered list, which may be empty, becomes its
                                        // data.
                                        ListPage<Goods> listPage = new ListPage<>();
                                        listPage.isEnd = false;
                                        listPage.pageSize = 2;
                                        listPage.dataList = goodsList;
                                        emitter.onNext(listPage);
                                    } else {
                                        // When the server sends a message, it is shown as a 1000
                                        // ms toast before the error is raised.
                                        if (response != null && response.body() != null && response.body().msg != null) {
                                            ToastUtils2.show(getActivity(), response.body().msg, 1000);
                                        }
                                        emitter.onError(new IllegalArgumentException("网络请求参数异常"));
                                    }
                                }

                                @Override
                                public void onFailure(Call<CartoonServerBean<GoodsPageModel>> call, Throwable t) {
                                    // Transport failures are passed to the observer unchanged.
                                    emitter.onError(t);
                                }
                            });
                        }
                    };
                }

                // Item types are Booleans. getItemType yields true only for the last item once a
                // banner has loaded; createItem turns true into a SupplementItem and anything else
                // into a GoodsItem.
                @Override
                protected RecyclerView.Adapter createAdapter(List<Goods> dataList) {
                    return new CommonRcvAdapter<Goods>(dataList) {
                        @NonNull
                        @Override
                        public AdapterItem createItem(Object object) {
                            if (Boolean.TRUE.equals(object)) {
                                return new SupplementItem();
                            }
                            return new GoodsItem();
                        }

                        @Override
                        public Object getItemType(Goods goods) {
                            // Decides by comparing getCurrentPosition with getItemCount, not by
                            // the goods value, so the last item takes the banner type once
                            // supplementBanner is set.
                            return supplementBanner != null && getCurrentPosition() == getItemCount() - 1;
                        }
                    };
                }

                // Returns a new list, empty for null input, holding only goods whose productType
                // is not "1" and whose balance is above zero. Example: balances 3, 0 and 1 with
                // types "2", "2" and "1" keep just the first item.
                private List<Goods> filterGoods(List<Goods> goodsList) {

                    List<Goods> filteredList = new ArrayList<>();
                    if (goodsList == null) {
                        return filteredList;
                    }
                    for (Goods goods : goodsList) {
                        if (!goods.productType.equals("1") && goods.balance > 0) {
                            filteredList.add(goods);
                        }
                    }

                    return filteredList;
                }
            };
        }
        return goodsAdapter;
    }

    /**
     * Runs on each first page that comes back short. The loader and its callback are built once,
     * but init is called every time.
     */
    private void loadSupplementBanner() {

        if (supplementLoader == null) {
            supplementLoader = new SupplementLoader(new SupplementLoader.SupplementCallback() {
                @Override
                public void onLoaded(SupplementBannerBean bean) {

                    // Setting the field first makes getItemType report the banner type for the
                    // last item during the rebind below.
                    supplementBanner = bean;

                    // Installed only after a banner loads. Position 0 and the position equal to
                    // the adapter's item count take both columns; every other position takes one.
                    mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            if (position == 0 || position == getAdapter().getItemCount()) {
                                return 2;
                            }
                            return 1;
                        }
                    });

                    // The bean is appended to the data source's list, so it becomes the last item,
                    // the one getItemType marks as the banner.
                    goodsAdapter.getData().add(bean);

                    // A full notify rebinds every item, so the new span sizes and item types take
                    // effect.
                    getAdapter().notifyDataSetChanged();
                }
            });
        }

        supplementLoader.init();
    }

    /**
     * *********************************
     * 成长值动画
     */

    public UserGrowController.UserTaskListener pointListener = new UserGrowController.UserTaskListener() {
        // Runs when UserGrowController delivers the points task. A null bean or null data leaves
        // the count text unchanged, and missing score_info counts as 0.
        @Override
        public void onTaskLoaded(UserPointTask bean) {
            final TextView goldCountView = (TextView) headerView.findViewById(R.id.gold_count_tv);
            if (bean != null) {
                UserPointTask.DataBean data = bean.getData();
                if (data != null) {
                    UserPointTask.DataBean.ScoreInfoBean score_info = data.getScore_info();
                    final long goldCount;
                    if (score_info != null) {
                        goldCount = score_info.getFuli();
                    } else {
                        goldCount = 0;
                    }

                    // A positive addGoldNum means coins were just gained. The coin Lottie plays
                    // first, then the "+N" label animates, and only at the label's end does the
                    // count jump to the full value.
                    if (GoodsListActivity.addGoldNum > 0) {
                        // 设置成长值动画正确显示位置
                        int scrollOffset = headerView.findViewById(R.id.energy_stroke_img).getHeight();
                        // The label gets fresh layout params: its left is goldCountView's left
                        // plus 5 px, and its top is goldCountView's top shifted down by the height
                        // of energy_stroke_img, so it starts over the count text.
                        final TextView goldCountAnimatorView = (TextView)
                                headerView.findViewById(R.id.gold_count_tv_animator);

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.setMargins(goldCountView.getLeft() + 5, scrollOffset + goldCountView.getTop(), 0, 0);
                        goldCountAnimatorView.setLayoutParams(lp);
                        goldCountAnimatorView.setText("+" + GoodsListActivity.addGoldNum);
                        // A new set is inflated each time and stored in the field, so
                        // goldAnimator's end listener and onDestroy both reach the current one.
                        goldAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.gold_count_anim);
                        goldAnimatorSet.setTarget(goldCountAnimatorView);
                        goldAnimatorSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Clearing addGoldNum here keeps the animation from replaying on
                                // the next points load; the text then shows the full total.
                                GoodsListActivity.addGoldNum = 0;
                                goldCountView.setText(String.valueOf(goldCount));
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                        // Maps the animator's 0 to 1 fraction straight onto the Lottie progress,
                        // so the coin animation spans the 2500 ms duration.
                        goldAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                goldImage.setProgress(animation.getAnimatedFraction());
                            }
                        });
                        goldAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The coin resets to its first frame before the "+N" set starts,
                                // so the two animations run one after the other.
                                goldImage.setProgress(0);

                                goldAnimatorSet.start();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        goldAnimator.start();
                    }

                    // Shows the total minus the pending gain first. Example: 120 points with
                    // addGoldNum 20 shows 100, and onAnimationEnd later sets 120. With no gain
                    // this is just the total.
                    goldCountView.setText(String.valueOf(goldCount - GoodsListActivity.addGoldNum));

                }
            }
        }

        // A failed points load leaves the header count as it was.
        @Override
        public void onLoadFailed() {
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running coin or label animation, drops pointListener and resets addGoldNum, so
        // a later visit does not replay the gain.
        if (goldAnimator != null) {
            goldAnimator.cancel();
        }
        if (goldAnimatorSet != null) {
            goldAnimatorSet.cancel();
        }
        pointListener = null;
        GoodsListActivity.addGoldNum = 0;
    }


    /**
     * *********************************
     * 设置商品间距
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Half the divider dimension. Each item gets this on every side, so two neighbouring items
         * add up to one full divider.
         */
        private int spacing;

        SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        SpacingItemDecoration(@NonNull Context context, @DimenRes int spacingRes) {
            // Example: a 20 px divider gives a spacing of 10.
            this(context.getResources().getDimensionPixelSize(spacingRes) / 2);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Position 0 gets no offsets. Odd positions (1, 3, 5, the left column after the
            // full-width first row) get a doubled left edge, and even positions get a doubled
            // right edge. With spacing 10, position 1 gets left 20 and 10 on its other sides, and
            // position 2 gets right 20, so the outer edges, the gap between columns and the gap
            // between rows are each 20 px.
            outRect.set(spacing, spacing, spacing, spacing);
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = outRect.right = outRect.top = outRect.bottom = 0;
            } else if ((parent.getChildLayoutPosition(view) - 1) % 2 == 0) {
                outRect.left = spacing * 2;
            } else if ((parent.getChildLayoutPosition(view) - 1) % 2 != 0) {
                outRect.right = spacing * 2;
            }
        }
    }

}
