package com.solroza.quick;

import android.content.Context;

public class GameUtils
{
	/** The string of the resource found by type and name in the app's own package. */
	public static String getStringResourceByName(Context context, String type, String name) {
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		return context.getString(id);
	}
}
