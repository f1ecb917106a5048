/*
 * Represents one suggestion word returned for the typed input. On bind it colors each literal
 * occurrence of the input inside the word, shows the result, and reports the row's display and
 * click through the adapter callback with a 1-based position. The server response's attribute
 * event_id and bucket are passed along as scene and bucket, or empty strings when there are no
 * attributes. The bean, word and input are fixed at construction and exposed through getters.
 */
package com.iqiyi.acg.searchcomponent.suggest;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.viewmodel.AbsSearchViewModel;
import com.iqiyi.acg.searchcomponent.model.SearchSuggestData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchSuggestViewModel extends AbsSearchViewModel {
    private SearchSuggestData.InnerDataBean mBean;    //拉取的搜索推荐词，样式类型等
    private String mStr;    //搜索词
    private String mInput;  //搜索框inputString
    private SearchSuggestData mRawData;

    public SearchSuggestViewModel(SearchSuggestData rawData, SearchSuggestData.InnerDataBean bean, String searchWord, String inputString) {
        super(2);
        mRawData = rawData;
        mBean = bean;
        mStr = searchWord;
        mInput = inputString;
    }

    @Override
    public void bindViewHolder(AbsSearchViewHolder vh, int position, SearchAdapterCallback adapterCallback) {
        if (vh == null) {
            return;
        }
        SearchSuggestViewHolder viewHolder = (SearchSuggestViewHolder) vh;

        //将搜索词中与输入内容相同的部分染色
        SpannableString spannableString = new SpannableString(mStr);
        // Pattern.quote makes the input match literally, so characters such as "." or "*" are not
        // regex syntax. The match is case-sensitive: with input "an", "banana" gets colored spans
        // at 1–3 and 3–5.
        Pattern pattern = Pattern.compile(Pattern.quote(mInput));
        Matcher matcher = pattern.matcher(mStr);
        while (matcher.find()) {
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#8A61FF")), matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        viewHolder.suggestText.setText(spannableString);

        String scene = "";
        String bucket = "";
        // Both values stay "" when the response or its attributes are missing.
        if (mRawData != null && mRawData.attribute != null) {
            scene = mRawData.attribute.event_id;
        }
        if (mRawData != null && mRawData.attribute != null) {
            bucket = mRawData.attribute.bucket;
        }

        final String finalScene = scene;
        final String finalBucket = bucket;
        viewHolder.itemView.setOnClickListener(view -> {
            if (adapterCallback != null) {
                // The click reports position + 1, so the first row is 1, matching the show report
                // below.
                adapterCallback.onClickSuggest(mBean, finalScene, finalBucket, mStr, position + 1);
            }
        });

        if (adapterCallback != null) {
            adapterCallback.onShowSuggest(mBean, scene, bucket, mStr, position + 1);
        }
    }

    /**
     * Returns null when no raw data was given.
     */
    public SearchSuggestData.Attributes getRawDataAttributes() {
        if (mRawData == null) {
            return null;
        }
        return mRawData.attribute;
    }

    public String getInput() {
        return mInput;
    }

    public String getStr() {
        return mStr;
    }

    @Override
    public String toString() {
        return "SearchSuggestViewModel{" +
                "mStr='" + mStr + '\'' +
                ", mInput='" + mInput + '\'' +
                '}';
    }
}
