/*
 * Pairs an ad unit id with its ad type; both fields are public and mutable.
 */
package com.games.gp.sdks.ad.models;

/** One ad unit. */
public class PushItem
{
	public PushType mUnitType;
	public String mUnitId;

	public PushItem(PushType type, String unitId)
	{
		mUnitType = type;
		mUnitId = unitId;
	}
}
