package kd.data.disf.stream.consumer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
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
}
