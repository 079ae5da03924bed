/*
 * An empty subtype of TranslatedKeyValuePair; its own class lets caches keyed by class hold brand
 * lists separately.
 */
package com.tortemex.classes;

public class Brand extends TranslatedKeyValuePair
{

}
