/*
 * Status strip for the comic reader that shows the chapter title, a page counter, the network
 * type, a clock and the battery percentage, with a landscape look and a portrait look. Each
 * constructor inflates the layout, fills in the clock and applies the landscape theme.
 * onAttachedToWindow registers broadcast receivers for minute ticks and battery changes plus a
 * NetworkChangeManager callback, and onDetachedFromWindow removes all three. themeMode records the
 * last theme applied so that a repeated call does nothing.
 */
package com.iqiyi.acg.biz.cartoon.reader.toolbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.utils.NetworkChangeManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
public class ReaderToolsView extends RelativeLayout {
    private Context context;

    private RelativeLayout totalLayout;
    private TextView episodeText;
    private TextView pageText;
    private TextView networkText;
    private TextView timeText;
    private ImageView batteryIcon;
    private TextView batteryText;
    private ImageView chargingIcon;

    /**
     * 0 means no theme recorded, 1 means portrait and 2 means landscape. Detaching resets it to 0.
     */
    private int themeMode = 0;

    private IntentFilter timeFilter;
    private IntentFilter batteryFilter;

    public ReaderToolsView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ReaderToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ReaderToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Clears any children before inflating, because inflate with attachToRoot set adds the
        // layout as children of this view.
        removeAllViews();

        LayoutInflater.from(context).inflate(R.layout.reader_tools_view, this, true);

        findViews();

        // Sets the clock right away, since ACTION_TIME_TICK only arrives at minute boundaries. The
        // filters are built here but used only when the view is attached.
        updateTime();

        timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);

        batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        setLandTheme();
    }

    private void findViews() {
        totalLayout = (RelativeLayout) findViewById(R.id.reader_tools_view_ll_total);
        episodeText = (TextView) findViewById(R.id.reader_tools_view_tv_episode);
        pageText = (TextView) findViewById(R.id.reader_tools_view_tv_page);
        networkText = (TextView) findViewById(R.id.reader_tools_view_tv_network);
        timeText = (TextView) findViewById(R.id.reader_tools_view_tv_time);
        batteryIcon = (ImageView) findViewById(R.id.reader_tools_view_iv_battery);
        batteryText = (TextView) findViewById(R.id.reader_tools_view_tv_battery);
        chargingIcon = (ImageView) findViewById(R.id.reader_tools_view_iv_electricize);
    }

    private void updateTime() {
        // 24-hour format, so 9:05 pm shows "21:05".
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        if (!TextUtils.isEmpty(time)) {
            timeText.setText(time);
        }
    }

    /**
     * Landscape look: a tinted background, white text and the "across" battery and charging
     * drawables. It is skipped when themeMode is already 2.
     */
    public void setLandTheme() {
        if (themeMode != 2) {
            //背景
            totalLayout.setBackgroundColor(Color.parseColor("#4d333333"));
            //字颜色
            episodeText.setTextColor(getResources().getColor(android.R.color.white));
            pageText.setTextColor(getResources().getColor(android.R.color.white));
            networkText.setTextColor(getResources().getColor(android.R.color.white));
            timeText.setTextColor(getResources().getColor(android.R.color.white));
            batteryText.setTextColor(getResources().getColor(android.R.color.white));
            batteryIcon.setBackgroundResource(R.drawable.read_battery_across);
            chargingIcon.setBackgroundResource(R.drawable.read_ic_electricize_across);

            //记录
            themeMode = 2;
        }
    }

    /**
     * Portrait look: a transparent background, fontcolor_supple text and the "upright" drawables.
     * It is skipped when themeMode is already 1.
     */
    public void setPortraitTheme() {
        if (themeMode != 1) {
            //背景
            totalLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            //字颜色
            episodeText.setTextColor(getResources().getColor(R.color.fontcolor_supple));
            pageText.setTextColor(getResources().getColor(R.color.fontcolor_supple));
            networkText.setTextColor(getResources().getColor(R.color.fontcolor_supple));
            timeText.setTextColor(getResources().getColor(R.color.fontcolor_supple));
            batteryText.setTextColor(getResources().getColor(R.color.fontcolor_supple));
            batteryIcon.setBackgroundResource(R.drawable.read_battery_upright);
            chargingIcon.setBackgroundResource(R.drawable.read_ic_electricize_upright);

            //记录
            themeMode = 1;
        }
    }

    public void setEpisodeInfo(String title, int pageIndex, int pagesCount) {
        episodeText.setText(title + "话");
        // Shows pageIndex as given, with no 1-based adjustment: 3 and 20 give "3/20".
        pageText.setText(pageIndex + "/" + pagesCount);
    }

    /**
     * Called every minute while the view is attached.
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // A missing level reads as 0 and a missing scale reads as 100.
            int max = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

            // 手机当前电量百分比
            int percentage = max > 0 ? level * 100 / max : level;
            batteryText.setText(String.valueOf(percentage));
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                // Only the charging status shows the charging icon. Full, not-charging and
                // discharging hide it, and any other status leaves the icon as it was.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        // 充电状态
                        chargingIcon.setVisibility(View.VISIBLE);
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        // 充电完成状态
                        chargingIcon.setVisibility(View.GONE);
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        // 未充电状态
                        chargingIcon.setVisibility(View.GONE);
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        // 放电状态
                        chargingIcon.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        // Registering here and unregistering on detach keeps the receivers tied to the time the
        // view is on screen.
        context.registerReceiver(timeReceiver, timeFilter);
        context.registerReceiver(batteryReceiver, batteryFilter);

        // Reads the network type once for the first label. Statuses other than off, wifi, 2G, 3G
        // and 4G give an empty label.
        NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatusFor4G(context);
        if (networkStatus != null && networkText != null) {
            if (NetworkStatus.OFF == networkStatus) {
                networkText.setText("无网络");
            } else if (NetworkStatus.WIFI == networkStatus) {
                networkText.setText("WIFI");
            } else if (NetworkStatus.MOBILE_2G == networkStatus) {
                networkText.setText("2G");
            } else if (NetworkStatus.MOBILE_3G == networkStatus) {
                networkText.setText("3G");
            } else if (NetworkStatus.MOBILE_4G == networkStatus) {
                networkText.setText("4G");
            } else {
                networkText.setText("");
            }
        }

        // Registered under the class name as its key. The same key is used in onDetachedFromWindow
        // to unregister.
        NetworkChangeManager.getInstance().register(ReaderToolsView.class.getName(), new NetworkChangeManager.Callback() {
            @Override
            public void onMobileConnected(NetworkStatus last) {
                // The label comes from the status passed in. Mobile types other than 2G, 3G and 4G
                // clear the text.
                super.onMobileConnected(last);
                if (networkText != null) {
                    if (NetworkStatus.MOBILE_2G == last) {
                        networkText.setText("2G");
                    } else if (NetworkStatus.MOBILE_3G == last) {
                        networkText.setText("3G");
                    } else if (NetworkStatus.MOBILE_4G == last) {
                        networkText.setText("4G");
                    } else {
                        networkText.setText("");
                    }
                }
            }

            @Override
            public void onWifiConnected(NetworkStatus active) {
                if (networkText != null) {
                    networkText.setText("WIFI");
                }
            }

            @Override
            public void onDisconnected(NetworkStatus cur) {
                if (networkText != null) {
                    networkText.setText("无网络");
                }
            }
        });

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Each detach undoes the registrations made by the matching attach. Unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        context.unregisterReceiver(timeReceiver);
        context.unregisterReceiver(batteryReceiver);
        NetworkChangeManager.getInstance().unregister(ReaderToolsView.class.getName());

        // The reset makes the next setLandTheme or setPortraitTheme call after reattaching repaint
        // the colors instead of being skipped.
        themeMode = 0;
        super.onDetachedFromWindow();
    }
}
