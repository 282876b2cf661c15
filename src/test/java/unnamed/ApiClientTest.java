package unnamed;

import com.cydatec.app.modules.panel.model.Login;
import com.cydatec.app.modules.panel.model.WalletModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import backend.BackendServer;
import backend.Json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** ApiClient against the backend stand-in, started in-process from its seed. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    public BackendServer server;
    public ApiClient<Object> client;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
        new SettingsStore(RuntimeEnvironment.getApplication()).putString("BASE_URL", server.url());
        client = new ApiClient<>(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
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
        assertEquals(token, Json.str(Json.find(server.state.list("users"), "mobile", "09123334444"), "token"));
        assertFalse(token.equals(registered.result.getData().getUserData().getToken()));
    }

    /** Refusals come back as a Login with the server's status and message, for the screens to show. */
    @Test
    public void wrongPasswordAndWrongCodeCarryTheServersMessage() throws Exception {
        Reply<Login> login = new Reply<>();
        client.login("09120000001", "wrong", login);
        assertEquals(403L, (long) login.await().result.getStatus());
        assertEquals("رمز عبور اشتباه است", login.result.getMessage());

        Reply<Login> forgot = new Reply<>();
        client.forgotPassword("ali@example.com", forgot);
        assertEquals("forgotPasswordVerify", forgot.await().result.getData().getAction());
        String code = Json.str(Json.find(server.state.list("users"), "email", "ali@example.com"), "reset_code");

        Reply<Login> wrongCode = new Reply<>();
        client.verifyForgotPasswordCode("ali@example.com", code.equals("00000") ? "11111" : "00000", wrongCode);
        assertEquals(403L, (long) wrongCode.await().result.getStatus());
        assertEquals("کد بازیابی اشتباه است", wrongCode.result.getMessage());

        Reply<Login> rightCode = new Reply<>();
        client.verifyForgotPasswordCode("ali@example.com", code, rightCode);
        assertEquals("changePassword", rightCode.await().result.getData().getAction());
        Reply<Login> changed = new Reply<>();
        client.changeForgotPassword("newpass1", rightCode.result.getData().getUserData().getToken(), changed);
        assertEquals("login", changed.await().result.getData().getAction());
        Reply<Login> relogin = new Reply<>();
        client.login("ali@example.com", "newpass1", relogin);
        assertEquals("profile", relogin.await().result.getData().getAction());
    }

    @Test
    public void walletReadsCreditAndOnlinePaymentOpensAnUnpaidGateway() throws Exception {
        Reply<WalletModel> wallet = new Reply<>();
        client.getWallet("token-ali", wallet);
        assertEquals("500000", wallet.await().result.getCreditUser());
        assertEquals(2, wallet.result.getPacks().size());

        Reply<Login> payment = new Reply<>();
        client.requestPayment("token-ali", String.valueOf(wallet.result.getPacks().get(0).getId()), payment);
        String gateway = payment.await().result.getData().getAction();
        assertTrue(gateway, gateway.startsWith(server.url() + "pay/"));
        try (InputStream in = new URL(gateway).openStream()) {
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("پرداخت نشد"));
        }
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

        BackendServer closed = BackendServer.start(0);
        String closedUrl = closed.url();
        closed.stop();
        new SettingsStore(RuntimeEnvironment.getApplication()).putString("BASE_URL", closedUrl);
        Reply<Login> down = new Reply<>();
        new ApiClient<>(RuntimeEnvironment.getApplication()).login("09120000001", "123456", down);
        assertNull(down.await().result);
        assertEquals(500, down.code);
    }
}
