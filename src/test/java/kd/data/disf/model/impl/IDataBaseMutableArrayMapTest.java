/*
 * Checks array-backed maps that keep elements in insertion order, with an index from each key to a
 * position. Keys come from a key fetcher applied to elements, or are given explicitly through
 * addValue, addIndex and keyed entries. Removing an element moves later positions down by one.
 * Cached elements stay unseen until flushed. The maps go to fastjson text and back, whole or
 * through the array form from getV.
 */
package kd.data.disf.model.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.exception.KDBizException;
import kd.data.disf.fetcher.IElementKeyFetcher;
import kd.data.disf.fetcher.impl.BasePropLongKeyFetcher;
import kd.data.disf.model.IBasePropObject;

public class IDataBaseMutableArrayMapTest {

    /**
     * Has a no-argument constructor and setters so that fastjson can rebuild it. toString gives
     * "id=name" for the expected strings.
     */
    public static class Item implements IBasePropObject<Long>, Serializable {
        private static final long serialVersionUID = 1L;
        private Long id;
        private String name;

        public Item() {
        }

        Item(long id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return id + "=" + name;
        }
    }

    /**
     * A raw cast that lets the shared long-key fetcher be typed for Item.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final IElementKeyFetcher<Long, Item> LONG_IDS = (IElementKeyFetcher)BasePropLongKeyFetcher.instance();

    private static IDataBasePropMutableArrayMap<Long, Item> itemMap(Item... items) {
        IDataBasePropMutableArrayMap<Long, Item> map = new IDataBasePropMutableArrayMap<>(Item.class, LONG_IDS);
        // Keys come from the fetcher the map was built with.
        map.batchAddWithDefaultelKeyFetcher(items);
        return map;
    }

    /** The elements as text in sorted order; an entry with a key array shows the array. */
    private static List<String> strings(Iterator<?> iterator) {
        List<String> result = new ArrayList<>();
        iterator.forEachRemaining(element -> {
            // An entry with an array key shows the array and then the value, for example "[2]" +
            // "2=B". Anything else uses String.valueOf, so the entry for key 2 reads "2=2=B".
            Object key = element instanceof Map.Entry ? ((Map.Entry<?, ?>)element).getKey() : null;
            result.add(key instanceof Object[]
                ? Arrays.toString((Object[])key) + ((Map.Entry<?, ?>)element).getValue() : String.valueOf(element));
        });
        // Sorted, so that only the content is compared, not the order.
        Collections.sort(result);
        return result;
    }

    @Test
    public void keyedMapAddsFindsChangesRemovesAndCopies() {
        IDataBasePropMutableArrayMap<Long, Item> map = itemMap(new Item(1, "a"), new Item(2, "b"));
        // Two items come before it, so the third goes to position 2.
        assertEquals(2, map.addValue(3L, new Item(3, "c")));
        assertEquals("b", map.get(2L).getName());
        assertTrue(map.contain(3L));
        map.setValue(2L, new Item(2, "B"));
        assertEquals("a", map.remove(1L).getName());
        assertFalse(map.contain(1L));
        // Removing key 1 moved keys 2 and 3 down to positions 0 and 1.
        assertEquals(Integer.valueOf(0), map.getIndex(2L));
        assertEquals(Integer.valueOf(1), map.getIndex(3L));
        assertEquals("B", map.getByIndex(0).getName());
        // A single item placed at position 2 returns the pair 2, 2.
        assertArrayEquals(new int[] {2, 2}, map.batchAdd(Arrays.asList(new Item(4, "d")), BasePropLongKeyFetcher.instance()));
        map.cache(new Item(5, "e"));
        // A cached element is not found until flushCacheToArray puts it at the end, position 3.
        assertNull(map.get(5L));
        map.flushCacheToArray();
        assertEquals(Integer.valueOf(3), map.getIndex(5L));
        assertEquals(Arrays.asList("2=2=B", "3=3=c", "4=4=d", "5=5=e"), strings(map.getEntryIterator()));
        assertEquals(Arrays.asList("[2]2=B", "[3]3=c", "[4]4=d", "[5]5=e"), strings(map.getMultiKeyEntryIterator()));
        // Keeps the elements whose keys are not in the set, using the map's own fetcher when none
        // is given.
        assertEquals(Arrays.asList("3=c", "5=e"),
            strings(map.getRetainedElements(new HashSet<>(Arrays.asList(2L, 4L)), null)));
        IDataBaseMutableArrayMap<Long, Item> copy = map.copy();
        // The copy is independent: removing from it leaves the original alone, and only the copy's
        // key 4 moves down to position 1.
        copy.remove(3L);
        assertEquals("c", map.get(3L).getName());
        assertEquals("d", copy.getByIndex(1).getName());
        assertEquals(Integer.valueOf(1), copy.getIndex(4L));
    }

    @Test
    public void keyedMapGoesToJsonTextAndBack() {
        IDataBasePropMutableArrayMap<Long, Item> map = itemMap(new Item(1, "a"), new Item(2, "b"));
        // These three flags put the element class, the key fetcher and the index map into the
        // JSON, so the parsed map rebuilds Item objects and working keys.
        map.setNeedSerializeElementClassType(true);
        map.setNeedSerializKeyFetcher(true);
        map.setNeedSerializeIndexMap(true);
        String text = JSON.toJSONString(map);
        IDataBasePropMutableArrayMap<Long, Item> back = JSON.parseObject(text, IDataBasePropMutableArrayMap.class);
        assertEquals(Item.class, back.getByIndex(1).getClass());
        assertEquals("b", back.get(2L).getName());
        assertEquals("a", back.remove(1L).getName());
        assertEquals(Integer.valueOf(0), back.getIndex(2L));
        // With the index map left out, the array constructor rebuilds the keys through the
        // serialized fetcher.
        map.setNeedSerializeIndexMap(false);
        IDataBaseMutableArrayMap<Long, Item> fromArray =
            new IDataBaseMutableArrayMap<>(JSON.parseArray(JSON.toJSONString(map.getV())));
        assertEquals(BasePropLongKeyFetcher.class, fromArray.getElementKeyFetcher().getClass());
        assertEquals("a", fromArray.get(1L).getName());
        assertEquals(Integer.valueOf(1), fromArray.getIndex(2L));
    }

    @Test
    public void addValueGivesKeysToAMapWithoutAFetcher() {
        IDataBaseMutableArrayMap<String, String> map = keyedByAddValue("a", "b");
        // An existing key replaces the value at its position, 0, in place.
        assertEquals(0, map.addValue("a", "A2"));
        // addIndex gives position 1 a second key, so "alias" and "b" both reach "B".
        map.addIndex("alias", 1);
        assertEquals("A2", map.get("a"));
        assertEquals("B", map.get("alias"));
        assertEquals(Arrays.asList("a=A2", "alias=B", "b=B"), strings(map.getEntryIterator()));
    }

    /**
     * No fetcher, so each key is set by addValue; each value is its key in upper case.
     */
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
        // After "a" is removed, "c" has moved from position 2 to 1.
        assertArrayEquals(new Object[] {"c"}, map.getEntryByIndex(1).getKey());
        assertEquals("C", map.getEntryByIndex(0, 2)[1].getValue());
    }

    @Test
    public void batchAddOfEntriesKeepsPositionsOfNullKeys() {
        IDataBaseMutableArrayMap<String, String> map = keyedByAddValue("a");
        // A null key still takes position 1, so "y" lands at 2.
        map.batchAdd(Arrays.<Map.Entry<String, String>>asList(new SimpleEntry<>(null, "X"), new SimpleEntry<>("y", "Y")));
        assertEquals("Y", map.get("y"));
        assertEquals(Integer.valueOf(2), map.getIndex("y"));
    }

    @Test
    public void mapWithNoFetcherAtAllRemovesKeysAndGivesTypedKeysAndEmptyRanges() {
        // With no classes and no fetcher, positions are k1 0, k2 1, k5 2, the null key 3 and k7 4,
        // with k8 at 5.
        IDataBaseMutableArrayMap<String, Object> map = new IDataBaseMutableArrayMap<>();
        map.addValue("k1", "v1");
        map.addValue("k2", "v2");
        map.batchAdd(Arrays.<Map.Entry<String, Object>>asList(new SimpleEntry<>("k5", "v5"), new SimpleEntry<>(null, "v6"),
            new SimpleEntry<>("k7", "v7"), new SimpleEntry<>("k8", "v8")));
        String[] keys = map.getEntryByIndex(4).getKey();
        assertArrayEquals(new String[] {"k7"}, keys);
        // Removing position 3 moves k7 to 3 and k8 to 4.
        assertEquals("v6", map.removeByIndex(3));
        assertEquals("v7", map.get("k7"));
        assertEquals(Integer.valueOf(4), map.getIndex("k8"));
        // removeIndex drops only the key and returns its position; the value stays at position 4.
        assertEquals(Integer.valueOf(4), map.removeIndex("k8"));
        assertFalse(map.contain("k8"));
        assertEquals("v8", map.getByIndex(4));
        // A range starting past the last position is empty.
        assertEquals(0, map.getByIndex(5, 1).length);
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
        // The key class comes back from the array form too.
        assertEquals(String.class, back.getElementKeyClassType());
        assertEquals("A", back.remove("a"));
        assertEquals("B", back.get("b"));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void batchAddMapsEveryKeyOfAnArrayOrCollectionKey() {
        IDataBaseMutableArrayMap<String, String> map = keyedByAddValue("a");
        // Every member of an array or collection key maps to the same position. The null-key entry
        // still takes a position, so a, XY, N and Z sit at 0 to 3.
        map.batchAdd((Collection)Arrays.asList(new SimpleEntry<>(new String[] {"x", "y"}, "XY"), new SimpleEntry<>(null, "N"),
            new SimpleEntry<>(new String[] {"z"}, "Z")));
        map.batchAdd((Collection)Arrays.asList(new SimpleEntry<>(Arrays.asList("p", "q"), "PQ")));
        assertEquals(Arrays.asList("a=A", "p=PQ", "q=PQ", "x=XY", "y=XY", "z=Z"), strings(map.getEntryIterator()));
        assertEquals(Integer.valueOf(3), map.getIndex("z"));
    }

    @Test
    public void retainedElementsRangesAndMissingFetchers() {
        IDataBasePropMutableArrayMap<Long, Item> map = itemMap(new Item(1, "a"), new Item(2, "b"), new Item(3, "c"));
        assertEquals(Arrays.asList("1=a", "3=c"),
            strings(map.getRetainedElements(Collections.singleton(2L), LONG_IDS)));
        assertEquals(Arrays.asList("1=a", "2=b", "3=c"), strings(map.getRetainedElements(Collections.emptySet(), null)));
        // The range is clipped to the elements that exist.
        assertEquals("[2=b, 3=c]", Arrays.toString(map.getByIndex(1, 5)));
        assertEquals(0, map.getByIndex(3, 1).length);
        // Out-of-range positions give null rather than throwing.
        assertNull(map.getByIndex(-1));
        assertNull(map.getEntryByIndex(3));
        assertArrayEquals(new Long[] {3L}, map.getEntryByIndex(1, 2)[1].getKey());
        IDataBaseMutableArrayMap<Long, Item> noFetcher = new IDataBaseMutableArrayMap<>();
        // A map with no fetcher rejects element-only adds, even when batchAdd is handed a fetcher.
        assertThrows(IllegalArgumentException.class, () -> noFetcher.cache(new Item(1, "a")));
        assertThrows(IllegalArgumentException.class,
            () -> noFetcher.batchAddWithDefaultelKeyFetcher(Arrays.asList(new Item(1, "a"))));
        assertThrows(IllegalArgumentException.class, () -> noFetcher.batchAdd(Arrays.asList(new Item(1, "a")), LONG_IDS));
        // An array form naming EmptyElementKeyFetcher as its fetcher is rejected with
        // KDBizException.
        assertThrows(KDBizException.class, () -> new IDataBaseMutableArrayMap<>(
            JSON.parseArray("[4,[],[\"kd.data.disf.fetcher.impl.EmptyElementKeyFetcher\"]]")));
    }
}
