/*
 * Integer animation resource ids, each marked with the R.anim name it matches.
 */
package app.scan.res;

/**
 * 动画文件资源 Anim Resources
 *
 */
public final class AnimRes {

    public static final int activity_scan_bottom_in = 2130771980;      //R.anim.activity_scan_bottom_in

    public static final int activity_scan_bottom_out = 2130771981;    //R.anim.activity_scan_bottom_out

}
