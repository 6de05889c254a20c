/*
 * Launch modes with integer codes; NONE (-1) is the default and reset value.
 */
package com.ralvavan.fanga.reader.util;

public enum LaunchingState {

    NONE(-1),
    SOURCE(0),
    PREVIEW(1);

    int _state;

    LaunchingState(int state) {
        this._state = state;
    }
}
