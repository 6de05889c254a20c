/*
 * Declares a single no-argument callback for library fragments to implement.
 */
package com.ralvavan.fanga.library.interfaces;

public interface LibraryFragmentInterface {

    void updateLayoutManager();
}
