/*
 * Drives ApiClient against the in-process backend, which StandIn starts before each test and
 * points BASE_URL at, and checks each reply once its Reply has run the main looper. The first test
 * follows one mobile number from an unknown check, through registration, to a login, and compares
 * the token with the server's own users list. The second test expects a refused purchase and an
 * unknown token to give 403, and a server that is no longer running to give 500.
 */
package unnamed;

import com.cydatec.app.modules.panel.model.Login;
import com.cydatec.app.modules.panel.model.WalletModel;

import org.junit.Before;
import org.junit.Test;

import backend.BackendServer;
import backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** ApiClient against the backend stand-in, started in-process from its seed. */
public class ApiClientTest extends StandIn {

    public ApiClient<Object> client;

    @Before
    public void makeClient() {
        client = new ApiClient<>(context);
    }

    @Test
    public void newUsernameRegistersAndLogsInWithItsToken() throws Exception {
        Reply<Login> check = new Reply<>();
        client.checkUsername("09123334444", check);
        assertEquals("set-password", check.await().result.getData().getAction());

        Reply<Login> registered = new Reply<>();
        client.register("09123334444", "secret1", registered);
        assertEquals("profile", registered.await().result.getData().getAction());

        Reply<Login> again = new Reply<>();
        client.checkUsername("09123334444", again);
        assertEquals("login", again.await().result.getData().getAction());

        Reply<Login> login = new Reply<>();
        client.login("09123334444", "secret1", login);
        Login answer = login.await().result;
        assertEquals(200L, (long) answer.getStatus());
        assertEquals("profile", answer.getData().getAction());
        String token = answer.getData().getUserData().getToken();
        // The login token must equal the one the server holds for this mobile and must differ from
        // the registration token, so logging in issued a new token.
        assertEquals(token, Json.str(Json.find(server.state.list("users"), "mobile", "09123334444"), "token"));
        assertFalse(token.equals(registered.result.getData().getUserData().getToken()));
    }

    /** Data calls: a refusal gives 403 with the server's message, a transport failure 500. */
    @Test
    public void refusedAndFailedDataCallsReachOnError() throws Exception {
        Reply<WalletModel> purchase = new Reply<>();
        client.purchasePack("token-ali", "com.cydatec.app", "order-1", "pack_50", "1", "payload", purchase);
        assertNull(purchase.await().result);
        assertEquals(403, purchase.code);
        assertEquals("خرید در بازار تایید نشد", purchase.message);

        Reply<WalletModel> loggedOut = new Reply<>();
        client.getWallet("no-such-token", loggedOut);
        assertEquals(403, loggedOut.await().code);

        // Starting on port 0 and stopping at once yields a URL that nothing listens on, so the
        // login below fails in transport rather than being refused.
        BackendServer closed = BackendServer.start(0);
        String closedUrl = closed.url();
        closed.stop();
        new SettingsStore(context).putString("BASE_URL", closedUrl);
        Reply<Login> down = new Reply<>();
        new ApiClient<>(context).login("09120000001", "123456", down);
        assertNull(down.await().result);
        assertEquals(500, down.code);
    }
}
