/*
 * Drives the channel recolor dialog. Up to MainActivity.MaxCH channels each get a label, a color
 * indicator and a row, and only the first getControllerMaxCH rows are shown. Opening selects
 * channel 0 and sends an "08" command with flag "1"; cancelling shows the loading view and sends
 * "01010". Tapping a label moves the highlight and sends a "09" command. Tapping an indicator does
 * the same and then opens DialogColSelect. The settings icon sends "08" with flag "0" and opens
 * DialogChannelConfig. Views, the dialog and the selected index are static and refilled on each
 * ClickChannel.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.Animation;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.Library.ExternalFilesData;
import brinedor.an6bluetoothled.Library.ProgressIndicator;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.InfoDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogChannel
{
    /**
     * Indexed by channel from 0. InitLayout fills indices 0 through 9 from the layout.
     */
    private static TextView[] txtCHRecolorCH = new TextView[MainActivity.MaxCH];
    private static RelativeLayout[] RelCHRecolorCH = new RelativeLayout[MainActivity.MaxCH];
    private static ProgressIndicator[] piCHColor = new ProgressIndicator[MainActivity.MaxCH];
    /**
     * Holds the last command string built, shared by the open, settings and select paths.
     */
    private static String DataSend;
    private static Dialog[] dlgChannel = new Dialog[1];
    private static ImageView[] imgChannelInfo = new ImageView[1];
    /**
     * Channel used by the settings icon's "08" command. Label taps update it; indicator taps do
     * not.
     */
    private static int SelectedCHRecolor = 0;
    /**
     * With init true, only the index is stored; this is used while the dialog is opening.
     * Otherwise the highlight moves and a "09" command for idx is sent before the index is stored.
     */
    static void SetSelectedCHRecolor(int idx, boolean init)
    {
        if(!init)
            SelectColChannel(txtCHRecolorCH, idx);
        SelectedCHRecolor = idx;
    }
    static int GetSelectedCHRecolor()
    {
        return SelectedCHRecolor;
    }
    /**
     * Colors channel idx's indicator with the resource that integer.getColorRes maps color to, and
     * fills it fully with value 1.0.
     */
    static void SetpiDialogChannel(int idx,int color)
    {
        piCHColor[idx].setForegroundColor(integer.getColorRes(color));
        piCHColor[idx].setValue(1.0F);
    }
    public static Dialog GetDialogChannel()
    {
        return dlgChannel[0];
    }

    /**
     * The selection is preset and its command sent before InitLayout. InitLayout then highlights
     * CH1 to match index 0.
     */
    static void ClickChannel()
    {
        //Init
        dlgChannel[0] = control.GetDialog(R.layout.dialog_channel,false);

        //Preset First CH
        SetSelectedCHRecolor(0,true);
        // The command is "08", then the channel index formatted by FormatDigit to width 2 with
        // "0", then flag "1". The settings icon uses the same form with flag "0".
        DataSend = "08" + string.FormatDigit(GetSelectedCHRecolor(),2,"0") + "1";
        BluetoothHandler.SendData(DataSend);

        //Layout
        InitLayout(control.GetDialogView());
        // Cancelling shows the loading view and sends "01010". Closing through CloseDialogChannel
        // calls dismiss, so it does not run this listener.
        dlgChannel[0].setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                MainActivity.ShowLoadingRT();
                BluetoothHandler.SendData("01010");
            }
        });
        //Show
        dlgChannel[0].show();
    }
    /**
     * Does nothing if no channel dialog has been created yet.
     */
    public static void CloseDialogChannel()
    {
        if(dlgChannel[0] != null)
            dlgChannel[0].dismiss();
    }

    private static void InitLayout(View DialogView)
    {
        //Recolor CH
        txtCHRecolorCH[0] = control.txtViewInital(DialogView,R.id.txtCHRecolorCH01,"CH1");
        txtCHRecolorCH[1] = control.txtViewInital(DialogView,R.id.txtCHRecolorCH02,"CH2");
        txtCHRecolorCH[2] = control.txtViewInital(DialogView,R.id.txtCHRecolorCH03,"CH3");
        txtCHRecolorCH[3] = control.txtViewInital(DialogView,R.id.txtCHRecolorCH04,"CH4");
        txtCHRecolorCH[4] = control.txtViewInital(DialogView,R.id.txtCHRecolorCH05,"CH5");
        txtCHRecolorCH[5] = control.txtViewInital(DialogView,R.id.txtCHRecolorCH06,"CH6");
        txtCHRecolorCH[6] = control.txtViewInital(DialogView,R.id.txtCHRecolorCH07,"CH7");
        txtCHRecolorCH[7] = control.txtViewInital(DialogView,R.id.txtCHRecolorCH08,"CH8");
        txtCHRecolorCH[8] = control.txtViewInital(DialogView,R.id.txtCHRecolorCH09,"CH9");
        txtCHRecolorCH[9] = control.txtViewInital(DialogView,R.id.txtCHRecolorCH10,"CH10");

        //piRecolor
        piCHColor[0] = control.InitialStormLightPI(DialogView,R.id.piColCH01);
        piCHColor[1] = control.InitialStormLightPI(DialogView,R.id.piColCH02);
        piCHColor[2] = control.InitialStormLightPI(DialogView,R.id.piColCH03);
        piCHColor[3] = control.InitialStormLightPI(DialogView,R.id.piColCH04);
        piCHColor[4] = control.InitialStormLightPI(DialogView,R.id.piColCH05);
        piCHColor[5] = control.InitialStormLightPI(DialogView,R.id.piColCH06);
        piCHColor[6] = control.InitialStormLightPI(DialogView,R.id.piColCH07);
        piCHColor[7] = control.InitialStormLightPI(DialogView,R.id.piColCH08);
        piCHColor[8] = control.InitialStormLightPI(DialogView,R.id.piColCH09);
        piCHColor[9] = control.InitialStormLightPI(DialogView,R.id.piColCH10);

        //Relative Channel
        RelCHRecolorCH[0] = (RelativeLayout) DialogView.findViewById(R.id.RelCHRecolorCH01);
        RelCHRecolorCH[1] = (RelativeLayout) DialogView.findViewById(R.id.RelCHRecolorCH02);
        RelCHRecolorCH[2] = (RelativeLayout) DialogView.findViewById(R.id.RelCHRecolorCH03);
        RelCHRecolorCH[3] = (RelativeLayout) DialogView.findViewById(R.id.RelCHRecolorCH04);
        RelCHRecolorCH[4] = (RelativeLayout) DialogView.findViewById(R.id.RelCHRecolorCH05);
        RelCHRecolorCH[5] = (RelativeLayout) DialogView.findViewById(R.id.RelCHRecolorCH06);
        RelCHRecolorCH[6] = (RelativeLayout) DialogView.findViewById(R.id.RelCHRecolorCH07);
        RelCHRecolorCH[7] = (RelativeLayout) DialogView.findViewById(R.id.RelCHRecolorCH08);
        RelCHRecolorCH[8] = (RelativeLayout) DialogView.findViewById(R.id.RelCHRecolorCH09);
        RelCHRecolorCH[9] = (RelativeLayout) DialogView.findViewById(R.id.RelCHRecolorCH10);
        // Called only after the label, indicator and row arrays are all filled, since it reads all
        // three.
        DisplayChannelRecolorButton();

        //Tap Button
        ClearTapButton(txtCHRecolorCH);
        control.TapButton(txtCHRecolorCH[0],true);

        //Image
        ImageView imgChannelSetting = (ImageView) DialogView.findViewById(R.id.imgChannelSetting);
        imgChannelSetting.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Uses the stored SelectedCHRecolor and flag "0", where opening the dialog sent
                // flag "1".
                DataSend = "08" + string.FormatDigit(GetSelectedCHRecolor(),2,"0") + "0";
                BluetoothHandler.SendData(DataSend);
                //Dialog Setting
                DialogChannelConfig.ClickChannelConfig();
            }
        });

        //Info
        imgChannelInfo[0] = (ImageView) DialogView.findViewById(R.id.imgChannelInfo);
        imgChannelInfo[0].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //Show Dialog Listener
                InfoDialog SetChannel = InfoDialog.newInstance(App.getContext(), R.drawable.img_info_recolor,true);
                SetChannel.show();
            }
        });
        // The info icon blinks only while the stored blink-info value is 0, the default when none
        // is saved.
        if(ExternalFilesData.GetIntegerDB(ExternalFilesData.GetDBDisplayBlinkInfoKey(),0) == 0) {
            Animation.SetImageAnimation(GetDialogChannel(), imgChannelInfo[0], true);
        }
    }

    public static ImageView GetImageViewChannel()
    {
        return imgChannelInfo[0];
    }
    /**
     * Hides all MaxCH rows, then shows only the first getControllerMaxCH. A controller reporting 4
     * channels therefore shows CH1 to CH4. Each shown channel gets label and indicator listeners
     * and is colored from an6.getCHColor(i). Calling it again reapplies visibility, listeners and
     * colors; setOnClickListener replaces the earlier listeners.
     */
    static void DisplayChannelRecolorButton()
    {
        DataAn6 an6 = MainActivity.GetDataAn6();
        for(int i=0;i<MainActivity.MaxCH;i++) {
            RelCHRecolorCH[i].setVisibility(View.GONE);
        }
        for(int i=0;i<an6.getControllerMaxCH();i++) {
            RelCHRecolorCH[i].setVisibility(View.VISIBLE);
            SetCHSelect(i,txtCHRecolorCH);
            SetColorSelect(i,txtCHRecolorCH,piCHColor[i]);
            SetpiDialogChannel(i,an6.getCHColor(i));
        }
    }
    /**
     * ID is captured as final, so each label's listener selects its own channel.
     */
    private static void SetCHSelect(final int ID,final TextView[] txtCHRecolorCH)
    {
        txtCHRecolorCH[ID].setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SetSelectedCHRecolor(ID,false);
            }
        });
    }
    /**
     * Each indicator's listener opens the color picker for its own channel ID.
     */
    private static void SetColorSelect(final int ID, final TextView[] txtCHRecolorCH, ProgressIndicator piCHColor)
    {
        piCHColor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SelectColSelect(txtCHRecolorCH,ID);
            }
        });
    }
    /**
     * Unhighlights every label from index 0 to MaxCH-1.
     */
    private static void ClearTapButton(TextView[] txtButton)
    {
        for(int i=0;i<MainActivity.MaxCH;i++)
        {
            control.TapButton(txtButton[i],false);
        }
    }
    /**
     * Skipped entirely when the label for ID is null. Otherwise the highlight moves to ID and "09"
     * is sent with the formatted ID and flag "0".
     */
    private static void SelectColChannel(TextView[] txtButton, int ID)
    {
        if(txtButton[ID] != null) {
            ClearTapButton(txtButton);
            control.TapButton(txtButton[ID],true);
            DataSend = "09" + string.FormatDigit(ID, 2, "0") + "0";
            BluetoothHandler.SendData(DataSend);
        }
    }
    /**
     * Highlights the channel and sends its "09" command first, then opens the color picker for it.
     * SelectedCHRecolor is left unchanged.
     */
    private static void SelectColSelect(TextView[] txtButton, int ID)
    {
        SelectColChannel(txtButton, ID);
        //dialog color select
        DialogColSelect.ClickColor(ID);
    }
}
