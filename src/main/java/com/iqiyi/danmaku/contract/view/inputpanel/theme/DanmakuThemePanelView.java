/*
 * Shows a horizontal row of danmaku themes in the send panel, with a loading state, a subtitle and
 * a link to the achievement panel. The adapter is built with this view as its ThemeCallback, so
 * each item tap comes back to onThemeSelected here. That method either opens
 * DanmakuThemeTaskDialog when the user has no uses left, or toggles the item, has the adapter
 * redraw the selection, forwards the item to the callback given in bind and paints the theme
 * background. Taps, refresh and pingbacks return early until bind supplies a presenter and
 * invoker. setThemeList fills the list and ends the loading state that showLoading starts.
 */
package com.iqiyi.danmaku.contract.view.inputpanel.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.ISendDanmakuContract;
import com.iqiyi.danmaku.danmaku.model.ThemeOfTv;
import com.iqiyi.danmaku.danmaku.model.UserThemeLevelBean;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.util.RouterUtils;

import java.util.List;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.module.danmaku.exbean.player.model.OpenAchievementPanelEvent;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;

/**
 * 弹幕皮肤布局
 */

public class DanmakuThemePanelView extends RelativeLayout implements View.OnClickListener, ThemeCallback {

    private RecyclerView       recyclerView;
    private QiyiDraweeView     bgView;
    private TextView           subTitleView;
    private TextView           jumpView;
    private View               loadingView;
    private CircleLoadingView  loadingAnimView;
    /**
     * Created once in initRecycler with this view as its callback; holds the theme beans whose
     * select flags this view flips directly.
     */
    private ThemeRecyclerAdapter adapter;
    /**
     * Outer listener set in bind; receives the selection changes and reset notices forwarded from
     * this view.
     */
    private ThemeCallback        callback;

    private IDanmakuInvoker                                invoker;
    private ISendDanmakuContract.IPresenter presenter;

    public DanmakuThemePanelView(Context context) {
        this(context, null);
    }

    public DanmakuThemePanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public DanmakuThemePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Counterpart of showLoading: hides the loading frame, shows the list again and clears the
     * spinner's animation.
     */
    private void showContent() {
        loadingView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
        loadingAnimView.clearAnimation();
    }

    private void initRecycler() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ThemeRecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Runs from the constructor chain, which all three constructors reach, so every view field is
     * non-null before any public method can run.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.danmaku_send_theme_panel_view, this);
        recyclerView = findViewById(R.id.rl_theme);
        subTitleView = findViewById(R.id.tv_sub_title);
        loadingView = findViewById(R.id.fl_loading);
        loadingAnimView = findViewById(R.id.clv_loading);
        jumpView = findViewById(R.id.tv_jump);
        bgView = findViewById(R.id.im_theme_bg);

        jumpView.setOnClickListener(this);
        initRecycler();
    }

    /**
     * Click pingback for the get-more link; the first value is dlplay for downloaded videos and
     * full_ply otherwise, and the user level is sent as "0" when the presenter has no theme info.
     */
    private void reportGetMore() {
        if (presenter == null || invoker == null) {
            return;
        }
        DanmakuPingbackHelper.sendMcntDetailPingback(
            invoker.isDownLoadVideo() ? "dlplay" : "full_ply",
            "dm_theme_panel",
            "theme_getmore",
            presenter.getUserThemeInfo() == null ? "0" : "" + presenter.getUserThemeInfo().getUserLevel(), "", invoker.getAlbumId(), invoker.getTvId());
    }

    /**
     * Same pingback as reportGetMore but for the theme_select event; onThemeSelected sends it only
     * when an item becomes selected.
     */
    private void reportSelect() {
        if (presenter == null || invoker == null) {
            return;
        }
        DanmakuPingbackHelper.sendMcntDetailPingback(
            invoker.isDownLoadVideo() ? "dlplay" : "full_ply",
            "dm_theme_panel",
            "theme_select",
            presenter.getUserThemeInfo() == null ? "0" : "" + presenter.getUserThemeInfo().getUserLevel(), "", invoker.getAlbumId(), invoker.getTvId());
    }

    /**
     * Must run before the user interacts: until then, taps, refresh and pingbacks all return early
     * on the null presenter or invoker.
     */
    public void bind(ThemeCallback callback, IDanmakuInvoker invoker, ISendDanmakuContract.IPresenter presenter) {
        this.callback = callback;
        this.invoker = invoker;
        this.presenter = presenter;
    }

    /**
     * Clears every selection, tells callback through applyTheme with an empty bean, and removes
     * the theme background.
     */
    public void resetPanel() {
        adapter.resetSelect();
        applyTheme(new ThemeOfTv.MetaBean.ThemeListBean());
        bgView.setVisibility(GONE);
        // Also clears the gradient that onThemeSelected set as this view's background; hiding
        // bgView alone would leave the gradient in place.
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Hides the list and starts the spinner; the panel stays in this state until setThemeList
     * calls showContent.
     */
    public void showLoading() {
        recyclerView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingAnimView.setStaticPlay(true);
        loadingAnimView.setAutoAnimation(true);
    }

    /**
     * Does nothing until the presenter has user theme info; after that, both the jump link and the
     * subtitle reflect the user's level and remaining count.
     */
    public void refresh() {
        if (presenter == null || presenter.getUserThemeInfo() == null) {
            return;
        }
        UserThemeLevelBean userInfo = presenter.getUserThemeInfo();
        updateJumpText(userInfo);
        updateSubTitle(userInfo);
    }


    @Override
    public void onClick(View v) {
        // Only the jump link is registered with this listener; a tap opens the growth panel,
        // closes the send panel and logs the click, in that order.
        if (v == jumpView) {
            openAchievement();
            if (presenter != null) {
                presenter.hideSendDanmakuPanel();
            }
            reportGetMore();
        }
    }

    /**
     * Selects a theme by id from outside the list; an unknown id or an item that is already
     * selected is ignored, because onThemeSelected toggles and would otherwise deselect it.
     */
    public void setThemeItemSelected(String id) {
        if (presenter == null || presenter.getUserThemeInfo() == null) {
            return;
        }
        ThemeOfTv.MetaBean.ThemeListBean itemByID = adapter.getItemByID(id);
        if (itemByID == null || itemByID.isSelect()) {
            return;
        }
        onThemeSelected(itemByID);
    }

    /**
     * Replaces the adapter's contents and leaves the loading state in one call.
     */
    public void setThemeList(@NonNull List<ThemeOfTv.MetaBean.ThemeListBean> themes) {
        adapter.setData(themes);
        showContent();
    }

    private void updateSubTitle(@NonNull UserThemeLevelBean userInfo) {
        subTitleView.setVisibility(VISIBLE);
        // Levels below 3 see the remaining count; for example, level 1 with 2 uses left shows the
        // remain-times string filled with 2. Level 3 and above get the fixed max-times text.
        if (userInfo.getUserLevel() < 3) {
            subTitleView.setText(getResources().getString(R.string.danmaku_theme_sub_title_remain_times, userInfo.getAvailableCount()));
        } else {
            subTitleView.setText(R.string.danmaku_theme_sub_title_max_times);
        }
    }

    private void updateJumpText(@NonNull UserThemeLevelBean userInfo) {
        // Levels 0, 1 and 2 each get their own prompt; higher levels keep whatever text the view
        // already has, but the link is hidden for them just below.
        switch (userInfo.getUserLevel()) {
            case 0:
                jumpView.setText(R.string.danmaku_theme_jump_level_null_text);
                break;
            case 1:
                jumpView.setText(R.string.danmaku_theme_jump_level_low_text);
                break;
            case 2:
                jumpView.setText(R.string.danmaku_theme_jump_level_middle_text);
                break;
            default:

                break;
        }
        jumpView.setVisibility(userInfo.getUserLevel() < 3 ? VISIBLE : GONE);
    }

    private void showTaskDialog(ThemeOfTv.MetaBean.ThemeListBean themeItem) {
        // Casts the context to FragmentActivity, so this view must be hosted in one for the dialog
        // to appear.
        DanmakuThemeTaskDialog.show((FragmentActivity) getContext(), invoker, presenter, themeItem);
    }

    /**
     * Posts an OpenAchievementPanelEvent for the growth panel, carrying a JSON string built from
     * the current tv and album ids; it needs the invoker from bind.
     */
    public void openAchievement() {
        if (invoker == null) {
            return;
        }
        String jsonStr = RouterUtils.buildBizJsonWithStyle(invoker.getTvId(), invoker.getAlbumId());
        OpenAchievementPanelEvent event = new OpenAchievementPanelEvent(242);
        event.setJsonStr(jsonStr);
        event.setPanelType("growth");
        invoker.postEvent(event);
    }

    @Override
    public void applyTheme(ThemeOfTv.MetaBean.ThemeListBean item) {
        if (callback != null) {
            callback.applyTheme(new ThemeOfTv.MetaBean.ThemeListBean());
        }
    }

    @Override
    public void onThemeSelected(ThemeOfTv.MetaBean.ThemeListBean item) {
        if (item == null) {
            return;
        }
        if (presenter == null || presenter.getUserThemeInfo() == null) {
            return;
        }
        UserThemeLevelBean userInfo = presenter.getUserThemeInfo();
        // A count of zero or less opens the task dialog instead of selecting, except for the
        // single value -999, which lets selection proceed. For example, count 0 opens the dialog,
        // while count 2 or -999 toggles the item.
        if (userInfo.getAvailableCount() <= 0 && userInfo.getAvailableCount() != -999) {
            showTaskDialog(item);
            return;
        }
        // Toggles in place, so tapping the selected theme again deselects it; changeSelectStatus
        // then redraws this row and clears any other selected bean, which leaves at most one
        // selected.
        item.setSelect(!item.isSelect());
        adapter.changeSelectStatus(item);
        // The outer callback receives the same bean reference with its flag already flipped, so it
        // reads isSelect to learn the new state.
        if (callback != null) {
            callback.onThemeSelected(item);
        }

        //设置背景
        if (item.isSelect()) {
            // When the item is selected, its image goes into bgView and a right-to-left gradient
            // built from the bean becomes this view's background; when it is deselected, both are
            // cleared.
            bgView.setVisibility(VISIBLE);
            DanmakuImageUtil.loadImageAdjustWidth(bgView, item.getBackground(), false);
            setBackground(DanmakuImageUtil.createGradientDrawable(item, GradientDrawable.Orientation.RIGHT_LEFT));
            reportSelect();
        } else {
            bgView.setVisibility(GONE);
            setBackgroundColor(Color.TRANSPARENT);
        }

    }


}
