/*
 * Echoes to standard output each byte read through the wrapped stream; the single-byte and array
 * reads all funnel into the three-argument read.
 */
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Help package to support demo output
 */
class ConsolePrintFilterInputStream extends FilterInputStream
{
    public ConsolePrintFilterInputStream(InputStream iStream)
    {
	super(iStream);
    }

   public int read() throws IOException{
	int retval;
	byte[] buffer = new byte[1];
	retval=read(buffer);
	// Masking with 0xff keeps byte 0xFF as 255, not -1, which would read as end of stream.
	if (retval == -1) return(-1);
	return(buffer[0] & 0xff);
   }

    public int read(byte[] b) throws IOException
    {
        return(read(b, 0, b.length));
    }

    public int read(byte[] b, int offset, int length) throws IOException{
	int i;
	i=in.read(b,offset,length);
	// echo only the bytes actually read
	if (i > 0) System.out.write(b,offset,i);
	return(i);
   }
}
