package com.quadanex.cleanrobot.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads whole files.
 */
public class FileIOUtils {

    private FileIOUtils() {
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readFile2BytesByChannel(String filePath) {
        try (FileInputStream in = new FileInputStream(filePath); FileChannel channel = in.getChannel()) {
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            while (buffer.hasRemaining() && channel.read(buffer) > 0) {
                // reads until the buffer is full
            }
            return buffer.array();
        } catch (IOException e) {
            return null;
        }
    }
}
