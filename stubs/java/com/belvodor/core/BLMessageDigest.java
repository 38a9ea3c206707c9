package com.belvodor.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the maker's digest helper: the md5 of a file as upper-case hex, "" when it
 * can't be read.
 */
public final class BLMessageDigest {

    public static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return String.format("%032X", new BigInteger(1, digest.digest()));
        } catch (IOException | NoSuchAlgorithmException e) {
            BLLog.e(e);
            return "";
        }
    }
}
