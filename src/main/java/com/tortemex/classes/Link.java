/*
 * Plain holder for a named URL tagged with a language code.
 */
package com.tortemex.classes;

public class Link
{
	public String Name;
	public String Url;
	public String LanguageCode;
}
