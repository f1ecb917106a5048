/*
 * Binds a membership info card. The base card framework calls createView to inflate the layout,
 * onCreateViewHolder to look up its child views, and bindViewData to fill them from the first item
 * of mBList. bindViewData first sizes the card from the screen width and wires the renew, QR code,
 * marketing bubble and buy button events from extra_events, then styles the card from the item's
 * other map. Styling is layered: setDifferentVipViewColor picks a per-type background and colors,
 * default name and deadline colors follow, and setSkinCardInfo runs last and overrides both when a
 * head_skin_info JSON string is present. Without skin data the QR code view plays a gif for about
 * one loop and then shows the certificate icon; with skin data the gif is skipped and any QRcode
 * image from the skin is loaded instead.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.velreren.card.R;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.cloudres.CloudResPatchManager;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Keeps no fields of its own: everything it shows is read from the inherited mBList and written
 * straight into the nested ViewHolder's views.
 */
public class MyVipInfoCardModel extends AbstractCardItem<MyVipInfoCardModel.ViewHolder> {

    /**
     * Adds no setup of its own; all three arguments go unchanged to the base class.
     */
    public MyVipInfoCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder cardHolder) {
        super(cardStatistics, bList, cardHolder);
    }

    @Override
    public int getModelType() {
        // Constant type id handed to the base card framework; every instance returns the same
        // value.
        return 117;
    }

    @Override
    public View createView(ViewGroup par, ResourcesToolForPlugin mResourceTool) {
        // Passes the layout name as a string for inflateView to resolve through the plugin
        // resource tool, so it must match the layout file's name exactly.
        return inflateView(par, mResourceTool, "card_my_vip_info");
    }

    @Override
    public void bindViewData(Context context, MyVipInfoCardModel.ViewHolder rowViewholder, ResourcesToolForPlugin resourceTool, IDependenceHandler iDependenceHandler) {
        // Base binding always runs first; the early returns below only skip this card's own
        // fields.
        super.bindViewData(context, rowViewholder, resourceTool, iDependenceHandler);
        // Nothing card-specific is bound when the holder is null or CollectionUtils.valid rejects
        // mBList; only the first element is ever read, so extra items are ignored.
        if (rowViewholder == null || !CollectionUtils.valid(mBList)) {
            return;
        }
        _B bk = mBList.get(0);
        if (bk == null) {
            return;
        }
        // The card keeps a fixed aspect ratio of 1.87 to 1 over the width minus 20 dp. With a 1080
        // px wide screen where 20 dp is 60 px, H = (1080 - 60) / 1.87 ≈ 545.45, and the cast below
        // truncates it to 545 px.
        double H = (ScreenTool.getWidth(context) - UIUtils.dip2px(20.0F)) / 1.87;
        if (rowViewholder.mParentView != null) {
            // The parent view's params are cast to FrameLayout.LayoutParams, so
            // my_vip_parent_layout must sit directly inside a FrameLayout; only the height
            // changes, the inflated width stays.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rowViewholder.mParentView.getLayoutParams();
            layoutParams.height = (int) H;
            rowViewholder.mParentView.setLayoutParams(layoutParams);
        }
        // A null or empty img leaves whatever image the avatar already shows.
        if (!TextUtils.isEmpty(bk.img)) {
            rowViewholder.mUserAvatar.setImageURI(bk.img);
        }

        // Each of the four extra_events keys may be missing on its own. A missing renew event
        // leaves the renew button's visibility as it was; missing button or certificate events are
        // handled inside setBubbleButton and setQrCodeGif.
        if (bk.extra_events != null) {
            EVENT marketEvent = bk.extra_events.get("market");
            EVENT buttonEvent = bk.extra_events.get("button");
            EVENT renewEvent = bk.extra_events.get("renew");
            EVENT qrCodeEvent = bk.extra_events.get("certificate");
            if (renewEvent != null) {
                rowViewholder.mRenewButton.setVisibility(View.VISIBLE);
                rowViewholder.mRenewButton.setText(renewEvent.txt);
                rowViewholder.bindClickData(rowViewholder.mRenewButton, new EventData(this, bk, renewEvent));
            }
            //二维码点击跳转
            setQrCodeGif(rowViewholder, qrCodeEvent, bk);
            // Runs before the block that reads other, and that block overwrites the buy button's
            // text with a string resource whenever other is present, so the event text shows only
            // when other is null.
            setBubbleButton(rowViewholder, marketEvent, buttonEvent, bk);
        }

        // Everything below depends on the other map; when it is null, no type colors, default
        // colors or skin are applied here.
        if (bk.other != null) {
            //vip卡样式
            String vipIcon = bk.other.get("vip_icon");
            //vip卡类型
            String vipTxt = bk.other.get("vip_txt");
            //是否是vip用户（是否开通）
            String isVip = bk.other.get("is_vip");

            String vipExpiredIcon = bk.other.get("vip_expired_icon");
            //2钻石会员，16学生卡
            String vipType = bk.other.get("vip_type");
            //是否是年费
            String annualPay = bk.other.get("annual_pay");
            //是否是自动续费
            String autoRenew = bk.other.get("autoRenew");
            //钻石的图标
            final String vipIconLittle = bk.other.get("vip_icon_little");

            //会员编号
            String vipCode = bk.other.get("vip_code");

            // meta needs at least two entries: the first feeds the user name, the second the
            // deadline. With zero or one entry the name, vip type text and deadline are all left
            // unset.
            if (bk.meta != null && bk.meta.size() > 1) {
                bindMeta(resourceTool, rowViewholder.mUserName, bk.meta.get(0));
                if (TextUtils.isEmpty(vipTxt)) {
                    vipTxt = "";
                }
                rowViewholder.mMyVipType.setText(vipTxt);
                // Marker stripping happens only when both markers are present: "ends <<<soon>>>"
                // becomes "ends soon", while "ends <<<soon" is shown as is.
                String deadLine = bk.meta.get(1).text;
                if (deadLine.contains("<<<") && deadLine.contains(">>>")) {
                    deadLine = deadLine.replace("<<<", "");
                    deadLine = deadLine.replace(">>>", "");
                }
                rowViewholder.mUserDeadline.setText(deadLine);
            }
            // Each image or text below is set only for a non-empty value, so a missing key leaves
            // the view's current content.
            if (!TextUtils.isEmpty(vipExpiredIcon)) {
                rowViewholder.mExpired.setImageURI(vipExpiredIcon);
            }
            if (!TextUtils.isEmpty(vipIcon)) {
                rowViewholder.mUserLevelPic.setImageURI(vipIcon);
            }
            if (!TextUtils.isEmpty(vipIconLittle)) {
                // The small diamond logo is made visible here but hidden again by setSkinCardInfo
                // whenever skin data is present.
                rowViewholder.mDiamondVipLogo.setVisibility(View.VISIBLE);
                rowViewholder.mDiamondVipLogo.setImageURI(vipIconLittle);
            }
            if (!TextUtils.isEmpty(vipCode)) {
                rowViewholder.mMyVipNumber.setText(vipCode);
            }
            // Order matters: the type colors come first, the two default colors below then
            // override name and deadline for every type, and the skin, applied last, can override
            // all of them.
            setDifferentVipViewColor(vipType, rowViewholder, resourceTool, context);

            // These two defaults apply whatever the vip type; only the skin's Color_name can
            // change them afterwards.
            rowViewholder.mUserDeadline.setTextColor(ContextCompat.getColor(context, R.color.my_vip_text_default_color));
            rowViewholder.mUserName.setTextColor(ContextCompat.getColor(context, R.color.my_vip_text_default_color));

            // Only the exact string "1" picks vip_club_click_text_1; null, empty or any other
            // value picks vip_club_click_text_4, looked up by name through the resource tool.
            if (!TextUtils.isEmpty(isVip) && isVip.equals("1")) {
                rowViewholder.mBuyVipImmediately.setText(context.getResources().getString(resourceTool.getResourceIdForString("vip_club_click_text_1")));
            } else {
                rowViewholder.mBuyVipImmediately.setText(context.getResources().getString(resourceTool.getResourceIdForString("vip_club_click_text_4")));
            }

            // Either flag equal to "1" resizes the level picture to 61 by 32 dp and clears its
            // margins; when neither is "1", the inflated size stays.
            if ((!TextUtils.isEmpty(annualPay) && annualPay.equals("1")) || (!TextUtils.isEmpty(autoRenew) && autoRenew.equals("1"))) {
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) rowViewholder.mUserLevelPic.getLayoutParams();
                rl.width = UIUtils.dip2px(context, 61.0F);
                rl.height = UIUtils.dip2px(context, 32.0F);
                rl.setMargins(0, 0, 0, 0);
                rowViewholder.mUserLevelPic.setLayoutParams(rl);
            }

            //负责设置皮肤样式
            setSkinCardInfo(bk.other, rowViewholder);
        }

    }

    private void setDifferentVipViewColor(String vipType, ViewHolder rowViewholder, ResourcesToolForPlugin resourceTool, Context context) {
        // localPath stays null unless one of the branches below finds a cloud copy of that
        // branch's background.
        String localPath = null;
        // Only the exact strings "2" and "16" pick the two special styles; null or any other
        // value, such as "1", falls to the default style. Comparing from the literal side keeps a
        // null vipType from throwing.
        if ("2".equals(vipType)) {
            rowViewholder.mMyVipInfo.setImageResource(R.drawable.user_vip_diamonds_info_bg);
            localPath = CloudResPatchManager.getInstance().getResFilePath("user_vip_diamonds_info_bg.png");
            rowViewholder.mBuyVipImmediately.setBackgroundResource(resourceTool.getResourceIdForDrawable("buy_vip_diamonds_bg"));
            rowViewholder.mBuyVipImmediately.setTextColor(Color.parseColor("#5a5b5a"));
            rowViewholder.mMyVipRightMark.setImageResource(resourceTool.getResourceIdForDrawable("my_vip_diamonds_right_mark"));
            rowViewholder.mMyVipType.setTextColor(Color.parseColor("#232426"));
            rowViewholder.mMyVipNumber.setTextColor(ContextCompat.getColor(context, R.color.my_vip_text_default_color));
            rowViewholder.mRenewButton.setTextColor(ContextCompat.getColor(context, R.color.my_vip_text_default_color));
        } else if ("16".equals(vipType)) {
            rowViewholder.mMyVipInfo.setImageResource(R.drawable.user_vip_student_info_bg);
            localPath = CloudResPatchManager.getInstance().getResFilePath("user_vip_student_info_bg.png");
            rowViewholder.mBuyVipImmediately.setBackgroundResource(R.drawable.buy_vip_student_bg);
            rowViewholder.mBuyVipImmediately.setTextColor(ContextCompat.getColor(context, R.color.my_vip_student_color));
            rowViewholder.mMyVipRightMark.setImageResource(R.drawable.my_vip_student_right_mark);
            rowViewholder.mMyVipType.setTextColor(ContextCompat.getColor(context, R.color.my_vip_student_color));
            rowViewholder.mMyVipNumber.setTextColor(ContextCompat.getColor(context, R.color.my_vip_text_default_color));
            rowViewholder.mRenewButton.setTextColor(ContextCompat.getColor(context, R.color.my_vip_student_color));
        } else {
            rowViewholder.mMyVipInfo.setImageResource(R.drawable.user_vip_info_bg);
            localPath = CloudResPatchManager.getInstance().getResFilePath("user_vip_info_bg.png");
            rowViewholder.mMyVipRightMark.setImageResource(resourceTool.getResourceIdForDrawable("my_vip_right_mark"));
            rowViewholder.mBuyVipImmediately.setBackgroundResource(resourceTool.getResourceIdForDrawable("buy_vip_bg"));
            rowViewholder.mBuyVipImmediately.setTextColor(Color.parseColor("#895f26"));
            rowViewholder.mMyVipNumber.setTextColor(Color.parseColor("#895f26"));
            rowViewholder.mMyVipType.setTextColor(Color.parseColor("#b8874c"));
            rowViewholder.mRenewButton.setTextColor(Color.parseColor("#895f26"));
        }
        if (!StringUtils.isEmpty(localPath)) {
            rowViewholder.mMyVipInfo.setImageURI(Uri.parse("file://" + localPath));
        }
    }

    /**
     * Applies the skin JSON from head_skin_info on top of the type-based styles; with no skin
     * string it does nothing, so those styles stay as bound.
     */
    private void setSkinCardInfo(Map<String, String> other, MyVipInfoCardModel.ViewHolder rowViewholder) {

        String headSkinInfo = other.get("head_skin_info");
        String vipType = other.get("vip_type");
        if (!TextUtils.isEmpty(headSkinInfo)) {
            //存在换肤服务信息下发，需要走skin逻辑
            JSONObject skinObjInfo = null;
            // If the string is not valid JSON the constructor throws before any view changes, and
            // the exception is only logged, leaving the earlier styling in place.
            try {
                skinObjInfo = new JSONObject(headSkinInfo);
                // optString returns an empty string for a missing key; the card image tag is set
                // even when empty, while each color setter below skips empty values.
                String cardUrl = skinObjInfo.optString("Card");
                // The URL is handed over as the view's tag, which is set before
                // ImageLoader.loadImage is called with just the view.
                rowViewholder.mMyVipInfo.setTag(cardUrl);
                ImageLoader.loadImage(rowViewholder.mMyVipInfo);
                String skinTextColor = skinObjInfo.optString("Color_name");
                // Color_name is applied before Color_tag, and both color the vip type text, so
                // when both are present that text ends with the Color_tag color.
                setSkinTextColor(rowViewholder, skinTextColor);
                String rightMarkTextColor = skinObjInfo.optString("Color_tag");
                setRightMarkTextColor(rowViewholder, rightMarkTextColor);
                String vipNumberTextColor = skinObjInfo.optString("Color_num");
                setVipNumberTextColor(rowViewholder, vipNumberTextColor);
                String renewButtonTextColor = skinObjInfo.optString("Color_auto");
                setRenewButtonTextColor(rowViewholder, renewButtonTextColor);
                String buyVipButtonTextColor = skinObjInfo.optString("Color_Button");
                setBuyVipImmediatelyTextColor(rowViewholder, buyVipButtonTextColor);
                String rightMarkUrl = skinObjInfo.optString("Right_icon_Gold");
                String rightMarkDiamondUrl = skinObjInfo.optString("Right_icon_Diamond");
                // Only vip_type "2" takes Right_icon_Diamond; every other type, including a
                // missing one, takes Right_icon_Gold, even if that value is empty.
                if (!TextUtils.isEmpty(vipType) && vipType.equals("2")) {
                    rowViewholder.mMyVipRightMark.setTag(rightMarkDiamondUrl);
                } else {
                    rowViewholder.mMyVipRightMark.setTag(rightMarkUrl);
                }
                //需要隐藏钻石Vip的logo
                rowViewholder.mDiamondVipLogo.setVisibility(View.GONE);
                ImageLoader.loadImage(rowViewholder.mMyVipRightMark);
                String skinQrCodeImg = skinObjInfo.optString("QRcode");
                setSkinQrCodeImg(rowViewholder, skinQrCodeImg);
                String buyVipImmediatelyLeftColor = skinObjInfo.optString("Color_Button_L");
                String buyVipImmediatelyRightColor = skinObjInfo.optString("Color_Button_R");
                // The gradient replaces the button background only when both colors are present;
                // with one missing, the type-based background stays.
                setBuyVipImmediatelyColor(rowViewholder, buyVipImmediatelyLeftColor, buyVipImmediatelyRightColor);
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }

        }

    }

    /**
     * 换肤服务信息下发时，设置二维码皮肤图片 (QRcode)
     */

    private void setSkinQrCodeImg(MyVipInfoCardModel.ViewHolder rowViewholder,String skinQrCodeImg){
        // An empty QRcode leaves the QR view as setQrCodeGif left it, and since the gif is skipped
        // when skin data exists, that may be its inflated image.
        if(!TextUtils.isEmpty(skinQrCodeImg)){
            rowViewholder.mMyVipQrCode.setTag(skinQrCodeImg);
            ImageLoader.loadImage(rowViewholder.mMyVipQrCode);
        }

    }

    /**
     * 换肤服务信息下发时，设置购买VIP按钮的左右渐变背景 (Color_Button_L / Color_Button_R)
     */
    private void setBuyVipImmediatelyColor(MyVipInfoCardModel.ViewHolder rowViewholder,String buyVipImmediatelyLeftColor,String buyVipImmediatelyRightColor) {
        if (!TextUtils.isEmpty(buyVipImmediatelyLeftColor) && !TextUtils.isEmpty(buyVipImmediatelyRightColor)) {
            // Colors run left to right in the order given, from Color_button_L to Color_Button_R,
            // with 15 dp rounded corners added below.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                    Color.parseColor(buyVipImmediatelyLeftColor),
                    Color.parseColor(buyVipImmediatelyRightColor)});
            // 圆角弧度
            gradientDrawable.setCornerRadius(UIUtils.dip2px(15.0F));
            rowViewholder.mBuyVipImmediately.setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * 换肤服务信息下发的 Color_name 属性，
     * 设置用户名、会员类型和到期时间的文字颜色
     */
    private void setSkinTextColor(MyVipInfoCardModel.ViewHolder rowViewholder, String skinTextColor) {
        // One color is applied to the user name, vip type and deadline, replacing the defaults set
        // in bindViewData.
        if (!StringUtils.isEmpty(skinTextColor)) {
            rowViewholder.mUserName.setTextColor(ColorUtil.parseColor(skinTextColor));
            rowViewholder.mMyVipType.setTextColor(ColorUtil.parseColor(skinTextColor));
            rowViewholder.mUserDeadline.setTextColor(ColorUtil.parseColor(skinTextColor));
        }
    }

    /**
     * 换肤服务信息下发的 Color_tag 属性
     *  “右边的MarkText（会员类型）” 的颜色
     */
    private void setRightMarkTextColor(MyVipInfoCardModel.ViewHolder rowViewholder, String rightMarkTextColor) {
        if (!StringUtils.isEmpty(rightMarkTextColor)) {
            rowViewholder.mMyVipType.setTextColor(ColorUtil.parseColor(rightMarkTextColor));
        }
    }

    /**
     * 换肤服务信息下发的 Color_num 属性
     *  “会员编号” 的颜色
     */
    private void setVipNumberTextColor(MyVipInfoCardModel.ViewHolder rowViewholder, String vipNumberTextColor) {
        if (!StringUtils.isEmpty(vipNumberTextColor)) {
            rowViewholder.mMyVipNumber.setTextColor(ColorUtil.parseColor(vipNumberTextColor));
        }
    }

    /**
     * 换肤服务信息下发的 Color_auto 属性
     *  “自动续费” 的颜色
     */
    private void setRenewButtonTextColor(MyVipInfoCardModel.ViewHolder rowViewholder, String renewButtonTextColor) {
        if (!StringUtils.isEmpty(renewButtonTextColor)) {
            rowViewholder.mRenewButton.setTextColor(ColorUtil.parseColor(renewButtonTextColor));

        }
    }

    /**
     * 换肤服务信息下发的 Color_Button 属性
     *  “购买VIP” 的颜色
     */
    private void setBuyVipImmediatelyTextColor(MyVipInfoCardModel.ViewHolder rowViewholder, String buyVipButtonTextColor) {
        if (!StringUtils.isEmpty(buyVipButtonTextColor)) {
            rowViewholder.mBuyVipImmediately.setTextColor(ColorUtil.parseColor(buyVipButtonTextColor));
        }
    }

    /**
     * 根据营销文案的长度设置营销气泡和开通按钮的布局、文案及点击事件
     */
    private void setBubbleButton(ViewHolder rowViewholder, EVENT marketEvent, EVENT buttonEvent, _B bk) {

        // txtLength stays 0 when the marketing event or its text is missing, which selects the
        // no-bubble branch below; for example, a 5-character text takes the top-left branch and a
        // 12-character text the bottom-right branch.
        int txtLength = 0;

        if (marketEvent != null && !StringUtils.isEmpty(marketEvent.txt)) {
            txtLength = marketEvent.txt.length();
        }

        // The button event decides whether any of the three views show; the marketing text length
        // only picks the layout.
        if (buttonEvent != null) {
            rowViewholder.mBuyVipImmediately.setVisibility(View.VISIBLE);
            //1.营销文案为空
            if (txtLength < 1) {
                //气泡文案和小箭头都隐藏
                rowViewholder.mVipMarketBubble.setVisibility(View.GONE);
                rowViewholder.mVipMarketBubbleNail.setVisibility(View.GONE);
                rowViewholder.mBuyVipImmediately.setText(buttonEvent.txt);
                // With no marketing text the button fires the button event and keeps whatever
                // layout params it had before.
                rowViewholder.bindClickData(rowViewholder.mBuyVipImmediately, new EventData(this, bk, buttonEvent));

            } else if (txtLength < 9) {
                //2.Banner字符数小于9
                // 开通按钮：显示在左上角,18dp的左间距,12dp的上间距;
                // 营销气泡文案：17dp的高度,宽度自适应文案
                RelativeLayout.LayoutParams buttonBtnLayoutParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(90.0F), UIUtils.dip2px(30.0F));
                buttonBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                buttonBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                buttonBtnLayoutParams.setMargins(UIUtils.dip2px(18.0F), UIUtils.dip2px(12.0F), 0, 0);
                // Each bind gives the button a fresh 90 by 30 dp params object, so rules from an
                // earlier bind, such as the right and bottom rules of the long-text branch, do not
                // carry over.
                rowViewholder.mBuyVipImmediately.setLayoutParams(buttonBtnLayoutParams);


                RelativeLayout.LayoutParams marketBubbleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, UIUtils.dip2px(17.0F));
                buttonBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                buttonBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                marketBubbleLayoutParams.setMargins(0, 0, 0, 0);
                rowViewholder.mVipMarketBubble.setLayoutParams(marketBubbleLayoutParams);
                rowViewholder.mVipMarketBubble.setVisibility(View.VISIBLE);

                rowViewholder.mBuyVipImmediately.setText(buttonEvent.txt);
                // marketEvent cannot be null here: txtLength only rises above zero when it is
                // non-null with non-empty txt.
                rowViewholder.mVipMarketBubble.setText(marketEvent.txt);
                // When the marketing event carries data, both the bubble and the button fire it;
                // otherwise both fall back to the button event, so in this branch the two views
                // always share one target.
                if (marketEvent.data != null) {
                    rowViewholder.bindClickData(rowViewholder.mVipMarketBubble, new EventData(this, bk, marketEvent));
                    rowViewholder.bindClickData(rowViewholder.mBuyVipImmediately, new EventData(this, bk, marketEvent));
                } else {
                    rowViewholder.bindClickData(rowViewholder.mVipMarketBubble, new EventData(this, bk, buttonEvent));
                    rowViewholder.bindClickData(rowViewholder.mBuyVipImmediately, new EventData(this, bk, buttonEvent));
                }

            } else {
                //3.Banner字符数取值>=9
                // 开通按钮：显示在右下角;
                // 营销气泡文案：与开通按钮右侧和底部对齐,右间距10dp,下间距25dp,17dp的高度,宽度自适应文案
                RelativeLayout.LayoutParams buttonBtnLayoutParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(90.0F), UIUtils.dip2px(30.0F));
                buttonBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                buttonBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                buttonBtnLayoutParams.setMargins(0, 0, 0, 0);
                rowViewholder.mBuyVipImmediately.setLayoutParams(buttonBtnLayoutParams);


                RelativeLayout.LayoutParams marketBubbleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, UIUtils.dip2px(17.0F));
                // The anchor id comes from R directly, while the holder finds the same button by
                // the name buy_vip_immediately through resourceTool; both must refer to that one
                // view for the bubble to line up.
                marketBubbleLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.buy_vip_immediately);
                marketBubbleLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.buy_vip_immediately);
                marketBubbleLayoutParams.setMargins(0, 0, UIUtils.dip2px(10.0F), UIUtils.dip2px(25.0F));
                rowViewholder.mVipMarketBubble.setLayoutParams(marketBubbleLayoutParams);
                rowViewholder.mVipMarketBubble.setVisibility(View.VISIBLE);

                rowViewholder.mBuyVipImmediately.setText(buttonEvent.txt);
                rowViewholder.mVipMarketBubble.setText(marketEvent.txt);
                // Same click choice as the short-text branch: the marketing event wins only when
                // its data is non-null.
                if (marketEvent.data != null) {
                    rowViewholder.bindClickData(rowViewholder.mVipMarketBubble, new EventData(this, bk, marketEvent));
                    rowViewholder.bindClickData(rowViewholder.mBuyVipImmediately, new EventData(this, bk, marketEvent));
                } else {
                    rowViewholder.bindClickData(rowViewholder.mVipMarketBubble, new EventData(this, bk, buttonEvent));
                    rowViewholder.bindClickData(rowViewholder.mBuyVipImmediately, new EventData(this, bk, buttonEvent));
                }

            }

        } else {
            //没有按钮事件时，小箭头、气泡和开通按钮都不显示
            rowViewholder.mVipMarketBubbleNail.setVisibility(View.GONE);
            // With no button event all three views are hidden, and no click data is bound to the
            // bubble or the button.
            rowViewholder.mBuyVipImmediately.setVisibility(View.GONE);
            rowViewholder.mVipMarketBubble.setVisibility(View.GONE);
        }
    }

    /**
     * 是否下发了换肤信息
     */
    private boolean isShowSkinInfo(Map<String, String> map) {
        // Uses the same test as setSkinCardInfo, a non-empty head_skin_info, so the gif path and
        // the skin path never both run for one item.
        boolean isShow = false;
        if (map != null) {
            String skinCardInfo = map.get("head_skin_info");
            if (!TextUtils.isEmpty(skinCardInfo)) {
                isShow = true;
            }
        }
        return isShow;
    }

    /**
     * 没有换肤信息时先播放二维码gif，播放一轮后显示证书图标；
     * 并绑定二维码的点击事件
     */
    private void setQrCodeGif(final ViewHolder rowViewholder, final EVENT eventdata, _B bk) {

        // Without a certificate event nothing happens: no gif, and no click binding on the QR
        // view.
        if (eventdata != null) {
            // With skin data the gif is skipped; the QR image then comes from setSkinQrCodeImg,
            // which runs later in bindViewData.
            if (bk.other != null && !isShowSkinInfo(bk.other)) {
                String newHead = bk.other.get("vip_qrcode_gif");
                BaseControllerListener listener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        // A null anim means the loaded image is static, so nothing is started or
                        // scheduled and the image stays as loaded.
                        if (anim != null) {
                            anim.start();
                            int seconds = 0;
                            if ((anim instanceof AnimatedDrawable2)) {
                                AnimatedDrawable2 mWebpDrawable = (AnimatedDrawable2) anim;
                                // Only AnimatedDrawable2 reports a loop length, in milliseconds;
                                // any other Animatable keeps 0, plays on, and is never swapped for
                                // the icon.
                                seconds = (int) mWebpDrawable.getLoopDurationMs();
                            }
                            if (seconds > 0) {
                                final Animatable animation = anim;
                                // The delay equals one loop, so a 2000 ms loop is stopped and
                                // replaced with the event's icon 2000 ms after it starts; the task
                                // is posted on the QR view itself.
                                rowViewholder.mMyVipQrCode.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // stop is called only while the animation still runs; the
                                        // icon swap happens either way.
                                        if (animation.isRunning()) {
                                            animation.stop();
                                        }
                                        rowViewholder.mMyVipQrCode.setImageURI(eventdata.icon);
                                    }
                                }, seconds);
                            }
                        }
                    }
                };

                // The controller ties the gif URI to the listener above, which drives the timed
                // swap once the image is set.
                final AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                        // 设置Uri
                        .setUri(newHead)
                        .setControllerListener(listener)
                        .build();

                // Setting the controller replaces any image already on the QR view with the gif
                // load.
                rowViewholder.mMyVipQrCode.setController(mDraweeController);
            }
            // The click is bound whether or not the gif path ran, so the QR view is clickable in
            // the skin case too.
            rowViewholder.bindClickData(rowViewholder.mMyVipQrCode, new EventData(this, bk, eventdata));

        }


    }


    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
        // Builds the nested ViewHolder, which looks up its views by name through the same resource
        // tool.
        return new ViewHolder(itemView, resourceTool);
    }

    /**
     * Looks up every child once, at construction, by resource name; each cast fixes the view type
     * the layout must use for that id. The private fields are still reachable from the outer card
     * class because the holder is nested inside it.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public QiyiDraweeView mUserAvatar;
        public TextView mUserName;
        public QiyiDraweeView mUserLevelPic;
        public TextView mUserDeadline;
        public TextView mRenewButton;
        public QiyiDraweeView mExpired;
        public TextView mVipMarketBubble;
        //小箭头
        public TextView mVipMarketBubbleNail;
        public TextView mBuyVipImmediately;
        public QiyiDraweeView mMyVipInfo;
        private TextView mMyVipType;
        private QiyiDraweeView mDiamondVipLogo;
        private QiyiDraweeView mMyVipRightMark;
        private QiyiDraweeView mMyVipQrCode;
        private TextView mMyVipNumber;
        /**
         * A RelativeLayout whose own params bindViewData treats as FrameLayout params when setting
         * the card height.
         */
        private RelativeLayout mParentView;


        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            // An id missing from the layout leaves its field null; of these fields, bindViewData
            // null-checks only mParentView.
            mParentView = (RelativeLayout) itemView.findViewById(resourceTool.getResourceIdForID("my_vip_parent_layout"));
            mUserAvatar = (QiyiDraweeView) itemView.findViewById(resourceTool.getResourceIdForID("vip_user_avatar"));
            mUserName = (TextView) itemView.findViewById(resourceTool.getResourceIdForID("vip_user_name"));
            mUserLevelPic = (QiyiDraweeView) itemView.findViewById(resourceTool.getResourceIdForID("vip_user_level_pic"));
            mUserDeadline = (TextView) itemView.findViewById(resourceTool.getResourceIdForID("vip_user_deadline"));
            mRenewButton = (TextView) itemView.findViewById(resourceTool.getResourceIdForID("vip_user_auto_renew"));
            mExpired = (QiyiDraweeView) itemView.findViewById(resourceTool.getResourceIdForID("expired"));
            mVipMarketBubble = (TextView) itemView.findViewById(resourceTool.getResourceIdForID("vip_market_bubble"));
            mVipMarketBubbleNail = (TextView) itemView.findViewById(resourceTool.getResourceIdForID("vip_market_bubble_nail"));
            mBuyVipImmediately = (TextView) itemView.findViewById(resourceTool.getResourceIdForID("buy_vip_immediately"));
            mMyVipInfo = (QiyiDraweeView) itemView.findViewById(resourceTool.getResourceIdForID("my_vip_info"));
            mMyVipType = (TextView) itemView.findViewById(resourceTool.getResourceIdForID("my_vip_type"));
            mDiamondVipLogo = (QiyiDraweeView) itemView.findViewById(resourceTool.getResourceIdForID("my_diamond_vip_logo"));
            mMyVipRightMark = (QiyiDraweeView) itemView.findViewById(resourceTool.getResourceIdForID("my_vip_right_mark"));
            mMyVipQrCode = (QiyiDraweeView) itemView.findViewById(resourceTool.getResourceIdForID("my_vip_qr_code"));
            mMyVipNumber = (TextView) itemView.findViewById(resourceTool.getResourceIdForID("my_vip_number"));


        }
    }


}
