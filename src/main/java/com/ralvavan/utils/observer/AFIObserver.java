package com.ralvavan.utils.observer;

/**
 * Told each time the observed model changes.
 */
public interface AFIObserver<T> {

    void updateModel(T model);
}
