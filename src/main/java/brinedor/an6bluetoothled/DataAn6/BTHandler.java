/*
 * Pairs with Bluetooth devices and lists bonded ones through a device and an adapter held in
 * static fields, so every instance uses whatever was last passed to newInstance. createBond starts
 * bonding, then getPairingConfirmation shows a loading dialog, registers a bond-state receiver and
 * starts a 12-second timer. The receiver seeing a bonded state or the timer finishing then calls
 * StopReceiver. StopReceiver removes the receiver and the dialog, then uses DeviceBonded and the
 * Command string to connect, open the firmware updater, or show a result dialog.
 */
package brinedor.an6bluetoothled.DataAn6;

import brinedor.an6bluetoothled.Dialog.DialogBluetooth;
import brinedor.an6bluetoothled.Dialog.DialogFirmware;
import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.BluetoothHandler;
import brinedor.an6bluetoothled.Library.DataModel;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.LoadingDialog;
import brinedor.an6bluetoothled.R;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.CountDownTimer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Set;

public class BTHandler extends An6BTHandler{

    /**
     * Static, so shared by all BTHandler objects; removeBond and createBond act on this device,
     * while getPaired and discovery use the adapter below.
     */
    static private BluetoothDevice ActiveBluetooth;
    static private BluetoothAdapter ActiveBluetoothAdapter;
    /**
     * Reset to false when a pairing wait begins and set true by the receiver once bonded;
     * StopReceiver reads it to choose which outcome to show.
     */
    private boolean DeviceBonded = false;
    /**
     * Holds the dialog currently shown; StopReceiver dismisses it and may replace it with a result
     * dialog.
     */
    private LoadingDialog PairingLoading;
    private BroadcastReceiver mReceiver;
    private Activity parent;
    private CountDownTimer PairingTimer;

    public BTHandler(Activity activity){
        super(activity);
        parent = activity;
    }

    /**
     * Builds no new object: it overwrites the shared static device and adapter and returns this
     * for chaining.
     */
    public BTHandler newInstance(BluetoothAdapter btAdapter, BluetoothDevice btDevice){
        ActiveBluetooth = btDevice;
        ActiveBluetoothAdapter = btAdapter;
        return this;
    }
    /**
     * Replaces only the adapter; the previously stored device stays in place.
     */
    public BTHandler newInstance(BluetoothAdapter btAdapter){
        ActiveBluetoothAdapter = btAdapter;
        return this;
    }

    /**
     * Invokes BluetoothDevice.removeBond on the stored device through reflection; the Boolean
     * result is unboxed, and reflection failures propagate as the declared Exception.
     */
    public boolean removeBond() throws Exception{
        Class<?> btClass = Class.forName("android.bluetooth.BluetoothDevice");
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(ActiveBluetooth);
        return returnValue;
    }

    /**
     * On KitKat and later it invokes createBond by reflection and then starts the pairing wait
     * even when that call returned false. Below KitKat it does nothing and returns false. Command
     * is passed on to StopReceiver to pick the follow-up action.
     */
    public boolean createBond(final String Command) throws Exception{
        Boolean returnValue = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Class<?> btClass = Class.forName("android.bluetooth.BluetoothDevice");
            Method createBondMethod = btClass.getMethod("createBond");
            returnValue = (Boolean) createBondMethod.invoke(ActiveBluetooth);
            getPairingConfirmation(Command);
        }
        return returnValue.booleanValue();
    }

    /**
     * Builds DataModel rows from the adapter's bonded devices; an empty bonded set yields an empty
     * list.
     */
    public ArrayList getPaired() {
        Set<BluetoothDevice> pairedDevices = ActiveBluetoothAdapter.getBondedDevices();
        ArrayList<DataModel> dataModels = new ArrayList<>();
        // If there are paired devices
        if (pairedDevices.size() > 0) {
            // Loop through paired devices
            for (BluetoothDevice device : pairedDevices) {
                // Keep only devices of Bluetooth class 1f00
                String devName = device.getName();
                String devHWAddress = device.getAddress();
                // String.valueOf uses the BluetoothClass text form, so this is a case-insensitive
                // text comparison.
                if(String.valueOf(device.getBluetoothClass()).equalsIgnoreCase("1f00")) {
                    dataModels.add(new DataModel(devName, devHWAddress, 0, "Pair"));
                }
            }
        }
        return dataModels;
    }

    /**
     * Cancels only if a scan is running.
     */
    public void cancelDiscovery(){
        if(ActiveBluetoothAdapter.isDiscovering()) {
            ActiveBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Stops any running scan before starting a new one.
     */
    public void startDiscovery(){
        cancelDiscovery();
        ActiveBluetoothAdapter.startDiscovery();
    }

    private void getPairingConfirmation(final String Command){
        DeviceBonded = false;
        PairingLoading = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false, new DialogInterface.OnCancelListener() {public void onCancel(DialogInterface dialog){}});
        PairingLoading.setText("Pairing your Device");
        PairingLoading.show();
        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                    // Looks up the device from the adapter and address stored in DataAn6, not from
                    // ActiveBluetooth, so both must be set there before pairing starts.
                    DataAn6 an6 = MainActivity.GetDataAn6();
                    BluetoothDevice btDevice = an6.getBTAdapter().getRemoteDevice(an6.getBTAddress());
                    // Other bond states, such as bonding in progress, are ignored and the wait
                    // continues until the timer runs out.
                    if(btDevice.getBondState() == BluetoothDevice.BOND_BONDED){
                        DeviceBonded = true;
                        // Cancelling the timer keeps onFinish from calling StopReceiver a second
                        // time after a successful bond.
                        PairingTimer.cancel();
                        StopReceiver(mReceiver, Command);
                    }
                }
            }
        };
        IntentFilter filter =  new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        App.getContext().registerReceiver(mReceiver, filter);
        // Give up waiting for the bond after 12 seconds
        PairingTimer = new CountDownTimer(12*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                StopReceiver(mReceiver, Command);
            }
        }.start();
    }
    /**
     * Can be reached from both the receiver and the timer; the catch lets a second unregister pass
     * without an error.
     */
    private void StopReceiver(BroadcastReceiver mReceiver, String Command){
        if (mReceiver != null) {
            try {
                App.getContext().unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
        }
        // The waiting dialog is dismissed first so that the result dialog created below replaces
        // it.
        if(PairingLoading.isShowing()){PairingLoading.dismiss();}
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(DeviceBonded)
            {
                // showPaired is called with the Bluetooth dialog on every successful bond, before
                // Command is acted on.
                BluetoothHandler.showPaired(DialogBluetooth.GetDialogBluetooth());
                // Command is matched case-insensitively and must be non-null here; any value other
                // than Connect or Firmware shows a cancelable Pairing Complete dialog.
                if(Command.equalsIgnoreCase("Connect")){
                    BluetoothHandler.ConnectBluetooth();
                }else if(Command.equalsIgnoreCase("Firmware")) {
                    DialogFirmware.ClickFWUpdater();
                }else{
                    PairingLoading = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, true, new DialogInterface.OnCancelListener() {public void onCancel(DialogInterface dialog){}}, false);
                    PairingLoading.setText("Pairing Complete", "Tap Back to Close..");
                    PairingLoading.show();
                }
            }else {
                PairingLoading = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, true, new DialogInterface.OnCancelListener() {public void onCancel(DialogInterface dialog){}}, false);
                PairingLoading.setText("Need Paired Device to continue", "Please Try again..");
                PairingLoading.show();
            }
        }else{
            PairingLoading = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, true, new DialogInterface.OnCancelListener() {public void onCancel(DialogInterface dialog){}}, false);
            PairingLoading.setText("Minimum Android OS is 4.4", "Cannot Perform Pairing..");
            PairingLoading.show();
        }
    }
}
