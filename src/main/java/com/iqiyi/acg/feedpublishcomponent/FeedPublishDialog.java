/*
 * Full-screen dialog that offers publish choices as blank, tappable cells laid over a Lottie
 * animation. onCreate reads the caller's march id and sends show pingbacks. onViewCreated wires
 * the views, then picks the animation and the number of cells from the shared draft subtitle. A
 * click either copies a link, closes the dialog, or routes to an editor. Choices and closes report
 * a success code or a failure to the waiting march request when its id is non-zero, and onDismiss
 * tells the app component whether a choice was made.
 */
package com.iqiyi.acg.feedpublishcomponent;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.flexbox.FlexboxLayout;
import com.iqiyi.acg.basewidget.AcgLottieAnimationView;

import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.baseutils.ClipboardUtil;
import com.iqiyi.acg.runtime.baseutils.LottieLoader;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.comiccutbabel.CutTimeRecorder;
import com.iqiyi.acg.runtime.comiccutbabel.CutType;
import com.iqiyi.acg.runtime.pingback2.util.OriginRpageProvider;
import com.iqiyi.acg.runtime.pingback2.util.RpageTrackUtil;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.PublishDraftState;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

import java.util.Map;

import com.iqiyi.acg.march.March;


public class FeedPublishDialog extends DialogFragment implements View.OnClickListener, OriginRpageProvider {

    private AcgLottieAnimationView lottieView;
    private FlexboxLayout flexLayout;

    private String originRpage = "publish_feed";
    /**
     * Zero means no caller is waiting for a result; notifyMarchFail and notifyMarchResult both
     * skip sending in that case.
     */
    private long marchId = 0;
    private boolean chooseStatus = false; // 选择图文或短视频发布后置为true，关闭时随dismiss事件发出

    public static FeedPublishDialog newInstance(long marchId) {
        Bundle args = new Bundle();
        args.putLong("id", marchId);
        FeedPublishDialog dialog = new FeedPublishDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or a missing key fall back to 0, which turns off result reporting.
        marchId = getArguments() != null ? getArguments().getLong("id", 0L) : 0L;
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AcgFeedDialogBlackTheme);
        // Show pingbacks for picture-text and video go out once per creation, at positions 1 and 2
        // after buildPingback adds one.
        trackShow("pictext", 0);
        trackShow("video", 1);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feed_dialog_publish, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(true);
        view.setOnClickListener(this);
        initView(view);
        initData();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Passes whether a picture-text or short-video choice set chooseStatus, then clears this
        // page's pingback state.
        March.newRequest("AcgAppComponent", getContext(), "tab_publish_dialog_dismiss")
                .extra("publish_dialog_choose_status", chooseStatus)
                .build()
                .run();
        PingbackManager2.getInstance()
                .clearPage(getOriginRpage());
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        RpageTrackUtil.getInstance().setPageVisible(this, true);
    }

    @Override
    public void onStop() {
        RpageTrackUtil.getInstance().setPageVisible(this, false);
        super.onStop();
    }

    @Override
    public void dismiss() {
        // A dismiss after the host has saved its state can throw; falling back to
        // dismissAllowingStateLoss still closes the dialog.
        try {
            super.dismiss();
        } catch (Throwable e) {
            e.printStackTrace();
            dismissAllowingStateLoss();
        }
    }

    // 初始化发布按钮动画
    private void initLottie(View view) {
        lottieView = view.findViewById(R.id.lottie_feed_publish);
        lottieView.setOnClickListener(this);
        // 用于设置动画图片素材的地址
        lottieView.setImageAssetsFolder("images/publish/");
    }

    private void initData() {
        // An empty draft subtitle gives five cells and the manga animation, otherwise three cells,
        // so cells tagged 3 and 4 exist only in the first case.
        if (TextUtils.isEmpty(PublishDraftState.draftSubtitle)) {
            LottieLoader.loadAnimation(getContext(), lottieView, "fabu_manga.json", true);
            addPublishOptions(5);
        } else {
            LottieLoader.loadAnimation(getContext(), lottieView, "fabu.json", true);
            addPublishOptions(3);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_long_video) {
            ClipboardUtil.copyText("bud.iqiyi.com/up");
            ToastUtils2.showToast(v.getContext(), "网址已复制");
            return;
        } else if (v.getId() == R.id.lottie_feed_publish) {
            // The close button also records a click at position 5 before reporting failure.
            trackClick("close", 4);
            dismiss();
            notifyMarchFail();
            return;
        } else if (v.getId() == R.id.layout_bg_publish) {
            dismiss();
            notifyMarchFail();
            return;
        }

        // The generated cells carry their index as tag, 0 up to unitNum minus 1, and that index
        // selects the option below.
        int type = (Integer) v.getTag();
        if (type == 0) {
            // While the shared draft state forbids feeds, picture-text is refused: the dialog
            // stays open and no result is sent.
            if (!PublishDraftState.canPublishFeed) {
                ToastUtils2.showToast(v.getContext(), "专辑里不能发帖子哦");
                return;
            }
            // Only options 0 and 2 set chooseStatus, which onDismiss reports.
            chooseStatus = true;
            launchFeedEditor(1);
            trackClick("pictext", 0);
            // Result codes are the option index plus one, from 1 for option 0 up to 5 for option
            // 4.
            notifyMarchResult(1);
        } else if (type == 1) {
            launchFeedEditor(10);
            notifyMarchResult(2);
        } else if (type == 2) {
            chooseStatus = true;
            CutTimeRecorder.record(CutType.SHORTVIDEO);
            March.newRequest("FeedPublishComponent", getActivity(), "ACTION_PUBLISH_SHORT_VIDEO").build().run();
            trackClick("video", 1);
            dismiss();
            notifyMarchResult(3);
        } else if (type == 3) {
            launchLongFeedEditor(11);
            notifyMarchResult(4);
        } else if (type == 4) {
            launchLongFeedEditor(12);
            notifyMarchResult(5);
        }
    }

    @Override
    public String getOriginRpage() {
        return originRpage;
    }

    @Override
    public Map<String, String> getExtra() {
        return null;
    }

    public void setOriginRpage(String rpage) {
        this.originRpage = rpage;
    }

    private void addPublishOptions(int unitNum) {
        // Each cell takes a third of the screen width and 118 dp of height, so three cells span
        // the full width.
        int optionWidth = (int) (com.iqiyi.acg.runtime.baseutils.DisplayUtils.getScreenWidth(getContext()) / 3.0f);
        int optionHeight = com.iqiyi.acg.runtime.baseutils.DisplayUtils.dip2px(getContext(), 118.0f);
        for (int i = 0; i < unitNum; i++) {
            View tv = new View(getContext());
            tv.setTag(i);
            tv.setOnClickListener(this);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(optionWidth, optionHeight);
            flexLayout.addView(tv, layoutParams);
        }
    }

    private void launchFeedEditor(int contentType) {
        // With no live activity there is nothing to open, so the dialog only closes.
        if (getActivity() == null || getActivity().isFinishing()) {
            dismiss();
            return;
        }
        if (isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putInt("feed_content_type", contentType);
            FeedPublishRouter.openFeedEditor(getActivity(), bundle);
        }
        // Dismiss runs whether or not the editor was opened.
        dismiss();
    }

    private void launchLongFeedEditor(int contentType) {
        if (getActivity() == null || getActivity().isFinishing()) {
            dismiss();
            return;
        }
        if (isAdded()) {
            // Marks the long editor as starting a new feed when no feed is held in editingFeed.
            PublishDraftState.isNewFeed = PublishDraftState.editingFeed == null ? true : false;
            Bundle bundle = new Bundle();
            bundle.putInt("feed_content_type", contentType);
            FeedPublishRouter.openLongFeedEditor(getActivity(), bundle);
        }
        dismiss();
    }

    private void initView(View view) {
        initLottie(view);
        flexLayout = view.findViewById(R.id.flex_feed_dialog_publish);
        view.findViewById(R.id.tv_long_video).setOnClickListener(this);
    }

    /**
     * Every pingback shares this page, the publish_feed block and a 1-based position; the block
     * argument becomes the rseat.
     */
    private PingbackManager2.PingbackBuilder buildPingback(String block, int position) {
        return PingbackManager2.getInstance()
                .newBuilder()
                .setActivity(getActivity())
                .setRpage(getOriginRpage())
                .setBlock("publish_feed")
                .setRseat(block)
                .setPosition(position + 1);
    }

    private void trackClick(String block, int position) {
        buildPingback(block, position)
                .setAction("publish")
                .send("20");
    }

    private void trackShow(String block, int position) {
        buildPingback(block, position)
                .markShown()
                .send("21");
    }

    private void notifyMarchFail() {
        if (marchId != 0L) {
            March.sendResult(marchId, new MarchResult(0, MarchResult.ResultType.FAIL));
        }
    }

    private void notifyMarchResult(int code) {
        if (marchId != 0L) {
            March.sendResult(marchId, new MarchResult(code, MarchResult.ResultType.SUCCESS));
        }
    }
}
