/*
 * A language record (id, country id, name, flag, code, tracker code) carried through an Android
 * Parcel. writeToParcel emits two ints and then four strings, and the Parcel constructor reads
 * them back in the same order. Changing the order on one side without the other shifts every later
 * field. Equality and hashCode rely only on Id, so records with the same Id match in list and set
 * lookups.
 */
package com.tortemex.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class MyLanguage implements Parcelable
{
	public int Id;
    public int CountryId;
    public String Name;
    public String Flag;
    public String Code;
    public String TrackerCode;
    
    public MyLanguage(){}
    
    public MyLanguage(Parcel in)
    {
    	// The read order must mirror writeToParcel exactly: Id, CountryId, then Name, Flag, Code
    	// and TrackerCode.
    	this.Id = in.readInt();
    	this.CountryId = in.readInt();
    	this.Name = in.readString();
    	this.Flag = in.readString();
    	this.Code = in.readString();
    	this.TrackerCode = in.readString();
    }
    
    public static final Parcelable.Creator<MyLanguage> CREATOR = new Parcelable.Creator<MyLanguage>() 
    {
        @Override  
        public MyLanguage createFromParcel(Parcel in) 
        {  
            return new MyLanguage(in);  
        }  
    
        @Override  
        public MyLanguage[] newArray(int size) 
        {
            return new MyLanguage[size];  
        }
    };
	    
	@Override
	public boolean equals(Object object) 
	{
		boolean sameSame = false;

		if (object != null && object instanceof MyLanguage)
		{
			sameSame = this.Id == ((MyLanguage) object).Id;
		}

		return sameSame;
	}    

	@Override
	public int hashCode()
	{
		// Equal items share the Id, so they share the hash too.
		return Id;
	}
	
	@Override
	public int describeContents() 
	{
		// No file descriptors are written, so no content flags are reported.
		return 0;  
	}  

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(this.Id);
		dest.writeInt(this.CountryId);
		dest.writeString(this.Name);
		dest.writeString(this.Flag);
		dest.writeString(this.Code);
		dest.writeString(this.TrackerCode); 
	}
}
