/*
 * Checks the REST client against base(): signing in with a known account must succeed with the
 * expected expiry date, and the remaining-days call must repeat that date. The server list is then
 * requested with the token from that sign-in.
 */
package app.velnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.velnera.update.network.APIServices;
import app.velnera.update.network.ApiResponse;
import app.velnera.update.network.RestClient;

import org.junit.Test;

public class RestClientTest extends AppTest {

    @Test
    public void loginRemainingDaysAndServerList() throws Exception {
        APIServices api = RestClient.getInstance(base(), "").getApiServices();
        ApiResponse login = api.requestForLoginAPI("alice", "secret1", "test").execute().body();
        assertTrue(login.isAuth() && login.isActive() && !login.isExpired());
        assertEquals("2099-12-31", login.getExpiryDate());
        assertEquals("2099-12-31", api.requestForRemainingDays("alice").execute().body().getExpiryDate());

        // The client is built again with the token from the sign-in, because the server list is
        // expected to require it.
        APIServices withToken = RestClient.getInstance(base(), login.getApiToken()).getApiServices();
        assertEquals(3, withToken.requestForServerApi().execute().body().getAsJsonArray("data").size());
        // A token that no sign-in issued must get HTTP 401 from the server list.
        assertEquals(401, RestClient.getInstance(base(), "not-issued").getApiServices().requestForServerApi().execute().code());
    }
}
