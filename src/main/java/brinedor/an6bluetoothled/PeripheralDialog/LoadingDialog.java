/*
 * Builds a title-less loading dialog from a caller-chosen layout with a main line, a sub line and
 * a progress bar that can be hidden. The last built dialog and its two text views are held
 * statically, so setText on any instance updates the most recent dialog's texts.
 */
package brinedor.an6bluetoothled.PeripheralDialog;

import brinedor.an6bluetoothled.Procedure.control;
import brinedor.an6bluetoothled.R;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends BaseDialog
{
    /**
     * Slot 0 holds the main text and slot 1 the sub text; InitLayout fills both.
     */
    private static TextView[] txtLoadingDialog= new TextView[2];
    private static LoadingDialog an6Dialog;
    private LoadingDialog(Context context, boolean cancelable,
                          DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public static LoadingDialog newInstance(Context context, int Layout, boolean cancelable,
                                            DialogInterface.OnCancelListener cancelListener, boolean VisibleProgressbar)
    {
        an6Dialog = new LoadingDialog(context, cancelable, cancelListener);
        final View DialogView = LayoutInflater.from(context).inflate(Layout, null);
        an6Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        an6Dialog.setContentView(DialogView);
        an6Dialog.setCanceledOnTouchOutside(false);
        InitLayout(DialogView,VisibleProgressbar);
        return an6Dialog;
    }
    /**
     * Same as the other factory, but the progress bar is always kept visible.
     */
    public static LoadingDialog newInstance(Context context, int Layout, boolean cancelable,
                                            DialogInterface.OnCancelListener cancelListener)
    {
        an6Dialog = new LoadingDialog(context, cancelable, cancelListener);
        final View DialogView = LayoutInflater.from(context).inflate(Layout, null);
        an6Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        an6Dialog.setContentView(DialogView);
        an6Dialog.setCanceledOnTouchOutside(false);
        InitLayout(DialogView,true);
        return an6Dialog;
    }
    @Override
    public void setText(String Keterangan, String SubKeterangan)
    {
        txtLoadingDialog[0].setText(Keterangan);
        txtLoadingDialog[1].setText(SubKeterangan);
    }
    /**
     * Uses "Please Wait.." as the sub text, matching the default that InitLayout sets.
     */
    @Override
    public void setText(String Keterangan)
    {
        setText(Keterangan,"Please Wait..");
    }

    /**
     * The layout must contain txtLoadingDialog, txtLoadingWait and pgbLoading; if pgbLoading is
     * missing, a false visible throws NullPointerException.
     */
    private static void InitLayout(View DialogView, boolean visible)
    {
        txtLoadingDialog[0] = control.txtViewInital(DialogView, R.id.txtLoadingDialog, "Loading");
        txtLoadingDialog[1] = control.txtViewInital(DialogView, R.id.txtLoadingWait, "Please Wait..");
        ProgressBar pgbLoading =(ProgressBar)DialogView.findViewById(R.id.pgbLoading);
        if (!visible)
            pgbLoading.setVisibility(View.GONE);
    }

}
