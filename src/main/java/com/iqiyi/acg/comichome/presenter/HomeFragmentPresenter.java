/*
 * Presenter for the home fragment that sends page and click pingbacks through the inherited
 * pingback module. It holds a home card API built for the current player core id. onInit stores
 * the view, and onRelease cancels the composite disposable and drops the view.
 */
package com.iqiyi.acg.comichome.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.comichome.api.HomeCardApi;
import com.iqiyi.acg.comichome.homeview.IHomeFragmentView;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

public class HomeFragmentPresenter extends AcgBaseMvpModulePresenter<IHomeFragmentView> {
    private static final String TAG = "HomeFragmentPresenter";
    private HomeCardApi mApiCartoonServer;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();


    public HomeFragmentPresenter(Context context, String rPage) {
        super(context, rPage, null);
        mApiCartoonServer = AcgApiFactory.createApi(HomeCardApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * Builds the common babel parameters, sets "rpage" and adds "s2" only when it is non-empty,
     * then sends them with sendPayPingback. Does nothing when no pingback module is present.
     */
    public void onBabelPagePingback(String rpage, String s2) {
        if (null != mPingbackModule) {
            Map params = getCommonBabelPingbackParam(mContext);
            params.put("rpage", rpage);
            if (!TextUtils.isEmpty(s2)) {
                params.put("s2", s2);
            }
            mPingbackModule.sendPayPingback(params);
        }
    }

    public void onPingback(String rpage, String block, String rseat, String rseat1) {
        if (null != mPingbackModule) {
            // Passes the common pingback parameters plus the four strings, with null as the last
            // argument.
            mPingbackModule.sendPingback(getCommonPingbackParam(mContext), rpage, block, rseat, rseat1, null);
        }
    }


    @Override
    public void onRelease() {
        super.onRelease();
        cancelDisposable(mCompositeDisposable);
        // The view is cleared after super.onRelease, so later callbacks see a null mAcgView.
        mAcgView = null;
    }

    @Override
    public void onInit(IHomeFragmentView view) {
        super.onInit(view);
        mAcgView = view;

    }
}
