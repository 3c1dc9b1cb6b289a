// Stand-in for Google Play services.
package com.google.android.gms.drive;

/**
 * Holds a local file path as its id, not a Drive resource id.
 */
public class DriveId {

    private static final String PREFIX = "DriveId:";
    private final String resourceId;

    public DriveId(String resourceId) {
        this.resourceId = resourceId;
    }

    public static DriveId b(String encoded) {
        return new DriveId(encoded.substring(PREFIX.length()));
    }

    public String f() {
        return PREFIX + resourceId;
    }

    public String a() {
        return resourceId;
    }

    public h d() {
        return new h(this);
    }
}
