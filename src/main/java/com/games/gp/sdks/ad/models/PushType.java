/*
 * Lists the ad formats a PushItem can carry; BaseChannel.show routes AD, Video and Banner.
 */
package com.games.gp.sdks.ad.models;

public enum PushType
{
	AD, Banner, Video, Native
}
