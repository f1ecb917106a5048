package com.velreren.zt.live.player.ui.playerbtns;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.velreren.zt.live.player.model.PlayerConfig;

/**
 * Base for player buttons that make their view in code: createView gives the view when the
 * controls take the button in, createLayoutInfo its place; the order given is the button's
 * position id in its bar. Shown like the other buttons: by its id's bit in the mode's config flags.
 */
public abstract class AbsPlayerBtn implements IPlayerBtn {
    protected Context mContext;
    protected ControlCallback mParent;
    protected boolean mDefault;
    private final int mOrder;
    private LayoutInfo mLayoutInfo;
    private View mView;

    public AbsPlayerBtn(int order) {
        mOrder = order;
    }

    protected abstract LayoutInfo createLayoutInfo();

    protected abstract View createView(Context context);

    @Override
    @NonNull
    public LayoutInfo getLayoutInfo() {
        if (mLayoutInfo == null) {
            mLayoutInfo = createLayoutInfo();
            mLayoutInfo.setId(mOrder);
        }
        return mLayoutInfo;
    }

    @Override
    public void init(@NonNull Context context, @NonNull ControlCallback parent) {
        mContext = context;
        mParent = parent;
        mView = createView(context);
    }

    @Override
    public boolean isDefault() {
        return mDefault;
    }

    @Override
    public void setDefault(boolean isCustomDefault) {
        mDefault = isCustomDefault;
    }

    @Override
    public void onShow(boolean extLayerShowing) {
        if (mView != null) {
            mView.setVisibility(extLayerShowing ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public void onHide() {
        if (mView != null) {
            mView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @NonNull
    public View getView() {
        return mView;
    }

    @Override
    public boolean shouldDisplay() {
        if (getBtnId() == 0L || mParent == null || mParent.getPlayer() == null) {
            return true;
        }
        PlayerConfig config = mParent.getPlayer().getPlayerConfig();
        long layoutBits = 0;
        switch (getLayoutInfo().getMode()) {
            case 1:
                layoutBits = config.getPortraitControlConfig();
                break;
            case 2:
                layoutBits = config.getLandControlConfig();
                break;
            case 3:
                layoutBits = config.getPortraitFullControlConfig();
                break;
            default:
                break;
        }
        return (layoutBits & getBtnId()) != 0;
    }

    @Override
    public void release() {
        mParent = null;
        mContext = null;
    }
}
