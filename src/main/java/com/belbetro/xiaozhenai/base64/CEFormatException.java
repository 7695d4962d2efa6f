/*
 * A checked IOException subtype whose only constructor requires a message string.
 */
package com.belbetro.xiaozhenai.base64;

import java.io.IOException;

public
class CEFormatException extends IOException {
    private static final long serialVersionUID = 1;

    public
    CEFormatException(String s) {
	super(s);
    }
}
