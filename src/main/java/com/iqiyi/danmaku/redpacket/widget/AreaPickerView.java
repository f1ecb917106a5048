/*
 * Three side-by-side wheels let the user pick a province, then a city, then a district, each wheel
 * backed by an AreaAdapter over a list of AreaItem. Choosing a province clears the city and
 * district wheels at once. After a 200 ms pause the registered listener gets onProvinceChanged.
 * Choosing a city does the same for districts and calls onCityChanged. Lists come back in through
 * setProvinces, setCities and setDistricts. The last two are applied only if the positions they
 * name are still the current selections, so a late reply for a row the user has since scrolled
 * past is dropped.
 */
package com.iqiyi.danmaku.redpacket.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.redpacket.bean.AreaItem;
import com.iqiyi.danmaku.redpacket.widget.adapters.AbstractWheelAdapter;

import java.util.List;

import org.velreren.basecore.uiutils.UIUtils;
/**
 * @describe：Area Picker View
 */

public class AreaPickerView extends LinearLayout implements OnWheelSelectedListener{

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    private AreaAdapter provinceAdapter;
    private AreaAdapter cityAdapter;
    private AreaAdapter districtAdapter;

    /**
     * May be null. In that case the handler drops every pending message without notifying anyone.
     */
    private OnAreaChangeListener areaChangeListener;

    public AreaPickerView(Context context) {
        super(context);
        init();
    }

    public AreaPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AreaPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnAreaChangeListener(OnAreaChangeListener listener) {
        this.areaChangeListener = listener;
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // One params object is shared by all three wheels: width 0 with weight 1 splits the row
        // into equal thirds, and the height is fixed at 280 dp.
        LinearLayout.LayoutParams wheelLayoutParams = new LayoutParams(0, UIUtils.dip2px(280));
        wheelLayoutParams.weight = 1;

        provinceWheel = new WheelView(getContext());
        provinceWheel.setVisibleItems(7);
        provinceAdapter = new AreaAdapter(getContext(), R.layout.item_addr, R.id.tv_addr);
        provinceWheel.setViewAdapter(provinceAdapter);
        // All three wheels report to this view, and onWheelSelected tells them apart by reference.
        provinceWheel.setOnWheelSelectedListener(this);
        addView(provinceWheel, wheelLayoutParams);
        cityWheel = new WheelView(getContext());
        cityWheel.setVisibleItems(7);
        cityAdapter = new AreaAdapter(getContext(), R.layout.item_addr, R.id.tv_addr);
        cityWheel.setViewAdapter(cityAdapter);
        cityWheel.setOnWheelSelectedListener(this);
        addView(cityWheel, wheelLayoutParams);
        districtWheel = new WheelView(getContext());
        districtWheel.setVisibleItems(7);
        districtAdapter = new AreaAdapter(getContext(), R.layout.item_addr, R.id.tv_addr);
        districtWheel.setViewAdapter(districtAdapter);
        districtWheel.setOnWheelSelectedListener(this);
        addView(districtWheel, wheelLayoutParams);
    }

    /**
     * Resets the province wheel to the first row. The adapter is assigned again after its list is
     * swapped, the same pattern every setter here follows.
     */
    public void setProvinces(List<AreaItem> provinceList) {
        provinceAdapter.setItems(provinceList);
        provinceWheel.setViewAdapter(provinceAdapter);
        provinceWheel.setCurrentItem(0);
    }

    public void setCities(int provincePos, List<AreaItem> cityList) {
        // Stale-data guard: if the user moved from province 2 to 3 while cities for 2 were
        // loading, setCities(2, list) does nothing.
        if (provincePos == provinceWheel.getCurrentItem()) {
            cityAdapter.setItems(cityList);
            cityWheel.setViewAdapter(cityAdapter);
            cityWheel.setCurrentItem(0);
        }
    }

    public void setDistricts(int provincePos, int cityPos, List<AreaItem> districtList) {
        // Both indices must still match, so districts for an old province or an old city are
        // ignored.
        if (provincePos == provinceWheel.getCurrentItem()
                && cityPos == cityWheel.getCurrentItem()) {
            districtAdapter.setItems(districtList);
            districtWheel.setViewAdapter(districtAdapter);
            districtWheel.setCurrentItem(0);
        }
    }

    /**
     * Debounces selections: pending messages are removed before a new one is queued 200 ms out, so
     * fast scrolling through several provinces reports only the last one.
     */
    @Override
    public void onWheelSelected(WheelView wheel, int position) {
        if (wheel == provinceWheel) {
            // The lower wheels are emptied right away so rows from the old province never show
            // beside the new one while its data loads.
            resetCities();
            resetDistricts();
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler.sendMessageDelayed(Message.obtain(mHandler, 0, position), 200);
        } else if (wheel == cityWheel) {
            // A city change keeps the province wheel and clears only the districts.
            resetDistricts();
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler.sendMessageDelayed(Message.obtain(mHandler, 1, position), 200);
        } else if (wheel == districtWheel) {

        }
    }

    private void resetCities() {
        cityAdapter.clear();
        cityWheel.setViewAdapter(cityAdapter);
    }

    private void resetDistricts() {
        districtAdapter.clear();
        districtWheel.setViewAdapter(districtAdapter);
    }

    /**
     * msg.what selects the callback and msg.obj carries the boxed wheel position. Case 1 reads the
     * province index when the message is delivered, not when the city was picked.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (areaChangeListener == null) return;
            switch (msg.what) {
                case 0:
                    areaChangeListener.onProvinceChanged((int)msg.obj);
                    break;
                case 1:
                    areaChangeListener.onCityChanged(provinceWheel.getCurrentItem(), (int)msg.obj);
                    break;
            }
        }
    };

    public int getProvinceIndex() {
        return provinceWheel.getCurrentItem();
    }

    public void setProvinceIndex(int index){
        provinceWheel.setCurrentItem(index);
    }

    public int getCityIndex() {
        return cityWheel.getCurrentItem();
    }

    public void setCityIndex(int index){
        cityWheel.setCurrentItem(index);
    }

    public int getDistrictIndex() {
        return districtWheel.getCurrentItem();
    }

    public void setDistrictIndex(int index){
        districtWheel.setCurrentItem(index);
    }

    /**
     * Holds the caller's list by reference, not a copy. A null list counts as empty.
     */
    public static class AreaAdapter extends AbstractWheelAdapter {
        private List<AreaItem> mDatas;

        public AreaAdapter(Context context, int itemResource, int itemTextResource) {
            super(context, itemResource, itemTextResource);
        }

        @Override
        public int getItemsCount() {
            return mDatas == null ? 0 : mDatas.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns null text for a missing list or an index outside 0..size-1 instead of
            // throwing.
            return mDatas != null && index >= 0 && index < mDatas.size() ? mDatas.get(index).getName() : null;
        }

        public void setItems(List<AreaItem> list) {
            mDatas = list;
        }

        /**
         * Setting the list to null makes getItemsCount return 0, which empties the wheel.
         */
        public void clear() {
            mDatas = null;
        }
    }

    /**
     * onProvinceChanged is expected to lead to setCities, and onCityChanged to setDistricts, with
     * the same positions passed back.
     */
    public interface OnAreaChangeListener{
        void onCityChanged(int provincePos, int cityPos);
        void onProvinceChanged(int provincePos);
    }
}
