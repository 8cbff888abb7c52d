/*
 * Turns eight plain-text sample files under ./performances, one value per line, into a single
 * spreadsheet and a set of PNG line charts. main reads each text file with readTxtData, hands all
 * the lists to createExcel, and createExcel writes raw columns, per-interval traffic differences
 * and a summary column to the workbook. main then reads selected columns back with readExcelData
 * and passes each list to a report method. Each report method installs a global chart theme,
 * builds an XY dataset through its Get*Dataset partner, and saves the chart. The workbook path is
 * the only state shared between writing and reading, so createExcel has to finish before any
 * readExcelData call.
 */
package com.eldalin.gcmu;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class getPerformanceReport {
    /**
     * Mutable static paths, all relative to the working directory. Every input and output of the
     * class lives under ./performances. Each text file is expected to hold one sample per line,
     * and lines with the same index across files describe the same sample.
     */
    public static String totalMemoryUsageFilePath = "./performances/TotalMemoryUsage.txt";
    public static String timeUsageFilePath = "./performances/TimeUsage.txt";
    public static String cpuUsageFilePath = "./performances/CpuUsage.txt";
    public static String usedMempryUsageFilePath = "./performances/UsedMempryUsage.txt";
    public static String freeMemoryUsageFilePath = "./performances/FreeMemoryUsage.txt";
    public static String usedPercentUsageFilePath = "./performances/UsedPercentUsage.txt";
    public static String totalTxUsageFilePath = "./performances/TotalTxUsage.txt";
    public static String totalRxUsageFilePath = "./performances/TotalRxUsage.txt";
    /**
     * Chart images that the five report methods write, one per method.
     */
    public static String saveCpuFilePath = "./performances/CpuUsageChart.png";
    public static String saveMemoryFilePath = "./performances/MemoryUsageChart.png";
    public static String saveTotalTrafficFilePath = "./performances/TotalTrafficUsageChart.png";
    public static String saveTxTrafficFilePath = "./performances/TxTrafficUsageChart.png";
    public static String saveRxTrafficFilePath = "./performances/RxTrafficUsageChart.png";
    /**
     * Workbook that createExcel writes and readExcelData reopens. It is the only hand-off between
     * the two phases in main.
     */
    public static String cpuMemoryTrafficUsageFilePath = "./performances/CpuMemoryTrafficUsage.xls";
    /**
     * The order of calls is fixed: the text files are read, the workbook is built, columns are
     * read back from it, and the charts are drawn last. Column 0 (time) and column 4 (used
     * percent) go into the sheet but are never read back or charted.
     */
    public static void main(String[] args) {
        List<String> totalMemoryUsageData = readTxtData(totalMemoryUsageFilePath);
        List<String> timeUsageData = readTxtData(timeUsageFilePath);
        List<String> cpuUsageData = readTxtData(cpuUsageFilePath);
        List<String> usedMempryUsageData = readTxtData(usedMempryUsageFilePath);
        List<String> freeMemoryUsageData = readTxtData(freeMemoryUsageFilePath);
        List<String> usedPercentUsageData = readTxtData(usedPercentUsageFilePath);
        List<String> totalTxUsageData = readTxtData(totalTxUsageFilePath);
        List<String> totalRxUsageData = readTxtData(totalRxUsageFilePath);
        // The argument order must match createExcel's parameter order. Total memory is passed
        // last, and only its first line is ever used.
        createExcel(timeUsageData,cpuUsageData,usedMempryUsageData,freeMemoryUsageData,usedPercentUsageData,totalTxUsageData,totalRxUsageData,totalMemoryUsageData);
        // The integer passed is the sheet column index. Columns 5 and 6 hold the interval
        // differences computed in createExcel, not the raw totals from the text files.
        List<String> cpuUsage = readExcelData(1);
        List<String> usedMempry = readExcelData(2);
        List<String> freeMemory = readExcelData(3);
        List<String> totalTxUsage = readExcelData(5);
        List<String> totalRxUsage = readExcelData(6);
        List<String> totalTrafficUsage = readExcelData(7);
        // Each report method replaces the global chart theme before it builds its chart, so the
        // order of these calls does not change how the charts look.
        getMemoryReport(usedMempry,freeMemory);
        getCpuReport(cpuUsage);
        getTotalTrafficReport(totalTrafficUsage);
        getTxTrafficReport(totalTxUsage);
        getRxTrafficReport(totalRxUsage);
        // This ends the process with status 0 whether or not earlier steps printed caught
        // exceptions. A failure in createExcel and a NumberFormatException from the dataset
        // builders are not caught and escape before this line.
        System.exit(0);
    }
    /**
     * Returns the non-empty cell contents of one column, skipping the header in row 0. Only the
     * columns 1, 2, 3, 5, 6 and 7 have branches, so any other dataType returns an empty list. Any
     * exception, such as a missing workbook, is printed and whatever was collected so far is
     * returned, often an empty list.
     */
    public static List<String> readExcelData(int dataType)
    {
        List<String> data = new ArrayList<>();
        try {
            Workbook book = Workbook.getWorkbook(new File(cpuMemoryTrafficUsageFilePath));
            Sheet sheet = book.getSheet(0);
         // rownum counts every row of the sheet, header included, so it follows the longest
         // column. The isEmpty check drops the blank cells left below a shorter column. For
         // example, with 4 tx lines only 3 differences are written to rows 1 to 3, so column 5
         // yields 3 values.
         int rownum = sheet.getRows();
            // The branches differ only in the column they read, and each one walks rows 1 to
            // rownum-1 in order.
            if(dataType == 1)
            {
                    for (int i = 1; i < rownum; i++) {
                        Cell cell = sheet.getCell(1, i);
                        String result = cell.getContents();
                        if(!result.isEmpty()) {
                            data.add(result);
                        }
                    }
            }
            else if(dataType == 2)
            {
                    for (int i = 1; i < rownum; i++) {
                        Cell cell = sheet.getCell(2, i);
                        String result = cell.getContents();
                        if(!result.isEmpty()) {
                            data.add(result);
                        }
                    }
            }
            else if(dataType == 3)
            {
                    for (int i = 1; i < rownum; i++) {
                        Cell cell = sheet.getCell(3, i);
                        String result = cell.getContents();
                        if(!result.isEmpty()) {
                            data.add(result);
                        }
                    }
            }
            else if(dataType == 5)
            {
                for (int i = 1; i < rownum; i++) {
                    Cell cell = sheet.getCell(5, i);
                    String result = cell.getContents();
                    if(!result.isEmpty()) {
                        data.add(result);
                    }
                }
            }
            else if(dataType == 6)
            {
                for (int i = 1; i < rownum; i++) {
                    Cell cell = sheet.getCell(6, i);
                    String result = cell.getContents();
                    if(!result.isEmpty()) {
                        data.add(result);
                    }
                }
            }
            else if(dataType == 7)
            {
                for (int i = 1; i < rownum; i++) {
                    Cell cell = sheet.getCell(7, i);
                    String result = cell.getContents();
                    if(!result.isEmpty()) {
                        data.add(result);
                    }
                }
            }
            book.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
    /**
     * Draws used and free memory as two lines on one chart. The x axis is the 0-based sample
     * index. The image is 2920 by 950 pixels.
     */
    public static void getMemoryReport(List<String> usedMempry,List<String> freeMemory){
        StandardChartTheme  mChartTheme = new StandardChartTheme("CN");
        mChartTheme.setLargeFont(new Font("黑体", Font.BOLD, 20));
        mChartTheme.setExtraLargeFont(new Font("宋体", Font.PLAIN, 15));
        mChartTheme.setRegularFont(new Font("宋体", Font.PLAIN, 15));
        // setChartTheme is static in ChartFactory, so the theme applies to every chart created
        // after it, not only this one.
        ChartFactory.setChartTheme(mChartTheme);
        XYDataset mDataset = GetMemoryDataset(usedMempry,freeMemory);
        // The three trailing flags turn the legend and tooltips on and URL generation off.
        JFreeChart mChart = ChartFactory.createXYLineChart(
                "已使用的内存和剩余可用的内存",
                "采样次数","内存大小(G)",
                mDataset, PlotOrientation.VERTICAL,true,true,false);
        XYPlot mPlot = mChart.getXYPlot();
        mPlot.setBackgroundPaint(Color.GRAY);
        mPlot.setRangeGridlinePaint(Color.PINK);
        mPlot.setOutlinePaint(Color.BLACK);
        // A failed save is printed and swallowed, so main continues with the next chart.
        try {
            ChartUtilities.saveChartAsPNG(new File(saveMemoryFilePath), mChart, 2920, 950);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Parses each string with Double.parseDouble and uses its list position as x. For example,
     * ["3.2","3.4"] gives the points (0,3.2) and (1,3.4). A value that cannot be parsed throws
     * NumberFormatException out to the caller. The two series may differ in length.
     */
    public static XYDataset GetMemoryDataset(List<String> usedMempry,List<String> freeMemory) {
        double[] data1=new double[usedMempry.size()];
        for(int i=0;i<usedMempry.size();i++) {
            String s = usedMempry.get(i);
            data1[i] = Double.parseDouble(s);
        }
        XYSeriesCollection seriesCollection=new XYSeriesCollection();
        XYSeries series1 = new XYSeries("已使用的内存(G)");
        for(int i=0;i<data1.length;i++){
            series1.add(i,data1[i]);
        }
        double[] data2=new double[freeMemory.size()];
        for(int i=0;i<freeMemory.size();i++) {
            String s = freeMemory.get(i);
            data2[i] = Double.parseDouble(s);
        }
        XYSeries series2 = new XYSeries("剩余可用的内存(G)");
        for(int i=0;i<data2.length;i++){
            series2.add(i,data2[i]);
        }
        // The order in which the series are added sets their legend order and their default
        // colours: used memory first, then free memory.
        seriesCollection.addSeries(series1);
        seriesCollection.addSeries(series2);
        return seriesCollection;
    }
    /**
     * Draws the CPU column as a single line, using the same theme, plot colours and 2920 by 950
     * size as the memory chart.
     */
    public static void getCpuReport(List<String> cpu){
        StandardChartTheme  mChartTheme = new StandardChartTheme("CN");
        mChartTheme.setLargeFont(new Font("黑体", Font.BOLD, 20));
        mChartTheme.setExtraLargeFont(new Font("宋体", Font.PLAIN, 15));
        mChartTheme.setRegularFont(new Font("宋体", Font.PLAIN, 15));
        ChartFactory.setChartTheme(mChartTheme);
        XYDataset mDataset = GetCpuDataset(cpu);
        JFreeChart mChart = ChartFactory.createXYLineChart(
                "CPU使用率",
                "采样次数","使用率(%)",
                mDataset, PlotOrientation.VERTICAL,true,true,false);
        XYPlot mPlot = mChart.getXYPlot();
        mPlot.setBackgroundPaint(Color.GRAY);
        mPlot.setRangeGridlinePaint(Color.PINK);
        mPlot.setOutlinePaint(Color.BLACK);
        try {
            ChartUtilities.saveChartAsPNG(new File(saveCpuFilePath), mChart, 2920, 950);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Turns each CPU string into a point (index, value). Unlike the summary in createExcel, zero
     * readings are kept here and plotted.
     */
    public static XYDataset GetCpuDataset(List<String> cpu) {
        double[] data=new double[cpu.size()];
        for(int i=0;i<cpu.size();i++) {
            String s = cpu.get(i);
            data[i] = Double.parseDouble(s);
        }
        XYSeriesCollection seriesCollection=new XYSeriesCollection();
        XYSeries series = new XYSeries("CPU使用率(%)");
        for(int i=0;i<data.length;i++){
            series.add(i,data[i]);
        }
        seriesCollection.addSeries(series);
        return seriesCollection;
    }
    /**
     * Charts the per-interval sum of the tx and rx differences read from column 7.
     */
    public static void getTotalTrafficReport(List<String> totalTraffic){
        StandardChartTheme  mChartTheme = new StandardChartTheme("CN");
        mChartTheme.setLargeFont(new Font("黑体", Font.BOLD, 20));
        mChartTheme.setExtraLargeFont(new Font("宋体", Font.PLAIN, 15));
        mChartTheme.setRegularFont(new Font("宋体", Font.PLAIN, 15));
        ChartFactory.setChartTheme(mChartTheme);
        XYDataset mDataset = GetTotalTrafficDataset(totalTraffic);
        JFreeChart mChart = ChartFactory.createXYLineChart(
                "总流量(上行+下行)",
                "采样次数","流量大小(M)",
                mDataset, PlotOrientation.VERTICAL,true,true,false);
        XYPlot mPlot = mChart.getXYPlot();
        mPlot.setBackgroundPaint(Color.GRAY);
        mPlot.setRangeGridlinePaint(Color.PINK);
        mPlot.setOutlinePaint(Color.BLACK);
        try {
            ChartUtilities.saveChartAsPNG(new File(saveTotalTrafficFilePath), mChart, 2920, 950);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a single series from the column 7 values, with x as the 0-based interval index.
     */
    public static XYDataset GetTotalTrafficDataset(List<String> totalTraffic) {
        double[] data=new double[totalTraffic.size()];
        for(int i=0;i<totalTraffic.size();i++) {
            String s = totalTraffic.get(i);
            data[i] = Double.parseDouble(s);
        }
        XYSeriesCollection seriesCollection=new XYSeriesCollection();
        XYSeries series = new XYSeries("总流量(上行+下行)(M)");
        for(int i=0;i<data.length;i++){
            series.add(i,data[i]);
        }
        seriesCollection.addSeries(series);
        return seriesCollection;
    }
    /**
     * Charts the tx differences from column 5. It uses the same 2920 pixel width as the others but
     * a height of 550 instead of 950.
     */
    public static void getTxTrafficReport(List<String> totalTx){
        StandardChartTheme  mChartTheme = new StandardChartTheme("CN");
        mChartTheme.setLargeFont(new Font("黑体", Font.BOLD, 20));
        mChartTheme.setExtraLargeFont(new Font("宋体", Font.PLAIN, 15));
        mChartTheme.setRegularFont(new Font("宋体", Font.PLAIN, 15));
        ChartFactory.setChartTheme(mChartTheme);
        XYDataset mDataset = GetTxTrafficDataset(totalTx);
        JFreeChart mChart = ChartFactory.createXYLineChart(
                "上行流量",
                "采样次数","流量大小(M)",
                mDataset, PlotOrientation.VERTICAL,true,true,false);
        XYPlot mPlot = mChart.getXYPlot();
        mPlot.setBackgroundPaint(Color.GRAY);
        mPlot.setRangeGridlinePaint(Color.PINK);
        mPlot.setOutlinePaint(Color.BLACK);
        try {
            ChartUtilities.saveChartAsPNG(new File(saveTxTrafficFilePath), mChart, 2920, 550);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a single series of tx differences. Point i is the change between raw samples i and
     * i+1.
     */
    public static XYDataset GetTxTrafficDataset(List<String> totalTx) {
        double[] data=new double[totalTx.size()];
        for(int i=0;i<totalTx.size();i++) {
            String s = totalTx.get(i);
            data[i] = Double.parseDouble(s);
        }
        XYSeriesCollection seriesCollection=new XYSeriesCollection();
        XYSeries series = new XYSeries("上行流量(M)");
        for(int i=0;i<data.length;i++){
            series.add(i,data[i]);
        }
        seriesCollection.addSeries(series);
        return seriesCollection;
    }
    /**
     * Charts the rx differences from column 6 at 2920 by 950 pixels.
     */
    public static void getRxTrafficReport(List<String> totalRx){
        StandardChartTheme  mChartTheme = new StandardChartTheme("CN");
        mChartTheme.setLargeFont(new Font("黑体", Font.BOLD, 20));
        mChartTheme.setExtraLargeFont(new Font("宋体", Font.PLAIN, 15));
        mChartTheme.setRegularFont(new Font("宋体", Font.PLAIN, 15));
        ChartFactory.setChartTheme(mChartTheme);
        XYDataset mDataset = GetRxTrafficDataset(totalRx);
        JFreeChart mChart = ChartFactory.createXYLineChart(
                "下行流量",
                "采样次数","流量大小(M)",
                mDataset, PlotOrientation.VERTICAL,true,true,false);
        XYPlot mPlot = mChart.getXYPlot();
        mPlot.setBackgroundPaint(Color.GRAY);
        mPlot.setRangeGridlinePaint(Color.PINK);
        mPlot.setOutlinePaint(Color.BLACK);
        try {
            ChartUtilities.saveChartAsPNG(new File(saveRxTrafficFilePath), mChart, 2920, 950);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a single series of rx differences, indexed the same way as the tx series.
     */
    public static XYDataset GetRxTrafficDataset(List<String> totalRx) {
        double[] data=new double[totalRx.size()];
        for(int i=0;i<totalRx.size();i++) {
            String s = totalRx.get(i);
            data[i] = Double.parseDouble(s);
        }
        XYSeriesCollection seriesCollection=new XYSeriesCollection();
        XYSeries series = new XYSeries("下行流量(M)");
        for(int i=0;i<data.length;i++){
            series.add(i,data[i]);
        }
        seriesCollection.addSeries(series);
        return seriesCollection;
    }
    /**
     * Returns every line of the file in order, blank lines included; unlike readExcelData, nothing
     * is filtered out. FileReader decodes with the platform default charset. A missing or
     * unreadable file is printed and yields the lines read before the failure, so callers get an
     * empty list rather than an exception.
     */
    public static List<String> readTxtData(String filePath){
        List<String> data = new ArrayList<>();
        String str = null;
        try (FileReader fileReader = new FileReader(filePath);
            BufferedReader bufferedReader= new BufferedReader(fileReader)) {
            while ((str = bufferedReader.readLine()) != null) {
                data.add(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }
    /**
     * Writes a new workbook with one sheet: row 0 holds the headers, columns 0 to 4 hold the raw
     * samples, columns 5 to 7 hold derived traffic values and column 8 holds summary text. Any
     * exception is wrapped in a RuntimeException. Because main does not catch it, no chart is
     * drawn after a failure here.
     */
    public static void createExcel(List<String> time,List<String> cpu,List<String> usedM,List<String> freeM,List<String> usedP,List<String> totalTx,List<String> totalRx,List<String> totalM)
    {
        WritableWorkbook book = null;
        WritableSheet sheet = null;
        List<String> totalTrx = new ArrayList<>();
        List<String> totalRrx = new ArrayList<>();
        try {
            // createWorkbook builds a new workbook for the shared path, so the contents of an
            // earlier run are not kept.
            book = Workbook.createWorkbook(new File(cpuMemoryTrafficUsageFilePath));
            book.createSheet("CPU内存流量", 0);
            sheet = book.getSheet(0);
            Label label0 = new Label(0,0,"时间");
            Label label1 = new Label(1,0,"CPU使用率");
            Label label2 = new Label(2,0,"已使用的内存(G)");
            Label label3 = new Label(3,0,"剩余可用的内存(G)");
            Label label4 = new Label(4,0,"已使用的内存百分比");
            Label label5 = new Label(5,0,"总的上行流量(M)");
            Label label6 = new Label(6,0,"总的下行流量(M)");
            Label label7 = new Label(7,0,"总的流量(上行+下行)(M)");
            Label label8 = new Label(8,0,"概要统计");
            sheet.addCell(label0);
            sheet.addCell(label1);
            sheet.addCell(label2);
            sheet.addCell(label3);
            sheet.addCell(label4);
            sheet.addCell(label5);
            sheet.addCell(label6);
            sheet.addCell(label7);
            sheet.addCell(label8);
            // Sample i goes to row i+1 because row 0 is the header. Every value is written as a
            // text Label, so readExcelData later reads back exactly the original strings.
            for (int i = 0; i < time.size(); i++) {
                Label label9 = new Label(0,i + 1,time.get(i));
                sheet.addCell(label9);
            }
            for (int i = 0; i < cpu.size(); i++) {
                Label label9 = new Label(1,i + 1,cpu.get(i));
                sheet.addCell(label9);
            }
            for (int i = 0; i < usedM.size(); i++) {
                Label label10 = new Label(2,i + 1,usedM.get(i));
                sheet.addCell(label10);
            }
            for (int i = 0; i < freeM.size(); i++) {
                Label label11 = new Label(3,i + 1,freeM.get(i));
                sheet.addCell(label11);
            }
            for (int i = 0; i < usedP.size(); i++) {
                Label label12 = new Label(4,i + 1,usedP.get(i));
                sheet.addCell(label12);
            }
            // Column 5 gets the difference between consecutive tx values, so n inputs give n-1
            // rows. For example, "100.5","103.25","110" give 2.75 and 6.75 in rows 1 and 2. An
            // empty or one-line list gives no rows because the bound becomes -1 or 0. Each string
            // is parsed as a double and re-rendered before it enters BigDecimal, and results are
            // rounded half-up to 2 decimals.
            for (int i = 0; i < totalTx.size() - 1; i++) {
                BigDecimal b1= new BigDecimal( new Double( totalTx.get(i+1)).toString() );
                BigDecimal b2= new BigDecimal( new Double( totalTx.get(i)).toString() );
                double sumTx = b1.subtract(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                // The rounded difference is also kept in a list so that column 7 can add tx and rx
                // per interval without reading the sheet.
                totalTrx.add(String.valueOf(sumTx));
                Label label13 = new Label(5,i+1,String.valueOf(sumTx));
                sheet.addCell(label13);
            }
            // This is the same consecutive-difference step applied to rx, written to column 6.
            for (int i = 0; i < totalRx.size() - 1; i++) {
                BigDecimal b1= new BigDecimal( new Double( totalRx.get(i+1)).toString() );
                BigDecimal b2= new BigDecimal( new Double( totalRx.get(i)).toString() );
                double sumRx = b1.subtract(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                totalRrx.add(String.valueOf(sumRx));
                Label label14 = new Label(6,i+1,String.valueOf(sumRx));
                sheet.addCell(label14);
            }
            // Takes the smaller of the two difference counts so that get(i) stays in range on both
            // lists. For example, with 5 tx differences and 3 rx differences, 3 totals are
            // written.
            int size = 0;
            if(totalTrx.size() >= totalRrx.size()) {
                size = totalRrx.size();
            }
            else if(totalTrx.size() < totalRrx.size()) {
                size = totalTrx.size();
            }
            // Column 7 holds, per interval, the tx difference plus the rx difference, rounded
            // half-up to 2 decimals.
            for (int i = 0; i < size; i++) {
                BigDecimal b1= new BigDecimal( new Double( totalTrx.get(i)).toString() );
                BigDecimal b2= new BigDecimal( new Double( totalRrx.get(i)).toString() );
                double sumT =b1.add(b2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                Label label15 = new Label(7,i + 1,String.valueOf(sumT));
                sheet.addCell(label15);
            }
            // An empty CPU list makes get(0) throw. The outer catch then skips the remaining cells
            // and book.write(), so the sheet is never written, and rethrows to stop the run.
            Double maxCpu = Double.valueOf(cpu.get(0));
            // min starts at MAX_VALUE. If every sample is skipped as zero, that value itself is
            // written as the minimum.
            Double minCpu = Double.MAX_VALUE;
            Double sumCpu = 0.0;
            int count = 0;
            for(int i=0;i<cpu.size();i++)
            {
                // A sample counts only if it lies outside the band from -0.0001 to 0.0001, and
                // this same test is applied in all three loops. For example, [0, 12.5, 30] gives
                // min 12.5, max 30, sum 42.5 and count 2.
                if(!((Double.valueOf(cpu.get(i))<0.0001)&&(Double.valueOf(cpu.get(i))>-0.0001)))
                {
                    if(Double.valueOf(cpu.get(i))>maxCpu){
                        maxCpu = Double.valueOf(cpu.get(i));
                    }
                }
            }
            for(int i=0;i<cpu.size();i++)
            {
                if(!((Double.valueOf(cpu.get(i))<0.0001)&&(Double.valueOf(cpu.get(i))>-0.0001)))
                {
                    if(Double.valueOf(cpu.get(i))<minCpu){
                        minCpu = Double.valueOf(cpu.get(i));
                    }
                }
            }
            for(int i=0;i<cpu.size();i++)
            {
                if(!((Double.valueOf(cpu.get(i))<0.0001)&&(Double.valueOf(cpu.get(i))>-0.0001))) {
                    sumCpu = sumCpu + Double.valueOf(cpu.get(i));
                    count++;
                }
            }
            // count goes through Double, so 2 becomes "2.0". The quotient is rounded half-up to 2
            // decimals: 42.5 / 2 gives 21.25. If every sample was skipped, count is 0, divide
            // throws ArithmeticException, and nothing is written.
            BigDecimal b11= new BigDecimal( new Double( sumCpu).toString() );
            BigDecimal b22= new BigDecimal( new Double( count).toString() );
            Double avgCpu = b11.divide(b22,2,BigDecimal.ROUND_HALF_UP).doubleValue();
            // The summary column uses fixed rows: 1 to 3 for CPU, 6 to 9 for memory and 12 to 14
            // for traffic. The rows in between stay blank.
            Label label16 = new Label(8,1,"CPU最小使用率: "+String.valueOf(minCpu));
            Label label17 = new Label(8,2,"CPU最大使用率: "+String.valueOf(maxCpu));
            Label label18 = new Label(8,3,"CPU平均使用率: "+String.valueOf(avgCpu));
            sheet.addCell(label16);
            sheet.addCell(label17);
            sheet.addCell(label18);
            // Only the first line of the total-memory file is shown, and it is written as-is
            // without parsing.
            Label label19 = new Label(8,6,"总内存(G): "+totalM.get(0));
            sheet.addCell(label19);
            // Unlike the CPU statistics, the free-memory statistics include every sample, zeros as
            // well, and the average divides by the full list size. An empty free list throws at
            // get(0).
            Double maxFree = Double.valueOf(freeM.get(0));
            Double minFree = Double.valueOf(freeM.get(0));
            Double sumFree = 0.0;
            for(int i=0;i<freeM.size();i++)
            {
                if(Double.valueOf(freeM.get(i))>maxFree){
                    maxFree = Double.valueOf(freeM.get(i));
                }
            }
            for(int i=0;i<freeM.size();i++)
            {
                if(Double.valueOf(freeM.get(i))<minFree){
                    minFree = Double.valueOf(freeM.get(i));
                }
            }
            for(int i=0;i<freeM.size();i++)
            {
                sumFree = sumFree + Double.valueOf(freeM.get(i));
            }
            BigDecimal b111= new BigDecimal( new Double( sumFree).toString() );
            BigDecimal b222= new BigDecimal( new Double( freeM.size()).toString() );
            Double avgFree = b111.divide(b222, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
            Label label20 = new Label(8,7,"最小可用内存(G): "+String.valueOf(minFree));
            Label label21 = new Label(8,8,"最大可用内存(G): "+String.valueOf(maxFree));
            Label label22 = new Label(8,9,"平均可用内存(G): "+String.valueOf(avgFree));
            sheet.addCell(label20);
            sheet.addCell(label21);
            sheet.addCell(label22);
            // The run totals are the last raw value minus the first, not a sum of the rounded
            // column 5 values. For example, a first value of 100.5 and a last of 110 give 9.5. A
            // one-line list gives 0.
            BigDecimal bTx1= new BigDecimal( new Double( totalTx.get(totalTx.size() - 1)).toString() );
            BigDecimal bTx2= new BigDecimal( new Double( totalTx.get(0)).toString() );
            double sumTx = bTx1.subtract(bTx2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            BigDecimal bRx1= new BigDecimal( new Double( totalRx.get(totalRx.size() - 1)).toString() );
            BigDecimal bRx2= new BigDecimal( new Double( totalRx.get(0)).toString() );
            double sumRx = bRx1.subtract(bRx2).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            BigDecimal bsumTx= new BigDecimal( new Double( sumTx).toString() );
            BigDecimal bsumRx= new BigDecimal( new Double( sumRx).toString() );
            // The combined total adds the two rounded run totals and rounds the result again to 2
            // decimals.
            double sumT = bsumTx.add(bsumRx).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            Label label23 = new Label(8,12,"总的上行流量(M): "+String.valueOf(sumTx));
            Label label24 = new Label(8,13,"总的下行流量(M): "+String.valueOf(sumRx));
            Label label25 = new Label(8,14,"总的流量(上行+下行)(M): "+String.valueOf(sumT));
            sheet.addCell(label23);
            sheet.addCell(label24);
            sheet.addCell(label25);
            // Only write() stores the added cells in the file. The close in finally runs whether
            // or not this line was reached.
            book.write();
        }catch (Exception e) {
            // Wrapping the exception here is what stops main, because nothing in main catches it.
            throw new RuntimeException(e);
        }finally {
            // book stays null when createWorkbook itself failed, and then there is nothing to
            // close.
            if(book != null) {
                try {
                    book.close();
                } catch (WriteException | IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
