package com.cjj.facepass.feature.patrol.plan;

/**
 * Labels the plan calendar draws (week titles, month title); the picker's defaults are kept.
 */
public class DatePickerOptions extends cn.aigestudio.datepicker.a.c.a_2 {
}
