/*
 * Integer string resource ids, each marked with its R.string name. They hold no text themselves;
 * the text comes from resolving the id through Resources or Context.getString.
 */
package app.scan.res;

/**
 * 字符串资源 String Resources
 *
 */
public final class StringRes {

    /**
     * Field order differs from numeric order, e.g. scan_qrcode_barcode_nofound is one above
     * scan_qrcode_barcode.
     */
    public static final int scan_qrcode_barcode_nofound = 2131886325;             //R.string.scan_qrcode_barcode_nofound

    public static final int scan_qrcode_barcode = 2131886324;                     //R.string.scan_qrcode_barcode

    public static final int scan_title = 2131886326;                             //R.string.scan_title

    public static final int scan_flash_light_off = 2131886317;                   //R.string.scan_flash_light_off

    public static final int scan_flash_light_on = 2131886318;                    //R.string.scan_flash_light_on

    public static final int scan_cancel = 2131886316;                              //R.string.scan_cancel

    public static final int scan_ok = 2131886320;                                  //R.string.scan_ok

    public static final int scan_message = 2131886319;                              //R.string.scan_message

    /**
     * Three ids for camera and storage permission outcomes, numbered consecutively.
     */
    public static final int scan_permission_camera_denied = 2131886321;       //R.string.scan_permission_camera_denied

    public static final int scan_permission_camera_failure = 2131886322;     //R.string.scan_permission_camera_failure

    public static final int scan_permission_storage_failure = 2131886323;    //R.string.scan_permission_storage_failure

}
