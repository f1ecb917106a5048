package com.iqiyi.webview.biz.ad.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;

/**
 * The bottom bar of ad pages in the web container: a line of app information (name and version,
 * developer, privacy and permission links, extra items) above a row with the download, cloud game
 * and play buttons. The panel keeps it hidden until an ad page needs it.
 */
public class QYWebCustomBottom extends LinearLayout {
    private final Activity mActivity;
    public final View bottomSeparator;
    public final LinearLayout contentLayout;
    public final TextView titleView;
    public final TextView subtitleView;
    public final LinearLayout secondaryView;
    public final TextView webTextView;
    public final TextView privacyText;
    public final TextView separatorText;
    public final TextView permissionText;
    public final LinearLayout buttonLayout;
    public final QYWebDownloadButton coverView;
    public final QYWebDownloadButton downloadButton;
    public final QYWebDownloadButton cloudGameButton;
    public final QYWebDownloadButton playButton;

    public QYWebCustomBottom(Activity activity) {
        super(activity);
        mActivity = activity;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bottomSeparator = new View(activity);
        bottomSeparator.setBackgroundColor(Color.parseColor("#E6E6E6"));
        addView(bottomSeparator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(VERTICAL);
        addView(contentLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = text(activity, 14, "#333333");
        subtitleView = text(activity, 11, "#999999");
        contentLayout.addView(titleView);
        contentLayout.addView(subtitleView);
        titleView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);

        secondaryView = new LinearLayout(activity);
        secondaryView.setOrientation(HORIZONTAL);
        secondaryView.setVisibility(GONE);
        webTextView = text(activity, 11, "#999999");
        privacyText = text(activity, 11, "#999999");
        separatorText = text(activity, 11, "#999999");
        permissionText = text(activity, 11, "#999999");
        secondaryView.addView(webTextView);
        secondaryView.addView(privacyText);
        secondaryView.addView(separatorText);
        secondaryView.addView(permissionText);
        contentLayout.addView(secondaryView);

        buttonLayout = new LinearLayout(activity);
        buttonLayout.setOrientation(HORIZONTAL);
        addView(buttonLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(activity, 40)));
        coverView = new QYWebDownloadButton(activity);
        downloadButton = coverView;
        cloudGameButton = new QYWebDownloadButton(activity);
        cloudGameButton.setCurrentText("云游戏");
        cloudGameButton.setVisibility(GONE);
        playButton = new QYWebDownloadButton(activity);
        playButton.setCurrentText("在线试玩");
        playButton.setVisibility(GONE);
        for (QYWebDownloadButton button : new QYWebDownloadButton[]{downloadButton, cloudGameButton, playButton}) {
            LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            lp.leftMargin = lp.rightMargin = DisplayUtils.dpToPx(activity, 4);
            buttonLayout.addView(button, lp);
        }
        setPaddingLR(12);
    }

    private static TextView text(Activity activity, int sp, String color) {
        TextView view = new TextView(activity);
        view.setTextSize(sp);
        view.setTextColor(Color.parseColor(color));
        view.setSingleLine(true);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** Left and right padding of the bar, in dp; the top and bottom keep a small margin. */
    public void setPaddingLR(int dp) {
        int horizontal = DisplayUtils.dpToPx(mActivity, dp);
        int vertical = DisplayUtils.dpToPx(mActivity, 6);
        setPadding(horizontal, vertical, horizontal, vertical);
    }

    /** "name version" as the bar's title. */
    public void setNameAndVersion(String name, String version) {
        StringBuilder title = new StringBuilder();
        if (!TextUtils.isEmpty(name)) {
            title.append(name);
        }
        if (!TextUtils.isEmpty(version)) {
            if (title.length() > 0) {
                title.append(' ');
            }
            title.append(version);
        }
        titleView.setText(title);
        titleView.setVisibility(title.length() > 0 ? VISIBLE : GONE);
    }

    /** The small print: the developer, then the privacy and permission links. */
    public void setDevpAndPriv(String developer, String permission, String privacy) {
        webTextView.setText(TextUtils.isEmpty(developer) ? "" : developer + " ");
        privacyText.setText(TextUtils.isEmpty(privacy) ? "" : privacy);
        permissionText.setText(TextUtils.isEmpty(permission) ? "" : permission);
        secondaryView.setVisibility(VISIBLE);
    }

    /** One more link of app information, after the others. */
    public void addInfoItem(Activity activity, String title, String url, View.OnClickListener listener) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        TextView item = text(activity, 11, TextUtils.isEmpty(url) ? "#999999" : "#00B32D");
        item.setText(" | " + title);
        item.setOnClickListener(listener);
        secondaryView.addView(item);
        secondaryView.setVisibility(VISIBLE);
    }
}
