/*
 * Limits a plain Swing text document to a fixed number of characters by checking each insertion
 * against the limit before passing it on.
 */
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class FixedSizePlainDocument extends PlainDocument
{
	int maxSize;
	
public FixedSizePlainDocument (int Max)
{
	maxSize = Max;
}

public void insertString (int loc, String s, AttributeSet a) throws BadLocationException
{
	// With maxSize 5 and length 3, inserting "abc" gives 6, so the whole string is rejected rather
	// than cut short.
	if (this.getLength () + s.length () <= maxSize)
	{
		super.insertString (loc, s, a);
	}
	else
	{
		throw (new BadLocationException ("Insertion exceeds"
		                                 + " max size of document", loc));
	} // else
} // insertString

} // class FixedSizePlainDocument
