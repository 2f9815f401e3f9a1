/*
 * Runs the VPN connect screen. It loads a server list from the REST endpoint into Realm and probes
 * each server on port 443 in a background thread. It then picks a random server that is not
 * flagged as failed. The button either logs in first (when no token is cached) or launches
 * GrantPermissionsActivity with a profile for the chosen server. A bound VPNConnector feeds
 * service state into updateUI, which repaints the fields and status text. Error broadcasts flag
 * the current server as failed and retry with another one; credentials, token, expiry and the last
 * server are kept in UserPreferences.
 */
package app.velnera.update;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import app.velnera.R;
import app.velnera.VpnProfile;
import app.velnera.api.GrantPermissionsActivity;
import app.velnera.core.FragCache;
import app.velnera.core.OpenVpnService;
import app.velnera.core.ProfileManager;
import app.velnera.core.VPNConnector;
import app.velnera.databinding.OnionFragmentConnectBinding;
import app.velnera.update.network.ApiResponse;
import app.velnera.update.network.RestClient;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ConnectFragmentLite extends Fragment implements View.OnClickListener {
    public static final String TAG = ConnectFragmentLite.class.getSimpleName();
    protected ErrorReceiver errorReceiver;
    protected static final String SERVERS_REF = "Servers";
    /**
     * Static, so it holds the binding of the most recently inflated view, and every UI update in
     * this class goes through it.
     */
    public static OnionFragmentConnectBinding mBinding;
    private Context con;
    private Realm itelDB;
    private VPNConnector mConn;
    private Context mContext = null;
    private String mServerName = null;
    private String mServerIp = null;
    private String mUserName = null;
    private String mPassword = null;
    private int mServerPosition = 0;
    private boolean isConnected = false;
    private boolean isConnecting = false;
    private Boolean mIsActive = false;
    private int mDaysLeft = 0;
    private int mTotalDays;
    private String mUserNameFireBase = null;
    private String mPasswordFireBase = null;
    private String mUUID = null;
    private int mServerIcon;
    private AlertDialog mDialog;
    private EditText mDialogEntry;
    String tmp;
    AdView adViewFb;
    //Retrofit 2.0
    Call<ApiResponse> apiCall;

    private UserPreferences cache;
    protected UserPreferences prefsManager;
    protected Server selectedServer;
    /**
     * Candidate servers. It is copy-on-write so the latency thread can append while the UI thread
     * iterates. Several methods replace it with a new list instead of clearing it, so an iteration
     * already in progress keeps the old contents.
     */
    List<Server> serverList = new CopyOnWriteArrayList<>();
    List<VpnProfile> allvpn = null;
    private String mDeviceId = "";
    /**
     * Last state rendered by updateUI. Starting at 6 (no tunnel) means a first report of 6
     * repaints nothing, while any other first state triggers its branch.
     */
    protected int mConnectionState = 6;
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private boolean isDisconnectedByUser = false;
    private boolean isPassword = false;
    /**
     * Set when an expiry lookup is started and reset before each new connect or disconnect.
     */
    private boolean isExpiryPopulated = false;

    public static ConnectFragmentLite newInstance() {
        return new ConnectFragmentLite();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Realm instances are confined to the thread that opens them. This one serves the main
        // thread, which is where the Volley callbacks run; checkLatency opens its own instance.
        itelDB = Realm.getDefaultInstance();
        con = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {

        mContext = container.getContext();
        cache = UserPreferences.getInstance(getActivity());

        // Every service update from the connector is routed to updateUI. The binding is released
        // in onDestroyView.
        mConn = new VPNConnector(getActivity(), false) {
            @Override
            public void onUpdate(OpenVpnService service) {
                updateUI(service);
            }
        };
        String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        AdSettings.addTestDevice(android_id);


        mBinding = DataBindingUtil.inflate(inflater, R.layout.onion_fragment_connect, container, false);
        return mBinding.getRoot();
    }

    /**
     * Byte-rate labels are refreshed on every update. The heavier transitions run only when the
     * state number changes, so a stream of state-5 updates calls GetExpiry and connected once and
     * afterwards only updates the speed text.
     */
    protected void updateUI(OpenVpnService service) {
        int connectionState = service.getConnectionState();
        service.startActiveDialog(getActivity());
        String vpnStats = "";
        String vpnStats2 = "";

        // Live counters are shown only in state 5. In every other state both labels are reset to
        // zero rates.
        if (service.getConnectionState() == 5) {
            vpnStats = mConn.getByteCountSummary();
            vpnStats2 = mConn.getByteCountSummary2();

            long starttime = service.startTime.getTime();
            OpenVpnService.formatElapsedTime(starttime);

        } else {
            vpnStats = "\u21930 kb/s";
            vpnStats2 = "\u21910 kb/s";
        }

        mBinding.speedtextd.setText(vpnStats);
        mBinding.speedtextu.setText(vpnStats2);

        // Example: going from 4 to 5 runs the connected branch once. The new value is stored at
        // the end so the same state is not handled again.
        if (mConnectionState != connectionState) {
            if (connectionState == 6) {
                Date date = service.startTime;
                long sessionduration = 0;
                if (date != null) {
                    long st = date.getTime();
                    Calendar c1 = Calendar.getInstance(); // today
                    long et = c1.getTimeInMillis();
                    // Milliseconds since the service start time, divided down to seconds. For
                    // example, 90 000 ms gives 90.
                    sessionduration = (et - st) / 1000;
                }
                disconnected();
                isConnected = false;
            } else if (connectionState == 5) {
                GetExpiry();
                connected();
                isConnected = true;

            } else if (connectionState == 4) {
                mBinding.tvStatus.setText(R.string.connecting);
            } else if (connectionState == 1) {
                mBinding.tvStatus.setText(getString(R.string.authentication));
            } else if (connectionState == 3) {
                mBinding.tvStatus.setText(getString(R.string.authenticated));
            }
            mConnectionState = connectionState;

        }
    }

    /**
     * Stores the current connected flag under pre_is_connected while marking an attempt in
     * progress. Failures are only printed.
     */
    private void connecting() {
        try {
            isConnecting = true;
            UserPreferences.getInstance(getActivity()).saveBoolean("pre_is_connected", isConnected);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks the credential fields while the tunnel is up and switches the backgrounds to the
     * active drawables. Exceptions are printed, so a view problem does not break the service
     * callback.
     */
    private void connected() {
        try {
            mBinding.editUser.setTextColor(Color.BLACK);
            mBinding.editUser.setEnabled(false);
            mBinding.editPassword.setEnabled(false);
            mBinding.btnConnectDisconnect.setBackgroundResource(R.drawable.dd3);
            mBinding.llServer.setBackgroundResource(R.drawable.dd_active);
            mBinding.llUserName.setBackgroundResource(R.drawable.dd_active);
            mBinding.llPassword.setBackgroundResource(R.drawable.dd_active);
            mBinding.tvStatus.setText(R.string.connected);
            mBinding.btnConnectDisconnect.setText("Disconnect");
            isConnecting = false;
            isConnected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirror of connected: unlocks the credential fields, restores the idle drawables and clears
     * both flags.
     */
    private void disconnected() {
        try {
            mBinding.editUser.setTextColor(Color.BLACK);
            mBinding.editUser.setEnabled(true);
            mBinding.editPassword.setEnabled(true);
            mBinding.btnConnectDisconnect.setBackgroundResource(R.drawable.dd2);
            mBinding.llServer.setBackgroundResource(R.drawable.dd);
            mBinding.llUserName.setBackgroundResource(R.drawable.dd);
            mBinding.llPassword.setBackgroundResource(R.drawable.dd);
            mBinding.btnConnectDisconnect.setText("Connect");
            mBinding.tvStatus.setText(R.string.disconnected);
            isConnecting = false;
            isConnected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until the connector has bound to the service, so a tap before binding only
     * resets the UI.
     */
    protected void disconnectVPN() {
        if (mConn != null && mConn.service != null) {
            mConn.service.stopVPN();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Created here and registered in onStart. Because onStart runs after onViewCreated, the
        // receiver exists before it is registered.
        errorReceiver = new ErrorReceiver();
        prefsManager = UserPreferences.getInstance(getActivity());

        mBinding.btnConnectDisconnect.setOnClickListener(this);
        // Restores the fields from the values saved on the last connect or login. The server fetch
        // below then overwrites the server name once the list arrives.
        mBinding.editPassword.setText(cache.getString("pre_password", ""));
        mBinding.editUser.setText(cache.getString("pre_tmp_usr", ""));
        mBinding.editServer.setText(cache.getString("pre_server_name", ""));
        String preExpiryDate = cache.getString("pre_expiry_date", "");
        String preExpiryDays = cache.getString("pre_expiry_days", "");
        // The expiry label is shown only when a non-empty date was cached earlier, by login or by
        // GetExpiry.
        if (preExpiryDate != null && !preExpiryDate.equals("")) {
            mBinding.expiryview.setText("Valid Until:" + preExpiryDate);
        } else
            mBinding.expiryview.setText("");
        getiTelServer();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        mUUID = UserPreferences.getInstance(getActivity()).getString("pre_uuid", "");
        mPassword = UserPreferences.getInstance(getActivity()).getString("pre_password", "");

        mDeviceId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        mServerName = UserPreferences.getInstance(getActivity()).getString("pre_server_name", "");
        mBinding.tvVersion.setText("App version: " + "2.0.3");


    }

    /**
     * Reuses the login endpoint with the current field text, only to read the expiry date. On
     * success, a non-empty date updates the label and the cache, and an empty one clears the
     * label. A failed call leaves the label unchanged.
     */
    public void GetExpiry() {
        isExpiryPopulated = true;
        apiCall = RestClient.getInstance(cache.getString("base_url", "https://api.vpn-service.example/v1/"), "").getApiServices().requestForLoginAPI(mBinding.editUser.getText().toString(), mBinding.editPassword.getText().toString(), "com.example.app");

        apiCall.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.isSuccessful()) {

                    ApiResponse data = response.body();
                    if ((data.getExpiryDate() != null && !data.getExpiryDate().equals("")))
                    { String expiry = data.getExpiryDate();
                        mBinding.expiryview.setText("Valid Until:" + expiry);
                        cache.saveString("pre_expiry_date", expiry);
                    }
                    else {
                        mBinding.expiryview.setText("");
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Returns a random server not flagged as failed, or null. When the list is empty it is first
     * refilled with copies of the Realm rows marked Reachable. Example: with three servers of
     * which one is flagged, each draw succeeds with chance 2/3, and the loop ends because the
     * check above guarantees that at least one server is unflagged.
     */
    private Server selectRandomServer() {
        try {
            if (serverList == null || serverList.size() == 0) {
                serverList = new CopyOnWriteArrayList<>();
                RealmResults<Server> stservers = itelDB.where(Server.class).equalTo("Reachable", true).findAll();
                for (Server storedServer : stservers) {
                    // New objects built from each stored row, so connection-failed flags set on
                    // list entries stay in memory only.
                    Server server = new Server(storedServer.getServerNameStr(), storedServer.getServerIp(), storedServer.isReachable());
                    serverList.add(server);
                }
            }
            boolean isAllConnectionFailed = true;
            for (Server mServer : serverList) {
                if (!mServer.isConnectionFailed()) {
                    isAllConnectionFailed = false;
                    break;
                }
            }
            // This also holds for an empty list: the loop above never runs, the flag stays true,
            // and null is returned.
            if (isAllConnectionFailed) {
                // All server failed
                return null;
            }
            boolean searching = true;
            Server randomServer;
            do {
                // Draws repeatedly until it hits an unflagged entry. Any exception in this method
                // gives null.
                randomServer = serverList.get(new Random().nextInt(serverList.size()));
                if (!randomServer.isConnectionFailed()) {
                    searching = false;
                }
            }
            while (searching);
            Log.d("Server: ", randomServer.getServerIp());
            return randomServer;
        } catch (Exception e) {

            return null;
        }
    }

    /**
     * Fetches servers/list with the cached bearer token. It rebuilds the list and the Realm rows
     * from the response, stores and shows a chosen server, deletes rows absent from the response,
     * and then hands the list to checkLatency for probing.
     */
    private void getiTelServer() {

        String authToken = cache.getString("pre_user_token", "");
        String URLString = cache.getString("base_url", "https://api.vpn-service.example/v1/") + "servers/list";
        // The queue serves this one request and is stopped once it is answered.
        RequestQueue MyRequestQueue = Volley.newRequestQueue(this.getContext());

        StringRequest MyStringRequest = new StringRequest(Request.Method.GET, URLString, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyRequestQueue.stop();
                try {
                    // Stored VPN profiles are cleared before parsing, so handleNewVPNEntry later
                    // creates fresh ones by server IP.
                    ProfileManager.ClearProfiles();
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray = obj.getJSONArray("data");
                    // The list is replaced only when the response has entries.
                    if (jsonArray.length() > 0) {
                        serverList = new CopyOnWriteArrayList<>();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonobject = jsonArray.getJSONObject(i);
                        // Strips one leading and one trailing double quote. For example, a value
                        // of "\"Paris\"" becomes Paris.
                        String name = jsonobject.get("name").toString().replaceAll("^\"|\"$", "");
                        String ip = jsonobject.get("ip").toString().replaceAll("^\"|\"$", "");
                        int priority = Integer.parseInt(jsonobject.get("priority").toString().toLowerCase().replaceAll("^\"|\"$", ""));
                        final Server server = new Server(name, ip);
                        server.setPriority(priority);

                        // Each server is written in its own transaction, keyed however the Server
                        // model defines it. The list gets a separate unmanaged copy.
                        itelDB.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.insertOrUpdate(server);
                            }
                        });

                        Server lServer = new Server(server.getServerNameStr(), server.getServerIp());
                        serverList.add(lServer);
                    }
                    if (serverList.size() > 0) {
                        // If no unflagged server is found, the first entry is used, so a non-empty
                        // list always yields a server here.
                        Server randomserver = selectRandomServer();
                        if (randomserver == null) {
                            randomserver = serverList.get(0);
                        }
                        if (randomserver != null) {
                            UserPreferences.getInstance(con).saveString("pre_server_name", randomserver.getServerNameStr());
                            UserPreferences.getInstance(con).saveString("pre_server_ip", randomserver.getServerIp());
                            mBinding.editServer.setText(randomserver.getServerNameStr());
                        }

                        // Drop stored servers that are no longer in the list
                        RealmResults<Server> servers = itelDB.where(Server.class).findAll();
                        for (final Server s : servers) {
                            boolean found = false;
                            for (Server ts : serverList) {
                                // Servers are matched by IP only, so a renamed server with the
                                // same IP is kept.
                                if (s.getServerIp().equals(ts.getServerIp())) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                itelDB.executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        Server rServer = realm.where(Server.class).equalTo("serverIp", s.getServerIp()).findFirst();
                                        if (rServer != null) {
                                            rServer.deleteFromRealm();
                                        }
                                    }
                                });

                            }
                        }
                    } else {
                        // Realm's deleteAll removes every object in this Realm, not only Server
                        // rows. Errors are swallowed.
                        itelDB.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                try {
                                    realm.deleteAll();
                                } catch (Exception ex) {

                                }
                            }
                        });
                    }
                    // Runs after both branches, so reachability probing always follows a parsed
                    // response.
                    checkLatency();
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MyRequestQueue.stop();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends the token cached by loginUser. An empty token still produces the header,
                // with "Bearer " and nothing after it.
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Content-Type", "application/json");
                headerMap.put("Authorization", "Bearer " + authToken);
                return headerMap;
            }
        };
        // Caching is off, so each fetch goes to the network.
        MyStringRequest.setShouldCache(false);
        MyRequestQueue.add(MyStringRequest);
    }

    /**
     * Takes a snapshot of the list and empties it. A background thread then probes each server and
     * adds back only the reachable ones, so the list grows during probing. Finally it stores a
     * chosen server's name and IP, without touching the views, because it runs off the UI thread.
     */
    private void checkLatency() throws IOException {
        final List<Server> searchServerList = new ArrayList<>(serverList);
        serverList = new CopyOnWriteArrayList<>();

        new Thread() {
            @Override
            public void run() {


                // The thread needs its own Realm instance because the fragment's instance belongs
                // to the main thread. It is closed after the loop.
                final Realm stDBLocal = Realm.getDefaultInstance();

                for (Server serv : searchServerList) {
                    String ipAddress = serv.getServerIp();
                    long start = System.currentTimeMillis();
                    try {


                        // The latency is the wall time of the connect attempt, so an unreachable
                        // server costs up to the 4000 ms timeout. Five dead servers can take about
                        // 20 s.
                        boolean reachable = isReachable(ipAddress, 443, 4000);


                        long finish = System.currentTimeMillis();
                        long timeElapsed = finish - start;

                        Log.i(TAG, "Name: " + serv.getServerNameStr() + " IP: " + ipAddress + " Time: " + timeElapsed + " Reachable: " + reachable);
                        final Server server = new Server(serv.getServerNameStr(), serv.getServerIp());
                        server.setLatency(timeElapsed);
                        server.setReachable(reachable);

                        if (server.isReachable()) {

                            // Reachable servers are upserted with their latency and appended to
                            // the list inside the same transaction.
                            stDBLocal.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    stDBLocal.insertOrUpdate(server);
                                    serverList.add(server);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                stDBLocal.close();
                Server randomserver = selectRandomServer();
                if (randomserver == null) {
                    if (serverList.size() > 0)
                        randomserver = serverList.get(0);
                }
                if (randomserver != null) {
                    UserPreferences.getInstance(con).saveString("pre_server_name", randomserver.getServerNameStr());
                    UserPreferences.getInstance(con).saveString("pre_server_ip", randomserver.getServerIp());
                }
            }
        }.start();

    }

    /**
     * Opens a TCP connection with the given timeout in milliseconds. Any IOException, whether a
     * refusal, a timeout or a failed lookup, counts as unreachable.
     */
    private static boolean isReachable(String ipAddress, int port, int timeOut) {
        try {
            Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(ipAddress, port);
            socket.connect(socketAddress, timeOut);
            socket.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getContext() != null) {
            // Registration in onStart and removal in onStop keep the receiver active only while
            // the fragment is visible.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(errorReceiver, new IntentFilter("app.onionvpn.VPN_ERRORS"));
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(errorReceiver);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        Util.hideSoftKeyboard(getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();

        Util.hideSoftKeyboard(getActivity());

        // Saves the dialog's text into FragCache under the VPNProfileList key and dismisses the
        // dialog. With no dialog, the cached entry is set to null.
        if (mDialog != null) {
            FragCache.put("VPNProfileList", "mDialogEntry", mDialogEntry.getText().toString());
            mDialog.dismiss();
            mDialog = null;
        } else {
            FragCache.put("VPNProfileList", "mDialogEntry", null);
        }

    }

    @Override
    public void onDestroyView() {
        // Releases the service connection created in onCreateView before the view is torn down.
        mConn.unbind();
        if (adViewFb != null) {
            adViewFb.destroy();
        }
        super.onDestroyView();


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnConnectDisconnect) {
            // State 6, or a service not bound yet, means no tunnel, so the button connects; any
            // other state makes it disconnect.
            if (mConn.service == null || mConn.service.getConnectionState() == 6) {
                if (mBinding.editUser.getText().toString().isEmpty() || mBinding.editPassword.getText().toString().isEmpty()) {
                    if (getContext() != null)
                        Toast.makeText(con, "Please input username/password!", Toast.LENGTH_SHORT).show();

                } else {
                    // A cached token means a login already succeeded, so the credentials are saved
                    // and a server is chosen directly. Without a token, loginUser authenticates
                    // first.
                    if (!cache.getString("pre_user_token", "").equals("")) {
                        cache.saveString("pre_tmp_usr", mBinding.editUser.getText().toString());
                        cache.saveString("pre_tmp_pass", mBinding.editPassword.getText().toString());
                        cache.saveString("pre_user_name", mBinding.editUser.getText().toString());
                        cache.saveString("pre_password", mBinding.editPassword.getText().toString());
                        isExpiryPopulated = false;
                        Server randomServer = selectRandomServer();
                        if (randomServer != null)
                            handleNewVPNEntry(randomServer);
                        else {
                            // All failure flags are cleared so the second pick can succeed. It
                            // then returns null only if the list is empty and Realm has no
                            // reachable rows, or if an exception occurs.
                            reactiveServers();
                            randomServer = selectRandomServer();
                            if (randomServer != null)
                                handleNewVPNEntry(randomServer);
                            else
                                Util.showToastMsg(getContext(), getResources().getString(R.string.error_connecting));
                        }

                    } else {
                        loginUser();
                    }
                }

            } else {
                // The UI is reset at once instead of waiting for the service to report state 6.
                isExpiryPopulated = false;
                disconnectVPN();
                disconnected();
            }
        }
    }

    /**
     * Runs the system ping once and blocks the calling thread until it exits. An exit code of 0
     * counts as a reply.
     */
    public boolean isConnectedPing(String server) throws InterruptedException, IOException {
        String command = "ping -c 1 " + server;
        return (Runtime.getRuntime().exec(command).waitFor() == 0);
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();

    }

    //Handle error Listener
    protected class ErrorReceiver extends BroadcastReceiver {

        /**
         * Only the message "Error" triggers handling; every other message is only logged. The type
         * extra, which defaults to 2, is read for the log line alone.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onReceive: ");
            if ("app.onionvpn.VPN_ERRORS".equals(intent.getAction())) {
                int type = intent.getIntExtra("app.ringer.EXTRA_TYPE", 2);
                String message = intent.getStringExtra("com.ringer.EXTRA_MESSAGE");
                Log.i(TAG, "onReceive: Handle errors: " + message + " TYPE: " + type);
                switch (message) {
                    case "Error":
                        RemoveServerAndReconnect();
                        break;


                }

            }

        }

    }

    /**
     * Flags the entry whose IP matches currentServer and tries another server. Example: with A, B
     * and C, a failure on A flags it and a draw from B or C follows. Once all three are flagged,
     * the user gets a toast, the flags are cleared and the UI resets, so the next tap starts a
     * fresh rotation.
     */
    private void RemoveServerAndReconnect() {

        for (int i = 0; i < serverList.size(); i++) {
            if (currentServer != null && TextUtils.equals(serverList.get(i).getServerIp(), currentServer.getServerIp())) {
                currentServer.setConnectionFailed(true);
                serverList.set(i, currentServer);
                break;
            }
        }
        Server randomserver = selectRandomServer();
        if (randomserver != null) {
            mBinding.tvStatus.setText("Connecting...");
            mServerName = randomserver.getServerNameStr();
            handleNewVPNEntry(randomserver);
        } else {
            Util.showToastMsg(getContext(), getResources().getString(R.string.error_connecting));
            reactiveServers();
            disconnected();
        }
    }

    /**
     * Clears the connection-failed flag on every entry and writes each entry back into the
     * copy-on-write list with set.
     */
    private void reactiveServers() {
        for (int i = 0; i < serverList.size(); i++) {
            Server randomserver = serverList.get(i);
            randomserver.setConnectionFailed(false);
            serverList.set(i, randomserver);


        }
    }

    /**
     * Server of the attempt in progress. RemoveServerAndReconnect uses its IP to find the entry to
     * flag.
     */
    private Server currentServer;

    /**
     * Records the server as current, persists it and shows it. It then starts the VPN with the
     * stored profile named after the server IP, creating that profile when none exists.
     */
    private void handleNewVPNEntry(Server randomserver) {
        currentServer = randomserver;
        mBinding.tvStatus.setText("Connecting...");
        if (randomserver != null) {
            UserPreferences.getInstance(getActivity()).saveString("pre_server_name", randomserver.getServerNameStr());
            UserPreferences.getInstance(getActivity()).saveString("pre_server_ip", randomserver.getServerIp());

            isConnecting = true;
            String remoteip = randomserver.getServerIp();
            String profileName = randomserver.getServerIp();
            mBinding.editServer.setText(randomserver.getServerNameStr());
            // Whitespace is removed, so an IP with a trailing space still matches. If nothing is
            // left, no VPN is started even though the status already reads Connecting.
            String remoteIp = remoteip.replaceAll("\\s", "");
            if (!remoteIp.equals("")) {
                VpnProfile profile = ProfileManager.getProfileByName(profileName);
                if (profile == null) {
                    startVPN(ProfileManager.createWithName(remoteIp, profileName));
                } else {
                    startVPN(profile);
                }
            }
        } else {
            Toast.makeText(getContext(), "No server available in selected category", Toast.LENGTH_SHORT).show();
        }
    }

    private void startVPN(VpnProfile profile) {
        Intent intentStartVPN = new Intent(getActivity(), GrantPermissionsActivity.class);
        // The profile's UUID is passed in an extra whose key is the package name plus ".UUID".
        intentStartVPN.putExtra(getActivity().getPackageName() + ".UUID", profile.getUUID().toString());
        intentStartVPN.setAction(Intent.ACTION_MAIN);
        startActivity(intentStartVPN);
    }

    /**
     * Sends the field credentials to the login endpoint. Only an authenticated, active and
     * unexpired account stores the token, flags and credentials, and then goes on to fetch servers
     * and connect. Any other response only dismisses the progress dialog. A network failure also
     * shows an error toast.
     */
    private void loginUser() {

        apiCall = RestClient.getInstance(cache.getString("base_url", "https://api.vpn-service.example/v1/"), "").getApiServices().requestForLoginAPI(mBinding.editUser.getText().toString(), mBinding.editPassword.getText().toString(), "com.example.app");

        apiCall.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.isSuccessful()) {
                    Util.cancelProgressDialog();
                    if (response.body().isAuth()) {
                        if (response.body().isActive() && !response.body().isExpired()) {
                            ApiResponse data = response.body();
                            String expiry = data.getExpiryDate();
                            String token = data.getApiToken();

                            cache.saveString("pre_expiry_date", expiry);
                            cache.saveString("pre_user_token", token);
                            cache.saveString("pre_user_name", mBinding.editUser.getText().toString());
                            cache.saveString("pre_password", mBinding.editPassword.getText().toString());
                            cache.saveBoolean("pre_user_is_login", true);
                            cache.saveBoolean("pre_user_is_auth", true);
                            cache.saveBoolean("pre_user_is_active", true);
                            cache.saveBoolean("pre_user_is_expired", false);
                            cache.saveString("pre_tmp_usr", mBinding.editUser.getText().toString());
                            cache.saveString("pre_tmp_pass", mBinding.editPassword.getText().toString());
                            cache.saveString("pre_user_name", mBinding.editUser.getText().toString());
                            cache.saveString("pre_password", mBinding.editPassword.getText().toString());

                            // The fetch is asynchronous, so the selection below uses whatever the
                            // list holds at this moment. When the list is empty, that means the
                            // reachable rows already in Realm.
                            getiTelServer();
                            isExpiryPopulated = false;
                            Server randomServer = selectRandomServer();
                            if (randomServer != null)
                                handleNewVPNEntry(randomServer);
                            else {
                                reactiveServers();
                                randomServer = selectRandomServer();
                                if (randomServer != null)
                                    handleNewVPNEntry(randomServer);
                                else
                                    Util.showToastMsg(getContext(), getResources().getString(R.string.error_connecting));
                            }

                            }


                    } else {
                        Util.cancelProgressDialog();

                    }
                } else {
                    Util.cancelProgressDialog();

                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                Util.cancelProgressDialog();
                Util.showToastMsg(getContext(), getResources().getString(R.string.error_connecting));
            }
        });
    }
}
