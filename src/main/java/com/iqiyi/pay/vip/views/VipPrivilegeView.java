/*
 * A privilege section with a title, an optional more link and a grid of at most eight privilege
 * items. init() inflates the layout and stores the two listeners, and it must run before
 * updateView(). updateView() hides the section for empty data, fills the header through
 * showMore(), and builds a new VipPriviledgeAdapter on every call. Item clicks go to the listener
 * passed to init(), or to the adapter's webview fallback when that listener is null.
 */
package com.iqiyi.pay.vip.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.financesdk.forpay.util.BaseCoreUtil;
import com.iqiyi.vipcashier.model.Location;

import java.util.List;

import org.velreren.android.video.pay.R;

/**
 * desc: 特权
 */
public class VipPrivilegeView extends LinearLayout {

    private GridView pGridView;
    private VipPriviledgeAdapter priviledgeAdapter;
    private View rootView;

    private VipPriviledgeAdapter.OnPriviledgeItemClickListener mItemClickListener;
    private OnMoreClickListener mOnMoreClickListener;

    public VipPrivilegeView(Context context) {
        super(context);
    }

    public VipPrivilegeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VipPrivilegeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipPrivilegeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(VipPriviledgeAdapter.OnPriviledgeItemClickListener itemClickListener, OnMoreClickListener onMoreClickListener) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.p_vip_privilege, this);

        pGridView = (GridView) rootView.findViewById(R.id.pGridView);
        mItemClickListener = itemClickListener;
        mOnMoreClickListener = onMoreClickListener;
    }


    public void updateView(final String privilegeTitle, List<Location> data, final Location moreLocation) {
        // Null or empty data hides the whole view. Non-empty data shows it again.
        if (data == null || data.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        List<Location> rdata = data;
        // Only the first eight entries are shown: twelve entries become indices 0 to 7. subList is
        // a view backed by the caller's list, so later changes to that list reach the grid.
        if (data.size() > 8) {
            rdata = data.subList(0, 8);
        }

        // The header is filled before the adapter is set, so the title shows even for a grid with
        // no clickable items.
        showMore(privilegeTitle, moreLocation);

        // A fresh adapter on each call replaces the old one, so the current listener and title go
        // with the new data.
        priviledgeAdapter = new VipPriviledgeAdapter(getContext());//特权适配器绑定
        priviledgeAdapter.setOnPriviledgeItemClickListener(mItemClickListener);
        priviledgeAdapter.setData(privilegeTitle, rdata);
        pGridView.setAdapter(priviledgeAdapter);
    }

    /**
     * The left title is set on every call, even when moreLocation is null.
     */
    private void showMore(final String privilegeTitle, final Location moreLocation) {

        ((TextView) rootView.findViewById(R.id.left_title)).setText(privilegeTitle);

        final TextView moreView = (TextView) rootView.findViewById(R.id.right_title);
        // The more link is hidden when there is no more location. The early return also covers a
        // layout with no right_title view.
        if (moreView == null || moreLocation == null) {
            if (moreView != null) {
                moreView.setVisibility(GONE);
            }
            return;
        }

        moreView.setText(moreLocation.text);
        moreView.setVisibility(VISIBLE);

        // Without a url the listener is cleared, so a label reused from an earlier updateView
        // stops reporting clicks. With a url, a click is forwarded only if a listener was given to
        // init().
        if (!BaseCoreUtil.isEmpty(moreLocation.url)) {
            moreView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnMoreClickListener != null) {
                        mOnMoreClickListener.onMoreClicked(moreLocation, privilegeTitle);
                    }
                }
            });
        } else {
            moreView.setOnClickListener(null);
        }
    }

    public interface OnMoreClickListener {
        void onMoreClicked(Location location, String privilegeTitle);
    }
}
