/*
 * Pairs a display name and a server host with a random UUID, fixed per instance, that lookups use
 * as its key.
 */
package app.velnera;

import java.util.UUID;

/**
 * The connection profile for one server.
 */
public class VpnProfile {

    public String mName;
    public String mServerName;
    private final UUID mUuid = UUID.randomUUID();

    public VpnProfile(String name, String serverName) {
        mName = name;
        mServerName = serverName;
    }

    public UUID getUUID() {
        return mUuid;
    }
}
