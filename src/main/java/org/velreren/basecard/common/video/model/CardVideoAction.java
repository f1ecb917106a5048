/*
 * Mutable, reusable message-style holder: an integer code, two int arguments, a long, an object
 * payload and an optional Bundle, with clear() resetting it for another use.
 */
package org.velreren.basecard.common.video.model;

import android.os.Bundle;

/**
 * Description: base action
 */

public class CardVideoAction {
    public int arg1;
    public int arg2;

    public int what;
    public Object obj;
    public long arg3;
    private  Bundle data;

    /**
     * Creates an empty Bundle on first access, so this never returns null; after setData(null) the
     * next call creates a new one.
     */
    public Bundle getData () {
        if (data == null){
            data = new Bundle();
        }
        return data;
    }

    public void clear() {
        arg2 = 0;
        arg1 = 0;
        what = 0;
        obj = null;
        // Empties the existing Bundle rather than dropping it, so callers holding a reference from
        // getData() see it cleared.
        if (data != null) {
            data.clear();
        }
    }

    public void setData(Bundle data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CardVideoAction{" +
                "what=" + what +
                ", arg1=" + arg1 +
                ", arg2=" + arg2 +
                ", obj=" + obj +
                ", data=" + data +
                '}';
    }
}
