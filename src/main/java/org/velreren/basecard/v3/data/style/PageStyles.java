/*
 * Holds two lists of Updatable entries, css and layout, and carries them through Android Parcels.
 * writeToParcel writes css and then layout, and the Parcel constructor reads them back in that
 * same order through Updatable.CREATOR.
 */
package org.velreren.basecard.v3.data.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PageStyles implements Parcelable, Serializable {

	public List<Updatable> css;
	public List<Updatable> layout;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.css);
		dest.writeTypedList(this.layout);
	}

	public PageStyles() {
	}

	/**
	 * Must read css before layout to match writeToParcel, or the two lists would be swapped.
	 */
	protected PageStyles(Parcel in) {
		this.css = in.createTypedArrayList(Updatable.CREATOR);
		this.layout = in.createTypedArrayList(Updatable.CREATOR);
	}

	public static final Parcelable.Creator<PageStyles> CREATOR = new Parcelable.Creator<PageStyles>() {
		@Override
		public PageStyles createFromParcel(Parcel source) {
			return new PageStyles(source);
		}

		@Override
		public PageStyles[] newArray(int size) {
			return new PageStyles[size];
		}
	};
}
