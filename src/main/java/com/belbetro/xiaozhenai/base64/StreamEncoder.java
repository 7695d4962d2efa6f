package com.belbetro.xiaozhenai.base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;

/**
 * Base for line-oriented encoders. Input is read in chunks of bytesPerLine bytes, and each chunk
 * is split into atoms of bytesPerAtom bytes that are passed to encodeAtom.
 */
public abstract
class StreamEncoder {
    /**
     * Set by beginEncoding and used by endLine. An override of beginEncoding that does not set it
     * leaves endLine writing to null or to the stream of an earlier call.
     */
    protected PrintStream pStream;

    /** Default constructor */
    public StreamEncoder() {}

    /**
     * Returns the remaining bytes and always leaves the buffer with nothing remaining.
     */
    private byte[] bufferToBytes(ByteBuffer aBuffer) {
        byte[] bytes = null;

        if (aBuffer.hasArray()) {
            byte[] tmp = aBuffer.array();
            // Both equalities hold only when the backing array is exactly the remaining content
            // (position 0, limit at capacity). In that case the array itself is returned without a
            // copy and shares later changes with the buffer.
            if (tmp.length == aBuffer.capacity() &&
                    tmp.length == aBuffer.remaining()){
                bytes = tmp;
                // Marks the bytes consumed, as get() does in the copying branch below.
                aBuffer.position(aBuffer.limit());
            }
        }

        if (bytes == null) {
            // Read-only and direct buffers report no accessible array, so they always take this
            // copying path.
            bytes = new byte[aBuffer.remaining()];
            aBuffer.get(bytes);
        }

        return bytes;
    }

    /**
     * Encode a ByteBuffer into a String.  This is a convenience method
     * for dealing with ByteBuffers.  The remaining bytes of the
     * ByteBuffer are consumed.
     *
     * @param       aBuffer the ByteBuffer to encode
     * @return a String object that contains the encoded ByteBuffer.
     * @see #encodeStream(InputStream, OutputStream)
     */
    public String
    encodeByteBufferToString(ByteBuffer aBuffer) {
        return encodeBytesToString(bufferToBytes(aBuffer));
    }

    /**
     * Encode an array of bytes into a String.
     * This is a convenience method for dealing with byte arrays.
     *
     * @param       bytes       the bytes to encode
     * @return  String containing the encoded bytes.
     * @see #encodeStream(InputStream, OutputStream)
     */
    public String
    encodeBytesToString(byte[] bytes) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream inStream = new ByteArrayInputStream(bytes);
        try {
            encodeStream(inStream, outStream);
            // "8859_1" maps each byte to one char, so the string has one char per output byte.
            return outStream.toString("8859_1");
        } catch (Exception e) {
            // Any failure, including an IOException from a subclass, surfaces as an Error rather
            // than a checked exception.
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    /**
     * Encode bytes from a InputStream, and write them to an OutputStream.
     *
     * @param       inStream        the input stream.
     * @param       outStream       the output stream.
     * @exception       IOException     if an I/O error occurs
     */
    public void
    encodeStream(InputStream inStream, OutputStream outStream)
    throws IOException {
        // Each chunk holds at most one line's worth of input bytes.
        byte    tmpBuffer[] = new byte[bytesPerLine()];
        int     numBytes;

        beginEncoding(outStream);

        while (true) {
            numBytes = readChunk(inStream, tmpBuffer);

            // Empty input reaches here on the first read, so only beginEncoding and endEncoding
            // run.
            if (numBytes == 0) break;

            beginLine(outStream, numBytes);
            // The last atom of a chunk may be short. With 3-byte atoms and a 10-byte chunk, atoms
            // start at 0, 3 and 6 with length 3, and at 9 with length 1.
            for (int i = 0; i < numBytes; i += bytesPerAtom()) {
                if ((i + bytesPerAtom()) <= numBytes)
                    encodeAtom(outStream, tmpBuffer, i, bytesPerAtom());
                else
                    encodeAtom(outStream, tmpBuffer, i, (numBytes)-i);
            }
            // A short chunk means input ended, and no endLine follows it. A full chunk always gets
            // endLine, even when it was the last one. Output therefore ends with a line end only
            // when the input length is a nonzero multiple of bytesPerLine.
            if (numBytes < bytesPerLine()) break;
            else endLine(outStream);
        }
        endEncoding(outStream);
    }

    /**
     * Encode a ByteBuffer and write it to an OutputStream.  The
     * remaining bytes of the ByteBuffer are consumed.
     *
     * @param       aBuffer the ByteBuffer to encode
     * @param       aStream the output stream.
     * @see #encodeStream(InputStream, OutputStream)
     */
    public void
    encodeByteBuffer(ByteBuffer aBuffer, OutputStream aStream)
    throws IOException {
        encodeBytes(bufferToBytes(aBuffer), aStream);
    }

    /**
     * Encode bytes from the input buffer, and write them to the
     * output stream.
     *
     * @param       inBuffer        the binary data to encode.
     * @param       outStream       the output stream.
     * @exception       IOException     if an I/O error occurs.
     */
    public void
    encodeBytes(byte[] inBuffer, OutputStream outStream)
    throws IOException {
        encodeStream(new ByteArrayInputStream(inBuffer), outStream);
    }

    public String
    encodeBufferLinesToString(ByteBuffer aBuffer) {
        return encodeBytesLinesToString(bufferToBytes(aBuffer));
    }

    public String
    encodeBytesLinesToString(byte[] inBuffer) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        ByteArrayInputStream inStream = new ByteArrayInputStream(inBuffer);
        try {
            encodeStreamLines(inStream, outStream);
        } catch (Exception e) {
            throw new Error("CharacterEncoder.encodeBuffer internal error");
        }
        // Unlike encodeBytesToString, this converts with the platform default charset.
        return outStream.toString();
    }

    /**
     * Encode bytes from the input stream, and writes lines to the
     * output stream.
     *
     * @param       inStream the input stream.
     * @param       outStream the output stream.
     * @exception       IOException  if an I/O error occurs.
     */
    public void
    encodeStreamLines(InputStream inStream, OutputStream outStream)
    throws IOException {
        int numBytes;
        byte tmpBuffer[] = new byte[bytesPerLine()];

        beginEncoding(outStream);
        do {
            numBytes = readChunk(inStream, tmpBuffer);
            // As in encodeStream, empty input produces no lines at all.
            if (numBytes == 0) break;

            beginLine(outStream, numBytes);
            for (int i = 0; i < numBytes; i += bytesPerAtom()) {
                if ((i + bytesPerAtom()) <= numBytes)
                    encodeAtom(outStream, tmpBuffer, i, bytesPerAtom());
                else
                    encodeAtom(outStream, tmpBuffer, i, (numBytes)-i);
            }
            // Unlike encodeStream, every line is terminated, including a short last one. The loop
            // continues only after a full chunk, since a short one means input ended.
            endLine(outStream);
        } while (numBytes >= bytesPerLine());
        endEncoding(outStream);
    }

    public void
    encodeBufferLines(ByteBuffer aBuffer, OutputStream aStream)
    throws IOException {
        encodeBytesLines(bufferToBytes(aBuffer), aStream);
    }

    /**
     * Encode bytes from the input buffer, and
     * write the encoded bytes to the output stream.
     *
     * @param       inBuffer the data to encode.
     * @param       outStream the output stream.
     * @exception       IOException  if an I/O error occurs.
     */
    public void
    encodeBytesLines(byte[] inBuffer, OutputStream outStream)
    throws IOException {
        encodeStreamLines(new ByteArrayInputStream(inBuffer), outStream);
    }

    /**
     * Initialize the stream encoder by wrapping the output
     * stream in a PrintStream.
     *
     * @param       aStream the stream to beginEncoding to.
     * @exception       IOException  if an I/O error occurs.
     */
    protected void
    beginEncoding(OutputStream aStream)
    throws IOException {
        // Every encode call replaces pStream, so the field refers to the stream of the most recent
        // call.
        pStream = new PrintStream(aStream);
    }

    /**
     * Finish stream encoding.  The default method does nothing.
     *
     * @param       aStream the stream to endEncoding from.
     * @exception       IOException  if an I/O error occurs.
     */
    protected void
    endEncoding(OutputStream aStream) throws IOException {}

    /**
     * Prepare to encode a line of bytes to the stream.
     *
     * @param       aStream       the stream to write to.
     * @param       length   the number of bytes that will be encoded.
     * @exception       IOException  if an I/O error occurs.
     */
    protected void
    beginLine(OutputStream aStream, int length)
    throws IOException {}

    /**
     * This method is called every time a line is terminated.
     */
    protected void
    endLine(OutputStream aStream) throws IOException {
        // println writes the platform line separator, so encoded line ends differ between systems.
        pStream.println();
    }

    /**
     * Reads up to buffer.length bytes from the stream and
     * returns the number of bytes read.
     */
    protected int
    readChunk(InputStream inStream, byte[] buffer)
    throws IOException {
        int i, j;

        // Reads one byte at a time. A count below buffer.length is returned only at end of stream,
        // and 0 only when no byte was left.
        for (i = 0; i < buffer.length; i++) {
            j = inStream.read();
            if (j == -1) {
		return i;
	    }
            buffer[i] = (byte) j;
        }
        return buffer.length;
    }

    /* Stream encoder subclasses must implement these methods */
    /**
     * Return the number of bytes that will be output each atom.
     */
    protected abstract int bytesPerAtom();

    /**
     * Return the number of bytes that will be output for each line.
     */
    protected abstract int bytesPerLine ();

    /**
     * len is always between 1 and bytesPerAtom. It is below bytesPerAtom only for the last atom of
     * a chunk.
     */
    protected abstract void
    encodeAtom(OutputStream outStream, byte[] buffer, int offset, int len)
    throws IOException;
}
