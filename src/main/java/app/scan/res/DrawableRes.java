/*
 * Integer drawable resource ids, with no R name beside them. Being compile-time constants, a
 * changed value reaches other classes only after those classes are recompiled.
 */
package app.scan.res;

/**
 * 图片文件资源 Drawable Resources
 *
 */
public final class DrawableRes {

    public static final int scan_result_point_default = 2131165508;

    public static final int scan_flashlight_off = 2131165506;

    public static final int scan_flashlight_on = 2131165507;

    public static final int ic_scan_default_result_point_arrow = 2131165400;

    public static final int ic_scan_album = 2131165398;

    public static final int ic_scan_thumb = 2131165401;

    public static final int ic_scan_close = 2131165399;

    public static final int ic_scan_zoom_in = 2131165402;

    public static final int ic_scan_zoom_out = 2131165403;
}
