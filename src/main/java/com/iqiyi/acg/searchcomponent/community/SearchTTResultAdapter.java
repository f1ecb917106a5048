/*
 * Adapts search suggestion results for a RecyclerView. setDataList replaces the backing list and
 * reports changes through DiffUtil. When a row is bound, its title is highlighted wherever the
 * stored input text occurs literally, and the row gets a type label derived from tagType and type.
 * setInputText has to be called before rows with non-empty titles are bound, because binding
 * quotes that text. Row clicks go to the OnResultClickListener with the row's current adapter
 * position and its bean.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.dataloader.beans.search.SearchResultTTData;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchTTResultAdapter extends RecyclerView.Adapter<SearchTTResultAdapter.ResultViewHolder> {

    /**
     * The single backing list, mutated in place; getItemCount and onBindViewHolder read it
     * directly.
     */
    private final List<SearchResultTTData.Bean> mResults = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private SearchTTMixResultsContainer.OnResultClickListener mOnClickListener;
    private String inputText;

    public SearchTTResultAdapter(Context context, SearchTTMixResultsContainer.OnResultClickListener onClickListener) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mOnClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return mResults.size();
    }

    /**
     * Must run on the main thread, since it notifies the adapter. When CollectionUtils.isEmpty(results)
     * holds, the list is cleared with a full refresh instead of a diff.
     */
    public void setDataList(List<SearchResultTTData.Bean> results){
        if(CollectionUtils.isEmpty(results)){
            mResults.clear();
            notifyDataSetChanged();
        } else{
            // The snapshot is taken before clearing, so the diff can compare the old contents with
            // the new ones.
            final List<SearchResultTTData.Bean> oldResults = new ArrayList<>(mResults);
            synchronized (mResults) {
                mResults.clear();
                mResults.addAll(results);
                // The diff is computed synchronously and dispatched to this adapter as insert,
                // remove and move notifications; for example old [A, B] and new [B, C] give a
                // removal of A, B kept, and an insertion of C.
                DiffUtil.calculateDiff(new DiffUtil.Callback() {
                    @Override
                    public int getOldListSize() {
                        return oldResults.size();
                    }

                    @Override
                    public int getNewListSize() {
                        return mResults.size();
                    }

                    @Override
                    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                        // Identity relies on Bean.equals, so two equal beans at different
                        // positions count as the same item.
                        return oldResults.get(oldItemPosition).equals(mResults.get(newItemPosition));
                    }

                    @Override
                    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                        // Every pair matched by areItemsTheSame is reported as having the same
                        // contents, so those rows are not rebound for content changes.
                        boolean result = true;
                        return result;
                    }
                }).dispatchUpdatesTo(this);
            }
        }
    }

    public void setInputText(String input){
        this.inputText = input;
    }

    @Override
    public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
        holder.bindItem(position, mResults.get(position));
    }

    @NonNull
    @Override
    public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ResultViewHolder(mLayoutInflater.inflate(R.layout.search_tt_mix_result_item, parent, false));
    }

    class ResultViewHolder extends RecyclerView.ViewHolder{
        private TextView contentText;
        private TextView typeText;

        ResultViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.search_tt_result_item_content);
            typeText = (TextView) itemView.findViewById(R.id.search_tt_result_item_type);
        }

        private void bindItem(final int position, final SearchResultTTData.Bean bean){
            // Each bind replaces the listener, so a recycled row reports its current bean and its
            // current adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because inserts and removals after
                    // binding move rows; NO_POSITION, which occurs while a row is being removed,
                    // is ignored.
                    int currentPosition = getAdapterPosition();
                    if(mOnClickListener != null && currentPosition != RecyclerView.NO_POSITION){
                        mOnClickListener.onItemClick(currentPosition, bean);
                    }
                }
            });

            //解决联想词高亮
            SpannableString fullString = new SpannableString(bean.title == null ? "" : bean.title);
            if(TextUtils.isEmpty(bean.title)){
            }else{
                // Pattern.quote makes the query match literally, so characters such as '.' or '('
                // are not treated as regex syntax. Matching is case-sensitive, and each occurrence
                // is coloured; for example input "ab" on the title "abcab" colours ranges 0–2 and
                // 3–5.
                Matcher matcher = Pattern.compile(Pattern.quote(inputText)).matcher(bean.title);
                while (matcher.find()) {
                    fullString.setSpan(new ForegroundColorSpan(Color.parseColor("#8A61FF")), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            contentText.setText(fullString);
            // tagType 3 and 2 take priority with their own labels; any other tagType falls back to
            // type, where 1 gives one label and every other value gives the tag label.
            if(bean.tagType == 3){
                typeText.setText("话题");
            }else if(bean.tagType == 2){
                typeText.setText("作品");
            }else {
                typeText.setText(bean.type == 1 ? "分区" : "标签");
            }
        }
    }
}
