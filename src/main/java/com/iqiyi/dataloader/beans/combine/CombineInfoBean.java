/*
 * Holds one page of a book listing: the IPBookBean entries plus paging values saying whether the
 * list has ended, a long lastTime and an int total. Until the setters run, the fields keep Java
 * defaults: a null list, false and 0.
 */
package com.iqiyi.dataloader.beans.combine;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class CombineInfoBean extends AcgSerializeBean {
    /**
     * Null until setContent runs; getContent hands back this same list reference, so any change a
     * caller makes to it is seen by every other holder of this bean.
     */
    private List<IPBookBean> content;
    private boolean end;
    private long lastTime;
    private int total;

    public List<IPBookBean> getContent() {
        return content;
    }

    public void setContent(List<IPBookBean> content) {
        this.content = content;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
