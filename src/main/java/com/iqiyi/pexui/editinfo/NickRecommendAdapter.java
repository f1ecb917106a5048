/*
 * Binds recommended nicknames into a RecyclerView, one TextView per entry, and forwards a tap on
 * an entry to an optional NickClickListener. The list passed to the constructor is used directly
 * for both the count and the binding. It must therefore be non-null, and changes to it show only
 * after a notify call.
 */
package com.iqiyi.pexui.editinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.bean.NicknameRecInfo;
import com.iqiyi.psdk.exui.R;

import java.util.List;

public class NickRecommendAdapter extends RecyclerView.Adapter<NickRecommendAdapter.NickViewHolder> {

    /**
     * Held as given by the constructor and read on every count, bind and click.
     */
    private List<NicknameRecInfo> mRecNicks;

    private Context mContext;

    private NickClickListener mListener;

    static class NickViewHolder extends RecyclerView.ViewHolder{

        private TextView nickText;

        NickViewHolder(View itemView) {
            super(itemView);
            nickText = itemView.findViewById(R.id.tv_nickname);
        }
    }

    NickRecommendAdapter (List<NicknameRecInfo> recInfos, Context context){
        this.mRecNicks = recInfos;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mRecNicks.size();
    }

    void setClickNickListener(NickClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull NickViewHolder holder, final int position) {
        NicknameRecInfo info = mRecNicks.get(position);
        holder.nickText.setText(info.nickName);
        // The listener is read at click time, so one set after binding still receives taps; the
        // item is looked up by the position captured at bind time.
        holder.nickText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNickClicked(mRecNicks.get(position));
                }
            }
        });
    }

    @NonNull
    @Override
    public NickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.psdk_nick_rec_item, parent, false);
        return new NickViewHolder(view);
    }

    /**
     * Receives the tapped entry; the editing page fills its input from the entry's nickName.
     */
    interface NickClickListener{
        void onNickClicked(NicknameRecInfo info);
    }
}
