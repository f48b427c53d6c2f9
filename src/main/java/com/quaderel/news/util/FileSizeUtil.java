/*
 * Reports a file's size in whole kilobytes, rounding down and never returning less than 1.
 */
package com.quaderel.news.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileSizeUtil {
    /**
     * 获取文件指定文件的大小
     * 
     * @param file
     * @return size in KB, at least 1
     * @throws IOException
     */
    public static long getFileSizeKb(File file) throws IOException {
        long size = 0;
        FileInputStream fis = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                file.createNewFile();
                size = fis.available();
            } else {
                LogUtils.logError("example.app", "文件不存在");
            }
        } catch (IOException e) {
            
            e.printStackTrace();
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
        // Sizes up to 1024 bytes become 1, including the 0 left when the file is missing or
        // reading fails. Otherwise integer division truncates; for example, 3000 bytes gives 2.
        if (size <= 1024) {
            size = 1;
        } else {
            size = size / 1024;
        }
        return size;
    }
}
