/*
 * Formats and converts dates into the app's date strings, second-based timestamps and
 * year-month-day triples. Every method builds a fresh SimpleDateFormat or Calendar per call, so no
 * formatter state is shared between calls. All work uses the device's default time zone and US
 * locale digits. Months in the int arrays are 1-based, and each method converts them to and from
 * Calendar's 0-based months.
 */
package com.solretro.healthbracelet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class TimeUtil {
    /**
     * Re-encodes a "yyyy-MM-dd HH:mm:ss" string as twelve digits "yyMMddHHmmss", dropping the
     * century and every separator. Unparseable input yields an empty string instead of an
     * exception.
     */
    public static String getDateSecond(String times) {
        String date;
        SimpleDateFormat format2 = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date d = sf.parse(times);
            date = format2.format(Objects.requireNonNull(d));
        } catch (ParseException e) {
            e.printStackTrace();
            date = "";
        }
        return date;
    }

    public static String getDateDefault(Long millis) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // DateFormat.format accepts a Number and reads it as epoch milliseconds, so the boxed Long
        // needs no Date wrapper.
        return sf.format(millis);
    }

    public static String getDateDay(Long millis) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return sf.format(millis);
    }

    public static String getDateMinute(Long millis) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return sf.format(millis);
    }

    public static String getTime(Long time) {
        long millis = time;
        // Values below 10^12 are taken as seconds and scaled to milliseconds, so 1500000000
        // becomes 1500000000000; larger values are already milliseconds.
        if (millis < 1000000000000L){
           millis = time * 1000;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.US);
        return formatter.format(millis);
    }

    /**
     * 取得当天起始时间与结束时间
     */
    public static long[] getDayStartAndStopTime(int year, int month, int day) {
        // Returns {start, end} of the given day in epoch seconds, with a 1-based month. The end is
        // 23:59:59.999 truncated by the division, so on a 24-hour day end - start is 86399.
        long[] date = new long[2];
        //开始时间
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Setting fields on a fresh Calendar keeps the remaining fields from the current instant,
        // which is why every time field is overwritten below.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);

        //1.取得当天开始时间戳
        calendar.set(Calendar.HOUR_OF_DAY, 0);  //0
        calendar.set(Calendar.MINUTE, 0);  //0
        calendar.set(Calendar.SECOND, 0);  //0
        calendar.set(Calendar.MILLISECOND, 0);  //0
        long startDate = calendar.getTime().getTime();
        date[0] = startDate / 1000;

        //2.取得当天结束时间戳
        calendar.set(Calendar.HOUR_OF_DAY, 23);  //23
        calendar.set(Calendar.MINUTE, 59);  //59
        calendar.set(Calendar.SECOND, 59);  //59
        calendar.set(Calendar.MILLISECOND, 999);  //999
        long endDate = calendar.getTime().getTime();
        date[1] = endDate / 1000;
        return date;
    }

    //获取年月日
    public static int[] getDateArrays() {
        int[] dateArrays = new int[3];
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        dateArrays[0] = year;
        dateArrays[1] = month;
        dateArrays[2] = day;
        return dateArrays;
    }

    /**
     * Packs today's date into a yyyyMMdd number by zero-padding month and day, so month 7 and day
     * 5 contribute 0705. A parse failure yields 0.
     */
    public static long getDateArraysStr(){
        int[] arrays = getDateArrays();
        StringBuilder stringBuilder=new StringBuilder();
        for (int i = 0; i < arrays.length; i++) {
            String s = String.valueOf(arrays[i]);
            if(arrays[i]<10){
                s="0"+arrays[i];
            }
            stringBuilder.append(s);
        }
        try {
            return Long.parseLong(stringBuilder.toString());
        }catch (NumberFormatException e){
            e.printStackTrace();
            return 0;
        }
    }
    //获取某个日期的前后日期 负数往前，整数往后
    public static int[] getDateArrays(int year, int month, int day, int dayOffset) {
        int[] dateArrays = new int[3];
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        // 日期加上
        calendar.add(Calendar.DATE, dayOffset);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        dateArrays[0] = year;
        dateArrays[1] = month;
        dateArrays[2] = day;
        return dateArrays;
    }
}
