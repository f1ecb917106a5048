/*
 * Serves ad-related calls from other components: the open-screen ad fragment, a hot-start ad
 * dialog, reader ad views and data, an open-ad availability check and a floating ad view. The
 * three open-ad and hot-ad actions are checked first with if-else, and every other action goes
 * through a switch after a ReaderADPresenter is built. The hot-ad flag is the only state kept
 * between calls. ACTION_SET_HOT_AD_SHOWN must clear it before ACTION_TRY_SHOW_HOT_AD can show
 * anything.
 */
package com.iqiyi.acg.adcomponent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.adcomponent.floatad.FloatAdPresenter;
import com.iqiyi.acg.adcomponent.floatad.FloatAdView;
import com.iqiyi.acg.adcomponent.openadvertisement.OpenADHotDialogFragment;
import com.iqiyi.acg.adcomponent.openadvertisement.OpenADPresenter;
import com.iqiyi.acg.adcomponent.openadvertisement.OpenAdvertisementFragment;
import com.iqiyi.acg.adcomponent.reader.AcgComicReaderAdView;
import com.iqiyi.acg.adcomponent.reader.ReaderADPresenter;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.service.IMarchComponent;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;

import java.util.concurrent.atomic.AtomicBoolean;

public class AcgAdComponent implements IMarchComponent {
    static {
        // Runs once when the class loads and registers the open-ad fragment's simple class name
        // under the start-page entry.
        PingbackParams.appendRPageEntry(OpenAdvertisementFragment.class.getSimpleName(), "start-page");
    }

    /**
     * Starts true, so hot ads stay suppressed until a caller sets HOT_AD_SHOWN to false; the
     * atomic type keeps reads and writes consistent across threads.
     */
    private AtomicBoolean mHasFakeShowHotAd = new AtomicBoolean(true);

    @Override
    public String getName() {
        return "ACG_AD";
    }

    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle params) {
        if (TextUtils.equals(action, "get_open_advertisement")) {
            OpenAdvertisementFragment openADFragment = new OpenAdvertisementFragment();
            March.sendMarchResult(request.getCallerId(), new MarchResult(openADFragment, MarchResult.ResultType.SUCCESS));
            return true;
        }else if(TextUtils.equals(action, "ACTION_SET_HOT_AD_SHOWN")) {
            // A missing HOT_AD_SHOWN key reads as true, which keeps hot ads suppressed.
            mHasFakeShowHotAd.set(params.getBoolean("HOT_AD_SHOWN", true));
            March.sendMarchResult(request.getCallerId(), new MarchResult(true, MarchResult.ResultType.SUCCESS));
            return true;
        }else if(TextUtils.equals(action, "ACTION_TRY_SHOW_HOT_AD")) {
            if(!mHasFakeShowHotAd.get()) {
                OpenADPresenter presenter = new OpenADPresenter(context, null);
                // A missing HOT_AD_BG_ID yields -1, which is passed on to the dialog as its
                // background resource id.
                int bgId = params.getInt("HOT_AD_BG_ID", -1);
                // The dialog shows only when both checks pass; a result of true is sent afterwards
                // whether or not it was shown.
                boolean hitShowCase = presenter.isShowAllowedNow() && presenter.canShowAd();
                if(hitShowCase) {
                    new OpenADHotDialogFragment().setBackgroundResId(bgId)
                            .disableEnterAnim(true)
                            .disableExitAnim(true)
                            .setPriorityLevel(1000)
                            .show();
                }
            }

            March.sendMarchResult(request.getCallerId(), new MarchResult(true, MarchResult.ResultType.SUCCESS));
            return true;
        }
        // Built for every action that reaches this point, including ones the switch does not
        // handle.
        ReaderADPresenter readerADPresenter = new ReaderADPresenter(context);
        switch (action) {
            case "get_comic_reader_ad_view":
                // Loading is skipped when reader ad detail is already held in the static field;
                // the view is created either way.
                if (AcgComicReaderAdView.mADResourceDetail == null) {
                    readerADPresenter.loadReaderAd();
                }
                AcgComicReaderAdView readerAdView = new AcgComicReaderAdView(context);
                March.sendMarchResult(request.getCallerId(), new MarchResult(readerAdView, MarchResult.ResultType.SUCCESS));
                return true;
            case "prepare_reader ad_data":
                readerADPresenter.loadReaderAd();
                readerADPresenter.loadPayAd();
                March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            case "check_open_ad_data":
                OpenADPresenter mOpenADPresenter = new OpenADPresenter(context, null);
                // The payload is whether a valid open ad is held (canShowAd).
                March.sendMarchResult(request.getCallerId(), new MarchResult(mOpenADPresenter.canShowAd(), MarchResult.ResultType.SUCCESS));
                return true;
            case "get_floating_ad_data_view":
                FloatAdPresenter floatAdPresenter = new FloatAdPresenter(context);
                FloatAdView floatView = floatAdPresenter.fetchFloatView();
                March.sendMarchResult(request.getCallerId(), new MarchResult(floatView, MarchResult.ResultType.SUCCESS));
                return true;
            default:
        }
        return false;
    }
}
