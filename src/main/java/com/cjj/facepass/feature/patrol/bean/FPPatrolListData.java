/*
 * Wraps a list of store entries, each holding its devices; it starts null.
 */
package com.cjj.facepass.feature.patrol.bean;

import java.util.ArrayList;

public class FPPatrolListData
{
    public ArrayList<PatrolStoreData> list;
}
