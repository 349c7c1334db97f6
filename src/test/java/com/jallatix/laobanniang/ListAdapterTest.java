/*
 * Loads the bundled vote page JSON from the test resources and parses it with fastjson into a
 * VoteModel. It binds the vote list through ListAdapter into one view holder, created against a
 * throwaway FrameLayout parent, and reuses that holder for positions 0 and 1 the way a recycled
 * card would be.
 */
package com.jallatix.laobanniang;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A contestant's card, from vote/index.htm: votes, ranks, and the turnover in hundredths of a yuan
 * shown in 万 (under 1万 shows as such).
 */
@RunWith(RobolectricTestRunner.class)
public class ListAdapterTest {

    @Test
    public void turnoverIsShownInTenThousands() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // resource as one string.
        String json = new java.util.Scanner(getClass().getClassLoader().getResourceAsStream("backend/vote/index.htm"), "UTF-8").useDelimiter("\\A").next();
        VoteModel page = JSON.parseObject(json, VoteModel.class);
        ListAdapter adapter = new ListAdapter(activity);
        adapter.setDatas(page.getVoteList());
        ListAdapter.ViewHolder card = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(card, 0);
        assertEquals("陈丽", card.title.getText().toString());
        assertEquals("120", card.count.getText().toString());
        assertEquals("2.5万", card.laobanniang_item_jiaoyie.getText().toString());
        assertEquals("2", card.laobanniang_item_shiye.getText().toString());
        // Rebinding the same holder checks that position 1's below-1万 turnover replaces the 2.5万
        // text left by position 0.
        adapter.onBindViewHolder(card, 1);
        assertEquals("小于1万", card.laobanniang_item_jiaoyie.getText().toString());
    }
}
