/*
 * Wraps an action code and a Bundle of arguments in a ModuleBean that can be parceled. The
 * constructor makes sure the code carries bits above the low 22, ORing in 0x2400000 when there are
 * none. The Parcel path writes the parent's state before the Bundle so both sides stay aligned.
 * mContext is not written to the Parcel and is null on the receiving side.
 */
package org.velreren.video.module.niu;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class NiuExBean extends ModuleBean implements Parcelable {
    public Context mContext;
    /**
     * Created with this class's loader so Parcelable values placed in it can be unpacked; the
     * Parcel constructor replaces it with the bundle read back.
     */
    public Bundle mBundle = new Bundle(NiuExBean.class.getClassLoader());

    public NiuExBean(int action) {

        // Example: action 5 has no bits above 0x3fffff, so it becomes 0x2400005; an action already
        // holding such bits, like 0x2400005, is kept unchanged.
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            // no module bits present: tag the action with this module's id
            mAction = (action | 0x2400000);
        }
    }

    private boolean checkHasModule(int action) {
        // Masks off the low 22 bits and tests what remains; the result must be positive, so a code
        // whose only high bit is the sign bit counts as having none.
        return (action & ~0x3fffff) > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state goes first; the Parcel constructor calls super(in) before readBundle so it
        // reads in the same order.
        super.writeToParcel(dest, flags);
        dest.writeBundle(mBundle);
    }

    protected NiuExBean(Parcel in) {
        super(in);
        this.mBundle = in.readBundle(NiuExBean.class.getClassLoader());
    }

    public static final Creator<NiuExBean> CREATOR = new Creator<NiuExBean>() {
        @Override
        public NiuExBean createFromParcel(Parcel source) {
            return new NiuExBean(source);
        }

        @Override
        public NiuExBean[] newArray(int size) {
            return new NiuExBean[size];
        }
    };

}
