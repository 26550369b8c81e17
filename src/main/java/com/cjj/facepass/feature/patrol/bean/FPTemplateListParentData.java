/*
 * Wraps a list of templates; the list is null until assigned.
 */
package com.cjj.facepass.feature.patrol.bean;

import java.util.ArrayList;

public class FPTemplateListParentData
{
    public ArrayList<FPTemplateListData> list;
}
