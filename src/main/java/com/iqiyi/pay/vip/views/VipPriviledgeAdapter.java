/*
 * Binds a list of Location entries as icon-and-text cells for the privilege grid. setData stores
 * the title and the list, and getView fills each cell. A cell whose Location has a url sends
 * clicks to the item listener when one is set. With no listener it opens a webview with that url
 * and the stored title. Cells with no url are made unclickable.
 */
package com.iqiyi.pay.vip.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.api.utils.PayBaseInfoUtils;
import org.velreren.basecore.imageloader.ImageLoader;
import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.vipcashier.model.Location;

import java.util.List;

import org.velreren.android.video.pay.R;

/**
 * 特权列表
 */
public class VipPriviledgeAdapter extends BaseAdapter {
    private Context mContext;
    private List<Location> mPrivilegeList;
    private OnPriviledgeItemClickListener mListener;
    private String mPrivilegeTitle;

    public VipPriviledgeAdapter(Context context) {
        mContext = context;
    }

    public void setOnPriviledgeItemClickListener(OnPriviledgeItemClickListener listener) {
        mListener = listener;
    }

    public interface OnPriviledgeItemClickListener {
        void onItemClicked(Location location, int pos);
    }

    public void setData(String titles, List<Location> list) {
        mPrivilegeTitle = titles;
        mPrivilegeList = list;
    }

    @Override
    public int getCount() {
        // A null list reads as an empty one.
        return mPrivilegeList == null ? 0 : mPrivilegeList.size();
    }

    @Override
    public Location getItem(int position) {
        // Gives null for a null list or a position at or past the end, which getView treats as
        // nothing to bind.
        return mPrivilegeList == null || position >= mPrivilegeList.size() ? null
                : mPrivilegeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated with no parent only when no recycled view is passed in.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.p_vip_privilege_unit, null);
        }
        final Location location = getItem(position);
        // A null item returns the cell as it is, without binding text, icon or listener.
        if (location == null) {
            return convertView;
        }
        ImageView iconView = (ImageView) convertView.findViewById(R.id.picon);
        TextView textView = (TextView) convertView.findViewById(R.id.ptitle);
        // The icon address goes on the view's tag just before loadImage, which is given only the
        // view.
        iconView.setTag(location.icon);
        ImageLoader.loadImage(iconView);
        textView.setText(location.text);

        // Listeners are set or cleared on every bind because convertView is recycled; otherwise a
        // reused cell could keep an earlier item's click handler.
        if (!BaseCoreUtil.isEmpty(location.url)) {
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // position and location are captured at bind time, so the callback reports
                        // the item this cell showed when it was bound.
                        mListener.onItemClicked(location, position);
                    } else {
                        QYPayWebviewBean.Builder builder = new QYPayWebviewBean.Builder();
                        builder.setUrl(location.url);
                        builder.setTitle(mPrivilegeTitle);

                        QYPayWebviewBean bean = builder.build();
                        PayBaseInfoUtils.toWebview(mContext, bean);
                    }
                }
            });
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }
}
