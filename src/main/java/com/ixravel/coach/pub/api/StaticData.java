/*
 * Shares mutable flags and string tags across the process through public static fields. Any class
 * can read or overwrite them, and the values last only while the class stays loaded.
 */
package com.ixravel.coach.pub.api;

public class StaticData {

    public static String is_share = "0";

    public static boolean isJPushRegIdOk = false;

    public static String order_type = "";

    public static boolean hasChangeCity = false;

    public static String downLoadAddress = "";


    /**
     * These tags are not final, so reassigning one changes the tag that every later reader sees.
     */
    public static String InitFragment = "InitFragment";

    public static String ClickFragment = "ClickFragment";

    public static String ClickMain = "FragmentMain";

    public static String ClickMonthly = "FragmentMonthly";

    public static String ClickTogether = "FragmentTogether";

    public static String ClickIncome = "FragmentIncome";

    public static String ClickMine = "FragmentMine";

    public static String ClickCircle = "FragmentForumCircle";

}
