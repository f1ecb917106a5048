package com.iqiyi.acg.usercenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.dataloader.beans.task.UserPointTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A daily task row's reward claim: the loading dialog shown while it runs closes on its reply.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDailyTaskAdapterTest {

    @Test
    public void aFailedClaimClosesTheLoadingDialog() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        MyDailyTaskAdapter adapter = new MyDailyTaskAdapter();
        MyDailyTaskAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(page), 0);
        MyDailyTaskAdapter$MyViewHolder$1 row = new MyDailyTaskAdapter$MyViewHolder$1(holder,
                new UserPointTask.DataBean.DailyTaskBean(), true, false);
        adapter.mProduceImageDialog = new LoadingDialog(page);
        adapter.mProduceImageDialog.show();
        assertTrue(adapter.mProduceImageDialog.isShowing());

        MarchRequest request = new MarchRequest(null, 0, new Bundle(), "ACG_TASK_COMPONENT",
                "ACTION_TRIGGER_BY_BEHAVIOR", false, false);
        new MyDailyTaskAdapter$MyViewHolder$1$1(row).onResponse(
                new MarchResponse(request, new MarchResult(null, MarchResult.ResultType.FAIL), false));

        assertFalse(adapter.mProduceImageDialog.isShowing());
    }
}
