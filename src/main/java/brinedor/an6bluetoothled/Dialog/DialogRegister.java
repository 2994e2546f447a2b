/*
 * Shows a modal, untitled registration dialog holding a QR image generated from the fixed text
 * "An6_Reg:", and lets the user save that image to a file named from the device's Bluetooth
 * address. ShowRegister builds the dialog, InitLayout fills it, and the generated bitmap and saved
 * path are kept in static fields so the click listener can reach them later. The QR image is
 * generated before the dialog is shown. If generation throws a WriterException, an error dialog
 * takes the image's place, and cancelling that error dialog also closes the register dialog.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.QRBarcode;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.LoadingDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;

class DialogRegister
{
    /**
     * Single-element arrays let the anonymous listeners reach the current device data and dialog,
     * and each ShowRegister call replaces the held dialog.
     */
    private static DataAn6[] an6=new DataAn6[1];
    private static Dialog[] dlgRegister=new Dialog[1];
    /**
     * Set during InitLayout and read when saving; stays null if QR generation throws.
     */
    private static Bitmap QRBitmap=null;
    private static String Path="";

    public static Dialog GetDialogRegister(){
        return dlgRegister[0];
    }

    /**
     * The content is built by InitLayout before show() is called, so any loading or error dialog
     * from InitLayout is created ahead of this one.
     */
    static void ShowRegister(){
        LayoutInflater li=LayoutInflater.from(App.getContext());
        int Layout=R.layout.dialog_register;
        View  DialogView=li.inflate(Layout,null);
        dlgRegister[0]=new Dialog(App.getContext());
        dlgRegister[0].requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgRegister[0].setContentView(DialogView);
        dlgRegister[0].setCanceledOnTouchOutside(false);
        InitLayout(DialogView);
        dlgRegister[0].show();
    }

    private static void InitLayout(View DialogView){
        App.StartFotoPermission();
        an6[0]= MainActivity.GetDataAn6();
        control.txtViewInital(DialogView,R.id.txtRegisterHeader,"Register");
        control.txtViewInital(DialogView,R.id.txtRegisterStatusJudul,"Register Status");
        TextView txtRegisterSaveQRImage= control.txtViewInital(DialogView,R.id.txtRegisterSaveQRImage,"Save Barcode JPG");
        txtRegisterSaveQRImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the bitmap produced during InitLayout and records the returned path, which
                // the confirmation dialog below displays. The address comes from an6[0], which is
                // fetched once in InitLayout.
                SetQRPath(QRBarcode.SaveQRImage(GetQRBitmap(),"An6_"+an6[0].getBTAddress()));
                LoadingDialog DialogSave= LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                },false);
                DialogSave.setText("QR Barcode Saved to",GetQRPath());
                DialogSave.show();
            }
        });
        try {
            final LoadingDialog DialogQRBitmap= LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            },false);
            DialogQRBitmap.setText("Generating QR Barcode");
            DialogQRBitmap.show();
            // The loading dialog is shown before the synchronous encode and dismissed only after
            // the image has been placed in imgQR.
            SetQRBitmap(QRBarcode.TextToQRImage("An6_Reg:"));
            ImageView imgQR=DialogView.findViewById(R.id.imgQR);
            imgQR.setImageBitmap(GetQRBitmap());
            DialogQRBitmap.dismiss();
        } catch (WriterException e) {
            LoadingDialog DialogError= LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Backing out of the error also closes the register dialog, since it has no QR
                    // image to show.
                    dlgRegister[0].dismiss();
                }
            },false);
            DialogError.setText("Error : "+e.toString(),"Tap Back To continue..");
            DialogError.show();
        }
    }

    private static void SetQRBitmap(Bitmap qrBitmap){
        QRBitmap=qrBitmap;
    }

    private static Bitmap GetQRBitmap(){
        return QRBitmap;
    }

    private static void SetQRPath(String path){
        Path=path;
    }

    private static String GetQRPath(){
        return Path;
    }
}
