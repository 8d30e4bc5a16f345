/*
 * Exercises the local store of remembered accounts and the user manager's login state. The first
 * test writes, lists, blanks a token and deletes rows through DataHelperUtil, then reopens the
 * database to show the changes were persisted. The other two tests start the app against
 * AccountServer: one tracks hasLogin across a login and a logout, and one checks that setting a
 * user from a screen stores its token without writing it to the log.
 */
package com.welbevo.stsdk.db;

import android.database.Cursor;

import com.google.gson.Gson;
import com.welbevo.stsdk.findpsd.view.YConfirmPsdView;
import com.welbevo.stsdk.user.manager.UserManager;
import com.welbevo.stsdk.user.model.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import lyhx.AppTestBase;
import lyhx.JSBridge;
import stubs.server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The remembered-accounts table the login screen lists, and the login flag the float ball reads. */
public class UserStoreTest extends AppTestBase {

    @Test
    public void savedAccountsWriteListBlankTokenDelete() throws Exception {
        DataHelperUtil store = new DataHelperUtil(RuntimeEnvironment.getApplication());
        store.open();
        store.write("100001", "amy", "tokenA", "1", "amy", "pw");
        // The short sleeps put each write at a later moment, so the newest-first order asserted
        // below cannot hang on equal timestamps.
        Thread.sleep(5);
        store.write("100002", "bob", "tokenB", "2", "bob", "");
        Thread.sleep(5);
        // Writing the same uid again replaces that row instead of adding one, so the count stays 2
        // and amy moves to the front.
        store.write("100001", "amy", "tokenA2", "1", "amy", "pw"); // logged in again: same row, now newest
        List<DBUserBean> all = store.selectAll();
        assertEquals(2, all.size());
        assertEquals("100001", all.get(0).getUid());
        assertEquals("tokenA2", all.get(0).getToken());
        assertEquals("2", all.get(1).getLoginType());
        // Neither selectAll's bean nor any store method is used to read the password here; the raw
        // "User" table is queried by uid to prove the stored value.
        Cursor saved = new MyDatabaseHelper(RuntimeEnvironment.getApplication(), 1).getReadableDatabase()
                .query("User", new String[]{"password"}, "uid = ?", new String[]{"100001"}, null, null, null);
        assertTrue(saved.moveToNext());
        assertEquals("pw", saved.getString(0));
        saved.close();

        // token refused (4400): the row keeps its account but must log in again
        assertEquals("amy", store.queryPassportByToken("tokenA2"));
        // update takes the passport, not the uid, and blanks only that row's token; bob's row
        // keeps "tokenB".
        store.update("amy");
        all = store.selectAll();
        assertEquals("", all.get(0).getToken());
        assertEquals("tokenB", all.get(1).getToken());
        // Once the token is blank, looking up the old token finds no row and yields an empty
        // string.
        assertEquals("", store.queryPassportByToken("tokenA2"));

        store.delete("100002");
        store.close();
        // A fresh helper after close shows that the delete and the blanked token were written to
        // the database, not just held in memory.
        DataHelperUtil reopened = new DataHelperUtil(RuntimeEnvironment.getApplication());
        reopened.open();
        all = reopened.selectAll();
        assertEquals(1, all.size());
        assertEquals("amy", all.get(0).getShowUser());
    }

    @Test
    public void loginFlagSetByLoginClearedByLogout() {
        // The server must be running before startApp, because the login below goes through it.
        AccountServer.start();
        startApp();
        UserManager users = UserManager.getInstance(activity);
        assertFalse(users.hasLogin());
        loginNewUser();
        assertTrue(users.hasLogin());

        JSBridge.logout();
        // The logout is processed asynchronously, so the looper is drained before the flag is
        // read.
        idle();
        assertFalse(users.hasLogin());
        assertNull(users.getUser());
    }

    @Test
    public void userSetFromAScreenKeepsItsTokenOutOfTheLog() {
        AccountServer.start();
        startApp(); // the SDK log is on
        User user = new Gson().fromJson("{\"uid\":\"100001\",\"token\":\"tokenA\"}", User.class);
        new YConfirmPsdView(activity).setUser(user);
        assertEquals("tokenA", UserManager.getInstance(activity).getUser().getToken());
        // Every captured log line is scanned, because the token must not appear anywhere in the
        // log, under any tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains("tokenA"));
        }
    }
}
