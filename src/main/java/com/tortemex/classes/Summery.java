/*
 * The base content entry (id, featured flag, date, title, text, two image strings, language code),
 * carried through an Android Parcel and extended by HandbookItem. Fields are written in
 * declaration order and read back in that order by the Parcel constructor. Subclasses append their
 * own fields after these.
 */
package com.tortemex.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Summery implements Parcelable 
{
	public int Id;
	public boolean IsFeatured;
	public Date Date;
	public String Title;
	public String Text;
	public String ImageHeader;
	public String ImageThumb;	
	
	public String LanguageCode;
	
	public Summery(){}  
	  
    public Summery(Parcel in)
    {  
        this.Id = in.readInt();
        // Any positive int reads as true; writeToParcel stores 1 or 0.
        this.IsFeatured = in.readInt() > 0;
        // The date travels as epoch milliseconds, so writeToParcel needs a non-null Date; reading
        // always produces a Date object.
        this.Date = new Date(in.readLong());
        this.Title = in.readString();
        this.Text = in.readString();
        this.ImageHeader = in.readString();
        this.ImageThumb = in.readString();
        this.LanguageCode = in.readString();
    }  
    
	@Override
	public int describeContents() {
		return 0;  
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(this.Id);
		dest.writeInt(this.IsFeatured ? 1 : 0);
		dest.writeLong(this.Date.getTime());
		dest.writeString(this.Title);
		dest.writeString(this.Text);
		dest.writeString(this.ImageHeader);
		dest.writeString(this.ImageThumb);
		dest.writeString(this.LanguageCode);
		
	}
	
    public static final Parcelable.Creator<Summery> CREATOR = new Parcelable.Creator<Summery>() 
    {
        @Override  
        public Summery createFromParcel(Parcel in) 
        {  
            return new Summery(in);  
        }  
   
        @Override  
        public Summery[] newArray(int size) 
        {
            return new Summery[size];  
        }  
    };
}
