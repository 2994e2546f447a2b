package brinedor.an6bluetoothled;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: launches MainActivity on the Android host with the controller stand-in and writes
 * target/start-screen.png; then, as a new user, taps the opening page and the controller in the
 * paired list and writes target/realtime-screen.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-hdpi",
        shadows = {ControllerHost.HostAdapter.class, ControllerHost.HostDevice.class, ControllerHost.HostSocket.class})
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = ControllerHost.Launch();
        System.out.println("Start screen: " + Png(activity, "start-screen.png"));

        ControllerHost.Connect(activity);
        ControllerHost.Run(2000);   // a few frames more, and the animations
        System.out.println("Realtime screen: " + Png(activity, "realtime-screen.png"));
    }

    private static String Png(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name).getAbsoluteFile();
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); } finally { out.close(); }
        return file.getPath();
    }
}
