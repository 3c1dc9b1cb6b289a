/*
 * Runs as a foreground service that uploads the file paths passed in a start intent to a folder
 * whose ids are kept in preferences. onCreate builds and connects one GoogleApiClient.
 * onStartCommand stores the paths and shows the ongoing notification, and onConnected checks the
 * saved folder resource id. The result callback of that check either uploads at once or, on
 * failure, creates a folder titled with the app name and saves its ids first. A DriveUploader task
 * reports back to showUploadResult, which drops the foreground state, notifies or toasts, and
 * stops the service.
 */
package com.dallavan.callrecorder.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.dallavan.callrecorder.MainActivity;
import com.dallavan.callrecorder.util.DriveUploader;
import com.dallavan.callrecorder.util.Logger;
import com.dallavan.callrecorder.util.PrefsManager;
import com.dallavan.callrecorder.view.Toaster;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.c;
import com.google.android.gms.drive.d;
import com.google.android.gms.drive.h;
import com.google.android.gms.drive.q;

public class DriveUploadService extends Service
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = DriveUploadService.class.getSimpleName();
    private static final String UPLOAD_CHANNEL_ID = "channel_upload_driver";
    /**
     * Set by each onStartCommand and read by both result callbacks; while it is null, a successful
     * folder lookup or creation uploads nothing.
     */
    private String[] filePaths = null;
    private SharedPreferences prefs;
    private GoogleApiClient apiClient;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PrefsManager.getPrefs(this);
        // The service itself is registered for the connection callbacks, so onConnected or
        // onConnectionFailed follows connect().
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this).addApi(c.d)
                    .addScope(c.b)
                    .addScope(c.c)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        apiClient.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("onStartCommand");
        // Each new start replaces the previous array rather than adding to it.
        filePaths = intent.getStringArrayExtra("com.dallavan.keys.LIST_FILE_PATH");

        // Notification channels exist only from Android O; on older versions NotificationCompat
        // ignores the channel id given to the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(UPLOAD_CHANNEL_ID,
                    getString(com.karumi.dexter.R.string.app_name),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(false);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }
        // Make this service run in the foreground, supplying the ongoing
        // notification to be shown to the user while in this state.
        Intent notifyIntent = new Intent(this, MainActivity.class);
        // Set the Activity to start in a new, empty task
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this, UPLOAD_CHANNEL_ID)
                .setSmallIcon(com.record.pokstare.R.mipmap.ic_launcher)
                .setContentTitle(getString(com.karumi.dexter.R.string.app_name))
                .setContentText(getString(com.record.pokstare.R.string.msg_uploading))
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true).build();

        // showUploadResult reuses id 112 after stopForeground removes this ongoing notification,
        // so the result appears in its place.
        startForeground(112, notification);
        // onConnected is delivered only when a connection is made, so a start arriving after the
        // client has already connected would otherwise never begin the folder check.
        if (apiClient.isConnected())
            onConnected(null);
        // With START_NOT_STICKY the system does not restart the service after its process is
        // killed, so pending paths are not retried.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        apiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without a saved resource id nothing is queried, and nothing further happens in this
        // service.
        String resId = prefs.getString("com.dallavan.keys.DRIVE_FOLDER_RES_ID", null);
        if (resId != null) {
            c.f.a(getApiClient(), resId).setResultCallback(folderQueryCallback);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.log(TAG, "GoogleApiClient connection suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Logger.log(TAG, "GoogleApiClient connection onConnectionFailed");
        // A failed connection ends the run the same way a failed upload does, with the failure
        // notice and stopSelf.
        showUploadResult(false);
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    private final ResultCallback<d.b> folderQueryCallback = new ResultCallback<d.b>() {

        @Override
        public void onResult(@NonNull d.b result) {
            handleFolderQueryResult(result);
        }

        public void handleFolderQueryResult(d.b queryResult) {
            // A failed status leads to creating a new folder titled with the app name, and that
            // callback uploads afterwards; a success uploads straight away if paths are set.
            if (!queryResult.getStatus().isSuccess()) {
                // The saved folder could not be found, so create it again in the root folder
                q folderMetadata = new q.a().d(getString(com.karumi.dexter.R.string.app_name)).b();
                c.f.b(getApiClient()).a(getApiClient(), folderMetadata).setResultCallback(folderCreateCallback);
            } else if (filePaths != null) {
                uploadFiles();
            }
        }
    };

    final ResultCallback<h.b> folderCreateCallback = new
            ResultCallback<h.b>() {
                @Override
                public void onResult(@NonNull h.b result) {
                    saveFolderIds(result);
                }

                public void saveFolderIds(h.b result) {
                    // A failed creation returns without saving ids or showing any result.
                    if (!result.getStatus().isSuccess())
                        return;
                    // Both forms of the new folder's DriveId are stored: the resource id is what
                    // onConnected looks up on later runs, and the encoded id is what uploadFiles
                    // decodes.
                    DriveId folderDriveId = result.a().a();
                    prefs.edit().putString("com.dallavan.keys.DRIVE_FOLDER_ENCODE_ID", folderDriveId.f()).apply();
                    prefs.edit().putString("com.dallavan.keys.DRIVE_FOLDER_RES_ID", folderDriveId.a()).apply();
                    if (filePaths != null)
                        uploadFiles();
                }
            };

    private void uploadFiles() {
        // apply() updates the in-memory preferences at once, so this read sees ids just saved by
        // saveFolderIds; if none exist, the upload is skipped.
        String folderId = prefs.getString("com.dallavan.keys.DRIVE_FOLDER_ENCODE_ID", null);
        if (folderId == null) {
            return;
        }

        DriveId folderDriveId = DriveId.b(folderId);

        Toaster.show(getApplicationContext(), com.record.pokstare.R.string.msg_start_upload_file, Toast.LENGTH_SHORT);
        DriveUploader uploader = new DriveUploader(this, folderDriveId.d(), filePaths)
                .setUploadListener(new DriveUploader.UploadListener() {
                    @Override
                    public void onUploadFinished(boolean success) {
                        showUploadResult(success);
                    }
                });
        // Runs on the shared thread pool instead of the default serial executor, so it does not
        // queue behind other AsyncTasks; the listener hands the outcome to showUploadResult.
        uploader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showUploadResult(boolean success) {
        Intent launchIntent = new Intent(getApplicationContext(), MainActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent launchPIntent = PendingIntent.getActivity(getApplicationContext(), 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builderNoti = new NotificationCompat.Builder(getApplicationContext(), UPLOAD_CHANNEL_ID)
                .setSmallIcon(com.record.pokstare.R.mipmap.ic_launcher)
                .setContentTitle(getString(com.karumi.dexter.R.string.app_name))
                .setContentIntent(launchPIntent)
                .setAutoCancel(true);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Removing the ongoing notification first lets notify below post the result under the same
        // id 112.
        stopForeground(true);
        if (success) {
            // The notification is posted only while MainActivity is not in the foreground, but the
            // toast is shown either way.
            if (!MainActivity.isInForeground) {
                builderNoti.setContentText(getString(com.record.pokstare.R.string.upload_drive_success));
                manager.notify(112, builderNoti.build());
            }
            Toaster.show(this, com.record.pokstare.R.string.upload_drive_success, Toast.LENGTH_LONG);
            // Each outcome ends with stopSelf, which leads to onDestroy disconnecting the client.
            stopSelf();
            return;
        }

        if (!MainActivity.isInForeground) {
            builderNoti.setContentText(getString(com.record.pokstare.R.string.upload_drive_failed));
            manager.notify(112, builderNoti.build());
        }

        Toaster.show(this, com.record.pokstare.R.string.upload_drive_failed, Toast.LENGTH_LONG);
        stopSelf();
    }
}
