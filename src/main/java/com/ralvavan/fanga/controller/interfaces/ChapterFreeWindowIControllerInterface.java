package com.ralvavan.fanga.controller.interfaces;

import com.ralvavan.fanga.controller.listener.ChapterFreeWindowIListener;

/**
 * Interface for ChapterFreeWindowI
 */
public interface ChapterFreeWindowIControllerInterface {

    /**
     * Load LocalesModelIssue informations
     *
     * @param parameter - parameter for loading the model
     * @param listener - listener to call when there is an answer
     */
    public void requestLocales(String parameter, ChapterFreeWindowIListener listener);


}
