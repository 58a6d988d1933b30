import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Help package to support demo output
 *
 */
class ConsolePrintFilterOutputStream extends FilterOutputStream
{

    /**
     * All written bytes are buffered here and reach the wrapped stream only on flush.
     */
    private String out_str = "";
    private boolean flushed = false;

    public ConsolePrintFilterOutputStream(OutputStream oStream)
    {
	super(oStream);
    }

    public void write(int b) throws IOException
    {
	byte[] temp = new byte[1];
	String outStr;

	temp[0] = (byte)b;
	// Each byte is mapped one to one through ISO-8859-1, so the original bytes are kept exactly.
	outStr = new String(temp, StandardCharsets.ISO_8859_1);
	out_str += outStr;
    }

    public void write(byte[] b) throws IOException
    {
	out_str += new String(b, StandardCharsets.ISO_8859_1);
    }

    public void write(byte[] b, int offset, int length) throws IOException
    {
	out_str += new String(b, offset, length, StandardCharsets.ISO_8859_1);
    }

    public void close() throws IOException
    {
	flush();
	out.close();
    }

    public void flush() throws IOException
    {
	// Each flush sends the buffered bytes and then empties the buffer.
	if (flushed && out_str.isEmpty()) return;
	out.write(out_str.getBytes(StandardCharsets.ISO_8859_1));
        // The same buffered text is also copied to the console.
        System.out.write(out_str.getBytes(StandardCharsets.ISO_8859_1));
	out.flush();
	out_str = "";
	flushed = true;
    }
}
