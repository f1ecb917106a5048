/*
 * Builds a small focusable popup menu from an inflated layout with two clickable rows, detail and
 * share, and uses this object as the click listener for both. showAsDropDown displays it under an
 * anchor view. A click on either row first dismisses the popup, then forwards to the MenuCallBack:
 * detail goes straight to showDetail, while share first sends a click pingback tagged with the
 * comic id and then calls showShare.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.iqiyi.acg.comic.CReaderPingbacker;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;

public class MenuDialog   implements View.OnClickListener {
    private Context mContext;

    private View menu_detail_lay, menu_share_lay;

    private MenuCallBack mMenuCallBack;
    public void showAsDropDown(View anchor, int x, int y) {
        // Only shows when not already visible, so repeated taps on the anchor do not re-show an
        // open popup.
        if(mPopupWindow != null && !mPopupWindow.isShowing()){
            mPopupWindow.showAsDropDown(anchor, x, y);
        }
    }
    private PopupWindow mPopupWindow;

    public MenuDialog (Context context, MenuCallBack menuCallBack, String comicId) {
        mContext = context;
        mMenuCallBack = menuCallBack;
        mComicId =  comicId;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_reader_menu_dialog, null);
        int width = DensityUtil.dip2px(context, 116);
        int height = DensityUtil.dip2px(context, 114);
        // The 116 by 114 dp size is converted to pixels; passing true makes the popup focusable so
        // it takes touches while open.
        mPopupWindow = new PopupWindow(view, width, height, true);
        menu_detail_lay = view.findViewById(R.id.menu_detail_lay);
        menu_share_lay = view.findViewById(R.id.menu_share_lay);
        menu_detail_lay.setOnClickListener(this);
        menu_share_lay.setOnClickListener(this);
        // Measuring with UNSPECIFIED specs lets the content view compute its own measured size
        // before the popup is first shown.
        mPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background is set alongside outside-touchable so that a tap outside the popup
        // dismisses it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * popupwindow消失。
     */
    public void dissmiss() {
        // Casts mContext to Activity, so the context passed in must be an Activity; when it is
        // finishing, the method returns without touching the window.
        if(mContext == null || ((Activity)mContext).isFinishing()) {
            return;
        }
        if(mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Both rows dismiss the popup before acting, so the menu is closed before a detail or
        // share screen opens.
        int i = v.getId();
        if (i == R.id.menu_detail_lay) {
			dissmiss();
            if (mMenuCallBack != null) {
                mMenuCallBack.showDetail();
            }
        } else if (i == R.id.menu_share_lay) {
            dissmiss();
            share();
        }
    }

    private String mComicId;

    private void sendClickPingback(String r, String block) {
        CReaderPingbacker.sendComicReaderBehaviorPingback(PingbackParams.CLICK_ACTION, PingbackParams.READERMG, r, block, mComicId);
    }


    /**
     * 分享
     */
    void share() {
		// The pingback is sent even when no callback is set.
		sendClickPingback("500100", "mgshare");
        if (mMenuCallBack != null) {
            mMenuCallBack.showShare();
        }
    }

    /**
     * Implemented by the host to react to the two menu rows.
     */
    public interface MenuCallBack {
        void showDetail();

        void showShare();
    }
}
