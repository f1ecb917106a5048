/*
 * Fills the empty-result row, view type 6, with an icon, a message and an optional action button
 * chosen by the empty type. Each holder view is checked for null before it is used, so a layout
 * without some of them still binds. Only the default type shows the action, which forwards taps to
 * the adapter callback.
 */
package com.iqiyi.acg.searchcomponent.adapter.viewmodel;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.acg.searchcomponent.adapter.SearchAdapterCallback;
import com.iqiyi.acg.searchcomponent.adapter.holder.AbsSearchViewHolder;
import com.iqiyi.acg.searchcomponent.adapter.holder.SearchEmptyViewHolder;

public class SearchEmptyViewModel extends AbsSearchViewModel {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_NEGATIVE = 1;
    public static final int TYPE_PROHIBIT = 2;
    /**
     * TYPE_DEFAULT_SEARCH_COMIC matches none of the branches below, so it gets the default icon
     * and message with the action hidden.
     */
    public static final int TYPE_DEFAULT_SEARCH_COMIC = 3;

    /**
     * Which empty state to show. The no-argument constructor uses TYPE_DEFAULT.
     */
    private int mEmptyType = TYPE_DEFAULT;


    public SearchEmptyViewModel() {
        this(TYPE_DEFAULT);
    }

    public SearchEmptyViewModel(int type) {
        super(6);
        mEmptyType = type;
    }

    @Override
    public void bindViewHolder(@NonNull AbsSearchViewHolder viewHolder, int index, SearchAdapterCallback callback) {
        if (!(viewHolder instanceof SearchEmptyViewHolder)) return;

        SearchEmptyViewHolder emptyViewHolder = (SearchEmptyViewHolder) viewHolder;

        if (emptyViewHolder.iconView != null) {
            int iconId = R.drawable.search_no_result;
            if (mEmptyType == TYPE_NEGATIVE) iconId = R.drawable.search_emptystate_love;

            emptyViewHolder.iconView.setImageResource(iconId);
        }

        if (emptyViewHolder.messageView != null) {
            if (mEmptyType == TYPE_NEGATIVE) {
                String msgOne = emptyViewHolder.messageView.getResources().getString(R.string.search_result_empty_negative);
                String msgTwo = emptyViewHolder.messageView.getResources().getString(R.string.search_result_empty_negative_guide_phone);
                // The message is the negative text followed by the guide text. Only the guide part
                // is coloured: if the first is 10 characters long and the second 5, the span
                // covers positions 10 to 15.
                SpannableString stringBuilder = new SpannableString(msgOne + msgTwo);

                ForegroundColorSpan span = new ForegroundColorSpan(emptyViewHolder.messageView.getResources()
                        .getColor(R.color.search_result_negative_guide_phone));
                stringBuilder.setSpan(span, msgOne.length(), msgOne.length() + msgTwo.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                emptyViewHolder.messageView.setText(stringBuilder);

            } else {
                int resId = R.string.search_result_empty;
                // Every type other than prohibit, including TYPE_DEFAULT_SEARCH_COMIC, uses the
                // general empty message.
                if (mEmptyType == TYPE_PROHIBIT) resId = R.string.search_result_empty_prohibit;

                emptyViewHolder.messageView.setText(resId);

            }
        }

        if (emptyViewHolder.actionView != null) {
            if (mEmptyType == TYPE_DEFAULT) {
                emptyViewHolder.actionView.setText(R.string.hint_to_hot);
                // The listener checks the callback when it is tapped, so a null callback makes the
                // button do nothing.
                emptyViewHolder.actionView.setOnClickListener(v -> {
                    if (callback != null) {
                        callback.onClickEmptyJumpButton();
                    }
                });
                emptyViewHolder.actionView.setVisibility(View.VISIBLE);
            } else {
                // The button is hidden for the other types but keeps any earlier listener, which
                // cannot be reached while it is hidden.
                emptyViewHolder.actionView.setVisibility(View.GONE);
            }
        }
    }

}
