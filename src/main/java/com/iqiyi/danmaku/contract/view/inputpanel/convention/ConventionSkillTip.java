/*
 * Shows a small wrap-content popup with one line of text, placed above an anchor view. The popup
 * is built in the constructor, and showSkill rebuilds it if it is missing. showSkill sets the text
 * and then posts the display to the anchor, and hide dismisses it. The DanmakuPlayerInfo
 * constructor argument is not kept.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.convention;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.util.DanmakuLog;

import org.teldetix.video.tools.DeviceUtils;

public class ConventionSkillTip {

    private PopupWindow popupWindow;
    private TextView skillText;
    private View anchorView;
    private Context context;

    public ConventionSkillTip(Context context, View anchorView, DanmakuPlayerInfo danmakuInfo) {
        this.context = context;
        this.anchorView = anchorView;
        initView();
    }

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.danmaku_send_convention_skill_float_view, null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);

        skillText = (TextView) contentView.findViewById(R.id.skill_text);
        popupWindow.setAnimationStyle(R.style.danmaku_rite_skill_pop);
    }

    public boolean showSkill(String content) {
        if (anchorView == null) {
            return false;
        }
        if (popupWindow == null) {
            initView();
        }
        if (TextUtils.isEmpty(content)) {
            DanmakuLog.debug("[danmaku][convention]", "content is empty");
            return false;
        }
        skillText.setText(content);
        // The popup is shown later, from the anchor's message queue, so showSkill returns true
        // before the popup is actually on screen.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DanmakuLog.debug("[danmaku][convention]", "height=%d", anchorView.getHeight());
                    // anchorView高度 + 46dp偏移
                    int offsetY = anchorView.getHeight() + DeviceUtils.dpToPx(46);
                    // showAsDropDown places the popup below the anchor, so a negative y offset of
                    // the anchor height plus 46dp lifts it above the anchor's top. For example, a
                    // 100px anchor at 3x density gives an offsetY of 100 + 138 = 238.
                    popupWindow.showAsDropDown(anchorView, 0, -offsetY);
                } catch (WindowManager.BadTokenException e) {
                    // A BadTokenException raised by the deferred show is caught and printed, so it
                    // cannot crash the posted runnable.
                    e.printStackTrace();
                }
            }
        });
        DanmakuLog.debug("[danmaku][convention]", "show skillView end");
        return true;
    }

    public void hide() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // dismiss can throw IllegalArgumentException when the popup's view is no longer
            // attached to the window manager, and that exception is swallowed here.
            e.printStackTrace();
        }
    }
}
