import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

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
	// Each byte is decoded on its own with the default charset, so multi-byte characters split
	// across calls may be decoded wrongly.
	outStr = new String(temp);
	out_str += outStr;
    }

    public void write(byte[] b) throws IOException
    {
	out_str += new String(b);
    }

    public void write(byte[] b, int offset, int length) throws IOException
    {
	out_str += new String(b, offset, length);
    }

    public void close() throws IOException
    {
	flush();
	out.close();
    }

    public void flush() throws IOException
    {
	// Only the first flush writes; later writes are kept in the buffer but never sent.
	if (flushed) return;
	out.write(out_str.getBytes());
        // The same buffered text is also copied to the console.
        System.out.write(out_str.getBytes());
	out.flush();
	flushed = true;
    }
}
