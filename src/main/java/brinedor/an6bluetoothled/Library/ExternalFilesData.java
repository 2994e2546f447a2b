/*
 * Stores and reads strings, ints and booleans in SharedPreferences, opening a private preferences
 * file named after the key on every call. Each Set and Get first runs InitalDB, which also caches
 * the current DataAn6. The device-scoped key builders read that cache, so they work only after at
 * least one such call. Writes use commit, which saves synchronously.
 */
package brinedor.an6bluetoothled.Library;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.MainActivity;

import android.content.Context;
import android.content.SharedPreferences;

// This class is purposely for accessing SharedPreference,
// each key is stored in its own SharedPreferences file named after the key.

public class ExternalFilesData {

	/**
	 * Both are reassigned on every call, so they always refer to the file of the most recent key.
	 */
	static private SharedPreferences DBString;
	static private SharedPreferences.Editor DBStringEditor;

	/**
	 * Filled only by InitalDB; until then an6[0] is null.
	 */
	static private DataAn6[] an6 = new DataAn6[1];

	static public void SetStringDB(String Key, String StringToStore){
		InitalDB(Key);
		DBStringEditor.putString(Key, StringToStore);
		DBStringEditor.commit();
	}
	static public String GetStringDB(String Key,String Default){
		InitalDB(Key);
		return DBString.getString(Key,Default);
	}

	static public void SetIntegerDB(String Key, int IntegerToStore){
		InitalDB(Key);
		DBStringEditor.putInt(Key, IntegerToStore);
		DBStringEditor.commit();
	}

	static public int GetIntegerDB(String Key,int Default){
		InitalDB(Key);
		return DBString.getInt(Key,Default);
	}

	static public void SetBooleanDB(String Key, boolean BooleanToStore){
		InitalDB(Key);
		DBStringEditor.putBoolean(Key, BooleanToStore);
		DBStringEditor.commit();
	}

	static public boolean GetBooleanDB(String Key,boolean Default){
		InitalDB(Key);
		return DBString.getBoolean(Key,Default);
	}

	/**
	 * Refreshes the cached DataAn6, then opens the file named by the key and a new editor for it.
	 */
	static private void InitalDB(String Key){
		an6[0] = MainActivity.GetDataAn6();
		DBString = App.getContext().getSharedPreferences(Key,Context.MODE_PRIVATE);
		DBStringEditor = DBString.edit();
	}

	/**
	 * Device-scoped keys prepend the Bluetooth name: a device named X gives the key XIMAGE_CROP,
	 * stored in a file of that same name.
	 */
	static public String GetDBImageCropKey(){ return (an6[0].getBTName()+"IMAGE_CROP"); }
	static public String GetDBTemperatureModeKey(){ return (an6[0].getBTName()+"TEMPERATURE_MODE"); }
	static public String GetDBMinTemperatureKey(){ return (an6[0].getBTName()+"TEMPERATURE_MIN_VALUE"); }
	static public String GetDBMaxTemperatureKey(){ return (an6[0].getBTName()+"TEMPERATURE_MAX_VALUE"); }
	static public String GetDBDisplayMainCHMixKey(){ return (an6[0].getBTName()+"MAIN_DISPLAY_CHMIX"); }
	static public String GetDBDisplayBlinkTemperatureKey(){ return (an6[0].getBTName()+"DISPLAY_BLINK_TEMPERATURE"); }
	/**
	 * Keys from here on carry no device prefix, so all devices share them.
	 */
	static public String GetDBDisplayBTPairedKey(){ return ("DISPLAY_BT_PAIRED"); }
	static public String GetDBDisplayBTClearCacheKey(){ return ("BT_CLEAR_CACHE"); }
	static public String GetDBDisplayAutoOFFKey(){ return ("MAIN_DISPLAY_AUTO_OFF"); }
	static public String GetDBDisplayBlinkInfoKey(){ return ("DISPLAY_BLINK_INFO"); }
	static public String GetDBDisplayOpeningInfoKey(){ return ("DISPLAY_OPENING_INFO"); }

}
