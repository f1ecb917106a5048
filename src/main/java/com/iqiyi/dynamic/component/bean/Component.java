/*
 * Describes one component by package name, version, file path, activity names, native library path
 * and dependencies. It can travel as a Parcelable or be Java-serialized, and the two routes keep
 * different amounts of data.
 */
package com.iqiyi.dynamic.component.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Component implements Parcelable, Serializable {
    private static final long serialVersionUID = 4040286040938936484L;

    public String pkgName;
    public String version;

    public List<String> activities = new ArrayList<>();
    /** 依赖 */
    private List<Component> dependencies = new ArrayList<>();

    public String filePath;

    /** 组件so库路径 */
    public String nativeLibraryPath;

    public static final Creator<Component> CREATOR = new Creator<Component>() {
        @Override
        public Component createFromParcel(Parcel in) {
            return new Component(in);
        }

        @Override
        public Component[] newArray(int size) {
            return new Component[size];
        }
    };

    public Component() {

    }

    /**
     * Reads in the same order writeToParcel writes (pkgName, version, filePath). After a parcel
     * round trip, activities and dependencies are empty and nativeLibraryPath is null.
     */
    Component(Parcel in) {
        this.pkgName = in.readString();
        this.version = in.readString();
        this.filePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pkgName);
        dest.writeString(this.version);
        dest.writeString(this.filePath);
    }

    public List<Component> getDependencies() {
        return dependencies;
    }

    /**
     * Appends without checking for null or duplicates.
     */
    public void addDependency(Component dependency) {
        this.dependencies.add(dependency);
    }
}
