/*
 * Abstract Dialog base that forwards cancelability and the cancel listener to Dialog and makes
 * subclasses implement a one-string and a two-string setText.
 */
package brinedor.an6bluetoothled.PeripheralDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class BaseDialog<T> extends Dialog
{
    protected Activity app;
    BaseDialog(Context context, boolean cancelable,
               DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public abstract void setText(String Keterangan, String SubKeterangan);
    public abstract void setText(String Keterangan);
}
