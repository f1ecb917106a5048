/*
 * Shows search suggestions in a RecyclerView, highlighting every occurrence of the typed input
 * inside each suggestion. Callers replace the whole list through setResult or setData, and each
 * bind attaches a click listener carrying that row's plain text. A click hands the text to the
 * hosting ComicSingleSearchActivity as a new query, so this adapter only works inside that
 * activity.
 */
package com.iqiyi.acg.searchcomponent.single.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.single.ComicSingleSearchActivity;
import com.iqiyi.acg.searchcomponent.suggest.SearchSuggestViewHolder;
import com.iqiyi.acg.searchcomponent.suggest.SearchSuggestViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.iqiyi.acg.searchcomponent.single.SuggestResult;

public class SingleSuggestAdapter extends RecyclerView.Adapter<SearchSuggestViewHolder> {


    /**
     * The adapter owns this list. Callers' lists are copied into it, never stored.
     */
    private List<AbsSearchViewModel> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchSuggestViewHolder holder, int position) {
        // Every item must be a SearchSuggestViewModel; any other AbsSearchViewModel subtype fails
        // this cast.
        SearchSuggestViewModel vm = (SearchSuggestViewModel) items.get(position);
        String item = vm.getStr();
        SpannableString s = new SpannableString(item);
        // Pattern.quote makes the input match literally, so typing "a.b" highlights only "a.b" and
        // not "axb". Matching is case-sensitive.
        Pattern p = Pattern.compile(Pattern.quote(vm.getInput()));
        Matcher m = p.matcher(item);
        // Each non-overlapping match gets its own span. For example, with the item "one piece one"
        // and the input "one", spans cover [0,3) and [10,13).
        while (m.find()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#8A61FF"));
            s.setSpan(colorSpan, m.start(), m.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        holder.suggestText.setText(s);
        // The listener gets the raw suggestion string, not the styled text, so the submitted query
        // carries no spans.
        holder.suggestText.setOnClickListener(new SuggestClickListener(item));
    }

    @NonNull
    @Override
    public SearchSuggestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final SearchSuggestViewHolder holder = new SearchSuggestViewHolder(inflater.inflate(R.layout.search_suggest_item, parent, false));
        return holder;
    }

    /**
     * A null result clears the list instead of leaving old suggestions visible.
     */
    public void setResult(SuggestResult result) {
        if (result != null) {
            setData(result.suggestions);
        } else {
            setData(null);
        }
    }

    /**
     * The list is cleared first, so null or empty data leaves no rows. The full notify rebinds
     * every visible row.
     */
    public void setData(List<AbsSearchViewModel> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Each listener holds a single suggestion string. onClick casts the view's context to
     * ComicSingleSearchActivity, so a view hosted by any other context throws ClassCastException.
     */
    private static class SuggestClickListener implements View.OnClickListener {
        public String text;

        public SuggestClickListener(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            ((ComicSingleSearchActivity) v.getContext()).submitQuery(text);
        }
    }
}
