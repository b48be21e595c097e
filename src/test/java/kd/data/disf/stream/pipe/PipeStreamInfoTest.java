package kd.data.disf.stream.pipe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class PipeStreamInfoTest {

    @Test
    public void bytesOfTheProducerThreadAreReadBackWhole() throws Exception {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte)(i * 31);
        }
        PipeStreamInfo<Object> pipe = new PipeStreamInfo<>(512, (info, params) -> {
            try {
                info.writeToPipe((byte[])((Object[])params)[0]);
                info.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }, data);
        byte[] read = new byte[data.length];
        for (int n = 0; n < read.length;) {
            n += pipe.readFromPipe(read, n, read.length - n);
        }
        pipe.close();
        assertArrayEquals(data, read);
    }

    @Test
    public void producerClosingAfterItsLastBytesLetsTheReaderReadThemAndThenTheEnd() throws Exception {
        CountDownLatch closed = new CountDownLatch(1);
        PipeStreamInfo<Object> pipe = new PipeStreamInfo<>(512, (info, params) -> {
            try {
                info.writeToPipe("tail".getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            info.close();
            closed.countDown();
        });
        closed.await();
        byte[] read = new byte[4];
        assertEquals(4, pipe.readFromPipe(read));
        assertEquals("tail", new String(read, StandardCharsets.UTF_8));
        assertEquals(-1, pipe.readFromPipe());
    }
}
