/*
 * Dialog confirming a claimed gift. Its text link opens GoodsListActivity with the gift's score
 * under the "addGoldNum" extra, then dismisses the dialog.
 */
package com.iqiyi.acg.biz.cartoon.energystation.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.fragment.BaseCustomizeDialogFragment;

public class SendGiftSuccessDialog extends BaseCustomizeDialogFragment {

    /**
     * Stays 0 when no arguments are set or "key_score" is missing.
     */
    int score;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialogfragment_send_success, null);
        TextView jumpToOtherBtn = (TextView) rootView.findViewById(R.id.jump_to_other_btn);
        TextView jumpToOtherTv = (TextView) rootView.findViewById(R.id.jump_to_other_tv);
        TextView mainTitle = (TextView) rootView.findViewById(R.id.tv_everyday_taskmain_title);
        TextView vitalityTitle = (TextView) rootView.findViewById(R.id.tv_everyday_taskadd_vitality_title);

        if (getArguments() != null) {
            // Read in onCreateView rather than onCreate, so it is read again each time the view is
            // rebuilt.
            score = getArguments().getInt("key_score");
        }

        mainTitle.setText("领取成功");
        vitalityTitle.setText("赠礼已存放在“能量站”");

        jumpToOtherBtn.setVisibility(View.GONE);
        jumpToOtherTv.setText("立即查看");
        jumpToOtherTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), GoodsListActivity.class);
                // The extra uses the same name as the GoodsListActivity.addGoldNum counter that
                // GoodsListFragment shows as "+N".
                i.putExtra("addGoldNum", score);
                startActivity(i);
                dismiss();
            }
        });
        jumpToOtherTv.setVisibility(View.VISIBLE);

        View closeBtn = rootView.findViewById(R.id.icon_close);
        initClose(closeBtn);
        return rootView;
    }
}
