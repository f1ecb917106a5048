/*
 * Shows the membership banner card. Members see their name, avatar and expiry date; everyone else
 * sees a scrolling marquee and a banner image. The marquee texts and banner URL are static, so
 * every instance shares the last pair received from the tag repository. They start as one built-in
 * text and a null banner. setupViews finds the views, registers a user info listener that rebinds
 * the card, and asks the tag repository for fresh texts. Each bindBody then reads the VIP status,
 * the static texts and the first body item again.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.componentmodel.ad.TagRepository;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoChangedListener;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.banner.ChargeBanner;
import com.iqiyi.commonwidget.banner.ChargeBannerHelper;
import com.iqiyi.commonwidget.marquee.MarqueeView;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_113 extends AbsCommonCard implements View.OnClickListener, ChargeBanner {
    /**
     * Shared by all instances. Each new loadTags result that differs replaces it with that
     * result's list object.
     */
    private static List<String> marqueeTexts = new ArrayList<>();
    private static String bannerText;

    private MarqueeView marqueeView;
    private ImageView speakerIcon;
    private TextView chargeView;
    private View openContainer;
    private SimpleDraweeView avatarView;
    private View vipContainer;
    private TextView nameView;
    private TextView dateline;
    private View clickArea;
    private SimpleDraweeView bannerImage;

    /**
     * Set by the first bindBody, so an asynchronous tag result rebinds only a card that has
     * already been bound once. A later first bind reads the stored static values anyway.
     */
    boolean bound = false;

    static {
        marqueeTexts.add("开通FUN会员畅看动漫!");
    }

    public ComicHomeCard_113(int layoutRes, ViewGroup parent) {
        super(layoutRes, parent);
    }

    @Override
    int getHeadBottomMargin() {
        return DisplayUtils.dpToPxSafe(context, 0);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);

        marqueeView = itemView.findViewById(R.id.tv_fun_content);
        speakerIcon = itemView.findViewById(R.id.tv_fun_content_speaker);
        openContainer = itemView.findViewById(R.id.iv_fun_open);
        chargeView = itemView.findViewById(R.id.iv_fun_open_content);
        avatarView = itemView.findViewById(R.id.sd_avatar);
        vipContainer = itemView.findViewById(R.id.ll_container);
        dateline = itemView.findViewById(R.id.tv_fun_dateline);
        clickArea = itemView.findViewById(R.id.im_click);
        bannerImage = itemView.findViewById(R.id.fun_banner_operations);

        itemView.findViewById(R.id.tv_auto_buy).setOnClickListener(this);
        itemView.findViewById(R.id.iv_auto_buy).setOnClickListener(this);
        // Registered under the class's simple name, so every instance uses the same key. Each user
        // change rebinds this card and sends a banner update request through March.
        UserInfoModule.registerUserInfoChangedListener(ComicHomeCard_113.class.getSimpleName(), new IUserInfoChangedListener() {
            @Override
            public void onUserInfoChanged(boolean b, AcgUserInfo acgUserInfo, AcgUserInfo acgUserInfo1) {
                bindBody();
                March.newRequest("ACG_AD", AppGlobals.appContext, "ACTION_UPDATE_BANNER").build().run();
            }
        });

        nameView = itemView.findViewById(R.id.tv_name_fun);

        // The March request returns the ad component's TagRepository. When it yields null, no tags
        // are loaded and the static defaults stay in use.
        TagRepository adService = (TagRepository) March.newRequest("ACG_AD", AppGlobals.appContext, "ACTION_GET_BANNER").build().getResult();
        if (adService != null) {
            adService.loadTags("BC_TYPE_HOMEPAGE", new Observer<Pair<List<String>, String>>() {
                @Override
                public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                }

                @Override
                public void onNext(@io.reactivex.annotations.NonNull Pair<List<String>, String> listStringPair) {
                    // Skips the rebind when both the text list and the banner URL equal the stored
                    // ones, for example on a repeated identical emission.
                    if (marqueeTexts != null && marqueeTexts.equals(listStringPair.first) &&
                            TextUtils.equals(bannerText, listStringPair.second)) {
                        return;
                    }

                    marqueeTexts = listStringPair.first;
                    bannerText = listStringPair.second;
                    if (bound)
                        bindBody();
                }

                @Override
                public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    @Override
    public void setChargeClickListener(View.OnClickListener cl, boolean h) {
        ChargeBannerHelper.bindChargeButton(this, cl, h);
    }

    @Override
    public TextView getCharge() {
        return chargeView;
    }

    @Override
    public View getChargeContainer() {
        return openContainer;
    }

    @Override
    void bindBody() {
        bound = true;

        // The charge button's click handling and selected state follow VIP status 1.
        // ChargeBannerHelper reaches the button and its container through getCharge and
        // getChargeContainer.
        setChargeClickListener(this, UserInfoModule.getVipStatus() == 1);
        bannerImage.setImageURI(bannerText);
        openContainer.setSelected(UserInfoModule.getVipStatus() == 1);
        chargeView.setSelected(UserInfoModule.getVipStatus() == 1);

        // The marquee is started for members too, although the branch below then hides it.
        marqueeView.startWithList(marqueeTexts);
        if (UserInfoModule.getVipStatus() == 1) {
            vipContainer.setVisibility(View.VISIBLE);
            marqueeView.setVisibility(View.GONE);
            speakerIcon.setVisibility(View.GONE);
            nameView.setText(UserInfoModule.getUserName());
            // The expiry date is formatted from the VIP deadline, and a fixed suffix is appended.
            dateline.setText(DateTimeUtils.formatDate(UserInfoModule.getVipDeadline()) + "到期");
        } else {
            vipContainer.setVisibility(View.GONE);
            speakerIcon.setVisibility(View.VISIBLE);
            marqueeView.setVisibility(View.VISIBLE);
        }
        avatarView.setImageURI(UserInfoModule.getUserIcon());

        // Clicks on the overlay area are handled with the first body item's data, so bodyData
        // needs at least one item here.
        onViewClick(clickArea, cardBody.bodyData.get(0).blockData);
    }

    @Override
    public void onClick(View v) {
        // Both auto-buy views share this handler and open auto-buy with the same fixed key.
        UserInfoModule.openAutoBuy(v.getContext(), "bbea9249b292ccad");
    }
}
