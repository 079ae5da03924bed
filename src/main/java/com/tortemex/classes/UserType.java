/*
 * An empty subtype whose own class gives user-type lists a separate cache slot.
 */
package com.tortemex.classes;

public class UserType extends TranslatedKeyValuePair 
{
	
}
