/*
 * Binds a comment description row: text from meta index 2 (or a fixed hint for a like-comment), an
 * optional picture resized once it loads, and click handlers on the picture and on the row root.
 * bindCardHolder runs the superclass binding and then bindContent, bindCommentImage and
 * bindClickEvents in that order, and all three read commentData. The image loader reports the
 * picture size through a callback, which posts adjustImageSize to the main looper to scale the
 * picture into a bounding box. For a like-comment with zanReplyData and a replyCommentId, the
 * row's primary click carries a reply item built by buildReplyData instead of commentData.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constant.CardTagKeys;
import com.iqiyi.qyplayercardview.util.CardUtils;
import com.iqiyi.qyplayercardview.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.tools.DensityUtils;
import org.teldetix.video.image.PlayerDraweView;
import org.teldetix.video.image.listener.ImageCallback;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedDetailDescModel extends AbstractFeedCardModel {
    /**
     * Source item: meta index 2 holds the description, other may carry isZanComment and
     * replyCommentId, and extra_events may carry commentPic.
     */
    private _B commentData;

    /**
     * Reply item used only to build the primary click payload for like-comments.
     */
    private _B zanReplyData;

    @Override
    public int getModelType() {
        return 283;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_feed_detail_desc_model, parent, false);
        return view;
    }

    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder abstractHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler iDependenceHandler) {
        // Both binding entry points share one path; the cast relies on the holder having come from
        // onCreateViewHolder.
        bindCardHolder(context, (ViewHolder) (abstractHolder), mResourceTool, iDependenceHandler);
    }


    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder abstractCardHolder, ResourcesToolForPlugin mResourceTool, IDependenceHandler iDependenceHandler) {
        bindCardHolder(context, (ViewHolder) (abstractCardHolder), mResourceTool, iDependenceHandler);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(view, mResourceTool);
    }


    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    public void bindCardHolder(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler iDependenceHandler) {
        super.bindFeedData(context, holder, mResourceTool, iDependenceHandler);
        // Content, then picture, then click handlers; each step checks commentData on its own.
        bindContent(holder);
        bindCommentImage(holder);
        bindClickEvents(holder);
    }

    private void bindContent(ViewHolder holder) {
        // A row with fewer than three meta entries is left as it was, neither shown nor hidden.
        if (commentData != null && commentData.meta != null && commentData.meta.size() >= 3) {
            String mReplyFloor = "";
            if (commentData.meta.get(2) != null) {
                mReplyFloor = commentData.meta.get(2).text;
            }
            if (!TextUtils.isEmpty(mReplyFloor)) {
                Spannable replyDescSpannable = new SpannableString(mReplyFloor);
                // Both the plain-text and the emoji branch set the normal text colour.
                if (SpanUtils.containsEmoji(mReplyFloor)) {
                    // When emoji are present, a version rebuilt at a 19 dp size replaces the raw
                    // string.
                    SpannableString descAftEmojiParse = SpanUtils.createEmojiSpannable(mReplyFloor, DensityUtils.dipToPx(19));
                    holder.mContent.setText(descAftEmojiParse);
                    holder.mContent.setTextColor(holder.mContent.getContext().getResources().getColor(R.color.player_text_color_333333));
                } else {
                    holder.mContent.setText(mReplyFloor);
                    holder.mContent.setTextColor(holder.mContent.getContext().getResources().getColor(R.color.player_text_color_333333));
                }
                holder.mContent.setVisibility(View.VISIBLE);
            } else if (commentData.other != null && !TextUtils.isEmpty(commentData.other.get("isZanComment")) && "1".equals(commentData.other.get("isZanComment"))) {
                holder.mContent.setText(holder.mContent.getContext().getString(R.string.player_star_like_comment_text));
                holder.mContent.setTextColor(holder.mContent.getContext().getResources().getColor(R.color.player_common_text_color_999999));
                holder.mContent.setVisibility(View.VISIBLE);
            } else {
                holder.mContent.setVisibility(View.GONE);
            }
        }
    }

    private void bindCommentImage(final ViewHolder holder) {
        if (commentData != null && commentData.extra_events != null) {
            final EVENT commentPic = commentData.extra_events.get("commentPic");
            // The picture needs a non-empty URL; without one, or without extra_events, the image
            // view is hidden.
            if (commentPic != null && commentPic.data != null && !TextUtils.isEmpty(commentPic.data.url)) {
                holder.commentImage.setVisibility(View.VISIBLE);

                ImageCallback imageCallback = new ImageCallback() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap, final int width, final int height, final String imageUrl) {
                        // Resizing is posted to the main looper, so the layout params change on
                        // the UI thread whichever thread delivers the callback.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                adjustImageSize(holder.commentImage, width, height, TextUtils.equals("1", commentPic.data.category));
                            }
                        });
                    }

                    @Override
                    public void onImageError(int errorType, String imageUrl) {
                    }
                };
                holder.commentImage.setImageURI(commentPic.data.url, imageCallback);
            } else {
                holder.commentImage.setVisibility(View.GONE);
            }
        } else {
            holder.commentImage.setVisibility(View.GONE);
        }
    }

    /**
     * Scales the loaded picture down to fit a bounding box while keeping its aspect ratio, and
     * never enlarges it. For a GIF the box is 107 dp square; at density 2, a 428x214 image has a
     * width ratio of 2 and a height ratio of 1, so the divisor is 2 and the picture becomes
     * 214x107.
     */
    public void adjustImageSize(PlayerDraweView imageView, int width, int height, boolean isGif) {
        float defMinImageShowWidth = 107;
        float defMinImageShowHeight = 107;
        if (!isGif) {
            // For a non-GIF the square box is 0.6 times what DensityUtils.screenWidthRatio returns
            // for screenWidth.
            defMinImageShowWidth = 0.6f * DensityUtils.screenWidthRatio(screenWidth);
            defMinImageShowHeight = defMinImageShowWidth;
        }
        float divisor = 1;
        float density = imageView.getContext().getResources().getDisplayMetrics().density;
        // The side that reaches the box sets the divisor; when both do, the larger ratio wins so
        // both sides end up within the box, and when neither does the divisor stays 1.
        if (width >= defMinImageShowWidth * density) {
            if (height >= defMinImageShowHeight * density) {
                divisor = Math.max((float) height / (defMinImageShowHeight * density),
                        (float) width / (defMinImageShowWidth * density));
            } else {
                divisor = (float) width / (defMinImageShowWidth * density);
            }
        } else {
            if (height >= defMinImageShowHeight * density) {
                divisor = (float) height / (defMinImageShowHeight * density);
            } else {
                divisor = 1;
            }
        }

        // The cast relies on the image view sitting in a RelativeLayout.
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = (int) (width / divisor);
        lp.height = (int) (height / divisor);
        imageView.setLayoutParams(lp);
        imageView.requestLayout();
    }

    private void bindClickEvents(ViewHolder holder) {
        if (commentData != null && commentData.extra_events != null && commentData.extra_events.containsKey("commentPic")) {
            // Builds the same photo payload as the reply row: a one-URL card with one shape entry,
            // "7" for category "1" and "-1" otherwise.
            _B mdata = new _B();
            mdata.click_event = commentData.extra_events.get("commentPic");

            if (mdata.click_event != null && mdata.click_event.data != null && !TextUtils.isEmpty(mdata.click_event.data.url)) {
                Card card = new Card();
                List<String> photoUrls = new ArrayList<String>();
                photoUrls.add(mdata.click_event.data.url);
                card.photoUrls = photoUrls;
                mdata.card = card;
                List<String> photoShapeList = new ArrayList<String>();
                photoShapeList.add(TextUtils.equals("1", mdata.click_event.data.category) ? "7" : "-1");
                mdata.card.photoShapes = photoShapeList;
                //事件处理
                EventData data = new EventData(PortraitFeedDetailDescModel.this, mdata);
                Integer click = Integer.valueOf(23);
                // The picture gets click type 23, the same value ReplyClickSpan sets for a picture
                // tap.
                holder.commentImage.setTag(CardTagKeys.TAG_CLICK_TYPE, click);
                holder.bindClickData(holder.commentImage, data, -99999);
            }
        }

        // Event data for the whole comment, used for the secondary binding and as the default
        // primary payload.
        EventData data = new EventData(this, commentData);
        // The primary click depends on CardUtils.isReplyInvalid; the secondary binding with event
        // type 9 is attached either way.
        if (!CardUtils.isReplyInvalid(commentData)) {
            holder.descRoot.setTag(CardTagKeys.TAG_CLICK_TYPE, Integer.valueOf(8));
            //点赞评论特殊处理
            EventData imageLongClickData = null;
            if (commentData.other != null && !TextUtils.isEmpty(commentData.other.get("isZanComment")) && "1".equals(commentData.other.get("isZanComment"))) {
                // The built reply item is used only when both zanReplyData and a replyCommentId
                // are present; otherwise the comment itself is the payload.
                if (null != zanReplyData && commentData.other.get("replyCommentId") != null) {
                    _B blockItem = buildReplyData(commentData, zanReplyData);
                    imageLongClickData = new EventData(this, blockItem);
                } else {
                    imageLongClickData = data;
                }
            } else {
                imageLongClickData = data;
            }
            holder.bindClickData(holder.descRoot, imageLongClickData, -99999);
        } else {
            holder.unBindClickData(holder.descRoot);
        }
        holder.descRoot.setTag(CardTagKeys.TAG_EVENT_TYPE, Integer.valueOf(9));
        holder.bindClickData2(holder.descRoot, data, -99999);
    }

    /**
     * Copies the reply's stype and ctype, and each meta entry's stype and text, into a new item
     * whose id is the origin's replyCommentId. When more than one entry was copied, it inserts an
     * empty stype-2 entry at index 1, so meta [a, b] becomes [a, empty, b]. originItem.other must
     * be non-null.
     */
    public _B buildReplyData(_B originItem, _B replyItem) {
        _B baseData = new _B();
        baseData.stype = replyItem.stype;
        baseData.ctype = replyItem.ctype;
        baseData._id = originItem.other.get("replyCommentId");
        baseData.meta = new ArrayList<TEXT>();
        // Entries are copied into a new list, so the insert below leaves replyItem.meta unchanged.
        if (!StringUtils.isEmpty(replyItem.meta)) {
            TEXT textData;
            TEXT temp;
            for (int index = 0; index < replyItem.meta.size(); index++) {
                temp = replyItem.meta.get(index);
                textData = new TEXT();
                textData.stype = temp.stype;
                textData.text = temp.text;
                baseData.meta.add(textData);
            }
        }
        if (baseData.meta.size() > 1) {
            TEXT meta1 = new TEXT();
            meta1.stype = 2;
            meta1.text = "";
            baseData.meta.add(1, meta1);
        }
        return baseData;
    }

    /**
     * Looks up the row root, text and picture views once per inflated layout.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public RelativeLayout descRoot;
        public TextView mContent;
        public PlayerDraweView commentImage;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);
            descRoot = (RelativeLayout) rootView.findViewById(R.id.comment_desc_root);
            mContent = (TextView) rootView.findViewById(R.id.comment_content);
            commentImage = (PlayerDraweView) rootView.findViewById(R.id.comment_image_view);
        }
    }

}
