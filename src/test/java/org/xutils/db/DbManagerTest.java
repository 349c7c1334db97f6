package org.xutils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jallatix.AppTest;
import com.jallatix.kuaidi100.kuaidi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

import java.util.List;

/**
 * The parcel search history (kuaidi100 kuaidi_Activity) as the xUtils stand-in keeps it: rows of
 * the kuaidi table per user, newest first, cleared per user.
 */
public class DbManagerTest extends AppTest {

    private static kuaidi row(String userid, String key) {
        kuaidi k = new kuaidi();
        k.userid = userid;
        k.searchkey = key;
        return k;
    }

    @Test
    public void historyIsListedNewestFirstAndClearedPerUser() throws Exception {
        x.Ext.init(RuntimeEnvironment.getApplication());
        DbManager db = x.getDb(new DbManager.DaoConfig().setDbName("kuaidi.db"));
        assertNull(db.selector(kuaidi.class).where("userid", "=", "7").findAll());
        db.save(row("7", "1234567"));
        db.save(row("8", "7654321"));
        db.save(row("7", "9999999"));
        List<kuaidi> mine = db.selector(kuaidi.class).where("userid", "=", "7").orderBy("id", true).findAll();
        assertEquals(2, mine.size());
        assertEquals("9999999", mine.get(0).searchkey);
        assertEquals(3, mine.get(0).getId());
        db.delete(kuaidi.class, WhereBuilder.b("userid", "=", "7"));
        assertEquals(0, db.selector(kuaidi.class).where("userid", "=", "7").findAll().size());
        assertEquals(1, db.selector(kuaidi.class).findAll().size());
    }
}
