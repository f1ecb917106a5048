package com.iqiyi.lightning.activity;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.componentmodel.lightreader.CouponListBean;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.utils.lightning.BookUtil;
import com.iqiyi.lightning.model.ILightningServer;
import com.iqiyi.lightning.rx.Transformers;

import io.reactivex.Observable;

/**
 * Loads the signed-in user's light-novel coupons for LightReaderCouponActivity from the
 * light-novel server.
 */
public class CouponPresenter {
    private Context mContext;
    private final ILightningServer mLightningServer;

    public CouponPresenter(Context context) {
        mContext = context;
        mLightningServer = AcgApiFactory.getServerApi(ILightningServer.class, URLConstants.URL_LIGHTNING());
    }

    /** The coupon list, fetched on an IO thread and delivered on the main thread. */
    public Observable<CouponListBean> requestCouponList(Context context) {
        return AcgHttpUtil.call(mLightningServer.getCouponList(BookUtil.getCommonRequestParam()))
                .compose(Transformers.async());
    }

    public void onRelease() {
        mContext = null;
    }
}
