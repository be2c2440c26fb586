/*
 * Integer view id resources, each marked with its R.id name. They are static final int
 * compile-time constants, so callers inline the values: a changed value reaches other classes only
 * when those classes are recompiled, and the fields can serve as switch case labels.
 */
package app.scan.res;

/**
 * 视图Id资源 View Id Resources
 *
 */
public final class IdRes {

    /**
     * Root and container ids; their numeric values do not follow field order, so look ids up by
     * name.
     */
    public static final int rl_root = 2131231215;                     //R.id.rl_root

    public static final int rl_act_root = 2131231212;               //R.id.rl_act_root

    public static final int rl_default_menu = 2131231213;         //R.id.rl_default_menu

    public static final int rl_result_root = 2131231214;          //R.id.rl_result_root

    /**
     * Ids grouped around the result point: its root, the view itself and the two iv_point image
     * views.
     */
    public static final int ll_custom_view = 2131231049;                      //R.id.ll_custom_view
    public static final int fl_result_point_root = 2131230966;          //R.id.fl_result_point_root
    public static final int result_point_view = 2131231204;                  //R.id.result_point_view
    public static final int iv_point_bg = 2131231026;                       //R.id.iv_point_bg
    public static final int iv_point_arrow = 2131231025;    //R.id.iv_point_arrow

    /**
     * Remaining view ids; each trailing comment gives the R.id name the value matches.
     */
    public static final int fakeStatusBar2 = 2131230951;              //R.id.fakeStatusBar2
    public static final int fakeStatusBar = 2131230950;                  //R.id.fakeStatusBar
    public static final int iv_scan_light = 2131231029;                  //R.id.iv_scan_light
    public static final int tv_scan_light = 2131231363;                  //R.id.tv_scan_light
    public static final int iv_show_result = 2131231030;               //R.id.iv_show_result
    public static final int previewView = 2131231192;                     //R.id.previewView
    public static final int viewfinderView = 2131231382;                   //R.id.viewfinderView
    public static final int action_menu_view = 2131230800;             //R.id.action_menu_view
    public static final int tv_scan_title = 2131231364;                   //R.id.tv_scan_title
    public static final int btn_close = 2131230844;                       //R.id.btn_close
    public static final int tv_cancle = 2131231356;                         //R.id.tv_cancle
    public static final int btn_photo = 2131230851;                       //R.id.btn_photo
    public static final int btn_scan_light = 2131230852;                  //R.id.btn_scan_light
}
