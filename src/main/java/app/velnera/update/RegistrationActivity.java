/*
 * Hosts ConnectFragmentLite and follows the VPN service through a VPNConnector made in onResume
 * and unbound in onPause, like OMainActivity but without the config fetch.
 * NavigationActivity.logoutUser opens it after a logout.
 */
package app.velnera.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.velnera.R;
import app.velnera.core.OpenVpnService;
import app.velnera.core.VPNConnector;
import app.velnera.update.base.BaseActivity;

public class RegistrationActivity extends BaseActivity {

    public final static String TAG = RegistrationActivity.class.getSimpleName();
    // 6 = not connected
    private int mConnectionState = 6;

    private VPNConnector mConn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_registration);


        replaceFragment(ConnectFragmentLite.newInstance());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    protected void onResume() {

        boolean isBackPressed = UserPreferences.getInstance(this)
                .getBoolean("pref_back_pressed", false);


        super.onResume();

        // Consumes pref_back_pressed left by NavigationActivity: one back press is passed on, then
        // the flag is reset to false.
        if (isBackPressed) {
            super.onBackPressed();

            UserPreferences.getInstance(this).saveBoolean("pref_back_pressed", false);
        }


        mConn = new VPNConnector(this, true) {
            @Override
            public void onUpdate(OpenVpnService service) {
                updateUI(service);
            }
        };
    }

    @Override
    protected void onPause() {
        // The dialog is stopped before the connector is unbound; onResume will bind a new one.
        mConn.stopActiveDialog();
        mConn.unbind();
        super.onPause();
    }

    /**
     * These static helpers start, or build an intent for, this activity from any Context.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, RegistrationActivity.class);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, RegistrationActivity.class);
    }

    private void updateUI(OpenVpnService service) {
        int connectionLevel = service.getConnectionState();

        // Every update starts the service's active dialog with this activity, then records the
        // state.
        service.startActiveDialog(this);

        if (mConnectionState != connectionLevel) {
            mConnectionState = connectionLevel;
        }



    }



}
