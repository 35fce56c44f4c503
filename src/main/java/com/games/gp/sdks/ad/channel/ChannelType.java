/*
 * Lists the ad networks a channel can name in getChannel. It has only one value, facebook.
 */
package com.games.gp.sdks.ad.channel;

public enum ChannelType
{
	facebook
}
