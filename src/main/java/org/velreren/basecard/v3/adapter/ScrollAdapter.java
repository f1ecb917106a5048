/*
 * Feeds a VerticalScrollView with one row per Comment, where each row is a MetaView. Binding
 * copies a comment's content and icon into a single shared Button and renders it through
 * BlockRenderUtils.bindIconText, using the attached block view holder's current block model and
 * card helper. setComments and setButton must be called before rows are counted or bound; without
 * setViewHolder the button is still filled but nothing is rendered.
 */
package org.velreren.basecard.v3.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.widget.VerticalScrollView;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.video.comment.Comment;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class ScrollAdapter extends VerticalScrollView.Adapter<ScrollAdapter.ViewHolder> {
    /**
     * No null check: getItemCount and onBindViewHolder fail until setComments supplies a list.
     */
    private List<Comment> mComments;
    private Button button;
    private AbsVideoBlockViewHolder viewHolder;

    protected ResourcesToolForPlugin mResourceTool = CardContext.getResourcesTool();

    public void setViewHolder(AbsVideoBlockViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setButton(Button button) {
        this.button = button;
    }

    public void setComments(List<Comment> mComments) {
        this.mComments = mComments;
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context) {
        MetaView metaView = new MetaView(context);
        return new ViewHolder((ViewGroup) metaView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Comment comment = mComments.get(position);
        // The same Button is overwritten on every bind, so afterwards it holds the values of the
        // last bound comment.
        button.text = comment.content;
        button.setIconUrl(comment.icon);
        if (this.viewHolder != null) {
            BlockRenderUtils.bindIconText(this.viewHolder.getCurrentBlockModel(), this.viewHolder, button, viewHolder.metaView, -2, -2,
                this.viewHolder.getAdapter().getCardHelper(),false);
        }
    }

    @Override
    public int getItemCount() {
        return mComments.size();
    }

    static class ViewHolder extends VerticalScrollView.ViewHolder {

        MetaView metaView;

        public ViewHolder(ViewGroup parent) {
            super(parent);
            // The parent is the MetaView passed in by onCreateViewHolder, so casting it back is
            // valid.
            this.metaView = (MetaView) parent;
        }
    }
}
