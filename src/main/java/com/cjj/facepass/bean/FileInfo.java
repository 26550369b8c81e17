/*
 * Associates a file name with start and end times kept as longs. The fields are protected, so
 * subclasses can read them directly.
 */
package com.cjj.facepass.bean;

public class FileInfo
{
    protected String fileName;

    protected long startTime;

    protected long endTime;

    public long getEndTime()
    {
        return endTime;
    }

    public String getFileName()
    {
        return fileName;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime=endTime;
    }

    public void setFileName(String fileName)
    {
        this.fileName=fileName;
    }

    public void setStartTime(long startTime)
    {
        this.startTime=startTime;
    }

    /**
     * Returns only the name, so anything that turns this object into text shows the file name, or
     * null if none was set.
     */
    @Override
    public String toString()
    {
        return fileName;
    }
}
