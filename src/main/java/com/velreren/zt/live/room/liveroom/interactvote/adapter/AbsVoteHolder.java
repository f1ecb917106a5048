/*
 * Base row holder for vote options, shared by the picture and text holders the adapter creates. It
 * gives a row width that depends on orientation. It turns the current selection into a
 * SelectedOption that goes back through the adapter, and formats vote counts as grouped numbers or
 * percentages of the adapter's total. It also wraps Fresco image loading. The adapter is set via
 * setAdapter in onCreateViewHolder and voteInfo via bind; updateSelection and formatVotes
 * dereference both, so they must run after binding.
 */
package com.velreren.zt.live.room.liveroom.interactvote.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velreren.zt.live.base.log.LiveLogger;
import com.velreren.zt.live.room.liveroom.interactvote.SelectedOption;
import com.velreren.zt.live.room.liveroom.interactvote.bean.VoteInfo;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.velreren.basecore.widget.QiyiDraweeView;

public abstract class AbsVoteHolder extends RecyclerView.ViewHolder {
    /**
     * itemWidth returns 120dp in landscape and 90dp otherwise; LARGE_WIDTH (270dp) is set in the
     * static block.
     */
    public static final int WIDE_WIDTH = DensityUtils.dp(120);
    public static final int NARROW_WIDTH = DensityUtils.dp(90);
    public static final int LARGE_WIDTH;
    protected InteractVoteAdapter adapter;
    /**
     * Null until bind or setVoteInfo runs.
     */
    private VoteInfo voteInfo = null;

    static {
        DensityUtils.dp(120);
        LARGE_WIDTH = DensityUtils.dp(270);
    }

    public AbsVoteHolder(View itemView) {
        super(itemView);
    }

    /**
     * The base bind only records voteInfo.
     */
    public void bind(VoteInfo voteInfo, VoteInfo.VoteOption voteOption) {
        this.setVoteInfo(voteInfo);
    }

    public Context getContext() {
        if (itemView != null) {
            return itemView.getContext();
        }
        return null;
    }

    public int itemWidth() {
        return DeviceUtils.isLandscape(itemView.getContext()) ? WIDE_WIDTH : NARROW_WIDTH;
    }

    protected boolean isLandscape() {
        return DeviceUtils.isLandscape(getContext());
    }

    public void setAdapter(InteractVoteAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Expects selectOptionList to hold the current selection including option. For voteType 1
     * (single choice), every other selected row in the adapter list is deselected, removed and
     * redrawn. Ids are joined with commas and names with "、". canVote needs at least one id, and
     * for voteType 2 with maxSelect 1 it also needs exactly optionCount selections. Example:
     * optionCount 3 with options 4 and 7 selected gives "4,7", needNum 1, and canVote false under
     * voteType 2 with maxSelect 1.
     */
    protected void updateSelection(List<VoteInfo.VoteOption> selectOptionList, int optionCount, VoteInfo.VoteOption option) {
        int voteType = voteInfo.getVoteType();
        //单选时,其它已经选中的先取消掉
        if (voteType == 1) {
            for (int i = 0; i < adapter.getNormalOptions().size(); i++) {
                VoteInfo.VoteOption o = adapter.getNormalOptions().get(i);
                if (o.getOptionId() != option.getOptionId() && o.isSelected()) {
                    o.setSelected(false);
                    selectOptionList.remove(o);
                    adapter.notifyItemChanged(i);
                }
            }
        }

        StringBuilder selectedIds = new StringBuilder();
        StringBuilder selectedNames = new StringBuilder();
        for (int i = 0; i < selectOptionList.size(); i++) {
            selectedIds.append(selectOptionList.get(i).getOptionId());
            selectedNames.append(selectOptionList.get(i).getName());
            if (i < selectOptionList.size() - 1) {
                selectedIds.append(InteractVoteAdapter.COMMA_SEPARATOR);
                selectedNames.append("\u3001");
            }
        }
        boolean canVote = !TextUtils.isEmpty(selectedIds.toString());
        if (voteType == 2) {
            if (voteInfo.getMaxSelect() == 1 && selectOptionList.size() != optionCount) {
                canVote = false;
            }
        }
        int needNum = optionCount - selectOptionList.size();
        LiveLogger.info("live_interact_vote", "canVote = " + canVote + " , selectedItems = " + selectedIds.toString() + ", selectedNames = "
                + selectedNames.toString() + " , needNum = " + needNum);
        adapter.onSelectResult(new SelectedOption(canVote, selectedIds.toString(), selectedNames.toString(), needNum, selectOptionList.size()));
    }

    /**
     * displayType 1 prints the raw count with grouping, e.g. 12345 gives "12,345" in an English
     * locale. Any other displayType prints a share of adapter.mTotalVoteCount with at least one
     * decimal, rounded down: 1 vote of 3 gives 0.3333, shown as "33.3%". A total of zero or less
     * gives "0.0%" and avoids dividing by zero.
     */
    protected String formatVotes(long votes) {
        if (voteInfo.getDisplayType() == 1) {
            DecimalFormat doubleDecimalFormat = new DecimalFormat(",###");
            return doubleDecimalFormat.format(votes);
        } else {
            NumberFormat proportion = NumberFormat.getPercentInstance();
            proportion.setMinimumFractionDigits(1);
            proportion.setRoundingMode(RoundingMode.DOWN);
            if (adapter.mTotalVoteCount <= 0) {
                return proportion.format(0);
            } else {
                return proportion.format((double) votes / adapter.mTotalVoteCount);
            }
        }
    }

    /**
     * If the view's current controller already targets the same request, the view keeps it, so
     * rebinding the same URL does not restart the load. Animated images play automatically.
     */
    protected void loadImage(QiyiDraweeView imageView, String url) {
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setCallerContext(imageView.getContext())
                .setAutoPlayAnimations(true)
                .build();

        DraweeController oldController = imageView.getController();
        if (oldController != null && oldController.isSameImageRequest(controller)) {
            return;
        }

        imageView.setController(controller);
    }

    /**
     * Builds a fresh hierarchy with the placeholder on every call before loading the URL through
     * loadImage.
     */
    protected void loadImageWithPlaceholder(QiyiDraweeView imageView, String url, Drawable drawable) {
        GenericDraweeHierarchyBuilder builder = GenericDraweeHierarchyBuilder.newInstance(imageView.getResources());
        builder.setPlaceholderImage(drawable);
        imageView.setHierarchy(builder.build());
        loadImage(imageView, url);
    }

    /**
     * Unlike loadImage, a new controller is always set, even when the same resource is already
     * shown.
     */
    protected void loadResImage(QiyiDraweeView imageView, int resId) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithResourceId(resId);
        ImageRequest request = builder.build();
        imageView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setCallerContext(imageView.getContext())
                .setAutoPlayAnimations(true)
                .build());
    }

    /**
     * A null or empty URL falls back to the local resource.
     */
    protected void loadImageOrRes(QiyiDraweeView imageView, String url, int resId) {
        if (TextUtils.isEmpty(url)) {
            loadResImage(imageView, resId);
        } else {
            loadImage(imageView, url);
        }
    }

    public void setVoteInfo(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
    }

}
