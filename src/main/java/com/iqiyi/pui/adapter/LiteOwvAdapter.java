/*
 * Supplies a RecyclerView with one small square cell per login-method key, each cell being an icon
 * built in code rather than inflated from XML. onCreateViewHolder wraps an ImageView tagged with
 * IMG_TAG in a fixed-size LinearLayout, and ImageViewHolder finds that ImageView again through the
 * same tag. onBindViewHolder chooses the icon from the key, sending keys it does not list to
 * setIqiyiAuthView, which treats them as package names. Clicks go back out through
 * ItemClickListener with the same key string that was bound.
 */
package com.iqiyi.pui.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

/**
 * The list is stored by reference, not copied, so the caller's later changes to it are what
 * getItemCount and onBindViewHolder read.
 */
public class LiteOwvAdapter extends RecyclerView.Adapter<LiteOwvAdapter.ImageViewHolder> {
    public static final String TAG="LiteOwvAdapter--->";
    /**
     * img view的tag
     */
    public static final String IMG_TAG="TAG_IMG";
    private final List<String> mDataList;
    private final PBActivity mActivity;
    private final ItemClickListener mClickItemListener;

    public LiteOwvAdapter(PBActivity pbActivity, List<String> dataList, ItemClickListener clickItemListener) {
        this.mActivity = pbActivity;
        this.mDataList = dataList;
        this.mClickItemListener = clickItemListener;
    }

    @Override
    @NonNull
    public LiteOwvAdapter.ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //因为item项的ui只有图片，所以不自定义xml，而在adapter中动态创建ui
        ImageView mImageView=new ImageView(mActivity);
        // The holder receives only the outer LinearLayout, so this tag is how ImageViewHolder
        // locates the icon inside it.
        mImageView.setTag(IMG_TAG);

        //设置布局参数
        int viewSize=StringUtils2.dip2px(39.0F);
        // The cell is a fixed square of 39dp converted to pixels, and the icon is wrap_content and
        // centred inside it, so every cell has the same footprint whatever drawable it shows.
        LinearLayout itemView=new LinearLayout(mActivity);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(viewSize,viewSize));
        itemView.setGravity(Gravity.CENTER);
        itemView.addView(mImageView,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LiteOwvAdapter.ImageViewHolder holder, int position) {
        // itemName is captured by the click listener below, so each cell reports the key it was
        // last bound with.
        String itemName=mDataList.get(position);
        //默认将item的名称作为content description
        holder.icon.setContentDescription(itemName);
        // A switch on a String throws NullPointerException if the list contains null.
        switch (itemName) {
            case "PSDK_EMAIL":
                holder.icon.setImageResource(R.drawable.psdk_lite_share_login_email);
                break;
            case "PSDK_QR":
                holder.icon.setImageResource(R.drawable.psdk_lite_share_login_qr);
                break;
            case "PSDK_XIAOMI":
                holder.icon.setImageResource(R.drawable.psdk_lite_login_xiaomi);
                break;
            case "PSDK_APPLE"://苹果登录，单独处理
                // Dark mode is read at bind time, so a theme change only shows on cells bound
                // after it.
                if (StringUtils2.isDarkMode(mActivity)) {
                    holder.icon.setImageResource(R.drawable.psdk_lite_login_apple_dark);
                } else {
                    holder.icon.setImageResource(R.drawable.psdk_lite_login_apple);
                }
                break;
            case "PSDK_WECHAT":
                holder.icon.setImageResource(R.drawable.psdk_lite_share_login_wx);
                break;
            case "PSDK_QQ":
                holder.icon.setImageResource(R.drawable.psdk_lite_share_login_qq);
                break;
            case "PSDK_SINA":
                holder.icon.setImageResource(R.drawable.psdk_lite_share_login_sina);
                break;
            case "PSDK_BAIDU":
                holder.icon.setImageResource(R.drawable.psdk_lite_share_login_baidu);
                break;
            default:
                // Any key not matched above is handed on as a package name.
                setIqiyiAuthView(itemName, holder);
                break;
        }
        // A new listener is set on every bind because a recycled holder may previously have shown
        // a different key.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickItemListener != null) {
                    mClickItemListener.onItemClick(itemName);
                }
            }
        });
    }

    /**
     * Maps a package name to its app icon. A name not listed here clears any previous image.
     */
    private void setIqiyiAuthView(String pkgName, final ImageViewHolder holder) {
        switch (pkgName) {
            case "com.velreren.video":
                holder.icon.setImageResource(R.drawable.psdk_lite_login_iqiyi);
                break;
            case "com.velreren.video.lite":
                holder.icon.setImageResource(R.drawable.psdk_fiqiyi);
                break;
            case "tv.pps.mobile":
                holder.icon.setImageResource(R.drawable.psdk_suike);
                break;
            case "com.velreren.video.reader":
                holder.icon.setImageResource(R.drawable.psdk_yuedu);
                break;
            case "com.velreren.video.child":
                holder.icon.setImageResource(R.drawable.psdk_qibabu);
                break;
            case "com.iqiyi.jiandan":
                holder.icon.setImageResource(R.drawable.psdk_suikechuangzuo);
                break;
            case "com.iqiyi.acg":
                holder.icon.setImageResource(R.drawable.psdk_bada);
                break;
            case "com.iqiyi.comic":
                holder.icon.setImageResource(R.drawable.psdk_manhua);
                break;
            case "com.iqiyi.paopao":
                holder.icon.setImageResource(R.drawable.psdk_paopao);
                break;
            case "com.iqiyi.mall.fanfan":
                holder.icon.setImageResource(R.drawable.psdk_fanfanxingqiu);
                break;
            case "com.velreren.game.live":
                holder.icon.setImageResource(R.drawable.psdk_boboji);
                break;
            case "com.iqiyi.qixiu":
                holder.icon.setImageResource(R.drawable.psdk_qixiu);
                break;
            case "com.iqiyi.ivrcinema.cb":
                holder.icon.setImageResource(R.drawable.psdk_iqiyivr);
                break;
            case "tv.tvguo.androidphone":
                holder.icon.setImageResource(R.drawable.psdk_dianshiguo);
                break;
            default:
                // Holders are recycled, so without this step an unknown key would keep the icon of
                // whatever item the cell showed before.
                holder.icon.setImageDrawable(null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero items, so onBindViewHolder is never reached with it.
        if (mDataList == null) {
            return 0;
        }
        return mDataList.size();
    }

    public interface ItemClickListener {
        /**
         * Receives the raw key string: either a PSDK_ name or a package name.
         */
        void onItemClick(String action);
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        ImageViewHolder( LinearLayout itemView) {
            super(itemView);
            // The icon is looked up once here and reused on every bind; the lookup depends on the
            // cell having been built by onCreateViewHolder with IMG_TAG set.
            this.icon = itemView.findViewWithTag(IMG_TAG);
        }
    }
}
