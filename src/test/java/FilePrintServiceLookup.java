/*
 * Supplies one PostScript stream print service whose output is appended to temp/printout.ps. The
 * service is made on first use and made again once it is disposed, under the class lock. Every
 * lookup method hands out that same service.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * The printer of the tests (registered in META-INF/services): a PostScript print service that appends every print
 * job to temp/printout.ps (working directory app/bin), so the program's print dialogs find a printer on machines
 * without one.
 */
public class FilePrintServiceLookup extends PrintServiceLookup {
	/**
	 * The path is relative to the working directory; tests delete the file before a print so they
	 * read only that job.
	 */
	static final File OUT = new File("temp/printout.ps");

	private static StreamPrintService service;

	private static synchronized StreamPrintService service() {
		// A disposed stream service cannot take another job, so a new one is made in its place.
		if (service == null || service.isDisposed()) {
			// Takes the first factory that turns any document flavor into PostScript, which
			// assumes at least one such factory exists.
			service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null, "application/postscript")[0]
					.getPrintService(new OutputStream() {
						@Override
						public void write(int b) throws IOException {
							write(new byte[] { (byte) b }, 0, 1);
						}

						@Override
						public void write(byte[] b, int off, int len) throws IOException {
							// Opening in append mode for each write keeps every job's bytes on
							// disk, even if the stream is never closed.
							try (FileOutputStream out = new FileOutputStream(OUT, true)) {
								out.write(b, off, len);
							}
						}
					});
		}
		return service;
	}

	@Override
	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		// A null flavor means any flavor; a flavor the service cannot print gives an empty array.
		return flavor == null || service().isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
	}

	@Override
	public PrintService[] getPrintServices() {
		return new PrintService[] { service() };
	}

	@Override
	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	@Override
	public PrintService getDefaultPrintService() {
		return service();
	}
}
