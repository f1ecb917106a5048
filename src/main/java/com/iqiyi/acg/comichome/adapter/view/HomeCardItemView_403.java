/*
 * Shows one benefit entry as an icon, a name and a button label chosen from its status. Tapping
 * anywhere on the item runs the entry's first click event through ActionManager. bindData stores
 * the bean that onClick later reads, so a tap acts on whatever was bound last.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class HomeCardItemView_403 extends ConstraintLayout implements View.OnClickListener {
    private SimpleDraweeView iconView;
    private TextView titleView;
    private TextView buttonView;

    private CHCardBean.PageBodyBean.BlockDataBean data;

    public HomeCardItemView_403(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public HomeCardItemView_403(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_403_item, this, true);

        iconView = findViewById(R.id.home_card_403_icon);
        titleView = findViewById(R.id.home_card_403_title);
        buttonView = findViewById(R.id.home_card_403_button);

        // The listener is set on the whole item; buttonView gets none of its own here.
        setOnClickListener(this);
    }

    public void bindData(CHCardBean.PageBodyBean.BlockDataBean data) {
        this.data = data;
        // The bean is stored even when it is null, so a later tap reads null and fails inside
        // onClick's try, while the views keep the texts from the earlier bind.
        if (data == null) {
            return;
        }
        iconView.setImageURI(data.benefitImage);
        titleView.setText(this.data.benefitName);
        // TextUtils.equals accepts null, so a missing status counts as not "0" and shows 查看.
        if (TextUtils.equals(this.data.benefitStatus, "0")) {
            buttonView.setText("领取");
        } else {
            buttonView.setText("查看");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // A null bean, a null list or an empty clickEvents throws here and is only printed, so
            // the tap then does nothing.
            ActionManager.getInstance().execRouter(v.getContext(), data.clickEvents.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
