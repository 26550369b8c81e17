/*
 * Video list record with public fields; binding and state default to "0", the other strings to
 * empty.
 */
package com.cjj.facepass.feature.mystore.bean;

public class FPVideoListData1 {
    public String gatewaycode = "";
    public String gateway = "";
    public String nodetype = "";
    public String binding = "0";
    public String imagePath = "";
    public String equipmentno = "";
    public String sn = "";
    public String createdt = "";
    public String state = "0";
    public String mallno = "";
    public String nodename = "";

    /**
     * Unlike the other fields this is a boolean, starting false.
     */
    public boolean isChecked = false;
}
