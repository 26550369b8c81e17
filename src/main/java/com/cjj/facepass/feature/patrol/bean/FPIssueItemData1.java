/*
 * Holds one issue record, which FPIssueDetailActivity parses from JSON to show its fields,
 * numbered template lines and picture URLs.
 */
package com.cjj.facepass.feature.patrol.bean;

import java.util.ArrayList;
import java.util.List;

public class FPIssueItemData1
{
    public String id = "";
    public String gatewayname = "";
    public String getewaycode = "";
    public String areacode = "";
    public String areaname = "";
    /**
     * FPIssueDetailActivity shows one action for "0", none for "1", and a pass/fail pair for any
     * other value.
     */
    public String state = "";
    public String properson = "";
    public String propersonname = "";
    public String problem = "";
    public List<String> templatecontent = new ArrayList<>();
    public String templateid = "";
    public String datetime = "";
    public String result = "";
    public String handlen = "";
    public String handlenphone = "";
    public List<FPPictureData> image = new ArrayList<>();
}
