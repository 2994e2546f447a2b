/*
 * Text helpers: left-padding numbers, formatting temperatures, showing long toasts, looking up
 * string resources, copying text to the clipboard, and turning schedule, clock-mode and fan-mode
 * codes into localized names. GetCelcius produces the "N/A" or "NN°C" text that
 * integer.CelciusToInt parses back, and GetStrFanMode produces the mode names that
 * integer.GetFanDrawable compares against.
 */
package brinedor.an6bluetoothled.Procedure;

import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.R;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class string {
    /**
     * Left-pads with kar up to a width of 2, 3 or 4. For example, FormatDigit(7, 3, "0") gives
     * "007" and FormatDigit(42, 4, "0") gives "0042". Any other digit value, and numbers already
     * at full width, come back unpadded.
     */
    public static String FormatDigit(int value, int digit, String kar){
        String OutputFormat = String.valueOf(value);
        if (digit == 2){
            if (value < 10){
                OutputFormat = kar + String.valueOf(value);
            }
        } else if (digit == 3){
            if (value < 10){
                OutputFormat = kar + kar + String.valueOf(value);
            } else if (value < 100){
                OutputFormat = kar + String.valueOf(value);
            }
        } else if (digit == 4){
            if (value < 10){
                OutputFormat = kar + kar + kar + String.valueOf(value);
            } else if (value < 100){
                OutputFormat = kar + kar + String.valueOf(value);
            } else if (value < 1000){
                OutputFormat = kar + String.valueOf(value);
            }
        }
        return OutputFormat;
    }
    public static String GetCelcius(int Value){
        String result = "N/A";
        // Zero and negative readings are both shown as "N/A", which CelciusToInt later reads as 0.
        if (Value > 0){
            result = String.valueOf(Value) + "°C";
        }
        return result;
    }
    public static void msg(String s){
        Toast.makeText(App.getContext(), s, Toast.LENGTH_LONG).show();
    }
    public static String GetStringRes(int StringName){
        return App.getContext().getResources().getString(StringName);
    }
    private void StringToClipboard(Context context, String text){
        // Below API 19 this only shows a toast and copies nothing; otherwise the text goes onto
        // the system clipboard under the label "Copied Text".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            msg("Cannot Copy to clipboard\nMinimum OS is KitKat");
        } else {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }
    /**
     * Codes 0–5 map to the localized schedule names; any other code gives the placeholder
     * "Reading".
     */
    public static String JadwalToString(int idxJadwal){
        String sJadwal = "Reading";
        if (idxJadwal == 0){
            sJadwal = App.getContext().getString(R.string.Jadwal0);
        } else if (idxJadwal == 1){
            sJadwal = App.getContext().getString(R.string.Jadwal1);
        } else if (idxJadwal == 2){
            sJadwal = App.getContext().getString(R.string.Jadwal2);
        } else if (idxJadwal == 3){
            sJadwal = App.getContext().getString(R.string.Jadwal3);
        } else if (idxJadwal == 4){
            sJadwal = App.getContext().getString(R.string.Jadwal4);
        } else if (idxJadwal == 5){
            sJadwal = App.getContext().getString(R.string.Jadwal5);
        }
        return sJadwal;
    }
    public static String ClockModeToString(int iClockMode){
        String sClockMode;
        // Only 1 and 2 have their own names; every other value, including 0, falls through to
        // ClockMode3.
        if (iClockMode == 1) {
            sClockMode = App.getContext().getString(R.string.ClockMode1);
        } else if (iClockMode == 2){
            sClockMode = App.getContext().getString(R.string.ClockMode2);
        } else {
            sClockMode = App.getContext().getString(R.string.ClockMode3);
        }
        return sClockMode;
    }
    public static String GetStrFanMode(int FanMode){
        String SResult;
        // Codes 1–3 name Auto, PWM and Temperature; every other code falls through to AlwaysON.
        if (FanMode == 1){
            SResult = GetStringRes(R.string.Fan_Auto_Name);
        } else if (FanMode == 2) {
            SResult = GetStringRes(R.string.Fan_PWM_Name);
        } else if (FanMode == 3){
            SResult = GetStringRes(R.string.Fan_Temperature_Name);
        } else{
            SResult = GetStringRes(R.string.Fan_AlwaysON_Name);
        }
        return SResult;
    }
}
