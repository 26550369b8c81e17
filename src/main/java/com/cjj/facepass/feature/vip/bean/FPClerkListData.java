/*
 * Carries a list of clerks, each with an ID, nickname, phone number, type and a local selection
 * flag. The outer list has no default and stays null until setList is called. The clerk fields
 * other than the flag also start null until their setters run.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.List;

public class FPClerkListData {
    private List<FPClerkData> list;

    public List<FPClerkData> getList() {
        return list;
    }

    public void setList(List<FPClerkData> list) {
        this.list = list;
    }

    public static class FPClerkData{
        private String cid;
        private String nickname;
        private String phone_no;
        private String type;
        /**
         * Selection state is kept only on this object and defaults to false; it is read and
         * written through getCheck and setCheck rather than isCheck-style names.
         */
        private boolean isCheck = false;

        public boolean getCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone_no() {
            return phone_no;
        }

        public void setPhone_no(String phone_no) {
            this.phone_no = phone_no;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
