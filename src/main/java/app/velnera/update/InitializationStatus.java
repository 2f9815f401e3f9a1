/*
 * Package-private contract mapping names to AdapterStatus entries for initialization reporting.
 */
package app.velnera.update;

import java.util.Map;

interface InitializationStatus {
    public Map<String, AdapterStatus> getAdapterStatusMap();
}
