/*
 * Builds and shows the Bluetooth dialog. ClickBluetooth creates the dialog through control and
 * switches the adapter on if it is off. It then calls App.StartBTPermission, wires the layout, and
 * has BluetoothHandler fill the paired list and start a search before showing the dialog. The
 * dialog, device data, paired panel and info icon are held in one-element static arrays, so each
 * open replaces what the previous one stored. A switch saves the show-paired flag in
 * ExternalFilesData, and that saved flag decides whether the paired panel is visible.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.Animation;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.Library.ExternalFilesData;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.InfoDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class DialogBluetooth
{
    /**
     * Single-slot holders that ClickBluetooth and InitLayout overwrite on every open, so they
     * refer to the most recently built dialog and its views.
     */
    private static DataAn6[] an6 = new DataAn6[1];
    private static RelativeLayout[] RelBTPaired = new RelativeLayout[1];
    private static Dialog[] dlgBluetooth = new Dialog[1];
    private static ImageView[] imgBluetoothInfo = new ImageView[1];
    /**
     * Uses GONE rather than INVISIBLE, so a hidden panel takes no space. RelBTPaired[0] must
     * already be set by InitLayout.
     */
    private static void SetRelPairedVisibility(boolean visibile)
    {
        if(visibile)
            RelBTPaired[0].setVisibility(View.VISIBLE);
        else
            RelBTPaired[0].setVisibility(View.GONE);
    }
    /**
     * Returns null until ClickBluetooth has run at least once.
     */
    public static Dialog GetDialogBluetooth()
    {
        return dlgBluetooth[0];
    }

    /**
     * Order matters here. The dialog is created before InitLayout, which takes its view from
     * control.GetDialogView. an6[0] is set before InitLayout reads the adapter name. showPaired
     * and SearchingDevice get the dialog after the layout is wired, and show comes last.
     */
    public static void ClickBluetooth()
    {
        dlgBluetooth[0] = control.GetDialog(R.layout.dialog_bluetooth,false);
        an6[0] = MainActivity.GetDataAn6();
        //TurnOnBluetooth
        if(!an6[0].getBTAdapter().isEnabled())
            BluetoothHandler.bt_on(an6[0].getBTAdapter());

        //Permission BT
        App.StartBTPermission();

        //Layout
        InitLayout(control.GetDialogView());

        //Paired Device
        BluetoothHandler.showPaired(dlgBluetooth[0]);
        //Searching Device
        BluetoothHandler.SearchingDevice(dlgBluetooth[0]);

        //Show
        dlgBluetooth[0].show();
    }
    public static ImageView GetImageViewBluetooth()
    {
        return imgBluetoothInfo[0];
    }

    private static void InitLayout(View DialogView)
    {
        //TextView
        control.txtViewInital(DialogView,R.id.txtBTPairedHeader, "Paired Device");
        control.txtViewInital(DialogView,R.id.txtBTSearchHeader,"Search Active Device");
        control.txtViewInital(DialogView,R.id.txtSwitchPairedDisplay,"Show Paired Device");
        // The local adapter name comes from the DataAn6 stored in an6[0] just before.
        control.txtViewInital(DialogView,R.id.txtBTName,an6[0].getBTAdapter().getName());
        control.txtViewInital(DialogView,R.id.txtBTSearch, string.GetStringRes(R.string.BTSearchisFinish));
        control.txtViewInital(DialogView,R.id.txtBTOSVersion,App.getOSCodeName());
        control.txtViewInital(DialogView,R.id.txtBTOSRelease,App.getOSRelease());

        //Relative
        RelBTPaired[0] = (RelativeLayout) DialogView.findViewById(R.id.RelBTPaired);
        // Initial panel visibility follows the saved flag, which defaults to hidden (false) when
        // nothing is stored.
        SetRelPairedVisibility(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBTPairedKey(),false));


        RelativeLayout RelBTSearchButton = (RelativeLayout) DialogView.findViewById(R.id.RelBTSearchButton);
        RelBTSearchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Each tap restarts the search on the current dialog.
                BluetoothHandler.SearchingDevice(dlgBluetooth[0]);
            }
        });

        //ProgressBar
        ProgressBar pgBTSearch = (ProgressBar) DialogView.findViewById(R.id.pgBTSearch);
        // INVISIBLE keeps the bar's space in the layout, unlike GONE.
        pgBTSearch.setVisibility(View.INVISIBLE);

        //Switch
        SwitchCompat swBTDisplayPaired = (SwitchCompat) DialogView.findViewById(R.id.swBTDisplayPaired);
        // The listener is attached before the setChecked below. Restoring a saved true onto an
        // unchecked switch therefore runs it once, rewriting the flag and refilling the paired
        // list.
        swBTDisplayPaired.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The new state is saved first and then read back, so the panel always matches
                // what was stored. When the flag is on, showPaired refills the list before the
                // panel is made visible.
                ExternalFilesData.SetBooleanDB(ExternalFilesData.GetDBDisplayBTPairedKey(),isChecked);
                if(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBTPairedKey(),false)) {
                    BluetoothHandler.showPaired(dlgBluetooth[0]);
                }
                SetRelPairedVisibility(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBTPairedKey(),false));
            }
        });
        swBTDisplayPaired.setChecked(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBTPairedKey(),false));

        //Info
        imgBluetoothInfo[0] = (ImageView) DialogView.findViewById(R.id.imgBluetoothInfo);
        imgBluetoothInfo[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //Show Dialog Listener
                InfoDialog InfoBluetooth = InfoDialog.newInstance(App.getContext(), R.drawable.img_info_bluetooth,true);
                InfoBluetooth.show();
            }
        });
        // The info icon blinks only while the stored blink-info value is 0, which is also the
        // default when none is saved.
        if(ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBDisplayBlinkInfoKey(),0) == 0) {
            Animation.SetImageAnimation(GetDialogBluetooth(), imgBluetoothInfo[0], true);
        }
        //Show BluetoothConfig
        ImageView imgBTConfig = (ImageView) DialogView.findViewById(R.id.imgBTConfig);
        // Opens the configuration dialog on top of this one.
        imgBTConfig.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //Dialog
                DialogBluetoothConfig.ShowBluetoothConfig();
            }
        });
    }
}
