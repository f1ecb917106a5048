/*
 * RecyclerView adapter for the row of alternative login ways. Each LoginType holds a key and a
 * view type, and the view type picks one of three holders: 0 gives the SMS/password text item, 2
 * gives the "more" icon, and any other value gives a single third-party or app icon. Every bind
 * stores the key as the tag of the clicked view and attaches the shared itemClick listener, which
 * passes that string to OnLoginTypeClickListener. setLoginTypes replaces the whole list and
 * redraws, but ignores null or empty input.
 */
package com.iqiyi.pui.lite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.pbui.helper.PBUIHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.R;

import psdk.v.PDV;
import psdk.v.PRL;

public class LiteOtherLoginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final OnLoginTypeClickListener listener;

    /**
     * The adapter's own copy, filled only by setLoginTypes, so later changes to the caller's list
     * have no effect.
     */
    private final List<LoginType> loginTypes = new ArrayList<>();

    public LiteOtherLoginAdapter(Context context, OnLoginTypeClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return loginTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position yields -1. For example, position 3 in a three-item list yields
        // -1, which onCreateViewHolder maps to a ThirdItemViewHolder.
        int itemViewType = -1;
        if (position >= 0 && position < loginTypes.size()) {
            itemViewType = loginTypes.get(position).viewType;
        }
        return itemViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class comes from onCreateViewHolder. A holder of any other class would bind
        // nothing.
        if (holder instanceof SmsAndPwdViewHolder) {
            ((SmsAndPwdViewHolder)holder).bind(loginTypes.get(position), itemClick);
        } else if (holder instanceof ThirdItemViewHolder) {
            ((ThirdItemViewHolder)holder).bind(loginTypes.get(position), itemClick);
        } else if (holder instanceof MoreIconViewHolder) {
            ((MoreIconViewHolder)holder).bind(loginTypes.get(position), itemClick);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only 0 and 2 are matched explicitly. Every other value, including 1 and -1, falls
        // through to the third-party icon holder.
        if (viewType == 0) {
            return new SmsAndPwdViewHolder(LayoutInflater.from(context).inflate(R.layout.other_login_sms_pwd_layout, parent, false));
        } else if (viewType == 2) {
            return new MoreIconViewHolder(LayoutInflater.from(context).inflate(R.layout.other_login_third_more_layout, parent, false));
        }
        return new ThirdItemViewHolder(LayoutInflater.from(context).inflate(R.layout.other_login_third_img_layout, parent, false));
    }

    public static class SmsAndPwdViewHolder extends RecyclerView.ViewHolder {
        private final TextView loginText;
        private final PRL loginLayout;

        public SmsAndPwdViewHolder(@NonNull View itemView) {
            super(itemView);
            loginText = itemView.findViewById(R.id.other_lite_pwd_sms_login_tv);
            loginLayout = itemView.findViewById(R.id.other_lite_pwd_sms_login_layout);
        }

        public void bind(LoginType loginType, View.OnClickListener listener) {
            if (loginType == null) {
                return;
            }

            // The tag carries the key so that itemClick can report it. The click target is the
            // whole layout, not only the text.
            loginLayout.setTag(loginType.key);
            loginLayout.setOnClickListener(listener);

           // Only "LITE_PWD_OTHER" gives the password label; any other key on a type-0 item shows
           // the SMS label.
           if ("LITE_PWD_OTHER".equals(loginType.key)) {
               loginText.setText("密码登录");
            } else {
               loginText.setText("短信登录");
           }
        }
    }

    public static class ThirdItemViewHolder extends RecyclerView.ViewHolder {
        private final PDV iconView;

        public ThirdItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.other_lite_third_login_iv);
        }

        public void bind(LoginType loginType, View.OnClickListener listener) {
            if (loginType == null) {
                return;
            }

            // Same tag-and-listener pattern as the text item, here on the icon itself.
            iconView.setTag(loginType.key);
            iconView.setOnClickListener(listener);

            applyLoginIcon(iconView, loginType.key);
        }

        private void applyLoginIcon(PDV iconView, String key) {
            // Fixed keys get a themed pair plus a colored variant. Any unmatched key is treated as
            // an app package name and passed to applyAppIcon. A null key throws
            // NullPointerException from the string switch.
            switch (key) {
                case "PSDK_WECHAT":
                    applyThemeIcon(iconView, R.drawable.weixin_other_login_dark, R.drawable.weixin_other_login_light, R.drawable.psdk_lite_share_login_wx);
                    break;
                case "PSDK_QQ":
                    applyThemeIcon(iconView, R.drawable.qq_other_login_dark, R.drawable.qq_other_login_light, R.drawable.psdk_lite_share_login_qq);
                    break;
                case "PSDK_SINA":
                    applyThemeIcon(iconView, R.drawable.weibo_other_login_dark, R.drawable.weibo_other_login_lght, R.drawable.psdk_lite_share_login_sina);
                    break;
                case "PSDK_BAIDU":
                    applyThemeIcon(iconView, R.drawable.baidu_other_login_dark, R.drawable.baidu_other_login_light, R.drawable.psdk_lite_share_login_baidu);
                    break;
                case "PSDK_QR":
                    applyThemeIcon(iconView, R.drawable.psdk_lite_share_login_qr_dark, R.drawable.psdk_lite_share_login_qr_light, R.drawable.psdk_lite_share_login_qr_green);
                    break;
                case "PSDK_XIAOMI":
                    applyThemeIcon(iconView, R.drawable.xiaomi_other_login_dark, R.drawable.xiaomi_other_login_light, R.drawable.psdk_lite_login_xiaomi);
                    break;
                case "PSDK_FINGER":
                    applyThemeIcon(iconView, R.drawable.finger_other_login_dark, R.drawable.finger_other_login_light, R.drawable.finger_other_login_green);
                    break;
                default:
                    applyAppIcon(key, iconView);
                    break;
            }
        }

        /**
         * When PBUIHelper reports the green third-login style, the colored drawable is used;
         * otherwise StringUtils2 picks between the dark and light drawables.
         */
        private void applyThemeIcon(ImageView imageView, int darkResId, int littleResId, int colorId) {
            if (imageView == null) {
                return;
            }

            if (PBUIHelper.isThirdLoginGreenColor()) {
                imageView.setImageResource(colorId);
            } else {
                StringUtils2.setThemeImage(iconView, darkResId, littleResId);
            }
        }

        /**
         * Each recognized key gets one fixed drawable, with no theme or color variant.
         */
        private void applyAppIcon(String key, PDV iconView) {
            // Package names without a case clear any previous image.
            switch (key) {
                case "com.velreren.video":
                    iconView.setImageResource(R.drawable.psdk_lite_login_iqiyi);
                    break;
                case "com.velreren.video.pad":
                    iconView.setImageResource(R.drawable.psdk_lite_iqiyi_pad);
                    break;
                case "com.velreren.video.lite":
                    iconView.setImageResource(R.drawable.psdk_fiqiyi);
                    break;
                case "tv.pps.mobile":
                    iconView.setImageResource(R.drawable.psdk_suike);
                    break;
                case "com.velreren.video.reader":
                    iconView.setImageResource(R.drawable.psdk_yuedu);
                    break;
                case "com.velreren.video.child":
                    iconView.setImageResource(R.drawable.psdk_qibabu);
                    break;
                case "com.iqiyi.jiandan":
                    iconView.setImageResource(R.drawable.psdk_suikechuangzuo);
                    break;
                case "com.iqiyi.acg":
                    iconView.setImageResource(R.drawable.psdk_bada);
                    break;
                case "com.iqiyi.comic":
                    iconView.setImageResource(R.drawable.psdk_manhua);
                    break;
                case "com.iqiyi.paopao":
                    iconView.setImageResource(R.drawable.psdk_paopao);
                    break;
                case "com.iqiyi.mall.fanfan":
                    iconView.setImageResource(R.drawable.psdk_fanfanxingqiu);
                    break;
                case "com.velreren.game.live":
                    iconView.setImageResource(R.drawable.psdk_boboji);
                    break;
                case "com.iqiyi.qixiu":
                    iconView.setImageResource(R.drawable.psdk_qixiu);
                    break;
                case "com.iqiyi.ivrcinema.cb":
                    iconView.setImageResource(R.drawable.psdk_iqiyivr);
                    break;
                case "tv.tvguo.androidphone":
                    iconView.setImageResource(R.drawable.psdk_dianshiguo);
                    break;
                default:
                    // Holders are recycled, so without this a reused holder would keep the
                    // previous item's icon.
                    iconView.setImageDrawable(null);
                    break;
            }
        }
    }

    public static class MoreIconViewHolder extends RecyclerView.ViewHolder {
        private final PRL moreLayout;

        public MoreIconViewHolder(@NonNull View itemView) {
            super(itemView);
            PDV iconView = itemView.findViewById(R.id.other_lite_third_more_iv);
            // The icon does not depend on the item, so it is set once here; bind only sets the tag
            // and the listener.
            StringUtils2.setThemeImage(iconView, R.drawable.other_more_img_dark, R.drawable.other_more_img_light);
            moreLayout = itemView.findViewById(R.id.other_lite_third_more_layout);
        }

        public void bind(LoginType loginType, View.OnClickListener listener) {
            if (loginType == null) {
                return;
            }

            moreLayout.setTag(loginType.key);
            moreLayout.setOnClickListener(listener);
        }
    }

    /**
     * Empty or null input keeps the current list instead of clearing it. Otherwise the list is
     * fully replaced and every item is rebound.
     */
    public void setLoginTypes(List<LoginType> loginTypes) {
        if (loginTypes == null || loginTypes.size() <= 0) {
            return;
        }

        this.loginTypes.clear();
        this.loginTypes.addAll(loginTypes);

        notifyDataSetChanged();
    }

    /**
     * item 的点击回调
     */
    public View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof String) {
                listener.onItemClick((String) tag);
            }
        }
    };

    /**
     * list item click listener
     */
    public interface OnLoginTypeClickListener {
        /**
         * 点击到 item 后的回调
         * @param key
         */
        void onItemClick(String key);
    }

    /**
     * The key is a fixed login constant, "LITE_PWD_OTHER" or another text key for type 0, or an
     * app package name; viewType selects the holder as in onCreateViewHolder.
     */
    public static class LoginType {
        public String key;
        public int viewType;        // view type: 0 短信和密码，1 第三方，2更多

        public LoginType(String key, int viewType) {
            this.key = key;
            this.viewType = viewType;
        }
    }
}
