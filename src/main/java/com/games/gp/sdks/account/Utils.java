package com.games.gp.sdks.account;

import android.content.Context;

public class Utils
{
	/** A resource id by name and type ("layout", "id", ...) in the app's package. */
	public static int getId(Context context, String name, String type)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
