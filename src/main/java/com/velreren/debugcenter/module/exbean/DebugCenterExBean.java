/*
 * Carries debug-center call data (two ids, a string and a flag) as a ModuleBean that can cross
 * process boundaries through Parcel. The int constructor fixes the action code, adding fixed high
 * bits when none are present. The Parcel constructor restores the four fields in the exact order
 * writeToParcel wrote them after the superclass state.
 */
package com.velreren.debugcenter.module.exbean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.icommunication.ModuleBean;

public class DebugCenterExBean extends ModuleBean implements Parcelable {

    public static final Creator<DebugCenterExBean> CREATOR = new Creator<DebugCenterExBean>() {
        @Override
        public DebugCenterExBean createFromParcel(Parcel in) {
            return new DebugCenterExBean(in);
        }

        @Override
        public DebugCenterExBean[] newArray(int size) {
            return new DebugCenterExBean[size];
        }
    };

    public Context context = null;

    public int id = -1;

    public int biz_id = -1;

    public String str = "";

    public boolean bl = false;

    public DebugCenterExBean(int action) {
        if (checkHasModule(action)) {
            mAction = action;
        } else {
            // When no module bits are found, for example action 5, 5 & 0xFFC00000 is 0, so mAction
            // becomes 0x6000005; the added bits lie inside the tested mask, so the stored action
            // then passes checkHasModule.
            mAction = action | 0x6000000;
        }
    }

    private void reset() {
        context = null;
        id = -1;
        biz_id = -1;
        str = "";
        bl = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first and the Parcel constructor calls super(in) first; the four
        // fields after it must keep this order on both sides, and context is not written.
        super.writeToParcel(dest, flags);
        dest.writeInt(biz_id);
        dest.writeInt(id);
        dest.writeString(str);
        dest.writeByte((byte) (bl ? 1 : 0));
    }

    public DebugCenterExBean(Parcel in) {
        super(in);
        biz_id = in.readInt();
        id = in.readInt();
        str = in.readString();
        // bl travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as true.
        bl = in.readByte() != 0;
    }

    // Whether the action already carries a module id in its high bits.
    private static boolean checkHasModule(int action) {
        return (action & 0xFFC00000) > 0;
    }
}
