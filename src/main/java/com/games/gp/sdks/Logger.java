/*
 * Writes error-level messages to the Android log under one fixed tag, GPSDK.
 */
package com.games.gp.sdks;

import android.util.Log;

public class Logger
{
	public static void e(String msg)
	{
		Log.e("GPSDK", msg);
	}
}
