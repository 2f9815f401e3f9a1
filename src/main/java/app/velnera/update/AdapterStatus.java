/*
 * Package-private contract reporting an adapter's description, readiness state and integer
 * latency.
 */
package app.velnera.update;

interface AdapterStatus {
    enum State {
        NOT_READY,

        READY
    }

    String getDescription();

    State getInitializationState();

    int getLatency();
}
