/*
 * Drives the app's screens under Robolectric through the host and cache that AppTest provides: the
 * sign-in redirect, tab switching and back handling, logout, the VPN state flag, the reconnect
 * toggle, the about and confirmation screens, image binding and the capped list. Several tests
 * pass state between activities through pref_back_pressed, which one activity sets on back and the
 * next one created consumes. Tests that depend on posted or background work turn the main loop
 * with host.run or host.await before asserting.
 */
package app.velnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.velnera.update.AboutUsFragment;
import app.velnera.update.ConfirmationFragment;
import app.velnera.update.ConnectFragmentLite;
import app.velnera.update.CustomBindingAdapter;
import app.velnera.update.FragmentSettings;
import app.velnera.update.NavigationActivity;
import app.velnera.update.OMainActivity;
import app.velnera.update.PrivacyPolicyFragment;
import app.velnera.update.RegistrationActivity;
import app.velnera.update.utils.RecyclerViewCus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTest {

    /**
     * A bare activity for the dialog and image tests. It records each answer that
     * ConfirmationFragment passes to dialogResponse, in order, so a test can read the latest one
     * as the last element.
     */
    public static class DialogHost extends FragmentActivity implements ConfirmationFragment.OnInputSelected {
        final List<String> answers = new ArrayList<>();

        @Override
        public void dialogResponse(String input) {
            answers.add(input);
        }
    }

    /**
     * Sets pre_user_is_login before the activity is built, so NavigationActivity opens as it would
     * for a signed-in user. Without the flag it sends the visitor to registration, as the first
     * test shows.
     */
    private NavigationActivity navigation() {
        cache.saveBoolean("pre_user_is_login", true);
        return Robolectric.buildActivity(NavigationActivity.class).setup().get();
    }

    /**
     * Gives the fragment now attached to the given container, or null when none is there.
     */
    private Fragment shown(FragmentActivity host, int container) {
        return host.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Takes the next started activity off Robolectric's queue, so each call sees a later start.
     * Gives null when nothing was started.
     */
    private String started() {
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void navigationSendsAVisitorToRegistration() {
        NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // The redirect is not checked straight after setup. The main loop turns for 600 ms first,
        // so that work the activity posts gets to run.
        host.run(600);
        assertEquals(RegistrationActivity.class.getName(), started());
        assertTrue(navigation.isFinishing());
    }

    @Test
    public void navigationTabsSwitchScreensAndBackReturnsToMain() {
        NavigationActivity navigation = navigation();
        BottomNavigationView tabs = navigation.findViewById(R.id.nav_view);
        tabs.setSelectedItemId(R.id.ic_settings);
        host.run(50);
        assertTrue(shown(navigation, R.id.fragmentcontainer) instanceof FragmentSettings);
        // Each selected tab shows its fragment in the container and also swaps its menu icon to
        // the active drawable. The test checks the icon through the resource it was created from.
        assertEquals(R.drawable.setting_active, shadowOf(tabs.getMenu().findItem(R.id.ic_settings).getIcon()).getCreatedFromResId());
        tabs.setSelectedItemId(R.id.ic_privacy);
        host.run(50);
        assertTrue(shown(navigation, R.id.fragmentcontainer) instanceof PrivacyPolicyFragment);
        assertTrue(shown(navigation, R.id.fragmentcontainer).getView().isShown());

        // The first back from another tab returns to the main tab, and the main tab leaves the
        // container empty.
        navigation.onBackPressed();
        host.run(50);
        assertEquals(R.id.ic_main, tabs.getSelectedItemId());
        assertEquals(R.drawable.main_active, shadowOf(tabs.getMenu().findItem(R.id.ic_main).getIcon()).getCreatedFromResId());
        assertNull(shown(navigation, R.id.fragmentcontainer));
        // A second back on the main tab finishes the activity and leaves pref_back_pressed true
        // for the next activity to consume.
        navigation.onBackPressed();
        assertTrue(navigation.isFinishing());
        assertTrue(cache.getBoolean("pref_back_pressed", false));
    }

    @Test
    public void logoutClearsTheAccountAndOpensRegistration() {
        cache.saveBoolean("pre_reconnect", true);
        NavigationActivity navigation = navigation();
        ((BottomNavigationView) navigation.findViewById(R.id.nav_view)).setSelectedItemId(R.id.ic_logout);
        // Selecting logout clears pre_reconnect at once. The signed-in flag only clears after the
        // main loop has run for 600 ms, so the checks before and after host.run must stay in this
        // order.
        assertFalse(cache.getBoolean("pre_reconnect", true));
        assertTrue(cache.getBoolean("pre_user_is_login", false));
        host.run(600);
        assertFalse(cache.getBoolean("pre_user_is_login", true));
        assertEquals(RegistrationActivity.class.getName(), started());
        assertTrue(navigation.isFinishing());
    }

    @Test
    public void navigationMirrorsTheVpnState() {
        navigation();
        // The activity is expected to copy the service's state into pre_is_connected in both
        // directions. Each await fails after 15 s if the flag does not follow.
        startTunnelTo("127.0.0.2");
        host.await(() -> cache.getBoolean("pre_is_connected", false));
        host.service.get().stopVPN();
        host.await(() -> !cache.getBoolean("pre_is_connected", true));
    }

    @Test
    public void settingsToggleFlipsTheReconnectSetting() {
        NavigationActivity navigation = navigation();
        ((BottomNavigationView) navigation.findViewById(R.id.nav_view)).setSelectedItemId(R.id.ic_settings);
        host.run(50);
        ImageView toggle = navigation.findViewById(R.id.ivReconnect);
        // With a fresh cache the setting starts off. Each click flips both the stored
        // pre_reconnect value and the toggle's drawable, so two clicks bring it back to the start.
        assertEquals(R.drawable.toggle_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertTrue(cache.getBoolean("pre_reconnect", false));
        assertEquals(R.drawable.toggle_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        toggle.performClick();
        assertFalse(cache.getBoolean("pre_reconnect", true));
        assertEquals(R.drawable.toggle_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void registrationHostsTheConnectScreenAndConsumesBack() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertTrue(shown(registration, R.id.container) instanceof ConnectFragmentLite);
        assertFalse(registration.isFinishing());
        cache.saveBoolean("pref_back_pressed", true);
        // When pref_back_pressed is set before it is created, a RegistrationActivity finishes
        // itself and resets the flag. A back press that left the navigation screen therefore also
        // leaves the activity below it, but only once.
        assertTrue(Robolectric.buildActivity(RegistrationActivity.class).setup().get().isFinishing());
        assertFalse(cache.getBoolean("pref_back_pressed", true));
    }

    @Test
    public void backOnTheMainTabAlsoBacksOutOfTheLauncherOnce() {
        NavigationActivity navigation = navigation();
        navigation.onBackPressed();
        // The back press above set pref_back_pressed. The first launcher created finishes and
        // clears the flag, and the second one, with the flag now false, stays open.
        assertTrue(Robolectric.buildActivity(OMainActivity.class).setup().get().isFinishing());
        assertFalse(cache.getBoolean("pref_back_pressed", true));
        assertFalse(Robolectric.buildActivity(OMainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aboutScreenOpensMailAndWhatsAppAndGoesBack() {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        registration.addFragment(AboutUsFragment.newInstance());
        host.run(50);
        assertTrue(shown(registration, R.id.container) instanceof AboutUsFragment);
        // mBinding is read through the class, so it is a static field. It is used only after the
        // fragment has been shown for 50 ms.
        AboutUsFragment.mBinding.llEmail.performClick();
        Intent chooser = shadowOf(host.app).getNextStartedActivity();
        // The e-mail link goes through a chooser, so the mailto intent is read from the chooser's
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("info@support.example", email.getData().getSchemeSpecificPart());
        AboutUsFragment.mBinding.llWhatsApp.performClick();
        assertEquals("whatsapp", shadowOf(host.app).getNextStartedActivity().getData().getScheme());
        // From here on, Robolectric throws ActivityNotFoundException for an intent that no
        // activity resolves. The next WhatsApp click must then start nothing and must not fail the
        // test.
        shadowOf(host.app).checkActivities(true);
        AboutUsFragment.mBinding.llWhatsApp.performClick();
        assertNull(shadowOf(host.app).getNextStartedActivity());

        // The left button goes back, which puts the connect screen into the container again.
        AboutUsFragment.mBinding.btnLeft.performClick();
        host.run(50);
        assertTrue(shown(registration, R.id.container) instanceof ConnectFragmentLite);
    }

    @Test
    public void confirmationDialogShowsAndAnswersTheHost() {
        DialogHost dialogHost = Robolectric.buildActivity(DialogHost.class).setup().get();
        // Runs once for each button, with a new dialog each time. After the second pass, answers
        // holds OK then Cancel, and the check reads the last entry.
        for (String answer : new String[] {"OK", "Cancel"}) {
            ConfirmationFragment dialog = new ConfirmationFragment();
            Bundle args = new Bundle();
            args.putString("Message", "Log out now?");
            args.putString("ActionImage", "Logout");
            dialog.setArguments(args);
            dialog.show(dialogHost.getSupportFragmentManager(), "confirm");
            host.run(50);
            View view = dialog.getView();
            assertEquals("Log out now?", ((TextView) view.findViewById(R.id.txtMessage)).getText().toString());
            // The action image may load after the view exists, so the test waits for a drawable
            // before clicking.
            host.await(() -> ((ImageView) view.findViewById(R.id.ivAction)).getDrawable() != null);
            view.findViewById(answer.equals("OK") ? R.id.ivAction : R.id.ivCancel).performClick();
            host.run(50);
            assertEquals(answer, dialogHost.answers.get(dialogHost.answers.size() - 1));
            // A null dialog after the click shows that the fragment dismissed itself once it had
            // answered.
            assertNull(dialog.getDialog());
        }
    }

    @Test
    public void imageBindingLoadsADrawable() {
        FragmentActivity screen = Robolectric.buildActivity(DialogHost.class).setup().get();
        ImageView image = new ImageView(screen);
        screen.setContentView(image);
        // The drawable may arrive after loadImage returns, so the test waits for it instead of
        // checking at once.
        CustomBindingAdapter.loadImage(image, R.drawable.menu_icon);
        host.await(() -> image.getDrawable() != null);
    }

    @Test
    public void cappedListMeasuresAtMost600Pixels() {
        RecyclerViewCus list = new RecyclerViewCus(host.app, Robolectric.buildAttributeSet().build());
        list.setLayoutManager(new LinearLayoutManager(host.app));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        // Twenty rows of 100 px would need 2000 px under an unspecified height. The list is
        // expected to report its cap of 600 px instead.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(600, list.getMeasuredHeight());
    }
}
