/*
 * Checks each key fetcher on one element, on null, and on string-to-key conversion. It also checks
 * that EmptyElementKeyFetcher builds keys only when its key class allows it.
 */
package kd.data.disf.fetcher.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import kd.data.disf.model.IBasePropObject;
import kd.data.disf.model.IElementKeyProvider;

public class ElementKeyFetchersTest {

    @Test
    public void eachFetcherGivesTheKeysOfItsElements() {
        // The id is text with spaces: the Long fetcher trims and parses it to 7, while the
        // object-id fetcher returns the raw text.
        IBasePropObject<Object> textId = () -> " 7 ";
        assertArrayEquals(new Long[] {7L}, BasePropLongKeyFetcher.instance().getKey(textId));
        assertArrayEquals(new Long[0], BasePropLongKeyFetcher.instance().getKey(null));
        assertEquals(Long.valueOf(8), BasePropLongKeyFetcher.instance().stringToKey("8"));
        assertArrayEquals(new Object[] {" 7 "}, BasePropObjectIDKeyFetcher.instance().getKey(textId));
        assertArrayEquals(new Object[0], BasePropObjectIDKeyFetcher.instance().getKey(null));
        IElementKeyProvider provider = () -> new Object[] {"a", 1};
        assertArrayEquals(new Object[] {"a", 1}, BasePropElementKeyFetcher.instance().getKey(provider));
        // Unlike the two fetchers above, which give an empty array for null, this one gives null.
        assertNull(BasePropElementKeyFetcher.instance().getKey(null));
        assertEquals("x", BasePropElementKeyFetcher.instance().stringToKey("x"));
        assertArrayEquals(new Class[] {StringBuilder.class}, ObjectClassTypeFetcher.instance().getKey(new StringBuilder()));
        // String keys are full class names turned back into classes.
        assertEquals(String.class, ObjectClassTypeFetcher.instance().stringToKey("java.lang.String"));
        assertEquals(Long.valueOf(5), JsonLongKeyFetcher.instance().jsonStrToIndexKey("5"));
        assertEquals("5", JsonStringKeyFetcher.instance().jsonStrToIndexKey("5"));
        assertEquals(Integer.valueOf(3), new EmptyElementKeyFetcher<>(Integer.class).stringToKey("3"));
        // Object as the key class, or no class at all, cannot convert strings.
        assertFalse(new EmptyElementKeyFetcher<>(Object.class).supportStringToKey());
        assertFalse(new EmptyElementKeyFetcher<>().supportStringToKey());
    }

    @Test
    public void emptyFetcherRejectsElementsAndKeysItCannotBuild() {
        // This fetcher takes no key from an element.
        assertThrows(IllegalArgumentException.class, () -> new EmptyElementKeyFetcher<Long, String>(Long.class).getKey("a"));
        // "x" is not a number, so no Long key can be made from it.
        assertThrows(IllegalArgumentException.class, () -> new EmptyElementKeyFetcher<>(Long.class).stringToKey("x"));
        assertThrows(IllegalArgumentException.class, () -> new EmptyElementKeyFetcher<>(Object.class).stringToKey("1"));
    }
}
