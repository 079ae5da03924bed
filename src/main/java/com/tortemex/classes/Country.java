/*
 * Carries a country's Id, Name and Flag through an Android Parcel. writeToParcel flattens the
 * three fields, and CREATOR rebuilds an instance by handing the parcel to the Parcel constructor.
 */
package com.tortemex.classes;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable country record, kept in the country screen's saved state.
 */
public class Country implements Parcelable
{
	public int Id;
	public String Name;
	public String Flag;

	public Country(){}

	/**
	 * Field order must match writeToParcel exactly.
	 */
	public Country(Parcel in)
	{
		this.Id = in.readInt();
		this.Name = in.readString();
		this.Flag = in.readString();
	}

	/**
	 * Android looks up this static field by name to unparcel Country objects. newArray sizes the
	 * arrays used when reading typed arrays.
	 */
	public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>()
	{
		@Override
		public Country createFromParcel(Parcel in)
		{
			return new Country(in);
		}

		@Override
		public Country[] newArray(int size)
		{
			return new Country[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.Id);
		dest.writeString(this.Name);
		dest.writeString(this.Flag);
	}
}
