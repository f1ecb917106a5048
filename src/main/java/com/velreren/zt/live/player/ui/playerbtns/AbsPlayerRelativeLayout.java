/*
 * Button base on a RelativeLayout following the same pattern: init stores context, callback and
 * player and then calls setupView. Visibility toggles between INVISIBLE and VISIBLE, and
 * shouldDisplay matches getBtnId against the config mask for the layout mode. Here layoutInfo is
 * protected, so subclasses can reach the field directly, where it is still null until
 * getLayoutInfo has run.
 */
package com.velreren.zt.live.player.ui.playerbtns;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.zt.live.player.model.PlayerConfig;
import com.velreren.zt.live.player.player.LivePlayer;

public abstract class AbsPlayerRelativeLayout extends RelativeLayout implements IPlayerBtn {

    protected Context context;
    protected boolean defaultFlag;
    /**
     * Assigned in init and nulled in release; a null parent makes shouldDisplay return true.
     */
    protected ControlCallback parent;
    protected LivePlayer player;
    protected LayoutInfo layoutInfo;

    public AbsPlayerRelativeLayout(@NonNull Context context) {
        super(context);
        initAttr(context);
    }

    private void initAttr(Context context) {
        this.context = context;
    }

    protected LayoutInfo createLayoutInfo() {
        return new LayoutInfo();
    }

    @Override
    @NonNull
    public LayoutInfo getLayoutInfo() {
        if (layoutInfo == null) {
            layoutInfo = createLayoutInfo();
        }
        return layoutInfo;
    }

    @Override
    public void init(Context context, @NonNull ControlCallback callback) {
        this.context = context;
        // callback must not be null, because its player is read on the next line. Subclasses build
        // their children in setupView after this.
        parent = callback;
        player = parent.getPlayer();
        setupView(this.context);
    }

    @Override
    public boolean isDefault() {
        return defaultFlag;
    }

    @Override
    public void onHide() {
        // INVISIBLE rather than GONE, so the button keeps its layout space.
        setVisibility(View.INVISIBLE);

    }

    @Override
    public void onShow(boolean extLayerShowing) {
        setVisibility(extLayerShowing ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void release() {
        parent = null;
        player = null;
        context = null;
    }

    @Override
    public void setDefault(boolean def) {
        defaultFlag = def;
    }

    @Override
    public boolean shouldDisplay() {
        // A zero id bypasses the config checks and always displays, and so does a button without a
        // parent or player.
        if (getBtnId() == 0L) {
            return true;
        }
        LayoutInfo info = getLayoutInfo();
        if (parent == null || parent.getPlayer() == null) {
            return true;
        }
        PlayerConfig config = parent.getPlayer().getPlayerConfig();
        // bitmask of the buttons enabled for the current layout mode
        long layoutBits = 0;
        // The mode selects the mask: 1 portrait, 2 landscape, 3 portrait-full. An unknown mode
        // leaves 0, hiding any button with a nonzero id.
        switch (info.getMode()) {
            case 1: {
                layoutBits = config.getPortraitControlConfig();
                break;
            }
            case 2: {
                layoutBits = config.getLandControlConfig();
                break;
            }
            case 3: {
                layoutBits = config.getPortraitFullControlConfig();
                break;
            }
            default: {
                break;
            }
        }
        // For example, id 8 against mask 0b11000 gives 8 and the button is displayed; against
        // 0b00111 it gives 0 and the button is not displayed.
        return (layoutBits & getBtnId()) != 0;
    }

    protected abstract void setupView(Context context);

    public AbsPlayerRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttr(context);
    }

    public AbsPlayerRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsPlayerRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttr(context);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }
}
