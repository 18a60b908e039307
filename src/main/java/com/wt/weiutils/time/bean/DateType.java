package com.wt.weiutils.time.bean;

/** Columns of DatePickDialog: year-month-day, or year-month-day hour:minute. */
public enum DateType {
    TYPE_YMD,
    TYPE_YMDHM
}
