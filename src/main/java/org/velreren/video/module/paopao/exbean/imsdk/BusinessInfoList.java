/*
 * Carries a list of items tagged with a business type and a class name, so the list can be
 * parceled and rebuilt with a matching class loader. The writer stores the two strings and then
 * the list. The reader takes the strings first because className chooses the loader used to
 * unmarshal the list elements. The getters and setters hand the same list object back and forth,
 * so this object and its caller share it.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BusinessInfoList<T> implements Parcelable {
    private String businessType;
    /**
     * Fully qualified name passed to Class.forName when the list is read back.
     */
    private String className;
    private List<T> mDataList;

    public BusinessInfoList() {
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getClassName() {
        return className;
    }

    public List<T> getListData() {
        return mDataList;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setListData(List<T> dataList) {
        mDataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(businessType);
        dest.writeString(className);
        // writeList writes each element in Parcel's generic value format, so elements must be
        // types Parcel can write, such as strings, numbers or Parcelables.
        dest.writeList(mDataList);
    }

    public BusinessInfoList(Parcel parcel) {
        this.businessType = parcel.readString();
        this.className = parcel.readString();
        try {
            // className, when set, must be loadable on the reading side; when it is null this
            // class's loader is used. On ClassNotFoundException the trace is printed and
            // mDataList stays null.
            ClassLoader loader = this.className == null
                    ? BusinessInfoList.class.getClassLoader()
                    : Class.forName(this.className).getClassLoader();
            this.mDataList = parcel.readArrayList(loader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared with a raw Creator type, so the element type T is not checked when the list is
     * rebuilt; callers cast getListData to the type they expect.
     */
    public static final Parcelable.Creator<BusinessInfoList> CREATOR = new Parcelable.Creator() {
        @Override
        public BusinessInfoList createFromParcel(Parcel parcel) {
            return new BusinessInfoList(parcel);
        }

        @Override
        public BusinessInfoList[] newArray(int size) {
            return new BusinessInfoList[size];
        }
    };
}
