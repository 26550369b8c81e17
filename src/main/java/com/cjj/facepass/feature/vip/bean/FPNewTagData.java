/*
 * Holds one tag as a key/value pair with an area code and two int IDs, with the strings defaulting
 * to empty and the IDs to zero.
 */
package com.cjj.facepass.feature.vip.bean;

public class FPNewTagData {

    /**
     * areaCode : string
     * newTagId : 0
     * tagKey : string
     * tagVal : string
     */

    public String areaCode;
    public String tagKey;
    public String tagVal;
    public int newTagId;
    /**
     * Not listed in the field summary above; it also defaults to zero.
     */
    public int areaNewTagId;

    public FPNewTagData() {
        this.areaCode = "";
        this.tagKey = "";
        this.tagVal = "";
        this.newTagId = 0;
        this.areaNewTagId = 0;
    }
}
