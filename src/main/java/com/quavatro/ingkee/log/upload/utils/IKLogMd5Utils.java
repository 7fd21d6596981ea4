package com.quavatro.ingkee.log.upload.utils;

import app.kit.common.device.util.HashUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * <p>Md5工具类</p>
 * <p>日志上传的时候计算文件的Md5</p>
 *
 */
public class IKLogMd5Utils {

    /** 默认的截断大小 */
    public static final int BUFFER_SIZE = 0x1000;

    /**
     * <p>字节数组转Md5</p>
     * <p>字节数组转Md5</p>
     *
     * @param byteArray 字节数组
     *
     * @return 转换后的Md5
     */
    public static String encodeToString(byte[] byteArray) {
        // Null input yields null instead of throwing.
        if (byteArray == null) {
            return null;
        }
        return HashUtils.toHex(byteArray);
    }

    /**
     * <p>计算文件Md5</p>
     * <p>计算文件Md5</p>
     *
     * @param f 文件
     *
     * @return 字节数组形式的Md5
     */
    public static byte[] getMd5Digest(File f) {
        // Returns null on any failure, such as a missing or unreadable file.
        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(f), BUFFER_SIZE);
            // Algorithm names are case-insensitive, so "md5" selects MD5.
            MessageDigest adler = MessageDigest.getInstance("md5");
            adler = updateDigest(buffer, adler, in);
            return adler.digest();
        } catch (final Exception e) {
            return null;
        } finally {
            IKLogIOUtils.closeQuietly(in);
        }
    }

    /**
     * Calculates the MD5 digest of a file and returns it as a hex string.
     *
     * @param f file to digest
     *
     * @return MD5 digest as hex string, or an empty string on error
     */
    public static String md5ForLargeFile(final File f) {

        byte[] buffer = new byte[BUFFER_SIZE];
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(f), BUFFER_SIZE);
            MessageDigest adler = MessageDigest.getInstance("md5");
            adler = updateDigest(buffer, adler, in);
            // Same digest as getMd5Digest, hex-encoded. Callers can tell failure by the empty
            // string.
            return HashUtils.toHex(adler.digest());
        } catch (final Exception e) {
            // Errors are swallowed, and the empty string signals failure.
            return "";
        } finally {
            IKLogIOUtils.closeQuietly(in);
        }
    }

    /**
     * <p>根据数据流算Md5</p>
     * <p>根据数据流算Md5</p>
     *
     * @param buffer          数据包
     * @param digest a MessageDigest instance, reset by the caller.
     * @param data   data to update the digest with.
     *
     * @return the updated MessageDigest instance.
     * @throws java.io.IOException On error reading the InputStream.
     */
    public static MessageDigest updateDigest(byte[] buffer, MessageDigest digest, InputStream data) throws IOException {
        // The digest is not reset here, so a fresh or reset instance must be passed in. Reads
        // continue until -1, and zero-length reads add nothing.
        int read = data.read(buffer, 0, BUFFER_SIZE);

        while (read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, BUFFER_SIZE);
        }

        return digest;
    }

}
