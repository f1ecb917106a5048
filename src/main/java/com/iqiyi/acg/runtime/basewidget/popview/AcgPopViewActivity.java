package com.iqiyi.acg.runtime.basewidget.popview;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

/**
 * The screen that holds a pop view over the page that asked for it (AcgPopViewBean.show()).
 */
public class AcgPopViewActivity extends AppCompatActivity {

    public static final String EXTRA_POP_VIEW_BEAN = "EXTRA_POP_VIEW_BEAN";

    private AcgBasePopView mPopView;
    private int mExitAnimResId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra(EXTRA_POP_VIEW_BEAN);
        if (!(extra instanceof AcgPopViewBean)) {
            finish();
            return;
        }
        AcgPopViewBean bean = (AcgPopViewBean) extra;
        mExitAnimResId = bean.getDialogExitAnimResId();
        if (bean.getDialogEnterAnimResId() != 0) {
            getWindow().setWindowAnimations(bean.getDialogEnterAnimResId());
        }
        try {
            mPopView = (AcgBasePopView) Class.forName(bean.getPopViewClass())
                    .getConstructor(Context.class, AcgPopViewBean.class)
                    .newInstance(this, bean);
        } catch (ReflectiveOperationException | ClassCastException | NullPointerException e) {
            // A class that is no pop view shows nothing.
            finish();
            return;
        }
        setContentView(mPopView);
        mPopView.onShow();
    }

    public AcgBasePopView getPopView() {
        return mPopView;
    }

    @Override
    public void onBackPressed() {
        if (mPopView != null) {
            mPopView.onBackPressed();
            mPopView.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (mExitAnimResId != 0) {
            overridePendingTransition(0, mExitAnimResId);
        }
    }
}
