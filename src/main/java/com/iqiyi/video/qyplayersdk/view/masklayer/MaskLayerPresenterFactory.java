/*
 * Builds and caches the mask-layer presenters shown over a QYVideoView, keeping one presenter per
 * integer key in a SparseArray so a repeated request reuses the cached presenter instead of
 * building a new layer. createPresenter turns a mask type into a layer and presenter pair. Type
 * 102 goes through getVipType, which reads the video's BuyInfo and picks a vip key (1, 2, 3, 4 or
 * 6); the vip presenter is stored under that key. A custom view registered through
 * addCustomViewOnMaskLayer before its vip presenter exists is held and attached when that
 * presenter is built. A cast-icon flag persists between calls and is pushed to the vip presenters
 * at keys 2 and 4. release tears down every cached presenter and empties the cache, after which
 * createPresenter builds fresh ones.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPlayerMaskLayerConfig;
import com.iqiyi.video.qyplayersdk.util.Preconditions;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.adblockinfo.AdBlockInfoContract$IView;
import com.iqiyi.video.qyplayersdk.view.masklayer.adblockinfo.AdBlockInfoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.adblockinfo.AdBlockInfoPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.bigcoredownload.BigCoreDownloadContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.bigcoredownload.BigCoreDownloadLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.bigcoredownload.BigCoreDownloadPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.concurrent.PlayerConcurrentInfoContract$IView;
import com.iqiyi.video.qyplayersdk.view.masklayer.concurrent.PlayerConcurrentInfoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.concurrent.PlayerConcurrentInfoPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.customlayer.CustomMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay.HotPlayReplayLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay.OfflineReplayContract$IView;
import com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay.OfflineReplayLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.offlinereplay.OfflineReplayPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerfunpanel.PlayerFunBuyInfoContract$IView;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerfunpanel.PlayerFunBuyInfoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerfunpanel.PlayerFunBuyInforPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.PlayerLivingTipContract$IView;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.PlayerLivingTipLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerlivingtip.PlayerLivingTipPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerloading.PlayerLoadingContract$IView;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerloading.PlayerLoadingLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerloading.PlayerLoadingPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerror.PlayErrorContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerror.PlayErrorLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerror.PlayErrorPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerunlock.PlayerUnlockContract;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerunlock.PlayerUnlockLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playerunlock.PlayerUnlockPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.AbsPlayerVipMaskContract$IPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.AbsPlayerVipMaskLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.BuyInfoUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerCommonVipLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerCommonVipPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipCouponLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipCouponPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipDianboAllLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipDianboAllPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipDianboLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipDianboPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipPackageLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.playervipinfo.PlayerVipPackagePresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.qimoadblock.QimoAdBlockLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.qimoadblock.QimoAdBlockPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.simpletip.PlayerSimpleLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.simpletip.PlayerSimpleTipContract$IView;
import com.iqiyi.video.qyplayersdk.view.masklayer.simpletip.PlayerSimpleTipPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.sportbuyinfo.PlayerSportBuyInfoContract$IView;
import com.iqiyi.video.qyplayersdk.view.masklayer.sportbuyinfo.PlayerSportBuyInfoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.sportbuyinfo.PlayerSportBuyInfoPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.tennisbuyinfo.PlayerTennisInfoContract$IView;
import com.iqiyi.video.qyplayersdk.view.masklayer.tennisbuyinfo.PlayerTennisInfoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.tennisbuyinfo.PlayerTennisInfoPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip.UgcVideoTipLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip.UgcVideoTipLayerContract$IView;
import com.iqiyi.video.qyplayersdk.view.masklayer.ugcvideotip.UgcVideoTipPresenter;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.BuyInfo;

public class MaskLayerPresenterFactory {

    private QYVideoView mQYVideoView;
    /**
     * Holds mask presenters under their mask type (100 and up), vip presenters under their vip key
     * (1, 2, 3, 4, 6) and custom presenters under the caller's type, all in one key space. A
     * custom type equal to any of these keys therefore returns whatever is already stored there.
     */
    private SparseArray<IMaskLayerPresenter> mMaskArray = new SparseArray<>();
    /**
     * Last parent passed to createPresenter; createCustomPresenter never sets it. release strips
     * every child view from it.
     */
    private ViewGroup mParentView;
    /**
     * Custom view and layout params waiting for a vip presenter that does not exist yet. They are
     * handed to each vip presenter created while the view is set, not just the first one.
     */
    private View mCustomView;
    private RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Starts true and is overwritten by every updateCastIconInMask call. Case 102 passes this flag
     * ANDed with config.isEnableCastIcon(), so once one config disables the icon, e.g. true &&
     * false gives false, later calls pass false && true and it stays false until
     * updateCastIconInMask(true) is called directly.
     */
    private boolean mCastIconIsShownInVipMask = true;

    /**
     * Every presenter this factory builds receives the video view passed here.
     */
    public MaskLayerPresenterFactory(@NonNull QYVideoView qyVideoView) {
        Preconditions.requireNonNull(qyVideoView, "QYVideoView cannot be null");
        mQYVideoView = (QYVideoView) qyVideoView;
    }

    /**
     * Returns null for a null parent without touching the cache. For a cache hit it re-targets the
     * presenter to the new parent with no video parent and returns it. Nothing is cached under
     * 102, so that type always reaches the switch.
     */
    public IMaskLayerPresenter createPresenter(int type, ViewGroup parentView, AbsPlayerVipMaskLayer.ILandScapePolicy landScapePolicy, @Nullable QYPlayerMaskLayerConfig config) {
        if (parentView == null) {
            return null;
        }
        mParentView = parentView;
        IMaskLayerPresenter presenter = mMaskArray.get(type);
        // A cached presenter keeps the layer and config it was built with; the config and
        // landScapePolicy of later calls are ignored here.
        if (presenter != null) {
            presenter.updateParentView(mParentView, null);
            return presenter;
        }
        // Types with no case, such as 105 or 112, leave presenter null, so null is returned and
        // nothing is cached.
        switch (type) {
            case 100:
                if (mMaskArray.get(100) == null) {
                    // The landscape policy is set on the layer before the presenter is built
                    // around it.
                    AbsPlayerMaskLayer<PlayerLoadingContract$IView> layer = new PlayerLoadingLayer(parentView, config);
                    layer.setLandScapePolicy(landScapePolicy);
                    presenter = new PlayerLoadingPresenter(layer, mQYVideoView);
                    mMaskArray.put(100, presenter);
                }
                break;
            case 101:
                if (mMaskArray.get(101) == null) {
                    // Building the network mask is delegated to MaskLayerNetworkManager, and its
                    // result is cached under 101 as returned.
                    MaskLayerNetworkManager maskLayerNetworkManager = new MaskLayerNetworkManager();
                    presenter = maskLayerNetworkManager.getNetworkPresenter(parentView, config, mQYVideoView, landScapePolicy);
                    mMaskArray.put(101, presenter);
                }
                break;
            case 102:
                // The vip presenters are stored under their vip type instead of the mask type
                if (getVipType() == 2) {
                    // A cached vip presenter is returned as it is, without updateParentView, so it
                    // stays attached to the parent it was first built with.
                    if (mMaskArray.get(2) == null) {
                        PlayerCommonVipLayer layer = new PlayerCommonVipLayer(parentView, landScapePolicy);
                        AbsPlayerVipMaskContract$IPresenter p = new PlayerCommonVipPresenter(layer, mQYVideoView);
                        mMaskArray.put(2, p);
                        // The pending custom view is attached only when the presenter is first
                        // created; mCustomView is not cleared afterwards.
                        if (mCustomView != null) {
                            p.addCustomView(mCustomView, mLayoutParams);
                        }
                    }
                    // Only the common (2) and dianbo (4) vip masks get the cast-icon update. With
                    // the flag true and a config whose isEnableCastIcon() is false, both become
                    // false. With no config the current flag is reapplied unchanged.
                    if (config != null) {
                        updateCastIconInMask(mCastIconIsShownInVipMask && config.isEnableCastIcon());
                    } else {
                        updateCastIconInMask(mCastIconIsShownInVipMask);
                    }
                    return mMaskArray.get(2);
                } else if (getVipType() == 6) {
                    // The package (6), coupon (3) and dianbo-all (1) branches attach a pending
                    // custom view but leave the cast icon alone.
                    if (mMaskArray.get(6) == null) {
                        PlayerVipPackageLayer vipPackageLayer = new PlayerVipPackageLayer(parentView, landScapePolicy);
                        AbsPlayerVipMaskContract$IPresenter p = new PlayerVipPackagePresenter(vipPackageLayer, mQYVideoView);
                        mMaskArray.put(6, p);
                        if (mCustomView != null) {
                            p.addCustomView(mCustomView, mLayoutParams);
                        }
                    }
                    return mMaskArray.get(6);
                } else if (getVipType() == 4) {
                    if (mMaskArray.get(4) == null) {
                        PlayerVipDianboLayer layer = new PlayerVipDianboLayer(parentView, landScapePolicy);
                        AbsPlayerVipMaskContract$IPresenter p = new PlayerVipDianboPresenter(layer, mQYVideoView);
                        mMaskArray.put(4, p);
                        if (mCustomView != null) {
                            p.addCustomView(mCustomView, mLayoutParams);
                        }
                    }
                    if (config != null) {
                        updateCastIconInMask(mCastIconIsShownInVipMask && config.isEnableCastIcon());
                    } else {
                        updateCastIconInMask(mCastIconIsShownInVipMask);
                    }
                    return mMaskArray.get(4);
                } else if (getVipType() == 3) {
                    if (mMaskArray.get(3) == null) {
                        PlayerVipCouponLayer vipCouponLayer = new PlayerVipCouponLayer(parentView, landScapePolicy);
                        AbsPlayerVipMaskContract$IPresenter p = new PlayerVipCouponPresenter(vipCouponLayer, mQYVideoView);
                        mMaskArray.put(3, p);
                        if (mCustomView != null) {
                            p.addCustomView(mCustomView, mLayoutParams);
                        }
                    }
                    return mMaskArray.get(3);
                } else if (getVipType() == 1) {
                    if (mMaskArray.get(1) == null) {
                        PlayerVipDianboAllLayer vipDianboAllLayer = new PlayerVipDianboAllLayer(parentView, landScapePolicy);
                        AbsPlayerVipMaskContract$IPresenter p = new PlayerVipDianboAllPresenter(vipDianboAllLayer, mQYVideoView);
                        mMaskArray.put(1, p);
                        if (mCustomView != null) {
                            p.addCustomView(mCustomView, mLayoutParams);
                        }
                    }
                    return mMaskArray.get(1);
                }
                break;
            case 103:
                if (mMaskArray.get(103) == null) {
                    // Unlike the other cases, this layer gets its landscape policy after the
                    // presenter has been built around it.
                    AbsPlayerMaskLayer<PlayerSimpleTipContract$IView> layer = new PlayerSimpleLayer(parentView);
                    presenter = new PlayerSimpleTipPresenter(layer, mQYVideoView);
                    layer.setLandScapePolicy(landScapePolicy);
                    mMaskArray.put(103, presenter);
                }
                break;
            case 104:
                if (mMaskArray.get(104) == null) {
                    AbsPlayerMaskLayer<UgcVideoTipLayerContract$IView> layer = new UgcVideoTipLayer(parentView);
                    layer.setLandScapePolicy(landScapePolicy);
                    presenter = new UgcVideoTipPresenter(layer, mQYVideoView);
                    mMaskArray.put(104, presenter);
                }
                break;
            case 106:
                if (mMaskArray.get(106) == null) {
                    AbsPlayerMaskLayer<PlayerLivingTipContract$IView> layer = new PlayerLivingTipLayer(parentView);
                    layer.setLandScapePolicy(landScapePolicy);
                    presenter = new PlayerLivingTipPresenter(layer, mQYVideoView);
                    mMaskArray.put(106, presenter);
                }
                break;
            case 107:
                if (mMaskArray.get(107) == null) {
                    AbsPlayerMaskLayer<PlayErrorContract.IView> layer = new PlayErrorLayer(parentView);
                    layer.setLandScapePolicy(landScapePolicy);
                    presenter = new PlayErrorPresenter(layer, mQYVideoView);
                    mMaskArray.put(107, presenter);
                }
                break;
            case 108:
                if (mMaskArray.get(108) == null) {
                    AbsPlayerMaskLayer<PlayerConcurrentInfoContract$IView> layer = new PlayerConcurrentInfoLayer(parentView);
                    layer.setLandScapePolicy(landScapePolicy);
                    presenter = new PlayerConcurrentInfoPresenter(layer, mQYVideoView);
                    mMaskArray.put(108, presenter);
                }
                break;
            case 109:
                if (mMaskArray.get(109) == null) {
                    AbsPlayerMaskLayer<AdBlockInfoContract$IView> layer = new AdBlockInfoLayer(parentView);
                    layer.setLandScapePolicy(landScapePolicy);
                    presenter = new AdBlockInfoPresenter(layer, mQYVideoView);
                    mMaskArray.put(109, presenter);
                }
                break;
            case 110:
                if (mMaskArray.get(110) == null) {
                    AbsPlayerMaskLayer<OfflineReplayContract$IView> layer;
                    // A missing config or one that is not a hot page gives the offline replay
                    // layer. The choice is fixed at first creation, since later calls are served
                    // from the cache.
                    if (config != null && config.isHotPage()) {
                        layer = new HotPlayReplayLayer(parentView);
                    } else {
                        layer = new OfflineReplayLayer(parentView);
                    }
                    layer.setLandScapePolicy(landScapePolicy);
                    presenter = new OfflineReplayPresenter(layer, mQYVideoView);
                    mMaskArray.put(110, presenter);
                }
                break;
            case 111:
                if (mMaskArray.get(111) == null) {
                    AbsPlayerMaskLayer<BigCoreDownloadContract.IView> layer = new BigCoreDownloadLayer(parentView);
                    layer.setLandScapePolicy(landScapePolicy);
                    presenter = new BigCoreDownloadPresenter(layer, mQYVideoView);
                    mMaskArray.put(111, presenter);
                }
                break;
            case 113:
                if (mMaskArray.get(113) == null) {
                    AbsPlayerMaskLayer<PlayerTennisInfoContract$IView> layer = new PlayerTennisInfoLayer(parentView);
                    layer.setLandScapePolicy(landScapePolicy);
                    presenter = new PlayerTennisInfoPresenter(layer, mQYVideoView);
                    mMaskArray.put(113, presenter);
                }
                break;
            case 114:
                if (mMaskArray.get(114) == null) {
                    AbsPlayerMaskLayer<PlayerFunBuyInfoContract$IView> layer = new PlayerFunBuyInfoLayer(parentView);
                    layer.setLandScapePolicy(landScapePolicy);
                    presenter = new PlayerFunBuyInforPresenter(layer, mQYVideoView);
                    mMaskArray.put(114, presenter);
                }
                break;
            case 115:
                if (mMaskArray.get(115) == null) {
                    AbsPlayerMaskLayer<PlayerSportBuyInfoContract$IView> layer = new PlayerSportBuyInfoLayer(parentView);
                    layer.setLandScapePolicy(landScapePolicy);
                    presenter = new PlayerSportBuyInfoPresenter(layer, mQYVideoView);
                    mMaskArray.put(115, presenter);
                }
                break;
            case 116:
                if (mMaskArray.get(116) == null) {
                    // The landscape policy is not passed to this layer.
                    QimoAdBlockLayer layer = new QimoAdBlockLayer(parentView);
                    presenter = new QimoAdBlockPresenter(layer, mQYVideoView);
                    mMaskArray.put(116, presenter);
                }
                break;
            case 117:
                if (mMaskArray.get(117) == null) {
                    AbsPlayerMaskLayer<PlayerUnlockContract.IView> layer = new PlayerUnlockLayer(parentView);
                    layer.setLandScapePolicy(landScapePolicy);
                    presenter = new PlayerUnlockPresenter(layer, mQYVideoView);
                    mMaskArray.put(117, presenter);
                }
                break;
        }
        return presenter;
    }

    /**
     * Releases each cached presenter, then empties the cache so that later createPresenter calls
     * build new layers. removeAllViews clears every child of the last createPresenter parent,
     * including views these presenters did not add.
     */
    public void release() {
        for (int i = 0; i < mMaskArray.size(); i++) {
            int key = mMaskArray.keyAt(i);
            // Reading by keyAt(i) returns the same entry as valueAt(i).
            IMaskLayerPresenter presenter = mMaskArray.get(key);
            presenter.release();
        }
        mMaskArray.clear();
        if (mParentView != null) {
            mParentView.removeAllViews();
        }
        mCustomView = null;
    }

    // The returned vip type is also the key of the matching vip presenter in mMaskArray
    private int getVipType() {
        // Falls back to the common vip key 2 when there is no video view or no BuyInfo.
        if (mQYVideoView == null) {
            return 2;
        }
        BuyInfo buyInfo = mQYVideoView.getBuyInfo();
        if (buyInfo != null) {
            int buyCategory = buyInfo.contentCategory;
            // Buy data of type 2 outranks the content category. Without it, category 1 gives 1, 4
            // gives 4 and 3 gives 3, and any other category gives 2. For example, category 4 with
            // no type-2 buy data returns 4, while category 4 with type-2 buy data returns 6.
            BuyData buyData = BuyInfoUtils.getBuyDataByType(2, buyInfo);
            if (buyData != null && buyData.type == 2) {
                return 6;
            } else {
                if (buyCategory == 1) {
                    return 1;
                } else if (buyCategory == 4) {
                    return 4;
                } else if (buyCategory == 3) {
                    return 3;
                }
            }
        }
        return 2;
    }

    /**
     * Forwards the new orientation and size to every cached presenter, hidden ones and custom ones
     * included.
     */
    public void onScreenChanged(boolean isPortrait, int width, int height) {
        for (int i = 0; i < mMaskArray.size(); i++) {
            IMaskLayerPresenter presenter = mMaskArray.valueAt(i);
            presenter.onScreenSizeChanged(isPortrait, width, height);
        }
    }

    /**
     * Stores the flag even when no vip presenter exists yet, so case 102 applies it to a presenter
     * created later. The instanceof checks skip keys 2 and 4 when createCustomPresenter has put a
     * different presenter class there.
     */
    void updateCastIconInMask(boolean isShow) {
        mCastIconIsShownInVipMask = isShow;

        IMaskLayerPresenter packagePresenter = mMaskArray.get(2);
        if (packagePresenter != null && packagePresenter instanceof PlayerCommonVipPresenter) {
            ((PlayerCommonVipPresenter) packagePresenter).updateCastIcon(isShow);
        }

        IMaskLayerPresenter livePresenter = mMaskArray.get(4);
        if (livePresenter != null && livePresenter instanceof PlayerVipDianboPresenter) {
            ((PlayerVipDianboPresenter) livePresenter).updateCastIcon(isShow);
        }
    }

    /**
     * Only type 102 is handled; other types are ignored. If the presenter for the current vip type
     * exists, the view is added at once. Otherwise it is held for later, and because the vip type
     * is computed again at creation, a change in BuyInfo in between sends it to whichever vip
     * presenter is built next.
     */
    public void addCustomViewOnMaskLayer(int type, View customView, RelativeLayout.LayoutParams params) {
        switch (type) {
            case 102:
                IMaskLayerPresenter presenter = mMaskArray.get(getVipType());
                if (presenter != null && presenter instanceof AbsPlayerVipMaskContract$IPresenter) {
                    ((AbsPlayerVipMaskContract$IPresenter) presenter).addCustomView(customView, params);
                } else {
                    mCustomView = customView;
                    mLayoutParams = params;
                }
                break;
        }
    }

    /**
     * Vip presenters are found under their vip key (1, 2, 3, 4, 6), not under 102.
     */
    public IMaskLayerPresenter getMaskLayerPresenter(int type) {
        if (mMaskArray != null) {
            return mMaskArray.get(type);
        }
        return null;
    }

    public void hideMaskLayer() {
        for (int i = 0; i < mMaskArray.size(); i++) {
            // The presenters cached under 101 and 108 stay visible; every other cached presenter,
            // custom ones included, is hidden.
            if (mMaskArray.keyAt(i) != 101 && mMaskArray.keyAt(i) != 108) {
                IMaskLayerPresenter presenter = mMaskArray.valueAt(i);
                presenter.hide();
            }
        }
    }

    /**
     * Both parents are required, or null is returned. A cache hit is re-targeted to both parents.
     * Otherwise a CustomMaskLayer built from the config is driven by a PlayerSportBuyInfoPresenter
     * and cached under the caller's type.
     */
    public IMaskLayerPresenter createCustomPresenter(int type, ViewGroup parentView, RelativeLayout parentVideoView
            , @Nullable QYPlayerMaskLayerConfig config) {

        if (parentView == null || parentVideoView == null) {
            return null;
        }
        IMaskLayerPresenter presenter = mMaskArray.get(type);
        if (presenter != null) {
            presenter.updateParentView(parentView, parentVideoView);
            return presenter;
        }
        CustomMaskLayer customMaskLayer = new CustomMaskLayer(config, parentView, parentVideoView);
        presenter = new PlayerSportBuyInfoPresenter(customMaskLayer, mQYVideoView);
        // createPresenter checks the same cache first, so a later createPresenter call with this
        // type returns this custom presenter. mParentView is not updated, so release does not
        // clear this parent.
        mMaskArray.put(type, presenter);
        return presenter;
    }

}
