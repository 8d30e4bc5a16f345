/*
 * Static helpers over plain file paths. writeFile reports failure both by returning false and by
 * throwing IOException. readFile and deleteFile throw no checked exceptions and report failure by
 * null or false.
 */
package com.utils.android.library.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class FileUtils {

    /** 覆盖写入文本（UTF-8），必要时创建上级目录 */
    public static boolean writeFile(String filePath, String content) throws IOException {
        File file = new File(filePath);
        File parent = file.getParentFile();
        // Returns false only when a missing parent cannot be created; errors while opening or
        // writing the file throw IOException instead.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), "UTF-8")) {
            writer.write(content);
        }
        return true;
    }

    /** 读取整个文件，文件不存在或读取失败时返回 null */
    public static StringBuilder readFile(String filePath, String charsetName) {
        File file = new File(filePath);
        // Directories and missing paths both fail this check.
        if (!file.isFile()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        // An unknown charset name raises UnsupportedEncodingException, which is an IOException, so
        // it also gives null.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), charsetName)) {
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return builder;
    }

    /** 删除文件；文件本就不存在时也返回 true */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return !file.exists() || file.delete();
    }
}
