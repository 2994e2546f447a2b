/*
 * Starts the camera or the image picker, shrinks the chosen picture and hands it to the Crop
 * library, then shows and stores the cropped result. A camera capture runs
 * dispatchTakePictureIntent, then the activity result reaches CameraProcedure, which calls
 * beginCrop, and the crop result comes back to CameraProcedure again. A gallery pick enters
 * CameraProcedure with Crop.REQUEST_PICK and goes straight to beginCrop. State is shared through
 * fileCreated and MainActivity.BGBodyPhotoPath, and each successful createImageFile call
 * overwrites both.
 */
package brinedor.an6bluetoothled.Library;

import brinedor.an6bluetoothled.DataAn6.DataAn6;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.PeripheralDialog.LoadingDialog;
import brinedor.an6bluetoothled.Procedure.string;
import brinedor.an6bluetoothled.R;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;

import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

// Utility for dispatching camera and gallery intents and cropping the resulting image.

public class CameraHandler {

	/**
	 * Last file made by createImageFile; beginCrop writes its resized PNG into this file, so a
	 * createImageFile call must run just before it.
	 */
	static private File fileCreated=null;

	static public void startCamera(){
		// The IOException from the createImageFile call inside getUriForFile ends here and is
		// reported through string.msg rather than propagated.
		try { dispatchTakePictureIntent(); } catch (IOException e) { string.msg("Failed Starting Camera");}
	}

	static private void dispatchTakePictureIntent() throws IOException {
		// Must equal the REQUEST_TAKE_PHOTO value in CameraProcedure, which matches the camera
		// result back to this request.
		final int REQUEST_TAKE_PHOTO = 1;
    // The cast throws unless App.getContext() is an Activity; that activity receives the camera
    // result.
    Activity Act = (Activity) App.getContext();
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// If no camera app can handle the intent, nothing happens and no file is created.
		if (takePictureIntent.resolveActivity(App.getContext().getPackageManager()) != null) {
			File photoFile = null;
			try { photoFile = createImageFile("Temporary","tmp"); } catch (IOException ex) { string.msg("Failed Create File"); return;}

			if (photoFile != null) {
				photoFile.delete(); // Remove the temporary placeholder file
				// This second createImageFile call makes the jpg the camera writes to, and it
				// leaves fileCreated and BGBodyPhotoPath pointing at that photo rather than at the
				// deleted Temporary file.
				Uri photoURI = FileProvider.getUriForFile(App.getContext(),
				    string.GetStringRes(R.string.Provider),
				    createImageFile("IMG","jpg"));
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

				// On Lollipop and older, the URI grant is attached through ClipData plus the
				// read/write flags so the camera app may write to the FileProvider URI.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
					takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
					takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				}

				Act.startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
			}
		}
	}

	static public File createImageFile(String FirstFN,String FormatFile) throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// The name is the prefix plus a yyyyMMdd_HHmmss stamp; createTempFile appends random
		// digits and the dot-suffix, so two calls in the same second still get distinct files.
		String imageFileName = FirstFN+"_" + timeStamp + "_";
        // Files go to the public DCIM/Camera folder, and createTempFile fails if that folder does
        // not exist.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "Camera");

        File image = null;
		// On failure image stays null and is returned as null, so callers must check it.
		try { image = File.createTempFile(imageFileName,"."+FormatFile,storageDir); } catch (IOException e) { string.msg("Error Created File Temp"); }

		// The "file:" prefix lets CameraProcedure turn the path back into a Uri with Uri.parse.
		if (image!=null) {
			// Save a file: path for use with ACTION_VIEW intents
			MainActivity.BGBodyPhotoPath = "file:" + image.getAbsolutePath();
			fileCreated = image;
		}

		return image;
}
	/**
	 * The picker result comes back with Crop.REQUEST_PICK and is handled by CameraProcedure.
	 */
	static public void SelectImageFromGalery(){
      Activity Act = (Activity) App.getContext();
      Crop.pickImage(Act);
	}

	/**
	 * Writes a copy of the source scaled to 1000 px on its longer side as PNG, then starts
	 * cropping at the view's aspect ratio; the crop result returns as Crop.REQUEST_CROP.
	 */
	static private void beginCrop(Uri source,ImageView imgBodyFoto){
      Activity Act = (Activity) App.getContext();
			File photoFile = null;
			try {
					DataAn6 an6 = MainActivity.GetDataAn6();
					// This call also resets fileCreated and BGBodyPhotoPath to the new png, so the
					// path saved after cropping is this file's.
					photoFile = createImageFile("an6_"+an6.getBTAddress(),"png");
					if (photoFile==null){ return; }
			} catch (IOException ex) { string.msg("Failed Create Crop File"); return; }

			Uri destination = Uri.fromFile(photoFile);

			// The cancel listener does nothing; the dialog is dismissed on both the success and
			// the failure path below.
			final LoadingDialog PreparingDialog = LoadingDialog.newInstance(App.getContext(), R.layout.dialog_loading, false, new DialogInterface.OnCancelListener() {
  					@Override
					public void onCancel(DialogInterface dialog) { }
      }, false);
    	PreparingDialog.setText("Prepairing Picture");

			Uri ResizedUri;

			try {
					PreparingDialog.show();
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(App.getContext().getContentResolver(), source);
					bitmap = getResizedBitmap(bitmap,1000);
					// fileCreated is the png created above, so the scaled bitmap fills the same
					// file that later serves as crop destination.
					FileOutputStream out = new FileOutputStream(fileCreated);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					ResizedUri = Uri.fromFile(fileCreated);
				} catch (IOException e) { PreparingDialog.dismiss(); string.msg("Failed Convert File"); return;}

				PreparingDialog.dismiss();

				// Multiplying both sides by 10 keeps the ratio: a 300x200 view asks for 3000:2000,
				// which is 3:2.
				Crop.of(ResizedUri,destination ).withAspect(imgBodyFoto.getWidth()*10,imgBodyFoto.getHeight()*10) .start(Act);
		}

 /**
  * Scales so the longer side equals maxSize and keeps the ratio, enlarging small images too:
  * 4000x3000 gives ratio 1.33, so 1000x750; 3000x4000 gives 750x1000; a square takes the else
  * branch and gives 1000x1000.
  */
 private static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
    int width = image.getWidth();
    int height = image.getHeight();

    float bitmapRatio = (float)width / (float) height;
    if (bitmapRatio > 1) {
        width = maxSize;
        height = (int) (width / bitmapRatio);
    } else {
        height = maxSize;
        width = (int) (height * bitmapRatio);
    }
    	return Bitmap.createScaledBitmap(image, width, height, true);
   }

	static public void CameraProcedure(ImageView imgBodyFoto,int requestCode,Intent data){
  	final int REQUEST_TAKE_PHOTO = 1;

		// An empty path means no photo file was prepared, so the camera result is ignored; a
		// gallery pick instead goes to beginCrop with the picked Uri.
		if (requestCode==REQUEST_TAKE_PHOTO && !MainActivity.BGBodyPhotoPath.equalsIgnoreCase("")){
		    Uri imageUri = Uri.parse(MainActivity.BGBodyPhotoPath);
				// Uri.parse of the "file:" path gives back the plain file path.
				File file = new File(imageUri.getPath());
			  InputStream ims;
				try { ims = new FileInputStream(file);
		      imgBodyFoto.setImageBitmap(BitmapFactory.decodeStream(ims));
		      ims.close();
					beginCrop(imageUri,imgBodyFoto);
			  } catch (IOException e) {	string.msg("Failed Starting Crop File"); return; }
		  		// Reached only if cropping started without an IOException; the scan uses the
		  		// pre-crop path so media apps see the captured photo, and its listener does
		  		// nothing.
		  		MediaScannerConnection.scanFile(App.getContext(),
						new String[] { imageUri.getPath()}, null,
						new MediaScannerConnection.OnScanCompletedListener() {
		      		public void onScanCompleted(String path, Uri uri) {
		     		}
		  	});
		}else if (requestCode == Crop.REQUEST_PICK) { beginCrop(data.getData(),imgBodyFoto); }
		else if (requestCode == Crop.REQUEST_CROP) {
		      	// Shows the cropped image and saves the png path under the device-specific
		      	// IMAGE_CROP key.
		      	imgBodyFoto.setImageURI(Crop.getOutput(data));
							ExternalFilesData.SetStringDB(ExternalFilesData.GetDBImageCropKey(), MainActivity.BGBodyPhotoPath);
			  }
	}

}
