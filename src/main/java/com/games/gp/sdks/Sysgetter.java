package com.games.gp.sdks;

import android.os.Environment;

import java.io.File;

public class Sysgetter
{
	/** The path of name under external storage; nothing is created. */
	public static String getSDCardPathOnly(String name)
	{
		return new File(Environment.getExternalStorageDirectory(), name).getPath();
	}
}
