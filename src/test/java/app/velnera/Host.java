package app.velnera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import app.velnera.api.GrantPermissionsActivity;
import app.velnera.core.OpenVpnService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Does Android's part of running the app under Robolectric: hands the one OpenVpnService's binder
 * to bindService, runs GrantPermissionsActivity (answering the VPN consent as a user who accepts)
 * and the service start it asks for, and turns the main loop.
 */
public class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ServiceController<OpenVpnService> service;

    public Host() {
        // As on a device, so that Retrofit calls back on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        service = Robolectric.buildService(OpenVpnService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVpnService.class), service.get().onBind(new Intent()));
    }

    /** Runs what the app started and the main loop until the condition holds. */
    public void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            step();
            sleep(10);
        }
    }

    /** Turns the main loop for the given time while the app's threads work. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
            sleep(10);
        }
    }

    private void step() {
        Intent next = shadowOf(app).peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && GrantPermissionsActivity.class.getName().equals(next.getComponent().getClassName())) {
            shadowOf(app).getNextStartedActivity();
            Activity grant = Robolectric.buildActivity(GrantPermissionsActivity.class, next).setup().get();
            ShadowActivity.IntentForResult consent = shadowOf(grant).getNextStartedActivityForResult();
            if (consent != null) {
                shadowOf(app).getNextStartedActivity();
                shadowOf(grant).receiveResult(consent.intent, Activity.RESULT_OK, null);
            }
        }
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(start).startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
