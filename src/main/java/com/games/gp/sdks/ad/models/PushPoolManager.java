package com.games.gp.sdks.ad.models;

import java.util.HashSet;
import java.util.Set;

public class PushPoolManager
{
	private static final Set<String> mLoading = new HashSet<>();

	/** False while the unit's load is under way; else the load starts now. */
	public static synchronized boolean checkCanLoadUnit(PushItem item)
	{
		return mLoading.add(item.mUnitType + "/" + item.mUnitId);
	}

	public static synchronized void onUnitLoadEnd(PushItem item)
	{
		mLoading.remove(item.mUnitType + "/" + item.mUnitId);
	}
}
