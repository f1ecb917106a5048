/*
 * Shows a five-column grid of template videos fetched by VideoChoiceListPresenter and starts video
 * editing either from the header entry or from a chosen template. handleIntent first copies the
 * shared UploadFeedBean from VirtualDataManager into the presenter, where the header click and
 * canNext later read and change it. The network result comes back through onNetSuccess or
 * onNetFailed, which fill the adapter and decide whether the "more" button stays. Picking a
 * template checks storage permission and the style rule in canNext, then runs a download, info and
 * cover chain through VideoChoiceDownLoadManager with one shared callback, and opens
 * EditVideoActivity with the cover items.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.editvideo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.comic.virtualvideo.R;
import com.iqiyi.acg.comic.virtualvideo.ui.presenter.VideoChoiceListPresenter;
import com.iqiyi.acg.comic.virtualvideo.ui.presenter.VideoChoiceListView;
import com.iqiyi.acg.comic.virtualvideo.ui.widget.VideoChoiceItemDecoration;
import com.iqiyi.acg.comic.virtualvideo.ui.widget.VideoChoiceListAdapter;
import com.iqiyi.acg.comic.virtualvideo.ui.widget.VirtualTitlebar;
import com.iqiyi.acg.comic.virtualvideo.utils.VideoChoiceDownLoadManager;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.pingback.PingbackHelper;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.commonwidget.dialog.LoadingDialog;
import com.iqiyi.dataloader.beans.feed.UploadFeedBean;
import com.iqiyi.dataloader.beans.feed.VirtualDataManager;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.task.VideoChoiceBean;
import com.iqiyi.dataloader.beans.virtual.UploadBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoChoiceListActivity extends AcgBaseCompatMvpActivity<VideoChoiceListPresenter> implements
        VideoChoiceListView, View.OnClickListener {
    /**
     * The root, the list container and the bottom bar are measured together in
     * calculationListHeight so the grid fits above the bottom bar.
     */
    private View rootLayou;
    private View bottomLayout;
    private VirtualTitlebar title;
    private TextView tvTitle;

    private RecyclerView list;
    private ViewGroup listLayout;
    /**
     * Hidden once the adapter reports nothing more to show, and after it has been tapped.
     */
    private TextView tvMore;

    private TextView tvUpLoad;
    private TextView tvUpLoadSub;

    private VideoChoiceListAdapter adapter;
    private GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_choice_list_layout);
        // Must run before anything reads the upload bean; getPresenter creates the presenter on
        // this first call.
        handleIntent();

        initView();
        setUpListener();
        initData();
    }

    /**
     * Reads no Intent extras; the upload bean comes from the VirtualDataManager singleton and is
     * the same object the rest of the flow edits.
     */
    private void handleIntent() {
        UploadFeedBean uploadFeedBean = VirtualDataManager.getInstance().getUploadFeedBean();
        getPresenter().setUploadFeedBean(uploadFeedBean);
    }

    @Override
    public String getOriginRpage() {
        // Same page name as the rpage sent with every pingback in this activity.
        return "virtualvideo_select";
    }

    private void initView() {
        rootLayou = findViewById(R.id.activity_video_choice_list_parent_layout);
        bottomLayout = findViewById(R.id.activity_video_choice_list_text_upload_layout);
        title = findViewById(R.id.activity_video_choice_list_title);
        tvTitle = findViewById(R.id.activity_video_choice_list_text_title);
        list = findViewById(R.id.activity_video_choice_list_recyclerview);
        listLayout = findViewById(R.id.activity_video_choice_list_recyclerview_lyaout);
        tvMore = findViewById(R.id.activity_video_choice_list_recyclerview_more);
        tvUpLoad = findViewById(R.id.activity_video_choice_list_text_upload);
        tvUpLoadSub = findViewById(R.id.activity_video_choice_list_text_upload_sub);
        // The hint string resource is parsed as HTML, so its markup becomes styling instead of
        // visible text.
        tvUpLoadSub.setText(Html.fromHtml(getResources().getString(R.string.virtual_video_hint2)));

        adapter = new VideoChoiceListAdapter(this);
        list.setAdapter(adapter);
        // Five columns; the decoration gets a 5dp gap converted to pixels for the current screen
        // density.
        gridLayoutManager = new GridLayoutManager(this, 5);
        list.setLayoutManager(gridLayoutManager);
        int spaceSize = DensityUtils.dipToPx(this, 5.0f);
        list.addItemDecoration(new VideoChoiceItemDecoration(spaceSize));
    }

    // Shrinks the list so that it ends above the bottom upload layout
    private void calculationListHeight() {
        // Read outside the posted Runnable, so it uses the bottom bar's height at call time, while
        // the root and list values are read after the pending layout pass.
        int bottomHeight = bottomLayout.getHeight();
        // Posting lets the list container lay out again after the adapter change before its Y
        // position and height are read.
        listLayout.post(new Runnable() {
            @Override
            public void run() {
                int rootLayoutHeight = rootLayou.getHeight();
                float listLayoutY = listLayout.getY();
                // Space left below the container's top: root 1920px, container Y 300px and bottom
                // bar 200px give 1920 - 300 - 200 = 1420px.
                int listHeight = (int) (rootLayoutHeight - listLayoutY - bottomHeight);
                // Only ever shrinks: if 1420px is more than the container's current height, its
                // height is left unchanged.
                if (listHeight <= listLayout.getHeight()) {
                    ViewGroup.LayoutParams layoutParams = listLayout.getLayoutParams();
                    layoutParams.height = listHeight;
                    listLayout.requestLayout();
                }
            }
        });
    }

    private void setUpListener() {
        tvMore.setOnClickListener(this);
        title.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter.setListener(new VideoChoiceListAdapter.OnItemActionListener() {
            @Override
            public void onHeadClicked() {
                // Passed to the route with no extras.
                Bundle bundle = new Bundle();
                UploadFeedBean feedBean = getPresenter().getUploadFeedBean();
                // Clears the template video id on the shared upload bean, so that no earlier
                // template choice stays on it when editing starts from the header.
                if (feedBean != null && feedBean.mUploadBean != null) {
                    feedBean.mUploadBean.setVideo_id(null);
                }
                // Routes through March to the start_edit_video action of the acg_virtual_video
                // component.
                March.request("acg_virtual_video", VideoChoiceListActivity.this,
                        "start_edit_video").setParams(bundle).build().execute();
                PingbackHelper.PingbackBuilder builder = PingbackHelper.getInstance().newBuilder();
                builder.setContext(VideoChoiceListActivity.this);
                builder.setRpage("virtualvideo_select");
                builder.setBlock("vs_type");
                // The rseat tells the three tracked actions apart: "video" for the header, "id"
                // for an opened template and "more" for the more button.
                builder.setRseat("video");
                builder.send("20");
            }

            @Override
            public void onItemClicked(final VideoChoiceBean item) {
                // Request code 1 is the one onRequestPermissionsResult checks; a grant does not
                // open the item, so the user has to tap it again.
                if (!checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(VideoChoiceListActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    // Stops with a toast when the template's style does not fit the upload bean's
                    // style id.
                    if (!canNext(item)) {
                        ToastUtils.show(VideoChoiceListActivity.this, getResources().getString(
                                R.string.video_choice_select_hor_error));
                    } else {
                        // One dialog per tap; it is dismissed in onVideosReady or in onError.
                        final LoadingDialog loadingDialog = new LoadingDialog(VideoChoiceListActivity.this);
                        loadingDialog.show();
                        // The same callback object is handed on to loadVideoInfo and
                        // loadVideoCovers, so its imageItem, dirPath, fileName and done fields
                        // carry the state from one stage to the next.
                        VideoChoiceDownLoadManager.downloadVideo(VideoChoiceListActivity.this, item.videoUrl,
                                new VideoChoiceDownLoadManager.VideoLoadCallback() {
                                    @Override
                                    public void onVideoReady() {
                                        // Loads covers only when an item exists and only once;
                                        // after done is set, or with no item, it falls through to
                                        // onError, which only dismisses the dialog.
                                        if (imageItem != null && !done) {
                                            // loadVideoCovers takes a list, so the single item is
                                            // wrapped in one.
                                            List<ImageItem> result = new ArrayList<>();
                                            result.add(imageItem);
                                            VideoChoiceDownLoadManager.loadVideoCovers(
                                                    VideoChoiceListActivity.this, result, this);
                                            return;
                                        }
                                        onError(null);
                                    }

                                    @Override
                                    public void run() {
                                        // Without both a directory and a file name there is
                                        // nothing to read info from, so the chain ends here.
                                        if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
                                            // 获取失败
                                            onError(null);
                                            return;
                                        }
                                        VideoChoiceDownLoadManager.loadVideoInfo(VideoChoiceListActivity.this,
                                                dirPath, fileName, this);
                                    }

                                    @Override
                                    public void onVideosReady(List<ImageItem> result) {
                                        loadingDialog.dismiss();
                                        // Set before the editor starts, so a later onVideoReady
                                        // does not load the covers a second time.
                                        done = true;
                                        // Copies the template's fileKey and style onto the
                                        // callback's imageItem before the editor opens.
                                        mergeImageItem(imageItem, item);
                                        Intent intent = new Intent(VideoChoiceListActivity.this,
                                                EditVideoActivity.class);
                                        // EditVideoActivity receives the cover items under the key
                                        // extra_result_items.
                                        intent.putExtra("extra_result_items", (Serializable) result);
                                        startActivity(intent);

                                        PingbackHelper.PingbackBuilder builder =
                                                PingbackHelper.getInstance().newBuilder();
                                        builder.setContext(VideoChoiceListActivity.this);
                                        builder.setRpage("virtualvideo_select");
                                        builder.setBlock("vs_type");
                                        builder.setRseat("id");
                                        builder.send("20");
                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        // Goes through runOnUiThread so onError can be called from
                                        // any thread while the dialog is only touched on the main
                                        // thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadingDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * True only when the permission is currently granted to this app.
     */
    public boolean checkPermission(@NonNull String permission) {
        return (ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1 matches the request made in onItemClicked.
        if (requestCode == 1) {
            // An empty result array, which Android delivers when the request was interrupted,
            // counts as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(this, "权限被禁止，无法选择本地图片");
            }
        }
    }

    /**
     * Results arrive in onNetSuccess or onNetFailed.
     */
    public void initData() {
        getPresenter().requestNetData();
    }

    /**
     * target must not be null; only the template's fileKey and style are copied across.
     */
    public void mergeImageItem(ImageItem target, VideoChoiceBean source) {
        target.fileKey = source.fileKey;
        target.style = source.style;
    }

    private void setBottomText(String wholeTxt, String colorTxt) {
        String all = wholeTxt;
        SpannableString spanString = new SpannableString(all);
        // colorTxt must occur in wholeTxt and only its first occurrence gets coloured; for example
        // "tap here now" with "here" gives start 4 and end 8.
        int startIndex = all.indexOf(colorTxt);
        int endIndex = startIndex + colorTxt.length();
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#9ec723"));
        // INCLUSIVE_EXCLUSIVE lets text typed at the start of the span take the colour but not
        // text typed at its end.
        spanString.setSpan(span, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvUpLoadSub.setText(spanString);
    }

    /**
     * Refuses a style 1 template only when the upload bean's style id is 3; with no feed bean or
     * no upload bean every template is allowed.
     */
    private boolean canNext(VideoChoiceBean item) {
        UploadFeedBean feedBean = getPresenter().getUploadFeedBean();
        if (feedBean != null && feedBean.mUploadBean != null
                && feedBean.mUploadBean.getStyle_id().intValue() == 3 && item.style == 1) {
            return false;
        }
        return true;
    }

    /**
     * Created lazily with this activity as Context; the first call comes from handleIntent in
     * onCreate.
     */
    @Override
    public VideoChoiceListPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new VideoChoiceListPresenter(this);
        }
        return mPresenter;
    }

    @Override
    public void onNetSuccess(List<VideoChoiceBean> list) {
        // canShowMore is checked after setData, so the button follows the new list.
        adapter.setData(list);
        if (!adapter.canShowMore()) {
            tvMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetFailed() {
        // On failure the adapter is cleared; the "more" button is then kept or hidden by
        // canShowMore with no data.
        adapter.setData(null);
        if (!adapter.canShowMore()) {
            tvMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The more button is the only view given this listener.
        if (v.getId() == R.id.activity_video_choice_list_recyclerview_more) {
            // 点击更多
            refreshLayout();
            PingbackHelper.PingbackBuilder builder = PingbackHelper.getInstance().newBuilder();
            builder.setContext(VideoChoiceListActivity.this);
            builder.setRpage("virtualvideo_select");
            builder.setBlock("vs_type");
            builder.setRseat("more");
            builder.send("20");
        }
    }

    private void refreshLayout() {
        // Does nothing once the adapter has nothing more to show.
        if (!adapter.canShowMore()) {
            return;
        }

        tvMore.setVisibility(View.GONE);
        // Switches the adapter to showing every item; the taller grid is then refitted above the
        // bottom bar.
        adapter.setDataAllModel(true);
        // 重新计算高度
        calculationListHeight();
    }
}
