/*
 * Shows the signed-in user's avatar, nickname and phone number, plus an open button when the data
 * has no renew or recommended items. The constructor caches the four views. bindData reads the
 * user details from AccountState and VipInfoUtils rather than from the data, which only decides
 * whether the button is shown.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.account.AccountState;
import com.iqiyi.basepay.api.infoAux.VipInfoUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;

public class UserInfoViewHolder extends AutoRenewAdapter.BaseViewHolder {

    private ImageView iconView;
    private TextView nameView;
    private TextView statusView;
    private TextView openButton;

    public UserInfoViewHolder(View view, Context context, AutoRenewAdapter.AutoRenewCallback callback) {
        super(view, context, callback);
        iconView = view.findViewById(R.id.userIcon);
        nameView = view.findViewById(R.id.userName);
        statusView = view.findViewById(R.id.userStatus);
        openButton = view.findViewById(R.id.openButton);
    }

    @Override
    public void bindData(int position, AutoRenewData data) {
        // The background and text colours are reapplied through ThemeViews on every bind.
        ThemeViews.setBackgroundAlphaMode(itemView, 0xff3d3d40, 0xff191c21, 1f);
        ThemeViews.setTextColorValue(nameView, 0xffffffff, 0xffdfe3e8);
        ThemeViews.setTextColorValue(statusView, 0xff8e949e, 0xff696b71);

        // The avatar comes from the VipInfoUtils.getUserIcon() string and is skipped when that is
        // empty. A null bitmap leaves the icon as it was.
        if (!StringUtils2.isEmpty(VipInfoUtils.getUserIcon())) {
            ImageLoader2.loadImage(mContext, VipInfoUtils.getUserIcon(), true, new AbstractImageLoader.SimpleImageListener() {
                @Override
                public void onSuccessResponse(Bitmap bitmap, String url) {
                    if (bitmap != null) {
                        // The loaded bitmap is cut round with StringUtils2.toRoundBitmap before it
                        // is shown.
                        bitmap = StringUtils2.toRoundBitmap(bitmap);
                        iconView.setImageBitmap(bitmap);
                    }
                }
            });
        }

        nameView.setText(AccountState.sUserNickName());

        // The phone line uses the p_ar_phone string resource with the number as its argument. With
        // no number the line is set to GONE, so it takes no space.
        if (!StringUtils2.isEmpty(AccountState.sPhoneNum())) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(mContext.getString(R.string.p_ar_phone, AccountState.sPhoneNum()));
        } else {
            statusView.setVisibility(View.GONE);
        }

        // && binds tighter than ||, so the button is hidden when data is null, autoRenewVipList is
        // non-empty, or productRecommendInfoList is non-empty. It shows only when both lists are
        // null or empty.
        if (data == null || (data.autoRenewVipList != null && data.autoRenewVipList.size() > 0 ||
            (data.productRecommendInfoList != null) && data.productRecommendInfoList.size() > 0)) {
            openButton.setVisibility(View.GONE);
        } else {
            openButton.setVisibility(View.VISIBLE);
            openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click passes action type "2" and vip type "vip", with every other field
                    // empty.
                    dispatchAction("2", "", "", "", "vip",
                                   "", "", "", "", "",
                                   "", "", "", "");
                }
            });
            // The listener and the rounded style are applied only on the branch that shows the
            // button.
            ThemeViews.setRoundCorners(openButton, 0xFFF8E0C1, 0xFFE6B773, 0xFFF3CF9D, 0xFFCD9E5A, 3);
        }
    }
}
