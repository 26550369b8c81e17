// Stand-in for the obfuscated DatePicker language/labels (library not served): the texts the picker draws.
package cn.aigestudio.datepicker.a.c;

public class a_2 {
    /** Column titles, Sunday first. */
    public String[] titleWeek() {
        return new String[]{"日", "一", "二", "三", "四", "五", "六"};
    }

    /** Title of the shown month; month is 1..12. */
    public String titleMonth(int year, int month) {
        return year + "年" + month + "月";
    }
}
