/*
 * Compresses text with GZIP into a String and restores the text from such a String.
 */
package com.obrefen.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 压缩解压
 *
 */
public class GzipUtils {

    /**
     * 文本压缩
     *
     * @param str 要压缩的字符串
     * @return 压缩后的字符串
     */
    public static String compress(String str) throws IOException {
        // Null and empty input are returned unchanged, without compression.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        gzip.close();
        // ISO-8859-1 maps each byte value 0–255 to exactly one char, so the compressed bytes
        // survive the trip through a String and decompress can recover them byte for byte.
        return out.toString("ISO-8859-1");
    }

    /**
     * 文本解压
     */
    public static String decompress(String str) throws IOException {
        // The input must carry GZIP data in the form compress produces; other bytes make
        // GZIPInputStream throw an IOException.
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes("ISO-8859-1"));
        GZIPInputStream gunzip = new GZIPInputStream(in);
        byte[] buffer = new byte[256];
        int n;
        // Reads up to 256 bytes at a time until read returns -1 at the end of the stream.
        while ((n = gunzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("utf-8");
    }
}
