/*
 * Hosts the ticket purchase dialog in a portrait activity and ends when the dialog closes. On a
 * successful recharge it delivers a March SUCCESS result for the request id passed in the intent
 * ("marchRequest", 0 if missing) and then asks the task component for the timed task status,
 * showing a reward toast when a response arrives. A result for request 1010 with RESULT_OK sets
 * the MimeTypeUtils refresh flag and posts a ValueHolder with code 61; every other result goes to
 * the superclass.
 */
package com.iqiyi.acg.comic.ticket;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.iqiyi.acg.basewidget.utils.MimeTypeUtils;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.commonwidget.task.RewardUtil;
import com.iqiyi.dataloader.beans.task.TimedTaskBean;

import org.greenrobot.eventbus.EventBus;

public class TickeBuyActivity extends AcgBaseCompatActivity {
    private long marchRequestId;

    private void queryTimedTaskStatus() {
        March.newRequest("ACG_TASK_COMPONENT", this, "get_timed_task_status")
                .extra("KEY_TASK_TYPE", TimedTaskBean.QIDOU_CONSUMPTION_TASK)
                .build().call(response -> {
            if (response == null) return;
            RewardUtil.INSTANCE.timedTaskRewardToast(this, (String) response.getResult());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            MimeTypeUtils.needRefresh = true;
            EventBus.getDefault().post(new ValueHolder(61));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Applied before super.onCreate so the status bar style is in place when the base activity
        // sets up its window.
        ScreenUtils.applyStatusBarStyleLegacy(this, 1, true, 0);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        marchRequestId = getIntent().getLongExtra("marchRequest", 0L);
        TicketBuyDialog ticketBuyDialog = new TicketBuyDialog();
        ticketBuyDialog.startWithRpage("my_yuepiao");
        ticketBuyDialog.setActivity(this);
        ticketBuyDialog.showDialogSafely();
        ticketBuyDialog.setListener(new TicketBuyDialog.RechargeListener() {
            @Override
            public void close() {
                finish();
            }

            @Override
            public void onRechargeSuccess() {
                March.deliverResult(marchRequestId, new MarchResult(null, MarchResult.ResultType.SUCCESS));
                queryTimedTaskStatus();
            }
        });
    }
}
