/*
 * Runs each connection on its own worker thread per start. onStartCommand looks up the profile,
 * installs a fresh socket as the current one and starts run. run connects, sends the credentials,
 * waits for an OK line and then hands the socket to pump until it closes. The field socket marks
 * which tunnel is current; a thread whose socket has been replaced or cleared by closeTunnel stops
 * quietly instead of reporting. State changes and rate updates are posted to the main thread,
 * where the bound VPNConnector list is notified.
 */
package app.velnera.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import app.velnera.VpnProfile;
import app.velnera.update.UserPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The VPN service. The protocol engine and the device's tunnel are not part of this app: the
 * tunnel here is a TCP connection to the profile's server on port 443, which authenticates the
 * saved username and password and then carries traffic until either side closes it.
 * States: 6 disconnected, 4 connecting, 1 authenticating, 3 authenticated, 5 connected.
 */
public class OpenVpnService extends VpnService {

    private static final int PORT = 443;
    /**
     * One newline byte, written once a second while connected and counted in bytesOut.
     */
    private static final byte[] KEEPALIVE = "\n".getBytes(StandardCharsets.UTF_8);

    public Date startTime;

    /**
     * Iteration works on a snapshot, so a connector that unbinds from inside onUpdate does not
     * disturb the loop in update.
     */
    final List<VPNConnector> connectors = new CopyOnWriteArrayList<>();
    AlertDialog activeDialog;
    /**
     * Bytes per second over the last tick, read by VPNConnector for the speed lines.
     */
    long rateIn;
    long rateOut;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written only on the main thread, inside the runnables that setState posts.
     */
    private int connectionState = 6;
    private volatile Socket socket;
    private volatile String lastError;
    private long bytesIn;
    private long bytesOut;

    public class LocalBinder extends Binder {
        OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with the VpnService action and must get the platform binder; in-process
        // clients get LocalBinder.
        return SERVICE_INTERFACE.equals(intent.getAction()) ? super.onBind(intent) : binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VpnProfile profile = intent == null ? null : ProfileManager.get(intent.getStringExtra(getPackageName() + ".UUID"));
        if (profile != null) {
            final Socket tunnel = new Socket();
            // Makes the new socket current and closes the old one. The old socket's thread then
            // fails out of its blocking call and exits without an error, because its socket is no
            // longer current.
            closeTunnel(tunnel);
            new Thread(() -> run(profile, tunnel), "vpn-tunnel").start();
        }
        return START_NOT_STICKY;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void stopVPN() {
        // Clearing socket first means the worker's resulting IOException is not reported as a
        // connection error.
        closeTunnel(null);
        setState(6);
    }

    /**
     * Shows the last connection error once, in the given activity.
     */
    public void startActiveDialog(Activity activity) {
        String error = lastError;
        if (error != null && activity != null && !activity.isFinishing()) {
            // Cleared before showing, so the same error appears in only one dialog.
            lastError = null;
            activeDialog = new AlertDialog.Builder(activity).setMessage(error)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    /**
     * The time since the given start, as H:MM:SS or MM:SS.
     */
    public static String formatElapsedTime(long startTime) {
        // Seconds since the start; for example 65 s gives 01:05 and 3725 s gives 1:02:05.
        return DateUtils.formatElapsedTime((System.currentTimeMillis() - startTime) / 1000);
    }

    @Override
    public void onDestroy() {
        closeTunnel(null);
        super.onDestroy();
    }

    private void run(VpnProfile profile, Socket tunnel) {
        UserPreferences preferences = UserPreferences.getInstance(this);
        boolean again = true;
        // The loop ends when reconnecting is off or when another start or a stop has replaced this
        // socket.
        while (again && tunnel == socket) {
            try {
                setState(4);
                // Waits at most 4000 ms for the TCP connect.
                tunnel.connect(new InetSocketAddress(profile.mServerName, PORT), 4000);
                setState(1);
                String credentials = preferences.getString("pre_user_name", "") + "\n"
                        + preferences.getString("pre_password", "") + "\n";
                send(tunnel.getOutputStream(), credentials.getBytes(StandardCharsets.UTF_8));
                StringBuilder answer = new StringBuilder();
                // Reads byte by byte up to the newline or the end of the stream. A reply of OK
                // followed by a newline gives the answer OK, and the newline itself is not
                // counted.
                for (int c; (c = tunnel.getInputStream().read()) >= 0 && c != '\n'; bytesIn++) {
                    answer.append((char) c);
                }
                if (!"OK".contentEquals(answer)) {
                    throw new IOException("The server " + profile.mName + " refused the username or password");
                }
                setState(3);
                // A new Date per connection, so a reconnect always gives startTime a different
                // object.
                startTime = new Date();
                setState(5);
                carry(tunnel);
                again = preferences.getBoolean("pre_reconnect", false);
                if (again && tunnel == socket) {
                    // A closed Socket cannot be connected again, so each reconnect needs a new
                    // one, made current here.
                    tunnel = new Socket();
                    socket = tunnel;
                }
            } catch (IOException e) {
                // Only the current tunnel reports: a socket closed by stopVPN or by a newer start
                // ends the thread silently.
                if (tunnel == socket) {
                    lastError = e.getMessage() == null ? "Connection failed" : e.getMessage();
                    closeTunnel(null);
                    setState(6);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("app.onionvpn.VPN_ERRORS")
                            .putExtra("com.ringer.EXTRA_MESSAGE", "Error")
                            .putExtra("app.ringer.EXTRA_TYPE", 1));
                }
                return;
            }
        }
        if (tunnel == socket) {
            closeTunnel(null);
            setState(6);
        }
    }

    /**
     * Counts the bytes that cross the tunnel until it closes, with a keepalive and an update to the
     * connectors once a second.
     */
    private void carry(Socket tunnel) {
        try {
            pump(tunnel);
        } catch (IOException e) {
            // the tunnel closed while sending or reading
        }
    }

    private void pump(Socket tunnel) throws IOException {
        InputStream in = tunnel.getInputStream();
        OutputStream out = tunnel.getOutputStream();
        // Reads return within a second even when idle, so the tick below runs on time.
        tunnel.setSoTimeout(1000);
        byte[] buffer = new byte[4096];
        long lastIn = bytesIn;
        long lastOut = bytesOut;
        long lastTick = System.currentTimeMillis();
        while (true) {
            try {
                int read = in.read(buffer);
                if (read < 0) {
                    return;
                }
                bytesIn += read;
            } catch (SocketTimeoutException e) {
                // nothing arrived within the second
            }
            long now = System.currentTimeMillis();
            if (now - lastTick >= 1000) {
                send(out, KEEPALIVE);
                // For example, 20480 bytes over 1000 ms gives 20480 bytes per second, shown as 20
                // kb/s.
                rateIn = (bytesIn - lastIn) * 1000 / (now - lastTick);
                rateOut = (bytesOut - lastOut) * 1000 / (now - lastTick);
                lastIn = bytesIn;
                lastOut = bytesOut;
                lastTick = now;
                notifyConnectors();
            }
        }
    }

    private void send(OutputStream out, byte[] data) throws IOException {
        out.write(data);
        out.flush();
        bytesOut += data.length;
    }

    private synchronized void closeTunnel(Socket next) {
        Socket old = socket;
        socket = next;
        if (old != null) {
            try {
                old.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /**
     * The state changes on the main thread as it is handed to the connectors, so each of them sees
     * every state in turn.
     */
    private void setState(int state) {
        // Equal states are dropped here, so connectors hear only real changes.
        mainHandler.post(() -> {
            if (connectionState != state) {
                connectionState = state;
                update();
            }
        });
    }

    private void notifyConnectors() {
        mainHandler.post(this::update);
    }

    private void update() {
        for (VPNConnector connector : connectors) {
            connector.onUpdate(this);
        }
    }
}
