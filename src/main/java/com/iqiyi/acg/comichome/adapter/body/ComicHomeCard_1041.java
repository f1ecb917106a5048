/*
 * Extends the banner card with a user strip that shows either a non-member panel or a member
 * panel, chosen on each bind from login state and membership end time. Both panels start hidden in
 * setupViews, and bind shows exactly one of them. After a panel is shown, a posted runnable reads
 * its measured height and sets the bottom margins of the banner container and the indicator from
 * it, so the banner sits above the panel. Taps on the panels, the avatar or the button go to login
 * flows and then send a click event for the sale block.
 */
package com.iqiyi.acg.comichome.adapter.body;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.MineAvatarView2;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.velreren.baselib.utils.ui.DensityUtils;

/*
    Trang chủ truyện tranh - thẻ banner FUN
 */
public class ComicHomeCard_1041 extends ComicHomeCard_104 implements View.OnClickListener {
    /**
     * A fixed 70dp offset in pixels, computed once when the class loads. The banner's bottom
     * margin is the panel height minus this value.
     */
    private static final int bottomInset = DensityUtils.dip2px(70.0F);
    private ViewGroup unfunLayout;
    private MineAvatarView2 unfunAvatarView;
    private TextView unfunNameView;
    private TextView unfunContentView;
    private TextView unfunButton;
    private TextView unfunTipsView;

    private ViewGroup funLayout;
    private MineAvatarView2 funAvatarView;
    private TextView funNameView;
    private TextView funContentView;
    private TextView funTipsView;

    public ComicHomeCard_1041(int cardType, ViewGroup parent) {
        super(cardType, parent);
    }

    @Override
    void setupViews(View itemView) {
        super.setupViews(itemView);
        unfunLayout = itemView.findViewById(R.id.home_card_1041_unfun_layout);
        unfunAvatarView = itemView.findViewById(R.id.home_card_1041_unfun_icon);
        unfunNameView = itemView.findViewById(R.id.home_card_1041_unfun_name);
        unfunContentView = itemView.findViewById(R.id.home_card_1041_unfun_content);
        unfunButton = itemView.findViewById(R.id.home_card_1041_unfun_btn);
        unfunTipsView = itemView.findViewById(R.id.home_card_1041_unfun_btn_tips);

        funLayout = itemView.findViewById(R.id.home_card_1041_fun_layout);
        funAvatarView = itemView.findViewById(R.id.home_card_1041_fun_icon);
        funNameView = itemView.findViewById(R.id.home_card_1041_fun_name);
        funContentView = itemView.findViewById(R.id.home_card_1041_fun_content);
        funTipsView = itemView.findViewById(R.id.home_card_1041_fun_btn_tips);

        // Both panels stay hidden until bind decides which one applies.
        unfunLayout.setVisibility(View.GONE);
        funLayout.setVisibility(View.GONE);

        funLayout.setOnClickListener(this);
        unfunLayout.setOnClickListener(this);
        unfunAvatarView.setOnClickListener(this);
        unfunButton.setOnClickListener(this);

        // Two display events, one per block name, are sent each time views are set up, using
        // position as it stands at that moment.
        PingbackManager2.PingbackBuilder bannerBuilder = PingbackManager2.getInstance().newBuilder();
        bannerBuilder.setBlock("FUN_banner");
        bannerBuilder.setContext(itemView.getContext());
        bannerBuilder.setRseat("0");
        bannerBuilder.setIndex(0);
        bannerBuilder.setFeedId("0");
        bannerBuilder.setItemId("0");
        bannerBuilder.setRpage("FUNchannel");
        bannerBuilder.setPosition("" + position);
        bannerBuilder.send("21");
        PingbackManager2.PingbackBuilder saleBuilder = PingbackManager2.getInstance().newBuilder();
        saleBuilder.setBlock("FUN_sale");
        saleBuilder.setContext(itemView.getContext());
        saleBuilder.setRseat("0");
        saleBuilder.setIndex(0);
        saleBuilder.setFeedId("0");
        saleBuilder.setItemId("0");
        saleBuilder.setRpage("FUNchannel");
        saleBuilder.setPosition("" + position);
        saleBuilder.send("21");
    }

    /**
     * Fills the non-member panel from the current user's name, avatar, frame and auth icon. An
     * empty name falls back to a default string resource.
     */
    private void bindBottom() {
        String nickname = UserInfoModule.getUserName();
        String imageUrl = UserInfoModule.getUserIcon();
        String authIconUrl = UserInfoModule.getAuthType();

        funLayout.setVisibility(View.GONE);
        unfunLayout.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(nickname)) {
            unfunNameView.setText(R.string.home_card_105_unfun_name_def);
        } else {
            unfunNameView.setText(nickname);
        }
        unfunContentView.setText(R.string.home_card_105_unfun_content);
        unfunAvatarView.setImageURIOld(imageUrl, DensityUtils.dip2px(7.0F));
        unfunAvatarView.setIconFrame(UserInfoModule.getIconFrameUrl());
        CHCardBean.PageBodyBean.CardBodyBean.BodyInfo bodyInfo = cardBody.bodyInfo;
        // Without bodyInfo, the tips text and the button keep whatever text they already had.
        if (bodyInfo != null) {
            unfunTipsView.setText(bodyInfo.marketingWords);
            unfunButton.setText(cardBody.bodyInfo.nologIn);
        }
        unfunAvatarView.setAuthIcon(authIconUrl);

        // Posted so the height is read after the panel, just made visible, has gone through
        // layout, rather than right away.
        unfunLayout.post(new Runnable() {
            @Override
            public void run() {
                int unfunHeight = unfunLayout.getHeight();
                ViewGroup.MarginLayoutParams mVL = (ViewGroup.MarginLayoutParams)bannerContainer.getLayoutParams();
                // Example: a panel 100dp tall gives the banner a 30dp bottom margin (100 − 70),
                // and the indicator's margin becomes 66dp (70 − 4).
                mVL.bottomMargin = unfunHeight - bottomInset;
                ViewGroup.MarginLayoutParams mIL = (ViewGroup.MarginLayoutParams) indicatorLayout.getLayoutParams();
                mIL.bottomMargin = bottomInset - DensityUtils.dip2px(4.0F);

                bannerContainer.requestLayout();
                indicatorLayout.requestLayout();
            }
        });
    }

    @Override
    public void bind(CHCardBean.PageBodyBean cardBody, int pos) {
        super.bind(cardBody, pos);
        // Logged-out users, and users whose membership end time is zero or negative, get the
        // non-member panel.
        if (!UserInfoModule.isLogin()) {
            bindBottom();
            return;
        }
        if (UserInfoModule.getCurrentUserInfo().monthlyMemberEndTime <= 0) {
            bindBottom();
        } else if (UserInfoModule.getCurrentUserInfo().monthlyMemberEndTime < System.currentTimeMillis()) {  // Thành viên đã hết hạn
            // Passing text shows it in place of the end date.
            showFunState("FUN\u4f1a\u5458\u5df2\u8fc7\u671f");
        } else {
            // Null makes showFunState build the text from the formatted end date.
            showFunState(null);
        }
    }

    private void showFunState(String expiredContent) {
        String nickname = UserInfoModule.getUserName();
        String userIcon = UserInfoModule.getUserIcon();
        String authIconUrl = UserInfoModule.getAuthType();
        // Empty or null expiredContent means an active member, shown as the formatted end date
        // followed by a fixed suffix.
        String memberContent = TextUtils.isEmpty(expiredContent) ? (DateTimeUtils.formatDotDate(UserInfoModule.getMonthlyMemberEndTime()) + "\u5230\u671f") : expiredContent;

        funLayout.setVisibility(View.VISIBLE);
        unfunLayout.setVisibility(View.GONE);

        funNameView.setText(nickname);
        funContentView.setText(memberContent);
        funAvatarView.setImageURIOld(userIcon, DensityUtils.dip2px(7.0F));
        funAvatarView.setIconFrame(UserInfoModule.getIconFrameUrl());
        CHCardBean.PageBodyBean.CardBodyBean.BodyInfo bodyInfo = cardBody.bodyInfo;
        if (bodyInfo != null) {
            funTipsView.setText(cardBody.bodyInfo.marketingWords);
        }
        funAvatarView.setAuthIcon(authIconUrl);

        // Same margin adjustment as the non-member panel, except the indicator is offset by 2dp
        // instead of 4dp.
        funLayout.post(new Runnable() {
            @Override
            public void run() {
                int funHeight = funLayout.getHeight();
                ViewGroup.MarginLayoutParams mVL = (ViewGroup.MarginLayoutParams)bannerContainer.getLayoutParams();
                mVL.bottomMargin = funHeight - bottomInset;
                ViewGroup.MarginLayoutParams mIL = (ViewGroup.MarginLayoutParams) indicatorLayout.getLayoutParams();
                mIL.bottomMargin = bottomInset - DensityUtils.dip2px(2.0F);

                bannerContainer.requestLayout();
                indicatorLayout.requestLayout();
            }
        });
    }

    @Override
    int getBottomMargin() {
        // Overrides the base bottom margin with zero for this card.
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Both panel taps, and a logged-in tap on the button or avatar, open the token-based login
        // flow with the same fixed token. A logged-out tap on the button or avatar opens the plain
        // login flow instead and returns before the click event is sent.
        if (R.id.home_card_1041_fun_layout == v.getId()) {
            UserInfoModule.loginWithToken(context, "b04d6fc9db25b275");
        } else if (R.id.home_card_1041_unfun_layout == v.getId()) {
            UserInfoModule.loginWithToken(context, "b04d6fc9db25b275");
        } else if (R.id.home_card_1041_unfun_btn == v.getId() || R.id.home_card_1041_unfun_icon == v.getId()) {
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.loginWithCallback(context, null, null);
                return;
            }
            UserInfoModule.loginWithToken(context, "b04d6fc9db25b275");
        }


        // Reached for every tap on the four registered views except the logged-out button or
        // avatar case.
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setBlock("FUN_sale");
        builder.setContext(itemView.getContext());
        builder.setRseat("0");
        builder.setIndex(0);
        builder.setFeedId("0");
        builder.setItemId("0");
        builder.setRpage("FUNchannel");
        builder.setPosition("" + position);
        builder.send("20");
    }
}
