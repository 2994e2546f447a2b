package brinedor.an6bluetoothled.Library;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

// Loads the banner ad of a page; TestMode asks for test ads for this device.
public class AdsHandler {

	public static void AdsMob(AdView mAdView, boolean TestMode) {
		AdRequest.Builder builder = new AdRequest.Builder();
		if (TestMode) builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		mAdView.loadAd(builder.build());
	}
}
