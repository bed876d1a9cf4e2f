/*
 * Tells whether the volume under a path's parent directory has at least the given number of usable
 * bytes; a path with no parent, such as a bare name, gives false.
 */
package com.ralsatec.http.download;

import java.io.File;

public class FileUtil {
    /**
     * 文件所在目录的剩余空间是否足够写入 bytes 字节
     */
    public static boolean checkMemorySpace(String path, long bytes) {
        File dir = new File(path).getParentFile();
        return dir != null && dir.getUsableSpace() >= bytes;
    }
}
