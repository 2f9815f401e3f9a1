/*
 * Hosts ConnectFragmentLite and, on each create, fetches a JSON config whose STApi value is stored
 * as base_url in UserPreferences. Like NavigationActivity, it builds a VPNConnector in onResume
 * and unbinds it in onPause, recording the service connection state in updateUI. onResume also
 * consumes the pref_back_pressed flag set by NavigationActivity's back handling, passing that back
 * press on and then clearing the flag.
 */
package app.velnera.update;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import app.velnera.R;
import app.velnera.core.OpenVpnService;
import app.velnera.core.VPNConnector;
import app.velnera.update.base.BaseActivity;
import app.velnera.update.helpers.Constants;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class OMainActivity extends BaseActivity {

    public final static String TAG = OMainActivity.class.getSimpleName();
    // 6 = not connected
    private int mConnectionState = 6;

    private UserPreferences cache;
    private VPNConnector mConn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.onion_activity_main);

        // SOFT_INPUT_ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        cache = UserPreferences.getInstance(getApplicationContext());
        LoadData();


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

        // Set to true when NavigationActivity handled back on its main tab; this replays the back
        // press here once and then clears the flag so later resumes don't repeat it.
        if (isBackPressed) {
            super.onBackPressed();

            UserPreferences.getInstance(this).saveBoolean("pref_back_pressed", false);
        }


        // A new connector is made on each resume because onPause unbinds the previous one.
        mConn = new VPNConnector(this, true) {
            @Override
            public void onUpdate(OpenVpnService service) {
                updateUI(service);
            }
        };
    }


    private void LoadData() {
        // A new queue is built on each call and stopped once its request is answered. Clearing its
        // cache, together with setShouldCache(false), makes every launch go to the network.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();

        StringRequest postRequest = new StringRequest(Request.Method.GET, Constants.PASTEBIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stops the queue before parsing, so the queue ends whether parsing
                        // succeeds or not.
                        queue.stop();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException if STApi is missing; the catch only
                            // prints it, so base_url keeps any earlier value.
                            String baseUrl = jsonObject.getString("STApi");

                            UserPreferences.getInstance(OMainActivity.this).saveString("base_url", baseUrl);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure leaves base_url untouched, and nothing is retried.
                        queue.stop();
                    }
                }
        );

        postRequest.setShouldCache( false);

        queue.add(postRequest);
    }

    @Override
    protected void onPause() {
        // mConn is only set in onResume, which Android always runs before onPause.
        mConn.stopActiveDialog();
        mConn.unbind();
        super.onPause();
    }

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, OMainActivity.class);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, OMainActivity.class);
    }

    private void updateUI(OpenVpnService service) {
        int connectionLevel = service.getConnectionState();

        // Called on every update from the connector, and the latest state is kept in
        // mConnectionState.
        service.startActiveDialog(this);

        if (mConnectionState != connectionLevel) {
            mConnectionState = connectionLevel;
        }



    }
}
