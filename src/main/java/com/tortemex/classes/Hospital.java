/*
 * An empty TranslatedKeyValuePair subtype, kept as its own class so class-keyed caches store
 * hospital lists apart.
 */
package com.tortemex.classes;

public class Hospital extends TranslatedKeyValuePair
{

}
