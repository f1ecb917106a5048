/*
 * Shows one avatar frame entry: the frame image layered on a MineAvatarView2, the frame name, and
 * a button label that depends on whether the frame is in use. It registers no click handling of
 * its own. Callers can read the bound bean back through getData.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.commonwidget.MineAvatarView2;
import com.iqiyi.commonwidget.home.model.CHCardBean;
import com.velreren.baselib.utils.ui.DensityUtils;

public class HomeCardItemView_404 extends ConstraintLayout {

    private MineAvatarView2 avatarView;
    private TextView titleView;
    private TextView buttonView;

    private CHCardBean.PageBodyBean.BlockDataBean data;

    public HomeCardItemView_404(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public HomeCardItemView_404(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_404_item, this, true);

        avatarView = findViewById(R.id.home_card_404_icon);
        titleView = findViewById(R.id.home_card_404_title);
        buttonView = findViewById(R.id.home_card_404_button);

        // Set once at inflation, so every later bind shares the same placeholder behind the frame.
        avatarView.setCoverPlaceholderImage(R.drawable.mine_diy_use_photo);
    }

    /**
     * Returns the last bean passed to bindData, which may be null.
     */
    public CHCardBean.PageBodyBean.BlockDataBean getData() {
        return data;
    }

    public void bindData(CHCardBean.PageBodyBean.BlockDataBean data) {
        // Stored before the null check, so getData reflects a null bind while the views keep the
        // content of the earlier bind.
        this.data = data;
        if (data == null) {
            return;
        }
        String iconLayerUrl = data.iconImage;
        avatarView.setIconFrame(iconLayerUrl);
        avatarView.setImageURIOld("", DensityUtils.dpToPx(12.0F));
        avatarView.setAuthIcon(null);
        titleView.setText(this.data.frameName);
        // iconStat alone picks the label: 佩戴中 when the frame is in use, 佩戴 otherwise.
        if (this.data.iconStat) {
            buttonView.setText("佩戴中");
        } else {
            buttonView.setText("佩戴");
        }
    }
}
