/*
 * Holds one zero-based inclusive span of action indexes and how many passes to play it.
 */
package com.dalbeto.task;

public class StageRange {
    public int start;
    public int end;
    public int repeat;
}
