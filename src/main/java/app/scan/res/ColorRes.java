/*
 * Integer color resource ids, each marked with its R.color name; as static final int constants
 * they are inlined into the code that reads them.
 */
package app.scan.res;

/**
 * 颜色资源 Color Resources
 *
 */
public final class ColorRes {

    public static final int scan_viewfinder_laser = 2131034892;                  //R.color.scan_viewfinder_laser

    public static final int scan_viewfinder_laser_result_point = 2131034893;          //R.color.scan_viewfinder_laser_result_point

    public static final int scan_viewfinder_laser_result_point_border = 2131034894;    //R.color.scan_viewfinder_laser_result_point_border

    public static final int scan_viewfinder_mask = 2131034895;               //R.color.scan_viewfinder_mask

}
