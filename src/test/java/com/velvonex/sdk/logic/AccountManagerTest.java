/*
 * Checks AccountManager's stored accounts against a fresh database: saving, listing by user type,
 * finding the last login, changing a password, deleting, and moving accounts kept in shared
 * preferences into the database. Each manager call answers later through a CustomizeConsumer, so
 * the helpers listed, last and done collect the answer in a list and run the looper with Sdk.await
 * until it arrives. setUp clears static state and reinitializes the database before the manager is
 * made, so no test sees another's rows.
 */
package com.velvonex.sdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.velvonex.sdk.database.DbHelper;
import com.velvonex.sdk.database.api.CustomizeConsumer;
import com.velvonex.sdk.database.entity.Account;
import com.velvonex.sdk.testing.Sdk;
import com.velvonex.sdk.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private Activity activity;
    private AccountManager manager;

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DbHelper.getInstance(activity.getApplication()).initDb(true);
        manager = AccountManager.newInstance(activity);
    }

    /**
     * Types 2 and above get an open id built from the name, types 0 and 1 get none; the time, in
     * milliseconds, becomes the create time.
     */
    private static Account account(int type, String name, String password, long time) {
        Account account = new Account();
        account.setUserType(type);
        account.setUserName(name);
        account.setOpenId(type >= 2 ? "open-" + name : null);
        account.setPassword(password);
        account.setCreateTime(new Date(time));
        return account;
    }

    /**
     * Type codes are passed as strings; calling with none lists nothing, as the first test checks.
     */
    private List<Account> listed(String... types) throws Exception {
        final List<List<Account>> result = new ArrayList<>();
        manager.getAccountsInDbByUserType(types, new CustomizeConsumer<List<Account>>() {
            @Override
            public void accept(List<Account> accounts) {
                result.add(accounts);
            }
        });
        Sdk.await(() -> !result.isEmpty());
        return result.get(0);
    }

    private Account last() throws Exception {
        final List<Account> result = new ArrayList<>();
        manager.getLastLoginAccount(activity, new CustomizeConsumer<Account>() {
            @Override
            public void accept(Account account) {
                result.add(account);
            }
        });
        Sdk.await(() -> !result.isEmpty());
        return result.get(0);
    }

    private void done(final List<Boolean> flag) throws Exception {
        Sdk.await(() -> !flag.isEmpty());
    }

    @Test
    public void savesListsFindsTheLastUpdatesAndDeletes() throws Exception {
        manager.saveAccountInDb(account(0, "a@b.example", "p1", 1000));
        manager.saveAccountInDb(account(1, "guest1", "g1", 3000));
        manager.saveAccountInDb(account(2, "fb", null, 2000));
        // Saves finish asynchronously, so the listing is polled until all three rows show.
        Sdk.await(() -> listed("0", "1", "2").size() == 3);
        // guest1 has the latest create time, 3000 against 1000 and 2000, and comes first both in
        // this list and as the last login.
        assertEquals("guest1", listed("0", "1").get(0).getUserName());
        assertEquals("guest1", last().getUserName());
        assertTrue("no login modes list nothing", listed().isEmpty());

        // Same user name with a new password and an older time of 500: the row is replaced rather
        // than added, so type 0 still lists one account.
        manager.saveAccountInDb(account(0, "a@b.example", "p2", 500));
        Sdk.await(() -> listed("0").stream().anyMatch(account -> "p2".equals(account.getPassword())));
        assertEquals("saving the same user name replaces the row", 1, listed("0").size());

        final List<Boolean> updated = new ArrayList<>();
        manager.updateAccountPwdInDb("a@b.example", "p3", new CustomizeConsumer<Boolean>() {
            @Override
            public void accept(Boolean ok) {
                updated.add(ok);
            }
        });
        done(updated);
        assertEquals("p3", last().getPassword());

        final List<Boolean> deleted = new ArrayList<>();
        manager.deleteAccountInDb(listed("1").get(0), new CustomizeConsumer<Boolean>() {
            @Override
            public void accept(Boolean ok) {
                deleted.add(ok);
            }
        });
        done(deleted);
        assertTrue(listed("1").isEmpty());
    }

    @Test
    public void anEmptyStoreGivesABlankLastAccountAndOldPreferencesMoveIn() throws Exception {
        // With no rows, last() still answers, with an account whose user type is null rather than
        // with null.
        assertNull(last().getUserType());

        FileUtil.saveToSharedPreferences(activity, "velvonex_user_info",
                "{\"userType\":0,\"userName\":\"old@b.example\",\"password\":\"x\"}", "velvonex_file");
        FileUtil.saveToSharedPreferences(activity, "velvonex_guest_info",
                "{\"userType\":1,\"userName\":\"oldguest\",\"password\":\"y\"}", "velvonex_file");
        // Accounts under the user and guest keys of the velvonex_file preferences move into the
        // database, after which the user key is left empty.
        manager.loadSpUserInfo2Db();
        Sdk.await(() -> listed("0", "1").size() == 2);
        Sdk.await(() -> FileUtil.getStringFromSharedPreferences(activity, "velvonex_user_info", "velvonex_file").isEmpty());
    }
}
