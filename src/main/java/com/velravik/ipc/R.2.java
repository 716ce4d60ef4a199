package com.velravik.ipc;

public final class R {
}
