/*
 * Clickable frame that inflates an address card layout into itself and turns a tap anywhere on it
 * into an add or edit callback. The two-argument and three-argument constructors inflate the
 * layout, and onFinishInflate then looks up the child views. The click handler chooses the
 * callback from whether addressInfo is null.
 */
package com.iqiyi.paopao.middlecommon.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.R;
import com.iqiyi.paopao.autopingback.utils.ViewPingbackMonitor;
import com.iqiyi.paopao.middlecommon.components.details.entity.AddressInfo;

public class AddressInfoView extends FrameLayout {

    private RelativeLayout addressLayout;
    private TextView telView;
    private TextView titleView;
    private TextView desView;
    private ImageView bottomView;
    private TextView addNewView;
    private AddressInfo addressInfo;
    private AddressListener listener;

    public interface AddressListener{
        void onAddClick();
        void onEditClick();
    }

    public void setListener(AddressListener listener) {
        this.listener = listener;
    }

    /**
     * Creating the view in code with only a Context skips inflateLayout, so no card children are
     * added.
     */
    public AddressInfoView(@NonNull Context context) {
        super(context);
    }

    public AddressInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);

    }

    public AddressInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become direct children of this FrameLayout
        // and findViewById on this view can reach them.
        inflater.inflate(R.layout.wi, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        telView = findViewById(R.id.pp_address_tel);
        titleView = findViewById(R.id.pp_address_title);
        desView = findViewById(R.id.pp_address_des);
        addressLayout = findViewById(R.id.address_layout);
        bottomView = findViewById(R.id.pp_address_bottom_view);
        addNewView = findViewById(R.id.pp_add_new_address);
        // The listener is read at click time, so setListener may be called before or after
        // inflation; with no listener the tap is only reported to the pingback monitor.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewPingbackMonitor.onViewClick(v);
                if(listener==null){
                    return;
                }
                // A null addressInfo means there is no address yet, so the tap asks to add one;
                // otherwise it asks to edit.
                if(addressInfo==null){
                    listener.onAddClick();
                }else{
                    listener.onEditClick();
                }
            }
        });
    }
}
