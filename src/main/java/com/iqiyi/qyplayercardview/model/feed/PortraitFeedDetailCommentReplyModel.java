/*
 * Binds one reply row in a portrait feed detail view from commentData: either a voice-length
 * badge, or a title, body text and floor label, plus an author mark and click handlers on the
 * reply root. bindFeedData and bindViewData both cast their holder and hand off to bindCardHolder,
 * which runs the superclass binding and then fills the views from commentData.meta and
 * commentData.other. When the item carries a pic_click event with a URL, a marker is appended to
 * the body and wrapped in a ReplyClickSpan. That span sends taps through currentHolder, the holder
 * bound most recently, so a bind must happen before any span is tapped.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constant.CardTagKeys;
import com.iqiyi.qyplayercardview.util.CardUtils;
import com.iqiyi.qyplayercardview.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.tools.DensityUtils;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedDetailCommentReplyModel extends AbstractFeedCardModel {

    /**
     * Source of every value shown: meta index 0 is the title, 1 the body and 2 the floor label,
     * and other may carry a duration key.
     */
    private _B commentData;

    /**
     * Payload for both click bindings on the reply root; CardUtils.isReplyInvalid on it decides
     * whether the primary click is bound.
     */
    private _B replyData;

    /**
     * Set on each bind where commentData has meta and read by ReplyClickSpan.onClick to dispatch
     * the tap; it is null until such a bind.
     */
    private ViewHolder currentHolder;

    @Override
    public int getModelType() {
        return 309;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        // attachToRoot is false, so the caller's container adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_portrait_feed_detail_comment_reply_model, parent, false);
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
        // Superclass binding runs first; nothing after it runs when commentData or its meta is
        // null, and the views then keep whatever they showed before.
        super.bindFeedData(context, holder, mResourceTool, iDependenceHandler);

        if (commentData != null && commentData.meta != null) {
            currentHolder = holder;
            // A non-empty duration puts the row in voice mode, and this branch does not touch the
            // title, body or floor label.
            if (commentData.other != null && !TextUtils.isEmpty(commentData.other.get("duration"))) {
                // 0 is passed as the fallback for a duration that cannot be parsed.
                int voiceTime = StringUtils.getInt(commentData.other.get("duration"), 0);
                ViewGroup.LayoutParams params = holder.voiceTime.getLayoutParams();
                // CardUtils.getVoiceWidthDp gives the badge width in dp, which is converted to
                // pixels for the layout params.
                float width = CardUtils.getVoiceWidthDp(voiceTime);
                params.width = UIUtils.dip2px(holder.mRootView.getContext(), width);
                holder.voiceTime.setLayoutParams(params);
                // Formats minutes and seconds, so 75 seconds gives 1' 15".
                String voiceTimeDescription = (voiceTime / 60) + "' " + (voiceTime % 60) + "\"";
                holder.voiceTime.setText(voiceTimeDescription);
            } else {
                int commentSize = commentData.meta.size();
                if (commentSize > 0) {
                    String mReplyTitle = "";
                    // A null entry at index 0 still sets the title, to an empty string.
                    if (commentData.meta.get(0) != null) {
                        mReplyTitle = commentData.meta.get(0).text;
                    }
                    holder.title.setText(mReplyTitle);
                }
                String mReplyContent = "";
                // The body falls back to empty when index 1 is missing, null or blank, and an
                // empty body later hides the body view.
                if (commentSize > 1 && commentData.meta.get(1) != null && !TextUtils.isEmpty(commentData.meta.get(1).text)) {
                    mReplyContent = commentData.meta.get(1).text;
                }
                SpannableString replyContentSpannable = new SpannableString(mReplyContent);
                // 表情处理
                if (!StringUtils.isEmpty(mReplyContent) && SpanUtils.containsEmoji(replyContentSpannable)) {
                    // When emoji are found, createEmojiSpannable rebuilds the text at a 19 dp
                    // size; otherwise the plain SpannableString is kept.
                    replyContentSpannable = SpanUtils.createEmojiSpannable(mReplyContent, DensityUtils.dipToPx(19));
                }

                // 有图片点击事件时，在内容末尾添加可点击的图片标记
                if (commentData.extra_events != null) {
                    // The marker is added only when pic_click has a non-empty URL; otherwise the
                    // plain body path in the else branch runs.
                    EVENT imageEvent = commentData.extra_events.get("pic_click");
                    if (imageEvent != null && imageEvent.data != null && !TextUtils.isEmpty(imageEvent.data.url)) {
                        String endStr = context.getResources().getString(R.string.feed_detail_comment_pic_txt);
                        String endGIFStr = context.getResources().getString(R.string.feed_detail_comment_pic_txt_gif);

                        // Category "1" selects the GIF marker string.
                        String contentEndStr = TextUtils.equals("1", imageEvent.data.category) ? endGIFStr : endStr;

                        // 结尾添加图片标记文字
                        String spanText = mReplyContent + contentEndStr;

                        if (!TextUtils.isEmpty(spanText)) {
                            Spannable sp = new SpannableString(spanText);
                            // 表情处理
                            if (SpanUtils.containsEmoji(sp)) {
                                // Emoji are parsed again on the combined string, because
                                // replyContentSpannable is not reused in this branch.
                                sp = SpanUtils.createEmojiSpannable(spanText, DensityUtils.dipToPx(19));
                            }
                            // Wraps the picture event in a new item whose card holds one photo URL
                            // and one shape entry; this item is the payload the span's click event
                            // carries.
                            _B mdata = new _B();
                            mdata.click_event = imageEvent;
                            Card card = new Card();
                            List<String> photoUrls = new ArrayList<String>();
                            photoUrls.add(mdata.click_event.data.url);
                            card.photoUrls = photoUrls;
                            mdata.card = card;
                            List<String> photoShapeList = new ArrayList<String>();
                            // The shape follows the same category test as the marker: "7" for
                            // category "1", "-1" otherwise.
                            photoShapeList.add(TextUtils.equals("1", mdata.click_event.data.category) ? "7" : "-1");
                            mdata.card.photoShapes = photoShapeList;
                            //事件处理
                            EventData data = new EventData(PortraitFeedDetailCommentReplyModel.this, mdata);
                            // The span covers only the marker: a body of length 10 with a marker
                            // of length 4 gives offsets 10 to 14. The inclusive flags grow the
                            // span if text is inserted at either end.
                            sp
                                    .setSpan(new ReplyClickSpan(1, data, -99999),
                                            spanText.length() - contentEndStr.length(),
                                            spanText.length(),
                                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
                            holder.replyContent.setMovementMethod(LinkMovementMethod
                                    .getInstance());
                            holder.replyContent.setText(sp);
                            holder.replyContent.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (!TextUtils.isEmpty(mReplyContent)) {
                            holder.replyContent.setText(replyContentSpannable);
                            holder.replyContent.setVisibility(View.VISIBLE);
                        } else {
                            holder.replyContent.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(mReplyContent)) {
                        holder.replyContent.setText(replyContentSpannable);
                        holder.replyContent.setVisibility(View.VISIBLE);
                    } else {
                        holder.replyContent.setVisibility(View.GONE);
                    }
                }
                // The floor label changes only when a third meta entry exists; with fewer entries
                // a recycled view keeps its old text.
                if (commentSize > 2) {
                    String mReplyFloor = "";
                    if (commentData.meta.get(2) != null) {
                        mReplyFloor = commentData.meta.get(2).text;
                    }
                    holder.replyFloor.setText(mReplyFloor);
                }
            }

            // The author mark and reply clicks are bound in both voice and text modes.
            updateAuthorMark(holder);

            bindReplyClick(holder);
        }
    }

    private void updateAuthorMark(ViewHolder holder) {
        // Visibility is reset on every bind, so a recycled row does not keep a mark from an
        // earlier item.
        if (CardUtils.hasAuthorMark(commentData)) {
            holder.authorMarkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.authorMarkIcon.setVisibility(View.GONE);
        }
    }

    private void bindReplyClick(final ViewHolder holder) {
        // One EventData instance serves both click bindings below.
        EventData replyContentClick = new EventData(this, replyData);
        // Invalid reply data removes the primary click binding, which is tagged with click type 8
        // otherwise; the secondary binding with event type 9 is attached in every case.
        if (!CardUtils.isReplyInvalid(replyData)) {
            holder.replyRoot.setTag(CardTagKeys.TAG_CLICK_TYPE, Integer.valueOf(8));
            holder.bindClickData(holder.replyRoot, replyContentClick, -99999);
        } else {
            holder.unBindClickData(holder.replyRoot);
        }
        holder.replyRoot.setTag(CardTagKeys.TAG_EVENT_TYPE, Integer.valueOf(9));
        holder.bindClickData2(holder.replyRoot, replyContentClick, -99999);
    }


    /**
     * Looks up the row's child views once per inflated layout, using ids from the layout inflated
     * in createView.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public RelativeLayout replyRoot;
        public TextView title;
        public ImageView authorMarkIcon;
        public TextView replyContent;
        public TextView replyFloor;
        public TextView voiceTime;

        public ViewHolder(View rootView, ResourcesToolForPlugin mResourceTool) {
            super(rootView, mResourceTool);
            replyRoot = (RelativeLayout) rootView.findViewById(R.id.comment_reply_root);
            title = (TextView) rootView.findViewById(R.id.reply_title);
            authorMarkIcon = (ImageView) rootView.findViewById(R.id.author_mark_icon);
            replyContent = (TextView) rootView.findViewById(R.id.reply_content);
            replyFloor = (TextView) rootView.findViewById(R.id.reply_floor);
            voiceTime = (TextView) rootView.findViewById(R.id.voice_time);
        }
    }

    // 可点击的文字片段，按 action 区分颜色
    public class ReplyClickSpan extends ClickableSpan {
        /**
         * Only action 1 reacts to taps and draws in the highlight colour; any other value draws in
         * the default colour and ignores taps.
         */
        private int action = -1;

        private EventData eventData;
        private int mEventType;


        public ReplyClickSpan(int action, EventData data, int eventType) {
            super();
            this.action = action;
            eventData = data;
            mEventType = eventType;
        }

        @Override
        public void onClick(View widget) {
            //判断action的类型
            if (action == 1) {
                // Click type, event data and event type are stored as tags on the tapped widget
                // before currentHolder's onClick receives it.
                Integer click = Integer.valueOf(23);
                widget.setTag(CardTagKeys.TAG_CLICK_TYPE, click);
                widget.setTag(AbstractCardModel.ViewHolder.DATA_TAG_RES_ID, this.eventData);
                widget.setTag(AbstractCardModel.ViewHolder.TYPE_TAG_RES_ID, Integer.valueOf(mEventType));
                currentHolder.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            if (action == 1) {
                ds.setColor(0xff0bbe06);
            } else {
                ds.setColor(0xff333333);
            }
            // The underline is turned off for both colours.
            ds.setUnderlineText(false);
        }

    }
}
