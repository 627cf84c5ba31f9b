// Stand-in for the QuickSDK sign-in and billing SDK, which is not rebuilt here.
package com.quicksdk.entity;

import java.util.LinkedHashMap;

/** The named values of an entity, listed by toString. */
abstract class Fields
{
	final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

	@Override
	public String toString() {
		return getClass().getSimpleName() + values;
	}
}
