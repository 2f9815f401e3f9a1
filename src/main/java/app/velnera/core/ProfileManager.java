package app.velnera.core;

import app.velnera.VpnProfile;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the VPN profiles. ClearProfiles forgets their names, so the next connect makes a fresh
 * profile; a profile already handed to the VPN service is still found by its UUID.
 */
public class ProfileManager {

    private static final Map<String, VpnProfile> BY_UUID = new HashMap<>();
    private static final Map<String, VpnProfile> BY_NAME = new HashMap<>();

    public static synchronized VpnProfile getProfileByName(String name) {
        return BY_NAME.get(name);
    }

    public static synchronized VpnProfile createWithName(String remoteIp, String profileName) {
        VpnProfile profile = new VpnProfile(profileName, remoteIp);
        BY_UUID.put(profile.getUUID().toString(), profile);
        BY_NAME.put(profileName, profile);
        return profile;
    }

    public static synchronized VpnProfile get(String uuid) {
        return BY_UUID.get(uuid);
    }

    public static synchronized void ClearProfiles() {
        BY_NAME.clear();
    }
}
