package kd.data.disf.model.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

public class IDataBaseMutableArrayMapTest {

    private static IDataBaseMutableArrayMap<String, String> keyedByAddValue(String... values) {
        IDataBaseMutableArrayMap<String, String> map = new IDataBaseMutableArrayMap<>(String.class, String.class);
        for (String value : values) {
            map.addValue(value, value.toUpperCase());
        }
        return map;
    }

    @Test
    public void removeMovesLaterKeysDownWhenKeysCameThroughAddValue() {
        IDataBaseMutableArrayMap<String, String> map = keyedByAddValue("a", "b", "c");
        assertEquals("A", map.remove("a"));
        assertNull(map.get("a"));
        assertEquals("B", map.get("b"));
        assertEquals("C", map.get("c"));
        assertArrayEquals(new Object[] {"c"}, map.getEntryByIndex(1).getKey());
        assertEquals("C", map.getEntryByIndex(0, 2)[1].getValue());
    }

    @Test
    public void batchAddOfEntriesKeepsPositionsOfNullKeys() {
        IDataBaseMutableArrayMap<String, String> map = keyedByAddValue("a");
        map.batchAdd(Arrays.<Map.Entry<String, String>>asList(new SimpleEntry<>(null, "X"), new SimpleEntry<>("y", "Y")));
        assertEquals("Y", map.get("y"));
        assertEquals(Integer.valueOf(2), map.getIndex("y"));
    }

    @Test
    public void jsonArrayConstructorRestoresElementsAndKeys() {
        IDataBaseMutableArrayMap<String, String> map = keyedByAddValue("a", "b");
        map.setNeedSerializeElementClassType(true);
        map.setNeedSerializKeyFetcher(true);
        map.setNeedSerializeIndexMap(true);
        IDataBaseMutableArrayMap<String, String> back =
            new IDataBaseMutableArrayMap<>(JSON.parseArray(JSON.toJSONString(map.getV())));
        assertEquals("A", back.get("a"));
        assertEquals("B", back.get("b"));
        assertEquals(String.class, back.getElementKeyClassType());
        assertEquals("A", back.remove("a"));
        assertEquals("B", back.get("b"));
    }
}
