/*
 * Declares the Bluetooth operations (starting and cancelling discovery, removing and creating a
 * bond) that subclasses implement, keeping the parent Activity in app.
 */
package brinedor.an6bluetoothled.DataAn6;

import android.app.Activity;

public abstract class An6BTHandler {
    protected Activity app;

    public An6BTHandler(Activity parent){
        app = parent;
    }

    public abstract void cancelDiscovery();
    public abstract void startDiscovery();

    public abstract boolean removeBond() throws Exception;
    public abstract boolean createBond(String Command) throws Exception;
}
