/*
 * Collects a receiver's name, phone, a province, city and district area, an optional street and a
 * detailed address, then submits them with the action code through AddressPresenterImpl. Inputs
 * start disabled, and showAddress enables them. A saved address passed to showAddress prefills the
 * form, and its ids are submitted unless the user picks a different area. Area and street lists
 * arrive through the show* callbacks, and the street callbacks ignore replies that no longer match
 * the current indices. Selection state is shared across methods in the four index fields,
 * userAddress and streets.
 */
package com.iqiyi.danmaku.redpacket;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.redpacket.model.AreaItem;
import com.iqiyi.danmaku.redpacket.model.UserAddress;
import com.iqiyi.danmaku.redpacket.contract.AddressContract;
import com.iqiyi.danmaku.redpacket.contract.presenter.AddressPresenterImpl;
import com.iqiyi.danmaku.redpacket.dialog.AreaPickerDialog;
import com.iqiyi.danmaku.redpacket.dialog.StreetPickerDialog;
import com.iqiyi.danmaku.redpacket.widget.AreaPickerView;

import java.util.List;

import org.teldetix.video.statistic.StatisticsHelper;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
public class AddressActivity extends Activity implements AddressContract.AddressView, AreaPickerView.OnAreaChangeListener {

    private StreetPickerDialog streetPicker;
    private AreaPickerDialog areaPicker;
    private AddressContract.AddressPresenter presenter;
    /**
     * Passed to the presenter on init, load and submit. The intent extra replaces the default and
     * is null when absent.
     */
    private String actionCode = "";
    private TextView areaText;
    private TextView streetText;
    private EditText phoneEdit;
    private EditText nameEdit;
    private EditText detailEdit;
    private TextView tipsText;
    /**
     * Index into the presenter's province list, like cityIndex and districtIndex; -1 means nothing
     * has been picked. updateArea sets all three together.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int districtIndex = -1;
    /**
     * -1 means no street is chosen; otherwise it indexes into streets.
     */
    private int streetIndex = -1;
    /**
     * Saved address shown by showAddress. While it is non-null, submit uses its ids. updateArea
     * clears it when the user picks a different area.
     */
    private UserAddress userAddress;
    /**
     * Last list accepted by showStreets or showStreetList, shared with the street picker.
     */
    private List<AreaItem> streets;

    /**
     * Sent with the show and submit-click pingbacks; it is 0 when the intent has no cid.
     */
    private int mCid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        actionCode = getIntent().getStringExtra("action_code");
        mCid = getIntent().getIntExtra("cid", 0);
        StatisticsHelper.sendShowPingback("dmaddress", "" + mCid);
        // Views are looked up before the presenter is created, so the view fields are already set
        // when init and loadAddress run.
        setupViews();
        presenter = new AddressPresenterImpl(this);
        presenter.init(actionCode);
        presenter.loadAddress(actionCode);
    }


    private void setupViews() {
        areaText = findViewById(R.id.tv_area);
        streetText = findViewById(R.id.tv_steet);
        findViewById(R.id.rl_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area dialog is built on the first click and then reused. Every click reloads
                // provinces, and showProvinces restores the current selection.
                if (areaPicker == null) {
                    areaPicker = new AreaPickerDialog(AddressActivity.this);
                    areaPicker.setOnAreaChangeListener(AddressActivity.this);
                    areaPicker.setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            areaPicker.dismiss();
                            updateArea(areaPicker.getProvinceIndex(), areaPicker.getCityIndex(), areaPicker.getDistrictIndex());
                        }
                    });
                }
                areaPicker.show();
                presenter.loadProvinces();
            }
        });
        // Like the street row, the submit button and the text fields, this row stays disabled
        // until showAddress enables it.
        findViewById(R.id.rl_area).setEnabled(false);
        streetPicker = new StreetPickerDialog(this);
        findViewById(R.id.rl_street).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                streetPicker.setOnConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        streetPicker.dismiss();
                        updateStreet(streetPicker.getSelectedIndex());
                    }
                });
                // A street list exists only after an area is picked or a saved address is loaded,
                // so either one is required.
                if (provinceIndex < 0 && userAddress == null) {
                    showToastId(R.string.toast_select_area_first);
                } else {
                    streetPicker.show();
                    // Restores the earlier choice when the picker is reopened.
                    if (streetIndex >= 0) {
                        streetPicker.setSelectedIndex(streetIndex);
                    }
                }
            }
        });
        findViewById(R.id.rl_street).setEnabled(false);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    submitAddress();
                }
                // Sent whether or not validation passes.
                StatisticsHelper.sendClickPingback("dmaddress", "608241_redaddress_submit", ""+mCid);
            }
        });
        findViewById(R.id.btn_submit).setEnabled(false);
        nameEdit = findViewById(R.id.et_name);
        nameEdit.setEnabled(false);
        phoneEdit = findViewById(R.id.et_phone);
        phoneEdit.setEnabled(false);
        detailEdit = findViewById(R.id.et_detailed_addr);
        detailEdit.setEnabled(false);
        TextView tv = findViewById(R.id.tv_award);
        tv.setText(getIntent().getStringExtra("award_name"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tipsText = findViewById(R.id.tv_tips);
    }

    @Override
    public void onBackPressed() {
        // Extra toast shown on leaving only when the caller asked for it.
        if (getIntent().getBooleanExtra("need_toast", false)) {
            showToastId(R.string.toast_notification_2);
        }
        super.onBackPressed();
    }

    /**
     * Checks run in order and stop at the first failure, so at most one toast shows. The limits
     * are 10 characters for the name, 15 for the phone and 30 for the detail, counted on the
     * untrimmed text.
     */
    private boolean validateInput() {
        if (!isInputComplete()) {
            showToastId(R.string.toast_not_complete);
            return false;
        } else if (nameEdit.getText().length() > 10) {
            showToast(String.format(getString(R.string.toast_word_limit_name), 10));
            return false;
        } else if (phoneEdit.getText().length() > 15) {
            showToast(String.format(getString(R.string.toast_word_limit_phone), 15));
            return false;
        } else if (detailEdit.getText().length() > 30) {
            showToast(String.format(getString(R.string.toast_word_limit_detail), 30));
            return false;
        }
        return true;
    }

    /**
     * Name, phone and detail must be non-blank after trimming. The area counts as complete with a
     * province and city picked or with a saved address; district and street are not required.
     */
    private boolean isInputComplete() {
        return !nameEdit.getText().toString().trim().isEmpty()
                && !phoneEdit.getText().toString().trim().isEmpty()
                && ((provinceIndex >= 0 && cityIndex >= 0) || userAddress != null)
                && !detailEdit.getText().toString().trim().isEmpty();
    }

    /**
     * With a saved address, its province, city and district ids are sent, and its street id is
     * sent unless a street has been picked since. Otherwise the ids come from the presenter's
     * lists at the current indices. Example: a saved address plus a pick of streets[2] keeps the
     * saved area ids but sends streets[2]'s street id. Any part the presenter can't supply becomes
     * an empty string.
     */
    private void submitAddress() {
        String provinceId = "";
        String cityId = "";
        String districtId = "";
        String streetId;
        if (userAddress != null) {
            provinceId = "" + userAddress.getProvinceId();
            cityId = "" + userAddress.getCityId();
            districtId = "" + userAddress.getDistrictId();
            if (streetIndex < 0) {
                streetId = "" + userAddress.getStreetId();
            } else {
                AreaItem streetItem = streets.get(streetIndex);
                streetId = streetItem != null ? ("" + streetItem.getStreetId()) : "";
            }
        } else {
            AreaItem province = presenter.getProvince(provinceIndex);
            if (province != null) {
                provinceId = "" + province.getProvinceId();
            }
            AreaItem city = presenter.getCity(provinceIndex, cityIndex);
            if (city != null) {
                cityId = "" + city.getCityId();
            }
            AreaItem district = presenter.getDistrict(provinceIndex, cityIndex, districtIndex);
            if (district != null) {
                districtId = "" + district.getDistrictId();
            }
            AreaItem street = presenter.getStreet(provinceIndex, cityIndex, districtIndex, streetIndex);
            if (street != null) {
                streetId = "" + street.getStreetId();
            } else {
                streetId = "";
            }
        }
        presenter.submitAddress(actionCode, provinceId, cityId, districtId, streetId,
                detailEdit.getText().toString(), phoneEdit.getText().toString(), nameEdit.getText().toString());
    }

    /**
     * Returns the street row to its enabled hint state and clears both the index and the picker,
     * so a street from an earlier area can't be submitted.
     */
    private void resetStreet() {
        streetText.setTextColor(getResources().getColor(R.color.address_text_color_hint));
        streetText.setText(R.string.hint_select);
        findViewById(R.id.rl_street).setEnabled(true);
        streetIndex = -1;
        if (streetPicker != null) {
            streetPicker.reset();
        }
    }


    private void updateArea(int provinceIndex, int cityIndex, int districtIndex) {
        // Acts only when the selection really changed, so confirming the same area keeps the
        // chosen street.
        if ((provinceIndex != this.provinceIndex || cityIndex != this.cityIndex || districtIndex != this.districtIndex)) {
            // From here on, submit uses the picked indices rather than the saved address.
            userAddress = null;
            resetStreet();
            this.provinceIndex = provinceIndex;
            this.cityIndex = cityIndex;
            this.districtIndex = districtIndex;
            // The indices are stored before the request so that showStreets, which compares
            // against them, accepts the reply.
            presenter.loadStreets(this.provinceIndex, this.cityIndex, this.districtIndex);
            AreaItem province = presenter.getProvince(this.provinceIndex);
            AreaItem city = presenter.getCity(this.provinceIndex, this.cityIndex);
            AreaItem district = presenter.getDistrict(this.provinceIndex, this.cityIndex, this.districtIndex);
            // Names are joined with no separator, so province A, city B and district C show as
            // ABC. A missing part is skipped, and if all three are missing the hint shows.
            StringBuilder areaStr = new StringBuilder();
            if (province != null) {
                areaStr.append(province.getName());
            }
            if (city != null) {
                areaStr.append(city.getName());
            }
            if (district != null) {
                areaStr.append(district.getName());
            }
            if (areaStr.length() > 0) {
                areaText.setTextColor(getResources().getColor(R.color.address_text_color_primary));
                areaText.setText(areaStr);
            } else {
                areaText.setTextColor(getResources().getColor(R.color.address_text_color_hint));
                areaText.setText(R.string.hint_select);
            }
        }
    }

    private void updateStreet(int index) {
        // The index is stored even when the list is empty.
        streetIndex = index;
        // A null or empty list disables the row and shows the no-street hint. Otherwise -1 shows
        // the select hint, and any other index shows that street's name.
        if (streets == null || streets.isEmpty()) {
            streetText.setTextColor(getResources().getColor(R.color.address_text_color_hint));
            streetText.setText(R.string.hint_no_street);
            findViewById(R.id.rl_street).setEnabled(false);
        } else {
            if (index < 0) {
                streetText.setTextColor(getResources().getColor(R.color.address_text_color_hint));
                streetText.setText(R.string.hint_select);
                findViewById(R.id.rl_street).setEnabled(true);
            } else {
                streetText.setTextColor(getResources().getColor(R.color.address_text_color_primary));
                streetText.setText(streets.get(index).getName());
                findViewById(R.id.rl_street).setEnabled(true);
            }
        }
    }

    @Override
    public void setPresenter(AddressContract.AddressPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showProvinces(List<AreaItem> provinces) {
        areaPicker.setProvinces(provinces);
        // With a saved address, the first province whose id matches is selected. Otherwise
        // provinceIndex is restored if it is in range. With no match, the picker keeps its own
        // selection.
        if (userAddress != null) {
            for (int i = 0; i < provinces.size(); i++) {
                if (provinces.get(i).getProvinceId() == userAddress.getProvinceId()) {
                    areaPicker.setProvinceIndex(i);
                    return;
                }
            }
        } else if (provinceIndex >= 0 && provinceIndex < provinces.size()) {
            areaPicker.setProvinceIndex(provinceIndex);
        }
    }

    @Override
    public void showCities(int provinceIndex, List<AreaItem> cities) {
        areaPicker.setCities(provinceIndex, cities);
        // Matches by id as showProvinces does. Without a saved address, cityIndex is restored only
        // when these cities belong to the province it was picked in.
        if (userAddress != null) {
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).getCityId() == userAddress.getCityId()) {
                    areaPicker.setCityIndex(i);
                    return;
                }
            }
        } else if (cityIndex >= 0 && cityIndex < cities.size() && provinceIndex == this.provinceIndex) {
            areaPicker.setCityIndex(cityIndex);
        }
    }

    @Override
    public void showDistricts(int provinceIndex, int cityIndex, List<AreaItem> districts) {
        areaPicker.setDistricts(provinceIndex, cityIndex, districts);
        // Same rule one level down: without a saved address, the earlier districtIndex is restored
        // only when both province and city match the stored ones.
        if (userAddress != null) {
            for (int i = 0; i < districts.size(); i++) {
                if (districts.get(i).getDistrictId() == userAddress.getDistrictId()) {
                    areaPicker.setDistrictIndex(i);
                    return;
                }
            }
        } else if (districtIndex >= 0 && districtIndex < districts.size() && provinceIndex == this.provinceIndex && cityIndex == this.cityIndex) {
            areaPicker.setDistrictIndex(districtIndex);
        }
    }

    @Override
    public void showStreets(int provinceIndex, int cityIndex, int districtIndex, List<AreaItem> streets) {
        // Drops replies for an area that is no longer selected, such as when the user changes area
        // again before an earlier request returns. An accepted list starts with no street chosen.
        if (provinceIndex == this.provinceIndex && cityIndex == this.cityIndex && districtIndex == this.districtIndex) {
            this.streets = streets;
            streetPicker.setStreets(streets);
            updateStreet(-1);
        }
    }

    @Override
    public void showStreetList(List<AreaItem> streets) {
        // Applies only while no area has been picked. It then selects the street whose id matches
        // the saved one, or falls back to the select hint.
        if (provinceIndex < 0) {
            this.streets = streets;
            streetPicker.setStreets(streets);
            if (streets != null) {
                for (int i = 0; i < streets.size(); i++) {
                    if (streets.get(i).getStreetId() == userAddress.getStreetId()) {
                        updateStreet(i);
                        return;
                    }
                }
            }
            updateStreet(-1);
        }
    }

    @Override
    public void showToast(String string) {
        ToastUtils.defaultToast(this, string, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastId(int id) {
        ToastUtils.defaultToast(this, id, Toast.LENGTH_SHORT);
    }

    @Override
    public void showAddress(UserAddress address) {
        // All inputs are enabled whether or not an address came back; a null address leaves the
        // form empty for new entry.
        nameEdit.setEnabled(true);
        phoneEdit.setEnabled(true);
        detailEdit.setEnabled(true);
        findViewById(R.id.rl_area).setEnabled(true);
        findViewById(R.id.rl_street).setEnabled(true);
        if (address != null) {
            userAddress = address;
            nameEdit.setText(userAddress.getReceiverName());
            if (userAddress.getMobile() != null) {
                phoneEdit.setText(userAddress.getMobile());
            }
            StringBuilder sb = new StringBuilder();
            sb.append(userAddress.getProvinceName()).append(userAddress.getCityName());
            if (userAddress.getDistrictName() != null) {
                sb.append(userAddress.getDistrictName());
            }
            areaText.setTextColor(getResources().getColor(R.color.address_text_color_primary));
            areaText.setText(sb);

            if (userAddress.getStreetName() != null) {
                streetText.setTextColor(getResources().getColor(R.color.address_text_color_primary));
                streetText.setText(userAddress.getStreetName());
            }
            detailEdit.setText(userAddress.getDetailAddress());

            // Loads the saved district's streets, and showStreetList then selects the saved
            // street.
            presenter.loadStreetsByIds("" + userAddress.getProvinceId(), "" + userAddress.getCityId(), "" + userAddress.getDistrictId());
        }
    }

    @Override
    public void setTipsText(int id) {
        tipsText.setText(id);
    }

    // true disables the submit button
    @Override
    public void setSubmitEnabled(boolean enable) {
        findViewById(R.id.btn_submit).setEnabled(!enable);
    }

    @Override
    public void requestCities(int provinceIndex) {
        presenter.loadCities(provinceIndex);
    }

    @Override
    public void requestDistricts(int provinceIndex, int cityIndex) {
        presenter.loadDistricts(provinceIndex, cityIndex);
    }
}
