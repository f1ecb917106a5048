/*
 * Builds a debug panel from an inflated layout, attaches it to a parent container, and shows a
 * text dump passed in through show. The panel also has two checkboxes that write static
 * DebugSetting flags and confirm each change with a toast. The constructor inflates the panel and
 * attaches it right away. show then fills the text and makes the panel visible; the close icon or
 * hide only sets it to GONE, so a later show reuses the same views.
 */
package com.iqiyi.video.qyplayersdk.debug.view;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.video.qyplayersdk.adapter.PlayerWidgetHelper;
import com.iqiyi.video.qyplayersdk.debug.DebugSetting;
import com.iqiyi.video.qyplayersdk.debug.IDebugInfoContracts;
import org.velreren.basecore.uiutils.UIUtils;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.pushsdk.log.DebugLog;

public class DebugInfosListView implements IDebugInfoContracts.IView<String>, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ViewGroup mParent;
    private RelativeLayout mInfosLayout;
    private TextView mInfosText;
    private ImageView mCloseImg;
    private IDebugInfoContracts.IPresenter mPresenter;
    private CheckBox mUseSystemCoreChk;
    private CheckBox mShowScreenRecordEndIconChk;

    public DebugInfosListView(@NonNull ViewGroup parent) {
        mParent = parent;
        initView();
    }

    private void initView() {
        if (mInfosLayout != null)
            return;

        // The layout is inflated with the player's global context, not the parent's context. It is
        // inflated without a root, so layout params are supplied when it is added below.
        Context context = PlayerGlobalStatus.playerGlobalContext;

        mInfosLayout = (RelativeLayout) LayoutInflater.from(context).inflate(PlayerResourcesTool.getResourceIdForLayout("qiyi_sdk_player_module_debug_info_list"), null);

        mInfosText = (TextView) mInfosLayout.findViewById(PlayerResourcesTool.getResourceIdForID("debug_infos"));
        mCloseImg = (ImageView) mInfosLayout.findViewById(PlayerResourcesTool.getResourceIdForID("close"));
        mCloseImg.setOnClickListener(this);
        mUseSystemCoreChk = (CheckBox) mInfosLayout.findViewById(PlayerResourcesTool.getResourceIdForID("select_system_core"));
        // Each listener is set before setChecked. If the stored flag differs from the box's
        // inflated state, setChecked fires onCheckedChanged, which writes the same value back and
        // shows its toast.
        mUseSystemCoreChk.setOnCheckedChangeListener(this);
        mUseSystemCoreChk.setChecked(DebugSetting.sIsUseringSystemCore);
        mShowScreenRecordEndIconChk = (CheckBox) mInfosLayout.findViewById(PlayerResourcesTool.getResourceIdForID("select_show_screen_record_end_icon"));
        mShowScreenRecordEndIconChk.setOnCheckedChangeListener(this);
        mShowScreenRecordEndIconChk.setChecked(DebugSetting.sIsShowScreenRecordEndIcon);

        ViewGroup.MarginLayoutParams lp = null;

        if (mParent instanceof RelativeLayout) {
            // For a laid-out parent of 1000x600 px this gives a 400x420 panel, that is 40% of the
            // width and 70% of the height. A parent with zero size falls back to 100dp by 112dp.
            int width = mParent.getWidth() > 0 ? mParent.getWidth() * 4 / 10 : UIUtils.dip2px(100.0f);
            int height = mParent.getHeight() > 0 ? mParent.getHeight() * 7 / 10 : UIUtils.dip2px(112.0f);

            lp = new RelativeLayout.LayoutParams(width, height);
            lp.rightMargin = UIUtils.dip2px(5.0f);
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_VERTICAL);
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        if (lp != null) {
            mParent.addView(mInfosLayout, lp);
        } else {
            // A parent that is not a RelativeLayout gets no computed size or margin; the panel is
            // added with that parent's default params.
            mParent.addView(mInfosLayout);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseImg) {
            hide();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both boxes share this listener, so it dispatches on which button changed.
        if (buttonView == mUseSystemCoreChk) {
            handleUseSystemCoreChecked(isChecked);
        } else if (buttonView == mShowScreenRecordEndIconChk) {
            handleShowRecordEndChecked(isChecked);
        }
    }

    private void handleUseSystemCoreChecked(boolean isChecked) {
        Context context = PlayerGlobalStatus.playerGlobalContext;

        if (isChecked) {
            // The flag is a static field, so it outlives this view. The toast says the change
            // applies from the next playback.
            DebugSetting.sIsUseringSystemCore = true;
            PlayerWidgetHelper.defaultToast(context, "下次播放将强制使用系统内核", Toast.LENGTH_SHORT);
        } else {
            DebugSetting.sIsUseringSystemCore = false;
            PlayerWidgetHelper.defaultToast(context, "下次播放将不再强制使用系统内核", Toast.LENGTH_SHORT);
        }
    }

    private void handleShowRecordEndChecked(boolean isChecked) {
        Context context = PlayerGlobalStatus.playerGlobalContext;

        if (isChecked) {
            // The flag is static here as well. The toast says the icon change applies to later
            // playbacks.
            DebugSetting.sIsShowScreenRecordEndIcon = true;
            DebugLog.i("zs1216", "show record end icon. ");
            PlayerWidgetHelper.defaultToast(context, "后续播放将显示开播Icon", Toast.LENGTH_SHORT);
        } else {
            DebugSetting.sIsShowScreenRecordEndIcon = false;
            DebugLog.i("zs1216", "hide record end icon. ");
            PlayerWidgetHelper.defaultToast(context, "后续播放将隐藏开播Icon", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void setPresenter(IDebugInfoContracts.IPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void show(String s) {
        // Calls after release do nothing, because release nulls mInfosLayout.
        if (mInfosLayout != null) {
            mInfosText.setText(s);
            mInfosLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mInfosLayout != null) {
            mInfosLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        mParent = null;
        mInfosLayout = null;
        // Only the references are cleared; the panel is not removed from the parent.
        mPresenter = null;
    }
}
