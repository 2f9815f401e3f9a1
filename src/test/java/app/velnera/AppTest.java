package app.velnera;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import app.velnera.core.ProfileManager;
import app.velnera.databinding.OnionFragmentConnectBinding;
import app.velnera.update.ConnectFragmentLite;
import app.velnera.update.OMainActivity;
import app.velnera.update.Server;
import app.velnera.update.UserPreferences;
import app.velnera.update.helpers.Constants;
import app.velnera.update.network.RestClient;

import io.realm.Realm;
import io.realm.RealmResults;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.Backend;

/**
 * Starts the stand-in backend and the host for each test, and runs the app as its user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;
    protected Host host;
    protected UserPreferences cache;
    protected FragmentActivity activity;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        Constants.PASTEBIN_URL = backend.configUrl();
        host = new Host();
        cache = UserPreferences.getInstance(host.app);
        Realm.getDefaultInstance().deleteAll();
    }

    @After
    public void stopBackend() throws Exception {
        host.service.destroy();
        backend.stop();
        // Robolectric keeps library singletons across tests: drop the old screens' receivers.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Opens the launcher and waits for the remote config. */
    protected OnionFragmentConnectBinding launch() {
        activity = Robolectric.buildActivity(OMainActivity.class).setup().get();
        host.await(() -> cache.getString("base_url", null) != null);
        return ConnectFragmentLite.mBinding;
    }

    protected String base() {
        return "http://127.0.0.1:" + backend.port() + "/v1/";
    }

    protected String login(String user, String password) throws Exception {
        return RestClient.getInstance(base(), "").getApiServices().requestForLoginAPI(user, password, "test")
                .execute().body().getApiToken();
    }

    protected static RealmResults<Server> reachable() {
        return Realm.getDefaultInstance().where(Server.class).equalTo("Reachable", true).findAll();
    }

    protected static String text(android.widget.TextView view) {
        return view.getText().toString();
    }

    /** The address of the server the connect screen shows. */
    protected String shownIp(OnionFragmentConnectBinding screen) {
        for (String[] row : backend.servers) {
            if (row[0].equals(text(screen.editServer))) {
                return row[1];
            }
        }
        return null;
    }

    protected void tap(OnionFragmentConnectBinding screen, String user, String password) {
        screen.editUser.setText(user);
        screen.editPassword.setText(password);
        screen.btnConnectDisconnect.performClick();
    }

    /** Opens the launcher as a returning user, signed in on an earlier launch, and waits for the probed list. */
    protected OnionFragmentConnectBinding relaunch() throws Exception {
        cache.saveString("base_url", base());
        cache.saveString("pre_user_token", login("alice", "secret1"));
        OnionFragmentConnectBinding screen = launch();
        host.await(() -> reachable().size() == 2);
        return screen;
    }

    /** Signs in with the stored token and waits for the tunnel. */
    protected OnionFragmentConnectBinding connect() throws Exception {
        OnionFragmentConnectBinding screen = relaunch();
        tap(screen, "alice", "secret1");
        host.await(() -> text(screen.tvStatus).equals("Connected"));
        assertEquals(5, host.service.get().getConnectionState());
        return screen;
    }

    /** Starts the VPN service on a tunnel to ip as alice, as GrantPermissionsActivity starts it. */
    protected void startTunnelTo(String ip) {
        cache.saveString("pre_user_name", "alice");
        cache.saveString("pre_password", "secret1");
        VpnProfile profile = ProfileManager.createWithName(ip, ip);
        host.service.withIntent(new Intent().putExtra("app.velnera.UUID", profile.getUUID().toString())).startCommand(0, 1);
    }
}
