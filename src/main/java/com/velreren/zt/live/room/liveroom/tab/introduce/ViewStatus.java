/*
 * Builds the introduce tab's program header: a title line, and a status line shown through a
 * WidgetSpreadTextView. On update it ignores the passed IntroduceData and reads program info, the
 * switcher and the app theme from LiveRoomDataManager. getStatusText maps the play status to a
 * live or replay label, and update puts that label, colored, in front of the program description.
 * When both the label and the description are empty, the status line is hidden.
 */
package com.velreren.zt.live.room.liveroom.tab.introduce;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.AppTheme;
import com.velreren.zt.live.room.bean.liveroom.ProgramInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ViewStatus extends RelativeLayout implements IntroduceItemView {

    private TextView titleView;
    private WidgetSpreadTextView statusView;
    /**
     * Kept between updates: if program info is null on a later update, the description from the
     * previous update is still shown.
     */
    String description;

    public ViewStatus(Context context) {
        this(context, null);
    }

    public ViewStatus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.zt_view_status, this, true);

        setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(15),
                DensityUtils.dp2px(15), DensityUtils.dp2px(15));
        titleView = (TextView) findViewById(R.id.title_txt);
        statusView = (WidgetSpreadTextView) findViewById(R.id.status_view);
        ViewUtils2.applyTitleStyle(titleView);
    }

    /**
     * Returns an empty string when program info is missing (status stays -1) or when the status is
     * neither 1 nor 4. With the switcher's live tag on, every occurrence of 直播 in the live label
     * is replaced by the program's tag name.
     */
    private String getStatusText(Context context) {
        int status = -1;
        if (LiveRoomDataManager.getInstance().getProgramInfo2() != null) {
            status = LiveRoomDataManager.getInstance().getProgramInfo2().getPlayStatus();
        }
        boolean liveTag = LiveRoomDataManager.getInstance().getSwitcher() != null &&
                LiveRoomDataManager.getInstance().getSwitcher().isLiveTag();
        String text = "";
        // 1: live, 4: replay
        if (status == 1) {
            String live_on = context.getResources().getString(R.string.zt_live_on);
            if (liveTag) {
                text = live_on.replaceAll("直播", LiveRoomDataManager.getInstance()
                        .getProgramInfo2().getLiveTagName());
            } else {
                text = live_on;
            }
        } else if (status == 4) {
            text = context.getResources().getString(R.string.zt_look_back);
        } else {
            text = "";
        }
        return text;
    }

    @Override
    public void update(IntroduceData introduceData) {
        ProgramInfo programInfo = LiveRoomDataManager.getInstance().getProgramInfo2();
        if (programInfo != null) {
            titleView.setText(programInfo.getProgramName());
            description = programInfo.getDescription();
        }

        String statusText = "";
        // The label is computed only when the switcher exists and reports isLiveStatus; otherwise
        // only the description can appear.
        if (LiveRoomDataManager.getInstance().getSwitcher() != null &&
                LiveRoomDataManager.getInstance().getSwitcher().isLiveStatus()) {
            statusText = getStatusText(getContext());
        }

        if (TextUtils.isEmpty(statusText) && TextUtils.isEmpty(description)) {
            statusView.setVisibility(GONE);
        } else {
            StringBuffer sb = new StringBuffer();
            if (!TextUtils.isEmpty(description)) {
                sb.append(description);
            }

            Spannable spannable = null;
            if (!TextUtils.isEmpty(statusText)) {
                AppTheme appTheme = LiveRoomDataManager.getInstance().getAppTheme();
                int colorResId = appTheme.getTxtColor1();
                int status = -1;
                if (LiveRoomDataManager.getInstance().getProgramInfo2() != null) {
                    status = LiveRoomDataManager.getInstance().getProgramInfo2().getPlayStatus();
                }
                // Status 1 and status 4 switch the label color from the theme's first text color
                // to the brand color.
                if (status == 1 || status == 4) {
                    colorResId = appTheme.getBrandColor();
                }
                // Builds "label · description" by inserting in front of the description. For
                // example, label "LIVE" and description "Talk" give "LIVE · Talk", and the color
                // span covers indices 0 to 4, the label alone. With no description the text is
                // just the label.
                if (!TextUtils.isEmpty(description)) {
                    sb.insert(0, " · ");
                }
                sb.insert(0, statusText);
                spannable = new SpannableString(sb);
                spannable.setSpan(new ForegroundColorSpan(colorResId), 0, statusText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // A null spannable means there was no label, so the plain description is shown without
            // color.
            statusView.setText(spannable == null ? description : spannable);
            statusView.setVisibility(VISIBLE);
        }


    }


}
