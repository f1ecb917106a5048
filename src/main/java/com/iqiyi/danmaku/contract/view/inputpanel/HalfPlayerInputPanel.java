/*
 * Half-screen input panel with its own layout. It dims the activity window while showing and keeps
 * the input in the presenter's draft box between openings. show() fills a fixed hint and the
 * stored draft and asks the presenter for growth medals. dismiss() restores full opacity, posts a
 * bundle event and saves the current text as the draft. sendBullet sends two pingbacks, builds a
 * DanmakuInfo from the text and the selected color, then clears the draft.
 */
package com.iqiyi.danmaku.contract.view.inputpanel;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.util.DanmakuColors;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.iqiyi.danmaku.danmaku.model.QuickBullet;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackHelper;

import java.util.List;

import org.velreren.video.module.danmaku.external.model.BundleEvent;

/**
 * 半屏输入面板
 **/
public class HalfPlayerInputPanel extends BaseInputPanel {

    public HalfPlayerInputPanel(Activity activity, @NonNull ViewGroup parentView, DanmakuPlayerInfo videoInfo) {
        super(activity, parentView, R.layout.layout_danmaku_half_player_send_panel, videoInfo);
    }

    private void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, so show's 0.5 must be paired with
        // dismiss's 1 or the window stays dimmed.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha; //1 完全不透明  0 完全透明
        activity.getWindow().setAttributes(lp);
    }

    private void initConventionHelper() {
        // Private, so it does not replace the base method of the same name. It only sends two
        // pingbacks under the half-player tag, and it is skipped when videoInfo is null.
        if (videoInfo == null) return;

        String ptag = "halfply_dmlayer";
        String block = "block-tucaou";
        String rseat = "140730_set";

        String cid = "" + videoInfo.getCid();
        String aid = videoInfo.getAlbumId();
        String tvid = videoInfo.getTvId();

        DanmakuPingbackHelper.sendMcntDetailPingback(ptag, block, rseat, null, cid, aid, tvid);
        PingbackHelper.sendBlockPingback(ptag, block, rseat, "barrage_send", tvid);
    }

    @Override
    public void showQuickBullets(List<QuickBullet> bullets) {

    }

    @Override
    public void sendBullet(String content) {
        initConventionHelper();

        // The text goes into setTag, the selected hex into setContent and the fallback color index
        // into setIndex; this panel also sets level 10.
        int color = DanmakuColors.getFallbackIndex();

        String selectedHex = DanmakuColors.getSelectedHex();

        DanmakuInfo danmaku = new DanmakuInfo();
        danmaku.setTag(content);
        danmaku.setContent(selectedHex);
        danmaku.setReserved(0);
        danmaku.setIndex(color);
        danmaku.setVisible(false);
        danmaku.setState(0);
        danmaku.setLevel(10);
        if (presenter != null) {
            presenter.requestSendDanmaku(danmaku);
            // Empties the draft right after requesting the send. A later dismiss saves whatever
            // text is still in the editor.
            presenter.updateDraftsBox("");
        }
    }

    @Override
    public int getHintTextColorRes() {
        return R.color.danmaku_half_player_send_editor_text_color_count_down;
    }

    @Override
    public void onInputClicked() {

    }


    @Override
    public void setDraftText(String hint) {
    }
    @Override
    public void show() {
        super.show();
        super.setDraftText("一起聊两句...");

        // The draft loads after super.show, replacing the editor text and updating the countdown.
        if (presenter != null) setHintText(presenter.getDrafts());

        if (presenter != null) presenter.fetchGrowthMedals();

        setWindowAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        // super.dismiss runs the base dismiss listener first, which hands the text to the submit
        // callback before it is saved as the draft below.
        super.dismiss();
        setWindowAlpha(1f);

        if (videoInfo != null)
            videoInfo.postEvent(new BundleEvent(9));

        if (presenter != null) {
            presenter.updateDraftsBox(getInputText());
        }
    }
}
