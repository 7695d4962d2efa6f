package com.belbetro.xiaozhenai.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;

/**
 * Base for line-oriented decoders. Subclasses give the atom and line sizes, decode each piece, and
 * end decoding by throwing CEStreamExhausted.
 */
public abstract
class StreamDecoder {

    /** Default constructor */
    public StreamDecoder() {}

    /**
     * Alternate decoding mechanism for streams.  This method
     * will try to decode as much of the input stream as possible.
     *
     * @param   inStream        the input stream.
     * @param   outStream       the output stream.
     * @exception       IOException  if an I/O error occurs.
     */
    public void
    decodeBuffer(InputStream inStream, OutputStream outStream)
        throws IOException
    {
	int             i;
	int             totalBytes = 0;
        // The one-argument constructor gives a one-byte pushback buffer, so subclasses can unread
        // at most one byte at a time.
        PushbackInputStream ps = new PushbackInputStream(inStream);

        beginDecoding(ps, outStream);

        try {
            // This loop has no normal exit; only CEStreamExhausted from readLineLength, decodeLine
            // or endLine ends it. Any other IOException propagates and endDecoding is not called.
            while (true) {
                int length = readLineLength(ps, outStream);
                // Decodes every full atom except the last one of the line. With 4-byte atoms and a
                // line length of 10, this covers offsets 0 and 4 and stops with i at 8.
                for (i = 0; bytesPerAtom()+i < length; i += bytesPerAtom()) {
                    decodeLine(ps, outStream, bytesPerAtom());
                    totalBytes += bytesPerAtom();
                }

                // The final piece is a full atom when the length is a multiple of the atom size
                // (length 8: i ends at 4, and 4+4 == 8). Otherwise it is the remainder (length 10
                // leaves 2 bytes). A length shorter than one atom gives a single short call of
                // that length.
                if ((i+bytesPerAtom()) == length) {
                    decodeLine(ps, outStream, bytesPerAtom());
                    totalBytes += bytesPerAtom();
                } else {
                    decodeLine(ps, outStream, length-i);

                    totalBytes += (length - i);
                }
                endLine(ps, outStream);
            }
        } catch (CEStreamExhausted e) {
            endDecoding(ps, outStream);
        }
    }

    /**
     * Decode a stream.  This method decodes the whole input
     * stream and returns the decoded bytes.
     *
     * @param   inStream   the input stream.
     * @exception       IOException       if an I/O error occurs.
     * @return the decoded byte array of bytes.
     */
    public byte[]
    decodeStreamToBytes(InputStream inStream)
        throws IOException
    {
        ByteArrayOutputStream outStream =
            new ByteArrayOutputStream();
        decodeBuffer(inStream, outStream);
        return outStream.toByteArray();
    }

    /**
     * Decode a string.  This method decodes a String.      The
     * String typically represents a character string that has been
     * previously encoded.  Only the low byte of each character is used.
     *
     * @param   inString   the input String
     * @exception       IOException       if an I/O error occurs
     * @return  the decoded byte array of bytes.
     */
    public byte[]
    decodeStringToBytes(String inString)
        throws IOException
    {
        // One byte per char, so the array length equals the string length.
        byte[] inbytes = new byte[inString.length()];
        inString.getBytes(0, inString.length(), inbytes, 0);

        ByteArrayInputStream inStream = new ByteArrayInputStream(inbytes);
        ByteArrayOutputStream outStream =
            new ByteArrayOutputStream();
        decodeBuffer(inStream, outStream);
        return outStream.toByteArray();
    }

    /**
     * This method initializes the decoder before decoding starts.
     * The default implementation does nothing.
     */
    protected
    void beginDecoding(PushbackInputStream aStream, OutputStream bStream)
        throws IOException {}

    /**
     * This method is called when the input stream is exhausted.
     * The default implementation does nothing.
     */
    protected
    void endDecoding(PushbackInputStream aStream, OutputStream bStream)
        throws IOException {}

    /**
     * Decode a stream.  This is a stream version of decodeBuffer.
     *
     * @param       aStream the InputStream to decode
     * @exception   IOException if unexpected data or other problems
     */
    public ByteBuffer
    decodeStreamToByteBuffer(InputStream aStream) throws IOException {
        return ByteBuffer.wrap(decodeStreamToBytes(aStream));
    }

    /**
     * Decode a String.  This is a String version of decodeBuffer.
     *
     * @param       aString the String to decode
     * @exception   IOException if unexpected data or other problems
     */
    public ByteBuffer
    decodeStringToByteBuffer(String aString) throws IOException {
        return ByteBuffer.wrap(decodeStringToBytes(aString));
    }

    /**
     * This method is called before each line is decoded and
     * determines the number of bytes in that line.
     * The default implementation returns bytesPerLine.
     */
    protected int
    readLineLength(PushbackInputStream aStream, OutputStream bStream)
        throws IOException {
            return bytesPerLine();
    }

    /**
     * This method is called at the end of each line.
     * The default implementation does nothing.
     */
    protected
    void endLine(PushbackInputStream aStream, OutputStream bStream)
        throws IOException {}

    /**
     * Alternate stream read method for implementations of
     * StreamDecoder that need to read multiple bytes at once.
     * On EOF, this method returns the number of bytes read
     * before the EOF, or -1 if no byte could be read.
     */
    protected int
    readBytes(InputStream aStream, byte[] buffer, int offset, int aLength)
	throws IOException {
	    int i, j;

	    for (i = 0; i < aLength; i++) {
		    j = aStream.read();
		    if (j == -1) {
				if (i == 0)
				    return -1;
				else
				    return i;
		    }
		    // Callers must size buffer to hold at least offset + aLength bytes.
		    buffer[i+offset] = (byte) j;
	    }
       	    // Reaching here means all aLength bytes were read; a short count is returned only at
       	    // end of stream.
       	    return aLength;
    }

    /**
     * Returns the number of bytes per atom of
     * encoding.  This method is implemented in
     * subclasses.
     */
    protected abstract int bytesPerAtom();

    /**
     * Returns the number of bytes that will be output
     * per maximal sized block.  This method is implemented
     * in subclasses.
     */
    protected abstract int bytesPerLine();

    /** Defers decoding to subclasses; the default signals the end of the stream. */
    protected
    void decodeLine(PushbackInputStream aStream, OutputStream bStream,
		    int length)
	throws IOException {
	    // A subclass that does not override this stops decodeBuffer at its first line, with
	    // nothing decoded.
	    throw new CEStreamExhausted();
    }
}
