package com.iqiyi.webcontainer.interactive;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * What QYWebContainer is opened with: the page, its title bar and progress bar, the plugin class
 * of the container (by rpage or class name) and the bridger bundle of the panel.
 */
public class QYWebContainerConf implements Parcelable {
    public String url = "";
    public String title = "";
    public int titleColor = Color.WHITE;
    public int titleTextSize = 18;
    public int navBgColor = Color.parseColor("#191C21");
    /**
     * QYWebContainer's bar: 1 or 2 the navigation bar, 3 or 4 the bar with the window plugin's
     * views, 5 the plugin's own bar, any other value none.
     */
    public int navigationMode = 0;
    public boolean lockTitle = false;
    public boolean showProgress = true;
    public int progressStartColor = Color.rgb(204, 255, 255);
    public int progressEndColor = Color.rgb(48, 204, 0);
    public String rpage = "";
    public String containerClassName = "";
    public String bridgerBundleName = "";
    public String bridgerBundleClassName = "";

    public static final Creator<QYWebContainerConf> CREATOR = new Creator<QYWebContainerConf>() {
        @Override
        public QYWebContainerConf createFromParcel(Parcel in) {
            QYWebContainerConf conf = new QYWebContainerConf();
            conf.readFields(in);
            return conf;
        }

        @Override
        public QYWebContainerConf[] newArray(int size) {
            return new QYWebContainerConf[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /** Every public field of the configuration, in a fixed order: by declaring class, then name. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (Field field : parcelFields(getClass())) {
            try {
                Class<?> type = field.getType();
                if (type == int.class) {
                    dest.writeInt(field.getInt(this));
                } else if (type == boolean.class) {
                    dest.writeInt(field.getBoolean(this) ? 1 : 0);
                } else if (type == long.class) {
                    dest.writeLong(field.getLong(this));
                } else if (type == float.class) {
                    dest.writeFloat(field.getFloat(this));
                } else if (type == String.class) {
                    dest.writeString((String) field.get(this));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Reads what writeToParcel wrote, into a configuration of the same class. */
    protected void readFields(Parcel in) {
        for (Field field : parcelFields(getClass())) {
            try {
                Class<?> type = field.getType();
                if (type == int.class) {
                    field.setInt(this, in.readInt());
                } else if (type == boolean.class) {
                    field.setBoolean(this, in.readInt() != 0);
                } else if (type == long.class) {
                    field.setLong(this, in.readLong());
                } else if (type == float.class) {
                    field.setFloat(this, in.readFloat());
                } else if (type == String.class) {
                    field.set(this, in.readString());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static List<Field> parcelFields(Class<?> cls) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = cls; c != null && QYWebContainerConf.class.isAssignableFrom(c); c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c : chain) {
            Field[] declared = c.getDeclaredFields();
            Arrays.sort(declared, new Comparator<Field>() {
                @Override
                public int compare(Field a, Field b) {
                    return a.getName().compareTo(b.getName());
                }
            });
            for (Field f : declared) {
                int m = f.getModifiers();
                if (Modifier.isPublic(m) && !Modifier.isStatic(m) && !Modifier.isFinal(m)) {
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    @Override
    public String toString() {
        return "QYWebContainerConf{url='" + url + "', title='" + title + "', navigationMode=" + navigationMode
                + ", rpage='" + rpage + "', containerClassName='" + containerClassName + "'}";
    }
}
