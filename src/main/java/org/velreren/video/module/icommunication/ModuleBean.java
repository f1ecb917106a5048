package org.velreren.video.module.icommunication;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

/**
 * Base of the module message beans. mAction holds the module id in its bits above the low 22 and
 * the action (or event) number in the low 22 bits: PassportExBean.obtain(201) is 0x800000 | 201,
 * so getModule() is 0x800000 and getAction() is 201.
 */
public class ModuleBean implements Parcelable {

    private static final int ACTION_MASK = 0x3fffff;

    protected int mAction;

    public ModuleBean() {
    }

    protected ModuleBean(Parcel in) {
        this.mAction = in.readInt();
    }

    public int getAction() {
        return mAction & ACTION_MASK;
    }

    public int getModule() {
        return mAction & ~ACTION_MASK;
    }

    /**
     * Reads an argument of the request by name. The beans carry their arguments in public fields
     * (PassportExBean.isStatic, .contacts, .bundle, ...), so the name is the field's name; null
     * when the bean has no such field.
     */
    public Object getArg(String key) {
        if (key == null) {
            return null;
        }
        try {
            Field field = getClass().getField(key);
            return field.get(this);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Called by the modules once a request has been handled. The pooled subclasses hand their
     * beans back through their own release(); a plain bean only loses its action.
     */
    public static void release(ModuleBean bean) {
        if (bean != null && bean.getClass() == ModuleBean.class) {
            bean.mAction = 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mAction);
    }

    public static final Creator<ModuleBean> CREATOR = new Creator<ModuleBean>() {
        @Override
        public ModuleBean createFromParcel(Parcel source) {
            return new ModuleBean(source);
        }

        @Override
        public ModuleBean[] newArray(int size) {
            return new ModuleBean[size];
        }
    };

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{module=0x" + Integer.toHexString(getModule()) + ", action=" + getAction() + "}";
    }
}
