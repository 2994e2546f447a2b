/*
 * Fills each row of the Bluetooth device list from a DataModel and turns taps on a row's info icon
 * into an action dialog. getView stores the row position in the icon's tag, and onClick reads it
 * back. onClick then writes the device's name and address into the shared DataAn6, binds ActiveBT
 * to that device and records its bond state in paired. The dialog buttons call ConnectBT,
 * FirmwareUpdate or UnpairDevice. ConnectBT and FirmwareUpdate act at once for a bonded device or
 * start bonding through ActiveBT, telling it which action was wanted.
 */
package brinedor.an6bluetoothled.Library;

import brinedor.an6bluetoothled.DataAn6.BTHandler;
import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Dialog.DialogBluetooth;
import brinedor.an6bluetoothled.Dialog.DialogFirmware;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.LoadingDialog;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

// This class is created to handle CustomAdapter for Discovery Listview. It takes input from Array DataModel of onTouch on detection

public class CustomAdapter extends ArrayAdapter<DataModel> implements View.OnClickListener{

    private ArrayList<DataModel> dataSet;
    private Context mContext;
    /**
     * Set on each info click and read later by ConnectBT and FirmwareUpdate, so it reflects the
     * last tapped device only.
     */
    private boolean paired=false;
    /**
     * One BTHandler for the whole adapter, rebound to the tapped device on each click;
     * App.getContext() must be an Activity when the adapter is built.
     */
    private BTHandler ActiveBT = new BTHandler((Activity)App.getContext());
    /**
     * Holds a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView txtName;
        TextView txtAddress;
        ImageView info;
        ProgressBar pgbSignal;
    }

    public CustomAdapter(ArrayList<DataModel> data) {
        super(App.getContext(), R.layout.listview_custom, data);
        this.dataSet = data;
        this.mContext = App.getContext();

    }

    @Override
    public void onClick(View v) {

        // The tag is the row position set in getView.
        int position=(Integer) v.getTag();
        Object object= getItem(position);
        final DataModel dataModel=(DataModel)object;

        switch (v.getId()) {
            case R.id.item_info:
                {
                    // Writing name and address into the shared DataAn6 makes the tapped device the
                    // one later Bluetooth and firmware code works with.
                    final DataAn6 an6 = MainActivity.GetDataAn6();
                    an6.setBTName(dataModel.getName());
                    an6.setBTAddress(dataModel.getAdress());

                    BluetoothDevice dispositivo = an6.getBTAdapter().getRemoteDevice(an6.getBTAddress());
                    ActiveBT.newInstance(BluetoothAdapter.getDefaultAdapter(),dispositivo);

                    // On versions below KitKat a device that is not bonded leaves paired at its
                    // previous value.
                    if (dispositivo.getBondState() == BluetoothDevice.BOND_BONDED) { paired=true;  } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  paired=false; }

									// Positive connects, negative updates firmware, neutral
									// unpairs; the neutral button exists only on non-Discovery
									// rows.
									DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which){
												case DialogInterface.BUTTON_POSITIVE:
														ConnectBT();
														break;
												case DialogInterface.BUTTON_NEGATIVE:
														FirmwareUpdate();
														break;
												case DialogInterface.BUTTON_NEUTRAL:
														UnpairDevice(dataModel.getName());
														break;
										}
									}
								};

                AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
								// Discovery rows get Connect and Update Firmware; other rows also
								// get Unpair Device.
								if (dataModel.getType().equalsIgnoreCase("Discovery")) {
									builder.setMessage(dataModel.getName())
									.setNegativeButton("Update Firmware", dialogClickListener)
									.setPositiveButton("Connect", dialogClickListener).show();
								}else builder.setMessage(dataModel.getName())
									.setNegativeButton("Update Firmware", dialogClickListener)
									.setNeutralButton("Unpair Device", dialogClickListener)
									.setPositiveButton("Connect", dialogClickListener).show();

                break;
            }
        }
    }

    /**
     * A bonded device connects at once; otherwise bonding starts tagged "Connect", and any
     * exception is shown through string.msg instead of propagated.
     */
    private void ConnectBT() {
        if (paired) {
            BluetoothHandler.ConnectBluetooth();
        } else {
            try {
              ActiveBT.createBond("Connect");
            } catch (Exception e) {
                string.msg(e.getMessage());
            }
        }
    }

		/**
		 * Same pattern as ConnectBT, with bonding tagged "Firmware" so the updater can follow once
		 * bonded.
		 */
		private void FirmwareUpdate() {
        if (paired) {
            DialogFirmware.ClickFWUpdater();
        } else {
            try {
                ActiveBT.createBond("Firmware");
            } catch (Exception e) {
                string.msg(e.getMessage());
            }
        }
    }

   /**
    * Shows a loading dialog, asks ActiveBT to remove the bond, then waits one second before the
    * paired list is refreshed.
    */
   private void UnpairDevice(String btName){
      final LoadingDialog PairingLoading = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false, new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
          }
      });

     PairingLoading.setText("Unpairing " + btName);
     PairingLoading.show();

      try { ActiveBT.removeBond(); } catch (Exception e) { string.msg(e.getMessage()); }
      // A single 1000 ms interval, so onFinish runs once after about a second; onTick does
      // nothing.
      new CountDownTimer(1000, 1000){
              public void onFinish(){
                 PairingLoading.dismiss();
                 BluetoothHandler.showPaired(DialogBluetooth.GetDialogBluetooth());
          }
          public void onTick(long millisUntilFinished){}
      }.start();
    }

       @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DataModel dataModel = getItem(position);

            ViewHolder viewHolder;
            // A fresh row is inflated and its views are cached; a recycled row reuses the cached
            // holder.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.listview_custom, parent, false);
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.name);
                viewHolder.txtAddress = (TextView) convertView.findViewById(R.id.address);
                viewHolder.info = (ImageView) convertView.findViewById(R.id.item_info);
                viewHolder.pgbSignal = (ProgressBar) convertView.findViewById(R.id.pgbSignal);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

						viewHolder.txtName.setTypeface(MainActivity.tfFont, Typeface.NORMAL);
						viewHolder.txtAddress.setTypeface(MainActivity.tfFont, Typeface.NORMAL);
						// The bar runs from 0 to 80 and ProgressBar clamps signal values outside
						// that range.
						viewHolder.pgbSignal.setMax(80);

            // A null name or address leaves whatever text the recycled row already showed.
            if (dataModel.getName()!=null) viewHolder.txtName.setText(dataModel.getName());
            if (dataModel.getAdress()!=null) viewHolder.txtAddress.setText(dataModel.getAdress());
            if (dataModel.getType().equalsIgnoreCase("Discovery")) {
                viewHolder.pgbSignal.setVisibility(View.VISIBLE);
                viewHolder.pgbSignal.setProgress(dataModel.getSignal());
            }else viewHolder.pgbSignal.setVisibility(View.INVISIBLE);
            // The tag is reset on every bind so a recycled icon reports its current position.
            viewHolder.info.setOnClickListener(this);
            viewHolder.info.setTag(position);
            // Return the completed view to render on screen
            return convertView;
        }
}
