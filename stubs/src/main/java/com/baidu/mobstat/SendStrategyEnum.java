package com.baidu.mobstat;

/**
 * Stand-in for the Baidu statistics send strategies.
 */
public enum SendStrategyEnum {
	APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
