/*
 * Response body that Gson fills by field name. The default Gson from GsonConverterFactory.create()
 * matches JSON keys to the field names exactly. A key that is absent leaves the field at its
 * default: false, 0 or null.
 */
package app.velnera.update.network;

public class ApiResponse {

    private boolean active;

    private boolean auth;

    private boolean expired;

    /**
     * The capitalised field name means the JSON key must be spelled ApiToken.
     */
    private String ApiToken;

    private String plan;

    /**
     * A missing days key reads as 0, which cannot be told apart from a real zero.
     */
    private int days;

    private String newUser;

    /**
     * Gson maps this from the key expiry_date; the accessors use the name ExpiryDate.
     */
    private String expiry_date;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public String getApiToken() {
        return ApiToken;
    }

    public void setApiToken(String apiToken) {
        this.ApiToken = apiToken;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getNewUser() {
        return newUser;
    }

    public void setNewUser(String newUser) {
        this.newUser = newUser;
    }

    public ApiResponse() {
    }

    /**
     * Sets only the expiry date; every flag stays false and days stays 0.
     */
    public ApiResponse(String expiry_date) {
        setExpiryDate(expiry_date);
    }

    public String getExpiryDate() {
        return expiry_date;
    }

    public void setExpiryDate(String expiry_date) {
        this.expiry_date = expiry_date;
    }
}
