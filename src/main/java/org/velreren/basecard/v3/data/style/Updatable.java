/*
 * Describes a resource by name, version and url, and carries it through Android Parcels and Java
 * serialization; valid reports whether all three are present.
 */
package org.velreren.basecard.v3.data.style;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.velreren.basecard.common.utils.CardTextUtils;

public class Updatable implements Parcelable, Serializable {
	public String name;
	public String version;
	public String url;

	public boolean valid() {
		// False if any of url, name or version is null or empty; for example, a name and url with
		// an empty version are invalid.
		return !(CardTextUtils.isNullOrEmpty(url) || CardTextUtils.isNullOrEmpty(name) || CardTextUtils.isNullOrEmpty(version));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.version);
		dest.writeString(this.url);
	}

	public Updatable() {
	}

	/**
	 * Reads name, version and url in the same order writeToParcel writes them.
	 */
	protected Updatable(Parcel in) {
		this.name = in.readString();
		this.version = in.readString();
		this.url = in.readString();
	}

	public static final Parcelable.Creator<Updatable> CREATOR = new Parcelable.Creator<Updatable>() {
		@Override
		public Updatable createFromParcel(Parcel source) {
			return new Updatable(source);
		}

		@Override
		public Updatable[] newArray(int size) {
			return new Updatable[size];
		}
	};
}
