/*
 * Runs the bottom navigation screen. The settings and privacy tabs swap a fragment into
 * fragmentcontainer, the main tab removes it, and the logout tab resets stored VPN and login
 * preferences before opening RegistrationActivity. A VPNConnector is built in onResume and unbound
 * in onPause; its updates start the service's active dialog and record the connection state. Back
 * on a non-main tab returns to main, while back on main sets pref_back_pressed, which
 * OMainActivity and RegistrationActivity consume in their onResume.
 */
package app.velnera.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.TextView;

import app.velnera.R;
import app.velnera.core.OpenVpnService;
import app.velnera.core.VPNConnector;
import app.velnera.update.base.BaseActivity;

public class NavigationActivity extends BaseActivity {

    private VPNConnector mConn;
    private TextView mTextMessage;
    private boolean isConnected = false;
    BottomNavigationView navView;
    // 6 = not connected
    private int mConnectionState = 6;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            // Returning true marks the item as selected. ic_main swaps its icon and removes the
            // settings or privacy fragment, so the main content shows again.
            switch (item.getItemId()) {

                case R.id.ic_main:

                    item.setIcon(R.drawable.main_active);
                    // Only the fragment currently in fragmentcontainer is removed; with none shown
                    // the tap just changes the icon.
                    Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentcontainer);
                    if (shown != null)
                        getSupportFragmentManager().beginTransaction().remove(shown).commit();
                    return true;

                case R.id.ic_settings:
                    item.setIcon(R.drawable.setting_active);

                    // replace swaps out whatever is shown, so settings and privacy never stack;
                    // each tap builds a new fragment.
                    openFragment(new FragmentSettings());
                    return true;

                case R.id.ic_privacy:
                    item.setIcon(R.drawable.privacy_policy_active);

                    openFragment(new PrivacyPolicyFragment());
                    return true;


                case R.id.ic_logout:

                    // Returns true at once, while the actual sign-out runs after the delay inside
                    // logoutUser.
                    logoutUser();
                    return true;

            }
            // Unknown ids return false, so the item is not marked selected.
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // logoutUser only schedules the redirect, so the layout and navigation below are still set
        // up before this activity finishes.
        if (!isFinishing()) {
            boolean isLogin = UserPreferences.getInstance(this).getBoolean("pre_user_is_login", false);
            if (!isLogin)
                logoutUser();
        }
        setContentView(R.layout.itel_activity_navigation);


        navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        if (mConn == null) {
            // States other than 4, 5 and 6 change nothing here; onResume replaces this connector
            // with one that calls updateUI.
            mConn = new VPNConnector(this, false) {
                @Override
                public void onUpdate(OpenVpnService service) {
                    if (mConn.service != null) {
                        // 4 = connecting, 5 = connected, 6 = not connected
                        if (mConn.service.getConnectionState() == 4)
                            connecting();
                        else if (mConn.service.getConnectionState() == 5)
                            connected();
                        else if (mConn.service.getConnectionState() == 6)
                            disconnected();
                    }
                }
            };
        }




    }

    @Override
    public boolean isFinishing() {
        return super.isFinishing();
    }

    private void openFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentcontainer, fragment)
                .commit();
    }

    private void logoutUser() {

        // These resets happen at once; the login flag is cleared only when the delayed task runs.
        UserPreferences.getInstance(this).saveBoolean("pre_reconnect", false);
        UserPreferences.getInstance(this).saveBoolean("pre_is_connected", false);
        UserPreferences.getInstance(this).saveInteger("pre_server_position", 0);


        // After 500 ms: clears the login flag, stops the VPN if bound, opens RegistrationActivity
        // and finishes this activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserPreferences.getInstance(NavigationActivity.this).saveBoolean("pre_user_is_login", false);
                disconnected();

                RegistrationActivity.getInstance(NavigationActivity.this);
                finish();
            }
        }, 500);


    }

    private void disconnected() {
        try {
            // If stopVPN throws, the catch skips the preference write, so pre_is_connected keeps
            // its old value.
            if (mConn.service != null)
                mConn.service.stopVPN();

            isConnected = false;
            UserPreferences.getInstance(this).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void connecting() {

        try {
            // A connection still in progress is stored as not connected.
            isConnected = false;
            UserPreferences.getInstance(this).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void connected() {

        try {
            isConnected = true;
            UserPreferences.getInstance(this).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        int id = navView.getSelectedItemId();

        if (id == R.id.ic_main) {
            super.onBackPressed();

            // Written after the default back handling; OMainActivity and RegistrationActivity read
            // it on resume and pass the back press on.
            UserPreferences.getInstance(this).saveBoolean("pref_back_pressed", true);
        } else {
            // setSelectedItemId fires the selection listener, so this also removes the fragment
            // shown in fragmentcontainer.
            setNavTab(R.id.ic_main);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mConn = new VPNConnector(this, true) {
            @Override
            public void onUpdate(OpenVpnService service) {
                updateUI(service);
            }
        };
    }

    @Override
    protected void onPause() {
        // The active dialog is stopped before the connector is unbound; onResume builds a fresh
        // connector.
        mConn.stopActiveDialog();
        mConn.unbind();
        super.onPause();
    }

    /**
     * Both static helpers target RegistrationActivity, not this class.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, RegistrationActivity.class);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, RegistrationActivity.class);
    }

    public void setNavTab(int id) {
        navView.setSelectedItemId(id);
    }

    /**
     * Starts the service's active dialog on each update and keeps the latest state in
     * mConnectionState.
     */
    private void updateUI(OpenVpnService service) {
        int connectionLevel = service.getConnectionState();

        service.startActiveDialog(this);

        if (mConnectionState != connectionLevel) {
            mConnectionState = connectionLevel;
        }



    }
}
