package app.scan.res;

/**
 * 音频文件资源 Raw Resources
 *
 */
public final class RawRes {

    /**
     * Generated id of the beep sound. Update it by hand if resources change.
     */
    public static final int scan_beep = 2131820544;                      //R.raw.scan_beep

}
