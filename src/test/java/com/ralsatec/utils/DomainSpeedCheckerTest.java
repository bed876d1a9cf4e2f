/*
 * Tests DomainSpeedChecker.measureAll against StandIn's HTTPS endpoints. It checks the single
 * answer passed to the callback and the domain_speed events sent to the data endpoint. setUp
 * records how many events the server already holds, so reportedCodes reads only the ones this test
 * caused. In the first test the callback itself releases the held slow endpoint, so that request
 * finishes only after the answer.
 */
package com.ralsatec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DomainSpeedCheckerTest {
    /** The stand-in's HTTPS side (standin.port + 2), with the certificate the run trusts. */
    private static final String HTTPS = "https://127.0.0.1:" + (Integer.getInteger("standin.port", 18080) + 2);
    private final List<Map<String, Long>> answers = new ArrayList<>();
    /** How many events the data server had taken before the test. */
    private int before;

    @Before
    public void setUp() {
        before = StandIn.recorded("/data/event").size();
    }

    @Test
    public void measureAllAnswersTheFastestDomainAndReportsEach() throws InterruptedException {
        // The slow address answers only once the first answer has come (the stand-in holds it till then).
        String slow = HTTPS + "/speed?hold=slow";
        String fast = HTTPS + "/speed?delay=0";
        String missing = HTTPS + "/no-such-path";
        // The assertions run as soon as measureAll returns, so by then exactly one answer has been
        // delivered.
        DomainSpeedChecker.getInstance().measureAll(new ArrayList<>(Arrays.asList(slow, fast, missing)), speeds -> {
            answers.add(speeds == null ? null : new HashMap<>(speeds));
            try {
                // A plain-HTTP call releases the held slow request, so its report can reach the
                // data server.
                new URL(StandIn.url("/speed?release=slow")).openStream().close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(1, answers.size());
        // Only the fastest domain is in the answer, even though the slow one also answers 200
        // later.
        assertEquals(Arrays.asList(fast), new ArrayList<>(answers.get(0).keySet()));

        // All three domains are reported, the slow one included, each with its own HTTP code.
        Map<String, String> codes = reportedCodes(3);
        assertEquals("200", codes.get(fast));
        assertEquals("200", codes.get(slow));
        assertEquals("404", codes.get(missing));
    }

    @Test
    public void measureAllAnswersNullWhenEveryDomainFails() throws InterruptedException {
        String plainHttp = StandIn.url("/speed");
        // One port above the HTTPS side, where nothing listens.
        String closed = "https://127.0.0.1:" + (Integer.getInteger("standin.port", 18080) + 3) + "/speed";
        String missing = HTTPS + "/no-such-path";
        DomainSpeedChecker.getInstance().measureAll(new ArrayList<>(Arrays.asList(plainHttp, closed, missing)),
                answers::add);
        // With no domain succeeding, the callback runs once with null.
        assertEquals(Arrays.asList((Map<String, Long>) null), answers);

        Map<String, String> codes = reportedCodes(3);
        // Failed connections, whether plain HTTP or a closed port, are reported as -1, while a
        // server answer such as 404 keeps its code.
        assertEquals("-1", codes.get(plainHttp));
        assertEquals("-1", codes.get(closed));
        assertEquals("404", codes.get(missing));
    }

    /** The http codes of the speed reports the data server took in this test (waits for n), by domain. */
    private Map<String, String> reportedCodes(int n) throws InterruptedException {
        Map<String, String> codes = new HashMap<>();
        // Polls up to about ten seconds (500 × 20 ms), rebuilding the map on each pass from index
        // before onward. A later report for the same domain overwrites an earlier one.
        for (int i = 0; i < 500 && codes.size() < n; i++) {
            Thread.sleep(20);
            codes.clear();
            JSONArray sent = StandIn.recorded("/data/event");
            for (int j = before; j < sent.size(); j++) {
                JSONObject params = sent.getJSONObject(j).getJSONObject("params");
                if ("domain_speed".equals(params.getString("event"))) {
                    codes.put(params.getString("domain"), params.getString("http_code"));
                }
            }
        }
        return codes;
    }
}
