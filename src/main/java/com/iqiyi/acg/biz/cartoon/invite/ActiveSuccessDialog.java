/*
 * Shows the rewards granted after an invite code is activated. onCreateView reads a serializable
 * "list" of ActiveInviteCodeData.Reward from the arguments and inflates one row per reward,
 * showing its icon, title and count. It then makes a text link open MyRecordListActivity and wires
 * the close icon through the base class's initClose. InviteActivity.showActiveSuccess creates this
 * dialog and supplies the list.
 */
package com.iqiyi.acg.biz.cartoon.invite;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.fragment.BaseCustomizeDialogFragment;
import com.iqiyi.acg.biz.cartoon.energystation.myrecord.MyRecordListActivity;
import com.iqiyi.acg.biz.cartoon.model.ActiveInviteCodeData;

import java.util.List;

public class ActiveSuccessDialog extends BaseCustomizeDialogFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so any layout params on the layout's root are dropped.
        View myView = inflater.inflate(R.layout.dialogfragment_active_code_success, null);

        Bundle bundle = getArguments();
        // The cast is unchecked. Missing arguments throw here, while a missing or null list leaves
        // the reward container empty.
        List<ActiveInviteCodeData.Reward> list = (List<ActiveInviteCodeData.Reward>) bundle.getSerializable("list");
        if (list != null) {
            LinearLayout ll_reward_container = myView.findViewById(R.id.ll_reward_container);
            for (ActiveInviteCodeData.Reward reward : list) {
                View rewardLayout = inflater.inflate(R.layout.layout_active_code_reward, null);
                SimpleDraweeView ic_reward_icon = rewardLayout.findViewById(R.id.ic_reward_icon);
                TextView tv_title = rewardLayout.findViewById(R.id.tv_title);
                TextView tv_num = rewardLayout.findViewById(R.id.tv_num);
                ic_reward_icon.setImageURI(reward.icon);
                tv_title.setText(reward.title);
                // The count is prefixed with a plus sign; for example, a count of 5 shows "+5".
                tv_num.setText("+" + reward.count);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The top margin comes from the item_emoticon_size_default dimension and spaces
                // each row from the one above.
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.item_emoticon_size_default);
                ll_reward_container.addView(rewardLayout, layoutParams);
            }
        }
        myView.findViewById(R.id.tv_everyday_task_extra).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyRecordListActivity.class);
                // Opens the record list first, then dismisses this dialog.
                startActivity(intent);
                dismiss();
            }
        });

        // The close icon's behavior comes from the base class's initClose.
        initClose(myView.findViewById(R.id.icon_close));

        return myView;
    }
}
