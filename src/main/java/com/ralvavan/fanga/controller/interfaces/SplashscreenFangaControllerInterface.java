package com.ralvavan.fanga.controller.interfaces;

/**
 * Interface for splashscreen activity
 */
public interface SplashscreenFangaControllerInterface {

    // No method for the moment
}
