/*
 * Plain key/value text entry with its language code; ResourcesContentStrategy matches Key
 * case-insensitively.
 */
package com.tortemex.classes;

public class Resource
{
	public String Key;
	public String Value;
	public String LanguageCode;
}
