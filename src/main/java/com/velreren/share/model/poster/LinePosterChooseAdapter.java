/*
 * RecyclerView adapter for a chooser that shows either line-text cards or poster thumbnails, with
 * the mode fixed by isLineMode at construction. The item count and the inflated layout both follow
 * that flag, and binding dispatches on the holder's class. selectedPosition is the only mutable
 * state. Binding draws the highlight for it. A click reports the choice to PosterChooseListener,
 * then moves the selection and refreshes the old and new rows.
 */
package com.velreren.share.model.poster;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;

import org.velreren.basecore.utils.StringUtils;
import com.velreren.share.R;

import java.io.File;
import java.util.List;

import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.context.theme.ThemeUtils;

import com.velreren.share.utils.PlatformIconResolver;

public class LinePosterChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity context;
    /**
     * Picks which list is read; the other list is never touched.
     */
    private final boolean isLineMode;
    private final List<ShareModuleData.LineImage> posterImages;
    private final List<ShareModuleData.LineText> lineTexts;
    private final PosterChooserDialog.PosterChooseListener listener;
    /**
     * Starting value comes from the caller; a value that matches no position highlights no row.
     */
    private int selectedPosition;

    public LinePosterChooseAdapter(Activity context,
                                   boolean isLineMode,
                                   List<ShareModuleData.LineImage> posterImages,
                                   List<ShareModuleData.LineText> lineTexts,
                                   PosterChooserDialog.PosterChooseListener listener,
                                   int selectedPosition) {
        this.context = context;
        this.isLineMode = isLineMode;
        this.posterImages = posterImages;
        this.lineTexts = lineTexts;
        this.listener = listener;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Holder for poster mode: the image plus an overlay view that carries the selection stroke.
     */
    public static class PosterViewHolder extends RecyclerView.ViewHolder {

        private final QiyiDraweeView image;
        private final View selectView;

        public PosterViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            selectView = itemView.findViewById(R.id.select_view);
        }
    }

    /**
     * Holder for line mode: a card container with either an icon or a quote mark, the line text
     * and its source.
     */
    public static class LineViewHolder extends RecyclerView.ViewHolder {

        private final View container;
        private final QiyiDraweeView icon;
        private final View quote;
        private final TextView lineText;
        private final TextView lineSource;

        public LineViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            icon = itemView.findViewById(R.id.icon);
            quote = itemView.findViewById(R.id.quote);
            lineText = itemView.findViewById(R.id.line_text);
            lineSource = itemView.findViewById(R.id.line_source);
        }
    }

    @Override
    public int getItemCount() {
        // A null list for the active mode yields zero items rather than an exception.
        if (isLineMode && lineTexts != null) {
            return lineTexts.size();
        }
        if (!isLineMode && posterImages != null) {
            return posterImages.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder is created for the adapter's single mode, so exactly one branch applies per
        // adapter.
        if (holder instanceof LineViewHolder) {
            bindLineItem((LineViewHolder) holder, position);
        } else if (holder instanceof PosterViewHolder) {
            bindPosterItem((PosterViewHolder) holder, position);
        }
    }

    private void bindLineItem(LineViewHolder holder, int position) {
        final ShareModuleData.LineText lineText = lineTexts.get(position);
        // An empty icon falls back to the quote mark; otherwise the icon image is loaded from its
        // URI string.
        if (StringUtils.isEmpty(lineText.getIcon())) {
            holder.quote.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.quote.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageURI(lineText.getIcon());
        }

        holder.lineText.setText(lineText.getContent());
        holder.lineSource.setText(lineText.getSubTitle());

        // The selected card gets a tinted fill and a stroke, and others get a plain fill; both use
        // corner value 8, and all colours switch with night mode.
        if (position == selectedPosition) {
            int bgColor = ThemeUtils.isAppNightMode(context) ? 0xFF172E25 : 0xFFE4FAE9;
            int borderColor = ThemeUtils.isAppNightMode(context) ? 0xFF00C452 : 0xFF00B84D;
            PlatformIconResolver.setRoundBackgroundWithStroke(holder.container, 8, bgColor, borderColor);
        } else {
            int bgColor = ThemeUtils.isAppNightMode(context) ? 0xFF151517 : 0xFFFFFFFF;
            PlatformIconResolver.setRoundBackground(holder.container, 8, bgColor);
        }
        // The position is captured at bind time. The listener sees the choice while the old
        // selection is still stored, then both rows are refreshed so the previous one loses its
        // highlight. With a null listener a click does nothing, not even moving the selection.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    final int oldSelectedPosition = selectedPosition;
                    listener.onLineTextChosen(lineText.getContent(), position);
                    selectedPosition = position;
                    notifyItemChanged(oldSelectedPosition);
                    notifyItemChanged(position);
                }
            }
        });
    }

    private void bindPosterItem(PosterViewHolder holder, int position) {
        // The URL must be non-null. Any "http" prefix, https included, loads as a network URI, and
        // anything else is treated as a local path, so "/sdcard/a.jpg" becomes a file URI.
        final String url = posterImages.get(position).getUrl();
        if (url.startsWith("http")) {
            holder.image.setImageURI(Uri.parse(url));
        } else {
            holder.image.setImageURI(Uri.fromFile(new File(url)));
        }

        // Only the selected poster gets the stroke on its overlay; others have the overlay cleared
        // to transparent.
        if (position == selectedPosition) {
            int borderColor = ThemeUtils.isAppNightMode(context) ? 0xFF00C452 : 0xFF00B84D;
            PlatformIconResolver.setRoundStroke(holder.selectView, 6, borderColor);
        } else {
            holder.selectView.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    final int oldSelectedPosition = selectedPosition;
                    listener.onPosterChosen(url, position);
                    selectedPosition = position;
                    notifyItemChanged(oldSelectedPosition);
                    notifyItemChanged(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; the mode flag alone decides which layout and holder are created.
        if (isLineMode) {
            View view = DensityUtils.inflate(context, R.layout.item_choose_line, null);
            return new LineViewHolder(view);
        } else {
            View view = DensityUtils.inflate(context, R.layout.item_choose_poster, null);
            return new PosterViewHolder(view);
        }
    }
}
