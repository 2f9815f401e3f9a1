/*
 * Drives the connect screen as a user would, through AppTest's launch, relaunch, tap and connect
 * helpers. Each test checks the result in the preferences, the Realm server table, the service
 * state and the views. Each test starts from an empty database and a running backend, and waits
 * with host.await or host.run for the network and the worker thread. Several cases change the
 * backend's server list or mark servers down to exercise storing, probing and fail-over.
 */
package app.velnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.text.Editable;
import android.text.TextWatcher;

import app.velnera.core.OpenVpnService;
import app.velnera.databinding.OnionFragmentConnectBinding;
import app.velnera.update.ConnectFragmentLite;
import app.velnera.update.OMainActivity;
import app.velnera.update.Server;
import app.velnera.update.helpers.Constants;

import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ConnectScreenTest extends AppTest {

    @Test
    public void launchStoresTheConfiguredApiAndShowsTheConnectScreen() {
        // launch waits for base_url, and the stored value must be the API address from the
        // backend's config.
        launch();
        assertEquals(base(), cache.getString("base_url", null));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ConnectFragmentLite);
    }

    @Test
    public void launchKeepsTheApiOnABadBodyOrANetworkError() throws Exception {
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", exchange -> {
            // The body {} is two bytes long and carries no API address.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        bad.start();
        cache.saveString("base_url", "kept");
        for (String url : new String[] {"http://127.0.0.1:" + bad.getAddress().getPort() + "/", base() + "missing"}) {
            Constants.PASTEBIN_URL = url;
            // base_url is already set, so launch returns at once; run then gives the config
            // request a second to finish before the check.
            launch();
            host.run(1000);
            assertEquals("kept", cache.getString("base_url", null));
        }
        bad.stop(0);
    }

    @Test
    public void connectScreenShowsTheCachedAccount() {
        cache.saveString("pre_tmp_usr", "alice");
        cache.saveString("pre_password", "secret1");
        cache.saveString("pre_server_name", "Alpha");
        OnionFragmentConnectBinding screen = launch();
        // Without a stored expiry date, the expiry line stays empty rather than showing the prefix
        // alone.
        assertEquals("", text(screen.expiryview));
        cache.saveString("pre_expiry_date", "2099-12-31");
        screen = launch();
        // The username field is filled from pre_tmp_usr, not from pre_user_name.
        assertEquals("alice", text(screen.editUser));
        assertEquals("secret1", text(screen.editPassword));
        assertEquals("Alpha", text(screen.editServer));
        assertEquals("Valid Until:2099-12-31", text(screen.expiryview));
        assertEquals("App version: 2.0.3", text(screen.tvVersion));
    }

    @Test
    public void serverListIsStoredProbedAndReplaced() throws Exception {
        OnionFragmentConnectBinding screen = relaunch();
        assertFalse(Realm.getDefaultInstance().where(Server.class).equalTo("serverIp", "127.0.0.4").findFirst().isReachable());
        assertTrue(List.of("Alpha", "Beta").contains(cache.getString("pre_server_name", "")));
        assertTrue(List.of("Alpha", "Beta", "Gamma").contains(text(screen.editServer)));

        backend.servers.removeIf(row -> row[0].equals("Beta"));
        launch();
        host.await(() -> Realm.getDefaultInstance().where(Server.class).equalTo("serverIp", "127.0.0.3").findFirst() == null);
        assertEquals(2, Realm.getDefaultInstance().where(Server.class).findAll().size());

        backend.servers.clear();
        launch();
        // An empty served list empties the table too.
        host.await(() -> Realm.getDefaultInstance().where(Server.class).findAll().isEmpty());
    }

    @Test
    public void leavingTheScreenBeforeTheListArrivesStillStoresIt() throws Exception {
        cache.saveString("base_url", base());
        cache.saveString("pre_user_token", login("alice", "secret1"));
        // The activity is built and destroyed while this thread holds the lock on backend.servers.
        // The wait below then shows that the list still reaches the database after the screen is
        // gone.
        synchronized (backend.servers) {
            Robolectric.buildActivity(OMainActivity.class).setup().pause().stop().destroy();
        }
        host.await(() -> reachable().size() == 2);
    }

    @Test
    public void logInConnectsToAStoredServer() {
        // A reachable server is stored directly, so the tap needs no list from the backend.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(new Server("Alpha", "127.0.0.2", true)));
        OnionFragmentConnectBinding screen = launch();
        tap(screen, "alice", "secret1");
        host.await(() -> text(screen.tvStatus).equals("Connected"));
        assertNotEquals("", cache.getString("pre_user_token", ""));
        // A successful login saves a token and the login flag, locks the username field and turns
        // the button into Disconnect.
        assertTrue(cache.getBoolean("pre_user_is_login", false));
        assertEquals("Disconnect", text(screen.btnConnectDisconnect));
        assertFalse(screen.editUser.isEnabled());
        host.await(() -> text(screen.expiryview).equals("Valid Until:2099-12-31"));
    }

    @Test
    public void logInIsRefusedForAWrongPasswordAnInactiveOrAnExpiredAccount() {
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insertOrUpdate(new Server("Alpha", "127.0.0.2", true)));
        OnionFragmentConnectBinding screen = launch();
        // Each refused login, whatever the reason, leaves no token, the service in state 6 and the
        // status Disconnected.
        String[][] refused = {{"alice", "wrong"}, {"bob", "secret2"}, {"carol", "secret3"}};
        for (String[] account : refused) {
            tap(screen, account[0], account[1]);
            // A fixed second lets the login request come back before the checks.
            host.run(1000);
            assertEquals("", cache.getString("pre_user_token", ""));
            assertEquals(6, host.service.get().getConnectionState());
            assertEquals("Disconnected", text(screen.tvStatus));
        }
    }

    @Test
    public void connectWithAStoredTokenSkipsTheLogin() throws Exception {
        OnionFragmentConnectBinding screen = connect();
        // After connecting, the username and the shown server name are saved.
        assertEquals("alice", cache.getString("pre_user_name", ""));
        assertEquals(text(screen.editServer), cache.getString("pre_server_name", ""));
    }

    @Test
    public void connectWithAStoredTokenAndNoServerShowsTheError() throws Exception {
        backend.servers.clear();
        cache.saveString("base_url", base());
        cache.saveString("pre_user_token", login("alice", "secret1"));
        OnionFragmentConnectBinding screen = launch();
        // The pauses let the empty list arrive before the tap and let the failure show after it.
        host.run(500);
        tap(screen, "alice", "secret1");
        host.run(500);
        assertEquals(activity.getString(R.string.error_connecting), ShadowToast.getTextOfLatestToast());
        assertEquals(6, host.service.get().getConnectionState());
    }

    @Test
    public void connectTappedBeforeTheServiceIsBoundStillConnects() throws Exception {
        // Binding to the service fails under Robolectric, so the screen gets no VPNConnector
        // callback; the tunnel must still come up.
        shadowOf(host.app).declareComponentUnbindable(new ComponentName(host.app, OpenVpnService.class));
        OnionFragmentConnectBinding screen = relaunch();
        tap(screen, "alice", "secret1");
        host.await(() -> host.service.get().getConnectionState() == 5);
    }

    @Test
    public void emptyUsernameOrPasswordSendsNothing() {
        OnionFragmentConnectBinding screen = launch();
        tap(screen, "alice", "");
        host.run(500);
        assertEquals("Please input username/password!", ShadowToast.getTextOfLatestToast());
        assertEquals("", cache.getString("pre_user_token", ""));
        // pre_user_name stays unset, not even empty, when the fields are incomplete.
        assertNull(cache.getString("pre_user_name", null));
    }

    @Test
    public void disconnectStopsTheTunnel() throws Exception {
        OnionFragmentConnectBinding screen = connect();
        // The same button now disconnects; 200 ms lets the posted state change reach the view.
        screen.btnConnectDisconnect.performClick();
        host.run(200);
        assertEquals(6, host.service.get().getConnectionState());
        assertEquals("Disconnected", text(screen.tvStatus));
        assertEquals("Connect", text(screen.btnConnectDisconnect));
        assertTrue(screen.editUser.isEnabled());
    }

    @Test
    public void failOverMovesToAnotherServerUntilNoneIsLeft() throws Exception {
        cache.saveBoolean("pre_reconnect", true);
        OnionFragmentConnectBinding screen = connect();
        String first = shownIp(screen);
        // With pre_reconnect on, taking the current server down makes the screen pick the other
        // reachable one and save its address in pre_server_ip.
        backend.setUp(first, false);
        host.await(() -> !shownIp(screen).equals(first) && text(screen.tvStatus).equals("Connected"));
        assertEquals(shownIp(screen), cache.getString("pre_server_ip", ""));

        // The second server going down leaves none, so the screen gives up with the error toast
        // and a disconnected service.
        backend.setUp(shownIp(screen), false);
        host.await(() -> activity.getString(R.string.error_connecting).equals(ShadowToast.getTextOfLatestToast()));
        host.run(200);
        assertEquals("Disconnected", text(screen.tvStatus));
        assertEquals(6, host.service.get().getConnectionState());
    }

    @Test
    public void anErrorFromATunnelThisScreenDidNotStartAlsoFailsOver() throws Exception {
        OnionFragmentConnectBinding screen = relaunch();
        startTunnelTo("127.0.0.4");
        host.await(() -> text(screen.tvStatus).equals("Connected"));
        assertNotEquals("127.0.0.4", shownIp(screen));
    }

    @Test
    public void statusLineFollowsTheServiceAndShowsTheSpeed() throws Exception {
        List<String> shown = new ArrayList<>();
        OnionFragmentConnectBinding screen = relaunch();
        // The watcher records every text set on the status line, repeats included.
        screen.tvStatus.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        tap(screen, "alice", "secret1");
        host.await(() -> text(screen.tvStatus).equals("Connected"));
        assertEquals(List.of("Connecting...", "Connecting...", "Authenticating...", "Authenticated", "Connected"), shown);
        // After 1.5 s, at least one one-second tick has updated both speed lines.
        host.run(1500);
        assertTrue(text(screen.speedtextd).matches("\u2193\\d+ kb/s"));
        assertTrue(text(screen.speedtextu).matches("\u2191\\d+ kb/s"));
    }

    @Test
    public void theServiceReconnectsOnlyWhenTheSettingIsOn() throws Exception {
        cache.saveBoolean("pre_reconnect", true);
        OnionFragmentConnectBinding screen = connect();
        String server = shownIp(screen);
        java.util.Date connected = host.service.get().startTime;
        backend.drop(server);
        // startTime is compared by identity. run makes a new Date for each connection, so a
        // reconnect to the same server changes it.
        host.await(() -> host.service.get().startTime != connected && text(screen.tvStatus).equals("Connected"));
        assertEquals(server, shownIp(screen));

        cache.saveBoolean("pre_reconnect", false);
        backend.drop(server);
        host.await(() -> text(screen.tvStatus).equals("Disconnected"));
        // Waiting past one tick shows that the service stays disconnected instead of reconnecting.
        host.run(1200);
        assertEquals(6, host.service.get().getConnectionState());
    }
}
