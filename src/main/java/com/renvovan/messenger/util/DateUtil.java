package com.renvovan.messenger.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 날짜 유틸. 서버와 주고받는 날짜는 GMT "yyyyMMddHHmmss"(14자리), 밀리초 포함 키는 17자리이다.
 */
public class DateUtil {

    private static final String FORMAT14 = "yyyyMMddHHmmss";

    private static SimpleDateFormat format(String pattern, boolean gmt) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        if (gmt) sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf;
    }

    // 현재 GMT 시간 (yyyyMMddHHmmss)
    public static String getTimeGmt() {
        return getTimeGmt(FORMAT14);
    }

    public static String getTimeGmt(String pattern) {
        return format(pattern, true).format(new Date());
    }

    // 현재 GMT 시간 (yyyyMMddHHmmssSSS)
    public static String getTimeMilisecondGmt() {
        return getTimeGmt(FORMAT14 + "SSS");
    }

    public static String getTimeLocale(String pattern) {
        return format(pattern, false).format(new Date());
    }

    // GMT 14자리(더 길면 앞 14자리) -> Date, 변환할 수 없으면 null
    public static Date transGmtToLocalDate(String gmt) {
        if (gmt == null || gmt.length() < 14) return null;
        try {
            return format(FORMAT14, true).parse(gmt.substring(0, 14));
        } catch (ParseException e) {
            return null;
        }
    }

    // GMT 14자리 -> 로컬 14자리, 변환할 수 없으면 ""
    public static String transGmtToLocal14(String gmt) {
        return gmtToLocal(gmt, FORMAT14);
    }

    // GMT 14자리 -> 화면 표시용 로컬 시간
    public static String gmtToLocal14(String gmt) {
        return gmtToLocal(gmt, "yyyy-MM-dd HH:mm:ss");
    }

    // GMT 14자리 -> 화면 표시용 로컬 시간 (날짜와 시간을 두 줄로)
    public static String gmtToLocal14WithLine(String gmt) {
        return gmtToLocal(gmt, "yyyy-MM-dd\nHH:mm");
    }

    private static String gmtToLocal(String gmt, String pattern) {
        Date date = transGmtToLocalDate(gmt);
        return date == null ? "" : format(pattern, false).format(date);
    }

    public static String getFormatedStringFromDate(Date date, String pattern) {
        return format(pattern, false).format(date);
    }

    // 대화방 날짜 구분선: 요일을 포함한 날짜
    public static String getStringWeekDayFromDate(Date date) {
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.FULL).format(date);
    }

    // yyyyMMdd 가 오늘(로컬)인지
    public static boolean equalCurrentDate(String yyyyMMdd) {
        return getTimeLocale("yyyyMMdd").equals(yyyyMMdd);
    }
}
