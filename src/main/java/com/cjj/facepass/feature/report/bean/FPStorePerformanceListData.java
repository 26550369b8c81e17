/*
 * Holds a store ranking result: the own area's entry with its ranking, plus top and bottom lists
 * of areas, each with ordinaryCount, registerCount, registerRate and registrationRate. It is a
 * plain holder: setters store what they are given and getters return it, with no checks or derived
 * values. Every field stays null or zero until its setter runs, so reading before filling yields
 * null lists and a null myData.
 */
package com.cjj.facepass.feature.report.bean;

import java.util.List;

public class FPStorePerformanceListData {


    /**
     * Nothing here limits this list to three entries or orders it; the count and order come from
     * whoever calls setLater3Data.
     */
    private List<Later3DataBean> later3Data;
    private MyDataBean myData;
    /**
     * Likewise, no check keeps this list to five entries.
     */
    private List<Top5DataBean> top5Data;

    /**
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * object.
     */
    public List<Later3DataBean> getLater3Data() {
        return later3Data;
    }

    public MyDataBean getMyData() {
        return myData;
    }

    public List<Top5DataBean> getTop5Data() {
        return top5Data;
    }

    /**
     * Stores the caller's list by reference, so later changes by the caller show through
     * getLater3Data.
     */
    public void setLater3Data(List<Later3DataBean> later3Data) {
        this.later3Data = later3Data;
    }

    /**
     * A null argument is accepted and simply stored.
     */
    public void setMyData(MyDataBean myData) {
        this.myData = myData;
    }

    public void setTop5Data(List<Top5DataBean> top5Data) {
        this.top5Data = top5Data;
    }

    /**
     * Later3DataBean and Top5DataBean have the same five fields and accessors, so values can be
     * moved between them one setter at a time.
     */
    public static class Later3DataBean {

        private String areaName;
        private int ordinaryCount;
        private int registerCount;
        private double registerRate;
        private double registrationRate;

        public String getAreaName() {
            return areaName;
        }

        public int getOrdinaryCount() {
            return ordinaryCount;
        }

        public int getRegisterCount() {
            return registerCount;
        }

        public double getRegisterRate() {
            return registerRate;
        }

        public double getRegistrationRate() {
            return registrationRate;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setOrdinaryCount(int ordinaryCount) {
            this.ordinaryCount = ordinaryCount;
        }

        public void setRegisterCount(int registerCount) {
            this.registerCount = registerCount;
        }

        public void setRegisterRate(double registerRate) {
            this.registerRate = registerRate;
        }

        public void setRegistrationRate(double registrationRate) {
            this.registrationRate = registrationRate;
        }
    }

    /**
     * Element type of top5Data; it matches Later3DataBean field for field.
     */
    public static class Top5DataBean {

        private String areaName;
        private int ordinaryCount;
        private int registerCount;
        private double registerRate;
        private double registrationRate;

        public String getAreaName() {
            return areaName;
        }

        public int getOrdinaryCount() {
            return ordinaryCount;
        }

        public int getRegisterCount() {
            return registerCount;
        }

        public double getRegisterRate() {
            return registerRate;
        }

        public double getRegistrationRate() {
            return registrationRate;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setOrdinaryCount(int ordinaryCount) {
            this.ordinaryCount = ordinaryCount;
        }

        public void setRegisterCount(int registerCount) {
            this.registerCount = registerCount;
        }

        public void setRegisterRate(double registerRate) {
            this.registerRate = registerRate;
        }

        public void setRegistrationRate(double registrationRate) {
            this.registrationRate = registrationRate;
        }
    }

    /**
     * Has the same fields as the list entries plus ranking, which only this type carries.
     */
    public static class MyDataBean {

        private String areaName;
        private int ordinaryCount;
        /**
         * Stays 0 until setRanking is called.
         */
        private int ranking;
        private int registerCount;
        private double registerRate;
        private double registrationRate;

        public String getAreaName() {
            return areaName;
        }

        public int getOrdinaryCount() {
            return ordinaryCount;
        }

        public int getRanking() {
            return ranking;
        }

        public int getRegisterCount() {
            return registerCount;
        }

        public double getRegisterRate() {
            return registerRate;
        }

        public double getRegistrationRate() {
            return registrationRate;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public void setOrdinaryCount(int ordinaryCount) {
            this.ordinaryCount = ordinaryCount;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public void setRegisterCount(int registerCount) {
            this.registerCount = registerCount;
        }

        public void setRegisterRate(double registerRate) {
            this.registerRate = registerRate;
        }

        public void setRegistrationRate(double registrationRate) {
            this.registrationRate = registrationRate;
        }
    }


}
