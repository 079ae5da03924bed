/*
 * A news article that Android can pass between components as a Parcel: writeToParcel lets Summery
 * write its fields first and then appends the six news fields, which the Parcel constructor,
 * reached through CREATOR, reads back in that same order. Equality compares Id alone.
 */
package com.tortemex.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsItem extends Summery implements Parcelable
{
	public String Author;
	public String SourceUrl;
	public String SourceText;
	public String Tags;
	public int CategoryId;
	public String CategoryName;

	public NewsItem(){}

	/**
	 * Reads in the order writeToParcel writes: base fields first, then the news fields.
	 */
	public NewsItem(Parcel in)
	{
		super(in);
		Author = in.readString();
		SourceUrl = in.readString();
		SourceText = in.readString();
		Tags = in.readString();
		// This is the one int among strings, and each read must match the type written at the same
		// position, or every later field comes out wrong.
		CategoryId = in.readInt();
		CategoryName = in.readString();
	}

	public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>()
	{
		@Override
		public NewsItem createFromParcel(Parcel in)
		{
			return new NewsItem(in);
		}

		@Override
		public NewsItem[] newArray(int size)
		{
			return new NewsItem[size];
		}
	};

	@Override
	public boolean equals(Object object)
	{
		boolean sameSame = false;

		if (object != null && object instanceof NewsItem)
		{
			sameSame = this.Id == ((NewsItem) object).Id;
		}

		return sameSame;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		dest.writeString(this.Author);
		dest.writeString(this.SourceUrl);
		dest.writeString(this.SourceText);
		dest.writeString(this.Tags);
		dest.writeInt(this.CategoryId);
		dest.writeString(this.CategoryName);
	}
}
