// Test of the register dialog: its QR code and the saved barcode image.
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.ControllerHost;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.R;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.RGBLuminanceSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric with the three ControllerHost shadow classes installed, the same set the
 * other test classes here use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ControllerHost.HostAdapter.class, ControllerHost.HostDevice.class, ControllerHost.HostSocket.class})
public class RegisterTest {

    // Shows the register dialog, reads its QR image back into text with ZXing, then presses save
    // and checks that the confirmation dialog names a .jpg file that was written.
    @Test
    public void registerShowsQRCodeAndSavesIt() throws Exception {
        MainActivity activity = ControllerHost.Launch();
        DialogRegister.ShowRegister();
        // Saving asks for storage on releases from 6.0 up, the host's 15 among them.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        Dialog register = DialogRegister.GetDialogRegister();
        // The image view holds a BitmapDrawable. Its bitmap is copied out as ARGB ints, row after
        // row with a stride of w, which is the layout RGBLuminanceSource reads.
        Bitmap qr = ((BitmapDrawable) ((ImageView) register.findViewById(R.id.imgQR)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        // HybridBinarizer turns the luminance into black and white with local thresholds. If no QR
        // code is found, decode throws, which fails the test before the text is compared.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        assertEquals("An6_Reg:", new QRCodeReader().decode(image).getText());

        register.findViewById(R.id.txtRegisterSaveQRImage).performClick();
        // The dialog opened last after the click is taken as the save confirmation. Its wait line
        // carries the path of the saved file.
        Dialog saved = ShadowDialog.getLatestDialog();
        assertEquals("QR Barcode Saved to", ((TextView) saved.findViewById(R.id.txtLoadingDialog)).getText().toString());
        String path = ((TextView) saved.findViewById(R.id.txtLoadingWait)).getText().toString();
        // File.length gives 0 for a file that does not exist, so a missing file and an empty file
        // both fail here.
        assertTrue(path.endsWith(".jpg") && new File(path).length() > 0);
    }
}
