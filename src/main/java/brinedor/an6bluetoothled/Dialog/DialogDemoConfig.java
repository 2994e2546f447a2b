/*
 * Runs the demo configuration dialog for the LED device. ClickDemoConfig builds it, and InitLayout
 * sets default texts and wires hold-time and transition-time pickers that update DataAn6 and send
 * a command. InitLayout also sets up the restart action and the default/custom switch, then sends
 * a query command. The public setters write into the stored views, so they work only after
 * InitLayout has filled those view slots. SwitchModeChange keeps the mode title, description,
 * custom panel visibility and the device's mode in step with the switch.
 */
package brinedor.an6bluetoothled.Dialog;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.DialogNumberPicker;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogDemoConfig {
    private static TextView[] txtDemoMode = new TextView[1];

    private static TextView[] txtDemoKet = new TextView[1];
    private static TextView[] txtDemoHoldKet = new TextView[1];
    private static TextView[] txtSetDemoTime = new TextView[1];
    private static TextView[] txtDemoTransisiKet = new TextView[1];
    private static TextView[] txtSetDemoTransisi = new TextView[1];
    /**
     * Panel for the custom hold and transition settings; shown only while the mode switch is
     * checked.
     */
    static RelativeLayout[] RelDemoCustom = new RelativeLayout[1];
    private static SwitchCompat[] swDemoModeSelect = new SwitchCompat[1];

    /**
     * Reset to false each time the dialog opens; SetDemoCustom then sets it and hides or shows the
     * mode switch to match.
     */
    static boolean DemoCustom = false;

    /**
     * Needs the switch from InitSwitchMode, so it can only run after the dialog has been built.
     */
    public static void SetDemoCustom(Boolean CustomDemo)
    {
        DemoCustom = CustomDemo;

        if(!DemoCustom)
        {
            swDemoModeSelect[0].setVisibility(View.GONE);
        }
        else
        {
            swDemoModeSelect[0].setVisibility(View.VISIBLE);
        }
    }

    static void ClickDemoConfig()
    {
        final Dialog dlgDemoConfig = control.GetDialog(R.layout.dialog_demo_config, false);
        dlgDemoConfig.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        DemoCustom = false;

        InitLayout(control.GetDialogView(), dlgDemoConfig);

        dlgDemoConfig.show();
    }

    public static void SetDemoModeText(String value)
    {
        txtDemoMode[0].setText(value);
    }

    public static void SetDemoModeKetText(String value)
    {
        txtDemoKet[0].setText(value);
    }

    public static void SetDemoHoldFormatText(String value)
    {
        txtDemoHoldKet[0].setText(value);
    }

    public static void SetDemoHoldText(String value)
    {
        txtSetDemoTime[0].setText(value);
    }

    public static void SetDemoTransisiFormatText(String value)
    {
        txtDemoTransisiKet[0].setText(value);
    }

    public static void SetDemoTransisiText(String value)
    {
        txtSetDemoTransisi[0].setText(value);
    }

    private static void InitLayout(View DialogView, Dialog dlgDemoConfig)
    {
        txtDemoMode[0] = control.txtViewInital(DialogView, R.id.txtDemoMode, "Not Available");
        txtDemoKet[0] = control.txtViewInital(DialogView, R.id.txtDemoKet, "Mode Tidak Didukung\nUpdate Firmware Hardware untuk mengaktifkan fitur ini");

        // Unit names offered by the pickers; GetIFormatWaktu turns the selected unit text into the
        // index stored in DataAn6 and sent to the device.
        final String[] SubOption = {"Jam", "Menit", "Detik"};

        final DataAn6 an6 =  MainActivity.GetDataAn6();

        control.txtViewInital(DialogView, R.id.txtSetDemoHoldJudul, "Hold Time");
        txtDemoHoldKet[0] = control.txtViewInital(DialogView, R.id.txtDemoHoldKet, "Menit");

        // The unit label and the value field open the same hold-time picker, seeded with the
        // current value and the index of the current unit.
        txtDemoHoldKet[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogNumberPicker.ShowDialogNumberPicker(1, 60, 1, "Hold Time", txtSetDemoTime[0].getText().toString(), new DialogNumberPicker() {
                    public void run() {
                        if(isChange())
                        {
                            an6.setDemoHoldTime(getValue());

                            String DataSend;
                            int FormatTime = an6.GetIFormatWaktu(getFormatedValue());
                            an6.setDemoHoldFormat(FormatTime);

                            // Hold command: "28", then the unit index and the value, each passed
                            // through string.FormatDigit with width 2 and fill "0"; unit index 1
                            // with value 30 gives "28" + "01" + "30" once padded.
                            DataSend = "28" + string.FormatDigit(FormatTime, 2, "0") + string.FormatDigit(getValue(), 2, "0");
                            BluetoothHandler.SendData(DataSend);

                            SetDemoHoldFormatText(getFormatedValue());
                            SetDemoHoldText(String.valueOf(getValue()));
                        }
                    }
                }, SubOption, an6.GetIFormatWaktu(txtDemoHoldKet[0].getText().toString()));
            }
        });

        txtSetDemoTime[0] = control.txtViewInital(DialogView, R.id.txtSetDemoHoldTime, "30");
        txtSetDemoTime[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogNumberPicker.ShowDialogNumberPicker(1, 60, 1, "Hold Time", txtSetDemoTime[0].getText().toString(), new DialogNumberPicker() {
                    public void run() {
                        if(isChange())
                        {
                            an6.setDemoHoldTime(getValue());

                            String DataSend;
                            int FormatTime = an6.GetIFormatWaktu(getFormatedValue());
                            an6.setDemoHoldFormat(FormatTime);

                            DataSend = "28" + string.FormatDigit(FormatTime, 2, "0") + string.FormatDigit(getValue(), 2, "0");
                            BluetoothHandler.SendData(DataSend);

                            SetDemoHoldFormatText(getFormatedValue());
                            SetDemoHoldText(String.valueOf(getValue()));
                        }
                    }
                }, SubOption, an6.GetIFormatWaktu(txtDemoHoldKet[0].getText().toString()));
            }
        });

        control.txtViewInital(DialogView, R.id.txtSetDemoTransisiJudul, "Transisi");
        txtDemoTransisiKet[0] = control.txtViewInital(DialogView, R.id.txtDemoTransisiKet, "Menit");

        txtDemoTransisiKet[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogNumberPicker.ShowDialogNumberPicker(1, 60, 1, "Transisi Time", txtSetDemoTransisi[0].getText().toString(), new DialogNumberPicker() {
                    public void run() {
                        if(isChange())
                        {
                            an6.setDemoTransisiTime(getValue());

                            String DataSend;
                            int FormatTime = an6.GetIFormatWaktu(getFormatedValue());
                            an6.setDemoTransisiFormat(FormatTime);

                            // The transition command has the same layout as the hold command, with
                            // prefix "29".
                            DataSend = "29" + string.FormatDigit(FormatTime, 2, "0") + string.FormatDigit(getValue(), 2, "0");
                            BluetoothHandler.SendData(DataSend);

                            SetDemoTransisiFormatText(getFormatedValue());
                            SetDemoTransisiText(String.valueOf(getValue()));
                        }
                    }
                }, SubOption, an6.GetIFormatWaktu(txtDemoTransisiKet[0].getText().toString()));
            }
        });

        txtSetDemoTransisi[0] = control.txtViewInital(DialogView, R.id.txtSetDemoTransisi, "2");
        txtSetDemoTransisi[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogNumberPicker.ShowDialogNumberPicker(1, 60, 1, "Transisi Time", txtSetDemoTransisi[0].getText().toString(), new DialogNumberPicker() {
                    public void run() {
                        if(isChange())
                        {
                            an6.setDemoTransisiTime(getValue());

                            String DataSend;
                            int FormatTime = an6.GetIFormatWaktu(getFormatedValue());
                            an6.setDemoTransisiFormat(FormatTime);

                            DataSend = "29" + string.FormatDigit(FormatTime, 2, "0") + string.FormatDigit(getValue(), 2, "0");
                            BluetoothHandler.SendData(DataSend);

                            SetDemoTransisiFormatText(getFormatedValue());
                            SetDemoTransisiText(String.valueOf(getValue()));
                        }
                    }
                }, SubOption, an6.GetIFormatWaktu(txtDemoTransisiKet[0].getText().toString()));
            }
        });

        // Must be set before InitSwitchMode, because switch changes call SetRelDemoMode on this
        // panel.
        RelDemoCustom[0] = (RelativeLayout) DialogView.findViewById(R.id.RelDemoCustom);

        RestartDemo(DialogView);

        InitSwitchMode(DialogView);

        // Sent last, once every view and listener is in place, so any setter call that follows has
        // views to write into.
        BluetoothHandler.SendData("20010");
    }

    public static void SetRelDemoMode(boolean visible)
    {
        if(visible)
        {
            RelDemoCustom[0].setVisibility(View.VISIBLE);
        }
        else
        {
            RelDemoCustom[0].setVisibility(View.GONE);
        }
    }

    private static void InitSwitchMode(View DialogView)
    {
        swDemoModeSelect[0] = (SwitchCompat) DialogView.findViewById(R.id.swDemoModeSelect);
        swDemoModeSelect[0].setTypeface(MainActivity.tfFont);
        swDemoModeSelect[0].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SwitchModeChange();
            }
        });
    }

    /**
     * setChecked fires the switch listener only if the state changes. A changed value therefore
     * runs SwitchModeChange twice and sends the mode command twice; an unchanged value sends it
     * once.
     */
    public static void SwitchModeChange(boolean value)
    {
        swDemoModeSelect[0].setChecked(value);

        SwitchModeChange();
    }

    /**
     * Checked selects Custom and sends "20021"; unchecked selects Default and sends "20020". The
     * same state also drives the description text and the custom panel's visibility.
     */
    public static void SwitchModeChange()
    {
        final String JudulMode;
        String DataSend = "2002";

        if(swDemoModeSelect[0].isChecked())
        {
            JudulMode = "Custom";

            SetDemoModeKetText(string.GetStringRes(R.string.Demo_Ket_Custom));

            DataSend = DataSend + "1";
        }
        else
        {
            JudulMode = "Default";

            SetDemoModeKetText(string.GetStringRes(R.string.Demo_Ket_Default));

            DataSend = DataSend + "0";
        }

        txtDemoMode[0].setText(JudulMode);

        SetRelDemoMode(swDemoModeSelect[0].isChecked());

        BluetoothHandler.SendData(DataSend);
    }

    private static void RestartDemo(View DialogView)
    {
        final TextView txtRestartDemo = control.txtViewInital(DialogView, R.id.txtRestartDemo, "Restart Demo");
        txtRestartDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothHandler.SendData("12000");
            }
        });
    }
}
