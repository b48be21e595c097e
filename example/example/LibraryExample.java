/*
 * Runs four small calls in turn and prints their results: a calendar quarter for a parsed day, a
 * keyed array map written to fastjson text and read back, a number value reset from text, and
 * three byte blocks sent through an async pipe into zip volumes in a new temporary folder. The
 * volume files are listed only after the pipe is closed.
 */
package example;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import com.alibaba.fastjson.JSON;

import kd.data.disf.date.CalendarDatePeriod;
import kd.data.disf.enums.TimePeriodTypeEnum;
import kd.data.disf.file.MultipleVolumeZipFileInfo;
import kd.data.disf.model.impl.IDataBaseMutableArrayMap;
import kd.data.disf.model.impl.IDataNumberValue;
import kd.data.disf.stream.consumer.MultiVolumeZipFileStreamConsumer;
import kd.data.disf.stream.datablock.ByteAsyncStreamDataBlock;
import kd.data.disf.stream.pipe.AsyncStreamPipe;

/**
 * Calls the library on small input it makes and prints what comes back.
 */
public class LibraryExample {

    public static void main(String[] args) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // A calendar period holding a date
        Date date = new SimpleDateFormat("yyyy-MM-dd").parse("2026-08-15");
        CalendarDatePeriod quarter = CalendarDatePeriod.getInstance(TimePeriodTypeEnum.Quarter, date);
        System.out.println("Quarter of 2026-08-15: " + format.format(quarter.getStartDate()) + " .. "
            + format.format(quarter.getEndDate()) + ", " + quarter.getPeriodDayCount() + " days, day "
            + quarter.getInPeridDays() + " of it");
        System.out.println("Previous quarter starts " + format.format(quarter.getPreviousPeriod().getStartDate()));

        // A keyed array map put through its JSON text and back
        IDataBaseMutableArrayMap<String, String> map = new IDataBaseMutableArrayMap<>(String.class, String.class);
        map.addValue("a", "apple");
        map.addValue("b", "banana");
        map.setNeedSerializeElementClassType(true);
        map.setNeedSerializKeyFetcher(true);
        map.setNeedSerializeIndexMap(true);
        String json = JSON.toJSONString(map);
        System.out.println("Map as JSON: " + json);
        // parseObject is given the raw map class, so the typed assignment is an unchecked
        // conversion; the lookups below use the same keys that were added above.
        IDataBaseMutableArrayMap<String, String> back = JSON.parseObject(json, IDataBaseMutableArrayMap.class);
        System.out.println("Map from JSON: a=" + back.get("a") + ", b=" + back.get("b"));

        // A packed number value
        IDataNumberValue number = new IDataNumberValue();
        number.reset("1234.5678", 6, null);
        System.out.println("1234.5678 packed in 6 digits: int part " + number.getIntPart() + ", decimal part "
            + number.getDecimalPart() + ", scale " + number.getScale() + ", full value " + number.getFullValue());

        // Zip volumes written through an async pipe
        File folder = Files.createTempDirectory("volumes").toFile();
        // With base file data.zip and an 8-byte cap, volumes are named data_1.zip, data_2.zip and
        // so on in the temporary folder, each with one data.txt entry at the default deflate
        // settings; a volume counts as full once its counted bytes reach 8.
        MultipleVolumeZipFileInfo zipInfo = new MultipleVolumeZipFileInfo(new File(folder, "data.zip"), 8, "data.txt");
        MultiVolumeZipFileStreamConsumer<byte[]> consumer = new MultiVolumeZipFileStreamConsumer<>(zipInfo);
        // The listener gets the finished and the next volume file, the volume count and the byte
        // counts of the current volume and of all volumes.
        consumer.setVolumeChangeListener((oldFile, newFile, volumeCnt, currentSize, totalSize) -> {
            System.out.println("Volume " + oldFile.getName() + " done with " + currentSize + " bytes, next "
                + newFile.getName());
            // Returning true lets the next volume be opened; returning false would keep it from
            // being opened.
            return true;
        });
        AsyncStreamPipe<byte[]> pipe = new AsyncStreamPipe<>(1, consumer);
        pipe.putToQueue(new ByteAsyncStreamDataBlock("first ".getBytes("UTF-8")));
        pipe.putToQueue(new ByteAsyncStreamDataBlock("block".getBytes("UTF-8")));
        pipe.putToQueue(new ByteAsyncStreamDataBlock("last".getBytes("UTF-8"), true));
        pipe.close();
        File[] volumes = folder.listFiles();
        // listFiles gives no fixed order, so the names are sorted; File compares by path text, so
        // data_10.zip would sort before data_2.zip.
        Arrays.sort(volumes);
        for (File volume : volumes) {
            System.out.println("Zip volume " + volume.getName() + ": " + volume.length() + " bytes");
        }
    }
}
