/*
 * Gets the user's VPN consent, then forwards the profile UUID extra it was started with to
 * OpenVpnService under the same key, and closes itself.
 */
package app.velnera.api;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;

import app.velnera.core.OpenVpnService;

/**
 * Asks for the VPN permission, then starts OpenVpnService with the profile UUID it was given.
 */
public class GrantPermissionsActivity extends Activity {

    private static final int REQUEST_VPN = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent consent = VpnService.prepare(this);
        // A null consent intent means the permission is already held, so the result path runs at
        // once with RESULT_OK and both cases start the service in one place.
        if (consent == null) {
            onActivityResult(REQUEST_VPN, RESULT_OK, null);
        } else {
            startActivityForResult(consent, REQUEST_VPN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VPN && resultCode == RESULT_OK) {
            String extra = getPackageName() + ".UUID";
            startService(new Intent(this, OpenVpnService.class).putExtra(extra, getIntent().getStringExtra(extra)));
        }
        finish();
    }
}
