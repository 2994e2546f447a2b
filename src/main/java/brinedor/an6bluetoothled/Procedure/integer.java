/*
 * Numeric and resource lookups: resolving colour and integer resources, reading the current clock
 * time, mapping between integer ranges, and converting between colour resource IDs and palette
 * indices. It also chooses icons for schedule, fan and temperature states and parses formatted
 * text such as "25°C" or "80%" back into numbers. GetColor and GetidxColor are inverse mappings
 * over indices 1–11, except that GetColor also returns orange for 8 and for any unlisted index.
 * The time getters use the android.icu Calendar from API 24 and the older Time class before that.
 */
package brinedor.an6bluetoothled.Procedure;

import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.R;

import android.icu.util.Calendar;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;

import java.util.Random;

public class integer {
    /**
     * Turns a colour resource ID into its ARGB int; ContextCompat picks the right lookup for the
     * running API level.
     */
    public static int getColorRes(int Color){
        return ContextCompat.getColor(App.getContext(), Color);
    }
    public static int GetIntRes(int IntegerName){
        return App.getContext().getResources().getInteger(IntegerName);
    }
    public static int GetCurrentHour(){
        int hour;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            hour =  Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        } else{
            Time now = new Time();
            now.setToNow();
            hour = now.hour;
        }
        return hour;
    }
    /**
     * Each time getter reads the clock on its own, so hour, minute and second fetched one after
     * another can come from different moments if a boundary passes between the calls.
     */
    public static int GetCurrentMinute(){
        int minute;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            minute = Calendar.getInstance().get(Calendar.MINUTE);
        } else{
            Time now = new Time();
            now.setToNow();
            minute = now.minute;
        }
        return minute;
    }
    public static int GetCurrentSecond(){
        int second;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            second = Calendar.getInstance().get(Calendar.SECOND);
        } else{
            Time now = new Time();
            now.setToNow();
            second = now.second;
        }
        return second;
    }
    /**
     * Linear rescale in integer arithmetic, so the result is truncated. For example, map(50, 0,
     * 100, 0, 255) = 50*255/100 = 127. Equal in_min and in_max divide by zero and throw
     * ArithmeticException.
     */
    public static int map(int x, int in_min, int in_max, int out_min, int out_max) {
        return (x - in_min) * (out_max - out_min) / (in_max - in_min) + out_min;
    }
    /**
     * Orange is the default, so index 8, 0 and any other unlisted value all return it.
     */
    public static int GetColor(int ColIdx){
        int colorRes = R.color.ColMXOrange;
        switch (ColIdx) {
            case 1:
                colorRes = R.color.ColMXRed;
                break;
            case 2:
                colorRes = R.color.ColMXBlue;
                break;
            case 3:
                colorRes = R.color.ColMXGreen;
                break;
            case 4:
                colorRes = R.color.ColMXPurple;
                break;
            case 5:
                colorRes = R.color.ColMXWhite;
                break;
            case 6:
                colorRes = R.color.ColMXWarm;
                break;
            case 7:
                colorRes = R.color.ColMXYellow;
                break;
            case 9:
                colorRes = R.color.ColMXCyan;
                break;
            case 10:
                colorRes = R.color.ColMXPink;
                break;
            case 11:
                colorRes = R.color.ColMXDeepRed;
                break;
        }
        return colorRes;
    }
    /**
     * Returns 0 for any resource not in the palette, an index that GetColor maps to orange.
     */
    public static int GetidxColor(int Color){
        int idx = 0;
        switch (Color) {
            case R.color.ColMXRed:
                idx = 1;
                break;
            case R.color.ColMXBlue:
                idx = 2;
                break;
            case R.color.ColMXGreen:
                idx = 3;
                break;
            case R.color.ColMXPurple:
                idx = 4;
                break;
            case R.color.ColMXWhite:
                idx = 5;
                break;
            case R.color.ColMXWarm:
                idx = 6;
                break;
            case R.color.ColMXYellow:
                idx = 7;
                break;
            case R.color.ColMXOrange:
                idx = 8;
                break;
            case R.color.ColMXCyan:
                idx = 9;
                break;
            case R.color.ColMXPink:
                idx = 10;
                break;
            case R.color.ColMXDeepRed:
                idx = 11;
                break;
        }
        return idx;
    }
    public static int GetJadwalDrawable(String jadwal){
        int drawable;
        // Matches the localized schedule names without regard to case. Any other text, including
        // the Jadwal5 name, gets the LED-off icon.
        if (jadwal.equalsIgnoreCase(App.getContext().getString(R.string.Jadwal0))){
            drawable = R.drawable.ic_pagi;
        } else if (jadwal.equalsIgnoreCase(App.getContext().getString(R.string.Jadwal1))){
            drawable = R.drawable.ic_siang;
        } else if (jadwal.equalsIgnoreCase(App.getContext().getString(R.string.Jadwal2))){
            drawable = R.drawable.ic_sore;
        } else if (jadwal.equalsIgnoreCase(App.getContext().getString(R.string.Jadwal3))){
            drawable = R.drawable.ic_malam;
        } else if (jadwal.equalsIgnoreCase(App.getContext().getString(R.string.Jadwal4))){
            drawable = R.drawable.ic_moon;
        } else {
            drawable = R.drawable.ic_led_off;
        }
        return drawable;
    }
    public static int GetFanDrawable(int FanValue, String FanMode){
        int drawable;
        // Auto and AlwaysON share the plain fan icons, and every other mode name gets the
        // temperature fan icons. Within each group, a positive FanValue selects the on icon.
        if (FanMode.equalsIgnoreCase(App.getContext().getString(R.string.Fan_Auto_Name)) || FanMode.equalsIgnoreCase(App.getContext().getString(R.string.Fan_AlwaysON_Name))){
            if (FanValue > 0){
                drawable = R.drawable.ic_fan_on;
            } else {
                drawable = R.drawable.ic_fan_off;
            }
        } else{
            if (FanValue > 0){
                drawable = R.drawable.ic_fan_temp;
            } else {
                drawable = R.drawable.ic_fan_temp_off;
            }
        }
        return drawable;
    }
    /**
     * Returns 0 (no drawable) unless TempMonitorMode is 1. With MinTemp 20 and MaxTemp 30, a
     * reading of 19 is cold, 20–29 is normal and 30 or above is hot.
     */
    public static int GetTemperatureDrawable(int TempMonitorMode, int TempValue, int MinTemp, int MaxTemp){
        int drawable = 0;
        if (TempMonitorMode == 1){
            if (TempValue < MinTemp){
                drawable = R.drawable.img_temp_mon_cold;
            } else if (TempValue >= MinTemp && TempValue < MaxTemp){
                drawable = R.drawable.img_temp_mon_normal;
            } else if (TempValue >= MaxTemp){
                drawable = R.drawable.img_temp_mon_hot;
            }
        }
        return drawable;
    }
    /**
     * Reverses string.GetCelcius: "N/A" becomes 0, and otherwise the last two characters ("°C")
     * are dropped, so "25°C" gives 25.
     */
    public static int CelciusToInt(String Value){
        if (Value.equalsIgnoreCase("N/A")){
            Value = "0";
        } else {
            Value = Value.substring(0, Value.length() - 2);
        }
        return Integer.parseInt(Value);
    }
    /**
     * Drops the trailing character, so "80%" gives 80.
     */
    public static int PercentToInt(String Value){
        return Integer.parseInt(Value.substring(0, Value.length() - 1));
    }
    /**
     * "J" takes the first two characters and any other format takes the last two. For example,
     * "07:45" gives 7 with "J" and 45 otherwise.
     */
    public static int ClockToInt(String Value, String Format){
        if (Format.equalsIgnoreCase("J")){
            Value = Value.substring(0, 2);
        } else {
            Value = Value.substring(Value.length() - 2, Value.length());
        }
        return Integer.parseInt(Value);
    }
    /**
     * Both ends are inclusive, e.g. min 1 and max 3 return 1, 2 or 3. If max is less than min,
     * nextInt gets a bound of 0 or less and throws IllegalArgumentException.
     */
    public static int GetRandomInt(int min, int max){
        Random r = new Random();
        return r.nextInt(max - min + 1) + min;
    }
    /**
     * Reads the decimal digits as hex, so 25 becomes 0x25 = 37. Large inputs whose hex value
     * exceeds the int range throw NumberFormatException.
     */
    public static int IntToHex(int n){
        return Integer.valueOf(String.valueOf(n), 16);
    }
}
