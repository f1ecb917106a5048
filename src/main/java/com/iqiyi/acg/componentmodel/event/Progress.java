/*
 * Progress value holding an index and whether it finished, both set only by the constructor.
 */
package com.iqiyi.acg.componentmodel.event;

public class Progress {
    private boolean finished;
    private int index;
    public Progress(boolean finished,int index){
        this.finished = finished;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public boolean isFinished() {
        return finished;
    }
}
