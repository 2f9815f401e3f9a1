/*
 * Data holder for one server entry. Its three constructors fill different subsets of the fields,
 * and every field a constructor skips keeps its Java default: null, 0 or false. The selected and
 * active flags are stored separately and have their own accessors, so setting one does not change
 * the other.
 */
package app.velnera.update.models;

public class ServerItel {

    private String serverNameStr;

    private int serverIcon;
    private String serverIp;

    private String userName;
    private String serverPassword;

    private boolean isSelected;

    private String serverURL;

    private String id;

    private String platform;


    /**
     * Same as the six-argument constructor, plus platform; serverURL and id stay null.
     */
    public ServerItel(String serverNameStr, int serverIcon, String serverIp, String userName, String serverPassword, boolean isSelected ,String platForm) {
        this.serverNameStr = serverNameStr;
        this.serverIcon = serverIcon;
        this.serverIp = serverIp;
        this.userName = userName;
        this.serverPassword = serverPassword;
        this.isSelected = isSelected;
        this.platform = platForm;
    }

    public ServerItel() {
    }

    /**
     * Leaves platform, serverURL and id null.
     */
    public ServerItel(String serverNameStr, int serverIcon, String serverIp,
                      String userName, String serverPassword, boolean isSelected) {
        this.serverNameStr = serverNameStr;
        this.serverIcon = serverIcon;
        this.serverIp = serverIp;
        this.userName = userName;
        this.serverPassword = serverPassword;
        this.isSelected = isSelected;

    }

    /**
     * Only id, serverURL and serverNameStr are assigned here; every other field keeps its default.
     */
    public ServerItel(String id, String serverURL, String serverNameStr) {
        // Goes through the public setter, so a subclass that overrides setId runs its override
        // during construction.
        setId(id);
        this.serverURL = serverURL;
        this.serverNameStr = serverNameStr;
    }

    public String getServerNameStr() {
        return serverNameStr;
    }

    public void setServerNameStr(String serverNameStr) {
        this.serverNameStr = serverNameStr;
    }

    public int getServerIcon() {
        return serverIcon;
    }

    public void setServerIcon(int serverIcon) {
        this.serverIcon = serverIcon;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessors are spelled PlatForm but read and write the field platform.
     */
    public String getPlatForm() {
        return platform;
    }

    public void setPlatForm(String platForm) {
        this.platform = platForm;
    }

    /**
     * No constructor sets this, so it starts false until setActive is called.
     */
    private boolean isActive;

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }
}
