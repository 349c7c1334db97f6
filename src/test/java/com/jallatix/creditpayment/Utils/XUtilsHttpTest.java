/*
 * Sends one Get and one Post through XUtilsHttp, plus one Post to a path the server does not know,
 * and records every callback in one shared event list so the tests can check both the content and
 * the order. A success adds the trimmed body, a failure adds "error" with the exception's simple
 * class name, and onFinished adds "finished", so each request adds two entries. answered waits
 * until the list reaches a given size before a test reads it.
 */
package com.jallatix.creditpayment.Utils;

import static org.junit.Assert.assertEquals;

import com.jallatix.AppTest;
import com.jallatix.utils.MyString;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's xUtils requests (XUtilsHttp, as VersionUpdateActivity and the logout call make them)
 * through the backend stand-in: the answer or the error reaches the callback on the main thread,
 * then onFinished.
 */
public class XUtilsHttpTest extends AppTest {

    /**
     * JUnit 4 builds a new instance for each test method, so each test starts with an empty list
     * and can index it from zero.
     */
    private final List<String> events = new ArrayList<String>();

    private final XutilsCallBack<String> callback = new XutilsCallBack<String>() {
        @Override
        public void onSuccess(String result) {
            // Trimmed so that whitespace around the body does not break the exact string
            // comparisons.
            events.add(result.trim());
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            events.add("error " + ex.getClass().getSimpleName());
        }

        @Override
        public void onFinished() {
            events.add("finished");
        }
    };

    private boolean answered(final int count) {
        // Passes idleUntil the condition that at least count events have arrived. Two events means
        // one request has fully ended, with its answer and its finished.
        return idleUntil(() -> events.size() >= count);
    }

    @Test
    public void getAndPostAnswerFromTheBackend() {
        XUtilsHttp.Get(MyString.server("http://m.app-updates.example/update.js"), new HashMap<String, Object>(), callback);
        answered(2);
        assertEquals("finished", events.get(1));
        assertEquals(true, events.get(0).contains("\"version_code\": 1"));
        Map<String, String> map = new HashMap<String, String>();
        map.put("uuid", "u-1");
        XUtilsHttp.Post(MyString.APP_SERVER_PATH + "logout.htm", map, callback);
        answered(4);
        // Entries 0 and 1 belong to the Get, so the Post's answer and its finished must sit at 2
        // and 3.
        assertEquals("[{\"result\":true}, finished]", events.subList(2, 4).toString());
    }

    @Test
    public void anUnknownPathGoesToOnErrorThenOnFinished() {
        XUtilsHttp.Post(MyString.APP_SERVER_PATH + "no/such/path.htm", null, callback);
        answered(2);
        assertEquals("[error HttpException, finished]", events.toString());
    }
}
