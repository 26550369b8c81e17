/*
 * A template with id, name, area code, its lines, and a checked flag of its own.
 */
package com.cjj.facepass.feature.patrol.bean;

import java.util.ArrayList;

public class FPTemplateListData
{
    public String templateid = "";
    public String templatename = "";
    public String areacode = "";
    public ArrayList<FPTemplateData> templatecontent = new ArrayList<>();

    public boolean checked;
}
