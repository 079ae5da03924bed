/*
 * A Summery entry with a child-page flag, tags and a parent id, carried through an Android Parcel.
 * The parcel holds the Summery fields first and these three after them. The Parcel constructor
 * calls super(in) before reading its own three, so it consumes them in the same order
 * writeToParcel writes them. Equality and hashing use only Id.
 */
package com.tortemex.classes;

import android.os.Parcel;
import android.os.Parcelable;

public class HandbookItem extends Summery implements Parcelable 
{
	public boolean HasChildPages;
	public String Tags;
	public int ParentId;	

	public HandbookItem(){}  
	  
    public HandbookItem(Parcel in) {
    	super(in);
    	// Booleans travel as an int: writeToParcel stores 1 or 0, and any positive value reads
    	// back as true.
    	HasChildPages = in.readInt() > 0;  
        Tags = in.readString();
        ParentId = in.readInt();
    }
	
    public static final Parcelable.Creator<HandbookItem> CREATOR = new Parcelable.Creator<HandbookItem>() 
    {
        @Override  
        public HandbookItem createFromParcel(Parcel in) 
        {  
            return new HandbookItem(in);  
        }  
   
        @Override  
        public HandbookItem[] newArray(int size) 
        {
            return new HandbookItem[size];  
        }
    };
	    
	@Override
	public boolean equals(Object object)
	{
		boolean sameSame = false;

		// instanceof already rejects null, and only Id is compared, so two items with the same Id
		// but different titles or tags count as equal.
		if (object != null && object instanceof HandbookItem)
		{
			sameSame = this.Id == ((HandbookItem) object).Id;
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
		return 0;  
	}  

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		super.writeToParcel(dest, flags);
		
		dest.writeInt(this.HasChildPages ? 1 : 0);
		dest.writeString(this.Tags);
		dest.writeInt(this.ParentId);
	}
}
