/*
 * Contract for a comment input component. Callers obtain its View, set the source id, hint, cloud
 * config, parent id and ping-back values, submit comments with parent and root ids, and learn of
 * confirm or cancel through CommentCallback.
 */
package com.iqiyi.dataloader.comment;

import android.view.View;

import com.iqiyi.acg.componentmodel.comment.CloudConfigBean;

public interface CommentView {
    View getView();

    void setInputEnabled(boolean fromAuthor);

    void setInputHint(String text);

    void setSourceId(String sourceId, int ctype);

    void setIFaceCallback(CommentCallback callback);

    void submitComment(String content, String parentCommentId, String rootCommentId);

    void setCloudConfig(CloudConfigBean cloudConfig);

    void setPingbackParams(String receive, String s);

    void setParentId(String parentId);

    public interface CommentCallback {
        void onConfirm();

        void onCancel();
    }
}
