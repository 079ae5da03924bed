/*
 * An id/name pair tagged with a language code, serving as the base of Brand, Hospital, IcdType and
 * UserType.
 */
package com.tortemex.classes;

public class TranslatedKeyValuePair
{
	public int Id;
	public String Name; 
	public String LanguageCode;
}
