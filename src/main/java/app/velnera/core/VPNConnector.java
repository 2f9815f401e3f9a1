/*
 * Subscribes a caller to OpenVpnService. Binding registers it in the service's connector list and
 * pushes the current state once. After that, the service calls onUpdate on the main thread on each
 * state change and each one-second tick. unbind reverses both steps.
 */
package app.velnera.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to OpenVpnService and calls onUpdate once bound and on every change of the service. An
 * activity that unbinds in onPause binds with its own context; other callers bind through the
 * application context.
 */
public abstract class VPNConnector {

    public OpenVpnService service;

    private final Context context;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((OpenVpnService.LocalBinder) binder).getService();
            service.connectors.add(VPNConnector.this);
            // The first call comes right after binding, so a new subscriber sees the current state
            // without waiting for a change.
            onUpdate(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public VPNConnector(Context context, boolean activityContext) {
        this.context = activityContext ? context : context.getApplicationContext();
        this.context.bindService(new Intent(this.context, OpenVpnService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public abstract void onUpdate(OpenVpnService service);

    public void unbind() {
        if (service != null) {
            // Removed first, so the service stops calling back before the binding is dropped.
            service.connectors.remove(this);
        }
        context.unbindService(connection);
    }

    public void stopActiveDialog() {
        if (service != null && service.activeDialog != null) {
            service.activeDialog.dismiss();
            service.activeDialog = null;
        }
    }

    public String getByteCountSummary() {
        // The rate in bytes per second divided by 1024 and rounded down: 1536 gives 1 kb/s, and an
        // unbound connector shows 0.
        return "\u2193" + (service == null ? 0 : service.rateIn / 1024) + " kb/s";
    }

    public String getByteCountSummary2() {
        return "\u2191" + (service == null ? 0 : service.rateOut / 1024) + " kb/s";
    }
}
