/*
 * Lists ad-feedback reasons in a RecyclerView with at most one chosen at a time, tracked by index
 * in selected (-1 for none). Rows whose descId is "11999" use a second layout with a text box.
 * Choosing such a row opens the box and the keyboard, and one shared MTextWatcher copies its text
 * into that row's AdReportData.userDesc, capped at 50 characters. The static
 * ICheckedChangedListener receives true or false as the choice becomes usable or not. A plain row
 * counts once chosen; the text row counts only while its text is non-empty. getCurrentReportData
 * returns the chosen item.
 */
package org.velreren.card.v3.pop.adreport;

import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardToastUtils;
import com.velreren.baselib.utils.device.KeyboardUtils;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.card.R;

public class AdFeedbackReportAdapter extends RecyclerView.Adapter<AdFeedbackReportAdapter.FeedbackReportViewHolder> {
    /**
     * descId of the reason that takes free text; matching rows get view type 1 and the edit
     * layout.
     */
    private static final  String EDIT_DESCID = "11999";
    private static final  int EDIT_DESCID_ITEM_TYPE = 1;
    private static final int INPUTMAXLENGTH = 50;

    /**
     * Index into mAdReportDataList of the chosen row, or -1 when none is chosen.
     */
    private int selected = -1;
    /**
     * A single watcher for the adapter. onCreateViewHolder re-points it at each edit row it
     * creates, so with several edit rows it follows the last one created.
     */
    private MTextWatcher mTextWatcher = new MTextWatcher();
    /**
     * Static, so every adapter instance and MTextWatcher share it, and each constructor call
     * replaces it.
     */
    private static ICheckedChangedListener clickState;
    private List<AdReportData> mAdReportDataList;

    public AdFeedbackReportAdapter(List<AdReportData> adReportDataList, ICheckedChangedListener listener) {
        clickState = listener;
        mAdReportDataList = adReportDataList;
    }
    /**
     * Redraws every row so onBindViewHolder applies the pressed/selected state for the new index;
     * -1 clears all rows.
     */
    public void setSelection(int positon){
        selected = positon;
        notifyDataSetChanged();
    }

    public AdReportData getCurrentReportData(){
        AdReportData data =null;
        // Null when nothing is chosen.
        if(selected!=-1){
            data = mAdReportDataList.get(selected);
        }
        return data;

    }

    @Override
    public int getItemViewType(int position) {
        if (EDIT_DESCID.equals(mAdReportDataList.get(position).descId)) {
            return EDIT_DESCID_ITEM_TYPE;
        }
        // Every other row falls back to the default view type 0.
        return super.getItemViewType(position);
    }

    @Override
    public FeedbackReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FeedbackReportViewHolder holder;
        View view;
        if (viewType == EDIT_DESCID_ITEM_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_pop_ad_feedback_report_edit_item, parent, false);
            FeedbackReportViewEditHolder editHolder = new FeedbackReportViewEditHolder(view);
            holder = editHolder;
            // The watcher gets this holder's counter and edit box before it is attached, because
            // onTextChanged writes to both.
            mTextWatcher.setCharacterCountDownView(editHolder.hasTextview);
            mTextWatcher.setEditText(editHolder.mReportUserDesc);
            editHolder.mReportUserDesc.addTextChangedListener(mTextWatcher);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_pop_ad_feedback_report_item, parent, false);
            holder = new FeedbackReportViewHolder(view);
        }
        // Both the row and its select button carry the holder as their tag, so itemClick can read
        // it from whichever view was tapped.
        view.setTag(holder);
        holder.mReportSelect.setTag(holder);
        holder.itemView.setOnClickListener(itemClick);
        holder.mReportSelect.setOnClickListener(itemClick);
        return holder;
    }

    private View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final FeedbackReportViewHolder holder = (FeedbackReportViewHolder) v.getTag();
            // holder.position is the index stored by the last onBindViewHolder, not the adapter
            // position at click time.
            final AdReportData data = mAdReportDataList.get(holder.position);
            if (holder.position != selected) {
                // Choosing a new row first reports true. For the text row with an empty box, false
                // follows right away. Example: tapping a plain row gives true; tapping the text
                // row with no text gives true then false.
                clickState.onCheckedChanged(true);
                selected = holder.position;
                if (EDIT_DESCID.equals(data.descId)) {
                    String txt = mTextWatcher.mEditText.getText().toString();
                    if (StringUtils.isEmpty(txt)) {
                        clickState.onCheckedChanged(false);
                    }
                    final FeedbackReportViewEditHolder eholder = (FeedbackReportViewEditHolder) holder;
                    eholder.editLayout.setVisibility(View.VISIBLE);
                    mTextWatcher.setAdReportData(data);
                    // Focus and keyboard are deferred with post so they run after the box has been
                    // made visible.
                    eholder.mReportUserDesc.post(new Runnable() {
                        @Override
                        public void run() {
                            eholder.mReportUserDesc.setFocusable(true);
                            eholder.mReportUserDesc.setFocusableInTouchMode(true);
                            eholder.mReportUserDesc.requestFocus();
                            KeyboardUtils.showKeyboard(eholder.mReportUserDesc);
                        }
                    });
                }
            } else {
                // Tapping the chosen row again deselects it. For the text row the box is hidden,
                // and on a later pass it loses focus and the keyboard is closed.
                if (EDIT_DESCID.equals(data.descId)) {
                    final FeedbackReportViewEditHolder eholder = (FeedbackReportViewEditHolder) holder;
                    eholder.editLayout.setVisibility(View.GONE);
                    eholder.editLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            eholder.mReportUserDesc.setFocusable(false);
                            KeyboardUtils.hideKeyboard(eholder.mReportUserDesc);
                        }
                    });
                }
                clickState.onCheckedChanged(false);
                selected = -1;
            }
            // Redraws with the new index or -1. When another row was picked, onBindViewHolder also
            // collapses the text row's box.
            setSelection(selected);
        }
    };

    @Override
    public void onBindViewHolder(FeedbackReportViewHolder holder, int position) {
        AdReportData data = mAdReportDataList.get(position);
        final FeedbackReportViewHolder holder1 = holder;
        holder1.mReportDesc.setText(data.desc);
        // Stored for itemClick, which looks up the data by this index.
        holder1.position = position;
        if(selected == position){
            setViewState(holder1,true);
        }else{
            setViewState(holder1,false);
            // An unselected text row always has its box hidden and its keyboard closed, so moving
            // the choice away from it collapses the box.
            if (EDIT_DESCID.equals(data.descId)) {
                ((FeedbackReportViewEditHolder)holder1).editLayout.setVisibility(View.GONE);
                holder1.mReportUserDesc.post(new Runnable() {
                    @Override
                    public void run() {
                        holder1.mReportUserDesc.setFocusable(true);
                        KeyboardUtils.hideKeyboard(holder1.mReportUserDesc);
                    }
                });
            }
        }
    }

    private void setViewState(FeedbackReportViewHolder holder, boolean state){
        // The chosen look is expressed through the button's pressed flag and the row's selected
        // flag rather than through a checkable widget.
        holder.mReportSelect.setPressed(state);
        holder.itemView.setSelected(state);
    }

    @Override
    public int getItemCount() {
        return mAdReportDataList.size();
    }

    /**
     * Adds the counter, the edit box and its container. The base holder never assigns
     * mReportUserDesc, so only this holder has an edit box.
     */
    public static class FeedbackReportViewEditHolder extends FeedbackReportViewHolder {

        TextView hasTextview;

        ViewGroup editLayout;
        FeedbackReportViewEditHolder(View v) {
            super(v);
            hasTextview = (TextView) v.findViewById(R.id.text_has);
            mReportUserDesc = (EditText) v.findViewById(R.id.feedback_edit);
            editLayout = (ViewGroup) v.findViewById(R.id.fl_edit);
        }

    }

    public static class FeedbackReportViewHolder extends RecyclerView.ViewHolder {
        Button mReportSelect;
        TextView mReportDesc;
        EditText mReportUserDesc;
        /**
         * Data index written on each bind.
         */
        int position;

         FeedbackReportViewHolder(View v) {
            super(v);
            mReportSelect = (Button) v.findViewById(R.id.select_btn);
            mReportDesc = (TextView) v.findViewById(R.id.feedback_desc);
        }
        public void bind(AdReportData data) {
            mReportDesc.setText(data.desc);
        }
    }

    /**
     * Static nested class, so it can reach the static clickState. All three of its targets must be
     * set before any text changes, because onTextChanged uses each of them.
     */
    static class MTextWatcher implements TextWatcher{
        public void setAdReportData(AdReportData data){
            mAdReportData = data;
        }
        public void setCharacterCountDownView(TextView characterCountDown) {
            this.mCharacterCountDown = characterCountDown;
        }

        public void setEditText(EditText editText) {
            this.mEditText = editText;
        }

        private TextView mCharacterCountDown;
        private EditText mEditText;
        private AdReportData mAdReportData;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text makes the choice unusable, clears userDesc and resets the counter to 0.
            if (s == null || s.length() == 0) {
                clickState.onCheckedChanged(false);
                mCharacterCountDown.setTextColor(CardContext.getContext().getResources().getColor(R.color.qiyi_green));
                mAdReportData.userDesc = null;
                mCharacterCountDown.setText("0");
            } else {
                clickState.onCheckedChanged(true);
                mCharacterCountDown.setTextColor(CardContext.getContext().getResources().getColor(R.color.default_grean));
                // Over 50 characters, a toast is shown, the text is cut to its first 50
                // characters, the cursor is moved to the end and the counter shows 50. For
                // example, pasting 60 characters leaves 50 in the box. setText calls onTextChanged
                // again with the shortened text.
                if(s.length()>INPUTMAXLENGTH){
                    CardToastUtils.showDirect(CardContext.getContext().getResources().getString(R.string.over_the_limit));
                    mEditText.setText(s.subSequence(0,INPUTMAXLENGTH));
                    mEditText.setSelection(INPUTMAXLENGTH);
                    mCharacterCountDown.setText(String.valueOf(INPUTMAXLENGTH));
                }else{
                    mCharacterCountDown.setText(String.valueOf(s.length()));
                }
                mAdReportData.userDesc = s.toString();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
