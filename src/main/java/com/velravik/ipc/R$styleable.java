package com.velravik.ipc;

public final class R$styleable {
    /**
     * Holds attribute IDs in ascending order (0x7f010000, 0x7f010001), the order
     * obtainStyledAttributes expects.
     */
    public static final int[] PullActivateLayout = {R$attr.actionViewId, R$attr.toolViewId};
    /**
     * This is an index into PullActivateLayout for TypedArray reads, not a resource ID. It must
     * equal the attribute's position in that array.
     */
    public static final int PullActivateLayout_actionViewId = 0;
    public static final int PullActivateLayout_toolViewId = 1;
}
