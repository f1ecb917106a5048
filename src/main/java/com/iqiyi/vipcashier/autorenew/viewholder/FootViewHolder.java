/*
 * Footer row that shows the management page's bottom logo, choosing the light or dark icon through
 * ThemeViews.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.model.Location;

public class FootViewHolder extends AutoRenewAdapter.BaseViewHolder {
    private ImageView footerImage;

    public FootViewHolder(View view, Context context, AutoRenewAdapter.AutoRenewCallback callback) {
        super(view, context, callback);
        footerImage = view.findViewById(R.id.footer);
    }

    @Override
    public void bindData(int i, AutoRenewData autoRenewData) {
        Location managementPageBottomLogoLocation = autoRenewData.managementPageBottomLogoLocation;
        // Without a logo location the image is left unchanged rather than cleared.
        if (managementPageBottomLogoLocation != null) {
            ThemeViews.setThemeImageTag(footerImage, managementPageBottomLogoLocation.icon, managementPageBottomLogoLocation.darkIcon);
        }
    }
}
