/*
 * Plain mutable value types for positions and sizes, plus two enums. Rect is made of a Point
 * origin and a Size, and its methods either build fresh copies or overwrite those fields in place.
 */
package com.ralvavan.dp.reader.model;

/**
 * Geometry and enum types of the reader model. Zones and frames are page-relative (0..1); scales are
 * view pixels per original image pixel.
 */
public class Constants
{
    public enum ReadingZoneType
    {
        ReadingZoneTypeImage, ReadingZoneTypeText
    }

    public enum FileSourceType
    {
        File, Url
    }

    public static class Point implements java.io.Serializable
    {
        public double x;
        public double y;

        public Point(double x, double y)
        {
            this.x = x;
            this.y = y;
        }
    }

    public static class Size implements java.io.Serializable
    {
        public double width;
        public double height;

        public Size(double width, double height)
        {
            this.width = width;
            this.height = height;
        }
    }

    public static class Rect implements java.io.Serializable
    {
        public Point origin;
        public Size size;

        public Rect(double x, double y, double width, double height)
        {
            origin = new Point(x, y);
            size = new Size(width, height);
        }

        /**
         * Copies the values into a new Point and Size, so the copy shares no objects with other.
         */
        public Rect(Rect other)
        {
            this(other.origin.x, other.origin.y, other.size.width, other.size.height);
        }

        /** Returns this rect grown to hold the other one. */
        public Rect union(Rect other)
        {
            // Mutates this rect rather than making a new one. Example: (0,0,1,1) with (2,3,1,1)
            // gives left 0, top 0, right 3, bottom 4, so the result is (0,0,3,4).
            double left = Math.min(origin.x, other.origin.x);
            double top = Math.min(origin.y, other.origin.y);
            double right = Math.max(origin.x + size.width, other.origin.x + other.size.width);
            double bottom = Math.max(origin.y + size.height, other.origin.y + other.size.height);
            set(new Rect(left, top, right - left, bottom - top));
            return this;
        }

        /**
         * Writes into the existing origin and size objects, so anyone holding those objects sees
         * the new values.
         */
        public void set(Rect other)
        {
            origin.x = other.origin.x;
            origin.y = other.origin.y;
            size.width = other.size.width;
            size.height = other.size.height;
        }

        public boolean contains(Point p)
        {
            // Edges count as inside: for (0,0,1,1) the point (1,1) is contained.
            return p.x >= origin.x && p.x <= origin.x + size.width && p.y >= origin.y && p.y <= origin.y + size.height;
        }

        @Override
        public String toString()
        {
            return "Rect(" + origin.x + ", " + origin.y + ", " + size.width + ", " + size.height + ")";
        }
    }
}
