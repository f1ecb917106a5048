/*
 * Renders one auto-renew product card in the management list: bindData picks a vip by adjusted
 * position, and bindVip runs the section binders in a fixed order (title, next renewal date,
 * money, pay type, gift area or exclusive rights, exclusive gift pager, iOS/phone notice, buttons)
 * before restyling the card background. Each binder reads only the given vip and mostly sets both
 * the shown and hidden branch of its views, because RecyclerView reuses holders and a previous
 * vip's state would otherwise remain. Clicks go back through the base-class helpers
 * notifyVipSelected, notifyVipAction, notifyLinkClick and dispatchAction, and AutoRenewPingback
 * calls record shows and clicks. The gift-area adapter and the vip it was built for are kept in
 * fields so that rebinding the same vip reuses the adapter.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.basepay.api.infoAux.ApiConfig;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.basepay.util.TextImageHelper;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.basepay.view.FocusPagerAdapter;
import com.iqiyi.basepay.view.PointView;
import com.iqiyi.basepay.view.RoundRectShadowDrawable;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.dialog.tracking.AutoRenewPingback;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.adapter.AutoRenewGiftAreaAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.model.Location;
import com.iqiyi.vipcashier.pad.PadDimens;

import java.util.ArrayList;
import java.util.List;

public class AutoRenewViewHolder extends AutoRenewAdapter.BaseViewHolder {
    ImageView backIcon;
    TextView vipTitle;
    TextView vipSubtitle;
    ImageView nextArDateQuestion;
    TextView nextArDate;
    TextView nextArDateTitle;
    TextView nextArMoneyTitle;
    TextView nextArOriginalMoney;
    TextView nextArMoney;
    TextView nextArMoneySubContent;
    RelativeLayout paytypeLine;
    TextView paytypeContent;
    TextView paytypeTitle;
    RelativeLayout renewGiftArea;
    private RecyclerView giftAreaRecycler;
    RelativeLayout exclusiveRightsLayout;
    RelativeLayout exclusiveGiftArea;
    TextView paytypeBtn;
    TextView closeBtn;
    View dividerLine;
    AutoRenewGiftAreaAdapter giftAreaAdapter;
    /**
     * Vip the current giftAreaAdapter was built for; bindGiftArea compares it by reference, so an
     * equal but different vip object still causes a rebuild.
     */
    private AutoRenewData.AutoRenewVip giftAreaVip;

    /**
     * Replaced with a new adapter on every bind that has exclusive gifts.
     */
    FocusPagerAdapter focusPagerAdapter;
    ViewPager giftViewPager;

    /**
     * Shared notice row: shows either the iOS data update time or the telephone pay explanation,
     * as chosen in bindIosLayout.
     */
    LinearLayout iosLayout;
    TextView iosTime;

    public AutoRenewViewHolder(View view, Context context, AutoRenewAdapter.AutoRenewCallback callback) {
        super(view, context, callback);
        backIcon = view.findViewById(R.id.back_icon);
        vipTitle = view.findViewById(R.id.viptitle);
        vipSubtitle = view.findViewById(R.id.vip_subtitle);
        nextArDateQuestion = view.findViewById(R.id.next_ar_date_question);
        nextArDate = view.findViewById(R.id.next_ar_date);
        nextArDateTitle = view.findViewById(R.id.next_ar_date_title);
        nextArMoneyTitle = view.findViewById(R.id.next_ar_money_title);
        nextArOriginalMoney = view.findViewById(R.id.next_ar_original_money);
        nextArMoney = view.findViewById(R.id.next_ar_money);
        nextArMoneySubContent = view.findViewById(R.id.next_ar_money_sub_content);
        paytypeLine = view.findViewById(R.id.paytype_line);
        paytypeContent = view.findViewById(R.id.paytype_content);
        paytypeTitle = view.findViewById(R.id.paytype_title);
        renewGiftArea = view.findViewById(R.id.renew_gift_area);
        // Looked up inside renewGiftArea rather than the whole item, so the layout must nest the
        // recycler in that area.
        giftAreaRecycler = renewGiftArea.findViewById(R.id.giftAreaRecyleView);
        exclusiveRightsLayout = view.findViewById(R.id.exclusive_rights_layout);
        exclusiveGiftArea = view.findViewById(R.id.exclusive_gift_area);
        giftViewPager = view.findViewById(R.id.gift_viewpager);
        paytypeBtn = view.findViewById(R.id.paytype_btn);
        closeBtn = view.findViewById(R.id.close_btn);
        dividerLine = view.findViewById(R.id.divider_line);
        iosLayout = (LinearLayout) view.findViewById(R.id.ios_layout);
        iosTime = (TextView) view.findViewById(R.id.ios_time);

    }

    //绑定代扣产品标题
    private void bindProductTitle(final AutoRenewData.AutoRenewVip vip) {
        // Resource colours are applied first; a non-empty product name then overrides them with
        // fixed day/night colour values.
        ThemeViews.setTextColorRes(vipTitle, R.color.p_color_333333, R.color.p_color_dddfe1);
        // An empty productName clears the title text and keeps only the resource colours
        // set above.
        if (!StringUtils.isEmpty(vip.productName)) {
            vipTitle.setText(vip.productName);
            ThemeViews.setTextColorValue(vipTitle, -16511194, -2104341);
        } else {
            vipTitle.setText("");
        }

        // Subtitle visibility follows autoRenewProductLocation alone; its colour is set below even
        // when it is hidden.
        if (vip.autoRenewProductLocation != null) {
            vipSubtitle.setText(vip.autoRenewProductLocation.text);
            vipSubtitle.setVisibility(View.VISIBLE);
        } else {
            vipSubtitle.setVisibility(View.GONE);
        }
        ThemeViews.setTextColorValue(vipSubtitle, -7433058, -9868431);

        // The back icon is only changed when vipTypeLocation exists; otherwise the view keeps
        // whatever image it already had.
        if (vip.vipTypeLocation != null) {
            ThemeViews.setThemeImageTag(backIcon, vip.vipTypeLocation.icon, vip.vipTypeLocation.darkIcon);
        }
    }

    //绑定信息组件
    private void bindNextRenewDate(final AutoRenewData.AutoRenewVip vip) {
        ThemeViews.setTextColorValue(nextArDateTitle, -16511194, -2104341);
        ThemeViews.setTextColorValue(nextArDate, -9604224, -7960432);
        // The date text is set unconditionally, so a null doPayTime clears the text left by a
        // previous vip.
        nextArDate.setText(vip.doPayTime);

        //续费时间
        if (!StringUtils.isEmpty(vip.allDutTypeDutTimeTips)) {
            // The question icon appears only when there are tips; its click opens a link dialog
            // titled with the deduct-date string, with the tips as content and false as the last
            // flag.
            nextArDateQuestion.setVisibility(View.VISIBLE);
            ThemeViews.setImageResMode(nextArDateQuestion, R.drawable.p_questrion, R.drawable.p_question_dark);
            nextArDateQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyLinkClick(mContext, mContext.getString(R.string.p_ar_deduct_date), vip.allDutTypeDutTimeTips, "", false);
                }
            });
        } else {
            nextArDateQuestion.setVisibility(View.GONE);
        }
    }

    //绑定续费金额
    private void bindMoney(AutoRenewData.AutoRenewVip vip) {
        ThemeViews.setTextColorValue(nextArMoneyTitle, -16511194, -2104341);
        ThemeViews.setTextColorValue(nextArOriginalMoney, -9604224, -7960432);
        ThemeViews.setTextColorValue(nextArMoney, -9604224, -7960432);
        ThemeViews.setTextColorValue(nextArMoneySubContent, -4486319, -4158654);
        String originDutPrice = "";

        // The price shown is vip.price followed by the currency unit string, e.g. price "15" gives
        // "15" plus that unit.
        String price = vip.price + mContext.getString(R.string.p_rmb_yuan);
        nextArMoney.setText(price);
        String moneySubContent = "";
        // The sub-content prefers the first pay type's dutTimeTips and falls back to dutFailMsg
        // when that list is null or empty or the tip is empty.
        if (vip.havePaytypeList != null && vip.havePaytypeList.size() >= 1) {
            moneySubContent = vip.havePaytypeList.get(0).dutTimeTips;
        }
        if (StringUtils.isEmpty(moneySubContent)) {
            moneySubContent = vip.dutFailMsg;
        }
        // Both branches set text so a reused holder never shows the previous vip's sub-content.
        if (!StringUtils.isEmpty(moneySubContent)) {
            nextArMoneySubContent.setText(moneySubContent);
        } else {
            nextArMoneySubContent.setText("");
        }


        // The original price is wrapped in parentheses and struck through, e.g. "25" becomes "(25"
        // + unit + ")".
        if (!StringUtils.isEmpty(vip.originalDutPrice)) {
            originDutPrice = "(" + vip.originalDutPrice + mContext.getString(R.string.p_rmb_yuan) + ")";
            nextArOriginalMoney.setText(originDutPrice);
            nextArOriginalMoney.getPaint().setFlags(0);
            nextArOriginalMoney.getPaint().setAntiAlias(true);
            nextArOriginalMoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            nextArOriginalMoney.setText("");
        }
    }

    //绑定支付类型
    private void bindPayType(final AutoRenewData.AutoRenewVip vip) {
        ThemeViews.setTextColorValue(paytypeTitle, -16511194, -2104341);
        ThemeViews.setTextColorValue(paytypeContent, -9604224, -7960432);
        // The pay type row is shown only when at least one pay type exists and displays the first
        // entry's tipvalue.
        if (vip.havePaytypeList != null && vip.havePaytypeList.size() >= 1) {
            paytypeLine.setVisibility(View.VISIBLE);
            String payTypeTipKey = vip.havePaytypeList.get(0).tipvalue;
            paytypeContent.setText(payTypeTipKey);
            // Only pay types other than iOS and telephone get the arrow and a click that selects
            // this vip.
            if (!vip.isIosPaytype && !vip.isTelPayType) {
                setArrowDrawable(paytypeContent);
                paytypeContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notifyVipSelected(vip);
                        AutoRenewPingback.trackPayTypeClick();
                    }
                });
            } else {
                // The arrow, listener and clickability are removed explicitly because a reused
                // holder may carry them from a previous selectable vip.
                paytypeContent.setCompoundDrawables(null, null, null, null);
                paytypeContent.setOnClickListener(null);
                paytypeContent.setClickable(false);
            }
        } else {
            paytypeLine.setVisibility(View.GONE);
        }
    }

    //绑定会员赠送区
    private void bindGiftArea(final AutoRenewData.AutoRenewVip vip) {

        // 赠送区域样式
        if (vip.renewGiftArea != null && vip.renewGiftArea.giftCardList != null && vip.renewGiftArea.giftCardList.size() > 0) {
            // The gift area and the exclusive-rights block never show together: a gift area with
            // cards wins and this branch returns early, skipping the rights block.
            renewGiftArea.setVisibility(View.VISIBLE);
            exclusiveRightsLayout.setVisibility(View.GONE);

            // Sub-views are looked up again on each bind instead of being cached in fields.
            TextView giftAreaTitle = (TextView) renewGiftArea.findViewById(R.id.gift_area_title);
            TextView giftAreaSubTitle = (TextView) renewGiftArea.findViewById(R.id.gift_area_sub_title);
            TextView giftAreaLink = (TextView) renewGiftArea.findViewById(R.id.gift_area_link);

            ThemeViews.setTextColorValue(giftAreaTitle, -16511194, -2104341);
            ThemeViews.setTextColorValue(giftAreaSubTitle, -7433058, -9868431);
            ThemeViews.setTextColorValue(giftAreaLink, -9604224, -7960432);
            giftAreaTitle.setText(vip.renewGiftArea.title);
            giftAreaSubTitle.setText(vip.renewGiftArea.description);

            setArrowDrawable(giftAreaLink);

            final String recordUrl = vip.renewGiftArea.sendRecordUrl;
            // The record link is shown only with a non-empty sendRecordUrl; the arrow drawable is
            // set before this check either way.
            if (!StringUtils.isEmpty(recordUrl)) {
                giftAreaLink.setVisibility(View.VISIBLE);
                giftAreaLink.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String linkType = "3";
                        if (recordUrl.startsWith("http://") || recordUrl.startsWith("https://")) {
                            linkType = "1";
                        }
                        // Only the type and URL are given; every other dispatchAction argument is
                        // left empty.
                        dispatchAction(linkType, recordUrl, "", "", "", "", "", "", "", "", "", "", "", "");
                        //赠送链接详情点击
                        AutoRenewPingback.trackDetailsClick(vip.vipType);
                    }
                });
            } else {
                giftAreaLink.setVisibility(View.GONE);
            }

            // A new horizontal layout manager is set on every bind, even when the adapter below is
            // reused.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            giftAreaRecycler.setLayoutManager(manager);
            // The adapter is rebuilt whenever the holder is bound to a different vip, so its card
            // list and the vip captured by its callback match the current bind.
            if (giftAreaAdapter == null || giftAreaVip != vip) {
                giftAreaVip = vip;
                giftAreaAdapter = new AutoRenewGiftAreaAdapter(mContext, vip.renewGiftArea.giftCardList);
                giftAreaAdapter.setOnGiftAreaCallback(new AutoRenewGiftAreaAdapter.GiftAreaCallback() {
                    @Override
                    public void onRewardRuleClick(Context context, String title, String content) {
                        // Rule clicks use the same link dialog as the renewal date tip but pass
                        // true as the last flag.
                        notifyLinkClick(context, title, content, "", true);
                    }

                    @Override
                    public void onGiftLinkClick(String type, String url) {
                        dispatchAction(type, url, "", "", "", "", "", "", "", "", "", "", "", "");
                        //会员赠送权益点击
                        AutoRenewPingback.trackRightsClick(vip.vipType);
                    }
                });
            }
            // The adapter is attached on every bind, whether it was just built or reused.
            giftAreaRecycler.setAdapter(giftAreaAdapter);
            // Rights exposure is tracked on every bind of a gift area, including rebinding while
            // scrolling.
            AutoRenewPingback.trackRightsShow(vip.vipType);
            return;
        }
        // 专属权益样式
        renewGiftArea.setVisibility(View.GONE);
        // Exactly three promise slots exist, so the rights block needs at least three day-mode
        // entries and is hidden otherwise.
        if (vip.exclusiveRightsGroupLocationList == null || vip.exclusiveRightsGroupLocationList.size() < 3) {
            exclusiveRightsLayout.setVisibility(View.GONE);
        } else {
            exclusiveRightsLayout.setVisibility(View.VISIBLE);
            // The promise title is only updated when there is text; otherwise it keeps its current
            // text.
            if (vip.exclusiveRightsTitleLocation != null && !StringUtils.isEmpty(vip.exclusiveRightsTitleLocation.text)) {
                TextView promiseTitle = exclusiveRightsLayout.findViewById(R.id.promise_title);
                ThemeViews.setTextColorValue(promiseTitle, -16511194, -2104341);
                promiseTitle.setText(vip.exclusiveRightsTitleLocation.text);
            }
            View promise1 = exclusiveRightsLayout.findViewById(R.id.promise1);
            View promise2 = exclusiveRightsLayout.findViewById(R.id.promise2);
            View promise3 = exclusiveRightsLayout.findViewById(R.id.promise3);

            // In night mode the same three slots are filled from the dark list, which must then
            // also hold at least three entries.
            if (ThemeViews.isNightMode(mContext)) {
                bindPromise(promise1, vip.exclusiveRightsDarkGroupLocationList.get(0));
                bindPromise(promise2, vip.exclusiveRightsDarkGroupLocationList.get(1));
                bindPromise(promise3, vip.exclusiveRightsDarkGroupLocationList.get(2));
            } else {
                bindPromise(promise1, vip.exclusiveRightsGroupLocationList.get(0));
                bindPromise(promise2, vip.exclusiveRightsGroupLocationList.get(1));
                bindPromise(promise3, vip.exclusiveRightsGroupLocationList.get(2));
            }
        }
    }

    /**
     * Builds a pager with one gift unit per exclusive gift and shows page dots only when there is
     * more than one; an empty or null list hides the whole area.
     */
    private void bindExclusiveGifts(AutoRenewData.AutoRenewVip vip) {
        if (vip.exclusiveGiftInfoList == null || vip.exclusiveGiftInfoList.size() <= 0) {
            exclusiveGiftArea.setVisibility(View.GONE);
        } else {
            exclusiveGiftArea.setVisibility(View.VISIBLE);
            final TextView giftTitle = exclusiveGiftArea.findViewById(R.id.title);
            ThemeViews.setTextColorValue(giftTitle, -16511194, -2104341);
            giftTitle.setText(mContext.getString(R.string.p_exclusive_gift_title));
            // createGiftView also tracks a block show for each gift, so every bind reports all
            // gifts, not only the visible page.
            List<View> giftViewList = new ArrayList<>();
            for (int i = 0; i < vip.exclusiveGiftInfoList.size(); i++) {
                giftViewList.add(createGiftView(vip.exclusiveGiftInfoList.get(i), i, vip.vipType));
            }
            focusPagerAdapter = new FocusPagerAdapter();
            focusPagerAdapter.setViews(giftViewList);
            giftViewPager.setAdapter(focusPagerAdapter);

            final PointView pointView = exclusiveGiftArea.findViewById(R.id.gift_point);
            // Dots are sized to the page count, and onPageSelected moves the highlight to the
            // selected page.
            if (giftViewList.size() > 1) {
                pointView.setVisibility(View.VISIBLE);
                pointView.init(mContext, giftViewList.size());
                // setOnPageChangeListener keeps a single listener, so rebinding replaces the
                // previous one instead of adding another.
                giftViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (pointView != null) {
                            pointView.setNext(position);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                pointView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The notice row appears only with at least one pay type: an iOS pay type with an update time
     * shows the formatted time, otherwise a telephone pay type shows payInfoExplanation, and all
     * other cases hide it.
     */
    private void bindIosLayout(AutoRenewData.AutoRenewVip vip) {
        ImageView iosInfoSign = iosLayout.findViewById(R.id.ios_info_sign);
        ThemeViews.setImageResMode(iosInfoSign, R.drawable.p_sign, R.drawable.p_sign_dark);
        if (vip.havePaytypeList != null && vip.havePaytypeList.size() >= 1) {
            // The iOS check comes first, so if both flags are set and an update time exists, the
            // iOS text wins.
            if (!StringUtils.isEmpty(vip.dataUpdateTime) && vip.isIosPaytype) {
                dividerLine.setVisibility(View.VISIBLE);
                ThemeViews.setBackgroundAlphaMode(dividerLine, -789517, -14539218, 0);

                iosLayout.setVisibility(View.VISIBLE);
                // p_ar_ios_time is a format string that takes dataUpdateTime as its argument.
                String iosTimeContent = mContext.getString(R.string.p_ar_ios_time, vip.dataUpdateTime);
                iosTime.setText(iosTimeContent);
                ThemeViews.setTextColorValue(iosTime, -7433058, -9868431);
            } else if (vip.isTelPayType) {
                dividerLine.setVisibility(View.VISIBLE);
                ThemeViews.setBackgroundAlphaMode(dividerLine, -789517, -14539218, 0);

                iosLayout.setVisibility(View.VISIBLE);
                iosTime.setText(vip.payInfoExplanation);
                ThemeViews.setTextColorValue(iosTime, -7433058, -9868431);
            } else {
                iosLayout.setVisibility(View.GONE);
                // The divider becomes INVISIBLE rather than GONE, so it still takes up its space
                // when no notice is shown.
                dividerLine.setVisibility(View.INVISIBLE);
            }
        } else {
            iosLayout.setVisibility(View.GONE);
            dividerLine.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The pay type button is shown only when the first pay type has a non-zero tipkey and is
     * neither iOS nor telephone.
     */
    private void bindButtons(final AutoRenewData.AutoRenewVip vip) {
        Boolean itemPayTypeBtnIsShow = false;
        if (vip.havePaytypeList != null && vip.havePaytypeList.size() >= 1) {
            if (vip.havePaytypeList.get(0).tipkey != 0 && !vip.isIosPaytype && !vip.isTelPayType) {
                itemPayTypeBtnIsShow = true;
            }
        }
        // The button row is hidden only when the cancel button is hidden and no pay type button is
        // due; otherwise both start GONE and are resized below.
        if (!(vip.hideCancelBtn && !itemPayTypeBtnIsShow)) {
            paytypeBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);

            // The base width is the screen width, capped on pads to the container width, minus
            // 12dp on each side; e.g. 1080px at a density where 12dp is 36px gives 1008px.
            int screenWidth = StringUtils.getScreenWidth(mContext);
            if (ApiConfig.isPad()) {
                int containerWidth = PadDimens.getContainerWidth(mContext);
                screenWidth = screenWidth > containerWidth ? containerWidth : screenWidth;
            }

            screenWidth = screenWidth - StringUtils.dp2px(mContext, 12) * 2;
            //两个都需要显示的时候
            if (!vip.hideCancelBtn && itemPayTypeBtnIsShow) {
                // With both buttons, each gets (base minus 36dp) / 2, e.g. (1008 - 108) / 2 =
                // 450px, and the close button gets a 12dp left margin as the gap.
                screenWidth = (screenWidth - StringUtils.dp2px(mContext, 12) * 3) / 2;
                ViewGroup.LayoutParams lpPayType = paytypeBtn.getLayoutParams();
                // The cast requires the buttons' parent to be a LinearLayout.
                LinearLayout.LayoutParams layoutParamsPayType = (LinearLayout.LayoutParams) lpPayType;
                layoutParamsPayType.width = screenWidth;
                layoutParamsPayType.height = StringUtils.dp2px(mContext, 30);
                paytypeBtn.setLayoutParams(layoutParamsPayType);

                ViewGroup.LayoutParams lpClose = closeBtn.getLayoutParams();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lpClose;
                layoutParams.width = screenWidth;
                layoutParams.height = StringUtils.dp2px(mContext, 30);
                layoutParams.leftMargin = StringUtils.dp2px(mContext, 12);
                closeBtn.setLayoutParams(layoutParams);

                paytypeBtn.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.VISIBLE);
            } else {
                if (!vip.hideCancelBtn) {
                    // A single button is a further 24dp narrower than the base, e.g. 1008 - 72 =
                    // 936px.
                    screenWidth = screenWidth - StringUtils.dp2px(mContext, 12) * 2;
                    ViewGroup.LayoutParams lp = closeBtn.getLayoutParams();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lp;
                    layoutParams.width = screenWidth;
                    layoutParams.height = StringUtils.dp2px(mContext, 30);
                    closeBtn.setLayoutParams(layoutParams);
                    closeBtn.setVisibility(View.VISIBLE);
                } else {
                    if (itemPayTypeBtnIsShow) {
                        screenWidth = screenWidth - StringUtils.dp2px(mContext, 12) * 2;
                        ViewGroup.LayoutParams lp = paytypeBtn.getLayoutParams();
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lp;
                        layoutParams.width = screenWidth;
                        layoutParams.height = StringUtils.dp2px(mContext, 30);
                        paytypeBtn.setLayoutParams(layoutParams);
                        paytypeBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Colours, backgrounds and listeners are applied to both buttons even when one of them
            // stays hidden.
            ThemeViews.setTextColorValue(paytypeBtn, -7433058, -9868431);
            ThemeViews.setBackgroundColorDimens(paytypeBtn, 1, -3947060, -12171442, 16777215, 16777215, 4);

            ThemeViews.setTextColorValue(closeBtn, -7433058, -9868431);
            ThemeViews.setBackgroundColorDimens(closeBtn, 1, -3947060, -12171442, 16777215, 16777215, 4);

            // Selects the vip like the pay type row does, but tracks an entrance click instead of
            // a pay type click.
            paytypeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyVipSelected(vip);
                    AutoRenewPingback.trackPayTypeEntranceClick();
                }
            });

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    notifyVipAction(vip);
                }
            });
        } else {
            paytypeBtn.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
        }

    }

    /**
     * Turns the item into a card with 8dp padding, 4dp corners, 4dp side margins and a shadow
     * whose offset equals the bottom padding, coloured for the theme active at bind time.
     */
    private void applyItemStyle() {
        int left = StringUtils.dp2px(mContext, 8);
        int right = StringUtils.dp2px(mContext, 8);
        int top = StringUtils.dp2px(mContext, 8);
        int bottom = StringUtils.dp2px(mContext, 8);
        int radius = StringUtils.dp2px(mContext, 4);
        // Assumes the item view already holds RecyclerView.LayoutParams, as it does once laid out
        // by a RecyclerView.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
        lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        lp.leftMargin = StringUtils.dp2px(mContext, 4);
        lp.rightMargin = StringUtils.dp2px(mContext, 4);
        itemView.setLayoutParams(lp);
        itemView.setPadding(left, top, right, bottom);
        // A new drawable is made on every bind, so a theme change shows only after the item is
        // bound again.
        RoundRectShadowDrawable backgroundDrawable = new RoundRectShadowDrawable();
        if (ThemeViews.isNightMode(mContext)) {
            backgroundDrawable.setGradientColors(Color.parseColor("#1e2126"), Color.parseColor("#1e2126"), radius);
            backgroundDrawable.setShadow(Color.parseColor("#14000000"), 0, bottom);
        } else {
            backgroundDrawable.setGradientColors(Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"), radius);
            backgroundDrawable.setShadow(Color.parseColor("#20000000"), 0, bottom);
        }
        backgroundDrawable.initPaints();
        ViewCompat.setBackground(itemView, backgroundDrawable);
        itemView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Position i counts the leading rows given by getTabStyle, so the vip index is i minus that
     * value; e.g. with a result of 1, position 1 binds vip 0. A null vip list binds nothing.
     */
    @Override
    public void bindData(int i, AutoRenewData autoRenewData) {
        super.bindData(i, autoRenewData);
        if (autoRenewData.autoRenewVipList != null) {
            int tabStyle = getTabStyle(autoRenewData.autoRenewVipList);
            bindVip(itemView, autoRenewData.autoRenewVipList.get(i - tabStyle));
        }
    }

    //绑定单个产品信息
    private void bindVip(View itemView, final AutoRenewData.AutoRenewVip vip) {
        // applyItemStyle runs last and the product show is tracked on every bind, including
        // rebinding while scrolling.
        bindProductTitle(vip);
        bindNextRenewDate(vip);
        bindMoney(vip);
        bindPayType(vip);
        bindGiftArea(vip);
        bindExclusiveGifts(vip);
        bindIosLayout(vip);
        bindButtons(vip);
        applyItemStyle();
        //个人代扣产品曝光
        AutoRenewPingback.trackProductShow(vip.vipType);
    }

    /**
     * Inflates one gift page without a parent, loads its background and icon by view tag, and
     * wires its button to dispatchAction; the block show is tracked when the view is created, not
     * when its page becomes visible.
     */
    private View createGiftView(final AutoRenewData.ExclusiveGiftInfo gift, int pos, final String vipType) {
        View giftUnit = View.inflate(mContext, R.layout.p_auto_renew_exclusive_gift_area_unit, null);
        ImageView backimg = (ImageView) giftUnit.findViewById(R.id.backimg);
        ImageView icon = (ImageView) giftUnit.findViewById(R.id.icon);
        TextView title = (TextView) giftUnit.findViewById(R.id.title);
        TextView mark = (TextView) giftUnit.findViewById(R.id.mark);
        final TextView button = (TextView) giftUnit.findViewById(R.id.button);
        TextView buttonShade = (TextView) giftUnit.findViewById(R.id.button_shade);

        String res = "https://cdn.example/resource/image/exclusive_gift_back.png";
        // ImageLoader2 is given the view, whose tag holds the image URL to load.
        backimg.setTag(res);
        ImageLoader2.loadImage(backimg);

        title.setTextColor(-7850973);
        mark.setTextColor(-1590151);
        button.setTextColor(-9424896);

        // The button and its shade get fixed gradient backgrounds; the mark gets rounded corners
        // on three sides only.
        TextImageHelper.setGradientBackground(button, -335206, -1200332, 13);
        TextImageHelper.setGradientBackground(buttonShade, -2454247, -2454247, 13);
        TextImageHelper.setGradientBackground(mark, -9868951, -12566464, 4, 4, 4, 0);

        icon.setTag(gift.giftImgUrl);
        ImageLoader2.loadImage(icon);
        title.setText(gift.description);
        // The promotion mark is shown only for a non-empty promotionText.
        if (!StringUtils.isEmpty(gift.promotionText)) {
            mark.setVisibility(View.VISIBLE);
            mark.setText(gift.promotionText);
        } else {
            mark.setVisibility(View.GONE);
        }

        button.setText(gift.buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the gift's link fields and the page name, plus block and rseat ids
                // built as interfaceCode_strategyCode_coverCode; e.g. "a", "b", "c" give
                // "a_b_c_block" and "a_b_c_rseat".
                dispatchAction(gift.linkType, gift.buttonUrl, gift.productAmount, gift.autoRenew, gift.vipCashierType, gift.interfaceCode, gift.strategyCode,
                        gift.coverCode, gift.fc, gift.fv, gift.marketExtendContent, AutoRenewPingback.PAGE_NAME, gift.interfaceCode + "_" + gift.strategyCode
                        + "_" + gift.coverCode + "_block", gift.interfaceCode + "_" + gift.strategyCode + "_" + gift.coverCode + "_rseat");
                //活动赠送链接块点击
                AutoRenewPingback.trackBlockClick(gift.interfaceCode, gift.strategyCode, gift.coverCode, vipType, gift.fc);
            }
        });
        //活动赠送链接块曝光
        AutoRenewPingback.trackBlockShow(gift.interfaceCode, gift.strategyCode, gift.coverCode, vipType, gift.fc);
        return giftUnit;
    }

    /**
     * Puts a theme-matched right arrow at the end of the text; a null view is ignored.
     */
    private void setArrowDrawable(TextView giftAreaLink) {
        if (giftAreaLink != null) {
            Drawable drawable;
            if (ThemeViews.isNightMode(mContext)) {
                drawable = mContext.getResources().getDrawable(R.drawable.p_right_arrow_vip_4_dark);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.p_right_arrow_vip_4_light);
            }
            // setCompoundDrawables does not size drawables, so the bounds are set here from the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            giftAreaLink.setCompoundDrawables(null, null, drawable, null);
        }
    }
}
