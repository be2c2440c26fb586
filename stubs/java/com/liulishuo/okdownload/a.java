/*
 * Plain stand-in for an obfuscated library type (com.liulishuo.okdownload.a, a download task)
 * that no served package holds: the served okdownload 1.0.7 has no class of that name.
 * It holds only the members r1.j_2 calls.
 */
package com.liulishuo.okdownload;

import android.net.Uri;

public class a {
    private final String url;
    private final Uri uri;
    private final String filename;

    public a(String url, Uri uri, String filename) {
        this.url = url;
        this.uri = uri;
        this.filename = filename;
    }

    /** The task's URL. */
    public String f() {
        return url;
    }

    /** Where the task saves to. */
    public Uri z() {
        return uri;
    }

    /** The task's file name, or null when not yet known. */
    public String b() {
        return filename;
    }
}
