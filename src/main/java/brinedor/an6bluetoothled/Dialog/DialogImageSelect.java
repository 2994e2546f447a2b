/*
 * Shows a small chooser that lets the user take a picture with the camera or pick one from the
 * gallery, asking for photo permission as it opens. Each option hands off to CameraHandler and
 * then closes the chooser, which the listeners reach through the final dialog parameter.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.CameraHandler;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

public class DialogImageSelect {
    public static void ClickImageSelect(){
        final Dialog dlgImageSelect  = control.GetDialog(R.layout.dialog_camera_select, false);
        InitLayout(control.GetDialogView(), dlgImageSelect);
        // StartFotoPermission is called here and again in InitLayout, so it runs twice on each
        // open.
        App.StartFotoPermission();
        dlgImageSelect.show();
    }

    private static  void InitLayout(View v, final Dialog dlgImageSelect){
        App.StartFotoPermission();

        control.txtViewInital(v, R.id.txtImageSelectHeader, "Image Select");
        TextView txtImageSelectCamera   = control.txtViewInital(v, R.id.txtImageSelectCamera, "Ambil dari Kamera");
        TextView txtImageSelectGalery   = control.txtViewInital(v, R.id.txtImageSelectGalery, "Ambil Dari Galery");

        txtImageSelectCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraHandler.startCamera();
                // Dismissed after the handler call, so the chooser closes once the camera action
                // has been started.
                dlgImageSelect.dismiss();
            }
        });

        txtImageSelectGalery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraHandler.SelectImageFromGalery();

                dlgImageSelect.dismiss();
            }
        });
    }
}
