// Stand-in for Google Play services.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

/**
 * Works on directories under the app's files folder on the device, not on the Google Drive
 * service.
 */
public class d {

    public static class b extends Status {
        b(boolean success) {
            super(success);
        }
    }

    public PendingResult<b> a(GoogleApiClient client, String resourceId) {
        return new PendingResult<>(new b(new File(resourceId).isDirectory()));
    }

    public h b(GoogleApiClient client) {
        File root = new File(client.getContext().getFilesDir(), "drive");
        root.mkdirs();
        return new h(new DriveId(root.getPath()));
    }
}
