package com.jallatix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void searchKeywordsAreKeptOnceNewestFirst() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication(), "test.db").open();
        db.blogKeysAdd("tea");
        db.blogKeysAdd("silk");
        db.blogKeysAdd("tea");
        assertFalse(db.chkBlogSearchkeysExist("tea"));
        ArrayList<HashMap<String, Object>> keys = db.blogKeysList();
        assertEquals(2, keys.size());
        assertEquals("silk", keys.get(0).get("keys"));
        db.close();
    }
}
