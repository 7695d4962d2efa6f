/*
 * Encodes bytes through the inherited encodeBytesToString, which feeds encodeAtom up to three
 * bytes at a time, using the atom and line sizes given here.
 */
package com.belbetro.xiaozhenai.base64;

import java.io.IOException;
import java.io.OutputStream;

/**
 * BASE64 编码: 每 3 字节编成 4 个字符, 每行 57 字节(76 字符), 不足补 '='
 */
public class Base64Encoder extends StreamEncoder {
    static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public String encode(byte[] bytes) {
        return encodeBytesToString(bytes);
    }

    @Override
    protected int bytesPerAtom() {
        return 3;
    }

    @Override
    protected int bytesPerLine() {
        return 57;
    }

    @Override
    protected void encodeAtom(OutputStream outStream, byte[] buffer, int offset, int len) throws IOException {
        int b0 = buffer[offset] & 0xff;
        // Missing bytes count as zero in the bit groups they share, and their whole characters
        // become '='. Example: 77, 97 with len 2 gives indices 19, 22, 4 and then '=', which is
        // "TWE=".
        int b1 = len > 1 ? buffer[offset + 1] & 0xff : 0;
        int b2 = len > 2 ? buffer[offset + 2] & 0xff : 0;
        outStream.write(ALPHABET[b0 >>> 2]);
        outStream.write(ALPHABET[((b0 << 4) & 0x30) | (b1 >>> 4)]);
        outStream.write(len > 1 ? ALPHABET[((b1 << 2) & 0x3c) | (b2 >>> 6)] : '=');
        outStream.write(len > 2 ? ALPHABET[b2 & 0x3f] : '=');
    }
}
