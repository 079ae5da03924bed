/*
 * Abstract base that carries only a language code for subclasses.
 */
package com.tortemex.classes;

abstract public class TranslatableBase 
{		
	public String LanguageCode;
}
