/*
 * Status strip for the comic reader that shows episode, page, network type, clock, battery level
 * and a charging icon. Construction inflates the layout, finds the child views, fills in the time,
 * builds the intent filters and applies the landscape theme. The receivers and the network
 * listener exist only while the view is attached and are removed on detach. Minute ticks refresh
 * the clock, battery broadcasts set the percentage and charging icon, and network callbacks
 * rewrite the label. A theme is restyled only when a different one, or none, is current.
 */
package com.iqiyi.acg.biz.cartoon.reader.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.reader.ScreenMetrics;
import com.iqiyi.acg.biz.cartoon.utils.NetworkChangeObserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
/**
 * 漫画阅读器 状态栏
 * 显示 集,当前页数,网络,时间,电池,充电动画
 */
public class ReaderStatusView extends LinearLayout {
    private TextView episodeText;//集
    private TextView pageText;// 当前页数
    private TextView networkText;// 网络
    private TextView timeText;//时间
    private ImageView batteryImage;//电池
    private TextView batteryLevelText;// 电量
    private ImageView chargingImage;// 充电中
    /**
     * Both filters are built once in init and reused on every attach.
     */
    private IntentFilter timeTickFilter;
    private IntentFilter batteryFilter;
    /**
     * 0 means no theme applied, 1 portrait, 2 landscape. It stops repeated restyling and is reset
     * to 0 on detach.
     */
    private int theme = 0;

    /**
     * The only constructor that runs init; the other two chain into it.
     */
    public ReaderStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ReaderStatusView(Context context) {
        this(context, null);
    }

    public ReaderStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * ACTION_TIME_TICK arrives once a minute, so the clock stays accurate to the minute.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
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
            int max = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Shows level as a percentage of EXTRA_SCALE. For example, level 37 on scale 50 gives
            // 74. A scale of 0 or less shows the raw level to avoid dividing by zero. Missing
            // extras default to level 0 and scale 100.
            batteryLevelText.setText(String.valueOf(max > 0 ? level * 100 / max : level));

            // The percentage above is updated before this check; only the charging icon depends on
            // the action.
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        chargingImage.setVisibility(VISIBLE);
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        chargingImage.setVisibility(GONE);
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        chargingImage.setVisibility(GONE);
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        chargingImage.setVisibility(GONE);
                        break;
                    // An unknown status leaves the icon as it was.
                    default:
                        break;
                }
            }
        }
    };

    private void init(final Context context) {
        // Clears any children before inflating the layout into this view.
        removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.reader_tools_view, this, true);
        if (ScreenMetrics.needsSidePadding(context)) {
            int rightGap = ScreenMetrics.sidePadding;
            // The gap is applied as left padding only.
            setPadding(rightGap, 0, 0, 0);
        }
        // Must run before updateTime and setLandTheme, which both use the child views.
        findView();
        updateTime();
        timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The first theme is landscape, so theme becomes 2 here.
        setLandTheme();
    }

    private void findView() {
        episodeText = (TextView) findViewById(R.id.reader_tools_view_tv_episode);
        pageText = (TextView) findViewById(R.id.reader_tools_view_tv_page);
        networkText = (TextView) findViewById(R.id.reader_tools_view_tv_network);
        timeText = (TextView) findViewById(R.id.reader_tools_view_tv_time);
        batteryImage = (ImageView) findViewById(R.id.reader_tools_view_iv_battery);
        batteryLevelText = (TextView) findViewById(R.id.reader_tools_view_tv_battery);
        chargingImage = (ImageView) findViewById(R.id.reader_tools_view_iv_electricize);
    }

    /**
     * Formats the current time as 24-hour HH:mm in the default locale, for example 09:05, using a
     * new formatter on each call.
     */
    private void updateTime() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String time = format.format(date);
        if (!TextUtils.isEmpty(time)) {
            timeText.setText(time);
        }
    }

    /**
     * Landscape look: translucent dark background, white text and the across battery and charging
     * drawables. It is skipped if already applied.
     */
    public void setLandTheme() {
        if (theme != 2) {
            setBackgroundColor(Color.parseColor("#4d333333"));
            episodeText.setTextColor(getResources().getColor(android.R.color.white));
            pageText.setTextColor(getResources().getColor(android.R.color.white));
            networkText.setTextColor(getResources().getColor(android.R.color.white));
            timeText.setTextColor(getResources().getColor(android.R.color.white));
            batteryLevelText.setTextColor(getResources().getColor(android.R.color.white));
            batteryImage.setBackgroundResource(R.drawable.read_battery_across);
            chargingImage.setBackgroundResource(R.drawable.read_ic_electricize_across);
            theme = 2;
        }
    }

    /**
     * Portrait look: same background, supple font colour and the upright drawables. It is skipped
     * if already applied.
     */
    public void setPortraitTheme() {
        if (theme != 1) {
            setBackgroundColor(Color.parseColor("#4d333333"));
            episodeText.setTextColor(getResources().getColor(R.color.fontcolor_supple));
            pageText.setTextColor(getResources().getColor(R.color.fontcolor_supple));
            networkText.setTextColor(getResources().getColor(R.color.fontcolor_supple));
            timeText.setTextColor(getResources().getColor(R.color.fontcolor_supple));
            batteryLevelText.setTextColor(getResources().getColor(R.color.fontcolor_supple));
            batteryImage.setBackgroundResource(R.drawable.read_battery_upright);
            chargingImage.setBackgroundResource(R.drawable.read_ic_electricize_upright);
            theme = 1;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Paired with the unregister calls in onDetachedFromWindow. ACTION_BATTERY_CHANGED is a
        // sticky broadcast, so registering delivers the current battery state right away.
        getContext().registerReceiver(timeTickReceiver, timeTickFilter);
        getContext().registerReceiver(batteryReceiver, batteryFilter);
        // Sets the label once from the current status. Off shows the same no-network text that
        // onChangeToOff uses. Statuses other than off, WIFI, 2G, 3G and 4G clear the label.
        NetworkStatus currentNetworkStatus = NetWorkTypeUtils.getNetworkStatusFor4G(getContext());
        if (currentNetworkStatus != null && networkText != null) {
            if (NetworkStatus.OFF == currentNetworkStatus) {
                networkText.setText("\u65e0\u7f51\u7edc");
            } else if (NetworkStatus.WIFI == currentNetworkStatus) {
                networkText.setText("WIFI");
            } else if (NetworkStatus.MOBILE_2G == currentNetworkStatus) {
                networkText.setText("2G");
            } else if (NetworkStatus.MOBILE_3G == currentNetworkStatus) {
                networkText.setText("3G");
            } else if (NetworkStatus.MOBILE_4G == currentNetworkStatus) {
                networkText.setText("4G");
            } else {
                networkText.setText("");
            }
        }
        // Keyed by the class name; the unregister call on detach uses the same key.
        NetworkChangeObserver.getInstance().registerListener(ReaderStatusView.class.getName(), new NetworkChangeObserver.NetworkCallback() {
            @Override
            public void onChangeToMobile2GAnd3GAnd4G(NetworkStatus currentNetworkStatus) {
                // Only this callback calls super; it then maps 2G, 3G and 4G to their labels and
                // clears the label for any other status.
                super.onChangeToMobile2GAnd3GAnd4G(currentNetworkStatus);
                if (networkText != null) {
                    if (NetworkStatus.MOBILE_2G == currentNetworkStatus) {
                        networkText.setText("2G");
                    } else if (NetworkStatus.MOBILE_3G == currentNetworkStatus) {
                        networkText.setText("3G");
                    } else if (NetworkStatus.MOBILE_4G == currentNetworkStatus) {
                        networkText.setText("4G");
                    } else {
                        networkText.setText("");
                    }
                }
            }

            @Override
            public void onChangeToWIFI(NetworkStatus currentNetworkStatus) {
                if (networkText != null) {
                    networkText.setText("WIFI");
                }
            }

            @Override
            public void onChangeToOff(NetworkStatus currentNetworkStatus) {
                if (networkText != null) {
                    networkText.setText("\u65e0\u7f51\u7edc");
                }
            }
        });
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // These calls must mirror the attach registrations. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so detach depends on a matching attach.
        getContext().unregisterReceiver(timeTickReceiver);
        getContext().unregisterReceiver(batteryReceiver);
        NetworkChangeObserver.getInstance().unregisterListener(ReaderStatusView.class.getName());
        // Resetting the marker makes the next setLandTheme or setPortraitTheme call restyle after
        // a reattach.
        theme = 0;
        super.onDetachedFromWindow();
    }

    /**
     * isPortrait is unboxed, so it must not be null. Only portrait on a screen needing side
     * padding gets left padding. Every other case clears all padding, including the padding set in
     * init.
     */
    public void setScreenOrientation(Boolean isPortrait) {
        if (isPortrait && ScreenMetrics.needsSidePadding(getContext())) {
            int rightGap = ScreenMetrics.sidePadding;
            setPadding(rightGap, 0, 0, 0);
        } else {
            setPadding(0, 0, 0, 0);
        }
    }
}
