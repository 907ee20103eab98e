/*
 * Connection kinds, each with the short label that getName returns, such as "2G" for MOBILE_2G.
 */
package com.fentenix.device;

public enum NetworkType
{
	NONE("none"),
	MOBILE_2G("2G"),
	MOBILE_3G("3G"),
	MOBILE_4G("4G"),
	WIFI("wifi"),
	OTHERS("others");

	private final String name;

	NetworkType(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
