/*
 * Backs the pad screen's RecyclerView of alternative login choices. setLoginTypes copies a
 * caller's list into the adapter's own list. getItemViewType returns each entry's viewType, which
 * decides the holder class and which bindData runs. Both holders tag the clickable view with the
 * entry's key and attach the shared itemClick, which returns that String key to the
 * OnLoginTypeClickListener. Icon cells choose dark and light theme images and an accessibility
 * label from the key.
 */
package org.velreren.pad.third;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.lite.LiteOtherLoginAdapter;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.ui.account.R;

import psdk.v.PDV;
import psdk.v.PRL;

/**
 * Shows one cell per LoginType. An item with viewType 2 is the "more" cell, and every other
 * item is a login-type icon.
 */
public class PadOtherLoginAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only to get the LayoutInflater for new cells.
     */
    private final Context context;
    /**
     * May be null; itemClick then ignores clicks.
     */
    private final LiteOtherLoginAdapter.OnLoginTypeClickListener listener;
    /**
     * Owned by the adapter and changed only by setLoginTypes. It starts empty, so the list shows
     * no cells until the first non-empty set.
     */
    private final List<LiteOtherLoginAdapter.LoginType> loginTypes = new ArrayList<>();

    public PadOtherLoginAdapter(Context context, LiteOtherLoginAdapter.OnLoginTypeClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder =  null;
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.pad_other_third_login_more_icon_layout, parent, false);
            viewHolder = new MoreIconViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.pad_other_third_login_item_layout, parent, false);
            viewHolder = new ThirdItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder binds the same itemClick instance, so a click from either cell kind reaches
        // the listener in the same way.
        if (holder instanceof ThirdItemViewHolder) {
            ThirdItemViewHolder itemViewHolder = (ThirdItemViewHolder) holder;
            itemViewHolder.bindData(loginTypes.get(position), itemClick);
        } else if (holder instanceof MoreIconViewHolder) {
            MoreIconViewHolder iconViewHolder = (MoreIconViewHolder) holder;
            iconViewHolder.bindData(loginTypes.get(position),itemClick);
        }

    }

    @Override
    public int getItemCount() {
        return loginTypes.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returns -1 for a position outside the list instead of throwing.
        if (position >= 0 && position < loginTypes.size()) {
            return loginTypes.get(position).viewType;
        }
        return -1;
    }

    /**
     * A null or empty list leaves the current entries in place and sends no change notice. For
     * example, after three entries, setLoginTypes with an empty list still shows three. Otherwise
     * the contents are copied, so later changes to the caller's list do not reach the adapter.
     */
    public void setLoginTypes(List<LiteOtherLoginAdapter.LoginType> loginTypes) {
        if (loginTypes != null && loginTypes.size() > 0) {
            this.loginTypes.clear();
            this.loginTypes.addAll(loginTypes);
            notifyDataSetChanged();
        }
    }


    /**
     * Reports only String tags. bindData stores a null key as a null tag, so that cell's clicks
     * are dropped, as are all clicks when listener is null.
     */
    public View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof String) {
                if (listener != null)
                listener.onItemClick((String)tag);
            }
        }
    };


    /**
     * Holds one login icon. The PDV image view is both the click target and the carrier of the key
     * tag.
     */
    public static class ThirdItemViewHolder extends RecyclerView.ViewHolder {
        private final PDV imgView;
        public ThirdItemViewHolder(@NonNull View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.other_lite_third_login_iv);
        }

        public void bindData(LiteOtherLoginAdapter.LoginType typeConfig, View.OnClickListener clickListener ) {
            // A null config returns early, so a recycled cell keeps the tag, listener and image
            // from its previous binding.
            if (typeConfig == null) return;
            // The tag is set before the listener, so by the time the view is clickable its tag
            // already holds the current key.
            imgView.setTag(typeConfig.key);
            imgView.setOnClickListener(clickListener);
            setImageSource(imgView, typeConfig.key);
        }

        /**
         * The key must be non-null, because a Java switch on a null String throws
         * NullPointerException. Keys matched here get a themed icon and a label; any other key
         * goes to setIqiyiAuthView, which matches keys in package-name form.
         */
        private void setImageSource(PDV imgView, String otherType) {
            switch (otherType) {
                case "PSDK_WECHAT":
                    setImageViewType(imgView,
                            R.drawable.pad_weixin_other_login_dark,
                            R.drawable.pad_weixin_other_login_light);
                    imgView.setContentDescription("微信登录");
                    break;
                case "PSDK_QQ":
                    setImageViewType(imgView,
                            R.drawable.pad_qq_other_login_dark,
                            R.drawable.pad_qq_other_login_light);
                    imgView.setContentDescription("QQ登录");
                    break;
                case "PSDK_SINA":
                    setImageViewType(imgView,
                            R.drawable.pad_weibo_other_login_dark,
                            R.drawable.pad_weibo_other_login_lght);
                    imgView.setContentDescription("微博登录");
                    break;
                case "PSDK_DOU_YIN":
                    setImageViewType(imgView,
                            R.drawable.pad_douyin_login_dark,
                            R.drawable.pad_douyin_login_light);
                    imgView.setContentDescription("抖音登录");
                    break;
                case "PSDK_BAIDU":
                    setImageViewType(imgView,
                            R.drawable.pad_baidu_other_login_dark,
                            R.drawable.pad_baidu_other_login_light);
                    imgView.setContentDescription("百度登录");
                    break;
                case "PSDK_FINGER":
                    setImageViewType(imgView,
                            R.drawable.pad_finger_other_login_dark,
                            R.drawable.pad_finger_other_login_light);
                    imgView.setContentDescription("指纹登录");
                    break;
                default:
                    setIqiyiAuthView(otherType, imgView);
                    break;
            }
        }

        /**
         * Returns early when the view is null; otherwise StringUtils2.setThemeImage is given the
         * dark and light drawable ids.
         */
        private void setImageViewType(ImageView view, int darkid, int lightid) {
            if (view == null) return;
            StringUtils2.setThemeImage(imgView, darkid, lightid);
        }


        /**
         * Keys with no matching case clear the drawable, so a recycled cell does not show the icon
         * of its previous entry.
         */
        private void setIqiyiAuthView(String otherType, PDV imgView) {
            switch (otherType) {
                case "com.velreren.video":
                    setImageViewType(imgView, R.drawable.psdk_lite_login_iqiyi_dark, R.drawable.psdk_lite_login_iqiyi_light);
                    imgView.setContentDescription("Lumora授权登录");
                    break;
                case "com.velreren.video.pad":
                    setImageViewType(imgView, R.drawable.psdk_lite_iqiyi_pad_dark, R.drawable.psdk_lite_iqiyi_pad_light);
                    imgView.setContentDescription("Lumora授权登录");
                    break;
                case "com.velreren.video.lite":
                    setImageViewType(imgView, R.drawable.psdk_fiqiyi_dark, R.drawable.psdk_fiqiyi_light);
                    imgView.setContentDescription("Lumora极速版授权登录");
                    break;
                case "com.velreren.video.child":
                    setImageViewType(imgView, R.drawable.psdk_qibabu_dark, R.drawable.psdk_qibabu_light);
                    imgView.setContentDescription("奇巴布授权登录");
                    break;
                case "com.velreren.game.live":
                    setImageViewType(imgView, R.drawable.psdk_boboji_dark, R.drawable.psdk_boboji_light);
                    imgView.setContentDescription("Lumora播播机授权登录");
                    break;
                case "com.velreren.video.reader":
                    setImageViewType(imgView, R.drawable.psdk_yuedu_dark, R.drawable.psdk_yuedu_light);
                    imgView.setContentDescription("Lumora阅读授权登录");
                    break;
                case "com.iqiyi.ivrcinema.cb":
                    setImageViewType(imgView, R.drawable.psdk_iqiyivr_dark, R.drawable.psdk_iqiyivr_light);
                    imgView.setContentDescription("LumoraVR授权登录");
                    break;
                case "com.iqiyi.qixiu":
                    setImageViewType(imgView, R.drawable.psdk_qixiu_dark, R.drawable.psdk_qixiu_light);
                    imgView.setContentDescription("奇秀授权登录");
                    break;
                case "com.iqiyi.mall.fanfan":
                    setImageViewType(imgView, R.drawable.psdk_fanfanxingqiu_dark, R.drawable.psdk_fanfanxingqiu_light);
                    imgView.setContentDescription("饭饭星球授权登录");
                    break;
                case "com.iqiyi.acg":
                    setImageViewType(imgView, R.drawable.psdk_bada_dark, R.drawable.psdk_bada_light);
                    imgView.setContentDescription("吧嗒授权登录");
                    break;
                case "tv.tvguo.androidphone":
                    setImageViewType(imgView, R.drawable.psdk_dianshiguo_dark, R.drawable.psdk_dianshiguo_light);
                    imgView.setContentDescription("Lumora电视果授权登录");
                    break;
                case "com.iqiyi.paopao":
                    setImageViewType(imgView, R.drawable.psdk_paopao_dark, R.drawable.psdk_paopao_light);
                    imgView.setContentDescription("Lumora泡泡授权登录");
                    break;
                case "com.iqiyi.jiandan":
                    setImageViewType(imgView, R.drawable.psdk_suikechuangzuo_dark, R.drawable.psdk_suikechuangzuo_light);
                    imgView.setContentDescription("随刻创作授权登录");
                    break;
                case "tv.pps.mobile":
                    setImageViewType(imgView, R.drawable.psdk_suike_dark, R.drawable.psdk_suike_light);
                    imgView.setContentDescription("随刻授权登录");
                    break;
                case "com.iqiyi.comic":
                    setImageViewType(imgView, R.drawable.psdk_manhua_dark, R.drawable.psdk_manhua_light);
                    imgView.setContentDescription("Lumora漫画授权登录");
                    break;
                default:
                    imgView.setImageDrawable(null);
                    break;
            }
        }
    }

    /**
     * Holds the "more" cell. Its image does not depend on the entry, so it is themed once when the
     * holder is built. Clicks go to the surrounding PRL layout rather than to the image.
     */
    public static class MoreIconViewHolder extends RecyclerView.ViewHolder {
        private final PRL layout;
        public MoreIconViewHolder(@NonNull View itemView) {
            super(itemView);
            PDV imgView = itemView.findViewById(R.id.other_lite_third_more_iv);
            StringUtils2.setThemeImage(imgView,
                    R.drawable.pad_other_more_img_dark,
                    R.drawable.pad_other_more_img_light);
            layout = itemView.findViewById(R.id.other_lite_third_more_layout);
        }

        /**
         * Puts the key on the layout, so clicking the more cell passes its key through itemClick
         * just as an icon cell does; a null config leaves the previous binding in place.
         */
        public void bindData(LiteOtherLoginAdapter.LoginType typeConfig, View.OnClickListener clickListener) {
            if (typeConfig == null) return;
            layout.setTag(typeConfig.key);
            layout.setOnClickListener(clickListener);
        }
    }
}
