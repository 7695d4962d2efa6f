/*
 * A message-less IOException; StreamDecoder.decodeBuffer catches it as its signal to stop decoding
 * lines.
 */
package com.belbetro.xiaozhenai.base64;

import java.io.IOException;

public
class CEStreamExhausted extends IOException {
    private static final long serialVersionUID = 1;
}
