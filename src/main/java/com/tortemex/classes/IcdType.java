/*
 * An empty TranslatedKeyValuePair subtype whose distinct class gives it its own slot in
 * class-keyed caches.
 */
package com.tortemex.classes;

public class IcdType extends TranslatedKeyValuePair 
{
	
}
