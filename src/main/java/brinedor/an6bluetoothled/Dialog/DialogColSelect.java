/*
 * Shows a picker of eleven color swatches for one channel. Tapping a swatch sends the color to the
 * controller, stores it in the shared DataAn6 model, recolors that channel's indicator in the
 * channel dialog and closes the picker. Each opening builds a new dialog and new views, so nothing
 * is carried over between openings.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.BluetoothDataProcess;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.Library.ProgressIndicator;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

//DIALOG COLOR SELECT (dlgColorSelect)
class DialogColSelect {


    /**
     * SelectedID is the channel index handed to every swatch handler. InitLayout must run on the
     * freshly inflated view before the dialog is shown.
     */
    static void ClickColor(final int SelectedID) {
        Dialog dlgColorSelect = control.GetDialog(R.layout.dialog_col_select, false);
        InitLayout(control.GetDialogView(), dlgColorSelect, SelectedID);
        dlgColorSelect.show();
    }

    //dlgColorSelect
    //INITIALIZE LAYOUT COLOR SELECT
    private static void InitLayout(View DialogView, final Dialog dlgColorSelect, final int SelectedID){
        // Only the label text is set here; colors and click targets come from the arrays below.
        control.txtViewInital(DialogView, R.id.txtColSelectHeader,"Available Color");
        control.txtViewInital(DialogView, R.id.txtColSelectBlue,"Biru");
        control.txtViewInital(DialogView, R.id.txtColSelectCyan,"Cyan");
        control.txtViewInital(DialogView, R.id.txtColSelectPurple,"Magenta");
        control.txtViewInital(DialogView, R.id.txtColSelectRed,"Merah");
        control.txtViewInital(DialogView, R.id.txtColSelectYellow,"Kuning");
        control.txtViewInital(DialogView, R.id.txtColSelectOrange,"Oranye");
        control.txtViewInital(DialogView, R.id.txtColSelectWarm,"Warm");
        control.txtViewInital(DialogView, R.id.txtColSelectWhite,"Putih");
        control.txtViewInital(DialogView, R.id.txtColSelectPink,"Pink");
        control.txtViewInital(DialogView, R.id.txtColSelectGreen,"Hijau");
        control.txtViewInital(DialogView, R.id.txtColSelectDeepRed,"Infra Red");

        // Indicators, rows and color resources are parallel arrays in which slot i of each belongs
        // to the same swatch. Adding a color means adding it at the same index in all three arrays
        // and raising this count.
        final int MAX_COLOR_COUNT =11;
        ProgressIndicator[] piColSelect =new ProgressIndicator[MAX_COLOR_COUNT];
        piColSelect[0] = control.InitialStormLightPI(DialogView, R.id.piColSelectBlue);
        piColSelect[1] = control.InitialStormLightPI(DialogView, R.id.piColSelectCyan);
        piColSelect[2] = control.InitialStormLightPI(DialogView, R.id.piColSelectPurple);
        piColSelect[3] = control.InitialStormLightPI(DialogView, R.id.piColSelectRed);
        piColSelect[4] = control.InitialStormLightPI(DialogView, R.id.piColSelectYellow);
        piColSelect[5] = control.InitialStormLightPI(DialogView, R.id.piColSelectOrange);
        piColSelect[6] = control.InitialStormLightPI(DialogView, R.id.piColSelectWarm);
        piColSelect[7] = control.InitialStormLightPI(DialogView, R.id.piColSelectWhite);
        piColSelect[8] = control.InitialStormLightPI(DialogView, R.id.piColSelectPink);
        piColSelect[9] = control.InitialStormLightPI(DialogView, R.id.piColSelectGreen);
        piColSelect[10] = control.InitialStormLightPI(DialogView, R.id.piColSelectDeepRed);


        LinearLayout[] LayColSelect =new LinearLayout[MAX_COLOR_COUNT];
        LayColSelect[0] = (LinearLayout) DialogView.findViewById(R.id.LayColSelectBlue);
        LayColSelect[1] = (LinearLayout) DialogView.findViewById(R.id.LayColSelectCyan);
        LayColSelect[2] = (LinearLayout) DialogView.findViewById(R.id.LayColSelectPurple);
        LayColSelect[3] = (LinearLayout) DialogView.findViewById(R.id.LayColSelectRed);
        LayColSelect[4] = (LinearLayout) DialogView.findViewById(R.id.LayColSelectYellow);
        LayColSelect[5] = (LinearLayout) DialogView.findViewById(R.id.LayColSelectOrange);
        LayColSelect[6] = (LinearLayout) DialogView.findViewById(R.id.LayColSelectWarm);
        LayColSelect[7] = (LinearLayout) DialogView.findViewById(R.id.LayColSelectWhite);
        LayColSelect[8] = (LinearLayout) DialogView.findViewById(R.id.LayColSelectPink);
        LayColSelect[9] = (LinearLayout) DialogView.findViewById(R.id.LayColSelectGreen);
        LayColSelect[10] = (LinearLayout) DialogView.findViewById(R.id.LayColSelectDeepRed);

        final int[] ColSelect =new int[MAX_COLOR_COUNT];
        ColSelect[0]= R.color.ColMXBlue;
        ColSelect[1]= R.color.ColMXCyan;
        ColSelect[2]= R.color.ColMXPurple;
        ColSelect[3]= R.color.ColMXRed;
        ColSelect[4]= R.color.ColMXYellow;
        ColSelect[5]= R.color.ColMXOrange;
        ColSelect[6]= R.color.ColMXWarm;
        ColSelect[7]= R.color.ColMXWhite;
        ColSelect[8]= R.color.ColMXPink;
        ColSelect[9]= R.color.ColMXGreen;
        ColSelect[10]= R.color.ColMXDeepRed;

        // Each indicator is tinted with its swatch color, and each row's click handler receives
        // that color's resource id.
        for(int i=0; i<MAX_COLOR_COUNT; i++){
            piColSelect[i].setForegroundColor(integer.getColorRes(ColSelect[i]));
            //SET CLICK EVENT COLOR SELECT
            SetColorSelect(SelectedID, ColSelect[i], LayColSelect[i], dlgColorSelect);
        }


    }


    //dlgColorSelect
    private static void SetColorSelect(final int SelectedID, final int color, LinearLayout LayColSelect, final Dialog dlgColorSelect){
        // The message is "37", the channel padded to two digits and the color index from
        // integer.GetidxColor padded to two digits. For example, channel 3 with index 5 gives
        // "370305". The model stores that same index, while the channel dialog receives the
        // resource id itself.
        LayColSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The model is fetched at tap time rather than when the picker opened, so it
                // reflects any change made in between.
                DataAn6 an6 = MainActivity.GetDataAn6();

                //SEND COLOR DATA TO BLUETOOTH DEVICE
                BluetoothHandler.SendData("37"+string.FormatDigit(SelectedID,2, "0")
                        +string.FormatDigit(integer.GetidxColor(color),2,"0"));

                BluetoothDataProcess.InitRTCHColorChange();

                //UPDATE DATA COLOR @AN6 AND DIALOG CHANNEL
                an6.setCHColor(integer.GetidxColor(color), SelectedID);

                DialogChannel.SetpiDialogChannel(SelectedID, color);


                // Dismissed only after the model and indicator are updated, so the channel dialog
                // already shows the new color when the picker closes.
                dlgColorSelect.dismiss();

            }
        });
    }


}
