/*
 * Realm model for a server keyed by its IP string, carrying a name, a failure flag, latency,
 * reachability and priority. Each public getter and setter goes through a realmGet$ or realmSet$
 * accessor. On a plain object these read and write the fields below, while a Realm proxy subclass
 * overrides them to use the stored record.
 */
package app.velnera.update;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.app_velnera_update_ServerRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Server extends RealmObject implements app_velnera_update_ServerRealmProxyInterface {

    /**
     * Primary key: two objects with the same serverIp refer to one record once stored.
     */
    @PrimaryKey
    private String serverIp;
    private String serverNameStr;
    private boolean isConnectionFailed;
    /**
     * Backs getLatency and setLatency through realmGet$Letancy and realmSet$Letancy, whose names
     * match this field.
     */
    private long Letancy;

    private boolean Reachable;

    private int Priority;


    /**
     * No-argument constructor; the context injection runs only when this instance is a Realm
     * proxy.
     */
    public Server() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Sets name and IP; reachability, failure flag, latency and priority keep their defaults of
     * false and 0.
     */
    public Server(String serverNameStr, String serverIp) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$serverNameStr(serverNameStr);
        realmSet$serverIp(serverIp);
    }

    /**
     * The Boolean is unboxed on the way to realmSet$Reachable, so passing null throws
     * NullPointerException.
     */
    public Server(String serverNameStr, String serverIp, Boolean Reachable) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$serverNameStr(serverNameStr);
        realmSet$serverIp(serverIp);
        realmSet$Reachable(Reachable);
    }

    public int getPriority() {
        return realmGet$Priority();
    }

    public void setPriority(int priority) {
        realmSet$Priority(priority);
    }

    public String getServerNameStr() {
        return realmGet$serverNameStr();
    }

    public void setServerNameStr(String serverNameStr) {
        realmSet$serverNameStr(serverNameStr);
    }

    public String getServerIp() {
        return realmGet$serverIp();
    }

    public void setServerIp(String serverIp) {
        realmSet$serverIp(serverIp);
    }

    public boolean isConnectionFailed() {
        return realmGet$isConnectionFailed();
    }

    public void setConnectionFailed(boolean connectionFailed) {
        realmSet$isConnectionFailed(connectionFailed);
    }

    /**
     * Latency is a long with no unit set here; it stays 0 until setLatency is called.
     */
    public long getLatency() {
        return realmGet$Letancy();
    }

    public void setLatency(long latency) {
        realmSet$Letancy(latency);
    }

    public boolean isReachable() {
        return realmGet$Reachable();
    }

    public void setReachable(boolean reachable) {
        realmSet$Reachable(reachable);
    }

    /**
     * These overrides are the plain-object versions of the proxy interface; they touch only the
     * fields.
     */
    @Override
    public long realmGet$Letancy() {
        return Letancy;
    }

    @Override
    public int realmGet$Priority() {
        return Priority;
    }

    @Override
    public boolean realmGet$Reachable() {
        return Reachable;
    }

    @Override
    public boolean realmGet$isConnectionFailed() {
        return isConnectionFailed;
    }

    @Override
    public String realmGet$serverIp() {
        return serverIp;
    }

    @Override
    public String realmGet$serverNameStr() {
        return serverNameStr;
    }

    @Override
    public void realmSet$Letancy(long letancy) {
        Letancy = letancy;
    }

    @Override
    public void realmSet$Priority(int priority) {
        Priority = priority;
    }

    @Override
    public void realmSet$Reachable(boolean reachable) {
        Reachable = reachable;
    }

    @Override
    public void realmSet$isConnectionFailed(boolean isConnectionFailed) {
        this.isConnectionFailed = isConnectionFailed;
    }

    @Override
    public void realmSet$serverIp(String serverIp) {
        this.serverIp = serverIp;
    }

    @Override
    public void realmSet$serverNameStr(String serverNameStr) {
        this.serverNameStr = serverNameStr;
    }
}
