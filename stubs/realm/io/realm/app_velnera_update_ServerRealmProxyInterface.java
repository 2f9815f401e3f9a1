/* Stand-in for the accessor interface that Realm's annotation processor would make for app.velnera.update.Server. */
package io.realm;

public interface app_velnera_update_ServerRealmProxyInterface {
    String realmGet$serverIp();

    void realmSet$serverIp(String value);

    String realmGet$serverNameStr();

    void realmSet$serverNameStr(String value);

    boolean realmGet$isConnectionFailed();

    void realmSet$isConnectionFailed(boolean value);

    long realmGet$Letancy();

    void realmSet$Letancy(long value);

    boolean realmGet$Reachable();

    void realmSet$Reachable(boolean value);

    int realmGet$Priority();

    void realmSet$Priority(int value);
}
