package kd.data.disf.stream.consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

import kd.data.disf.file.MultipleVolumeZipFileInfo;
import kd.data.disf.stream.datablock.ByteAsyncStreamDataBlock;
import kd.data.disf.stream.pipe.AsyncStreamPipe;

public class MultiVolumeZipFileStreamConsumerTest {

    /** Reads each zip of the folder, in name order, as "entry=text". */
    static String[] readVolumes(File folder) throws IOException {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        String[] result = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            try (ZipFile zip = new ZipFile(files[i])) {
                ZipEntry entry = zip.entries().nextElement();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = zip.getInputStream(entry)) {
                    byte[] buffer = new byte[256];
                    for (int n; (n = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, n);
                    }
                }
                result[i] = files[i].getName() + ":" + entry.getName() + "=" + out.toString("UTF-8");
            }
        }
        return result;
    }

    @Test
    public void lastBlockCompletesTheLastVolume() throws Exception {
        File folder = Files.createTempDirectory("volumes").toFile();
        AsyncStreamPipe<byte[]> pipe = new AsyncStreamPipe<>(1, new MultiVolumeZipFileStreamConsumer<byte[]>(
            new MultipleVolumeZipFileInfo(new File(folder, "data.zip"), 8, "data.txt")));
        pipe.putToQueue(new ByteAsyncStreamDataBlock("abcd".getBytes("UTF-8")));
        pipe.putToQueue(new ByteAsyncStreamDataBlock("efgh".getBytes("UTF-8")));
        pipe.putToQueue(new ByteAsyncStreamDataBlock("ijk".getBytes("UTF-8"), true));
        pipe.close();
        assertArrayEquals(new String[] {"data_1.zip:data.txt=abcdefgh", "data_2.zip:data.txt=ijk"}, readVolumes(folder));
    }

    private static ByteAsyncStreamDataBlock block(String text, int newPage, boolean last) throws IOException {
        return new ByteAsyncStreamDataBlock(text.getBytes("UTF-8"), newPage, 0, last);
    }

    @Test
    public void volumesSwitchBySizeAndByPageFlag() throws Exception {
        File folder = Files.createTempDirectory("volumes").toFile();
        MultiVolumeZipFileStreamConsumer<byte[]> consumer =
            new MultiVolumeZipFileStreamConsumer<>(new MultipleVolumeZipFileInfo(new File(folder, "data.zip"), 6, "data.txt"));
        List<String> switches = new ArrayList<>();
        consumer.setVolumeChangeListener((oldFile, newFile, count, size, total) -> switches
            .add(oldFile.getName() + ">" + newFile.getName() + " #" + count + " " + size + "/" + total));
        consumer.accept(block("abcdef", 0, false));
        consumer.accept(block("gh", 0, false));
        consumer.accept(block("ij", -1, false));
        consumer.accept(block("kl", 2, false));
        consumer.accept(block("mn", 0, true));
        assertEquals(Arrays.asList("data_1.zip>data_2.zip #2 6/6", "data_2.zip>data_3.zip #3 2/8",
            "data_3.zip>data_4.zip #4 2/10", "data_4.zip>data_5.zip #5 2/12"), switches);
        assertArrayEquals(new String[] {"data_1.zip:data.txt=abcdef", "data_2.zip:data.txt=gh", "data_3.zip:data.txt=ij",
            "data_4.zip:data.txt=kl", "data_5.zip:data.txt=mn"}, readVolumes(folder));
    }

    @Test
    public void refusedSwitchSkipsTheBlockAndWriteErrorsGoToTheListener() throws Exception {
        File folder = Files.createTempDirectory("volumes").toFile();
        MultiVolumeZipFileStreamConsumer<byte[]> consumer =
            new MultiVolumeZipFileStreamConsumer<>(new MultipleVolumeZipFileInfo(new File(folder, "data.zip"), 0, "data.txt"));
        List<Throwable> errors = new ArrayList<>();
        consumer.setExceptionListener(errors::add);
        boolean[] accept = {false};
        consumer.setVolumeChangeListener((oldFile, newFile, count, size, total) -> accept[0]);
        consumer.accept(new ByteAsyncStreamDataBlock(null));
        consumer.accept(block("ab", 0, false));
        consumer.accept(block("cd", -1, false));
        assertEquals(0, errors.size());
        consumer.accept(block("ef", 0, false));
        assertEquals(1, errors.size());
        // a later switch that the listener accepts opens a new volume again
        accept[0] = true;
        consumer.accept(block("gh", -1, true));
        assertEquals(1, errors.size());
        assertArrayEquals(new String[] {"data_1.zip:data.txt=ab", "data_3.zip:data.txt=gh"}, readVolumes(folder));
    }
}
