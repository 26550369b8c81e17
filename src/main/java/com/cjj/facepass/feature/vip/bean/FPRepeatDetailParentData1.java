/*
 * Holds one page of repeat-detail records: a count plus a list of FPRepeatDetailData1 entries,
 * read only through getters. Nothing here sets the fields or ties them together, so count need not
 * equal the list's size. Until something fills the fields, the getters give 0, null or false.
 */
package com.cjj.facepass.feature.vip.bean;

import java.util.List;

public class FPRepeatDetailParentData1 {
    private int count;
    private List<FPRepeatDetailData1> list;

    public int getCount() {
        return count;
    }

    public List<FPRepeatDetailData1> getList() {
        return list;
    }

    /**
     * Is static, so entries can exist without a parent instance.
     */
    public static class FPRepeatDetailData1 {
        private String repeat_id;
        private String msgid;
        private String img_time;
        private String img_path;
        private String image_url;
        private String mallName;
        private int star;
        private boolean first;

        public String getRepeat_id() {
            return repeat_id;
        }

        public String getMsgid() {
            return msgid;
        }

        public String getImg_time() {
            return img_time;
        }

        public String getImg_path() {
            return img_path;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getMallName() {
            return mallName;
        }

        public int getStar() {
            return star;
        }

        public boolean isFirst() {
            return first;
        }
    }
}
