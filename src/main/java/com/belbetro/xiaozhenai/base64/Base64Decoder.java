/*
 * decodeLine decodes one BASE64 atom per call into the output stream. The public decode hands the
 * whole string to the inherited decodeStringToBytes, which works with the atom and line sizes
 * given by bytesPerAtom and bytesPerLine. Each character maps to six bits through value, and each
 * '=' counts as padding that trims the bytes written.
 */
package com.belbetro.xiaozhenai.base64;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PushbackInputStream;

/**
 * BASE64 解码: 每次读入 4 个字符(跳过换行), 写出 1 到 3 个字节
 */
public class Base64Decoder extends StreamDecoder {

    public byte[] decode(String text) throws IOException {
        return decodeStringToBytes(text);
    }

    @Override
    protected int bytesPerAtom() {
        return 4;
    }

    @Override
    protected int bytesPerLine() {
        return 72;
    }

    @Override
    protected void decodeLine(PushbackInputStream aStream, OutputStream bStream, int length) throws IOException {
        int[] v = new int[4];
        int n = 0;
        int pad = 0;
        while (n < 4) {
            int c = aStream.read();
            if (c == -1) {
                if (n == 0) throw new CEStreamExhausted();
                throw new CEFormatException("BASE64: incomplete atom");
            }
            if (c == '\n' || c == '\r') continue;
            if (c == '=') {
                pad++;
                v[n++] = 0;
                continue;
            }
            int d = value(c);
            // Once a '=' has been seen, any later data character is rejected. Example: "TWE="
            // gives 19, 22, 4 and one pad, so only 77 and 97 are written.
            if (d < 0 || pad > 0) throw new CEFormatException("BASE64: bad character " + (char) c);
            v[n++] = d;
        }
        bStream.write((v[0] << 2) | (v[1] >>> 4));
        if (pad < 2) bStream.write(((v[1] << 4) & 0xf0) | (v[2] >>> 2));
        if (pad < 1) bStream.write(((v[2] << 6) & 0xc0) | v[3]);
    }

    private static int value(int c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+') return 62;
        if (c == '/') return 63;
        return -1;
    }
}
