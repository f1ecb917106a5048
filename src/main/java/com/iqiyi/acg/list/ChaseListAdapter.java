/*
 * Shows a list of followed items in a RecyclerView, choosing one of two row layouts from each
 * item's business value and filling rows through each holder's bind method. The backing list grows
 * through addData and is cleared by reset, while the click listener set by the owner is invoked
 * from the lambdas each holder installs during bind. When a full-layout row is attached, the
 * adapter compares its own mIndex with a static current position on the comic or cartoon fragment
 * and, on a match, sends a show pingback tagged with mIndexBlock. mIndex, mIndexBlock and the
 * listener should be set before rows are attached or clicked.
 */
package com.iqiyi.acg.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.basewidget.StrokeTextView;
import com.iqiyi.acg.chasecomponent.ChaseCartoonFragment;
import com.iqiyi.acg.chasecomponent.ChaseComicFragment;
import com.iqiyi.acg.chasecomponent.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.TypeFaceHelper;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.common.EllipsisDrawableSpan;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.beans.ChaseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.annotation.Nullable;

class ChaseListAdapter extends RecyclerView.Adapter<ChaseListAdapter.ChaseViewHolder> {

    /**
     * Backing list in adapter-position order; each element's business field doubles as its view
     * type.
     */
    protected List<ChaseBean.ChaseItem> mDataBeans = new ArrayList<>();
    private Context mContext;
    private ItemClickListener mItemClickListener;
    private LayoutInflater inflater;
    /**
     * Only stored and handed back to callers; reset clears it, and nothing in binding reads it.
     */
    private boolean mAllLoaded = false;
    /**
     * Compared with the static currentPosition of the comic or cartoon fragment in
     * onViewAttachedToWindow; rows report only when the two match.
     */
    private int mIndex;
    /**
     * Sent twice in each pingback: appended to the block name as "follow-" plus this value, and as
     * the bd_others extra.
     */
    private int mIndexBlock;

    ChaseListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends a page of items. From an empty list the whole view is refreshed; otherwise only the
     * range starting at the old size is notified, so 10 existing items plus 5 new ones notify
     * positions 10 to 14.
     */
    public void addData(List<ChaseBean.ChaseItem> data) {
        // This branch hands data straight to ArrayList.addAll, which throws on null, so data must
        // be non-null while the list is empty.
        if (CollectionUtils.isNullOrEmpty(mDataBeans)) {
            mDataBeans.addAll(data);
            notifyDataSetChanged();
        } else {
            int beforeSize = mDataBeans.size();
            if(!CollectionUtils.isNullOrEmpty(data)) {
                mDataBeans.addAll(data);
            }
            int afterSize = mDataBeans.size();
            // Equal sizes mean data was null or empty, and the notify is skipped.
            if (afterSize != beforeSize) {
                notifyItemRangeChanged(beforeSize, data.size());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataBeans.size();
    }

    /**
     * The raw business value is the view type; onCreateViewHolder maps 1 and 2 to the full layout
     * and every other value to the lightning layout.
     */
    @Override
    public int getItemViewType(int position) {
        return mDataBeans.get(position).business;
    }

    public boolean isAllLoaded() {
        return mAllLoaded;
    }

    /**
     * Clears the list and the loaded flag without notifying the RecyclerView, so the old rows stay
     * on screen until a later notify, such as the full refresh addData performs on the now-empty
     * list.
     */
    public void reset(){
        this.mAllLoaded = false;
        mDataBeans.clear();
    }

    public void setAllLoaded(boolean mAllLoaded) {
        this.mAllLoaded = mAllLoaded;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setIndexBlock(int mIndexBlock) {
        this.mIndexBlock = mIndexBlock;
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Base holders bind nothing; the two subclasses override bind.
     */
    @Override
    public void onBindViewHolder(ChaseViewHolder holder, int position) {
        holder.bind(mDataBeans.get(position), position);
    }

    @Override
    public ChaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == 2 || viewType == 1) {
            view = inflater.inflate(R.layout.item_chase, parent, false);
            return new ChaseItemViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_chase_lightning, parent, false);
            return new ChaseLightningItemViewHolder(view);
        }
    }

    /**
     * Ids equal positions, so an item's id changes whenever it moves to another position.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sends a show pingback when a full-layout row enters the window, provided its tab is the
     * current one.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull ChaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Lightning rows keep no item reference and never report.
        if (!(holder instanceof ChaseItemViewHolder)) {
            return;
        }

        ChaseBean.ChaseItem item;
        // The item is null until bind has run on this holder.
        if ((item = ((ChaseItemViewHolder) holder).getItem()) == null) {
            return;
        }

        // Business 2 is checked against the comic fragment and business 1 against the cartoon
        // fragment. With mIndex 0 and the matching fragment at position 1, pingbackEnable stays
        // false and nothing is sent.
        boolean pingbackEnable = false;
        String rpage = null;
        if (item.business == 2 && ChaseComicFragment.currentPosition == mIndex) {
            rpage = "follow-comic";
            pingbackEnable = true;
        } else if (item.business == 1 && ChaseCartoonFragment.currentPosition == mIndex) {
            rpage = "follow-animation";
            pingbackEnable = true;
        }
        if (!pingbackEnable) {
            return;
        }

        // The builder is filled, prepared and then sent; prepare runs after every field is set and
        // before send.
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setContext(mContext);
        pingbackBuilder.setRseat("0");
        pingbackBuilder.setBlock("follow-" + mIndexBlock);
        pingbackBuilder.setRank("0");
        pingbackBuilder.setRpage(rpage);
        pingbackBuilder.putExtra("bd_others", mIndexBlock + "");
        pingbackBuilder.putExtra("bstp", "103");
        // Uses the holder's current adapter position at attach time rather than the position it
        // was bound with.
        pingbackBuilder.setPosition(holder.getAdapterPosition());
        pingbackBuilder.prepare();
        pingbackBuilder.send("36");
    }

    /**
     * Full rows call onItemCoverClick from both their root and their cover, and lightning rows
     * call onItemClick from their root.
     */
    public interface ItemClickListener {
        void onItemClick(ChaseBean.ChaseItem data, int position);
        void onItemCoverClick(ChaseBean.ChaseItem data, int position);
    }

    /**
     * Base type shared by both layouts so the adapter can call bind without knowing which layout
     * it holds.
     */
    class ChaseViewHolder extends RecyclerView.ViewHolder {

        public ChaseViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(ChaseBean.ChaseItem data, int position) {
        }
    }

    /**
     * Row for item types other than 1 and 2: title, sized cover, optional corner icon, word count,
     * an update line with an optional leading tag, brief and hot count.
     */
    public class ChaseLightningItemViewHolder extends ChaseViewHolder {

        private ViewGroup rootView;
        private SimpleDraweeView coverImage;
        private TextView nameView;
        private SimpleDraweeView topRightIcon;
        private TextView wordCountView;
        private TextView updateInfoView;
        private TextView briefView;
        private TextView hotView;

        ChaseLightningItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.chase_item_lightning_root);
            coverImage = itemView.findViewById(R.id.bookcover);
            nameView = itemView.findViewById(R.id.chase_composition_name);
            topRightIcon = itemView.findViewById(R.id.top_right_icon_lightning);
            wordCountView = itemView.findViewById(R.id.text_word_count);
            updateInfoView = itemView.findViewById(R.id.tv_update_info);
            briefView = itemView.findViewById(R.id.tv_brief);
            hotView = itemView.findViewById(R.id.tv_hot);
        }

        /**
         * The count is formatted even when it is zero or below, but the view is hidden in that
         * case.
         */
        private void setHotCount(long count) {
            hotView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            hotView.setText(CountFormatUtils.formatCount(count));
        }

        @Override
        public void bind(final ChaseBean.ChaseItem data, int position) {
            setTitle(data.title);
            loadCover(data.imageUrl);

            if (!TextUtils.isEmpty(data.iconUrl)) {
                topRightIcon.setVisibility(View.VISIBLE);
                topRightIcon.setImageURI(data.iconUrl);
            } else {
                topRightIcon.setVisibility(View.GONE);
            }

            // A missing ext becomes 0, which setWordCount hides.
            setWordCount(data.ext == null ? 0 : data.ext.wordCount);
            // serializeStatus 1 is treated as finished; any other value counts as ongoing.
            setUpdateInfo(data.tagName, data.lastChapterTitle, data.serializeStatus == 1);
            setBrief(data.brief);
            setHotCount(data.hotCount);

            rootView.setClickable(true);
            // The lambda captures data and the position passed to this bind, not a position
            // re-read at click time.
            rootView.setOnClickListener(view -> mItemClickListener.onItemClick(data, position));
        }

        void setBrief(String brief) {
            briefView.setVisibility(TextUtils.isEmpty(brief) ? View.GONE : View.VISIBLE);
            briefView.setText(brief);
        }

        void setTitle(String title) {
            nameView.setText(title);
        }

        /**
         * ImageUtils turns the URL into a sized variant with the "_330_440" suffix before Fresco
         * loads it.
         */
        void loadCover(String url) {
            coverImage.setImageURI(ImageUtils.getSizedImageUrl(url, "_330_440"));
        }

        /**
         * Counts below 1 hide the view; otherwise the text reads "更新至" plus the large-count format
         * plus "字".
         */
        void setWordCount(long count) {
            if (count < 1) {
                wordCountView.setVisibility(View.GONE);
            } else {
                wordCountView.setVisibility(View.VISIBLE);
                wordCountView.setText("更新至" + CountFormatUtils.formatCountLarge(count) + "字");
            }
        }

        /**
         * Builds a status line such as "A  *  更新至 Ch5" from tagName "A,B", lastChapter "Ch5" and
         * isDone false, then draws a dot drawable over the '*'.
         */
        void setUpdateInfo(String tagName, String lastChapter, boolean isDone) {
            StringBuilder stringBuilder = new StringBuilder();
            String firstTagName = null;
            if(!TextUtils.isEmpty(tagName)) {
                // Only the first comma-separated tag is used; a value without commas is used
                // whole.
                String[] tagNames = tagName.split(",");
                firstTagName = tagNames[0];
            }

            // The finished prefix carries a trailing space so the chapter title follows it
            // directly. The ongoing case uses "更新至 " only when a chapter title will be appended,
            // and "更新中" on its own otherwise.
            if (isDone) {
                stringBuilder.append("已完结 ");
            } else {
                if (TextUtils.isEmpty(lastChapter)) {
                    stringBuilder.append("更新中");
                } else {
                    stringBuilder.append("更新至 ");
                }
            }

            if (!TextUtils.isEmpty(lastChapter)) {
                stringBuilder.append(lastChapter);
            }
            // The span covers exactly the one '*' character inserted between the tag and the
            // status, replacing its glyph with the dot image.
            if (!TextUtils.isEmpty(firstTagName)) {
                stringBuilder.insert(0, firstTagName + "  *  ");
                SpannableString spanText = new SpannableString(stringBuilder);
                spanText.setSpan(new EllipsisDrawableSpan(AppGlobals.appContext, R.drawable.clec_ic_dot),
                        stringBuilder.indexOf("*"), stringBuilder.indexOf("*") + 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                updateInfoView.setText(spanText);
            } else {
                updateInfoView.setText(stringBuilder);
            }
        }

    }

    /**
     * Row for item types 1 and 2, with a wide cover, a prompt overlay coloured from the cover, up
     * to three tags, status text, a hot count and a play icon shown only for type 1.
     */
    public class ChaseItemViewHolder extends ChaseViewHolder {
        private ViewGroup rootView;
        private SimpleDraweeView coverImage;
        private View playIcon;
        private TextView nameView;
        private SimpleDraweeView topRightIcon;
        private TextView chapterCountView;
        private TextView chapterTitleView;
        private StrokeTextView promptView;
        private TextView hotView;
        private ImageView hotIcon;
        private AcgTagView tagView1;
        private AcgTagView tagView2;
        private AcgTagView tagView3;
        private View updateStateView;

        /**
         * Kept so onViewAttachedToWindow can read the bound item; it stays null until the first
         * bind.
         */
        private ChaseBean.ChaseItem item;

        ChaseItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.chase_item_root);
            coverImage = itemView.findViewById(R.id.bookcover);
            playIcon = itemView.findViewById(R.id.iv_play);
            nameView = itemView.findViewById(R.id.chase_composition_name);
            topRightIcon = itemView.findViewById(R.id.top_right_icon);
            chapterCountView = itemView.findViewById(R.id.tv_chapter_count);
            chapterTitleView = itemView.findViewById(R.id.tv_chapter_title);
            promptView = itemView.findViewById(R.id.tv_prompt);
            hotView = itemView.findViewById(R.id.tv_hot);
            hotIcon = itemView.findViewById(R.id.im_hot);
            tagView1 = itemView.findViewById(R.id.chase_composition_classify_1);
            tagView2 = itemView.findViewById(R.id.chase_composition_classify_2);
            tagView3 = itemView.findViewById(R.id.chase_composition_classify_3);
            updateStateView = itemView.findViewById(R.id.ll_collection_update_state);

            // When the helper returns null, the prompt keeps its default typeface.
            Typeface type = TypeFaceHelper.getInstance().getHyZhengYuanTypeface();

            if (type != null) {
                promptView.setTypeface(type);
            }
            promptView.setStrokeEnable(true);
        }

        @Override
        public void bind(final ChaseBean.ChaseItem data, int position) {
            this.item = data;
            setTitle(data.title);

            // For business 2 a non-empty recommend remark replaces the plain prompt.
            String prompt = data.prompt;
            if (data.business == 2 && !TextUtils.isEmpty(data.lastChapterRecommendRemark)) {
                prompt = data.lastChapterRecommendRemark;
            }
            // Only business 2 prefers the latest chapter's cover; other types, or an empty chapter
            // cover, use imageUrl.
            if (!TextUtils.isEmpty(data.lastChapterCover) && data.business == 2) {
                loadCover(data.lastChapterCover, prompt, data.business);
            } else {
                loadCover(data.imageUrl, prompt, data.business);
            }
            if (!TextUtils.isEmpty(data.iconUrl)) {
                topRightIcon.setVisibility(View.VISIBLE);
                loadTopRightIcon(data.iconUrl);
            } else {
                topRightIcon.setVisibility(View.GONE);
            }
            if (data.updateStatus) {
                updateStateView.setVisibility(View.VISIBLE);
            } else {
                updateStateView.setVisibility(View.GONE);
            }
            setTags(data.tagArr);
            setStatus(data);
            setHotCount(data.hotCount);
            if (data.business == 2) {
                playIcon.setVisibility(View.GONE);
            } else {
                playIcon.setVisibility(View.VISIBLE);
            }

            rootView.setClickable(true);
            // The root and the cover both route to onItemCoverClick, so the whole row acts as one
            // target.
            rootView.setOnClickListener(view -> mItemClickListener.onItemCoverClick(data, position));
            coverImage.setOnClickListener(view -> mItemClickListener.onItemCoverClick(data, position));
        }

        /**
         * Loads the corner icon through a Fresco controller so its width can be recomputed from
         * the decoded image on both intermediate and final results.
         */
        void loadTopRightIcon(String url) {
            if (topRightIcon == null || TextUtils.isEmpty(url)) {
                return;
            }
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setControllerListener(new ControllerListener<ImageInfo>() {
                        @Override
                        public void onSubmit(String id, Object callerContext) {

                        }

                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            adjustCoverAspect(imageInfo);
                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                            adjustCoverAspect(imageInfo);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {

                        }

                        @Override
                        public void onRelease(String id) {

                        }

                        @Override
                        public void onIntermediateImageFailed(String id, Throwable throwable) {
                        }
                    })
                    .build();

            topRightIcon.setController(controller);
        }

        public ChaseBean.ChaseItem getItem() {
            return item;
        }

        void setPromptText(String promptText) {
            if (TextUtils.isEmpty(promptText)) {
                promptView.setVisibility(View.GONE);
            } else {
                promptView.setVisibility(View.VISIBLE);
                promptView.setText(promptText);
            }
        }

        private void setHotCount(long count) {
            hotIcon.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            hotView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            hotView.setText(CountFormatUtils.formatCount(count));
        }

        /**
         * Keeps the icon's layout height and sets its width from the image aspect ratio. Integer
         * halving runs before the density scale, so a 60x30 image at density 3 gives 90 and 45,
         * and a height of 48 yields width 90*48/45 = 96.
         */
        void adjustCoverAspect(@Nullable ImageInfo imageInfo) {
            if (imageInfo != null && topRightIcon != null) {
                Resources resources = topRightIcon.getContext().getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();

                int width = (int) (imageInfo.getWidth() / 2 * dm.density);
                int height = (int) (imageInfo.getHeight() / 2 * dm.density);
                // The cast requires the icon's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topRightIcon.getLayoutParams();
                params.width = width * params.height / height;
                topRightIcon.setLayoutParams(params);
            }
        }

        /**
         * An empty title shows the loading placeholder "读取中" instead.
         */
        void setTitle(String title) {
            if (TextUtils.isEmpty(title)) {
                nameView.setText("读取中");
            } else {
                nameView.setText(title);
            }
        }

        /**
         * Chooses a cover size by type ("_750_422" for 2, "_1080_608" otherwise), shows it, and
         * then asynchronously fetches its main colour to style the prompt. An empty sized URL
         * returns early, so the prompt is not touched.
         */
        void loadCover(String url, String prompt, int business) {
            String coverUrl;
            if (business == 2) {
                coverUrl = ImageUtils.getSizedImageUrl(url, "_750_422");
            } else {
                coverUrl = ImageUtils.getSizedImageUrl(url, "_1080_608");
            }

            coverImage.setImageURI(coverUrl);
            if (TextUtils.isEmpty(coverUrl)) {
                return;
            }

            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(coverUrl)).build();
            ImageUtils.fetchMainColor(imageRequest, (color) -> setPrompt(color, prompt, business));
        }

        /**
         * Type 1 keeps the existing prompt view and only recolours its stroke. Every other type
         * replaces the prompt with a fresh StrokeTextView in one of three random styles built from
         * the cover colour.
         */
        void setPrompt(int color, String prompt, int business) {
            if (business == 1) {
                promptView.setStrokeColor(color);
                setPromptText(prompt);
            } else {
                // The cast requires the prompt's parent to be a FrameLayout; a detached prompt
                // ends the call.
                FrameLayout parent = (FrameLayout) promptView.getParent();
                if (parent == null) return;
                // Removes the previous prompt and any other children. The field is then
                // reassigned, so later binds and setPromptText act on the new view.
                parent.removeAllViews();

                promptView = new StrokeTextView(parent.getContext());
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                promptView.setTextSize(16);
                promptView.setMaxLines(1);
                promptView.setEllipsize(TextUtils.TruncateAt.END);

                Typeface type = TypeFaceHelper.getInstance().getHyZhengYuanTypeface();
                if (type != null) {
                    promptView.setTypeface(type);
                }
                parent.addView(promptView, layoutParams);

                // A new random choice is made on every call, so the same item can change style
                // each time it is rebound.
                Random random = new Random();
                int drawableType = random.nextInt(3);
                switch (drawableType) {
                    case 0:
                        promptView.setGravity(Gravity.CENTER);
                        promptView.setStrokeEnable(true);
                        promptView.setStrokeColor(Color.WHITE);
                        promptView.setTextColor(color);
                        promptView.setBackground(null);
                        break;
                    case 1:
                        promptView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        promptView.setStrokeEnable(false);
                        promptView.setPadding(DisplayUtils.dpToPxSafe(promptView.getContext(),
                                27.0F), 0, 0, 0);
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        // Drops the alpha byte from the hex form and prefixes "00", giving the
                        // same RGB fully transparent: 0xFF3366CC becomes "ff3366cc", then
                        // "3366cc", then "#003366cc".
                        int colorStart = Color.parseColor("#00" + Integer.toHexString(color).substring(2));
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        // The gradient fades from opaque on the left to transparent on the right,
                        // behind white text inset by the 27dp left padding.
                        gradientDrawable.setColors(new int[]{color, colorStart});
                        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        promptView.setBackground(gradientDrawable);
                        promptView.setTextColor(Color.WHITE);
                        break;
                    default:
                        promptView.setGravity(Gravity.CENTER);
                        promptView.setStrokeEnable(false);
                        gradientDrawable = new GradientDrawable();
                        colorStart = Color.parseColor("#00" + Integer.toHexString(color).substring(2));
                        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        // The gradient is opaque in the middle and fades to transparent at both
                        // edges, behind centred white text.
                        gradientDrawable.setColors(new int[]{colorStart, color, colorStart});
                        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
                        promptView.setBackground(gradientDrawable);
                        promptView.setTextColor(Color.WHITE);
                        break;
                }
                setPromptText(prompt);
            }
        }

        /**
         * Hides all three tag views first so a recycled row never shows stale tags, then fills
         * them in order. Two tags leave the third hidden, and tags beyond the third are ignored.
         */
        void setTags(String[] tags) {
            tagView1.setVisibility(View.GONE);
            tagView2.setVisibility(View.GONE);
            tagView3.setVisibility(View.GONE);

            if (tags == null) {
                return;
            }

            for (int i = 0; i < tags.length; ++i) {
                switch (i) {
                    case 0:
                        tagView1.setVisibility(View.VISIBLE);
                        tagView1.setText(tags[i]);
                        break;
                    case 1:
                        tagView2.setVisibility(View.VISIBLE);
                        tagView2.setText(tags[i]);
                        break;
                    case 2:
                        tagView3.setVisibility(View.VISIBLE);
                        tagView3.setText(tags[i]);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Composes the episode status: isEnd false, tvChannelType 1 and epNum 12 give "更新至 第12期",
         * and another channel type uses "集" instead of "期". An epNum below 1 drops the number
         * altogether.
         */
        String buildStatusText(boolean isEnd, int tvChannelType, long epNum) {
            String updateStatus;
            if (isEnd) {
                if (epNum < 1) {
                    updateStatus = "已完结";
                } else if (tvChannelType == 1) {
                    updateStatus = "已完结 第" + epNum + "期";
                } else {
                    updateStatus = "已完结 第" + epNum + "集";
                }
            } else {
                if (epNum < 1) {
                    updateStatus = "更新中";
                } else if (tvChannelType == 1) {
                    updateStatus = "更新至 第" + epNum + "期";
                } else {
                    updateStatus = "更新至 第" + epNum + "集";
                }
            }
            return updateStatus;
        }

        /**
         * Type 1 builds its status from the episode order and channel type, while other types show
         * only the finished or ongoing word beside the raw chapter title.
         */
        void setStatus(ChaseBean.ChaseItem data) {
            if (data.business == 1) {
                int type;
                if (data.ext != null) {
                    type = data.ext.tvProgram;
                } else {
                    // Without ext the channel type defaults to 1, so episode counts use "期".
                    type = 1;
                }
                chapterCountView.setText(buildStatusText(data.serializeStatus == 1, type, data.lastChapterOrder));

                if (TextUtils.isEmpty(data.lastChapterTitle)) {
                    chapterTitleView.setVisibility(View.GONE);
                } else {
                    chapterTitleView.setVisibility(View.VISIBLE);
                    // The leading space separates the title from the status text in the
                    // neighbouring view.
                    chapterTitleView.setText(" " + data.lastChapterTitle);
                }
            } else {
                // With no chapter title the status word stands alone without a trailing space;
                // with one, "已完结 " or "更新至 " is followed by the separate title view.
                if (TextUtils.isEmpty(data.lastChapterTitle)) {
                    chapterTitleView.setVisibility(View.GONE);
                    if (data.serializeStatus == 1) {
                        chapterCountView.setText("已完结");
                    } else {
                        chapterCountView.setText("更新中");
                    }
                } else {
                    chapterTitleView.setVisibility(View.VISIBLE);
                    chapterTitleView.setText(data.lastChapterTitle);

                    if (data.serializeStatus == 1) {
                        chapterCountView.setText("已完结 ");
                    } else {
                        chapterCountView.setText("更新至 ");
                    }
                }
            }
        }
    }
}
