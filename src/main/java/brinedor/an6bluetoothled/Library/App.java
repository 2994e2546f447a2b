/*
 * Holds the current context and view in static slots and reads the Android release to derive a
 * version label and minimum-version check. setContext must be called first: it stores the context,
 * asks for location permission and computes the release values that the getters and permission
 * methods read. The permission and exit methods cast the stored context to an Activity, so it must
 * be one.
 */
package brinedor.an6bluetoothled.Library;

import brinedor.an6bluetoothled.Dialog.DialogMenu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class App {
    /**
     * One-element arrays hold the single context and view shared by every static method.
     */
    private static Context[] context = new Context[1]; private static View[] view = new View[1];
    private static String OSCodeName = ""; private static String OSRelease = ""; private static double dRelease = 0;

    public static void setContext(Context cntxt, View v) {
        context[0] = cntxt;
        view[0] = v;
        StartBTPermission();//Permission untuk android >= 6.0 agar bisa scan BT di Manifest
        setOSVersion();
    }
    public static Context getContext() { return context[0]; }
    public static View getView() { return view[0]; }

    private static void setOSVersion() {
        String FullRelease = Build.VERSION.RELEASE,
                SubRelease = (FullRelease.length() > 3 ? FullRelease.substring(0, 3) : FullRelease);
        dRelease = Double.parseDouble(SubRelease);
        OSCodeName = "Unsupported";
        // Picks a label by range; 6.0 gives "Marshmallow", 8.1 gives "Oreo", and 9.0 or higher
        // keeps "Unsupported".
        if(dRelease >= 4.1 && dRelease < 4.4) { OSCodeName = "Jelly Bean";
        } else if(dRelease < 5   ) { OSCodeName = "Kit Kat";
        } else if(dRelease < 6   ) { OSCodeName = "Lollipop";
        } else if(dRelease < 7   ) { OSCodeName = "Marshmallow";
        } else if(dRelease < 8   ) { OSCodeName = "Nougat";
        } else if(dRelease < 9   ) { OSCodeName = "Oreo";
        }
        // Builds text such as "v8.1.0, API Level: 27".
        OSRelease = "v" + FullRelease + ", API Level: "+Build.VERSION.SDK_INT;
    }
    public static String getOSCodeName() { return OSCodeName; }
    public static String getOSRelease() { return OSRelease; }
    public static double getOSdRelease() { return dRelease; }
    /**
     * Releases from 6.0 up to below 9.0; permission requests are made from 6.0 up.
     */
    public static boolean getMinimumOSRequirment() { return (dRelease >= 6.0 && dRelease < 9.0); }
    public static void StartBTPermission() {
        int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1;
        if(dRelease >= 6.0) {
            // Asks for fine and coarse location without first checking whether they are granted;
            // the result arrives at the activity under request code 1.
            ActivityCompat.requestPermissions((Activity)context[0], new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
        }
    }
    public static void StartFotoPermission() {
        // Asks for storage write access only when it is not yet granted, with request code 2121.
        if(dRelease >= 6.0 && ContextCompat.checkSelfPermission(context[0], WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity)context[0], new String[]{WRITE_EXTERNAL_STORAGE}, 2121);
        }
    }
    public static void ExitApp() {
        // Disconnects Bluetooth before finishing the activity.
        DialogMenu.DisconnectBT();
        ((Activity)context[0]).finish();
    }
}
