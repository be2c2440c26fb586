/*
 * Integer layout resource ids, each marked with its R.layout name, in the int form that layout
 * inflation and setContentView accept.
 */
package app.scan.res;

/**
 * 布局文件资源 Layout Resources
 *
 */
public final class LayoutRes {

    public static final int activity_scan_preview = 2131427358;                  //R.layout.activity_scan_preview

    public static final int view_scan_result_point = 2131427466;      //R.layout.view_scan_result_point

    public static final int view_scan_result_point_item = 2131427467;    //R.layout.view_scan_result_point_item

    public static final int view_scan_action_menu = 2131427465;            //R.layout.view_scan_action_menu

}
