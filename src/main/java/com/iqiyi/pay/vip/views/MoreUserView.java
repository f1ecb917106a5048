/*
 * Renders the header card at the top of the VIP list, with one layout for signed-in users and
 * another for guests. After construction, init must run once to inflate the layout and look up the
 * child views. Then show reads the login state from UserInfoTools and fills the avatar, the name,
 * the login type, a hint line and a row of superscript icons. The guest and change-user buttons do
 * not act on their own: they forward clicks to the IOnMoreUserCallback set from outside. The click
 * handlers read that callback only when clicked, so it may be set after show.
 */
package com.iqiyi.pay.vip.views;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.basepay.user.UserInfoTools;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.vipcashier.model.MoreVipData;

import java.util.List;

import org.velreren.android.video.pay.R;

public class MoreUserView extends RelativeLayout {

    /**
     * Because inflate is given this view as the root, it attaches the layout here and returns this
     * same view.
     */
    private View rootView;

    public ImageView cardUserIcon;

    public RelativeLayout cardUnLoginPannel;

    public TextView cardLoginButton;

    public TextView cardRegisterButton;

    public TextView cardHint;

    public RelativeLayout cardLoginPannel;

    public TextView cardUserName;

    public TextView cardLoginType;

    public TextView cardChangeButton;

    public TextView cardHint2;
    
    /**
     * Holds the superscript icons. show rebuilds its children on every call.
     */
    public LinearLayout cardLevelPannel;
    
    /**
     * Read only inside the click listeners, so it must be set before the user taps login, register
     * or change.
     */
    private IOnMoreUserCallback mMoreUserCallback;

    public MoreUserView(Context context) {
        super(context);
    }

    public MoreUserView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoreUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * No constructor calls this, so a caller must call it before show. Until then every view field
     * is null.
     */
    public void init() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_more_user, this);
        cardUserIcon = rootView.findViewById(R.id.cardUserIcon);
        cardUnLoginPannel = rootView.findViewById(R.id.cardUnLoginPannel);
        cardLoginButton = rootView.findViewById(R.id.cardLoginButton);
        cardRegisterButton = rootView.findViewById(R.id.cardRegisterButton);
        cardHint = rootView.findViewById(R.id.cardHint);
        cardLoginPannel = rootView.findViewById(R.id.cardLoginPannel);
        cardUserName = rootView.findViewById(R.id.cardUserName);
        cardLoginType = rootView.findViewById(R.id.cardLoginType);
        cardChangeButton = rootView.findViewById(R.id.cardChangeButton);
        cardHint2 = rootView.findViewById(R.id.cardHint2);
        cardLevelPannel =  rootView.findViewById(R.id.cardLevelPannel);
    }
    
    public void setOnMoreUserCallback(IOnMoreUserCallback moreUserCallback) {
        mMoreUserCallback = moreUserCallback;
    }

    /**
     * The login flag picks the visible panel. Exactly one of the two panels is visible after each
     * call, and the avatar and the panel contents follow the same flag.
     */
    public void show(String openedVipTypeCount,List<MoreVipData.SuperScripts>list) {
        if (UserInfoTools.getUserIsLogin()) {
            cardUnLoginPannel.setVisibility(GONE);
            cardLoginPannel.setVisibility(VISIBLE);
            showUserIcon(true);
            showLogin(openedVipTypeCount,list);
        } else {
            cardUnLoginPannel.setVisibility(VISIBLE);
            cardLoginPannel.setVisibility(GONE);
            showUserIcon(false);
            showUnlogin();
        }
    }

    /**
     * When signed in, the avatar loads asynchronously, is cropped round and replaces the
     * placeholder background. An empty icon URL leaves whatever image is already shown. When
     * signed out, the bitmap is cleared so a reused view doesn't keep the last user's face.
     */
    private void showUserIcon(boolean isLogin) {
        if (isLogin) {
            if(!BaseCoreUtil.isEmpty(UserInfoTools.getUserIcon()))
                ImageLoader.getBitmapRawData(getContext(), UserInfoTools.getUserIcon(), true, new AbstractImageLoader.SimpleImageListener() {

                    @Override
                    public void onSuccessResponse(Bitmap response, String url) {
                        // The loader can report success with no bitmap, and rounding needs a real
                        // one.
                        if (response == null) {
                            return;
                        }
                        Bitmap bitmap = BaseCoreUtil.toRoundBitmap(response);
                        cardUserIcon.setImageBitmap(bitmap);
                        //去掉占位图
                        cardUserIcon.setBackgroundResource(0);
                    }
                });
        } else {
            // Clears any earlier user's bitmap first so that the default background icon shows
            // through.
            cardUserIcon.setImageBitmap(null);
            cardUserIcon.setBackgroundResource(R.drawable.p_vip_default_icon);
        }
    }

    /**
     * Only wires the two guest buttons. Each tap goes straight to the external callback.
     */
    private void showUnlogin() {
        cardLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreUserCallback.onLogin();
            }
        });
        cardRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreUserCallback.onRegister();
            }
        });
    }

    /**
     * Fills the signed-in panel. The hint line and the change button depend on three cases,
     * checked in order: a suspended VIP, a non-zero count of opened VIP types, or neither.
     */
    private void showLogin(String openedVipTypeCount,List<MoreVipData.SuperScripts> superscriptsLis) {
        cardUserName.setText(UserInfoTools.getUserName());
        String loginTypeStr = UserInfoTools.getLoginTypeName(getContext());
        cardLoginType.setText(getContext().getString(R.string.p_vip_userinfo_logintype, loginTypeStr));
        // A suspended VIP wins over the count, so a suspended user never sees the change-user
        // button.
        if (UserInfoTools.isVipSuspended()) {
            //VIP保级期VIP的文案是不同的
            cardHint2.setText(getContext().getString(R.string.p_vip_userinfo_deadline_safety_middle_grade));
            cardChangeButton.setVisibility(GONE);

        } else if (!BaseCoreUtil.isEmpty(openedVipTypeCount) && !"0".equalsIgnoreCase(openedVipTypeCount)) {
            cardHint2.setText(getContext().getString(R.string.p_pay_myviplist, openedVipTypeCount));
            cardChangeButton.setVisibility(View.GONE);
        } else {
            cardHint2.setText(getContext().getString(R.string.p_vip_userinfo_logouttrips_4));
            cardChangeButton.setVisibility(VISIBLE);
            cardChangeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mMoreUserCallback.onChange();
                }
            });
        }

        // A null or empty list hides the panel entirely rather than leaving stale icons.
        if (superscriptsLis != null && superscriptsLis.size() > 0) {
            cardLevelPannel.setVisibility(View.VISIBLE);
            // Clearing first stops icons from piling up when show runs again, for example on a
            // header refresh.
            cardLevelPannel.removeAllViews();
            // Each superscript adds two children: a 20dp square icon and then a 3dp-wide spacer.
            // Two superscripts give four children, with the spacer also trailing after the last
            // icon.
            for (int i = 0, y = superscriptsLis.size(); i < y; i++) {
                ImageView superIv = new ImageView(getContext());
                superIv.setMaxWidth(BaseCoreUtil.dip2px(getContext(), 20));
                superIv.setMinimumWidth(BaseCoreUtil.dip2px(getContext(), 20));
                superIv.setMaxHeight(BaseCoreUtil.dip2px(getContext(), 20));
                superIv.setMinimumHeight(BaseCoreUtil.dip2px(getContext(), 20));
                superIv.setLayoutParams(new RelativeLayout.LayoutParams(BaseCoreUtil.dip2px(getContext(), 20), BaseCoreUtil.dip2px(getContext(), 20)));
                // The icon URL is put on the view as its tag just before loadImage is called with
                // that view.
                superIv.setTag(superscriptsLis.get(i).icon);
                ImageLoader.loadImage(superIv);
                cardLevelPannel.addView(superIv);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(BaseCoreUtil.dip2px(getContext(), 3), BaseCoreUtil.dip2px(getContext(), 20));
                View spaceV = new View(getContext());
                spaceV.setLayoutParams(layoutParams);
                cardLevelPannel.addView(spaceV);
            }
        } else {
            cardLevelPannel.setVisibility(View.GONE);
        }
    }
    
    /**
     * Implemented by the host, which decides what login, register and change-user actually open.
     */
    public interface IOnMoreUserCallback {
        void onLogin();
        void onRegister();
        void onChange();
    }
}
