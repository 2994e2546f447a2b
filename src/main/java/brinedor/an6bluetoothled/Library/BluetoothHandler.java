/*
 * Drives the app's Bluetooth link to an An6 controller: listing and discovering devices, pairing,
 * opening an RFCOMM socket, reading and sending framed text, and flashing firmware. All state is
 * static and shared with MainActivity, so the dialog, device, data model and reader thread stored
 * here are seen by every caller. Choosing a device in showPaired or in the discovery list writes
 * its name and address into an6[0]. ConnectBluetooth then either pairs, polling the bond state
 * every 500 ms through Timer_Tick, or runs ConnectBT directly. A successful ConnectBT starts
 * ThreadConnected, which passes each received line to BluetoothDataProcess on the UI thread, while
 * SendData writes through that same thread. StartUpdateFirmware is a separate path driven by
 * CommManager and CommUpdater callbacks.
 */
package brinedor.an6bluetoothled.Library;

import brinedor.an6bluetoothled.DataAn6.BTHandler;
import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.Dialog.DialogBluetooth;
import brinedor.an6bluetoothled.Dialog.DialogBuilder;
import brinedor.an6bluetoothled.Dialog.DialogFirmware;
import brinedor.an6bluetoothled.Dialog.DialogMenu;
import brinedor.an6bluetoothled.FirmwareUpdater.Comm;
import brinedor.an6bluetoothled.FirmwareUpdater.CommBt;
import brinedor.an6bluetoothled.FirmwareUpdater.CommManager;
import brinedor.an6bluetoothled.FirmwareUpdater.CommManagerAny;
import brinedor.an6bluetoothled.FirmwareUpdater.CommUpdater;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.InfoDialog;
import brinedor.an6bluetoothled.PeripheralDialog.LoadingDialog;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.Procedure.integer;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothHandler {

	/**
	 * One-element arrays serve as mutable holders reachable from the anonymous listeners and the
	 * AsyncTask below. ConnectingDialog[0] is the progress dialog replaced by each connect, pair,
	 * update or error step; showStatus, showError and ResetTimer assume it is already set.
	 */
	private static LoadingDialog[] ConnectingDialog = new LoadingDialog[1];
	/**
	 * Device last resolved by StartUpdateFirmware, ConnectBluetooth or ConnectBT; Timer_Tick reads
	 * its bond state while pairing.
	 */
	private static BluetoothDevice dispositivo;
	/**
	 * Refreshed from MainActivity.GetDataAn6 in several places; list clicks write the chosen name
	 * and address into it before ConnectBluetooth and ConnectBT read them back.
	 */
	private static DataAn6 [] an6 = new DataAn6[1];
	private static BTHandler [] ActiveBT = new BTHandler[1];
	/**
	 * Set by showPaired and SearchingDevice; ConnectBT dismisses it after a successful connect, so
	 * one of them must have run first.
	 */
	private static Dialog dialogBluetooth;
	static private BroadcastReceiver FoundReceiver;
	static private Timer myTimer;
	static private CommUpdater[] updater = new CommUpdater[1];
	static private Uri uriFirmware;
	static private boolean bSearching = false;
	static private boolean bError = false;
	private static void SetDialogBluetooth (Dialog dlgBluetooth) {
		dialogBluetooth = dlgBluetooth;
	}
	
	/**
	 * Creates a fresh BTHandler on each call, so later discovery and bonding use this instance,
	 * and fills lsvBTPaired from its paired devices. The adapter is cleared first so the ListView
	 * drops rows of the previous list.
	 */
	@SuppressWarnings("deprecation")
	public static void showPaired(final Dialog dlgBluetooth) {
        //Activate BT
        ActiveBT[0] = new BTHandler((Activity) App.getContext());
        ActiveBT[0].newInstance(BluetoothAdapter.getDefaultAdapter(), dispositivo);

        SetDialogBluetooth(dlgBluetooth);
        final ArrayList<DataModel> dataModels = ActiveBT[0].getPaired();
        final ListView lsvBTPaired = (ListView) dlgBluetooth.findViewById(R.id.lsvBTPaired);
        lsvBTPaired.setAdapter(null);
        CustomAdapter adapter = new CustomAdapter(dataModels);
        lsvBTPaired.setAdapter(adapter);
        lsvBTPaired.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Discovery is stopped before connecting, and StopSearchDevice also reloads an6[0]
                // from MainActivity when it is available, so the name and address set next land on
                // the current data model.
                StopSearchDevice(dlgBluetooth);

                an6[0].setBTName(dataModels.get(position).getName());
                an6[0].setBTAddress(dataModels.get(position).getAdress());

                ConnectBluetooth();

            }
        });
    }
	
	public static void SearchingDevice (final Dialog dlgBluetooth) {
		TextView txtBTSearch = (TextView) dlgBluetooth.findViewById(R.id.txtBTSearch);
		String SearchKet = String.valueOf(txtBTSearch.getText());
		SetDialogBluetooth(dlgBluetooth);
		// A new search starts only when the status text shows the finished label, so a tap while a
		// search runs does nothing; StopSearchDevice puts that label back.
		if (SearchKet.equalsIgnoreCase(string.GetStringRes(R.string.BTSearchisFinish))) {
			MainActivity.SearchBTList.clear();
	
			txtBTSearch.setText(string.GetStringRes(R.string.BTSearchisStarting));
			ProgressBar pgBTSearch = (ProgressBar) dlgBluetooth.findViewById(R.id.pgBTSearch);
			pgBTSearch.setVisibility(View.VISIBLE);
	
			// Ends the search after 6 seconds through StopSearchDevice; the receiver registered in
			// displayListOfFoundDevices is removed by its own 10-second timer.
			MainActivity.SearchBTTimer = new CountDownTimer(6000,1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				@Override
				public void onFinish() {
					StopSearchDevice(dlgBluetooth);
					
				}
			}.start();
	    	// showPaired must run before displayListOfFoundDevices because it creates ActiveBT[0],
	    	// on which discovery is then started.
	    	showPaired(dlgBluetooth);
	    	ListView lsvBTSearch = (ListView) dlgBluetooth.findViewById(R.id.lsvBTSearch);
	    	lsvBTSearch.setAdapter(null);
	    	displayListOfFoundDevices(dlgBluetooth);
		}
	}
	/**
	 * Accepts a null dialog, in which case only discovery and the search timer are stopped;
	 * ConnectBluetooth passes whatever DialogBluetooth.GetDialogBluetooth returns.
	 */
	@SuppressWarnings("deprecation")
	public static void StopSearchDevice (final Dialog dlgBluetooth) {
		
		if (MainActivity.GetDataAn6() != null) {
			an6[0] = MainActivity.GetDataAn6();
		}
		if (ActiveBT[0]!=null) {
			ActiveBT[0].cancelDiscovery();
		}
		if (MainActivity.SearchBTTimer != null)	MainActivity.SearchBTTimer.cancel();
		if (dlgBluetooth != null) {
			TextView txtBTSearch = (TextView) dlgBluetooth.findViewById(R.id.txtBTSearch);
			txtBTSearch.setText(string.GetStringRes(R.string.BTSearchisFinish));
			ProgressBar pgBTSearch = (ProgressBar) dlgBluetooth.findViewById(R.id.pgBTSearch);
			pgBTSearch.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Starts discovery and registers a receiver that, on each ACTION_FOUND broadcast, rebuilds
	 * MainActivity.SearchBTList and the search ListView, with click handlers bound to that list.
	 */
	private static void displayListOfFoundDevices (final Dialog dlgBluetooth) {
		an6[0] = MainActivity.GetDataAn6();
		ActiveBT[0].startDiscovery();
		FoundReceiver =  new BroadcastReceiver() {
		    public void onReceive(Context context, Intent intent) {
		        String action = intent.getAction();
		        //New Device found.
		        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
		            // Get the BluetoothDevice object from the Intent
					MainActivity.device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		            // Note: May not contain fresh data if no inquiry is performed
		            int fullrssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE)*-1;
					// EXTRA_RSSI is a negative dBm value, so the negation makes it positive; for
					// example -60 becomes 60 before integer.map rescales it with bounds 90 and 30
					// onto 0 to 100. When the extra is missing, Short.MIN_VALUE negated in int
					// arithmetic gives 32768.
					int rssi = integer.map(fullrssi,90,30,0,100);
		            String devName = MainActivity.device.getName();
		            String devHWAddress = MainActivity.device.getAddress();
		            String BTClass = String.valueOf(MainActivity.device.getBluetoothClass());
		            // BluetoothClass.toString gives the class in hex; only devices whose class
		            // prints as "1f00" are added, others are skipped, though the list below is
		            // still rebuilt.
		            if (BTClass.equalsIgnoreCase("1f00")){
						MainActivity.SearchBTList.add(new DataModel(devName, devHWAddress,rssi,"Discovery") );
		            }
		        }
		        // Each entry is flattened to "name\naddress\nsignal", with a null name written as
		        // "New Device", so the HashSet drops exact repeats of a device seen again with the
		        // same signal; a differing signal value keeps both rows. HashSet ordering means
		        // rows can change position on each broadcast.
		        ArrayList<String> arrayList = new ArrayList<String>();
		        int i=0;
		        for (i=0;i< MainActivity.SearchBTList.size();i++) {
		        	if (MainActivity.SearchBTList.get(i).getName()==null)
		        		arrayList.add("New Device" + "\n" + MainActivity.SearchBTList.get(i).getAdress() + "\n" +
		        				      MainActivity.SearchBTList.get(i).getSignal());
		        	else
		        		arrayList.add(MainActivity.SearchBTList.get(i).getName() + "\n" + MainActivity.SearchBTList.get(i).getAdress() + "\n" +
			        				  MainActivity.SearchBTList.get(i).getSignal());
				}
		        HashSet<String> hs = new HashSet<String>();
		        hs.addAll(arrayList);
		        arrayList.clear();
		        arrayList.addAll(hs);
		        //Sinkronkan
		        MainActivity.SearchBTList.clear();
		        // Rebuilds the models by splitting each key on newlines; a device first listed
		        // without a name now carries "New Device" as its name, which is what the click
		        // handlers copy into an6[0].
		        for (i=0;i<arrayList.size();i++) {
		        	String info = arrayList.get(i).toString();
		        	String [] separated = info.split("\n");
					MainActivity.SearchBTList.add(new DataModel(separated[0], separated[1],Integer.parseInt(separated[2]),"Discovery") );
		        }
		        //Update The ListView
		        CustomAdapter adapter = new CustomAdapter(MainActivity.SearchBTList);
		        ListView lsvBTSearch = (ListView) dlgBluetooth.findViewById(R.id.lsvBTSearch);
		        lsvBTSearch.setAdapter(null);
		        lsvBTSearch.setAdapter(adapter);
		        lsvBTSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        	@Override
		        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        		an6[0].setBTName(MainActivity.SearchBTList.get(position).getName());
		        		an6[0].setBTAddress(MainActivity.SearchBTList.get(position).getAdress());
		        		
		        		// Unbonded devices only start pairing through ActiveBT[0] here; bonded
		        		// ones connect at once.
		        		BluetoothDevice dispositivo = an6[0].getBTAdapter().getRemoteDevice(an6[0].getBTAddress());
		                if (dispositivo.getBondState()!=BluetoothDevice.BOND_BONDED) {
		                	ActiveBT[0].newInstance(BluetoothAdapter.getDefaultAdapter(),dispositivo);
		                    try {
								ActiveBT[0].createBond("Connect");
							} catch (Exception e) {
								string.msg (e.getMessage());
							}
		                } else {
		                	ConnectBluetooth();
		                }
		        	}
		        });
		        lsvBTSearch.setLongClickable(true);

		        lsvBTSearch.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
												   View arg1, int position, long arg3) {

						an6[0].setBTName(MainActivity.SearchBTList.get(position).getName());
						an6[0].setBTAddress(MainActivity.SearchBTList.get(position).getAdress());
						// A long press pairs unbonded devices the same way, but for bonded ones
						// asks between a normal connection and debug mode; debug mode sets the
						// flag that ConnectBT checks to open builder mode instead of the real-time
						// loading screen.
						BluetoothDevice dispositivo = an6[0].getBTAdapter().getRemoteDevice(an6[0].getBTAddress());
						DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										// Connect Normal
										ConnectBluetooth();
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										// Debug Mode
										an6[0].setDebugMode(true);
										ConnectBluetooth();
										break;
								}
							}
						};

						if (dispositivo.getBondState() != BluetoothDevice.BOND_BONDED) {
							ActiveBT[0].newInstance(BluetoothAdapter.getDefaultAdapter(),dispositivo);
							try {
								ActiveBT[0].createBond("Connect");
							} catch (Exception e) {
								string.msg (e.getMessage());
							}
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(App.getContext());
							builder.setMessage("Builder MODE")
									.setNegativeButton("Debug Mode", dialogClickListener)
									.setPositiveButton("Connect Normal", dialogClickListener).show();
						}
						return true;
						}
					});

			}
		};
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		App.getContext().registerReceiver(FoundReceiver, filter);
		// Each search's timer unregisters the receiver that search registered.
		final BroadcastReceiver SearchReceiver = FoundReceiver;
		//Jika lebih dari 10 detik tidak ada device.
		new CountDownTimer(10000,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				// Unregistering ends list updates for this search even if discovery still reports
				// devices; cancelDiscovery runs on ActiveBT[0], which by then may be the instance
				// from a later showPaired call.
				App.getContext().unregisterReceiver(SearchReceiver);
				ActiveBT[0].cancelDiscovery();
			}
		}.start();
	}
	
		/**
		 * Callbacks from CommManagerAny used by StartUpdateFirmware: status changes go to the
		 * loading dialog, and onCreate receives the connection and starts the upload. Statuses
		 * other than Searching and Error are ignored.
		 */
		private static CommManager.ManagerEvent mgrEvent = new CommManager.ManagerEvent () {

		@Override
		public void onStatusChange(CommManager.BluetoothStatus status) {
			switch (status) {
			case Searching:
				showStatus ("Searching...");
				break;
			case Error:
				bSearching = false;
				showError ("Error!");
				break;
			default:
				break;
			}
		}

		@Override
		public void onCreate(Comm ardu) {
			InputStream in;

			// uriFirmware must already be set, which StartUpdateFirmware does before createComm;
			// the stream is opened first, so an unreadable resource falls into the catch before
			// any updater exists.
			try {
				in = App.getContext().getContentResolver().openInputStream(uriFirmware);
				((CommBt)ardu).setPinCode("1234");
				// The cast assumes the connection is a CommBt, whose pin code is set just above
				// before the updater is built.
				updater[0] = new CommUpdater((Activity)App.getContext(), ardu);
				updater[0].setOnStatus(new CommUpdater.OnStatus(){
					@Override
					public void onError(CommUpdater.ErrorCode code) {
						// Each error path nulls updater[0] so the finished updater is dropped;
						// onError also records bError.
						showError (code.toString());
						updater[0] = null;
						bError = true;
					}

					@Override
					public void onStatus(String progress) {
						// CommUpdater reports a disconnect as a progress string, so it is matched
						// here and shown as an error; every other string, including "Complete",
						// goes to showStatus, which ends the update on "Complete".
						if(progress.equalsIgnoreCase("Disconnected"))
						{
							showError("Disconnected");
							updater[0] = null;
						}
						else
						{
							showStatus(progress.toString());
						}
					}
				});
				updater[0].upload(in);
			} catch (IOException e) {
				showError ("Error reading firmware.");
				updater[0] = null;
			}
		}
	};
	
	/*----------------------------------------------------------*
	 *----------------------FIRMWARE HANDLER--------------------*
	 *----------------------------------------------------------*/
		
		private static Runnable Timer_Tick = new Runnable() {
			// Runs every 500 ms on the UI thread while pairing, posted by TimerMethod. Once the
			// device is bonded and no link is up, ResetTimer cancels the polling timer and
			// dismisses the pairing dialog, then ConnectBT opens the socket.
			public void run() {
				//This method runs in the same thread as the UI.
		 		if ((dispositivo.getBondState() == BluetoothDevice.BOND_BONDED) && (!MainActivity.isBtConnected)){
					if ((ConnectingDialog[0].isShowing()) || (myTimer != null)) {
						ResetTimer();
					}
		 			new ConnectBT().execute();									
		 		}
			}
		};		
		
		public static void StartUpdateFirmware (String BTAddress, int urifile) {
			ConnectingDialog[0] = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {

				}
			},false);
			ConnectingDialog[0].setText("Starting Update");
			ConnectingDialog[0].show();
			MainActivity.EnableAllBlinkImageAnim(false);
	
			dispositivo = an6[0].getBTAdapter().getRemoteDevice(BTAddress);
			BluetoothHandler.uriFirmware = Uri.parse ("android.resource://"+ App.getContext().getPackageName() + "/" + urifile);
			CommManagerAny arduMgr = new CommManagerAny((Activity)App.getContext(), "2.0");
	
			arduMgr.addOnManagerEvent(mgrEvent);
			arduMgr.createComm(dispositivo);
		}
		
		/**
		 * Dismisses the progress dialog and shows a fresh one, built with true where progress
		 * dialogs pass false, carrying the error; "RemovePairing" is rewritten as "Pairing
		 * Required". The blink animations disabled when the update started are turned back on.
		 */
		private static void showError (String err) {
			ConnectingDialog[0].dismiss();
			ConnectingDialog[0] = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {

				}
			},false);
			
			if (err.equalsIgnoreCase("RemovePairing")) {
				err = "Pairing Required";
			}
			ConnectingDialog[0].setText("Error : "+err,"Please try again..");
			ConnectingDialog[0].show();
			MainActivity.EnableAllBlinkImageAnim(true);
		}

		/**
		 * "Complete" ends the update: updater cleared, animations back on, info image shown, the
		 * progress dialog replaced by a success dialog, a new device search started in the
		 * Bluetooth dialog and the firmware dialog closed. Any other text only updates the
		 * progress dialog and reshows it if hidden.
		 */
		private static void showStatus (String msg) {
			if (msg.equalsIgnoreCase("Complete")) {
				updater[0] = null;
				MainActivity.EnableAllBlinkImageAnim(true);
				final InfoDialog InfoSetupFW = InfoDialog.newInstance(App.getContext(), R.drawable.img_info_update_fw_stop, true);
				InfoSetupFW.show();
				ConnectingDialog[0].dismiss();
				ConnectingDialog[0] = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				},false);
				ConnectingDialog[0].setText("Device Updated Success","Tap Back to continue..");
				ConnectingDialog[0].show();
				SearchingDevice (DialogBluetooth.GetDialogBluetooth());
				DialogFirmware.CloseDialogFirmware();
			} else {
				ConnectingDialog[0].setText(msg);
				if (!ConnectingDialog[0].isShowing())ConnectingDialog[0].show();
			}
		}
	/*----------------------------------------------------------*
	 *----------------END OF FIRMWARE HANDLER-------------------*
	 *----------------------------------------------------------*/
		
	
	private static void ResetTimer () {
		// Called from both Timer_Tick and the 12-second pairing timer, either of which may run
		// after the other, so a null timer is tolerated; dismiss applies to whatever dialog
		// ConnectingDialog[0] holds at that moment.
		if (myTimer != null) myTimer.cancel();
		myTimer = null;
		ConnectingDialog[0].dismiss();
	}
	
	private static void TimerMethod() {
		//This method is called directly by the timer
		//and runs in the same thread as the timer.

		//We call the method that will work with the UI
		//through the runOnUiThread method.
		((Activity)App.getContext()).runOnUiThread(Timer_Tick);
	}
	
	/**
	 * Does nothing unless the clear-cache setting is on, with off as the default. Otherwise it
	 * calls BluetoothDevice.fetchUuidsWithSdp by reflection with no arguments, asking the remote
	 * device for a fresh service discovery; each failing step shows a message and skips the rest.
	 */
	public static void ClearBTCache (BluetoothDevice device) {

		if (ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayBTClearCacheKey(),false)) {
			Class cl = null;
			try {
				cl = Class.forName("android.bluetooth.BluetoothDevice");
			} catch (ClassNotFoundException e) {
				string.msg ("android.bluetooth.BluetoothDevice not found.");
			}
			if (cl != null) {
				Class [] param = {};

				Method method = null;
				try {
					method = cl.getMethod("fetchUuidsWithSdp", param);
				} catch (NoSuchMethodException e) {
					string.msg("fetchUuidsWithSdp not found.");
				}

				if (method != null) {
					Object[] args = {};
					try {
						method.invoke(device, args);
					} catch (Exception e) {
						string.msg("Failed to invoke fetchUuidsWithSdp method.");
					}
				}
			}
		}
	}

	private static class ConnectBT extends AsyncTask<Void, Void, Void>
	{
		private boolean ConnectSuccess = true; //if it's here, it's almost connected

		@Override
		protected void onPreExecute()
		{
			ConnectingDialog[0] = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {

				}
			});
			ConnectingDialog[0].setText("Connecting");
			ConnectingDialog[0].show();
	   }

		@Override
		protected Void doInBackground(Void... devices) //while the progress dialog is shown, the connection is done in background
		{
			try
			{
				// Only connects when there is no socket or no live link, so running again while
				// connected leaves the socket alone and still reports success.
				if (MainActivity.connectedBTSocket == null || !MainActivity.isBtConnected)
				{
					an6[0] = MainActivity.GetDataAn6();
					// Discovery is cancelled first because an active scan slows or disrupts a
					// connection attempt.
					if (an6[0].getBTAdapter().isDiscovering())
						an6[0].getBTAdapter().cancelDiscovery();

					// Reloads an6[0] and dispositivo so the socket targets the address chosen
					// last.
					dispositivo = an6[0].getBTAdapter().getRemoteDevice(an6[0].getBTAddress());//connects to the device's address and checks if it's available

					// connect blocks this background thread until the link is up or an IOException
					// is thrown.
					MainActivity.connectedBTSocket = dispositivo.createInsecureRfcommSocketToServiceRecord(MainActivity.myUUID);//create a RFCOMM (SPP) connection

					MainActivity.connectedBTSocket.connect();
				}
			}
			catch (IOException e)
			{
				ConnectSuccess = false;//if the try failed, you can check the exception here
				// The failed socket is closed but stays in connectedBTSocket; the check above
				// still lets the next attempt replace it because isBtConnected remains false.
				try { if (MainActivity.connectedBTSocket != null) MainActivity.connectedBTSocket.close(); } catch (IOException ignored) { }
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) //after the doInBackground, it checks if everything went fine
		{
			super.onPostExecute(result);

			if (!ConnectSuccess)
			{
				string.msg("Bluetooth tidak dapat di akses\nPastikan Kontroller anda menyala dan coba scan ulang");
			}
			else
			{
				// isBtConnected must be true before startThreadConnected, because
				// ThreadConnected.run loops only while it is true and would return at once
				// otherwise.
				MainActivity.isBtConnected = true;
				dialogBluetooth.dismiss();
				startThreadConnected(MainActivity.connectedBTSocket);
				if(!an6[0].getDebugMode())
				{
					MainActivity.ShowLoadingPrepairingRT();
				}
				else{
					DialogBuilder.ClickBuilderMode();
				}
				// First frame sent after connecting; SendData wraps it as "/5~11000;".
				SendData("11000");

			}
			// The Connecting dialog is dismissed on both outcomes.
			ConnectingDialog[0].dismiss();
		}
	}
	/**
	 * Stored on MainActivity because SendData writes through it and the reader thread compares
	 * itself against it; the constructor also stores the socket there.
	 */
	private static void startThreadConnected(BluetoothSocket socket){
		MainActivity.myThreadConnected = new ThreadConnected(socket);
		MainActivity.myThreadConnected.start();
	}

	/**
	 * Resets state after a link ends: clears the connected flag and received text, sets debug mode
	 * on the current model, clears real-time displays and photos, optionally refreshes the
	 * device's service cache, wipes the model and zeroes each channel's AP stack and real-time
	 * value. It does not close the socket; ThreadConnected.cancel does that before calling here.
	 */
	public static void BTDisconnected(){
		MainActivity.menu_connect = string.GetStringRes(R.string.BTConnect);
		MainActivity.isBtConnected = false;
		MainActivity.strReceivedFinal = "";
		DialogBuilder.DisableBTInfo(true);
		an6[0].setDebugMode(true);
		BluetoothDataProcess.ResetRunFirstOnReceived();
		BluetoothDataProcess.InitRTArcProgressStack();
		BluetoothDataProcess.InitRTCHColorChange();
		MainActivity.ClearImageFoto();
		an6[0] = MainActivity.GetDataAn6();
		if(an6[0].getBTAdapter().getRemoteDevice(an6[0].getBTAddress())!=null)
			BluetoothHandler.ClearBTCache(an6[0].getBTAdapter().getRemoteDevice(an6[0].getBTAddress()));
		an6[0].ClearAn6Data();
		// Clear MainAPStack
		for (int i=0;i<an6[0].getControllerMaxCH();i++) {
			control.SetApStackValue(MainActivity.GetMainAPStack(), i, 0);
			MainActivity.SetApRTValue(i,0);
		}
	}
	/**
	 * Entry point once a device is chosen: a bonded, unconnected device goes straight to
	 * ConnectBT; an unbonded one starts pairing and is polled every 500 ms through Timer_Tick,
	 * giving up after 12 seconds. A bonded device with a link already up gets nothing beyond the
	 * stopped search.
	 */
	@SuppressWarnings("deprecation")
	public static void ConnectBluetooth() {
		BluetoothDataProcess.InitRTArcProgressStack();
		BluetoothDataProcess.InitRTCHColorChange();
		StopSearchDevice (DialogBluetooth.GetDialogBluetooth());
		
		dispositivo = an6[0].getBTAdapter().getRemoteDevice(an6[0].getBTAddress());
		//Pair the Bluetooth Device
			if ((dispositivo.getBondState()==BluetoothDevice.BOND_BONDED) && (!MainActivity.isBtConnected))  {
				new ConnectBT().execute();
			} else if (dispositivo.getBondState()!=BluetoothDevice.BOND_BONDED) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {	
					ConnectingDialog[0] = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {

						}
					});
					ConnectingDialog[0].setText("Pairing With Device");
					ConnectingDialog[0].show();
		
					// createBond returns at once and bonding finishes asynchronously, which is why
					// the bond state is polled.
					dispositivo.createBond();
		
					// The first poll runs immediately, then every 500 ms, so about 24 polls fit
					// before the 12-second timer stops them.
					myTimer = new Timer();
					myTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							TimerMethod();
						}
		
					}, 0, 500);
		
					CountDownTimer PairingTimer = new CountDownTimer(12000,1000) {
						@Override
						public void onTick(long millisUntilFinished) {
		
						}
						@Override
						public void onFinish() {
							if ((ConnectingDialog[0].isShowing()) || (myTimer != null)) {
								ResetTimer();
							}
						}
					};
					PairingTimer.start();
				} else {
					string.msg("Minimum Android OS is 5.0, system cannot perform pairing..");
				}
			} 		
	 }
    
	
	/**
	 * A null adapter means no Bluetooth hardware: a message is shown and the activity finished.
	 * Otherwise enabling is requested with request code 1 if the adapter is off, and on Android 6
	 * and later fine and coarse location are requested on every call, since device discovery needs
	 * them there.
	 */
	public static void bt_on(BluetoothAdapter BTAdapter) {
		
		 if (BTAdapter == null) {
			 
			 string.msg("Bluetooth is not supported on this hardware platform");
			 ((Activity)App.getContext()).finish(); 
		 }
		 else{
			  // Turn on bluetooth
			  if(!BTAdapter.isEnabled()){
				  Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				  ((Activity)App.getContext()).startActivityForResult(turnOn, 1);
			  }
		      // Android M Permission check 
		      int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION=1;
		      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		                ActivityCompat.requestPermissions((Activity)App.getContext(),
		                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
		                                Manifest.permission.ACCESS_COARSE_LOCATION},
		                        MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);
		      }
		}
	}
	
	/**
	 * Frames data as "/" + length + "~" + data + ";", so "11000" becomes "/5~11000;". The length
	 * counts Java chars, which matches the byte count from getBytes only for single-byte text; the
	 * frame is dropped silently if no reader thread exists.
	 */
	public static void SendData(String data){
		// Adding Terminating Code;
		String dataSend = "/" + data.length() +"~"+ data +";";
		byte[] bytesToSend = dataSend.toString().getBytes();
		if (MainActivity.myThreadConnected != null) {
		   MainActivity.myThreadConnected.write(bytesToSend);
		}
	}
	/**
	 * The countdown length and tick interval are both delay and onTick is empty, so only onFinish
	 * acts; for example 500 sends the frame after about half a second.
	 */
	public static void  SendDataDelay(final String DataSend, long delay) {
		new CountDownTimer(delay,delay) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			@Override
			public void onFinish() {
				SendData (DataSend);
			}
		}.start();
		
	}

	/**
	 * Owns the streams of one link: run reads lines until isBtConnected turns false or a read
	 * fails, write sends raw bytes, and cancel closes the socket and resets state. bytes is the
	 * fill index into the read buffer and persists across loop passes.
	 */
	public static class ThreadConnected extends Thread {
		int bytes=0;
	    private final InputStream connectedInputStream;
	    private final OutputStream connectedOutputStream;

	    /**
	     * If getting a stream fails the trace is printed and that stream field stays null.
	     */
	    ThreadConnected(BluetoothSocket socket) {
			MainActivity.connectedBTSocket = socket;
	        InputStream in = null;
	        OutputStream out = null;

	        try {
	            in = socket.getInputStream();
	            out = socket.getOutputStream();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	        connectedInputStream = in;
	        connectedOutputStream = out;
	    }

	    @Override
	    public void run() {
	        byte[] buffer = new byte[2048];

	        while (MainActivity.isBtConnected){
	        	try {
	        		// Reads one byte at a time. A newline ends a line, and the text before it,
	        		// without the newline, becomes strReceived and goes to DataProcess once. If
	        		// 2047 bytes arrive with no newline, the partial line is dropped and filling
	        		// restarts at index 0.
	        		buffer[bytes] = (byte)connectedInputStream.read();
	        		if (buffer[bytes]=='\n') {
	        			MainActivity.strReceived = new String (buffer,0,bytes);
	        			bytes=0;
	        			// strReceived holds no newline, so the split keeps it whole; for an empty
	        			// line it still yields one empty string.
	        			MainActivity.strReceivedFinal = MainActivity.strReceived.split("\n")[0];
	        		    ((Activity)App.getContext()).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								BluetoothDataProcess.DataProcess(MainActivity.strReceivedFinal);
							}
							
						});
	        		} else if (bytes < buffer.length - 1) {
	        			bytes++;
	        		} else {
	        			bytes=0;
	        		}
				} catch (IOException e) {
					// An IOException while still connected means the link dropped: the
					// disconnect is handled on the UI thread, unless one ran meanwhile or a newer
					// link has taken over, and the loop ends.
					if (!MainActivity.isBtConnected) e.printStackTrace();
					else ((Activity)App.getContext()).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (MainActivity.isBtConnected && MainActivity.myThreadConnected == ThreadConnected.this) DialogMenu.DisconnectBT();
						}
					});
					break;
				}
	        }
	    }

	    /**
	     * Write failures are only printed; the caller is not told.
	     */
	    void write(byte[] buffer) {
	        try {
	            connectedOutputStream.write(buffer);
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }

	    /**
	     * Closing the socket makes a blocked read in run throw, ending its loop; BTDisconnected
	     * runs only if the close succeeded.
	     */
	    public void cancel() {
	        try {
	        	MainActivity.connectedBTSocket.close();
				BTDisconnected();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	}


}
