/*
 * Full-screen layer for a vertical roll ad, with a banner, a detail button and back, skip, mute
 * and change-screen controls; ad taps are reported as Cupid click events. Each constructor calls
 * initView, which inflates the layout, finds the children, works out the top margins and wires
 * every control. Call setAdInvoker and setAdPresenter before taps can arrive, because the handlers
 * read invoker and presenter. An ad tap goes through isAdClickable, and only when that returns
 * true is an AD_EVENT_CLICK sent, tagged with the area that was tapped. The mute state changes
 * only when the player accepts the change.
 */
package com.iqiyi.video.adview.roll.vertical;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.qyplayersdk.adapter.VipPayAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.cupid.presenter.AdPresenter;
import com.iqiyi.video.qyplayersdk.cupid.util.AdClickHandler;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidAdUtils;
import com.iqiyi.video.qyplayersdk.player.PlayerContext;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.util.ViewUtils;
import com.iqiyi.video.qyplayersdk.view.masklayer.util.VipCashierHelper;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils;

import org.teldetix.video.mode.PlayerGlobals;
import org.teldetix.video.tools.DisplayUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;

/**
 * 垂直滚动广告View
 */
public class AdCommonView extends RelativeLayout {

    /**
     * Ad whose id tags the click and skip events; onSkipClick checks it for null before using it.
     */
    private CupidAD<PreAD> ad;
    private PlayerContext invoker;
    private AdPresenter presenter;
    /**
     * Zero means not computed yet; initMargin fills it with 10dp plus the status-bar height.
     */
    private int topMargin = 0;
    /**
     * Last mute state the player accepted; the mute button toggles from this value.
     */
    private boolean muted = false;

    /**
     * When landscape or isTablet is true, applyMargins uses the status-bar-aware topMargin instead
     * of fixed dp values.
     */
    private boolean landscape = false;
    private boolean isTablet = false;

    private AdBannerView bannerView;
    private AdDetailView detailView;
    private TextView backView;
    private TextView timeView;
    private LinearLayout skipLayout;
    private TextView muteView;
    private TextView changeScreenView;
    private View rootView;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isAdClickable()) {
                CupidAdUtils.sendAdEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_graphic");
            }
        }
    };
    private RelativeLayout embeddedView;

    public AdCommonView(Context context) {
        super(context);
        initView();
    }

    public AdCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AdCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setAdInvoker(PlayerContext invoker) {
        this.invoker = invoker;
    }

    public void setAdPresenter(AdPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Only swaps the mute icon; it changes neither the player nor the muted field.
     */
    public void setMute(boolean mute) {
        muteView.setBackgroundResource(mute ? R.drawable.qiyi_sdk_player_btn_mute_normal : R.drawable.qiyi_sdk_player_btn_volume_pressed);
    }

    /**
     * Does nothing without an invoker. The qpid and album id come from the invoker's player info
     * before the target page is chosen.
     */
    private void onSkipClick() {
        if (invoker == null) {
            return;
        }

        String autoSendBaseinfoQpid = PlayerInfoUtils.getQpid(invoker.getPlayerInfo());
        String albumId = PlayerInfoUtils.getAlbumId(invoker.getPlayerInfo());

        // Video type 1 outside Taiwan mode opens the VIP page for the album; every other case,
        // including a null ad, opens the cashier with qpid and album id.
        if (ad != null && ad.getVideoType() == 1 && !ModeContext.isTaiwanMode()) {
            VipPayAdapter.toVipPage(getContext(), 1, albumId);
        } else {
            VipCashierHelper.toCashier(getContext(), 1, autoSendBaseinfoQpid, albumId, "P-VIP-0003", "a3aa77e4bb08fdd9");
        }

        // The skip-button event is sent after navigation, and only when an ad is set.
        if (ad != null) {
            Cupid.onAdEvent(ad.getAdId(), AdEvent.AD_EVENT_SKIPBTN_CLICK.value());
        }
    }

    private void onBannerClose() {
        ViewUtils.goneView(bannerView);
    }

    /**
     * Example: if dpToPx(10) gives 30px and the status bar is 72px, topMargin becomes 102. If both
     * values are 0, the guard never trips and the work is redone on every call.
     */
    private void initMargin() {
        if (topMargin != 0) {
            return;
        }
        isTablet = DeviceUtils.isTablet(this);
        topMargin = DisplayUtils.dpToPx(10) + DisplayUtils.getStatusBarHeight(QyContext.getAppContext());
    }

    /**
     * Only the inflation is guarded by rootView; findViewById and listener wiring run again on
     * every call.
     */
    private void initView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.qiyi_sdk_player_module_ad_vertical_common, this);
        }

        bannerView = (AdBannerView) rootView.findViewById(R.id.roll_vertical_banner);
        detailView = (AdDetailView) rootView.findViewById(R.id.roll_vertical_detail);
        backView = (TextView) rootView.findViewById(R.id.roll_vertical_back);
        skipLayout = (LinearLayout) rootView.findViewById(R.id.roll_vertical_skip_layout);
        timeView = (TextView) rootView.findViewById(R.id.roll_vertical_time);
        muteView = (TextView) rootView.findViewById(R.id.roll_vertical_mute);
        changeScreenView = (TextView)rootView.findViewById(R.id.roll_vertical_changescreen);
        embeddedView = rootView.findViewById(R.id.embedded_view);

        changeScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.adUIEvent(8, null);
                }
            }
        });

        // initMargin must run first, because applyMargins reads topMargin and isTablet.
        initMargin();
        applyMargins();

        muteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the accepted state and marks the change as coming from the user.
                setMute(!muted, true);
            }
        });

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != presenter) {
                    presenter.adUIEvent(1, null);
                }
            }
        });

        skipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the network is off, skip taps are ignored, so neither the VIP page nor the
                // cashier opens.
                if (NetworkUtils.getNetworkStatus(PlayerGlobals.appContext) == NetworkStatus.OFF) {
                    return;
                }
                // A tap on a skip layout that is gone does not trigger a skip.
                if (v != null && v.getVisibility() != View.GONE) {
                    onSkipClick();
                }
            }
        });

        detailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdClickable()) {
                    CupidAdUtils.sendAdEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_button");
                }
            }
        });

        bannerView.setClickListener(new BannerClickListener() {
            @Override
            public void onDetailClick() {
                if (isAdClickable()) {
                    CupidAdUtils.sendAdEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_button_banner");
                }
            }

            @Override
            public void onCloseClick() {
                onBannerClose();
            }

            @Override
            public void onBannerClick() {
                if (isAdClickable()) {
                    CupidAdUtils.sendAdEvent(ad.getAdId(), AdEvent.AD_EVENT_CLICK.value(), "play_graphic_banner");
                }
            }
        });
    }

    /**
     * Returns false when the invoker has no activity; otherwise returns whether AdClickHandler
     * took the click, built from ad and player info. invoker must already be set.
     */
    private boolean isAdClickable() {
        Activity activity = invoker.getActivity();
        if (activity != null) {
            return AdClickHandler.handleClick(activity, CupidAdUtils.createAdClickData(ad, invoker.getPlayerInfo(), false));
        }
        return false;
    }

    /**
     * For landscape or tablet, skip and back use topMargin and the embedded view uses topMargin
     * minus 3dp (102px becomes 93px at 3px per dp); a portrait phone uses fixed 6, 10 and 7dp.
     * Only skipLayout's params are set back explicitly; the others are changed in place.
     */
    private void applyMargins() {
        LayoutParams layoutParams = (LayoutParams) skipLayout.getLayoutParams();
        layoutParams.topMargin = landscape || isTablet ? topMargin : DisplayUtils.dpToPx(6);
        MarginLayoutParams bv = (MarginLayoutParams) backView.getLayoutParams();
        bv.topMargin = landscape || isTablet ? topMargin : DisplayUtils.dpToPx(10);

        MarginLayoutParams ev = (MarginLayoutParams) embeddedView.getLayoutParams();
        ev.topMargin = landscape || isTablet ? topMargin - DisplayUtils.dpToPx(3) : DisplayUtils.dpToPx(7);

        skipLayout.setLayoutParams(layoutParams);
    }

    /**
     * Asks the invoker to apply the mute. Only when it reports success are muted and the icon
     * updated, so a refused change leaves both untouched. Without an invoker, nothing happens.
     */
    public void setMute(boolean mute, boolean fromUser) {
        boolean success = false;
        if (invoker != null) {
            success = invoker.setAdMute(mute, fromUser);
            // Audio focus is requested on every unmute through the invoker, before setAdMute's
            // result is checked.
            if (mute == false) {
                invoker.requestAudioFocus(true);
            }
        }

        if (success) {
            this.muted = mute;
            setMute(mute);
        }
    }

}
