/*
 * Stores a device's state in memory as the concrete An6Handler. Most setters keep the value as
 * given. Schedule, clock-mode, demo-mode and time-format codes are turned into strings on write,
 * and channel colours and values go through the integer helpers, so getters return the converted
 * form. The storm, trim and assign arrays are static and so shared by every instance, while all
 * other fields belong to each object. BTHandler's bond receiver reads the adapter and address kept
 * here.
 */
package brinedor.an6bluetoothled.DataAn6;

import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

public class DataAn6 extends An6Handler {
    /**
     * Static with ten slots indexed by channel, shared by all DataAn6 objects, so ClearAn6Data on
     * any instance clears them for all; an index of 10 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] CHStormLight = {0,0,0,0,0,0,0,0,0,0};
    private static int[] CHStormBase = {0,0,0,0,0,0,0,0,0,0};
    /**
     * Fifteen slots, unlike the ten-slot channel arrays; ClearAn6Data clears them in a separate
     * loop of 15.
     */
    private static int[] CHTrim = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    private static int[] CHAssign = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};

    /**
     * Read by BTHandler's bond receiver together with BTAddress to look up the device being
     * paired.
     */
    private BluetoothAdapter BTAdapter;
    private boolean DebugMode = false;
    private int RTJam = 0;
    private int RTMenit = 0;
    private int RTDetik = 0;
    private int ControllerMaxCH = 0;
    private int RealtimeTemperature = 0;
    private int RealtimeFanSpeed = 0;
    private String RTJadwal = "";
    private String RTNextJadwal = "";
    /**
     * Starts as, and resets to, "00:00" rather than an empty string.
     */
    private String RTNextJadwalJam = "00:00";
    private String ClockMode = "";
    private String HWBuildVer = "";
    /**
     * Ten slots; setCHColor and ClearAn6Data walk them up to MaxCH.
     */
    private int[] CHColor = {0,0,0,0,0,0,0,0,0,0};
    /**
     * Loop bound for setCHColor(String[]) and ClearAn6Data. The arrays hold ten slots, so a value
     * above 10 makes setCHColor(String[]) index past their end. It is separate from
     * ControllerMaxCH.
     */
    private int MaxCH = 10;
    private int[] CHValue = {0,0,0,0,0,0,0,0,0,0};
    private int MaxFanValue = 0;
    private int MinFanValue = 0;
    private int MinFanTempValue = 0;
    private int MaxFanTempValue = 0;
    private int FanMode = 0;
    private int JamJadwal = 0;
    private int MenitJadwal = 0;
    private int TransisiJadwal = 0;
    private int JadwalStorm = 0;
    private int TransmissionSpeed = 0;
    private int MaxOUTPUT = 0;
    private String Model = "";
    private String BTName = "";
    private String BTAddress = "";
    private String NewFWVer = "";
    private String DemoMode = "";
    private String DemoHoldFormat = "";
    private int DemoHoldTime = 0;
    private String DemoTransisiFormat = "";
    private int DemoTransisiTime = 0;
    private Activity parent;

    public DataAn6(Activity parent){
        super(parent);
        this.parent = parent;
    }

    /**
     * Resets the fields to their declared starting values. JadwalStorm, NewFWVer, BTAdapter and
     * the demo transition fields are not touched here.
     */
    public void ClearAn6Data(){
        BTName = "";
        BTAddress = "";
        RTJam = 0;
        RTMenit = 0;
        RTDetik = 0;
        ControllerMaxCH = 0;
        RealtimeTemperature = 0;
        RealtimeFanSpeed = 0;
        RTJadwal = "";
        RTNextJadwal = "";
        RTNextJadwalJam = "00:00";
        ClockMode = "";
        HWBuildVer = "";
        // MaxCH is set back to 10 before the loop, so the loop below covers indices 0 to 9
        // whatever setMaxCH was given earlier.
        MaxCH = 10;
        for(int i=0; i < MaxCH; i++){
            CHColor[i] = 0;
            CHValue[i] = 0;
            CHStormLight[i] = 0;
            CHStormBase[i] = 0;
        }
        for(int i=0; i < 15; i++){
            CHTrim[i] = 0;
            CHAssign[i] = 0;
        }
        MaxFanValue = 0;
        MinFanValue = 0;
        MinFanTempValue = 0;
        MaxFanTempValue = 0;
        FanMode = 0;
        JamJadwal = 0;
        MenitJadwal = 0;
        TransisiJadwal = 0;
        TransmissionSpeed = 0;
        MaxOUTPUT = 0;
        Model = "";
        DebugMode = false;
        DemoMode = "";
        DemoHoldFormat = "";
        DemoHoldTime = 0;
    }

    public void setDebugMode(boolean bDebugMode){
        DebugMode = bDebugMode;
    }

    public boolean getDebugMode(){
        return DebugMode;
    }

    public void setJam(int Jam){
        RTJam = Jam;
    }

    public int getJam(){
        return RTJam;
    }

    public void setMenit(int Menit){
        RTMenit = Menit;
    }

    public int getMenit(){
        return RTMenit;
    }

    public void setDetik(int Detik){RTDetik = Detik;}

    public int getDetik(){
        return RTDetik;
    }

    public void setControllerMaxCH(int MaxCH){
        ControllerMaxCH = MaxCH;
    }

    public int getControllerMaxCH(){
        return ControllerMaxCH;
    }

    public void setTemperature(int Temperature){
        RealtimeTemperature = Temperature;
    }

    public int getTemperature(){
        return RealtimeTemperature;
    }

    public void setRealtimeFanSpeed(int iRealtimeFanSpeed){
        RealtimeFanSpeed = iRealtimeFanSpeed;
    }

    public int getRealtimeFanSpeed(){
        return RealtimeFanSpeed;
    }

    /**
     * Stores the text from string.JadwalToString, so getJadwal returns that text, not the index.
     */
    public void setJadwal(int idxJadwal){
        RTJadwal = string.JadwalToString(idxJadwal);
    }

    public String getJadwal(){
        return RTJadwal;
    }

    public void setNextJadwal(int idxJadwal){
        RTNextJadwal = string.JadwalToString(idxJadwal);
    }

    public String getNextJadwal(){
        return RTNextJadwal;
    }

    public void setNextJadwalJam(String Jadwal){
        RTNextJadwalJam = Jadwal;
    }

    public String getNextJadwalJam(){
        return RTNextJadwalJam;
    }

    public void setClockMode(int iClockMode){
        ClockMode = string.ClockModeToString(iClockMode);
    }

    public String getClockMode(){
        return ClockMode;
    }

    public void setHWBuildVer(String sHWBuildVer){HWBuildVer = sHWBuildVer;}

    public String getHWBuildVer(){return HWBuildVer;}

    /**
     * Stores the result of integer.GetColor rather than the raw argument; idx must be 0 to 9.
     */
    public void setCHColor(int iCHColor, int idx) {
        CHColor[idx] = integer.GetColor(iCHColor);
    }

    /**
     * Parses entries 0 to MaxCH-1, so sCHColor needs at least MaxCH numeric strings; fewer throws
     * ArrayIndexOutOfBoundsException, and a non-numeric entry throws NumberFormatException.
     */
    public void setCHColor(String[] sCHColor){
        for(int i = 0; i < MaxCH; i++){
            setCHColor(Integer.parseInt(sCHColor[i]), i);
        }
    }

    public int getCHColor(int idx){
        return CHColor[idx];
    }

    public void setMaxCH(int iMaxCH){
        MaxCH = iMaxCH;
    }

    public int getMaxCH(){
        return MaxCH;
    }

    //Input range 0-255, stored as 0-100
    public void setCHValue(int idx, int iCHValue){
        CHValue[idx] = integer.map(iCHValue, 0, 255 , 0, 100);
    }

    /**
     * Parses only the first five entries, so channels 5 to 9 keep their values; sCHValue needs at
     * least five numeric strings.
     */
    public void setCHValue(String[] sCHValue){
        for(int i = 0; i < 5; i++){
            setCHValue(i, Integer.parseInt(sCHValue[i]));
        }
    }

    public int getCHValue(int idx){
        return CHValue[idx];
    }

    public void setCHStormLight(int idx, int iCHStormLight){
        CHStormLight[idx] = iCHStormLight;
    }

    public int getCHStormLight(int idx){
        return CHStormLight[idx];
    }

    public void setCHStormBase(int idx, int iCHStormBase){
        CHStormBase[idx] = iCHStormBase;
    }

    public int getCHStormBase(int idx){
        return CHStormBase[idx];
    }

    public void setCHTrim(int idx, int iCHTrim){
        CHTrim[idx] = iCHTrim;
    }

    public int getCHTrim(int idx){
        return CHTrim[idx];
    }

    public void setCHAssign(int idx, int iCHAssign){
        CHAssign[idx] = iCHAssign;
    }

    public int getCHAssign(int idx){
        return CHAssign[idx];
    }

    public void setMaxFanValue(int iMaxFanVal){
        MaxFanValue = iMaxFanVal;
    }

    public int getMaxFanValue(){
        return MaxFanValue;
    }

    public void setMinFanValue(int iMinFanValue){
        MinFanValue = iMinFanValue;
    }

    public int getMinFanValue(){
        return MinFanValue;
    }

    public void setMinFanTempValue(int iMinFanTempValue){
        MinFanTempValue = iMinFanTempValue;
    }

    public int getMinFanTempValue(){
        return MinFanTempValue;
    }

    public void setMaxFanTempValue(int iMaxFanTempValue){
        MaxFanTempValue = iMaxFanTempValue;
    }

    public int getMaxFanTempValue(){
        return MaxFanTempValue;
    }

    public void setFanMode(int iFanMode){
        FanMode = iFanMode;
    }

    public int getIntegerFanMode(){
        return FanMode;
    }

    /**
     * Converts on read, unlike setJadwal and setClockMode, which convert on write.
     */
    public String getStringFanMode(){
        return string.GetStrFanMode(FanMode);
    }

    public void setJamJadwal(int iJamJadwal){JamJadwal = iJamJadwal;}

    public int getJamJadwal(){
        return JamJadwal;
    }

    public void setMenitJadwal(int iMenitJadwal){
        MenitJadwal = iMenitJadwal;
    }

    public int getMenitJadwal(){
        return MenitJadwal;
    }

    public void setTransisiJadwal(int iTransisiJadwal){
        TransisiJadwal = iTransisiJadwal;
    }

    public int getTransisiJadwal(){
        return TransisiJadwal;
    }

    public void setJadwalStorm(int iJadwalStorm){
        JadwalStorm = iJadwalStorm;
    }

    public int getJadwalStorm(){
        return JadwalStorm;
    }

    public void setTransmissionSpeed(int iTransmissionSpeed){
        TransmissionSpeed = iTransmissionSpeed;
    }

    public int getTransmissionSpeed(){
        return TransmissionSpeed;
    }

    public void setMaxOUTPUT(int iMaxOUTPUT){
        MaxOUTPUT = iMaxOUTPUT;
    }

    public int getMaxOUTPUT(){
        return MaxOUTPUT;
    }

    public void setModel(String sModel){
        Model = sModel;
    }

    public String getModel(){
        return Model;
    }

    public void setBTAdapter(BluetoothAdapter bBTAdapter){BTAdapter = bBTAdapter;}

    public BluetoothAdapter getBTAdapter(){
        return BTAdapter;
    }

    public void setBTName(String sBTName){
        BTName = sBTName;
    }

    public String getBTName(){
        return BTName;
    }

    public void setBTAddress(String sBTAddress){ BTAddress = sBTAddress; }

    public String getBTAddress(){
        return BTAddress;
    }

    public void setNewFWVer(String sNewFWVer){NewFWVer = sNewFWVer;}

    public String getNewFWVer(){
        return NewFWVer;
    }

    /**
     * 0 gives Default, 1 gives Custom, and any other code gives Error; for example, 2 stores
     * Error.
     */
    public void setDemoMode(int iDemoMode){
        if(iDemoMode == 0) {DemoMode = "Default";}
        else if(iDemoMode == 1){DemoMode = "Custom";}
        else {DemoMode = "Error";}
    }

    public String getDemoMode(){
        return DemoMode;
    }

    /**
     * Stores the label from GetSFormatWaktu; for example, 2 stores Menit and 0 stores Error.
     */
    public void setDemoHoldFormat(int iDemoHoldTimeFormat){
        DemoHoldFormat = GetSFormatWaktu(iDemoHoldTimeFormat);
    }

    public String getDemoHoldFormat(){return DemoHoldFormat;}

    public void setDemoHoldTime(int iDemoHoldTime){
        DemoHoldTime = iDemoHoldTime;
    }

    public int getDemoHoldTime(){return DemoHoldTime;}

    public void setDemoTransisiFormat(int iDemoTransisiFormat){
        DemoTransisiFormat = GetSFormatWaktu(iDemoTransisiFormat);
    }

    public String getDemoTransisiFormat(){
        return DemoTransisiFormat;
    }

    public void setDemoTransisiTime(int iDemoTransisiTime){
        DemoTransisiTime = iDemoTransisiTime;
    }

    public int getDemoTransisiTime(){
        return DemoTransisiTime;
    }

    /**
     * Maps a code to its label: 1 gives Jam, 2 gives Menit, 3 gives Detik, and anything else gives
     * Error.
     */
    public String GetSFormatWaktu(int value){
        String DemoTime;
        if(value == 1){DemoTime = "Jam"; }
        else if(value == 2){DemoTime = "Menit";}
        else if(value == 3){DemoTime = "Detik";}
        else{DemoTime = "Error";}
        return DemoTime;
    }

    /**
     * Reverses GetSFormatWaktu case-insensitively, so "menit" gives 2. Unknown text, including
     * "Error", gives 0, which GetSFormatWaktu maps back to Error. A null value throws
     * NullPointerException.
     */
    public int GetIFormatWaktu(String value){
        int DemoTimeFormat;
        if(value.equalsIgnoreCase("Jam")){ DemoTimeFormat = 1; }
        else if(value.equalsIgnoreCase("Menit")){DemoTimeFormat = 2;}
        else if(value.equalsIgnoreCase("Detik")){DemoTimeFormat = 3;}
        else{DemoTimeFormat = 0;}
        return DemoTimeFormat;
    }

}
