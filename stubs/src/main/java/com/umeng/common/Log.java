package com.umeng.common;

/**
 * Stand-in for the Umeng library's log switch.
 */
public class Log {
	public static boolean LOG = true;
}
