/*
 * Describes a side panel of the reader as public mutable fields: the side it docks to, its size,
 * its layout elements and its background colour.
 */
package com.ralvavan.dp.reader.model.gui;

import android.view.Gravity;

import com.ralvavan.dp.reader.model.LayoutElementDescription;

import java.util.ArrayList;
import java.util.List;

/** A side panel of the reader holding one layout element. */
public class SideToolbarDescription
{
    public enum Side
    {
        /**
         * Each side carries the matching android.view.Gravity constant, so layout code can use it
         * directly.
         */
        LEFT(Gravity.LEFT), RIGHT(Gravity.RIGHT);

        private final int _gravity;

        Side(int gravity)
        {
            _gravity = gravity;
        }

        public int getGravityEquivalent()
        {
            return _gravity;
        }
    }

    /**
     * The panel docks right by default, with a size of 300 dp and an opaque dark grey ARGB
     * background, the same colour as the browse bar default.
     */
    public Side _side = Side.RIGHT;
    public int _dpSize = 300;
    public List<LayoutElementDescription> _layoutElements = new ArrayList<>();
    public int _backgroundColor = 0xff212121;
}
