// Stand-in for Google Play services.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Folders here are plain local directories, unlike Google Drive, which keeps them in the user's
 * remote Drive.
 */
public class h {

    public static class b extends Status {
        private final h folder;

        b(boolean success, h folder) {
            super(success);
            this.folder = folder;
        }

        public h a() {
            return folder;
        }
    }

    private final DriveId id;

    h(DriveId id) {
        this.id = id;
    }

    public DriveId a() {
        return id;
    }

    public PendingResult<b> a(GoogleApiClient client, q changes) {
        File dir = new File(id.a(), changes.title);
        boolean made = dir.isDirectory() || dir.mkdirs();
        return new PendingResult<>(new b(made, new h(new DriveId(dir.getPath()))));
    }

    public PendingResult<Status> c(GoogleApiClient client, q changes, InputStream contents) {
        try {
            // A file with the same title is overwritten here, whereas Google Drive allows several
            // files with one title.
            Files.copy(contents, new File(id.a(), changes.title).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new PendingResult<>(new Status(true));
        } catch (IOException e) {
            return new PendingResult<>(new Status(false));
        }
    }
}
