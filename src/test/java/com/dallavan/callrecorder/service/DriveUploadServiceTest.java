/*
 * Runs DriveUploadService under Robolectric, where Drive folders are plain directories under
 * filesDir/drive, so uploads can be checked by reading the files back. Each test starts the
 * service with file paths and drains the main looper. It then checks the copied files, the folder
 * ids saved in preferences, the latest toast, notification 112 and whether the service stopped
 * itself.
 */
package com.dallavan.callrecorder.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.dallavan.callrecorder.MainActivity;
import com.dallavan.callrecorder.util.PrefsManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.drive.DriveId;
import com.record.pokstare.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DriveUploadServiceTest {

    private static final String RES_ID = "com.dallavan.keys.DRIVE_FOLDER_RES_ID";
    private Application app;
    private SharedPreferences prefs;
    private File drive;

    @Before
    public void setUp() {
        // Runs each AsyncTask's background work inline, so once the looper drains, both the upload
        // and its onPostExecute have run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        prefs = PrefsManager.getPrefs(app);
        drive = new File(app.getFilesDir(), "drive");
    }

    private String recording(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // The content equals the name, so a copied file can be matched byte for byte.
        Files.write(file.toPath(), name.getBytes());
        return file.getPath();
    }

    private File saveFolder() {
        File folder = new File(drive, "Saved");
        folder.mkdirs();
        DriveId id = new DriveId(folder.getPath());
        // Both keys are set so the service finds this folder as if it had been saved on an earlier
        // run.
        prefs.edit().putString(RES_ID, id.a()).putString("com.dallavan.keys.DRIVE_FOLDER_ENCODE_ID", id.f()).apply();
        return folder;
    }

    // As on a device, onStartCommand runs before the connection callback.
    private DriveUploadService upload(String... paths) {
        Intent intent = new Intent(app, DriveUploadService.class).putExtra("com.dallavan.keys.LIST_FILE_PATH", paths);
        DriveUploadService service = Robolectric.buildService(DriveUploadService.class, intent).get();
        service.onCreate();
        service.onStartCommand(intent, 0, 1);
        // Runs the posted connect callback and everything queued after it; without this drain
        // nothing uploads.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private void assertResult(int resId, boolean notified) {
        String text = app.getString(resId);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        // Notification 112 carries the upload result, and its text must match the toast.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(112);
        if (notified) {
            assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("channel_upload_driver", n.getChannelId());
        } else
            assertNull(n);
    }

    @Test
    public void uploadsIntoSavedFolder() throws Exception {
        File folder = saveFolder();
        DriveUploadService service = upload(recording("a.3gp"));

        assertArrayEquals("a.3gp".getBytes(), Files.readAllBytes(new File(folder, "a.3gp").toPath()));
        assertResult(R.string.upload_drive_success, true);
        // The service has to stop itself once the result is reported.
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Started again while connected.
        service.onStartCommand(new Intent().putExtra("com.dallavan.keys.LIST_FILE_PATH", new String[] {recording("b.3gp")}), 0, 2);
        // After this drain the second file must land in the same saved folder.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals("b.3gp".getBytes(), Files.readAllBytes(new File(folder, "b.3gp").toPath()));
    }

    @Test
    public void recreatesFolderThatDriveNoLongerHas() throws Exception {
        // The saved id names a directory that does not exist, so the service has to make a new
        // folder.
        prefs.edit().putString(RES_ID, new File(drive, "gone").getPath()).apply();
        upload(recording("a.3gp"), recording("b.3gp"));

        // The new folder is named after the app and sits at the Drive root.
        File folder = new File(drive, app.getString(R.string.app_name));
        assertTrue(new File(folder, "a.3gp").isFile() && new File(folder, "b.3gp").isFile());
        assertEquals(folder.getPath(), prefs.getString(RES_ID, null));
        // The encoded id must decode back to the same path as the plain id.
        assertEquals(folder.getPath(), DriveId.b(prefs.getString("com.dallavan.keys.DRIVE_FOLDER_ENCODE_ID", null)).a());
    }

    @Test
    public void missingFileFails() {
        saveFolder();
        // Opening a missing file fails inside the task, and that must be reported as a failed
        // upload.
        upload(new File(app.getCacheDir(), "missing.3gp").getPath());
        assertResult(R.string.upload_drive_failed, true);
    }

    @Test
    public void failedConnectionFails() {
        // The failure is called directly on the service, because connecting here always succeeds.
        DriveUploadService service = upload();
        service.onConnectionFailed(new ConnectionResult());
        assertResult(R.string.upload_drive_failed, true);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void noNotificationWhileMainActivityShows() throws Exception {
        saveFolder();
        // setup resumes the activity, so isInForeground is true while the upload runs.
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        upload(recording("a.3gp"));
        // Pausing resets the static flag, which would otherwise stay true for later tests in the
        // same process.
        activity.pause();
        // The toast still appears, but no notification is posted.
        assertResult(R.string.upload_drive_success, false);
    }
}
