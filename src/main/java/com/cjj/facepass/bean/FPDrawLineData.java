/*
 * Holds a settings message made of an action string, an integer error code and three enable flags,
 * each paired with a nested settings object for line, door and zoom, plus a focus object of the
 * same shape as zoom. The nested static classes are plain getter and setter holders. LineData
 * places two android.graphics.Point ends alongside a ResolutionData width and height. DoorData
 * keeps its distances and width as strings. ZoomData pairs a float ratio with a LimitData min and
 * max. Of the enable flags, only line_enable starts at 1; door_enable and zoom_enable start at 0,
 * and every object field starts null, so callers must set or null-check line, door, zoom and focus
 * before use.
 */
package com.cjj.facepass.bean;

import android.graphics.Point;

public class FPDrawLineData
{
    private String act;
    private int errcode;
    /**
     * Starts at 1 while door_enable and zoom_enable start at 0, so a freshly built instance has
     * only this flag set.
     */
    private int line_enable=1;
    private int door_enable;
    private int zoom_enable;
    private LineData line;
    private DoorData door;
    private ZoomData zoom;
    /**
     * Reuses the ZoomData shape, so focus also has a ratio and a min and max limit, read and
     * written separately from zoom.
     */
    private ZoomData focus;
    public String getAct()
    {
        return act;
    }
    public void setAct(String act)
    {
        this.act=act;
    }
    public int getErrcode()
    {
        return errcode;
    }
    public void setErrcode(int errcode)
    {
        this.errcode=errcode;
    }
    public int getLine_enable()
    {
        return line_enable;
    }
    public void setLine_enable(int line_enable)
    {
        this.line_enable=line_enable;
    }
    public LineData getLine()
    {
        return line;
    }
    public void setLine(LineData line)
    {
        this.line=line;
    }
    public int getDoor_enable()
    {
        return door_enable;
    }
    public void setDoor_enable(int door_enable)
    {
        this.door_enable=door_enable;
    }
    public DoorData getDoor()
    {
        return door;
    }
    public void setDoor(DoorData door)
    {
        this.door=door;
    }
    public int getZoom_enable()
    {
        return zoom_enable;
    }
    public void setZoom_enable(int zoom_enable)
    {
        this.zoom_enable=zoom_enable;
    }
    public ZoomData getZoom()
    {
        return zoom;
    }
    public void setZoom(ZoomData zoom)
    {
        this.zoom=zoom;
    }
    public ZoomData getFocus()
    {
        return focus;
    }
    public void setFocus(ZoomData focus)
    {
        this.focus=focus;
    }

    public static class LineData
    {
        private int line_type;
        /**
         * Both ends are android.graphics.Point values, so their coordinates are integers;
         * fractional positions are truncated by whoever fills them.
         */
        private Point left_point;
        private Point right_point;
        private ResolutionData resolution;
        public int getLine_type() {
            return line_type;
        }
        public void setLine_type(int line_type) {
            this.line_type = line_type;
        }
        public Point getLeft_point() {
            return left_point;
        }
        public void setLeft_point(Point left_point) {
            this.left_point = left_point;
        }
        public Point getRight_point() {
            return right_point;
        }
        public void setRight_point(Point right_point) {
            this.right_point = right_point;
        }
        public ResolutionData getResolution() {
            return resolution;
        }
        public void setResolution(ResolutionData resolution) {
            this.resolution = resolution;
        }

    }
    public static class DoorData
    {
        /**
         * Distances and width are strings, unlike the integer resolution, so callers must parse
         * them before doing any arithmetic and handle text that is not a number.
         */
        private String vertical_distance;
        private String horizontal_distance;
        private Point left_point;
        private Point right_point;
        private String width;
        public String getVertical_distance()
        {
            return vertical_distance;
        }
        public void setVertical_distance(String vertical_distance)
        {
            this.vertical_distance=vertical_distance;
        }
        public String getHorizontal_distance()
        {
            return horizontal_distance;
        }
        public void setHorizontal_distance(String horizontal_distance)
        {
            this.horizontal_distance=horizontal_distance;
        }
        public Point getLeft_point() {
            return left_point;
        }
        public void setLeft_point(Point left_point) {
            this.left_point = left_point;
        }
        public Point getRight_point() {
            return right_point;
        }
        public void setRight_point(Point right_point) {
            this.right_point = right_point;
        }
        public String getWidth()
        {
            return width;
        }
        public void setWidth(String width)
        {
            this.width=width;
        }

    }
    /**
     * Integer frame size; used here only by LineData, and both values are 0 until set.
     */
    public static class ResolutionData
    {
        private int width;
        private int height;
        public int getWidth()
        {
            return width;
        }
        public void setWidth(int width)
        {
            this.width=width;
        }
        public int getHeight()
        {
            return height;
        }
        public void setHeight(int height)
        {
            this.height=height;
        }
    }
    public static class ZoomData
    {
        /**
         * The ratio is a plain float; nothing in this class keeps it inside the limit range, so a
         * caller that needs the bound must compare it with getLimit() itself.
         */
        private float ratio;
        private LimitData limit;
        public float getRatio()
        {
            return ratio;
        }
        public void setRatio(float ratio)
        {
            this.ratio=ratio;
        }
        public LimitData getLimit()
        {
            return limit;
        }
        public void setLimit(LimitData limit)
        {
            this.limit=limit;
        }

    }
    /**
     * Float bounds with no ordering enforced between them; both are 0 until set.
     */
    public static class LimitData
    {
        private float min;
        private float max;
        public float getMin()
        {
            return min;
        }
        public void setMin(float min)
        {
            this.min=min;
        }
        public float getMax()
        {
            return max;
        }
        public void setMax(float max)
        {
            this.max=max;
        }
    }
}
