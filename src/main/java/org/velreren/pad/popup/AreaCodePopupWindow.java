/*
 * Shows a popup list of phone area codes: pinned regions come first, the rest follow grouped by
 * first letter, and a side index bar jumps through the list. The constructor inflates the views,
 * sets up the window, then fills the list. It uses cached JSON from preferences when that was
 * saved within the last 3,600,000 ms, and otherwise a remote request keyed by mUserType. A
 * built-in default list takes over when parsing fails, the request fails or the result is empty.
 * Every path that loads data ends in setData, which builds the shared item list read by the
 * adapter, the section decoration and the index bar.
 */
package org.velreren.pad.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.iface.parser.GetAreaCodeParser;
import com.iqiyi.passportsdk.register.RegionCallback;
import com.iqiyi.pbui.areacode.SuspensionDecoration;
import com.iqiyi.psdk.base.PB;
import com.iqiyi.psdk.base.iface.PBAPI;
import com.iqiyi.psdk.base.utils.PassportSpHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.areacode.IndexBar;
import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.pad.adapter.PadAreaCodeAdapter;

/*
* 选择地区: 通过右侧index定位
 */
public class AreaCodePopupWindow extends PopupWindow {
    /**
     * 3600 * 1000 = 3,600,000 ms; cached area codes older than this are ignored and fetched again.
     */
    private static final long ONE_DAY_LONG = 3600*1000;
    /**
     * Paired by index with DEFAULT_LETTERS and the psdk_phone_register_region_name string array
     * when the built-in list is used; entry 0 goes to the pinned section.
     */
    public static final String[] DEFAULT_REGION_CODE = new String[]{"86","886","852","853"};
    public static final String[] DEFAULT_LETTERS = new String[]{"Z","T","X","A"};
    private Activity mActivity;
    /**
     * Defaults to 1, is replaced by the bundle's KEY_AREA_TYPE value, and is sent with the remote
     * request.
     */
    public int mUserType = 1;
    private List<Region> mItems;
    private PadAreaCodeAdapter mAdapter;
    private RecyclerView mRecycleView;
    private IndexBar mIndexBar;
    private CircleLoadingView loadingView;

    private View mRootView;
    /**
     * mOtherRegions holds the letter-sorted list shown below the pinned mCustomRegion entries;
     * setData can replace either one.
     */
    private List<Region> mOtherRegions;
    private List<Region> mCustomRegion;

    private LinearLayoutManager mLinearLayoutManager;
    /**
     * The TreeSet keeps first letters sorted and without duplicates, giving the index bar its
     * letters after the pinned label.
     */
    private TreeSet<String> mSections;

    /**
     * The order matters. init creates the root view that setPopupWindow installs, and initView
     * needs the recycler and index bar and, on the cached path, calls setData before the
     * constructor returns.
     */
    public AreaCodePopupWindow(Activity mContext, RecycleViewItemClickInterface listener, Bundle bundle) {
        this.mActivity = mContext;

        init(mContext);
        setPopupWindow();
        initView(listener, bundle);

    }

    /**
     * Example: a record saved 2,000,000 ms ago is within 3,600,000 ms, so the cache is used if its
     * text is non-empty; one saved 4,000,000 ms ago forces a remote load.
     */
    private boolean checkLocalDataAvailable() {
        long time = PassportSpHelper.getAreaCodeMsgRecordTime();
        long now = System.currentTimeMillis();
        if (now - time > ONE_DAY_LONG) {
            return false;
        }

        String local = PassportSpHelper.getAreaCodeMsg();
        if (!StringUtils2.isEmpty(local)) {
            return true;
        }

        return false;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.msg_verify_locale_select, null);
        mIndexBar = (IndexBar) view.findViewById(R.id.locale_side_indexbar);
        mRecycleView = (RecyclerView) view.findViewById(R.id.locale_side_recycleView);
        mRootView = view;

        loadingView = (CircleLoadingView) view.findViewById(R.id.pad_area_code_loading);
        // The spinner stays hidden unless a remote request actually starts.
        loadingView.setVisibility(View.GONE);
    }

    private void initView(RecycleViewItemClickInterface listener, Bundle bundle) {
        mLinearLayoutManager = new LinearLayoutManager(mActivity);
        mRecycleView.setLayoutManager(mLinearLayoutManager);
        mIndexBar.setmLayoutManager(mLinearLayoutManager);
        mItems = new ArrayList<>();
        mCustomRegion = new ArrayList<>();
        mOtherRegions = new ArrayList<>();
        mSections = new TreeSet<>();

        mAdapter = new PadAreaCodeAdapter(mActivity, listener);
        mRecycleView.setAdapter(mAdapter);

        if (bundle != null) {
            mUserType = bundle.getInt("KEY_AREA_TYPE", 1);
        }
        if (checkLocalDataAvailable()) {
            loadLocalData();
            return;
        }
        loadRemoteData();
    }

    /**
     * Parses the cached JSON into the same map shape the remote callback delivers; a parse error
     * falls back to the built-in list.
     */
    private void loadLocalData() {
        String jsonString = PassportSpHelper.getAreaCodeMsg();
        try {
            JSONObject obj = new JSONObject(jsonString);
            Map<String, List<Region>> map = new GetAreaCodeParser(true).parse(obj);
            onLoadDate(map);
        } catch (JSONException e) {
            e.printStackTrace();
            initDefaultData();
        }
    }

    /**
     * The string array must not have more entries than DEFAULT_REGION_CODE, or the index lookup
     * overflows. Letters are upper-cased for the current locale.
     */
    private void initDefaultData() {
        final String[] regionName = mActivity.getResources().getStringArray(R.array.psdk_phone_register_region_name);
        for (int i = 0; i < regionName.length; i++) {
            if (i == 0) {
                Region region = new Region(regionName[i],DEFAULT_REGION_CODE[i],DEFAULT_LETTERS[i].toUpperCase(Locale.getDefault()));
                // 常 marks pinned entries, which the index bar lists as its first section.
                region.regionFirstLetters = "常";
                mCustomRegion.add(region);
            } else {
                Region region = new Region(regionName[i],DEFAULT_REGION_CODE[i],DEFAULT_LETTERS[i].toUpperCase(Locale.getDefault()));
                mOtherRegions.add(region);
            }
        }
        setData(mCustomRegion, mOtherRegions);
    }

    private void loadRemoteData() {
        // Without a network the method returns with nothing loaded, and the list stays empty;
        // neither the cache nor the defaults are used on this path.
        if (!StringUtils2.isNetworkAvailable(PB.app())) {
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        RegionCallback accountCallBack = new RegionCallback() {
            @Override
            public void onFailed() {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                initDefaultData();
            }

            @Override
            public void onSuccess(Map<String, List<Region>> map) {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                onLoadDate(map);
            }
        };

        // Both callbacks hide the spinner before filling the list.
        PBAPI.requestAreaCode(mUserType, accountCallBack);
    }

    private void onLoadDate(Map<String, List<Region>> map) {
        // A null or empty map means the built-in list. Otherwise "areas" becomes the lettered list
        // and the "local" entries become the pinned section.
        if (map!= null && map.size() >= 1) {
            // If "areas" is missing this becomes null, and setData then skips the letter sort and
            // the sections.
            mOtherRegions = map.get("areas");
            List<Region> localRegions = map.get("local");
            if (localRegions != null && localRegions.size() > 0) {
                for (Region customRegion : localRegions) {
                    if (customRegion != null) {
                        customRegion.regionFirstLetters = "常";
                    }

                }
            }
            setData(localRegions, mOtherRegions);
        } else {
            initDefaultData();
        }
    }

    @SuppressLint("InlinedApi")
    private void setPopupWindow() {
        setContentView(mRootView);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        // A fully transparent background, so only the layout's own drawing shows around the
        // content.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        mRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Releasing a touch above the recycler's top edge dismisses the popup. Returning
                // true consumes every touch on the root, so none passes through.
                int pos_y = mRootView.findViewById(R.id.locale_side_recycleView).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < pos_y) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Null or empty arguments keep the current list, so one missing part does not blank what was
     * already set.
     */
    public void setData(List<Region> customRegion, List<Region> otherRegion) {
        if (customRegion != null && customRegion.size() > 0) {
            mCustomRegion = customRegion;
        }

        if (otherRegion != null && otherRegion.size() > 0) {
            mOtherRegions = otherRegion;
        }

        if (mOtherRegions != null) {
            for (Region otherRegion2 : mOtherRegions) {
                String onlyStartLetter = otherRegion2.regionFirstLetters;
                mSections.add(onlyStartLetter);
            }

        }

        // Rebuilt on each call: pinned regions first, then the others in letter order. The
        // adapter, the decoration and the index bar all get this same list.
        mItems.clear();
        mItems.addAll(mCustomRegion);

        if (mOtherRegions != null) {
            // Sorted with String.compareTo on the first letter, so regions with the same letter
            // sit together; letters X, A, T come out as A, T, X.
            Collections.sort(mOtherRegions, new Comparator<Region>() {
                public int compare(Region o1, Region o2) {
                    return o1.regionFirstLetters.compareTo(o2.regionFirstLetters);
                }
            });

            mItems.addAll(mOtherRegions);
        }

        SuspensionDecoration mDecoration = new SuspensionDecoration(mActivity, mItems, mCustomRegion, false);
        mRecycleView.addItemDecoration(mDecoration);

        mRecycleView.setAdapter(mAdapter);
        mAdapter.setmData(mItems);
        // indexBar
        List<String> sectionList = new ArrayList<>();
        // The index bar lists 常 first, then the sorted letters; for other regions lettered X, A, A
        // that gives 常, A, X.
        sectionList.add("常");
        sectionList.addAll(mSections);
        mIndexBar.setmSourceDatas(mItems, mCustomRegion, new ArrayList<>(sectionList));
        mIndexBar.invalidate();
    }

    public interface RecycleViewItemClickInterface {
        void onItemClick(Region localeBean);
    }

}
