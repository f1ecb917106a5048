package com.velreren.zt.live.room.liveroom.interactvote.adapter;

import android.view.View;
import android.widget.TextView;

import com.velreren.zt.live.room.R;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.liveroom.interactvote.bean.VoteInfo;

import java.util.List;

/**
 * A text option of the vote: its name, and its votes once the results show (status 3) or the
 * user voted it. A tap picks or drops it under the same limits as the picture options.
 */
class TextVoteOptionHolder extends AbsVoteHolder {

    TextView nameView;
    TextView resultNum;

    public TextVoteOptionHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.interact_text_vote_name);
        resultNum = itemView.findViewById(R.id.interact_text_vote_result_num);
    }

    @Override
    public void bind(final VoteInfo info, final VoteInfo.VoteOption option) {
        super.bind(info, option);
        if (option == null) {
            return;
        }
        final int voteType = info.getVoteType();
        nameView.setText(option.getName());
        itemView.setSelected(option.isVoted() || option.isSelected());
        if (info.getStatus() == 3 || option.isVoted()) {
            resultNum.setVisibility(View.VISIBLE);
            resultNum.setText(formatVotes(option.getVoteCount()));
            itemView.setOnClickListener(null);
            return;
        }
        resultNum.setVisibility(View.GONE);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<VoteInfo.VoteOption> selectedOptions = info.getSelectedOptions();
                int maxSelect = voteType == 1 ? 1 :
                        (voteType == 2 ? info.getMaxSelectCount() : 0);
                if (!option.isSelected()) {
                    if (voteType == 2 && selectedOptions.size() >= maxSelect) {
                        ToastUtils2.showToast(getContext(), String.format("最多选择%d个选项", maxSelect));
                    } else {
                        option.setSelected(true);
                        selectedOptions.add(option);
                    }
                } else if (voteType != 1) {
                    option.setSelected(false);
                    selectedOptions.remove(option);
                }
                itemView.setSelected(option.isSelected());
                updateSelection(selectedOptions, maxSelect, option);
            }
        });
    }
}
