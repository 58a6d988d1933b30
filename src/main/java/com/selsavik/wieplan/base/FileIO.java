package com.selsavik.wieplan.base;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Static file helpers. Relative paths resolve against the working directory, and object files are
 * written as XML unless the flags below change.
 */
public class FileIO {

	/**
	 * Working directory plus separator, fixed when the class loads. Every relative path given to
	 * getFilePath is prefixed with it.
	 */
	static String absolutePath = System.getProperties().get("user.dir").toString()
			+ System.getProperties().get("file.separator").toString();

	/**
	 * Returns UNC paths, drive-letter paths and File-absolute paths unchanged, and prefixes
	 * everything else. With user.dir "/app", "../data/x" becomes "/app/../data/x". Null or "" make
	 * an exception, so the input comes back as it was.
	 */
	public static String getFilePath(String inPath) {
		try {
			if ((inPath.startsWith("\\\\")) // UNC
					|| (inPath.substring(1).startsWith(":")) // Windows
					|| new File(inPath).isAbsolute()) // e.g. a folder chosen in a file chooser on Unix
			{
				return inPath;
			}
			return FileIO.absolutePath + inPath;
		} catch (Exception e) {
			return inPath;
		}
	}

	/**
	 * Copies until end of stream, then closes both streams, including the caller's.
	 */
	public static void connectStreams(InputStream in, OutputStream out) throws IOException {
		byte buffer[] = new byte[1024];
		int bytes_read;
		while ((bytes_read = in.read(buffer)) != -1) {
			out.write(buffer, 0, bytes_read);
		}
		in.close();
		out.close();
	}

	/**
	 * These flags decide the format for both writeObject and readObject, so a file only reads back
	 * under the same settings it was written with.
	 */
	private static boolean XML = true;
	private static boolean ZIP = false; // XML PACKING

	/**
	 * Rewrites the text line by line in the default charset, so every line, including the last,
	 * ends with the platform separator. Empty input gives an empty file.
	 */
	public static void writePlain(String outfile, String instr) {
		try {
			String line = new String();
			BufferedReader fin = new BufferedReader(new StringReader(instr));
			PrintWriter fout = new PrintWriter(new BufferedWriter(new FileWriter(outfile)));
			while ((line = fin.readLine()) != null) {
				fout.println(line);
			}
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as writePlain, but the file is encoded in UTF-8.
	 */
	public static void writeUTF8(String outfile, String instr) {
		try {
			String line = new String();
			BufferedReader fin = new BufferedReader(new StringReader(instr));
			PrintWriter fout = new PrintWriter(
					new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outfile), "UTF8")));
			while ((line = fin.readLine()) != null) {
				fout.println(line);
			}
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the lines without terminators, using the default charset.
	 */
	public static Vector readPlain(String infile) throws Exception {
		Vector outstr = new Vector();
		try {
			String line = new String();
			BufferedReader fin = new BufferedReader(new FileReader(infile));
			while ((line = fin.readLine()) != null) {
				outstr.add(line);
			}
			fin.close();
		} catch (Exception e) {
			throw e;
		}
		return outstr;

	}

	/**
	 * Failures are printed and rethrown unchecked.
	 */
	public static void writeObject(Object object, String filename) {
		try {
			if (XML) {
				writeXML(object, filename);
			} else {
				FileOutputStream fos = new FileOutputStream(filename);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(object);
				oos.close();
			}
			// Packs to filename + ".tmp", deletes the plain file, then renames the archive over
			// it.
			if (ZIP) { // PACK THE FILE
				String zipfile = pack(filename);
				(new File(filename)).delete();
				(new File(zipfile)).renameTo(new File(filename));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reverses writeObject using the same flags. A packed file is unpacked to a ".tmp" copy, which
	 * is deleted after reading.
	 */
	public static Object readObject(String filename) throws Exception {
		Object object = null;
		try {
			String infile = new String(filename);
			if (ZIP) {
				infile = unpack(filename);
			}
			if (XML) {
				object = readXML(infile);
			} else {
				FileInputStream fis = new FileInputStream(infile);
				ObjectInputStream ois = new ObjectInputStream(fis);
				object = ois.readObject();
				ois.close();
			}
			if (ZIP) {
				(new File(infile)).delete();
			}
		} catch (Exception e) {
			throw e;
		}
		return object;
	}

	public static void writeXML(Object object, String filename) {
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			XMLEncoder encoder = new XMLEncoder(bos);
			encoder.writeObject(object);
			encoder.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static Object readXML(String filename) throws Exception {
		Object object = null;
		try {
			FileInputStream fis = new FileInputStream(filename);
			BufferedInputStream bis = new BufferedInputStream(fis);
			XMLDecoder decoder = new XMLDecoder(bis);
			object = decoder.readObject();
			decoder.close();
		} catch (Exception e) {
			throw e;
		}
		return object;
	}

	/**
	 * The entry is named with the path exactly as given. Errors are only printed, so the ".tmp"
	 * name is returned even if nothing was written.
	 */
	private static String pack(String filename) {
		byte[] buf = new byte[1024];
		String outfile = filename + ".tmp";
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outfile));
			ZipEntry ze = new ZipEntry(filename);
			out.putNextEntry(ze);
			FileInputStream in = new FileInputStream(filename);
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.closeEntry();
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outfile;
	}

	/**
	 * Two inputs with the same bare name in different folders make ZipOutputStream throw a
	 * duplicate-entry ZipException.
	 */
	public static void pack(String[] filenames, String outfile) throws Exception {
		byte[] buf = new byte[1024];
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outfile));
			for (int i = 0; i < filenames.length; i++) {
				// entries are stored under the bare file name, without directories
				ZipEntry ze = new ZipEntry(new File(filenames[i]).getName());
				out.putNextEntry(ze);
				FileInputStream in = new FileInputStream(filenames[i]);
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				in.close();
				out.closeEntry();
			}
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Only the first entry is extracted. Any further entries are ignored.
	 */
	private static String unpack(String filename) throws Exception {
		try {
			ZipInputStream zis = new ZipInputStream(new FileInputStream(filename));
			zis.getNextEntry();
			String outfile = filename + ".tmp";
			OutputStream os = new FileOutputStream(outfile);
			byte[] buf = new byte[1024];
			int count;
			while ((count = zis.read(buf)) > 0) {
				os.write(buf, 0, count);
			}
			os.close();
			zis.close();
			return outfile;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Copies through an in-memory XML round trip, so only state that XMLEncoder can write survives
	 * the copy.
	 */
	public static Object deepCopyObject(Object object) throws Exception {
		ObjectOutputStream oos = null;
		ObjectInputStream ois = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			XMLEncoder encoder = new XMLEncoder(bos);
			encoder.writeObject(object);
			encoder.close();
			ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
			XMLDecoder decoder = new XMLDecoder(bis);
			Object newObject = decoder.readObject();
			decoder.close();
			return newObject;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (oos != null)
				oos.close();
			if (ois != null)
				ois.close();
		}
	}

	public static void main(String[] args) {
		String s;
		s = FileIO.getFilePath("../data/wiedb.de");
		try {
			FileIO.readObject(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
