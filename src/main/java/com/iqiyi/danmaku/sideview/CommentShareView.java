/*
 * Shows a full-screen share sheet for one comment over the player's container and builds a
 * shareable image of it. show() attaches the sheet with a fade, sends a preview pingback and
 * starts loadAlbumImages, which fetches album info and then loads the cover, the QR code and, if
 * the comment has user info, the avatar side by side. Each image callback calls
 * tryComposeShareImage, which lays out a separate image layout inside a submitted job, renders it
 * into shareBitmap, saves it and posts the preview back through the handler. Platform buttons hand
 * the saved path to ShareUtils, and close() resets the state and detaches the sheet.
 */
package com.iqiyi.danmaku.sideview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.comment.VideoAlbumInfo;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.contract.job.DanmakuThreadJob;
import com.iqiyi.danmaku.contract.job.JobSubmitter;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.systemdanmaku.VideoCollectionTools;
import com.iqiyi.danmaku.util.DateTimeUtils;
import com.iqiyi.danmaku.util.ShareUtils;
import com.iqiyi.danmaku.widget.FullScreenLoadingView;
import com.velreren.baselib.utils.app.ResourceFinder;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.widget.QYScrollView;
import org.velreren.video.module.danmaku.external.IDanmakuInvoker;
import org.velreren.video.module.icommunication.Callback;

public class CommentShareView implements View.OnClickListener {
    private LinearLayout shareLayout;
    private ViewGroup shareView;
    private RelativeLayout container;
    protected Activity activity;
    private Comment comment;
    private LinearLayout wechatFriendButton;
    private LinearLayout wechatMomentsButton;
    private LinearLayout weiboButton;
    private LinearLayout qqFriendButton;
    private BaseSideView host;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object; compose results return to the views through it.
     */
    private Handler handler = new Handler();


    /**
     * Set when a compose job is submitted so that later image callbacks cannot start a second job.
     * Close or a failed compose clears it.
     */
    private boolean generating = false;
    /**
     * Cover from the album info; its aspect ratio sets the comment's top margin and it is blurred
     * into the background. Composing needs it.
     */
    private Bitmap coverBitmap;
    /**
     * QR code drawn into the share image; composing needs it.
     */
    private Bitmap qrCodeBitmap;
    /**
     * Avatar of the comment's author; composing waits for it only when the comment has user info.
     */
    private Bitmap avatarBitmap;
    /**
     * Rendered share image, shown as the preview and returned by getShareBitmap.
     */
    private Bitmap shareBitmap;

    private ImageView previewImage;
    /**
     * Path of the saved share image; shareTo passes it to ShareUtils, and close resets it to an
     * empty string.
     */
    private String sharedImagePath;
    private FullScreenLoadingView loadingView;
    private QYScrollView scrollView;
    private View scrollTips;
    private ValueAnimator tipsAnimator;//提示滑动动画
    /**
     * Taken from the host at construction; show and shareTo read the block and ids from it.
     */
    private IDanmakuInvoker danmakuInvoker;

    public CommentShareView(@NonNull Activity activity, BaseSideView host, Comment comment) {
        this.activity = activity;
        this.host = host;
        this.danmakuInvoker = host.getInvoker();
        this.comment = comment;
        initViews();
        initTipsAnimation();
    }

    @Override
    public void onClick(View v) {
        // Tapping the sheet's backdrop or the cancel text closes with a fade; each platform button
        // passes its own platform key to shareTo.
        if (v == shareView || v.getId() == R.id.txt_cancel) {
            close(true);
        } else if (v == wechatFriendButton) {
            shareTo("wechat");
        } else if (v == wechatMomentsButton) {
            shareTo("wechatpyq");
        } else if (v == weiboButton) {
            shareTo("xlwb");
        } else if (v == qqFriendButton) {
            shareTo("qq");
        }
    }

    /**
     * Reads the float stored in the danmaku_share_image_weight dimension resource, with references
     * resolved; it scales the share image's width in tryComposeShareImage.
     */
    private float getShareImageWeight() {
        TypedValue tmpValue = new TypedValue();
        activity.getResources().getValue(R.dimen.danmaku_share_image_weight, tmpValue, true);
        return tmpValue.getFloat();
    }

    /**
     * 隐藏引导
     */
    private void hideTips() {
        // Called on the first scroll of the preview and on close; cancelling stops the infinite
        // loop.
        scrollTips.setVisibility(View.GONE);
        if (tipsAnimator != null) {
            tipsAnimator.cancel();
        }
    }

    /**
     * Builds a looping bounce for the scroll hint: the value climbs linearly from 0 to five steps
     * over 2 seconds and restarts forever. While it is under one step (the first 400 ms) the hint
     * rises to -step; under two steps (400 to 800 ms) it drops back to 0; for the remaining 1200
     * ms it rests. With a 5 dp step at density 3, step is 15 px, so the hint rises 15 px, settles
     * and pauses.
     */
    private void initTipsAnimation() {
        final int step = ScreenUtils.dip2px(5.0F);
        tipsAnimator = new ValueAnimator();
        tipsAnimator.setDuration(2000);
        tipsAnimator.setIntValues(step * 5);
        tipsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (value < step) {
                    scrollTips.setTranslationY(-value);
                } else if (value < step * 2) {
                    scrollTips.setTranslationY(value - step * 2);
                } else {
                    scrollTips.setTranslationY(0);
                }
            }
        });
        tipsAnimator.setInterpolator(new LinearInterpolator());
        tipsAnimator.setRepeatCount(ValueAnimator.INFINITE);
        tipsAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    /**
     * Inflates the sheet without a parent and wires views and listeners; the sheet joins the
     * container only in show(). The container is looked up in the activity by the id name
     * danmaku_biz_container, and show() adds nothing when it is null.
     */
    private void initViews() {
        container = (RelativeLayout) activity.findViewById(ResourceFinder.getId("danmaku_biz_container"));
        shareView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_danmaku_comment_share, null);
        shareLayout = shareView.findViewById(R.id.comment_share_layout);
        // Stays invisible until the compose job posts a ready image.
        shareLayout.setVisibility(View.INVISIBLE);
        wechatFriendButton = shareView.findViewById(R.id.to_wechat_friend);
        shareView.findViewById(R.id.txt_cancel).setOnClickListener(this);
        wechatMomentsButton = shareView.findViewById(R.id.to_wechat_moments);
        weiboButton = shareView.findViewById(R.id.to_weibo);
        qqFriendButton = shareView.findViewById(R.id.to_qq_friend);
        scrollView = shareView.findViewById(R.id.sv_container);
        scrollTips = shareView.findViewById(R.id.fl_scroll_tips);
        shareView.setOnClickListener(this);
        wechatFriendButton.setOnClickListener(this);
        wechatMomentsButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqFriendButton.setOnClickListener(this);
        previewImage = shareView.findViewById(R.id.iv_preview);
        loadingView = shareView.findViewById(R.id.comment_loading_layout);
        loadingView.setReloadingCallBack(new FullScreenLoadingView.ReloadCallback() {
            @Override
            public void onReload() {
                // A retry after a load error shows the spinner and restarts the whole chain;
                // bitmaps that already loaded stay set, so composing proceeds once the missing
                // ones arrive.
                loadingView.showLoading();
                loadAlbumImages();
            }
        });
        // Any scroll of the preview counts as the hint having done its job.
        scrollView.setScrollViewListener(new QYScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(QYScrollView scrollView, int x, int y, int oldx, int oldy) {
                hideTips();
            }
        });
    }

    /**
     * 加载封面、二维码和头像图片
     */
    private void loadAlbumImages() {
        // Album info for the comment's video id and show time supplies the cover and QR code URLs.
        // The image loads then finish in any order, so each success stores its bitmap and calls
        // tryComposeShareImage, which acts only when the set is complete. Any failure, including
        // null album info, shows the loading view's network error with its reload option.
        VideoCollectionTools.requestVideoInfoWithQRCode(comment.getTvId(), comment.getDanmakuShowTime(), new VideoCollectionTools.AlbumInfoCallback() {
            @Override
            public void onSuccess(VideoAlbumInfo albumInfo) {
                if (albumInfo != null) {
                    ImageLoader.loadImage(activity, albumInfo.getImg(), new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(int i) {
                            onLoadError();
                        }

                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String s) {
                            coverBitmap = bitmap;
                            tryComposeShareImage();
                        }
                    });

                    ImageLoader.loadImage(activity, albumInfo.getQrImg(), new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(int i) {
                            onLoadError();
                        }

                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String s) {
                            qrCodeBitmap = bitmap;
                            tryComposeShareImage();
                        }
                    });
                    // Without user info the avatar load is skipped, and tryComposeShareImage then
                    // does not wait for it.
                    if (comment.getUserInfo() != null) {
                        ImageLoader.loadImage(activity, comment.getUserInfo().getUserIcon(), new AbstractImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(int i) {
                                onLoadError();
                            }

                            @Override
                            public void onSuccessResponse(Bitmap bitmap, String s) {
                                avatarBitmap = bitmap;
                                tryComposeShareImage();
                            }
                        });
                    }
                } else {
                    onLoadError();
                }
            }

            @Override
            public void onFail() {
                onLoadError();
            }
        });
    }

    private void onLoadError() {
        loadingView.showNetworkError();
    }

    /**
     * Detaches the sheet and tells the host's controller, if there is one, that the side view is
     * gone.
     */
    private void dismissView() {
        container.removeView(shareView);
        SideViewController controller = host.controller;
        if (controller != null) {
            controller.onDismissed();
        }
    }

    /**
     * Starts the bounce loop built in initTipsAnimation.
     */
    private void showTips() {
        scrollTips.setVisibility(View.VISIBLE);
        tipsAnimator.start();
    }


    /**
     * 尝试生成图片
     */
    private void tryComposeShareImage() {
        // Composes only once the cover, the QR code and, when there is user info, the avatar are
        // present and no job is running. Calls that arrive earlier just return.
        if (coverBitmap != null && qrCodeBitmap != null && !generating
                && (avatarBitmap != null || comment.getUserInfo() == null)) {
            generating = true;
            JobSubmitter.submit(new DanmakuThreadJob() {
                @Override
                public Object onRun(Object[] objects) throws Throwable {
                    // Inflates a separate share-image layout, using a throwaway LinearLayout only
                    // for its layout params, then measures, lays out and draws it by hand because
                    // it is never added to a window.
                    View imageView = LayoutInflater.from(activity).inflate(R.layout.layout_danmaku_comment_share_img,
                            new LinearLayout(activity), false);
                    // Height of the cover once scaled to the scroll view's width: a 1280x720 cover
                    // in a 1080 px wide view gives 720 * 1080 / 1280 = 607.5, which
                    // setCommentTopMargin turns into a 587 px margin.
                    float topMargin = coverBitmap.getHeight() * 1.0f * scrollView.getWidth() / coverBitmap.getWidth();
                    setCommentTopMargin(imageView, topMargin);
                    fillCommentContent(imageView);
                    // Width is exact at the weight times the longer screen side, e.g. 0.5 * 2400 =
                    // 1200 px in either orientation; height is unspecified, so the layout takes
                    // what its content needs. Laying out at (0,0) then gives getWidth and
                    // getHeight the measured size used for the blur.
                    imageView.measure(View.MeasureSpec.makeMeasureSpec((int) (getShareImageWeight() * Math.max(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth())), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    imageView.layout(0, 0, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
                    RelativeLayout relativeLayout = imageView.findViewById(R.id.fl_container);

                    Bitmap tmpBgBitmap = null;
                    try {
                        // The blurred cover becomes the container's background at the laid-out
                        // size; if blurring throws, the image is drawn without that background.
                        tmpBgBitmap = CommentShareImageUtilsKt.gausBlurBmp(coverBitmap, imageView.getWidth(), imageView.getHeight());
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                    }

                    if (tmpBgBitmap != null) {
                        relativeLayout.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), tmpBgBitmap));
                    }

                    // A zero width or height cannot back a bitmap, so that case reports a load
                    // error instead.
                    if (imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
                        Bitmap bitmap = Bitmap.createBitmap(imageView.getMeasuredWidth(), imageView.getMeasuredHeight(),
                                Bitmap.Config.ARGB_8888);
                        android.graphics.Canvas canvas = new Canvas(bitmap);
                        imageView.draw(canvas);
                        // shareBitmap is set before saveBmp, which receives this object.
                        shareBitmap = bitmap;

                        sharedImagePath = CommentShareImageUtilsKt.saveBmp(CommentShareView.this);
                        // A non-empty path means saving worked: on the handler's thread the
                        // spinner hides, the share content and scroll hint appear and the preview
                        // shows the bitmap. generating stays true, so later callbacks do not
                        // compose again until close.
                        if (!TextUtils.isEmpty(sharedImagePath)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.hide();
                                    shareLayout.setVisibility(View.VISIBLE);
                                    showTips();
                                    previewImage.setImageBitmap(shareBitmap);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing the flag on failure lets a reload compose again.
                                    generating = false;
                                    onLoadError();
                                }
                            });
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                generating = false;
                                onLoadError();
                            }
                        });
                    }
                    return null;
                }
            });
        }
    }

    public Bitmap getShareBitmap() {
        return shareBitmap;
    }

    /**
     * Attaches the sheet full size and fades it in over 200 ms, sends a preview pingback, then
     * starts the image loads. Without an invoker the pingback uses "full_ply" and empty ids;
     * downloaded videos report "dlplay".
     */
    public void show() {
        if (container != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(shareView, params);
            shareView.setAlpha(0.0f);
            shareView.animate().alpha(1.0f).setDuration(200).start();
        }
        String block = "full_ply";
        String tvid = "";
        String albumId = "";
        String cid = "";
        if (host.getInvoker() != null) {
            block = danmakuInvoker.isDownLoadVideo() ? "dlplay" : "full_ply";
            albumId = danmakuInvoker.getAlbumId();
            tvid = danmakuInvoker.getTvId();
            // Concatenating with "" turns the cid into a string.
            cid = danmakuInvoker.getCid() + "";

        }
        DanmakuPingbackHelper.sendPlayFullPingback(block, "dmshare_preview", "", comment.getCommentID(),cid, albumId, tvid);

        loadAlbumImages();
    }

    /**
     * Returns early when the sheet is not attached, so a repeated close does not remove it or
     * notify the controller again. Animated mode fades out over 200 ms and detaches when the fade
     * ends.
     */
    private void dismissAnimated(boolean animated) {
        if (shareView.getParent() == null) {
            return;
        }
        if (animated) {
            ViewCompat.animate(shareView).alpha(0.0f).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    dismissView();
                }
            }).setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());
        } else {
            dismissView();
        }
    }

    /**
     * 设置评论顶部间距
     */
    private void setCommentTopMargin(final View view, final float topMargin) {
        View commentLayout = view.findViewById(R.id.im_comment);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentLayout.getLayoutParams();
        layoutParams.topMargin = (int) (topMargin - 20);
        commentLayout.setLayoutParams(layoutParams);
    }

    /**
     * 填充评论数据
     */
    private void fillCommentContent(final View view) {
        TextView commentText = (TextView) view.findViewById(R.id.txt_comment);
        TextView sourceText = (TextView) view.findViewById(R.id.txt_comment_src);
        TextView timeText = (TextView) view.findViewById(R.id.txt_comment_time);
        TextView replyTitle = (TextView) view.findViewById(R.id.txt_reply_title);
        LinearLayout[] commentLayouts = new LinearLayout[]{
                view.findViewById(R.id.comment_item1),
                view.findViewById(R.id.comment_item2),
                view.findViewById(R.id.comment_item3)
        };
        View[] bars = new View[]{
                view.findViewById(R.id.v_bar1),
                view.findViewById(R.id.v_bar2),
                view.findViewById(R.id.v_bar3)
        };

        for (View bar : bars) {
            bar.setVisibility(View.GONE);
        }
        for (LinearLayout layout : commentLayouts) {
            layout.setVisibility(View.GONE);
        }
        replyTitle.setVisibility(View.GONE);

        if (comment.getSpannableContent() != null) {
            commentText.setText(comment.getSpannableContent());

        } else {
            commentText.setText(comment.getContent());
        }
        String videoTime = DateTimeUtils.formatDuration(comment.getDanmakuShowTime(),comment.getVideoDuration());
        timeText.setText(getActivity().getResources().getString(R.string.danmaku_comment_share_tv_time, videoTime));
        sourceText.setText(getActivity().getResources().getString(R.string.danmaku_comment_share_tv_name, comment.getTvName()));
        // Walks the sub-comments, skips fake ones and fills at most three slots in order. The
        // title turns visible before the bound check, so it shows whenever any real reply exists.
        // Example: [fake, A, B, C, D] puts A, B and C in slots 0 to 2 and stops at D.
        if (comment.getSubComments() != null) {
            int index = 0;
            for (Comment subComment : comment.getSubComments()) {
                if (subComment.isFakeComment()) {
                    continue;
                }
                replyTitle.setVisibility(View.VISIBLE);
                if (index >= bars.length) {
                    break;
                }
                bars[index].setVisibility(View.VISIBLE);
                commentLayouts[index].setVisibility(View.VISIBLE);
                TextView nameText = commentLayouts[index].findViewById(R.id.txt_nickname);
                TextView dateText = commentLayouts[index].findViewById(R.id.txt_date);
                TextView contentText = commentLayouts[index].findViewById(R.id.txt_content);
                // Without user info the nickname keeps its layout text.
                if (subComment.getUserInfo() != null) {
                    nameText.setText(subComment.getUserInfo().getUserName());
                }
                dateText.setText(DateTimeUtils.formatMonthDay(subComment.getCreateTime()));
                contentText.setText(subComment.getContent());
                index++;
            }

        }

        // The title text depends on whether the comment is a filled one.
        replyTitle.setText(comment.isFilledComment() ? R.string.danmaku_comment_float_filled_title : R.string.danmaku_comment_float_title);
        ImageView qrCodeImg = view.findViewById(R.id.iv_qrcode);
        qrCodeImg.setImageBitmap(qrCodeBitmap);
    }

    /**
     * Sends a click pingback with the same block and id rules as show(), then shares the saved
     * image to the given platform; a successful share closes the sheet at once without a fade.
     * sharedImagePath is empty until composing finishes and after close.
     */
    private void shareTo(String platform) {
        String block = "full_ply";
        String tvid = "";
        String albumId = "";
        String cid = "";
        if (host.getInvoker() != null) {
            block = danmakuInvoker.isDownLoadVideo() ? "dlplay" : "full_ply";
            albumId = danmakuInvoker.getAlbumId();
            tvid = danmakuInvoker.getTvId();
            cid = danmakuInvoker.getCid() + "";

        }
        DanmakuPingbackHelper.sendMcntDetailPingback(block, "dmshare_preview", "608241_share_platform", comment.getCommentID(), cid, albumId, tvid);
        ShareUtils.shareImage(activity, platform, sharedImagePath, new Callback<String>() {
            @Override
            public void onFail(Object data) {
                super.onFail(data);
            }

            @Override
            public void onSuccess(String data) {
                close(false);
            }
        });
    }


    /**
     * Clears the compose flag, cover, QR code, share image and path so a later show() composes
     * again, then hides the hint and detaches the sheet.
     */
    public void close(boolean animated) {
        generating = false;
        coverBitmap = null;
        qrCodeBitmap = null;
        shareBitmap = null;
        sharedImagePath = "";
        hideTips();
        dismissAnimated(animated);
    }

    public Activity getActivity() {
        return activity;
    }

}
