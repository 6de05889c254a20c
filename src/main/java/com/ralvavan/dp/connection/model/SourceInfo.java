package com.ralvavan.dp.connection.model;

/**
 * What an issue's source holds: the whole content or a preview.
 */
public class SourceInfo {

    public enum SourceType {
        CONTENT,
        PREVIEW
    }
}
