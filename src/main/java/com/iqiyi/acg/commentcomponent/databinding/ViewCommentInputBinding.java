/*
 * Holds the views of a comment input row: a LinearLayout root, a TextView input box and an
 * ImageView emoji icon. The static bind method looks both children up by ID under a given root,
 * then builds the binding through the private constructor, so a caller gets an instance only when
 * both views are found.
 */
package com.iqiyi.acg.commentcomponent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.commentcomponent.R;

public final class ViewCommentInputBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView commentInputBox;

    @NonNull
    public final ImageView ivEmojiVideoCommentInput;

    private ViewCommentInputBinding(@NonNull LinearLayout rootView, @NonNull TextView commentInputBox,
            @NonNull ImageView ivEmojiVideoCommentInput) {
        this.rootView = rootView;
        this.commentInputBox = commentInputBox;
        this.ivEmojiVideoCommentInput = ivEmojiVideoCommentInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewCommentInputBinding bind(@NonNull View rootView) {
        // Children are checked in this order, so when both are absent the error names
        // commentInputBox, the first one looked up.
        TextView commentInputBox = (TextView) rootView.findViewById(R.id.comment_input_box);
        String missingId;
        if (commentInputBox != null) {
            ImageView ivEmojiVideoCommentInput =
                    (ImageView) rootView.findViewById(R.id.iv_emoji_video_comment_input);
            if (ivEmojiVideoCommentInput != null) {
                return new ViewCommentInputBinding((LinearLayout) rootView, commentInputBox,
                        ivEmojiVideoCommentInput);
            }
            missingId = "ivEmojiVideoCommentInput";
        } else {
            missingId = "commentInputBox";
        }
        // A missing child ends in NullPointerException naming its field, e.g. "Missing required
        // view with ID: commentInputBox".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
