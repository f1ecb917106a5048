/*
 * Shows one skin entry with its icon, name and an apply button, and on a button tap decides
 * whether to start login, ask for membership or run the skin's first click event. bindData takes
 * the currently applied skin id to choose the label. onClick instead compares against the static
 * HomeCardItemAdapter_405.skinId, so the two must hold the same value for the label and the tap
 * behaviour to agree.
 */
package com.iqiyi.acg.comichome.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.adapter.view.adapter.HomeCardItemAdapter_405;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.commonwidget.home.model.CHCardBean;

public class HomeCardItemView_405 extends ConstraintLayout implements View.OnClickListener {
    private SimpleDraweeView iconView;
    private TextView titleView;
    private TextView buttonView;

    private CHCardBean.PageBodyBean.BlockDataBean data;

    public HomeCardItemView_405(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public HomeCardItemView_405(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_card_405_item, this, true);

        iconView = findViewById(R.id.home_card_405_icon);
        titleView = findViewById(R.id.home_card_405_title);
        buttonView = findViewById(R.id.home_card_405_button);
        // The button and the root share this listener, but onClick returns at once for any view
        // other than the button, so taps on the rest of the card do nothing.
        buttonView.setOnClickListener(this);

        setOnClickListener(this);
    }

    public void bindData(CHCardBean.PageBodyBean.BlockDataBean data, long skinId) {
        this.data = data;
        if (data == null) {
            return;
        }
        ImageUtils.loadImage(iconView, data.skinIconUrl);
        titleView.setText(this.data.skinName);
        // A match with the applied skin id marks the entry as in use (装扮中); any other id offers to
        // apply it (装扮).
        if (skinId == this.data.skinId) {
            buttonView.setText("装扮中");
        } else {
            buttonView.setText("装扮");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.home_card_405_button) {
            return;
        }
        // The checks run in a fixed order (already applied, not logged in, paid skin without
        // monthly membership, then apply), and each earlier case returns before the router runs.
        // Any exception, such as from an empty clickEvents list, is swallowed without logging.
        try {
            // 应用换肤中
            if (HomeCardItemAdapter_405.skinId == data.skinId) {
                return;
            }

            // 未登录
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(v.getContext());
                return;
            }

            // 1付费  未付费
            if (data.skinType == 1 && !UserInfoModule.hasMonthlyMember()) {
                // A paid skin (skinType 1) for a user without monthly membership goes to
                // loginWithToken with a null second argument instead of the router.
                UserInfoModule.loginWithToken(v.getContext(), null);
                return;
            }

            // 触发换肤动作
            ActionManager.getInstance().execRouter(v.getContext(), data.clickEvents.get(0));
        } catch (Exception e) {

        }
    }
}
