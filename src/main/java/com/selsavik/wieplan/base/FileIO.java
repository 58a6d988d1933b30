/*
 * Reads and writes files for the program: plain and UTF-8 text, whole object graphs stored as
 * XMLEncoder documents (optionally zipped in place), zip archives, and in-memory deep copies.
 * Saving goes writeObject, then writeXML, then pack if ZIP is set; loading goes readObject, then
 * unpack if ZIP is set, then readXML, then newXMLDecoder. newXMLDecoder first runs checkXML over
 * the whole document and only then decodes it. The private flags XML and ZIP choose the format, so
 * saving and loading must see the same values.
 */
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
import java.lang.reflect.Modifier;
import java.util.Set;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FileIO {

	/**
	 * Built once at class load from the working directory plus the platform separator, so relative
	 * paths passed to getFilePath resolve against the start directory.
	 */
	static String absolutePath = System.getProperties().get("user.dir").toString()
			+ System.getProperties().get("file.separator").toString();

	/**
	 * Returns absolute and UNC paths unchanged and prefixes anything else with absolutePath; for
	 * example "../data/wiedb.de" becomes the working directory, a separator, then
	 * "../data/wiedb.de".
	 */
	public static String getFilePath(String inPath) {
		// An empty string makes substring(1) throw and a null makes the calls throw; both land in
		// the catch and come back unchanged.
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
	 * Copies in to out until end of stream, then closes both; the streams are closed only when the
	 * copy completes without an exception.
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
	 * XML selects XMLEncoder text over Java serialization; ZIP wraps the saved file in a one-entry
	 * zip under the same name.
	 */
	private static boolean XML = true;
	private static boolean ZIP = false; // XML PACKING

	/**
	 * Writes each line of instr with println, so line ends become the platform separator and the
	 * last line gets one even if instr had none; the encoding is the platform default. Errors are
	 * printed, not thrown.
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
	 * Same line-by-line copy as writePlain, but the bytes are written as UTF-8.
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
	 * Returns the file's lines, without terminators, in order; an empty file gives an empty
	 * Vector, and read errors reach the caller.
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
	 * Any failure is printed and rethrown unchecked, so callers see a RuntimeException wrapping
	 * the cause.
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
			if (ZIP) { // PACK THE FILE
				// pack writes filename plus ".tmp"; the original is then deleted and the zip takes
				// its name.
				String zipfile = pack(filename);
				(new File(filename)).delete();
				(new File(zipfile)).renameTo(new File(filename));
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public static Object readObject(String filename) throws Exception {
		Object object = null;
		try {
			String infile = new String(filename);
			// Reading a zipped file extracts its first entry to filename plus ".tmp", decodes
			// that, and deletes it afterwards.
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

	/**
	 * Encodes object as XMLEncoder XML into filename, replacing its contents; failures are wrapped
	 * in RuntimeException.
	 */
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

	/**
	 * Decoding goes through newXMLDecoder, so a document that checkXML refuses throws before any
	 * object is built.
	 */
	public static Object readXML(String filename) throws Exception {
		Object object = null;
		try {
			FileInputStream fis = new FileInputStream(filename);
			BufferedInputStream bis = new BufferedInputStream(fis);
			XMLDecoder decoder = newXMLDecoder(bis);
			object = decoder.readObject();
			decoder.close();
		} catch (Exception e) {
			throw e;
		}
		return object;
	}

	/** The JDK classes that the program's files and the update server's answers hold, beside the program's own. */
	private static final Set<String> XML_CLASSES = Set.of("java.beans.XMLDecoder", "java.lang.String",
			"java.lang.Integer", "java.lang.Long", "java.lang.Short", "java.lang.Byte", "java.lang.Float",
			"java.lang.Double", "java.lang.Boolean", "java.lang.Character", "java.util.Vector", "java.util.Hashtable",
			"java.util.ArrayList", "java.util.LinkedList", "java.util.Date", "java.awt.Rectangle", "java.awt.Point",
			"java.awt.Dimension", "java.awt.Color", "java.awt.Font", "int", "long", "short", "byte", "float", "double",
			"boolean", "char");

	/** The calls XMLEncoder writes for those: collection entries and public fields. */
	private static final Set<String> XML_METHODS = Set.of("add", "put", "get", "set", "getField");

	/**
	 * Element names XMLEncoder uses for the listed classes and calls; checkXML refuses any other
	 * tag.
	 */
	private static final Set<String> XML_TAGS = Set.of("java", "object", "void", "array", "null", "string", "int",
			"long", "short", "byte", "float", "double", "boolean", "char", "true", "false");

	/**
	 * An XMLDecoder for the given XMLEncoder document that builds only the program's own beans. The document is
	 * checked first: it may name only the program's classes (no windows) and the listed JDK ones, call only the
	 * listed methods, and read or write only public instance fields, and not the "class" property. Anything else
	 * throws before any object is made.
	 */
	public static XMLDecoder newXMLDecoder(InputStream in) throws Exception {
		// The bytes are read once so the same document can be parsed for the check and then handed
		// to XMLDecoder.
		byte[] xml = in.readAllBytes();
		in.close();
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Refuses any DOCTYPE, so the document cannot declare entities or pull in external content
		// during the check.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		checkXML(factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement());
		return new XMLDecoder(new ByteArrayInputStream(xml));
	}

	/** Checks e and its children. */
	private static void checkXML(Element e) throws Exception {
		// Array class names are reduced to their element class, e.g. "[Ljava.lang.String;" becomes
		// "java.lang.String".
		String name = e.getAttribute("class").replaceAll("^\\[+L?|;$", "");
		String method = e.getAttribute("method");
		Element parent = e.getParentNode() instanceof Element ? (Element) e.getParentNode() : null;
		// Children of a getField call name the field and its owner and may only be a string, or a
		// get or set call.
		boolean inGetField = parent != null && parent.getAttribute("method").equals("getField");
		// Refused here: unknown tags, methods not in XML_METHODS, the "class" property, and
		// getField without a class to look the field in.
		if (!XML_TAGS.contains(e.getTagName()) || !method.equals("") && !XML_METHODS.contains(method)
				|| e.getAttribute("property").equals("class") || method.equals("getField") && name.equals("")
				|| inGetField && !e.getTagName().equals("string") && !method.equals("get") && !method.equals("set")) {
			throw new IOException("XML element not allowed: <" + e.getTagName() + " " + method + ">");
		}
		// Dotted names outside the list must start with "com.selsavik."; the class is loaded
		// without initialization and refused if it is a Window.
		if (!name.equals("") && !XML_CLASSES.contains(name) && ((name.contains(".") && !name.startsWith("com.selsavik."))
				|| java.awt.Window.class.isAssignableFrom(Class.forName(name, false, FileIO.class.getClassLoader())))) {
			throw new IOException("XML class not allowed: " + name);
		}
		// the field that getField names: an instance field, as XMLEncoder writes them
		if (inGetField && e.getTagName().equals("string") && Modifier.isStatic(Class.forName(parent.getAttribute("class"),
				false, FileIO.class.getClassLoader()).getField(e.getTextContent()).getModifiers())) {
			throw new IOException("XML field not allowed: " + e.getTextContent());
		}
		// Recurses depth-first so every element of the document is checked before decoding starts.
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				checkXML((Element) n);
			}
		}
	}

	/**
	 * Stores the whole file as one entry named by the given path and returns the ".tmp" name, even
	 * if writing failed, since errors are only printed.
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
	 * Writes every listed file into one archive; two paths with the same bare name make
	 * putNextEntry throw a ZipException.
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
	 * Extracts only the first entry into filename plus ".tmp" and returns that name; later entries
	 * are ignored.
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
	 * Copies by encoding to XML in memory and decoding it again, so the copy holds only what
	 * XMLEncoder writes for the object.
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

	/**
	 * Loads the data file found relative to the working directory and prints any error.
	 */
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
