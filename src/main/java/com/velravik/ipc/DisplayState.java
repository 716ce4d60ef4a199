/*
 * Enumerates two display states, STATE_ALL and STATE_FULL.
 */
package com.velravik.ipc;

enum DisplayState {
	STATE_ALL, STATE_FULL
}
