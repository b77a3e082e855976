/*
 * Reads single bytes, little-endian integers and RGB colors from an InputStream while counting
 * consumed bytes in position. Each method advances position by its nominal width before reading,
 * so the count is the same even when the stream ends early.
 */
package parse;

import java.io.IOException;
import java.io.InputStream;

import app.support.HttpLineFormatter;
import pdf.PdfColor;

public final class ByteReader
{
    public InputStream input;

    public int position;

    public ByteReader(final InputStream input)
    {
        this.input = input;
    }

    public int readByte() throws IOException
    {
        this.position++;

        return this.input.read() & 255;
    }

    public PdfColor readRgb() throws IOException
    {
        final int red = this.readByte();
        final int green = this.readByte();
        final int blue = this.readByte();

        // The fourth byte is read and ignored
        this.readByte();

        return new PdfColor(red, green, blue);
    }

    /**
     * Reads the least significant byte first: bytes 0x01, 0x02, 0x00, 0x00 give 513. If the first
     * read hits end of stream, the result is 0.
     */
    public int readIntLe() throws IOException
    {
        this.position += 4;

        final int byte1 = this.input.read();
        if (byte1 < 0) {
            return 0;
        }

        return byte1 + (this.input.read() << 8) + (this.input.read() << 16) + (this.input.read() << 24);
    }

    public int readSignedShort() throws IOException
    {
        final int value = this.readUnsignedShort();

        // Reinterprets the value as two's complement: 65535 becomes -1 and 32768 becomes -32768.
        return value > 32767 ? (value - 65536) : value;
    }

    public int readUnsignedShort() throws IOException
    {
        this.position += 2;

        final int byte1 = this.input.read();
        if (byte1 < 0) {
            return 0;
        }

        return (byte1 + (this.input.read() << 8)) & 65535;
    }

    public void skip(final int bytes) throws IOException
    {
        this.position += bytes;

        HttpLineFormatter.skipFully(this.input, bytes);
    }
}
