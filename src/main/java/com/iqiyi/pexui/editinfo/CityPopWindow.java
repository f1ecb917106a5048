/*
 * Full-screen popup with two radio-button lists, one over the static Province.sProvinces and one
 * over City.sCurrentCitys. The checked state lives in those static models, not in the adapters. A
 * click calls Province.check or City.check, redraws the lists and re-evaluates the OK button,
 * which is enabled only when both a province and a city are checked. Cancel dismisses the popup
 * and reports onConfirm(false). OK runs the caller's click listener and reports onConfirm(true)
 * but does not dismiss the popup itself, and a tap on the root layout dismisses without reporting.
 */
package com.iqiyi.pexui.editinfo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.bean.City;
import com.iqiyi.passportsdk.bean.Province;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.PUIPage;

/**
 * 城市选择
 */
public class CityPopWindow extends PopupWindow{

    /**
     * Set only when the page implements OnConfirmListener; otherwise it stays null and the cancel
     * and OK handlers skip it.
     */
    private OnConfirmListener listener;
    private TextView okButton;

    public CityPopWindow(final Activity activity, PUIPage puiPage, View.OnClickListener clickListener) {
        super(activity.getLayoutInflater().inflate(R.layout.psdk_city_popup,null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes key and touch focus while it is shown.
        this.setFocusable(true);

        if(puiPage instanceof OnConfirmListener) {
            this.listener = (OnConfirmListener)puiPage;
        }

        final TextView cancel = (TextView) this.getContentView().findViewById(R.id.tv_cancel);
        okButton = (TextView) this.getContentView().findViewById(R.id.tv_sexy_ok);

        final RecyclerView rv_prov = (RecyclerView)this.getContentView().findViewById(R.id.rv_prov);
        final RecyclerView rv_city = (RecyclerView)this.getContentView().findViewById(R.id.rv_city);

        rv_prov.setLayoutManager(new LinearLayoutManager(activity));
        // Rows bind from the static list on every refresh, so each radio button mirrors its
        // Province's isChecked.
        rv_prov.setAdapter(new RecyclerView.Adapter<CityViewHolder>() {
            @Override
            public int getItemCount() {
                return Province.sProvinces.size();
            }

            @Override
            public void onBindViewHolder(@NonNull CityViewHolder cityViewHolder, int i) {
                Province prov = Province.sProvinces.get(i);
                cityViewHolder.radioButton.setChecked(prov.isChecked);
                cityViewHolder.radioButton.setText(prov.name);
                // The tag holds the bound Province so the shared click listener knows which one
                // was tapped. Rebinding replaces the tag when the holder is reused.
                cityViewHolder.radioButton.setTag(prov);
            }

            @NonNull
            @Override
            public CityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                // Inflated with no parent, so the layout params set on the item root in XML are
                // not applied.
                View v = View.inflate(activity, R.layout.psdk_item_city,null);
                CityViewHolder holder = new CityViewHolder(v);
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Province prov = (Province) view.getTag();
                        Province.check(prov);
                        // Both lists are redrawn here, and the city list reads City.sCurrentCitys,
                        // so it shows whatever that list holds after the province check.
                        rv_prov.getAdapter().notifyDataSetChanged();
                        rv_city.getAdapter().notifyDataSetChanged();
                        updateOkState(okButton);
                    }
                });

                return holder;
            }
        });
        // Scrolls to one row above the checked province so it is not pinned to the very top. For
        // example, checked index 5 scrolls to 4, and a result of 0 or less is clamped to 0.
        rv_prov.scrollToPosition(Math.max(0,Province.getCheckedPositon()-1));

        rv_city.setLayoutManager(new LinearLayoutManager(activity));
        rv_city.setAdapter(new RecyclerView.Adapter<CityViewHolder>() {
            @Override
            public int getItemCount() {
                return City.sCurrentCitys.size();
            }

            @Override
            public void onBindViewHolder(@NonNull CityViewHolder cityViewHolder, int i) {
                City city = City.sCurrentCitys.get(i);
                cityViewHolder.radioButton.setChecked(city.isChecked);
                cityViewHolder.radioButton.setText(city.name);
                cityViewHolder.radioButton.setTag(city);
            }

            @NonNull
            @Override
            public CityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View v = View.inflate(activity, R.layout.psdk_item_city,null);
                CityViewHolder holder = new CityViewHolder(v);
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        City city = (City) view.getTag();
                        City.check(city);
                        // Only the city list is redrawn, since a city choice does not touch the
                        // province rows.
                        rv_city.getAdapter().notifyDataSetChanged();
                        updateOkState(okButton);
                    }
                });

                return holder;
            }
        });
        // Uses the same one-row offset as the province list.
        rv_city.scrollToPosition(Math.max(0,City.getCheckedPositon()-1));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then tells the page the choice was cancelled.
                dismiss();
                if(listener!=null) {
                    listener.onConfirm(false);
                }
            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's listener runs first and the page is then told onConfirm(true); the
                // popup stays open unless one of them dismisses it.
                if(clickListener!=null) {
                    clickListener.onClick(view);
                }
                if(listener!=null) {
                    listener.onConfirm(true);
                }
            }
        });

        // A tap that reaches the root layout closes the popup without calling onConfirm.
        this.getContentView().findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    public void updateOkState(TextView tv) {
        if(tv == null) {
            return;
        }
        tv.setEnabled(Province.sCheckedProvince!=null && City.sCheckedCity!=null);
    }
    /**
     * Implemented by the PUIPage passed to the constructor; ok is true from the OK button and
     * false from cancel.
     */
    public interface OnConfirmListener {
        void onConfirm(boolean ok);
    }
    /**
     * Holds a row's single RadioButton; both lists use this holder with the same item layout.
     */
    public static class CityViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;
        public CityViewHolder(View view) {
            super(view);
            radioButton= (RadioButton) view.findViewById(R.id.tv_city);
        }
    }


}
