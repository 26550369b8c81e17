/*
 * Describes one gateway entry with code, name, node type, an integer binding value, image path and
 * a selection flag.
 */
package com.cjj.facepass.bean;

public class FPGatewayListData1 {
    public String gatewaycode = "";
    public  String gateway= "";
    public String nodetype = "";
    public  int binding= 0;
    public String imagePath = "";
    public  boolean isChecked = false;
}
