/*
 * Tests getPerformanceReport end to end over one small fixed data set: createExcel writes an xls
 * workbook of samples, per-interval traffic deltas and a summary column, readExcelData reads
 * columns back, the Get*Dataset methods build chart series, and readTxtData loads line files. Each
 * test first points the shared static workbook path at a fresh temporary folder, so tests never
 * see each other's files. The main-method test runs the report in a separate JVM whose working
 * directory is that folder.
 */
package com.eldalin.gcmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import jxl.Sheet;
import jxl.Workbook;

import org.jfree.data.xy.XYDataset;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class getPerformanceReportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The samples are chosen to hit edge cases: CPU and FREE each hold a zero, RX is one entry
     * shorter than TX, and the TX steps of 0.125 and 7.125 force rounding to two places.
     */
    static final List<String> TIME = Arrays.asList("10:00", "10:01", "10:02", "10:03");
    static final List<String> CPU = Arrays.asList("0", "12.5", "30.25", "8");
    static final List<String> USED = Arrays.asList("3.1", "3.4", "3.9", "3.2");
    static final List<String> FREE = Arrays.asList("4.5", "0", "3.5", "4");
    static final List<String> PERCENT = Arrays.asList("40", "44", "51", "42");
    static final List<String> TX = Arrays.asList("100.5", "102.75", "102.875", "110");
    static final List<String> RX = Arrays.asList("200", "201.5", "205");
    static final List<String> TOTAL = Arrays.asList("7.7", "7.7", "7.7", "7.7");

    @Before
    public void pointAtTemp() {
        // The path is static state shared by createExcel and readExcelData, so it must be reset
        // before every test to keep the workbook inside this test's temporary folder.
        getPerformanceReport.cpuMemoryTrafficUsageFilePath = new File(tmp.getRoot(), "usage.xls").getPath();
    }

    private Sheet writeWorkbook() throws Exception {
        getPerformanceReport.createExcel(TIME, CPU, USED, FREE, PERCENT, TX, RX, TOTAL);
        return Workbook.getWorkbook(new File(getPerformanceReport.cpuMemoryTrafficUsageFilePath)).getSheet(0);
    }

    private static List<String> column(Sheet sheet, int c, int rows) {
        List<String> out = new ArrayList<>();
        // Row 0 is the header, so data is read from row 1 up to and including row `rows`.
        for (int r = 1; r <= rows; r++) {
            out.add(sheet.getCell(c, r).getContents());
        }
        return out;
    }

    @Test
    public void mainWritesWorkbookAndFiveCharts() throws Exception {
        File dir = tmp.newFolder("performances");
        String[] names = {"TotalMemoryUsage", "TimeUsage", "CpuUsage", "UsedMempryUsage",
                "FreeMemoryUsage", "UsedPercentUsage", "TotalTxUsage", "TotalRxUsage"};
        List<List<String>> data = Arrays.asList(TOTAL, TIME, CPU, USED, FREE, PERCENT, TX, RX);
        for (int i = 0; i < names.length; i++) {
            Files.write(new File(dir, names[i] + ".txt").toPath(), data.get(i));
        }
        // A child process is used so its working directory can be the temporary folder, where main
        // finds the performances directory by relative path; headless mode lets the charts render
        // without a display.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djava.awt.headless=true",
                "-cp", System.getProperty("java.class.path"), "com.eldalin.gcmu.getPerformanceReport")
                .directory(tmp.getRoot()).inheritIO().start();
        assertEquals(0, p.waitFor());
        assertTrue(new File(dir, "CpuMemoryTrafficUsage.xls").length() > 0);
        for (String chart : new String[] {"Memory", "Cpu", "TotalTraffic", "TxTraffic", "RxTraffic"}) {
            BufferedImage png = ImageIO.read(new File(dir, chart + "UsageChart.png"));
            // Every chart is 2920 pixels wide and 950 high, except the TxTraffic chart, which is
            // 550 high.
            assertEquals(2920, png.getWidth());
            assertEquals(chart.equals("TxTraffic") ? 550 : 950, png.getHeight());
        }
    }

    @Test
    public void workbookHoldsSamplesAndIntervalDeltas() throws Exception {
        Sheet sheet = writeWorkbook();
        assertEquals(TIME, column(sheet, 0, 4));
        assertEquals(CPU, column(sheet, 1, 4));
        assertEquals(USED, column(sheet, 2, 4));
        assertEquals(FREE, column(sheet, 3, 4));
        assertEquals(PERCENT, column(sheet, 4, 4));
        // Column 5 holds TX deltas: 102.75-100.5=2.25, 102.875-102.75=0.125 shown as 0.13, and
        // 110-102.875=7.125 shown as 7.13. Column 6 holds RX deltas, 1.5 and 3.5, and is empty in
        // row 3 because RX has no fourth sample. Column 7 adds the two: 3.75, then 0.125+3.5=3.625
        // shown as 3.63.
        assertEquals(Arrays.asList("2.25", "0.13", "7.13"), column(sheet, 5, 3));
        assertEquals(Arrays.asList("1.5", "3.5", ""), column(sheet, 6, 3));
        assertEquals(Arrays.asList("3.75", "3.63", ""), column(sheet, 7, 3));
        // Four cells means the header plus one delta per interval between the four samples.
        assertEquals(4, sheet.getColumn(5).length);
    }

    @Test
    public void summaryLeavesZeroCpuOutButCountsZeroFreeMemory() throws Exception {
        Sheet sheet = writeWorkbook();
        assertEquals("CPU最小使用率: 8.0", sheet.getCell(8, 1).getContents());
        assertEquals("CPU最大使用率: 30.25", sheet.getCell(8, 2).getContents());
        // 16.92 is (12.5+30.25+8)/3, so the zero CPU sample is left out of both the minimum and
        // the average.
        assertEquals("CPU平均使用率: 16.92", sheet.getCell(8, 3).getContents());
        assertEquals("总内存(G): 7.7", sheet.getCell(8, 6).getContents());
        assertEquals("最小可用内存(G): 0.0", sheet.getCell(8, 7).getContents());
        assertEquals("最大可用内存(G): 4.5", sheet.getCell(8, 8).getContents());
        // The zero free-memory sample does count here: the minimum is 0.0 and the average is
        // (4.5+0+3.5+4)/4=3.0.
        assertEquals("平均可用内存(G): 3.0", sheet.getCell(8, 9).getContents());
        // 9.5 equals 110-100.5, the sum of the unrounded TX deltas; the rounded cells would give
        // 9.51.
        assertEquals("总的上行流量(M): 9.5", sheet.getCell(8, 12).getContents());
        assertEquals("总的下行流量(M): 5.0", sheet.getCell(8, 13).getContents());
        assertEquals("总的流量(上行+下行)(M): 14.5", sheet.getCell(8, 14).getContents());
    }

    @Test
    public void readExcelDataSkipsHeaderAndEmptyCells() throws Exception {
        writeWorkbook();
        assertEquals(CPU, getPerformanceReport.readExcelData(1));
        assertEquals(USED, getPerformanceReport.readExcelData(2));
        assertEquals(FREE, getPerformanceReport.readExcelData(3));
        assertEquals(Arrays.asList("2.25", "0.13", "7.13"), getPerformanceReport.readExcelData(5));
        // The empty cell left in row 3 of columns 6 and 7 is skipped, so only two values come
        // back.
        assertEquals(Arrays.asList("1.5", "3.5"), getPerformanceReport.readExcelData(6));
        assertEquals(Arrays.asList("3.75", "3.63"), getPerformanceReport.readExcelData(7));
        for (int unhandled : new int[] {0, 4, 8}) {
            assertTrue(getPerformanceReport.readExcelData(unhandled).isEmpty());
        }
    }

    private static void assertSeries(XYDataset d, int s, List<String> values) {
        assertEquals(values.size(), d.getItemCount(s));
        for (int i = 0; i < values.size(); i++) {
            // The x value is the sample's position in the list and the y value is the parsed
            // number, both compared exactly.
            assertEquals(i, d.getXValue(s, i), 0);
            assertEquals(Double.parseDouble(values.get(i)), d.getYValue(s, i), 0);
        }
    }

    @Test
    public void datasetsPlotPositionAgainstValue() {
        XYDataset memory = getPerformanceReport.GetMemoryDataset(USED, FREE);
        assertEquals(2, memory.getSeriesCount());
        assertSeries(memory, 0, USED);
        assertSeries(memory, 1, FREE);
        assertSeries(getPerformanceReport.GetCpuDataset(CPU), 0, CPU);
        assertSeries(getPerformanceReport.GetTotalTrafficDataset(TX), 0, TX);
        assertSeries(getPerformanceReport.GetTxTrafficDataset(TX), 0, TX);
        assertSeries(getPerformanceReport.GetRxTrafficDataset(RX), 0, RX);
    }

    @Test(expected = NumberFormatException.class)
    public void datasetRejectsNonNumericEntry() {
        getPerformanceReport.GetCpuDataset(Arrays.asList("1", "n/a"));
    }

    @Test
    public void readTxtDataReadsLinesInOrderAndMissingFileGivesEmpty() throws Exception {
        File f = tmp.newFile("cpu.txt");
        Files.write(f.toPath(), CPU);
        assertEquals(CPU, getPerformanceReport.readTxtData(f.getPath()));
        // A missing file yields an empty list rather than an exception.
        assertEquals(Collections.emptyList(), getPerformanceReport.readTxtData(new File(tmp.getRoot(), "none.txt").getPath()));
    }
}
