/*
 * Shows a service-promise section with a title and three promise entries. The constructor looks up
 * the title and the three promise views once. bindData fills them from the data and then logs a
 * show event through AutoRenewPingback.
 */
package com.iqiyi.vipcashier.autorenew.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.basepay.util.ThemeViews;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.AutoRenewAdapter;
import com.iqiyi.vipcashier.autorenew.model.AutoRenewData;
import com.iqiyi.vipcashier.dialog.tracking.AutoRenewPingback;

public class PromiseViewHolder extends AutoRenewAdapter.BaseViewHolder {

    public TextView titleView;
    View promise1View;
    View promise2View;
    View promise3View;

    public PromiseViewHolder(View view, Context context, AutoRenewAdapter.AutoRenewCallback callback) {
        super(view, context, callback);
        titleView = view.findViewById(R.id.promise_title);
        promise1View = view.findViewById(R.id.promise1);
        promise2View = view.findViewById(R.id.promise2);
        promise3View = view.findViewById(R.id.promise3);
    }

    @Override
    public void bindData(int position, AutoRenewData data) {
        // Binding needs at least three entries. With fewer, or with null data, nothing is changed
        // and no show event is logged. Only the first three entries are used, each paired with its
        // view through bindPromise.
        if (data == null || data.servicePromiseGroupLocationList == null
            || data.servicePromiseGroupLocationList.size() < 3) {
            return;
        }

        // The title is set only when its text is non-empty; otherwise the view keeps what it
        // already shows.
        if (data.servicePromiseTitleLocation != null && !StringUtils2.isEmpty(data.servicePromiseTitleLocation.text)) {
            titleView.setText(data.servicePromiseTitleLocation.text);
            ThemeViews.setTextColorValue(titleView, 0xff040f26, 0xffdfe3eb);
        }

        bindPromise(promise1View, data.servicePromiseGroupLocationList.get(0));
        bindPromise(promise2View, data.servicePromiseGroupLocationList.get(1));
        bindPromise(promise3View, data.servicePromiseGroupLocationList.get(2));

        AutoRenewPingback.trackServerShow();
    }
}
