/*
 * Implemented by the glasspane, which ReaderActivity registers while resumed; ReaderView's single
 * tap dispatches toggleVisibilityWithAnimation to it.
 */
package com.ralvavan.dp.reader.engine;

/** Requests to the reader's glasspane, dispatched through DispatchListenersManager. */
public interface OnGlasspaneChangeRequest
{
    void requestFeatureVisibility(int featureCode, boolean desiredVisibility, boolean withAnimation, Object data);

    void requestToggleFeatureWithAnimation(int featureCode, Object data);

    void requestDesiredGroup(int group);

    void toggleVisibilityWithAnimation();

    void setReaderUIVisibility(boolean visible);
}
