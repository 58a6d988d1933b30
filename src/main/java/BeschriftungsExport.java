/*
 * Writes a comma-separated text file of terminal markings for the named rails of the current
 * project. For each rail it collects the terminals that have markings and sorts them by width. It
 * then prints a header with company, customer number and order number, a line with project and
 * rail name, a column heading for eight marking and alignment pairs, and one line per terminal.
 * Marking texts of the form %NN% are replaced by a single byte from a table before writing.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class BeschriftungsExport
{
	private static final String SEPARATOR = ",";

	public static void exportBeschriftungen(String[] tschienen, String dateiname)
	{
		Projekt pro = WndManager.getCurrentProjekt();

		PrintStream out;
		try
		{
			// If the file cannot be opened, nothing is written and the method returns at once.
			out = new PrintStream(new FileOutputStream(new File(dateiname)));
		}
		catch( Exception e )
		{
			e.printStackTrace();
			return;
		}

		for (int i = 0; i < tschienen.length; i++)
		{
			// Rails are looked up by name in the project's table, and each name adds its own block
			// to the same file.
			Tragschiene ts = (Tragschiene) pro.getTragschienen().get(tschienen[i]);

			Vector beshKlemmen = new Vector();

			for( int k = 0; k < ts.getObjects().size(); k++ )
			{
				SchienenObjekt objekt = ts.getObjektAt( k );
				// object type 0: terminal (Klemme)
				if( objekt.getObjectType() == 0 && ((Klemme)objekt).hasBeschriftung() )
				{
					beshKlemmen.add( objekt );
				}
			}
			Object[] klemmen = beshKlemmen.toArray();
			// Sorts ascending by getBreite. Arrays.sort on objects is stable, so terminals of
			// equal width keep their order on the rail.
			Arrays.sort(klemmen, new Comparator()
			{
				public int compare(Object a, Object b)
				{
					if (((SchienenObjekt) a).getBreite() < ((SchienenObjekt) b).getBreite())
						return -1;

					if (((SchienenObjekt) a).getBreite() == ((SchienenObjekt) b).getBreite())
						return 0;

					if (((SchienenObjekt) a).getBreite() > ((SchienenObjekt) b).getBreite())
						return 1;

					return 0;
				}
			});

			beshKlemmen.clear();

			for( int j = 0; j < klemmen.length; j++ )
				beshKlemmen.add( klemmen[j] );

			String firma = pro.getFirma(),
				   kdbest = pro.getKundenBestellID(),
				   kdnr = pro.getKundenID(),
				   pname = pro.getProjektName(),
				   tsname = ts.getName();

			try
			{
				out.println("");
				out.println(Language.getTextItem("Firma") + ":" + SEPARATOR
						+ firma + SEPARATOR
						+ "" + SEPARATOR
						+ Language.getTextItem("Kdnr") + ":" + SEPARATOR
						+ kdnr + SEPARATOR
						+ "" + SEPARATOR
						+ Language.getTextItem("OrderNumberShort") + ":" + SEPARATOR
						+ kdbest
				);
				out.println(pname + SEPARATOR + tsname);
				out.println("");

				String description = 	"Index" + SEPARATOR +
										Language.getTextItem("ItemNumber") + SEPARATOR +
										Language.getTextItem("BauBreite") + SEPARATOR;

				for( int j = 1; j <= 8; j++ )
				{
					description +=  	Language.getTextItem("Beschriftung") + " " + j + SEPARATOR +
										Language.getTextItem("Alignment") + " " + j + SEPARATOR;

				}

				out.println(description);
				out.println("");
				
				for( int j = 0; j < beshKlemmen.size(); j++ )
				{
					Klemme k = (Klemme)beshKlemmen.elementAt(j);
					// The index column is the terminal's 1-based position on the rail, not its
					// place in the sorted list.
					String line = ((ts.getIndexOf(k)+1) + SEPARATOR + k.holArtikelNr() + SEPARATOR + k.getBreite() + SEPARATOR);
					for( int t = 1; t <= 8; t++)
					{
						Beschriftung besh = k.getBeschriftung(t);
						// Empty markings are left out rather than written as blank pairs. A
						// terminal with texts only in slots 1 and 3 writes two pairs, under
						// headings 1 and 2.
						if( !besh.getText().equals("") )
							line += checkWiemarcChar(besh.getText()) + SEPARATOR + besh.getAlign() + SEPARATOR;
					}
					out.println(line);
				}
			}
			catch(Exception e) { e.printStackTrace(); }

		}
		out.close();
	}

	private final static byte[] wiemarcs =
	{
	(byte)0x89, (byte)0x99, (byte)0x8f, (byte)0x8a,
	(byte)0x8b, (byte)0x8c, (byte)0x8d, (byte)0x8e,
	(byte)0x95, (byte)0x9b, (byte)0x96, (byte)0x98,
	(byte)0x92, (byte)0x97, (byte)0x7f, (byte)0x91,
	(byte)0x93, (byte)0x94, (byte)0x90, (byte)0x9d,
	(byte)0x9e, (byte)0x81, (byte)0x82, (byte)0x83,
	(byte)0x84, (byte)0x85, (byte)0x86, (byte)0x87,
	(byte)0x88, (byte)0x9a, (byte)0x9f, (byte)0x80
	};

	private static String checkWiemarcChar(String text)
	{
		byte[] reserved = new byte[1];
		// Text wrapped in percent signs is treated as a code: the two characters after the first %
		// are parsed as a decimal index into wiemarcs, so %05% selects entry 5. That single byte
		// becomes a string through the platform default charset. The table has 32 entries, so only
		// indexes 00 to 31 resolve.
		if (text.startsWith("%") && text.endsWith("%"))
		{
			Integer code = Integer.valueOf(text.substring(1, 3));
			reserved[0] = wiemarcs[code.intValue()];
			return new String(reserved);
		}
		else
			return text;
	}
}
