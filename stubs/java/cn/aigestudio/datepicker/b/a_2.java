// Stand-in for the obfuscated DatePicker DPMode (library not served): how many dates a tap may select.
package cn.aigestudio.datepicker.b;

public enum a_2 {
    /** A tap picks one date and reports it at once. */
    SINGLE,
    /** Taps add or remove dates, up to the maximum set on the picker. */
    MULTIPLE
}
