/*
 * Runs the app as one interactive session inside a test. It starts the local backend and points
 * the config URL at it. It then either opens the navigation screen as a signed-in user, or
 * launches the main activity, waits for the remote config, fills the sign-in fields and taps
 * connect. In both cases it ends by printing each non-empty text on screen.
 */
package app.velnera;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import app.velnera.databinding.OnionFragmentConnectBinding;
import app.velnera.update.ConnectFragmentLite;
import app.velnera.update.NavigationActivity;
import app.velnera.update.OMainActivity;
import app.velnera.update.UserPreferences;
import app.velnera.update.helpers.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

/**
 * The app's start (see README): the stand-in backend, then the launcher as a user runs it, or the
 * navigation screen with -Dscreen=navigation. Sign-in with -Duser= and -Dpassword=.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and configUrl then reports the port actually
        // bound.
        Backend backend = Backend.start(0);
        // Set before any activity starts, so the launcher fetches its config from the local
        // backend unless -Dpaste names another URL.
        Constants.PASTEBIN_URL = System.getProperty("paste", backend.configUrl());
        Host host = new Host();
        UserPreferences cache = UserPreferences.getInstance(host.app);
        if ("navigation".equals(System.getProperty("screen"))) {
            cache.saveBoolean("pre_user_is_login", true);
            FragmentActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
            host.run(1000);
            print(navigation);
            return;
        }
        FragmentActivity main = Robolectric.buildActivity(OMainActivity.class).setup().get();
        // The launcher stores base_url once the config has arrived, and only then are the sign-in
        // fields filled.
        host.await(() -> cache.getString("base_url", null) != null);
        System.out.println("Config: base_url " + cache.getString("base_url", null));
        OnionFragmentConnectBinding screen = ConnectFragmentLite.mBinding;
        screen.editUser.setText(System.getProperty("user", "alice"));
        screen.editPassword.setText(System.getProperty("password", "secret1"));
        // Taps at most twice and stops as soon as the status reads Connected. Each tap gets 3 s of
        // main loop, and any toast is printed and then reset so the next attempt reports only its
        // own.
        for (int attempt = 1; attempt <= 2 && !"Connected".contentEquals(screen.tvStatus.getText()); attempt++) {
            System.out.println("Tapping " + screen.btnConnectDisconnect.getText());
            screen.btnConnectDisconnect.performClick();
            host.run(3000);
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
        }
        print(main);
        backend.stop();
    }

    private static void print(FragmentActivity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        System.out.print(text);
    }

    /**
     * Walks the view tree depth first. Each TextView with text, buttons included, is printed under
     * its id's entry name, or as text when it has no id; empty ones are skipped.
     */
    private static void collect(android.view.View view, StringBuilder text) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() == android.view.View.NO_ID ? "text" : view.getResources().getResourceEntryName(view.getId());
            text.append(name).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
