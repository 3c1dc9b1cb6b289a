// Stand-in for Google Play services.
package com.google.android.gms.drive;

public class c {
    public static final String d = "drive";
    public static final String b = "drive.file";
    public static final String c = "drive.appfolder";
    public static final d f = new d();
}
