/*
 * Holds one page of clerk report rows as the report parser fills it. The list starts empty, so
 * getList returns a non-null list unless setList was given null. Each row carries a nickname and
 * two counts.
 */
package com.cjj.facepass.feature.mystore.bean;

import java.util.ArrayList;
import java.util.List;

public class FPClerkPerformanceData {

    private List<FPClerkPerformanceItemData> list = new ArrayList<>();

    public List<FPClerkPerformanceItemData> getList() {
        return list;
    }

    public void setList(List<FPClerkPerformanceItemData> list) {
        this.list = list;
    }

    /**
     * One clerk's row. Both counts are kept as strings, so any arithmetic on them needs parsing
     * first.
     */
    public static class FPClerkPerformanceItemData {
        private String nickName;
        private String registerCount;

        private String receptionCount;

        public String getNickName() {
            return nickName;
        }

        public String getReceptionCount() {
            return receptionCount;
        }

        public String getRegisterCount() {
            return registerCount;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setReceptionCount(String receptionCount) {
            this.receptionCount = receptionCount;
        }

        public void setRegisterCount(String registerCount) {
            this.registerCount = registerCount;
        }
    }
}
