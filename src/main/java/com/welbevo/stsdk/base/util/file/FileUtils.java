/*
 * Reads a whole stream into a StringBuilder using the named charset.
 */
package com.welbevo.stsdk.base.util.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class FileUtils {

    /** 读完整个流并关闭 */
    public static StringBuilder readInputStream(InputStream inputStream, String charsetName) throws IOException {
        StringBuilder builder = new StringBuilder();
        // Closing the reader also closes the passed stream. An unknown charset name throws
        // UnsupportedEncodingException before any read.
        try (Reader reader = new InputStreamReader(inputStream, charsetName)) {
            char[] buffer = new char[1024];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, len);
            }
        }
        return builder;
    }
}
