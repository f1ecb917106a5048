/*
 * Serializable bean that holds an image's url, a duration value and a selection flag, with a clone
 * that copies it through the superclass.
 */
package com.iqiyi.dataloader.beans.publish;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class MusessImageBean extends AcgSerializeBean implements Cloneable{

    private String url;
    private long duitaion;
    private boolean isSelected;

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setDuitaion(long duitaion) {
        this.duitaion = duitaion;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public long getDuitaion() {
        return duitaion;
    }

    public boolean isSelected() {
        return isSelected;
    }


    @Override
    public Object clone() {
        // If super.clone throws CloneNotSupportedException, the trace is printed and null is
        // returned, so callers must handle a null copy.
        MusessImageBean o = null;
        try {
            o = (MusessImageBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
