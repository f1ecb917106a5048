package com.iqiyi.dataloader.beans.task;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The task progress dialog (TaskProgressDialog) keeps its task list in its arguments, which are
 * parcelled when the screen's state is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListBeanTest {

    @Test
    public void aTaskGroupKeepsItsProgressAcrossAParcel() {
        TaskListBean.GroupListBean group = new TaskListBean.GroupListBean();
        group.setProcessCount(2);
        group.setLimitPerDay(5);
        group.setChannelCode("read");
        ArrayList<TaskListBean.GroupListBean> list = new ArrayList<>();
        list.add(group);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_list", list);

        Parcel parcel = Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle back = Bundle.CREATOR.createFromParcel(parcel);
        back.setClassLoader(TaskListBean.class.getClassLoader());
        parcel.recycle();

        TaskListBean.GroupListBean restored = ((List<TaskListBean.GroupListBean>) back.getSerializable("data_list")).get(0);
        assertEquals(2, restored.getProcessCount());
        assertEquals(5, restored.getLimitPerDay());
        assertEquals("read", restored.getChannelCode());
    }
}
