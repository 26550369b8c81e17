/*
 * Carries a list of notes, each with a creation time, ID, nickname, person code, phone number and
 * remark text, all held as strings. Neither the list nor any note field has a default, so each
 * reads null until its setter is called.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.List;

public class FPNoteListData {
    /**
     * Null until setList assigns it, so callers reading getList before then must handle null.
     */
    private List<FPNoteData> list;

    public List<FPNoteData> getList() {
        return list;
    }

    public void setList(List<FPNoteData> list) {
        this.list = list;
    }

    /**
     * The ID and person code are strings here, unlike the int personCode in
     * FPCaptureListItemData1, so matching the two needs a conversion.
     */
    public static class FPNoteData {
        private String createTime;
        private String id;
        private String nickName;
        private String personCode;
        private String phoneNo;
        private String remarks;

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPersonCode() {
            return personCode;
        }

        public void setPersonCode(String personCode) {
            this.personCode = personCode;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }
}
