/*
 * Holds a followed star's id, avatar and name, and makes it Parcelable so it can travel in an
 * Android Intent. writeToParcel writes the three strings, and CREATOR rebuilds an instance through
 * the private Parcel constructor, which reads them back.
 */
package com.britenor.xxz.entity.personal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 关注的明星（关注界面与资料页之间通过 Intent 传递）
 */
public class AllStar implements Parcelable {

	private String id;
	private String headPortrait;
	private String starName;

	public AllStar() {
	}

	/**
	 * Reads the three strings in the exact order writeToParcel writes them; if the two orders
	 * diverge, the fields silently swap values.
	 */
	private AllStar(Parcel in) {
		id = in.readString();
		headPortrait = in.readString();
		starName = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHeadPortrait() {
		return headPortrait;
	}

	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}

	public String getStarName() {
		return starName;
	}

	public void setStarName(String starName) {
		this.starName = starName;
	}

	/**
	 * Returns 0 because the parcel carries only strings and no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order is id, headPortrait, starName, and the private constructor must mirror it;
	 * flags are not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(headPortrait);
		dest.writeString(starName);
	}

	/**
	 * Android finds this factory by the field name CREATOR, so it must remain public, static and
	 * final under that name.
	 */
	public static final Parcelable.Creator<AllStar> CREATOR = new Parcelable.Creator<AllStar>() {
		@Override
		public AllStar createFromParcel(Parcel in) {
			return new AllStar(in);
		}

		@Override
		public AllStar[] newArray(int size) {
			// Returns an array of nulls for the framework to fill.
			return new AllStar[size];
		}
	};

}
