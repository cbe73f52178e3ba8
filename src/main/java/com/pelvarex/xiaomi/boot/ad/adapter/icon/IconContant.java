/*
 * Integer codes for the seven placements the icon adapter recognises. Each value selects one
 * layout branch for the icon view and one for the tips view.
 */
package com.pelvarex.xiaomi.boot.ad.adapter.icon;

public class IconContant {

    public static final int SHOW_TYPE_ONE = 1;
    public static final int SHOW_TYPE_TWO = 2;
    public static final int SHOW_TYPE_THREE = 3;
    public static final int SHOW_TYPE_FOUR = 4;
    public static final int SHOW_TYPE_FIVE = 5;
    public static final int SHOW_TYPE_SIX = 6;
    public static final int SHOW_TYPE_SEVEN = 7;

}
