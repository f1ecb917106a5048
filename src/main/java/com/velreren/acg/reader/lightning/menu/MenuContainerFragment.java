/*
 * Hosts the reader menu: a top bar with back, more and close buttons, a bottom bar, and a child
 * container that starts with MainMenuFragment and is swapped for the font or brightness panel.
 * User actions leave through MenuEventListener as string action names such as "openCatalog", while
 * theme changes go out through MenuCallback. addToActivity attaches the fragment, and setListeners
 * must then supply the listener before the back or more buttons are tapped, since their handlers
 * call it without a null check.
 */
package com.velreren.acg.reader.lightning.menu;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.acg.reader.R;
import com.velreren.acg.reader.lightning.MenuCallback;
import com.velreren.acg.reader.lightning.MenuEventListener;
import com.velreren.acg.reader.lightning.BookHelper;
import com.velreren.acg.reader.lightning.binding.MenuContainerBinding;
import com.velreren.acg.reader.lightning.trace.ReaderTrace;

/**
 * Desc: 包含顶部和底层菜单的容器
 */

public class MenuContainerFragment extends BaseMenuFragment {

    /**
     * Built in onCreate, so it exists before initViews places it and before refreshMainMenu asks
     * whether it is added.
     */
    private MainMenuFragment mMainMenu;
    private MenuContainerBinding mBinding;
    private MenuEventListener mEventListener;
    private MenuCallback mMenuCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainMenu = new MainMenuFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.reader_menu_container;
    }

    @Override
    protected void initViews(View rootView) {
        mBinding = MenuContainerBinding.bind(rootView);

        // The main menu fills menu_container_fl; openFontSettings and openBrightnessSettings later
        // replace the content of this same container.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.menu_container_fl, mMainMenu)
                .commit();

        mBinding.backButton.setOnClickListener(view ->
            mEventListener.onMenuAction("toBack")
        );
        // Toggles the pop view. The listener is handed to it each time it opens, so its entries
        // report through the same listener. hideMenu runs in both branches.
        mBinding.moreButton.setOnClickListener(view -> {
            if (!mBinding.morePopView.isShown()) {
                mBinding.morePopView.setVisibility(View.VISIBLE);
                mBinding.morePopView.setEventListener(mEventListener);
                mEventListener.onMenuAction("openMoreMenu");
            } else {
                mBinding.morePopView.setVisibility(View.GONE);
            }
            mEventListener.hideMenu();
        });
        mBinding.closeButton.setOnClickListener(view -> {
            // Removes this whole menu from its parent manager; commitAllowingStateLoss lets the
            // removal go ahead even after state has been saved. The trace then records the menu as
            // closed.
            getFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
            ReaderTrace.INSTANCE.onReadMenuStateChanged(false);
        });

        // Top padding and height both grow by pageMargin, so the bar reaches into the margin while
        // its content area keeps its size; for example, a 48px bar with a 24px margin becomes 72px
        // with 24px more top padding.
        mBinding.topBar.setPadding(
            mBinding.topBar.getPaddingLeft(),
            mBinding.topBar.getPaddingTop() + BookHelper.pageMargin,
            mBinding.topBar.getPaddingRight(),
            mBinding.topBar.getPaddingBottom()
        );
        ViewGroup.LayoutParams lp = mBinding.topBar.getLayoutParams();
        lp.height += BookHelper.pageMargin;
        mBinding.topBar.setLayoutParams(lp);
    }

    @Override
    protected Drawable[] getTintTargets() {
        // Drawables the base class tints when the theme changes.
        return new Drawable[] {
                mBinding.backButton.getDrawable(),
                mBinding.moreButton.getDrawable(),
        };
    }

    public void refreshMainMenu() {
        // The main menu may have been replaced by a settings panel, so progress is refreshed only
        // while it is attached.
        if (mMainMenu.isAdded()) {
            mMainMenu.refreshProgress();
        }
    }

    void openFontSettings() {
        // commitNow runs the replacement synchronously, so the panel is in place before the
        // listener is told.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.menu_container_fl, new MenuFontFragment())
                .commitNow();
        if (mEventListener != null) {
            mEventListener.hideMenu();
            mEventListener.onMenuAction("openSettings");
        }
    }

    void openBrightnessSettings() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.menu_container_fl, new MenuBrightnessFragment())
                .commitNow();
        if (mEventListener != null) {
            mEventListener.hideMenu();
            mEventListener.onMenuAction("openBrightness");
        }
    }

    void seekToPage(int pageIndex) {
        // The seek is forwarded only when a listener is set, but the trace records it either way.
        if (mEventListener != null) {
            mEventListener.onSeek(pageIndex);
        }
        ReaderTrace.INSTANCE.onPageIndexChangedBySeekBar();
    }

    void onDayNightToggle() {
        // The mode is toggled before the listener is notified, so the listener sees the new mode.
        BookHelper.toggleNightMode(getContext());
        if (mEventListener != null) {
            mEventListener.onMenuAction("dayNightChanged");
        }
    }

    void openCatalog() {
        if (mEventListener != null) {
            mEventListener.onMenuAction("openCatalog");
        }
    }

    @Override
    protected void applyTheme(boolean isNight) {
        super.applyTheme(isNight);
        mBinding.topBar.setBackgroundResource(isNight ? R.color.reader_day : R.color.reader_night);
        mBinding.morePopView.applyTheme(isNight);
        mBinding.bottomBar.setBackgroundResource(isNight ? R.color.reader_day : R.color.reader_night);
    }

    /**
     * Replaces whatever is in containerId. commitNowAllowingStateLoss executes at once, so the
     * returned fragment is already added; the caller still has to call setListeners.
     */
    public static MenuContainerFragment addToActivity(FragmentActivity activity, @IdRes int containerId) {
        MenuContainerFragment fragment = new MenuContainerFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commitNowAllowingStateLoss();
        return fragment;
    }

    /**
     * Either argument may be null; theme dispatch and the settings actions check for null first.
     */
    public void setListeners(MenuEventListener eventListener,
                             MenuCallback menuCallback) {
        this.mEventListener = eventListener;
        this.mMenuCallback = menuCallback;
    }

    /**
     * Forwards the theme change to the callback when one is set.
     */
    public void dispatchThemeChange(boolean isNight) {
        if (mMenuCallback != null) {
            mMenuCallback.onThemeChanged(isNight);
        }
    }

}
