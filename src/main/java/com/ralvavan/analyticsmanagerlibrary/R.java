package com.ralvavan.analyticsmanagerlibrary;

public final class R
{
	public static final class array
	{
		public static final int analytics_dispatcher_classes = 2131427333;
	}
	
	public static final class string
	{
		public static final int app_name = 2131296648;
	}
}
