/*
 * Checks that StringSpliterIterator cuts text into chunks of at most N characters. Each cut falls
 * after the last separator inside the window of N, or at exactly N when the window has none.
 */
package kd.data.disf.iterators.impl;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StringSpliterIteratorTest {

    private static List<String> chunks(int length, String text) {
        List<String> chunks = new ArrayList<>();
        new StringSpliterIterator(length, text.toCharArray()).forEachRemaining(chunks::add);
        return chunks;
    }

    @Test
    public void longTextIsCutAfterSeparatorsIntoChunksOfAtMostN() {
        String sentence = "The quick brown fox, jumps over the lazy dog (twice); then rests.";
        List<String> chunks = chunks(12, sentence);
        // The window "the lazy dog" ends in a letter, so the cut falls after the last space: "the
        // lazy ". Joining the chunks gives the text back unchanged.
        assertEquals("[The quick , brown fox, , jumps over , the lazy , dog (twice);,  then rests.]", chunks.toString());
        assertEquals(sentence, String.join("", chunks));
    }

    @Test
    public void shortTextStaysWholeAndTextWithoutSeparatorsIsCutAtN() {
        assertEquals("[short text]", chunks(12, "short text").toString());
        // Text of exactly N characters stays whole.
        assertEquals("[exactly 12 c]", chunks(12, "exactly 12 c").toString());
        assertEquals("[abcd, efgh, ij]", chunks(4, "abcdefghij").toString());
        assertEquals(0, chunks(4, "").size());
    }
}
