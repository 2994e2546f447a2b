/*
 * Shows a number-picker dialog and hands the chosen value back through a DialogNumberPicker passed
 * as postrun. Each ShowDialogNumberPicker gets a dialog from control, wires it in InitLayout and
 * shows it. The OK handler writes the value, its formatted string and the change flag, then calls
 * postrun.run and dismisses the dialog. Value, formatted value and change flag are static, so
 * every instance reads what the last OK click wrote. One variant adds up to five radio options,
 * and the checked option's text becomes the formatted value.
 */
package brinedor.an6bluetoothled.PeripheralDialog;

import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.R;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

public class DialogNumberPicker implements Runnable
{
    /**
     * Static, so it is shared by all instances; the OK handler sets it before calling postrun.run.
     */
    private static int NPValue = 0;
    private static boolean NPChange = false;
    private static String NPFormatedValue="";
    public void setValue(int inV){
        NPValue = inV;
    }
    public int getValue(){
        return NPValue;
    }
    public boolean isChange(){
        return NPChange;
    }
    public void setFormatedValue(String inV){
        NPFormatedValue = inV;
    }
    public String getFormatedValue(){
        return NPFormatedValue;
    }
    /**
     * Holds the radio buttons of the latest options dialog, and getOptionValue reads them, so a
     * newer options dialog replaces the buttons an older one reads.
     */
    static RadioButton[] rdOption = new RadioButton[5];
    /**
     * Set by any option click and reset when an options dialog opens; it forces NPChange to true
     * even if the picker value is unchanged.
     */
    private static boolean OptionClicked = false;
    /**
     * Does nothing here, so the OK handler's call has an effect only when postrun overrides it.
     */
    @Override
    public void run()
    {
    }
    /**
     * OldValue must read FirstKet + number + LasKet, because InitLayout strips both affixes before
     * parsing the number.
     */
    public static void ShowDialogNumberPicker(int MinIndexValue, final int MaxIndexValue, final int npFormat,
                                              String FirstKet, final String LasKet, String Keterangan,
                                              String OldValue, DialogNumberPicker postrun)
    {
        Dialog dlgNumberPicker=control.GetDialog(R.layout.dialog_number_picker,false);
        InitLayout(control.GetDialogView(), dlgNumberPicker, Keterangan, MinIndexValue, MaxIndexValue,
                npFormat, FirstKet,LasKet,OldValue, postrun);
        dlgNumberPicker.show();
    }
    /**
     * Uses an empty prefix and suffix, so OldValue must be plain digits such as "150".
     */
    public static void ShowDialogNumberPicker(int MinIndexValue, final int MaxIndexValue, final int npFormat,
                                              String Keterangan, String OldValue, DialogNumberPicker postrun)
    {
        Dialog dlgNumberPicker=control.GetDialog(R.layout.dialog_number_picker,false);
        InitLayout(control.GetDialogView(), dlgNumberPicker, Keterangan, MinIndexValue, MaxIndexValue,
                npFormat, "","",OldValue, postrun);
        dlgNumberPicker.show();
    }
    public static void ShowDialogNumberPicker(int MinIndexValue, final int MaxIndexValue, final int npFormat,
                                              String Keterangan, String OldValue, DialogNumberPicker postrun,
                                              final String[] SubOption, int SelectedOption)
    {
        Dialog dlgNumberPicker=control.GetDialog(R.layout.dialog_number_picker,false);
        LinearLayout LayOption = (LinearLayout) dlgNumberPicker.findViewById(R.id.LayOption);
        LayOption.setVisibility(View.VISIBLE);
        OptionClicked=false;

        // SubOption may hold at most five entries, since a sixth index would pass the end of
        // rdOption; buttons past SubOption.length keep their layout visibility.
        rdOption[0] = (RadioButton)dlgNumberPicker.findViewById(R.id.rdOpt1);
        rdOption[1] = (RadioButton)dlgNumberPicker.findViewById(R.id.rdOpt2);
        rdOption[2] = (RadioButton)dlgNumberPicker.findViewById(R.id.rdOpt3);
        rdOption[3] = (RadioButton)dlgNumberPicker.findViewById(R.id.rdOpt4);
        rdOption[4] = (RadioButton)dlgNumberPicker.findViewById(R.id.rdOpt5);
        for (int i = 0; i < SubOption.length; i++) {
            rdOption[i].setVisibility(View.VISIBLE);
            rdOption[i].setTypeface(MainActivity.tfFont);
            rdOption[i].setText(SubOption[i]);
            rdOption[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    OptionClicked=true;
                }
            });
        }
        // SelectedOption is 1-based: 1 checks rdOpt1, while 0 or anything above 5 checks nothing.
        if (SelectedOption>0 && SelectedOption<6){
            rdOption[SelectedOption-1].setChecked(true);
        }
        InitLayout(control.GetDialogView(), dlgNumberPicker, Keterangan, MinIndexValue, MaxIndexValue,
                npFormat, "","",OldValue, postrun, SubOption);
        dlgNumberPicker.show();
    }
    /**
     * The picker shows values divided by npFormat, which must not be zero. Example: min 0, max
     * 1000, npFormat 10 and OldValue "150ms" with LasKet "ms" give a range of 0..100 and a
     * starting position of 15.
     */
    private static void InitLayout(View DialogView, final Dialog dlgNumberPicker, String Keterangan,
                                   int MinIndexValue, final int MaxIndexValue, final int npFormat,
                                   String FirstKet, final String LasKet, String Value, final DialogNumberPicker postrun)
    {
        control.txtViewInital(DialogView,R.id.txtDialogHeader, Keterangan);

        final NumberPicker npSelected= (NumberPicker)DialogView.findViewById(R.id.npDialogNumber);
        npSelected.setMinValue(MinIndexValue/npFormat);
        npSelected.setMaxValue(MaxIndexValue/npFormat);
        npSelected.setWrapSelectorWheel(false);

        // A Value shorter than its affixes makes substring throw, and non-digits left after
        // stripping make parseInt throw NumberFormatException.
        final String ValueNoSuffix = Value.substring(0, Value.length() - LasKet.length());
        final String ValueNumber = ValueNoSuffix.substring(FirstKet.length(), ValueNoSuffix.length());
        npSelected.setValue(Integer.parseInt(ValueNumber)/npFormat);
        // Kept unscaled so it can be compared with picker*npFormat. With npFormat 10, an OldValue
        // of 155 starts at position 15 and reports a change even if OK is pressed without moving.
        final int BeforeValue= Integer.parseInt(ValueNumber);

        control.FormatNumberPicker(npSelected, npFormat, FirstKet,LasKet);

        TextView txtDialogSelect = control.txtViewInital(DialogView,R.id.txtDialogSelect,"OK");
        txtDialogSelect.setFocusable(true);
        txtDialogSelect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Example: position 15 with npFormat 10 gives 150, and with suffix "ms" gives
                // "150ms".
                final int AfterValue=npSelected.getValue()*npFormat;
                final String FormatedAfterValue=FirstKet+npSelected.getValue()*npFormat+LasKet;
                if (BeforeValue!=AfterValue){
                    NPChange=true;
                }
                else{
                    NPChange=false;
                }
                // The values are stored before run so the override can read them through getValue,
                // getFormatedValue and isChange.
                postrun.setValue(AfterValue);
                postrun.setFormatedValue(FormatedAfterValue);
                postrun.run();
                dlgNumberPicker.dismiss();
            }
        });
    }
    /**
     * Same set-up as the other InitLayout, but OK also takes the radio options into account.
     */
    private static void InitLayout(View DialogView, final Dialog dlgNumberPicker, String Keterangan,
                                   int MinIndexValue, final int MaxIndexValue, final int npFormat,
                                   String FirstKet, final String LasKet, String Value, final DialogNumberPicker postrun,
                                   final String[] SubOption)
    {
        control.txtViewInital(DialogView,R.id.txtDialogHeader, Keterangan);

        final NumberPicker npSelected= (NumberPicker)DialogView.findViewById(R.id.npDialogNumber);
        npSelected.setMinValue(MinIndexValue/npFormat);
        npSelected.setMaxValue(MaxIndexValue/npFormat);
        npSelected.setWrapSelectorWheel(false);

        final String ValueNoSuffix = Value.substring(0, Value.length() - LasKet.length());
        final String ValueNumber = ValueNoSuffix.substring(FirstKet.length(), ValueNoSuffix.length());
        npSelected.setValue(Integer.parseInt(ValueNumber)/npFormat);
        final int BeforeValue= Integer.parseInt(ValueNumber);

        control.FormatNumberPicker(npSelected, npFormat, FirstKet,LasKet);

        TextView txtDialogSelect = control.txtViewInital(DialogView,R.id.txtDialogSelect,"OK");
        txtDialogSelect.setFocusable(true);
        txtDialogSelect.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                String FormatedAfterValue;
                int AfterValue;
                LinearLayout LayOption = (LinearLayout) dlgNumberPicker.findViewById(R.id.LayOption);
                // While the options are shown, the value stays the raw picker position, not
                // multiplied by npFormat, and the formatted value is the checked option's text.
                if (LayOption.getVisibility()==View.VISIBLE){
                    AfterValue=npSelected.getValue();
                    FormatedAfterValue=String.valueOf(getOptionValue(SubOption));
                }
                else{
                    AfterValue=npSelected.getValue()*npFormat;
                    FormatedAfterValue=FirstKet+npSelected.getValue()*npFormat+LasKet;
                }
                // Change is judged on the scaled value, and any option click counts as a change,
                // even one that re-selects the option already checked.
                if (BeforeValue==npSelected.getValue()*npFormat && !OptionClicked)
                    NPChange=false;
                else
                    NPChange=true;
                postrun.setValue(AfterValue);
                postrun.setFormatedValue(FormatedAfterValue);
                postrun.run();
                dlgNumberPicker.dismiss();
            }
        });
    }
    /**
     * Returns the text of the checked button among the first SubOption.length. If several are
     * checked the last one wins, and if none is checked it returns "".
     */
    private static String getOptionValue(String[] SubOption){
        String Value="";
        for (int i=0;i<SubOption.length; i++){
            if (rdOption[i].isChecked()){
                Value=SubOption[i];
            }
        }
        return Value;
    }
}
