/*
 * Wraps a list of strings given at construction and keeps that same list reference.
 */
package com.cjj.facepass.bean;

import java.util.List;

public class StringDataBean{

    public List<String> dates;

    public StringDataBean(List<String> dates) {
        this.dates = dates;
    }
}
