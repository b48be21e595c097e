/*
 * A fastjson round trip of EmptyElementKeyFetcher keeps its key class, so string-to-key conversion
 * still works after parsing.
 */
package kd.data.disf.fetcher.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

public class EmptyElementKeyFetcherTest {

    @Test
    public void jsonRoundTripKeepsStringToKey() {
        EmptyElementKeyFetcher<Long, Object> back =
            JSON.parseObject(JSON.toJSONString(new EmptyElementKeyFetcher<>(Long.class)), EmptyElementKeyFetcher.class);
        assertEquals(Long.class, back.getKeyClassType());
        assertTrue(back.supportStringToKey());
        assertEquals(Long.valueOf(42), back.stringToKey("42"));
    }
}
