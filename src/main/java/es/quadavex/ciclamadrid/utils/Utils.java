/*
 * Static helpers for parsing and formatting dates and times with fixed patterns, joining string
 * lists, checking a five-digit postal code, showing a short toast, loading a bitmap through Glide,
 * and applying fonts from FontCache. getCalendar and dateStringToMillis share one static parser
 * for the "yyyy-MM-dd HH:mm:ss" format. Three of the formatters use the Spanish locale below; the
 * rest use the device's default locale. Every date is read and written in the device's default
 * time zone.
 */
package es.quadavex.ciclamadrid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Methods useful for various situations
 */
public class Utils {

    /**
     * Locale normalises the language code to lowercase, so this is the "es" language with no
     * country. Only formatDateToString, dateToStringForAPI and formatDateToStringDondeQuedar use
     * it.
     */
    public static final Locale locale = new Locale("ES");

    private static final SimpleDateFormat jsonDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns null both for null input and for text that does not parse with jsonDateFormat;
     * otherwise it returns a GregorianCalendar set to the parsed instant.
     */
    public static Calendar getCalendar(String string) {
        if (string == null) {
            return null;
        } else {
            Calendar retval = null;
            try {
                retval = new GregorianCalendar();
                retval.setTime(jsonDateFormat.parse(string));
            } catch (ParseException e) {
                e.printStackTrace();
                retval = null;
            }
            return retval;
        }
    }

    public static String formatDateToString(Calendar cal){
        SimpleDateFormat month_date = new SimpleDateFormat("dd/MM/yyyy HH:mm",  locale);
        return month_date.format(cal.getTime());
    }

    public static String dateToStringForAPI(Date date){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy",  locale);
        return dateFormat.format(date);
    }

    /**
     * The quoted 'del' is a literal word and the pattern ends with a trailing space, so a time of
     * 18:30 comes out as "18:30 del " followed by the date as dd/MM/yyyy and a space.
     */
    public static String formatDateToStringDondeQuedar(Calendar cal){
        SimpleDateFormat month_date = new SimpleDateFormat("HH:mm 'del' dd/MM/yyyy ",  locale);
        return month_date.format(cal.getTime());
    }

    public static String millisToDate(long dateInteger) {

        Date d = new Date(dateInteger);
        SimpleDateFormat newDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return newDateFormat.format(d);
    }

    /**
     * Hours are not reduced modulo 24, so the result is a duration and not a time of day. For
     * example, 5,400,000 ms gives 1 h and 90 − 60 = 30 min, "01:30"; 90,000,000 ms gives "25:00".
     */
    public static String millisToTime(long dateInteger) {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toHours(dateInteger),
                TimeUnit.MILLISECONDS.toMinutes(dateInteger) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(dateInteger)));
    }

    /**
     * Expects "yyyy-MM-dd" and appends midnight so the shared full-timestamp parser can read it.
     * The result is the start of that day in the default time zone.
     */
    public static long dateStringToMillis(String date){
        Date d = null;
        try {
            d = jsonDateFormat.parse(date + " 00:00:00");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    public static String millisToDateTimeString(String dateInteger){
        // "HH" is the 24-hour clock, so 13:00 and 01:00 format apart.
        String dateInFormat = "dd/MM/yyyy HH:mm:ss";
        SimpleDateFormat formatter = new SimpleDateFormat(dateInFormat);
        Calendar cal = Calendar.getInstance();
        // The argument is epoch milliseconds held as text; Long.parseLong throws
        // NumberFormatException for anything non-numeric.
        cal.setTimeInMillis(Long.parseLong(dateInteger));
        return formatter.format(cal.getTime());
    }

    /**
     * Splits at the first colon, so "8:30" and "08:30" both work: (8 × 60 + 30) × 60 × 1000 =
     * 30,600,000 ms.
     */
    public static long timeStringToMillis(String time){
        long millisResult = 0;
        int quoteInd = time.indexOf(":");
        int hour = Integer.valueOf(time.substring(0,quoteInd));
        int min = Integer.valueOf(time.substring(quoteInd + 1,time.length()));
        millisResult = ((hour * 60) + min) * 60 * 1000;
        return millisResult;
    }

    /**
     * A null list gives "", as does an empty list; ["a", "b"] gives "a,b" with no spaces.
     */
    public static String stringArrayToString(ArrayList<String> arrayString){
        String response = "";
        if (arrayString != null) {
            response = TextUtils.join(",", arrayString);
        }
        return response;
    }

    /**
     * Ending in five digits and having length 5 together mean exactly five digits: "28013" passes,
     * while "2801a" and "128013" fail.
     */
    public static boolean isValidCodigoPostal(String codigoPostal){
        String patron = ".*\\d{5}$";
        return (codigoPostal.matches(patron) && codigoPostal.length() == 5);
    }

    public static void showToastMessage(Context context, String message){
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * get() waits until Glide has decoded the image at the requested size, so call this off the
     * main thread. Any exception is printed and turns into a null result.
     */
    public static Bitmap getBitmapFromURL(Context context, String src, int width, int height) {
        Bitmap myBitmap = null;
        try {
            myBitmap = Glide.with(context)
                    .load(src)
                    .asBitmap()
                    .into(width, height)
                    .get();
        } catch (Exception e){
            e.printStackTrace();
        }
        return myBitmap;
    }

    /**
     * The font file names are passed to FontCache, which supplies the Typeface applied to the
     * view.
     */
    public static void setButtonTypefaceSemibold(Context context, Button button){
        Typeface tfSemiBold = FontCache.getTypeface("librefranklin-semibold.ttf", context);
        button.setTypeface(tfSemiBold);
    }

    public static void setTextViewTypefaceLight(Context context, TextView textView){
        Typeface tfLight = FontCache.getTypeface("librefranklin-light.ttf", context);
        textView.setTypeface(tfLight);
    }

    public static void setTextViewTypefaceSemibold(Context context, TextView textView){
        Typeface tfSemiBold = FontCache.getTypeface("librefranklin-semibold.ttf", context);
        textView.setTypeface(tfSemiBold);
    }

}
