/*
 * Converts between strings, byte arrays and input streams. Reading text goes line by line through
 * a BufferedReader, and reading bytes copies through a 4096-byte buffer until end of stream.
 */
package com.misaza.sdk.floating.core;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtil {
    final static int BUFFER_SIZE = 4096;

    public static InputStream toInputStream(String input) throws Exception {
        return new ByteArrayInputStream(input.getBytes("UTF-8"));
    }

    public static InputStream toInputStream(byte[] byteData) throws Exception {
        return new ByteArrayInputStream(byteData);
    }

    public static String readString(InputStream in, String encoding) throws Exception {
        StringBuffer out = new StringBuffer();
        String line;
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, encoding));
        // readLine drops each line ending, and the append below always adds "\n". So "a\r\nb"
        // becomes "a\nb\n", and an empty stream gives "".
        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append("\n");
        }
        // Closes the reader and with it the caller's stream. readBytes, by contrast, leaves its
        // input open.
        reader.close();
        return out.toString();
    }

    public static byte[] readBytes(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int readCount = 0;
        // A read of 0 bytes does not end the loop; only -1 at end of stream does.
        while ((readCount = input.read(buffer, 0, BUFFER_SIZE)) != -1) {
            output.write(buffer, 0, readCount);
        }
        return output.toByteArray();
    }

    public static String readUtf8String(InputStream in) throws Exception {
        return readString(in, "UTF-8");
    }

    public static String readUtf8StringFromBytes(byte[] bytes) throws Exception {
        return readUtf8String(toInputStream(bytes));
    }
}
