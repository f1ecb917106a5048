/*
 * Builds a chat line as one SpannableString: role badge placeholders, an optional fans-badge slot,
 * the sender's nickname with a colon, then the message content. Badges, the nickname color and an
 * optional content color are attached as spans by walking a running offset through the same pieces
 * in the order they were appended. When a fans badge applies, the text is set only after an
 * asynchronous image fetch succeeds or fails. pendingBadge tracks the latest fetch so that
 * callbacks from an earlier binding are ignored.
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

import androidx.annotation.Nullable;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.zt.live.base.util.NumberUtils;
import com.velreren.zt.live.room.chat.ChatRoomManager;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.chat.MsgInfo;
import com.velreren.zt.live.room.chat.ui.utils.ClickableUrlSpan;
import com.velreren.zt.live.room.chat.ui.utils.badge.AvatarImageSpan;
import com.velreren.zt.live.room.chat.ui.utils.badge.BadgeSpanFactory;
import com.velreren.zt.live.room.chat.ui.utils.badge.CustomImageSpan;
import com.velreren.baselib.utils.ui.DensityUtils;

public class MsgChatTextView extends MsgBaseTextView {
    /**
     * A single space that reserves the character position the fans-badge image span later covers.
     */
    private String separator = " ";
    /**
     * The latest fans-badge fetch, closed and replaced on each applyAvatar call.
     */
    private DataSource<CloseableReference<CloseableImage>> pendingBadge;

    public MsgChatTextView(Context context) {
        super(context);
    }

    public MsgChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MsgChatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(MsgInfo msgInfo, ItemViewConfig config) {
        super.bind(msgInfo, config);

        String content = msgInfo.getContent();
        ExtraInfo.UserInfo userInfo;
        if (msgInfo.getExtraInfo() == null) {
            userInfo = null;
        } else {
            userInfo = msgInfo.getExtraInfo().getOperator();
        }

        String admin = "";
        String patron = "";
        String member = "";
        // Each role value sets its variable at most once, so duplicate roles add no extra badge.
        // The badges always appear in the order 3, 2, 1, whatever the order of the list. Each
        // placeholder is one digit that a badge span later covers.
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

        String fansBadge = "";
        // The slot is reserved under the same three conditions that applyAvatar checks before
        // fetching, so the offset recorded here lines up with the image span.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getFansBadge()) && ChatRoomManager.getEventListener().isEnabled()) {
            fansBadge = separator;
        }

        // Falls back to the nickname on the message itself when the operator has none.
        String nickname = userInfo != null ? userInfo.getNickname() : "";
        if (TextUtils.isEmpty(nickname)) {
            nickname = msgInfo.getNickname();
        }
        StringBuilder target = new StringBuilder()
                .append(admin)
                .append(patron)
                .append(member)
                .append(fansBadge)
                .append(nickname)
                .append(": ")
                .append(content);

        SpannableString spannableString = new SpannableString(target);

        // Running offset into target, advanced by each piece's length in append order. Example:
        // roles 3 and 1, a fans badge, nickname "Bob" and content "hi" give "31 Bob: hi". The
        // badges cover 0-1 and 1-2, avatarId is 3, the nickname span covers 3-7 ("Bob:"), and the
        // content starts at 8.
        int length1 = 0;
        if (!TextUtils.isEmpty(admin)) {
            spannableString.setSpan(BadgeSpanFactory.create(getContext(), 3), length1, length1 + admin.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            length1 += admin.length();
        }

        if (!TextUtils.isEmpty(patron)) {
            spannableString.setSpan(BadgeSpanFactory.create(getContext(), 2), length1, length1 + patron.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            length1 += patron.length();
        }

        if (!TextUtils.isEmpty(member)) {
            spannableString.setSpan(BadgeSpanFactory.create(getContext(), 1), length1, length1 + member.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            length1 += member.length();
        }

        // Offset just past the fans-badge space. It stays 0 when there is no badge, and
        // applyAvatar then returns before using it.
        int avatarId = 0;
        if (!TextUtils.isEmpty(fansBadge)) {
            length1 += fansBadge.length();
            avatarId = length1;
        }

        if (!TextUtils.isEmpty(nickname)) {
            spannableString.setSpan(
                    new ForegroundColorSpan(config.getColor(getContext(), msgInfo.getType())),
                    length1, nickname.length() + length1 + 1, // 包括冒号
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            length1 += nickname.length() + 1 + 1;   // 包括冒号和空格
        }

        // 根据特殊发言消息提前生成颜色span
        ExtraInfo extraInfo = msgInfo.getExtraInfo();
        if (extraInfo != null) {
            String dmColor = extraInfo.getDmColor();
            // A non-empty dm color wraps the whole content in a ClickableUrlSpan, which also
            // receives the content offset and the full text.
            if (!NumberUtils.isEmpty(dmColor)) {
                spannableString.setSpan(
                        new ClickableUrlSpan(ClickableUrlSpan.getColor(dmColor), length1,
                                content, target.toString()),
                        length1, length1 + content.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                length1 += content.length();
            }
        }


        applyAvatar(spannableString, avatarId, userInfo);
    }

    private void applyAvatar(final SpannableString spannableString, int id, ExtraInfo.UserInfo userInfo) {
        // Closing the previous fetch first means a reused view does not receive an image meant for
        // an earlier message.
        if (pendingBadge != null) {
            pendingBadge.close();
            pendingBadge = null;
        }
        // Without a badge URL, or with the event listener disabled, the text is shown at once with
        // no image.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getFansBadge()) || !ChatRoomManager.getEventListener().isEnabled()) {
            setText(spannableString);
            return;
        }

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(userInfo.getFansBadge())).build();

        final DataSource<CloseableReference<CloseableImage>> dataSource =
                ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(request, getContext());
        // Stored before subscribing so that the identity checks in the callbacks can tell this
        // fetch apart from any later one.
        pendingBadge = dataSource;

        final int start = id;
        // Callbacks run on the UI thread through the immediate executor, which setText requires.
        // Until one fires, the view still shows its previous text.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (dataSource != pendingBadge) {
                    return;
                }
                // The badge image is sized 40 by 20 dp and covers the separator space that ends at
                // start, e.g. offsets 2-3 in the example above.
                CustomImageSpan span = new AvatarImageSpan(getContext(), bitmap, 0, DensityUtils.dp2px(5.0F));
                span.setSize(DensityUtils.dp2px(40.0F), DensityUtils.dp2px(20.0F));
                spannableString.setSpan(span,
                        start - separator.length(),
                        start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                setText(spannableString);
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (dataSource != pendingBadge) {
                    return;
                }
                // On failure the line is still shown, only without the badge image.
                setText(spannableString);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
