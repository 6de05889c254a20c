package com.ralvavan.fanga;

import com.facebook.soloader.SoLoader;

/** The JVM host has no native library folder: SoLoader is put in its test mode first. */
public class TestApp extends FangaApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
