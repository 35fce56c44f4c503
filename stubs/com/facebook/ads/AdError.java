// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here).
package com.facebook.ads;

public class AdError
{
	public static final AdError NO_FILL = new AdError(1, "No fill");

	private final int mCode;
	private final String mMessage;

	AdError(int code, String message)
	{
		mCode = code;
		mMessage = message;
	}

	public int getErrorCode()
	{
		return mCode;
	}

	public String getErrorMessage()
	{
		return mMessage;
	}
}
