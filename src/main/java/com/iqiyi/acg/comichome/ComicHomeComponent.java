/*
 * A March component handler that maps action strings to work. It hands back new home fragments or
 * the middle-control config, starts tag screens, triggers loading of operation data or
 * middle-control cards, and fetches a gift page URL over HTTP. Results go back through
 * March.deliverResult, keyed by the request's caller id. The four-argument onCall returns true for
 * each action it recognizes and false otherwise. A static block registers each page class's simple
 * name with RPageRegistry when the class loads.
 */
package com.iqiyi.acg.comichome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comichome.api.HomeCardApi;
import com.iqiyi.acg.comichome.fragment.CardPageFragment;
import com.iqiyi.acg.comichome.fragment.ChaseHomePageFragment;
import com.iqiyi.acg.comichome.fragment.ClassifyHomePageFragment;
import com.iqiyi.acg.comichome.fragment.HotPageFragment;
import com.iqiyi.acg.comichome.fragment.WebPageFragment;
import com.iqiyi.acg.comichome.fragment.fun.PGCFunPageFragment;
import com.iqiyi.acg.comichome.fragment.recommend.PGCRecommendPageFragment;
import com.iqiyi.acg.comichome.fragment.recommend.UGCRecommendPageFragment;
import com.iqiyi.acg.comichome.label.LabelSelectionActivity;
import com.iqiyi.acg.comichome.middlecontrol.MiddleControlManager;
import com.iqiyi.acg.comichome.middlecontrol.MiddleControlMoreActivity;
import com.iqiyi.acg.comichome.model.GetFunGiftBean;
import com.iqiyi.acg.comichome.presenter.HomeOperationPresenter;
import com.iqiyi.acg.comichome.tag.ui.ComicInfoListFragment;
import com.iqiyi.acg.comichome.tag.ui.HotTagActivity;
import com.iqiyi.acg.comichome.tag.ui.InterestTagActivity;
import com.iqiyi.acg.comichome.tag.ui.TagInfoListActivity;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class ComicHomeComponent implements ComponentHandler {
    /**
     * Created lazily on the first actionInitOperationData call and reused by later calls.
     */
    private HomeOperationPresenter homeOperationPresenter;

    static {
        // Keys are simple class names, so renaming a class changes its key. Values are either
        // RPageRegistry constants or the literal strings "channel" and "commend1".
        RPageRegistry.registerRPage(ComicHomeFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(CartoonHomeFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(HotPageFragment.class.getSimpleName(), "channel");
        RPageRegistry.registerRPage(PGCRecommendPageFragment.class.getSimpleName(), "commend1");
        RPageRegistry.registerRPage(UGCRecommendPageFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(PGCFunPageFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(ComicInfoListFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(ClassifyHomePageFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(ChaseHomePageFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(LabelSelectionActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(CardPageFragment.class.getSimpleName(), "channel");
        RPageRegistry.registerRPage(WebPageFragment.class.getSimpleName(), "channel");
        RPageRegistry.registerRPage(MiddleControlMoreActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(InterestTagActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(HotTagActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(TagInfoListActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
    }

    @Override
    public String getName() {
        return "ComicHomeComponent";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        // The one-argument form handles no action and always returns false.
        return false;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest, Context context, String action, Bundle bundle) {
        // TextUtils.equals accepts null, so a null action matches nothing and falls through to
        // return false.
        if (TextUtils.equals(action, "ACTION_GET_HOME_FRAGMENT")) {
            // Each request gets a new fragment instance, delivered as a SUCCESS result.
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(new ComicHomeFragment(), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_GET_HOME_CARTOON_FRAGMENT")) {
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(new CartoonHomeFragment(), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "actionInitOperationData")) {
            // No result is delivered for this action or for the middle-control recommend action;
            // the caller only sees the true return.
            loadOperationData();
            return true;
        } else if (TextUtils.equals(action, "ACTION_GET_MIDDLE_CONTROL_CONFIG")) {
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(MiddleControlManager.getInstance().getControlBean(), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_REQUEST_MIDDLE_CONTROL_RECOMMEND")) {
            // The book_id string from the bundle is passed straight to
            // MiddleControlManager.loadCards.
            MiddleControlManager.getInstance().loadCards(bundle.getString("book_id"));
            return true;
        } else if (TextUtils.equals(action, "ACTION_TAG_INFO_LIST")) {
            // The activity is started first, then SUCCESS is delivered with a null payload. The
            // interest-tag and hot-tag actions follow the same order.
            startTagInfoListActivity(context, bundle);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_INTEREST_TAG")) {
            startInterestTagActivity(context);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_HOT_TAG")) {
            startHotTagActivity(context, bundle);
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_GET_FUN_GIFT")) {
            // A new HomeCardApi is built on every call to this action.
            HomeCardApi homeCardApi = AcgApiFactory.createApi(HomeCardApi.class, PlayerConfigHelper.getPlayerCoreId());

            HashMap<String, String> params = DeviceInfo.getHttpCommonParams();
            // The common device params are sent together with the giftCode taken from the bundle.
            params.put("giftCode", bundle.getString("giftCode"));
            // The request runs asynchronously through RxUtils.asyncTransformer, so true is
            // returned right away. The caller's result arrives later, from onNext or onError.
            AcgHttpUtil.callForData(homeCardApi.getFunGift(params))
                    .compose(RxUtils.asyncTransformer())
                    .subscribe(new Observer<GetFunGiftBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(GetFunGiftBean getFunGiftBean) {
                            // A null or empty h5Url is delivered as FAIL with a null payload;
                            // otherwise the URL is delivered as SUCCESS.
                            if (!TextUtils.isEmpty(getFunGiftBean.h5Url)) {
                                March.deliverResult(marchRequest.getCallerId(), new MarchResult(getFunGiftBean.h5Url, MarchResult.ResultType.SUCCESS));
                            } else {
                                March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // When the throwable is null, the fixed fallback text is used;
                            // otherwise its message is used, even if that message is null.
                            String msg = e == null ? "领取失败" : e.getMessage();
                            March.deliverResult(marchRequest.getCallerId(), new MarchResult(msg, MarchResult.ResultType.FAIL));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            return true;
        }
        // Any action not matched above is reported as unhandled.
        return false;
    }

    private void loadOperationData() {
        if (homeOperationPresenter == null) {
            // The presenter uses the application context from AppGlobals, not the caller's
            // context, with the default RPage and an empty string.
            homeOperationPresenter = new HomeOperationPresenter(AppGlobals.appContext, RPageRegistry.defaultRPage, "");
        }
        homeOperationPresenter.requestOperation();
    }

    private void startInterestTagActivity(Context context) {
        Intent intent = new Intent(context, InterestTagActivity.class);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context. An Activity context launches into its own task without
        // it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void startHotTagActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, HotTagActivity.class);
        // Every extra from the caller's bundle is copied onto the intent for HotTagActivity to
        // read.
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void startTagInfoListActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TagInfoListActivity.class);
        // Same pattern as the hot-tag launcher: caller extras are forwarded, and NEW_TASK is added
        // only for non-Activity contexts.
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
