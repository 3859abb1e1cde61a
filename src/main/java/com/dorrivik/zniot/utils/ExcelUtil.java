/*
 * Writes lists of DataListBean records into .xls workbooks through the jxl library and reports the
 * outcome as a SendmessageBean event on the default EventBus. format() fills a shared set of
 * static cell formats. The two init methods call it and then create an empty one-sheet workbook,
 * but only when the target file is absent, so one of them must run before either writer for those
 * formats to exist. writeObjListToExcel lays each named bean out as a column headed by its name,
 * keeping the sheets of an existing valid file or starting a new one. writeObjListToExcel1 needs
 * an existing workbook and lays each bean out as a row led by a label from the caller. Both
 * writers post a success or failure event, and success also shows a toast.
 */
package com.dorrivik.zniot.utils;

import android.content.Context;
import android.util.Log;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.SendmessageBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description excel表格导出
 */
public class ExcelUtil {

    //设置UTF-8编码支持所有语言
    private static final String UTF8_ENCODING = "UTF-8";

    /**
     * Fonts and formats filled by format() and kept static, so every export shares the last set
     * built; both writers read arial14format and arial12format but never call format(), so they
     * stay null until initExcel or initExcel1 has run in the process.
     */
    private static WritableFont arial14font = null;

    private static WritableCellFormat arial14format = null;
    private static WritableFont arial8font = null;
    private static WritableCellFormat arial8format = null;
    private static WritableFont arial12font = null;
    private static WritableCellFormat arial12format = null;
    private static WritableCellFormat arial12formatCenter = null;

    /**
     * Builds a bold 14-point header style (light blue text, pale yellow fill, thin border), a bold
     * 8-point centered wrapping style, and 10-point wrapping data styles with double borders; a
     * WriteException is only printed, which leaves any format not yet built at its previous value.
     */
    private static void format() {
        try {
            arial14font = new WritableFont(WritableFont.ARIAL, 14, WritableFont.BOLD);
            arial14font.setColour(Colour.LIGHT_BLUE);
            arial14format = new WritableCellFormat(arial14font);
            arial14format.setAlignment(Alignment.CENTRE);
            arial14format.setBorder(Border.ALL, BorderLineStyle.THIN);
            arial14format.setBackground(Colour.VERY_LIGHT_YELLOW);

            arial8font = new WritableFont(WritableFont.ARIAL, 8, WritableFont.BOLD);
            arial8format = new WritableCellFormat(arial8font);
            arial8format.setAlignment(Alignment.CENTRE);
            arial8format.setVerticalAlignment(VerticalAlignment.CENTRE);
            arial8format.setBorder(Border.ALL, BorderLineStyle.THIN);
            arial8format.setWrap(true);
            arial8format.setBackground(Colour.WHITE);

            arial12font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
            arial12format = new WritableCellFormat(arial12font);
            arial12format.setAlignment(Alignment.LEFT);
            arial12format.setVerticalAlignment(VerticalAlignment.TOP);
            arial12format.setWrap(true);
            arial12format.setBackground(Colour.WHITE);
            arial12format.setBorder(Border.ALL, BorderLineStyle.DOUBLE);

            arial12font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
            arial12format = new WritableCellFormat(arial12font);
            arial12format.setAlignment(Alignment.LEFT);
            arial12format.setWrap(true);
            arial12format.setBackground(Colour.WHITE);
            arial12format.setBorder(Border.ALL, BorderLineStyle.DOUBLE);

            // Reuses the 10-point font of arial12format but centers the text both horizontally and
            // vertically.
            arial12formatCenter = new WritableCellFormat(arial12font);
            arial12formatCenter.setAlignment(Alignment.CENTRE);
            arial12formatCenter.setVerticalAlignment(VerticalAlignment.CENTRE);
            arial12formatCenter.setWrap(true);
            arial12formatCenter.setBackground(Colour.WHITE);
            arial12formatCenter.setBorder(Border.ALL, BorderLineStyle.DOUBLE);
        } catch (WriteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化Excel
     */
    public static void initExcel(String filePath, String title, String[] rowName) {
        // format() runs before the existence check, so the shared formats are rebuilt even when
        // the method returns without touching the file.
        format();
        WritableWorkbook workbook = null;
        try {
            File file = new File(filePath);
            // An existing file is left as it is, so an earlier export at this path is never reset
            // here.
            if (file.exists()) {
                return;
            }
            //创建文件
            file.createNewFile();
            //创建工作簿
            workbook = Workbook.createWorkbook(file);
            //设置表格名称
            workbook.createSheet(title, 0);

            // Writing a workbook that holds only the empty sheet gives writeObjListToExcel1 a file
            // it can later open and copy.
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 初始化Excel
     */
    public static void initExcel1(String filePath, String title, String[] rowName) {
        // Performs the same steps as initExcel: rebuild the formats, then create the file with one
        // empty sheet named title only if the path is free.
        format();
        WritableWorkbook workbook = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                return;
            }
            //创建文件
            file.createNewFile();
            //创建工作簿
            workbook = Workbook.createWorkbook(file);
            //设置表格名称
            workbook.createSheet(title, 0);

            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /** 导出数据列表到Excel */
    public static void writeObjListToExcel(List<DataListBean> dataList, String filePath) {
        // 1. 参数校验
        if (dataList == null || dataList.isEmpty()) {
            // Empty input stops before any file is touched; the failure event carries no message
            // text, which goes only to the log.
            sendErrorMessage("数据列表为空，无法导出");
            return;
        }

        if (filePath == null || filePath.trim().isEmpty()) {
            sendErrorMessage("文件路径不能为空");
            return;
        }

        File file = null;
        WorkbookSettings ws = null;
        InputStream existingExcelFileStream = null;
        FileOutputStream outputStream = null;
        Workbook existingWorkbook = null;
        WritableWorkbook workbook = null;
        byte[] buffer = new byte[8192];

        try {
            file = new File(filePath);

            // 2. 文件路径检查
            if (!filePath.toLowerCase().endsWith(".xls")) {
                // The check is case-insensitive, so "DATA.XLS" passes; it returns inside the try,
                // so finally runs with every resource still null.
                sendErrorMessage("不支持的文件格式，仅支持.xls格式");
                return;
            }

            if (!file.exists()) {
                // Only a missing file needs its directories; a bare file name has no parent and
                // skips this step.
                File parentDir = file.getParentFile();
                if (parentDir != null && !parentDir.exists()) {
                    if (!parentDir.mkdirs()) {
                        sendErrorMessage("无法创建父目录: " + parentDir.getAbsolutePath());
                        return;
                    }
                }
            }

            // 3. 准备Excel设置
            ws = new WorkbookSettings();
            ws.setEncoding(StandardCharsets.UTF_8.name()); // 设置UTF-8编码
            ws.setGCDisabled(true);

            // 4. 读取已有文件，失败时创建新文件
            if (file.exists() && file.length() > 0) {
                try {
                    existingExcelFileStream = new FileInputStream(file);
                    // The check consumes up to 512 bytes of this stream.
                    if (!isValidExcelFile(existingExcelFileStream, buffer)) {
                        Log.e("ExcelUtil", "不是有效的Excel文件，将创建新文件");
                        throw new IOException("Invalid Excel file format");
                    }
                    // FileInputStream cannot reset, so the workbook is read from a new stream
                    existingExcelFileStream.close();
                    existingExcelFileStream = new FileInputStream(file);
                    // Read with jxl's own settings: decoded as UTF-8, the file's 8-bit strings come
                    // back garbled and too long, and the copy written below is broken.
                    existingWorkbook = Workbook.getWorkbook(existingExcelFileStream);
                    // 复制已有内容到新的Workbook
                    outputStream = new FileOutputStream(file);
                    // The output stream truncates the file only after the old workbook has been
                    // read from its own stream; the copy keeps the existing sheets, and cells
                    // written below overwrite those at the same positions in sheet 0.
                    workbook = Workbook.createWorkbook(outputStream, existingWorkbook, ws);
                } catch (Exception e) {
                    // Only logged: the export goes on into the new file and reports its own result.
                    Log.e("ExcelUtil", "读取现有文件失败，创建新文件: " + e.getMessage());
                    // The fourth argument is null because no writable workbook exists yet; the
                    // variables keep their references, so finally hands these objects to
                    // closeResources again.
                    closeResources(existingExcelFileStream, outputStream, existingWorkbook, null);

                    // Opening this stream truncates the file, so a file that is not a readable
                    // workbook is replaced by a new one with a single sheet; if the stream cannot
                    // be opened, the outer catch reports the failure.
                    outputStream = new FileOutputStream(file);
                    workbook = Workbook.createWorkbook(outputStream, ws);
                    workbook.createSheet("数据 sheet", 0);
                }
            } else {
                // 5. 创建新文件
                outputStream = new FileOutputStream(file);
                workbook = Workbook.createWorkbook(outputStream, ws);

                // 创建Sheet
                workbook.createSheet("数据 sheet", 0);
            }

            // 6. 处理Sheet内容
            WritableSheet sheet = workbook.getSheet(0);
            // A null sheet ends the export with a failure event; finally still closes whatever was
            // opened.
            if (sheet == null) {
                sendErrorMessage("无法获取工作表");
                return;
            }

            // 7 获取列标题
            List<String> columnTitles = new ArrayList<>();
            List<DataListBean> columnBeans = new ArrayList<>();
            // Null beans and beans with an empty name get no column, neither header nor data.
            for (DataListBean bean : dataList) {
                if (bean != null && !StringUtil.isEmpty(bean.name)) {
                    columnTitles.add(bean.name);
                    // columnTitles and columnBeans grow in step, so index col means the same bean
                    // in both; a column follows its position among kept beans, so for [A, null, C]
                    // A lands in column 0 and C in column 1.
                    columnBeans.add(bean);
                }
            }

            // 8 写入表头
            for (int col = 0; col < columnTitles.size(); col++) {
                try {
                    String columnTitle = columnTitles.get(col);
                    // Headers go in row 0; a failure on one cell is logged and the loop moves on
                    // to the next column.
                    sheet.addCell(new Label(col, 0, columnTitle, arial14format));
                    sheet.setColumnView(col, 20); // 设置列宽
                } catch (Exception e) {
                    Log.e("ExcelUtil", "写入表头单元格(" + col + ",0)失败", e);
                }
            }

            // 9 找出最大行数
            int maxRows = 0;
            // The row count is the longest list: with lists of 3 and 5 entries maxRows is 5, and
            // the shorter column gets empty cells in sheet rows 4 and 5.
            for (DataListBean bean : columnBeans) {
                if (bean != null && bean.shujuInfoList != null) {
                    maxRows = Math.max(maxRows, bean.shujuInfoList.size());
                }
            }

            // 10 写入数据
            sheet.setRowView(0, 2000); // 设置标题行高度

            for (int row = 0; row < maxRows; row++) {
                // Entry r of each list lands in sheet row r + 1 because row 0 holds the headers.
                sheet.setRowView(row + 1, 1600); // 设置数据行高度

                for (int col = 0; col < columnTitles.size(); col++) {
                    try {
                        DataListBean bean = columnBeans.get(col);
                        String cellValue = "";

                        // A column whose list is shorter than maxRows keeps the empty string, so
                        // every column gets a cell in every data row.
                        if (bean != null && bean.shujuInfoList != null &&
                                row < bean.shujuInfoList.size()) {

                            // 安全获取值
                            if (!StringUtil.isEmpty(bean.shujuInfoList.get(row).value)) {
                                cellValue = bean.shujuInfoList.get(row).value;
                            } else if (bean.shujuInfoList.get(row).createDate != null) {
                                cellValue = bean.shujuInfoList.get(row).createDate;
                            }

                            if (cellValue != null) {
                                // 限制单元格内容长度
                                if (cellValue.length() > 32767) {
                                    // Example: a 40000-character value keeps its first 32767
                                    // characters followed by "...".
                                    cellValue = cellValue.substring(0, 32767) + "...";
                                    Log.w("ExcelUtil", "单元格(" + col + "," + (row + 1) + ")内容过长，已截断");
                                }
                            }
                        }

                        // arial12format is the shared data style and is null unless format() has
                        // run earlier in the process.
                        sheet.addCell(new Label(col, row + 1, cellValue, arial12format));

                    } catch (Exception e) {
                        Log.e("ExcelUtil", "写入数据单元格(" + col + "," + (row + 1) + ")失败", e);
                    }
                }
            }

            // 11 保存文件
            workbook.write();
            // Success is reported once write() returns, before closeResources runs in finally.
            sendSuccessMessage("保存成功: " + filePath);
            Log.e("ExcelUtil", "导出Excel成功: " + filePath);

        } catch (FileNotFoundException e) {
            // FileNotFoundException must be caught before IOException because it is a subclass of
            // it; the stream constructors throw it when the path cannot be opened.
            sendErrorMessage("文件未找到: " + filePath);
            e.printStackTrace();
        } catch (IOException e) {
            sendErrorMessage("文件IO错误: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            sendErrorMessage("处理Excel时出错: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // 安全关闭所有资源
            closeResources(existingExcelFileStream, outputStream, existingWorkbook, workbook);
        }
    }

    /**
     * 检查文件头是否包含Excel标识
     */
    private static boolean isValidExcelFile(InputStream inputStream, byte[] buffer) throws IOException {
        // 读取文件头
        int bytesRead = inputStream.read(buffer, 0, Math.min(buffer.length, 512));

        // A single read may return fewer than 512 bytes; an empty stream gives 0 or -1 and is
        // rejected.
        if (bytesRead <= 0) {
            return false;
        }

        // ISO-8859-1 maps each byte to the char of the same value, so raw header bytes compare as
        // a string without any decoding loss.
        String fileHeader = new String(buffer, 0, bytesRead, StandardCharsets.ISO_8859_1);
        // An .xls workbook is a compound file, whose header starts with D0 CF 11 E0 A1 B1 1A E1.
        return fileHeader.startsWith("\u00D0\u00CF\u0011\u00E0\u00A1\u00B1\u001A\u00E1")
                || fileHeader.contains("Microsoft Excel");
    }

    /**
     * 关闭所有资源
     */
    private static void closeResources(InputStream inputStream,
                                       FileOutputStream outputStream,
                                       Workbook existingWorkbook,
                                       WritableWorkbook workbook) {
        // 按相反顺序关闭资源
        if (workbook != null) {
            // The writable workbook closes before the streams under it; each close has its own
            // catch, so one failure does not skip the rest.
            try {
                workbook.close();
            } catch (Exception e) {
                Log.e("ExcelUtil", "关闭WritableWorkbook失败", e);
            }
        }

        if (existingWorkbook != null) {
            // The read-only Workbook.close() throws no checked exception, so it needs no try.
            existingWorkbook.close();
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                Log.e("ExcelUtil", "关闭输出流失败", e);
            }
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e("ExcelUtil", "关闭输入流失败", e);
            }
        }
    }

    private static void sendSuccessMessage(String message) {
        SendmessageBean sendmessageBean = new SendmessageBean();
        // Subscribers tell success from failure only by this type string; the message text goes to
        // the toast instead.
        sendmessageBean.type = "数据保存成功";
        EventBus.getDefault().post(sendmessageBean);
        ToastUtil.show(message);
    }

    private static void sendErrorMessage(String message) {
        SendmessageBean sendmessageBean = new SendmessageBean();
        // Same event shape with the failure type; the message is only logged, never shown to the
        // user.
        sendmessageBean.type = "数据保存失败";
        EventBus.getDefault().post(sendmessageBean);
        Log.e("ExcelUtil", message);
    }


    /**
     * 导出Excel
     *
     * @param dataList 数据集合
     * @param filePath Excel文件路径
     * @param rowName  表头，集合
     */
    public static <T> void writeObjListToExcel1(Context context, List<DataListBean> dataList, String filePath, String[] rowName) {
        // Each failure path here posts only the event, with no log or toast.
        if (dataList == null || dataList.size() == 0) {
            SendmessageBean sendmessageBean = new SendmessageBean();
            sendmessageBean.type = "数据保存失败";
            EventBus.getDefault().post(sendmessageBean);
            return;
        }
        // rowName supplies one label per bean, so its length must equal dataList's; with 3 beans
        // and 2 labels nothing is written.
        if (rowName == null || rowName.length != dataList.size()) {
            SendmessageBean sendmessageBean = new SendmessageBean();
            sendmessageBean.type = "数据保存失败";
            EventBus.getDefault().post(sendmessageBean);
            return;
        }
        WritableWorkbook workbook = null;
        WorkbookSettings ws = new WorkbookSettings();
        ws.setEncoding(UTF8_ENCODING);

        InputStream input = null;
        try {

            //创建工作簿
            input = new FileInputStream(new File(filePath));
            // filePath must name an existing workbook. If it is missing or unreadable, the
            // exception ends the export with a failure event.
            Workbook oldWorkbook = Workbook.getWorkbook(input);
            // The copy targets the same file that was just read, so its existing sheets are
            // written back with the new cells on top.
            workbook = Workbook.createWorkbook(new File(filePath), oldWorkbook);

            //新生成的工作表对象
            WritableSheet sheet = workbook.getSheet(0);

            // A copied workbook that has no first sheet gets a new one named 数据.
            if (sheet == null) {
                sheet = workbook.createSheet("数据", 0);
            }
            //设置列宽
            sheet.setColumnView(0, 15);

            //遍历data
            for (int j = 0; j < dataList.size(); j++) {
                // Bean j fills sheet row j: column 0 gets rowName[j] in the header style and value
                // k goes to column k + 1, so the second bean's third value lands in row 1, column
                // 3.
                DataListBean data = dataList.get(j);
                //加以非空判断，避免异常弹窗出现
                if (data == null || data.shujuInfoList == null) {
                    // A null bean or list is replaced by an empty bean, so the row still gets its
                    // label and nothing else.
                    data = new DataListBean();
                    data.shujuInfoList = new ArrayList<>();
                }
                //第一列的内容
                sheet.addCell(new Label(0, j, rowName[j], arial14format));
                //遍历每个data中的数据集合subdata
                for (int k = 0; k < data.shujuInfoList.size(); k++) {
                    // Unlike writeObjListToExcel, createDate is never used; a null value becomes
                    // an empty cell.
                    String value = data.shujuInfoList.get(k).value != null ? data.shujuInfoList.get(k).value : "";
                    //其余列的内容
                    sheet.addCell(new Label(k + 1, j, value, arial12format));
                    sheet.setColumnView(k + 1, 18);
                }
                // Row height is set for every bean row, including rows that carry only a label.
                sheet.setRowView(j, 1800); // 设置行高
            }

            workbook.write();
            // oldWorkbook is closed only after a successful write.
            oldWorkbook.close();
            SendmessageBean sendmessageBean = new SendmessageBean();
            sendmessageBean.type = "数据保存成功";
            EventBus.getDefault().post(sendmessageBean);
            Log.e("ExcelUtil", "导出Excel成功" + filePath);
            // context is used only to look up the success text for the toast.
            ToastUtil.show(context.getString(R.string.保存成功) + filePath);//数据保存成功
        } catch (Exception e) {
            e.printStackTrace();
            SendmessageBean sendmessageBean = new SendmessageBean();
            sendmessageBean.type = "数据保存失败";
            EventBus.getDefault().post(sendmessageBean);
        } finally {
            // A failure while closing posts a failure event too, which then follows the success
            // event already posted when the write succeeded.
            if (workbook != null) {
                try {
                    workbook.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    SendmessageBean sendmessageBean = new SendmessageBean();
                    sendmessageBean.type = "数据保存失败";
                    EventBus.getDefault().post(sendmessageBean);
                }
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    SendmessageBean sendmessageBean = new SendmessageBean();
                    sendmessageBean.type = "数据保存失败";
                    EventBus.getDefault().post(sendmessageBean);
                }
            }
        }
    }
}
