/*
 * Builds a title-less, cancelable dialog that shows one drawable resource as an image, optionally
 * dismissed by tapping the image. Touches outside the dialog never close it. The second factory
 * also shows a switch bound to a stored boolean preference, which is written on each toggle. The
 * image view is kept in a static one-slot array, so it points at the view of the most recently
 * built dialog.
 */
package brinedor.an6bluetoothled.PeripheralDialog;

import brinedor.an6bluetoothled.Library.App;
import brinedor.an6bluetoothled.Library.ExternalFilesData;
import brinedor.an6bluetoothled.MainActivity;
import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.R;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;

public class InfoDialog extends BaseDialog
{
    private static ImageView[] imgDialogInfo= new ImageView[1];
    /**
     * Private, so instances come only from newInstance.
     */
    private InfoDialog(Context context, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public static InfoDialog newInstance(Context context, int intDrawable, boolean DismissTouch)
    {
        // With an empty cancel listener, cancelling only closes the dialog.
        final InfoDialog an6Dialog = new InfoDialog(context, true, new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        LayoutInflater li = LayoutInflater.from(context);
        final int Layout=R.layout.dialog_info;
        final View DialogView = li.inflate(Layout, null);
        an6Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        an6Dialog.setContentView(DialogView);
        an6Dialog.setCanceledOnTouchOutside(false);

        SwitchCompat swNeverShow = (SwitchCompat)DialogView.findViewById(R.id.swNeverShow);
        // Hidden here; only the second factory shows the switch.
        swNeverShow.setVisibility(View.GONE);

        // The bitmap comes from control.DrawableToBitmap using App.getContext() resources, not the
        // passed context.
        Drawable drawable=new BitmapDrawable(App.getContext().getResources(),
                control.DrawableToBitmap(App.getContext().getResources(),intDrawable));
        imgDialogInfo[0] =(ImageView)DialogView.findViewById(R.id.imgDialogInfo);
        imgDialogInfo[0].setImageDrawable(drawable);

        // Without DismissTouch the image takes no clicks, and since outside touches are off, only
        // back press or code can close the dialog.
        if (DismissTouch){
            imgDialogInfo[0].setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    an6Dialog.dismiss();
                }
            });
        }
        return an6Dialog;
    }

    public static InfoDialog newInstance(Context context, int intDrawable, boolean DismissTouch,
                                         boolean SwtichVisible)
    {
        final InfoDialog an6Dialog = new InfoDialog(context, true, new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        LayoutInflater li = LayoutInflater.from(context);
        final int Layout=R.layout.dialog_info;
        final View DialogView = li.inflate(Layout, null);
        an6Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        an6Dialog.setContentView(DialogView);
        an6Dialog.setCanceledOnTouchOutside(false);

        Drawable drawable=new BitmapDrawable(App.getContext().getResources(),
                control.DrawableToBitmap(App.getContext().getResources(),intDrawable));
        imgDialogInfo[0] =(ImageView)DialogView.findViewById(R.id.imgDialogInfo);
        imgDialogInfo[0].setImageDrawable(drawable);

        if (DismissTouch){
            imgDialogInfo[0].setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    an6Dialog.dismiss();
                }
            });
        }

        SwitchCompat swNeverShow = (SwitchCompat)DialogView.findViewById(R.id.swNeverShow);
        swNeverShow.setText("Never Show this page again");
        swNeverShow.setTypeface(MainActivity.tfFont);
        // The checked state is set before the listener is attached, so loading the stored value
        // does not write it back; a missing key reads as false.
        swNeverShow.setChecked(ExternalFilesData.GetBooleanDB(ExternalFilesData.GetDBDisplayOpeningInfoKey(), false));
        swNeverShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written at once; nothing is saved on dismiss.
                ExternalFilesData.SetBooleanDB(ExternalFilesData.GetDBDisplayOpeningInfoKey(), isChecked);
            }
        });
        swNeverShow.setVisibility(View.VISIBLE);
        return an6Dialog;
    }
    /**
     * Empty, so neither setText changes this dialog's content.
     */
    @Override
    public void setText(String Keterangan, String SubKeterangan)
    {
    }
    /**
     * Delegates with "", which the two-string version ignores.
     */
    @Override
    public void setText(String Keterangan)
    {
        setText(Keterangan,"");
    }

}
