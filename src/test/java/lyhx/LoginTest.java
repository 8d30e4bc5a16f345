package lyhx;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import stubs.server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 5: init, login and the game's account calls, end to end against the account server. */
public class LoginTest extends AppTestBase {

    @Before
    public void server() {
        AccountServer.start();
    }

    @Test
    public void registerNewPassportAccount() throws Exception {
        String result = loginNewUser();
        System.out.println("LOGIN RESULT " + result);
        JSONObject user = new JSONObject(result);
        assertTrue(user.has("token"));
    }
}
