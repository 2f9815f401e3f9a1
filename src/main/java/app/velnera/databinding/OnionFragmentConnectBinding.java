/*
 * Holds the connect screen's views, each resolved once from the inflated root. They cover the
 * server, username and password rows with their inputs, the connect/disconnect button, and the
 * status, speed, expiry and version lines.
 */
package app.velnera.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velnera.R;

/**
 * Written by hand in place of the data-binding compiler's output for onion_fragment_connect.
 */
public class OnionFragmentConnectBinding extends LayoutBinding {

    public final LinearLayout llServer;
    public final EditText editServer;
    public final LinearLayout llUserName;
    public final EditText editUser;
    public final LinearLayout llPassword;
    public final EditText editPassword;
    /**
     * One button both connects and disconnects; its label reads Connect or Disconnect.
     */
    public final Button btnConnectDisconnect;
    public final TextView tvStatus;
    /**
     * Download and upload rates, each shown as an arrow, a whole number and kb/s.
     */
    public final TextView speedtextd;
    public final TextView speedtextu;
    /**
     * Shows Valid Until: followed by the stored expiry date, or nothing when no date is stored.
     */
    public final TextView expiryview;
    public final TextView tvVersion;

    public OnionFragmentConnectBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        llServer = root.findViewById(R.id.llServer);
        editServer = root.findViewById(R.id.editServer);
        llUserName = root.findViewById(R.id.llUserName);
        editUser = root.findViewById(R.id.editUser);
        llPassword = root.findViewById(R.id.llPassword);
        editPassword = root.findViewById(R.id.editPassword);
        btnConnectDisconnect = root.findViewById(R.id.btnConnectDisconnect);
        tvStatus = root.findViewById(R.id.tvStatus);
        speedtextd = root.findViewById(R.id.speedtextd);
        speedtextu = root.findViewById(R.id.speedtextu);
        expiryview = root.findViewById(R.id.expiryview);
        tvVersion = root.findViewById(R.id.tvVersion);
    }
}
