package com.umeng.update;

/**
 * Stand-in for the Umeng update result codes and UI styles.
 */
public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
	public static final int STYLE_DIALOG = 0;
	public static final int STYLE_NOTIFICATION = 1;
}
