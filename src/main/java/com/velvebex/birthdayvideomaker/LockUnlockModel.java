/*
 * Wraps a single frame id, which starts at 0 until the constructor sets it.
 */
package com.velvebex.birthdayvideomaker;

public class LockUnlockModel {
    public int frameid = 0;

    public LockUnlockModel(int frameids) {
        this.frameid = frameids;
    }
}
