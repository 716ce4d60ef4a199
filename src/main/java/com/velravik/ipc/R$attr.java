package com.velravik.ipc;

/**
 * Attribute IDs use type byte 01. R$styleable.PullActivateLayout lists both of them, in this
 * order.
 */
public final class R$attr {
    public static final int actionViewId = 2130771968;
    public static final int toolViewId = 2130771969;
}
