/*
 * Builds a gift line as one SpannableString made of these pieces in order: role badges, the
 * sender's nickname, a send verb, an optional sender name, the count, unit and gift name, an
 * "[icon]" placeholder and an optional hit multiplier. Spans are attached by a running offset that
 * follows the same append order, and the text is shown at once. If a gift icon URL exists, a later
 * asynchronous fetch replaces the placeholder with a scaled bitmap. mGiftIconDataSource holds the
 * latest fetch so that a result for an earlier binding is dropped.
 */
package com.velreren.zt.live.room.chat.ui.chatlist.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgGiftInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.R;
import com.velreren.zt.live.room.chat.ui.utils.badge.AvatarImageSpan;
import com.velreren.zt.live.room.chat.ui.utils.badge.BadgeSpanFactory;
import com.velreren.baselib.utils.ui.DensityUtils;

public class MsgGiftTextView extends MsgBaseTextView {
    /**
     * The latest icon fetch. Callbacks apply their bitmap only while this still equals their own
     * data source.
     */
    private DataSource<CloseableReference<CloseableImage>> mGiftIconDataSource;

    public MsgGiftTextView(Context context) {
        super(context);
    }

    public MsgGiftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgGiftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MsgInfo msgInfo, ItemViewConfig config) {
        super.bind(msgInfo, config);
        // Clearing it first means any fetch still running for a previous message fails the
        // identity check, even when this bind returns early.
        mGiftIconDataSource = null;
        ExtraInfo extraInfo = msgInfo.getExtraInfo();
        // Without extra info or gift info the method returns after styling only, leaving the
        // previous text unchanged.
        if (extraInfo == null) {
            return;
        }

        MsgGiftInfo giftInfo = extraInfo.getGift();
        if (giftInfo == null) {
            return;
        }

        String sendStatus = getContext().getResources().getString(R.string.gift_msg_send);
        // Status 1002 switches the verb to the gift_msg_send_for string and, further down, appends
        // the gift's sender name after it.
        if (msgInfo.getStatus() == 1002) {
            sendStatus = getContext().getResources().getString(R.string.gift_msg_send_for);
        }
        String unit = getContext().getResources().getString(R.string.gift_msg_unit);

        ExtraInfo.UserInfo userInfo = extraInfo.getOperator();
        String admin = "";
        String patron = "";
        String member = "";
        // Same role scan as the chat view: each role adds its one-digit placeholder at most once,
        // always in the order 3, 2, 1.
        if (userInfo != null && userInfo.getUserRole() != null && userInfo.getUserRole().size() > 0) {
            for (int role : userInfo.getUserRole()) {
                if (role == 3) {
                    admin = String.valueOf(3);
                } else if (role == 2) {
                    patron = String.valueOf(2);
                } else if (role == 1) {
                    member = String.valueOf(1);
                }
            }
        }

        String nickname = userInfo != null && userInfo.getNickname() != null ? userInfo.getNickname() : "";
        String senderName = "";
        StringBuilder target = new StringBuilder()
                .append(admin)
                .append(patron)
                .append(member)
                .append(nickname)
                .append(sendStatus);

        if (msgInfo.getStatus() == 1002 && !TextUtils.isEmpty(giftInfo.getSenderName())) {
            senderName = giftInfo.getSenderName() + " ";
            target.append(senderName);
        }

        // Example: 5 of a gift named "Rose" gives "5" + unit + "Rose ", where the trailing space
        // separates it from the placeholder.
        String giftName = (giftInfo.getGiftNum() + unit + giftInfo.getGiftName()) + " ";
        target.append(giftName);

        target.append("[icon]");
        String giftCount = null;
        // The multiplier is appended only when the hit type exceeds 1; for example, 3 gives " X3".
        if (giftInfo.getHitType() > 1) {
            giftCount = " X" + giftInfo.getHitType();
            target.append(giftCount);
        }

        SpannableString spannableString = new SpannableString(target);

        int length = 0;
        if (!TextUtils.isEmpty(admin)) {
            spannableString.setSpan(BadgeSpanFactory.create(getContext(), 3), length, length + admin.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            length += admin.length();
        }
        if (!TextUtils.isEmpty(patron)) {
            spannableString.setSpan(BadgeSpanFactory.create(getContext(), 2), length, length  + patron.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            length += patron.length();
        }
        if (!TextUtils.isEmpty(member)) {
            spannableString.setSpan(BadgeSpanFactory.create(getContext(), 1), length, length + member.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            length += member.length();
        }

        // The nickname itself gets no span; only the verb after it takes the type color. Example:
        // no roles, nickname "Ann" and a 2-character verb put the verb span at 3-5.
        length += nickname.length();
        spannableString.setSpan(
                new ForegroundColorSpan(config.getColor(getContext(), msgInfo.getType())),
                length, length + sendStatus.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // Skipping over senderName here leaves it uncolored, and the gift name span starts right
        // after it.
        length += sendStatus.length() + senderName.length();
        spannableString.setSpan(
                new ForegroundColorSpan(config.getAccentColor(getContext(), msgInfo.getType())),
                length, length + giftName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        length += giftName.length();
        // "[icon]" 占位，稍后替换为礼物图标
        final int start = length;
        // 6 is the length of "[icon]". start marks where it begins, so the callback can cover
        // exactly those characters.
        length += 6;
        if (!TextUtils.isEmpty(giftCount)) {
            spannableString.setSpan(
                    new ForegroundColorSpan(config.getAccentColor(getContext(), msgInfo.getType())),
                    length, length + giftCount.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            length += giftCount.length();
        }

        setText(spannableString);

        if (TextUtils.isEmpty(giftInfo.getGiftIcon())) {
            return;
        }

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(giftInfo.getGiftIcon()))
                .setProgressiveRenderingEnabled(true)
                .build();

        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, getContext());
        mGiftIconDataSource = dataSource;
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null || mGiftIconDataSource != dataSource) {
                    return;
                }
                // The bitmap is scaled to a 16 dp square before becoming the span, and the same
                // spannableString is set again so the placeholder renders as the image.
                int size = DensityUtils.dp2px(16.0F);
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
                AvatarImageSpan span = new AvatarImageSpan(getContext(), bitmap);
                spannableString.setSpan(span, start, start + 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                setText(spannableString);
            }

            // A failed fetch leaves the line as already shown, with the placeholder text still in
            // place.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        }, UiThreadImmediateExecutorService.getInstance());

    }
}
