/*
 * Sends each local file in filePaths to a Drive folder on a worker thread, then hands one success
 * flag to an optional listener on the main thread. Files go in order. The first file that cannot
 * be read, or the first failed result, stops the loop and returns false, so later files are never
 * tried and earlier ones stay sent.
 */
package com.dallavan.callrecorder.util;

import android.os.AsyncTask;

import com.dallavan.callrecorder.service.DriveUploadService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.h;
import com.google.android.gms.drive.q;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DriveUploader extends AsyncTask<Void, Void, Boolean> {

    private final DriveUploadService service;
    private final h folder;
    private final String[] filePaths;
    private UploadListener uploadListener;

    public interface UploadListener {
        void onUploadFinished(boolean success);
    }

    public DriveUploader(DriveUploadService service, h folder, String[] filePaths) {
        this.service = service;
        this.folder = folder;
        this.filePaths = filePaths;
    }

    public DriveUploader setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
        return this;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        GoogleApiClient apiClient = service.getApiClient();
        for (String path : filePaths) {
            File file = new File(path);
            try (InputStream in = new FileInputStream(file)) {
                // Each file goes under its bare name, and its result is awaited before the next
                // stream opens.
                if (!folder.c(apiClient, new q.a().d(file.getName()).b(), in).await().isSuccess())
                    return false;
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // With no listener the result is simply dropped.
        if (uploadListener != null)
            uploadListener.onUploadFinished(success);
    }
}
