// Tests of the firmware update, the background photo and the opening page's ad banner.
package brinedor.an6bluetoothled;

import brinedor.an6bluetoothled.FirmwareUpdater.Comm;
import brinedor.an6bluetoothled.FirmwareUpdater.CommUpdater;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test launches the app through ControllerHost, or uses a bare activity, and drives it by
 * clicking views and answering dialogs. It then waits on ControllerHost.RunUntil for the outcome
 * and asserts that the outcome came true.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ControllerHost.HostAdapter.class, ControllerHost.HostDevice.class, ControllerHost.HostSocket.class})
public class FirmwareMediaTest {

    // Marks the connected device as old firmware and accepts the alert that follows. It then picks
    // the 3-channel standard firmware and starts the update. Finally it expects the loading dialog
    // to report success and the device's flash from address 0 to hold the data bytes of hwf_3350.
    @Test
    public void oldFirmwareFrameOffersUpdateThatFlashesImage() throws Exception {
        MainActivity activity = ControllerHost.Launch();
        ControllerHost.Connect(activity);
        ControllerHost.last().oldFirmware = true;
        // Waits for the alert to be up before pressing, because Press takes whatever alert is
        // latest.
        assertTrue(ControllerHost.RunUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 3000));
        Press(DialogInterface.BUTTON_POSITIVE);

        Dialog firmware = Showing(R.id.txtFWStartUpdate);
        firmware.findViewById(R.id.rdbFW3CHStandard).performClick();
        firmware.findViewById(R.id.txtFWStartUpdate).performClick();

        // The check below holds only if the 3-channel standard choice flashes hwf_3350. Image lays
        // that resource's data records end to end from address 0.
        final byte[] image = Image(activity, R.raw.hwf_3350);
        assertTrue(ControllerHost.RunUntil(() -> LoadingShows("Device Updated Success"), 5000));
        // Reads back exactly as many bytes as the image holds, starting at address 0, so anything
        // flashed beyond it is not compared.
        assertArrayEquals(image, ControllerHost.last().flash(0, image.length));
    }

    // Opens the Bluetooth dialog from the opening page, lists the paired devices, taps the info
    // item of the first row and answers the alert with the negative button, which leaves the
    // firmware dialog showing. The hwf_5350 resource is served as a single bad record, so the
    // update must end in BadHex.
    @Test
    public void corruptFirmwareFromDeviceRowShowsBadHex() throws Exception {
        MainActivity activity = ControllerHost.Launch();
        activity.findViewById(R.id.RelPageOpening).performClick();
        Dialog bluetooth = ShadowDialog.getLatestDialog();
        bluetooth.findViewById(R.id.swBTDisplayPaired).performClick();
        ListView paired = (ListView) bluetooth.findViewById(R.id.lsvBTPaired);
        paired.getAdapter().getView(0, null, paired).findViewById(R.id.item_info).performClick();
        Press(DialogInterface.BUTTON_NEGATIVE);

        Uri uri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.hwf_5350);
        // The content resolver now returns these bytes for the android.resource URI of hwf_5350.
        // The first record is the string that updaterErrors labels as the checksum case, and an
        // end record follows it.
        shadowOf(activity.getContentResolver()).registerInputStream(uri,
                new ByteArrayInputStream(":0A0000000FEF04B903E505B9FFCFC8\n:00000001FF\n".getBytes()));
        Showing(R.id.txtFWStartUpdate).findViewById(R.id.txtFWStartUpdate).performClick();

        assertTrue(ControllerHost.RunUntil(() -> LoadingShows("Error : BadHex"), 3000));
    }

    // Takes a photo with the camera, runs it through the crop step and expects the body image to
    // be 1000 pixels wide. It then picks the same file from the gallery. Last, it disconnects
    // through the menu and reconnects, expecting the image to clear and then come back at the same
    // width.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoFromCameraOrGalleryIsCroppedShownAndBackAfterReconnect() throws Exception {
        // Under the default release string, the last test finds the warning up and the photo
        // button gone, and this test clicks that button.
        ShadowBuild.setVersionRelease("8.1.0");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // A camera feature and a ResolveInfo for ACTION_IMAGE_CAPTURE let the package manager
        // report that an app can take the capture intent.
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // External storage is rooted at the parent of DCIM. The Camera folder is created because
        // the photo file is written into it before the result comes back.
        ShadowEnvironment.setExternalStorageDirectory(dcim.getParentFile().toPath());
        new File(dcim, "Camera").mkdirs();
        MainActivity activity = ControllerHost.Launch();
        ControllerHost.Connect(activity);
        ImageView body = (ImageView) activity.findViewById(R.id.imgBodyJPEG);

        ShadowActivity.IntentForResult shot = Pick(activity, R.id.txtImageSelectCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The photo is placed under DCIM/Camera, named by the last path segment of the
        // EXTRA_OUTPUT URI that the app put in the capture intent.
        File photo = new File(new File(dcim, "Camera"),
                ((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        OutputStream out = new FileOutputStream(photo);
        // A blank 400 by 300 JPEG is enough. The width check below expects 1000, not 400, so it
        // sees the picture the app resized rather than the raw photo.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The result carries no data, since the photo already sits at the output URI.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Crop(activity);
        assertEquals(1000, Shown(body).getWidth());

        ShadowActivity.IntentForResult pick = Pick(activity, R.id.txtImageSelectGalery);
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        // The gallery answer is the same photo, given as a file URI in the result data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Crop(activity);

        activity.findViewById(R.id.imgMenu).performClick();
        Showing(R.id.txtMenuBluetooth).findViewById(R.id.txtMenuBluetooth).performClick();
        // Disconnecting through the menu's Bluetooth item clears the body image. Reconnecting then
        // shows it again at width 1000, so the picture outlives its view.
        assertNull(body.getDrawable());
        ControllerHost.Connect(activity);
        assertEquals(1000, Shown(body).getWidth());
    }

    /** The crop screen returns its output: the resized picture that the app handed it. */
    private static void Crop(MainActivity activity) {
        // Takes the next activity started for a result, which must be the crop request. It answers
        // OK with the output URI unchanged, so no cropping happens in the test.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
    }

    // Fails with a ClassCastException if the drawable is not a BitmapDrawable, and with a
    // NullPointerException if the view has none.
    private static Bitmap Shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static ShadowActivity.IntentForResult Pick(MainActivity activity, int choice) {
        activity.findViewById(R.id.imgBodyFoto).performClick();
        Showing(choice).findViewById(choice).performClick();
        // Robolectric removes the intent it returns here, so the next call sees the activity
        // started after this one.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    // With no release override, launching shows the warning and hides the photo button. The ad
    // banner is on screen, and drawing it onto a 320 by 50 canvas records "Ad" as its first text.
    @Test
    public void unsupportedReleaseWarnsAndHidesPhotoButtonUnderAdBanner() throws Exception {
        MainActivity activity = ControllerHost.Launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.RelWarning).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgBodyFoto).getVisibility());

        View ad = activity.findViewById(R.id.adVOpening);
        assertTrue(ad.isShown());
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 50, Bitmap.Config.ARGB_8888));
        ad.draw(canvas);
        assertEquals("Ad", shadowOf(canvas).getDrawnTextEvent(0).text);
    }

    // Runs CommUpdater eleven times on a bare activity: eight bad hex files, then a valid file
    // over three different links. It expects eight BadHex results plus Disconnected, NoSync and
    // RemovePairing.
    @Test
    public void updaterErrors() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The updaters report while the test waits in RunUntil, so the results are gathered in a
        // synchronized list.
        final List<String> got = Collections.synchronizedList(new ArrayList<String>());
        // This is the end-of-file record. Each bad string gets it appended, so the string has only
        // its one marked fault, except the row that tests a missing end record.
        String end = "\n:00000001FF";
        String[] badHex = {
                ":0A0000000FEF04B903E505B9FFCFC8" + end,   // checksum
                ":0A0000000FEF04B903E505B9FFCFC" + end,    // odd length
                "0A0000000FEF04B903E505B9FFCFC7" + end,    // no ':'
                ":0A0000000FEF04B9G3E505B9FFCFC7" + end,   // not hex
                ":0B0000000FEF04B903E505B9FFCFC6" + end,   // length field
                ":0A0000000FEF04B903E505B9FFCFC7",         // no end record
                ":00000006FA" + end,                       // record type
                ":020000040002F8\n:0100000000FF" + end,    // beyond 128 KB
        };
        // Each read blocks for 60 seconds before giving end of stream, so a link built on it never
        // answers. An interrupt during the wait becomes an IOException.
        InputStream silent = new InputStream() {
            public int read() throws IOException {
                try { Thread.sleep(60000); } catch (InterruptedException e) { throw new IOException(e); }
                return -1;
            }
        };
        // All eight bad files must end in BadHex, even though the link never answers.
        for (String hex : badHex) Upload(activity, got, Link(silent, false), hex);
        Upload(activity, got, Link(silent, false), end);
        Upload(activity, got, Link(silent, true), end);
        // The file here is only the end record. The three links differ in being silent, being
        // silent and asking to pair, and being already at end of stream. Each one must give a
        // different code.
        Upload(activity, got, Link(new ByteArrayInputStream(new byte[0]), false), end);
        // RunUntil's result is not asserted. If results are missing, the list comparison below
        // fails instead.
        ControllerHost.RunUntil(() -> got.size() == badHex.length + 3, 8000);

        List<String> want = new ArrayList<String>(Collections.nCopies(badHex.length, "BadHex"));
        want.addAll(Arrays.asList("Disconnected", "NoSync", "RemovePairing"));
        // Sorting makes the order of arrival irrelevant, and want is already alphabetical, so only
        // which codes came back is checked, not which link gave which.
        Collections.sort(got);
        assertEquals(want, got);
    }

    // Error codes arrive by name and statuses as text, and both go into the same list. "Syncing"
    // is dropped, so only outcomes are counted.
    private static void Upload(Activity activity, final List<String> got, Comm comm, String hex) {
        CommUpdater updater = new CommUpdater(activity, comm);
        updater.setOnStatus(new CommUpdater.OnStatus() {
            public void onError(CommUpdater.ErrorCode code) { got.add(code.toString()); }
            public void onStatus(String status) { if (!status.equals("Syncing")) got.add(status); }
        });
        updater.upload(new ByteArrayInputStream(hex.getBytes()));
    }

    /** A bootloader link reading in and dropping what is written; it may have asked to pair. */
    private static Comm Link(final InputStream in, final boolean pairing) {
        return new Comm() {
            public InputStream getInputStream() { return in; }
            // A new buffer is returned on every call, so whatever the updater writes is discarded.
            public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }
            public void close() {}
            public boolean isPairingRequired() { return pairing; }
        };
    }

    /** Presses a button of the latest alert; its click reaches the listener through the looper. */
    private static void Press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Searches the shown dialogs from newest to oldest and returns the first one that is still
    // showing and contains the view. Otherwise it throws an AssertionError.
    private static Dialog Showing(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        throw new AssertionError("no dialog with " + id);
    }

    // True when any shown dialog that is still showing has a loading line equal to text exactly. A
    // prefix or substring does not match.
    private static boolean LoadingShows(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.isShowing() ? (TextView) d.findViewById(R.id.txtLoadingDialog) : null;
            if (t != null && t.getText().toString().equals(text)) return true;
        }
        return false;
    }

    /** The data bytes of a hex resource whose records run on from address 0. */
    private static byte[] Image(Activity activity, int raw) throws IOException {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        BufferedReader r = new BufferedReader(new InputStreamReader(activity.getResources().openRawResource(raw)));
        // Reads Intel HEX fields: byte count at characters 1 and 2, record type at 7 and 8, data
        // from 9. Only type 00 data records are kept, and their addresses are ignored. For
        // example, ":02000000ABCD…" adds the bytes 0xAB and 0xCD.
        for (String l; (l = r.readLine()) != null; )
            if (l.startsWith(":") && l.substring(7, 9).equals("00"))
                for (int i = 0; i < Integer.parseInt(l.substring(1, 3), 16); i++)
                    image.write(Integer.parseInt(l.substring(9 + 2 * i, 11 + 2 * i), 16));
        return image.toByteArray();
    }
}
