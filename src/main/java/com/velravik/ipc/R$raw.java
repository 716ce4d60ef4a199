package com.velravik.ipc;

/**
 * Raw resource ID with type byte 05. beep is 0x7f050000 = 2131034112.
 */
public final class R$raw {
    public static final int beep = 2131034112;
}
