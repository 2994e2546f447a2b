/*
 * Declares the accessors used to hold a device's state in memory: clock readings, temperature and
 * fan speed, schedule entries, per-channel settings, fan limits, Bluetooth identity and demo
 * settings. Subclasses supply storage and conversion. Several pairs are asymmetric: the setter
 * takes an integer code while the getter returns a String, so an implementation converts on write.
 * The Activity passed in is kept in app for subclasses.
 */
package brinedor.an6bluetoothled.DataAn6;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

public abstract class An6Handler {
    protected Activity app;

    public An6Handler(Activity parent){
        app = parent;
    }

    /**
     * Implementations reset the stored state to starting values; DataAn6 does this in place rather
     * than building a new object.
     */
    public abstract void ClearAn6Data();
    public abstract void setDebugMode(boolean bDebugMode);
    public abstract boolean getDebugMode();

    public abstract void setJam(int Jam);
    public abstract int getJam();
    public abstract void setMenit(int Menit);
    public abstract int getMenit();
    public abstract void setDetik(int Detik);
    public abstract int getDetik();

    public abstract void setControllerMaxCH(int MaxCH);
    public abstract int getControllerMaxCH();

    public abstract void setTemperature(int Temperature);
    public abstract int getTemperature();
    public abstract void setRealtimeFanSpeed(int iRealtimeFanSpeed);
    public abstract int getRealtimeFanSpeed();

    /**
     * Takes a schedule index, but getJadwal returns text, so the index is turned into a String
     * when it is set.
     */
    public abstract void setJadwal(int idxJadwal);
    public abstract String getJadwal();
    public abstract void setNextJadwal(int idxJadwal);
    public abstract String getNextJadwal();
    public abstract void setNextJadwalJam(String Jadwal);
    public abstract String getNextJadwalJam();

    /**
     * Integer code in, String out; DataAn6 converts the code at set time.
     */
    public abstract void setClockMode(int iClockMode);
    public abstract String getClockMode();
    public abstract void setHWBuildVer(String sHWBuildVer);
    public abstract String getHWBuildVer();
    public abstract String getNewFWVer();
    public abstract void setNewFWVer(String sNewFWVer);

    /**
     * The colour comes before the index here, while setCHValue takes the index first; the String[]
     * overload parses one entry per channel.
     */
    public abstract void setCHColor(int iCHColor, int idx);
    public abstract void setCHColor(String[] sCHColor);
    public abstract int getCHColor(int idx);

    /**
     * The array overload parses numeric strings; in DataAn6 a non-numeric entry throws
     * NumberFormatException.
     */
    public abstract void setCHValue(int idx, int iCHValue);
    public abstract void setCHValue(String[] sCHValue);
    public abstract int getCHValue(int idx);
    public abstract int getMaxOUTPUT();
    public abstract void setMaxOUTPUT(int iMaxOUTPUT);

    public abstract void setCHStormLight(int idx, int iCHStormLight);
    public abstract int getCHStormLight(int idx);

    public abstract void setCHStormBase(int idx, int iCHStormBase);
    public abstract int getCHStormBase(int idx);

    public abstract void setCHTrim(int idx, int iCHTrim);
    public abstract int getCHTrim(int idx);
    public abstract void setCHAssign(int idx, int iCHAssign);
    public abstract int getCHAssign(int idx);

    public abstract void setMaxFanValue(int iMaxFanVal);
    public abstract int getMaxFanValue();
    public abstract void setMinFanValue(int iMinFanValue);
    public abstract int getMinFanValue();
    public abstract void setMinFanTempValue(int iMinFanTempValue);
    public abstract int getMinFanTempValue();
    public abstract void setMaxFanTempValue(int iMaxFanTempValue);
    public abstract int getMaxFanTempValue();
    public abstract void setFanMode(int iFanMode);
    public abstract int getIntegerFanMode();
    public abstract String getStringFanMode();

    public abstract void setJamJadwal(int iJamJadwal);
    public abstract int getJamJadwal();
    public abstract void setMenitJadwal(int iMenitJadwal);
    public abstract int getMenitJadwal();
    public abstract void setTransisiJadwal(int iTransisiJadwal);
    public abstract int getTransisiJadwal();
    public abstract void setJadwalStorm(int iJadwalStorm);
    public abstract int getJadwalStorm();
    public abstract void setTransmissionSpeed(int iTransmissionSpeed);
    public abstract int getTransmissionSpeed();

    public abstract void setModel(String sModel);
    public abstract String getModel();
    public abstract void setBTName(String sBTName);
    public abstract String getBTName();
    public abstract void setBTAddress(String sBTAddress);
    public abstract String getBTAddress();
    public abstract void setBTAdapter(BluetoothAdapter bBTAdapter);
    public abstract BluetoothAdapter getBTAdapter();

    /**
     * Integer code in, label out, as with the demo hold and transition format setters below.
     */
    public abstract void setDemoMode(int iDemoMode);
    public abstract String getDemoMode();

    public abstract void setDemoHoldFormat(int iDemoHoldTimeFormat);
    public abstract String getDemoHoldFormat();

    public abstract void setDemoHoldTime(int iDemoHoldTime);
    public abstract int getDemoHoldTime();

    public abstract void setDemoTransisiFormat(int iDemoTransisiFormat);
    public abstract String getDemoTransisiFormat();

    public abstract void setDemoTransisiTime(int iDemoTransisiTime);
    public abstract int getDemoTransisiTime();

    /**
     * Paired conversions between a time-format code and its label; GetIFormatWaktu is meant to
     * reverse GetSFormatWaktu.
     */
    public abstract String GetSFormatWaktu(int value);
    public abstract int GetIFormatWaktu(String value);
}
