/*
 * Outcomes of FangaReaderUtil.startReading that tell the caller whether to launch.
 */
package com.ralvavan.fanga.reader.util;

public enum ReaderLaunchingState {
    LAUNCHING_FAIL,
    LAUNCHING_READY_TO_START,
    PARAMETER_MISSING
}
