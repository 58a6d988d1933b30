package updateserver;

import java.beans.Expression;
import java.beans.Statement;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the vendor's update server, which can't be had (the update client's RPC calls it at
 * UpdateConfig.serverURL, kept in ../data/update.konf). Answers, on the loopback interface only, the
 * calls test, getCurrentBuild, estimatePackageSize, downloadPackage and logUpdate from a folder of
 * update packages on this machine (layout in README, "Update server").
 *
 * A call is the client's RPC bean as an XMLEncoder document POSTed to any path; the answer is an RPCRet
 * document, for downloadPackage the update ZIP: entries DEL.xml and NEW.xml (Vector of FileInfo: files to
 * delete and to add), BLD.xml (BuildInfo of the new build) and one <id>.wie payload per added file.
 * The packages are read at start, each file's MD5 with them; a payload changed afterwards no longer
 * matches its checksum. The program's beans live in the default package, so they are made and read
 * through java.beans, as XMLDecoder does.
 *
 * Start: java -cp target/classes updateserver.UpdateServer <packages folder> [port, default 8642]
 */
public class UpdateServer {

	public static final int DEFAULT_PORT = 8642;

	private final HttpServer server;
	private final List<Package> packages = new ArrayList<>();

	/** One package folder: build.properties, files/ (tree below the app folder), delete.txt. */
	private static class Package {
		Properties build = new Properties();
		long date;
		Map<String, File> files = new TreeMap<>();
		Map<String, String> md5 = new TreeMap<>();
		List<String> deletes = new ArrayList<>();
	}

	/** Reads the packages below folder and starts answering on 127.0.0.1:port (0 = any free port). */
	public UpdateServer(File folder, int port) throws Exception {
		File[] dirs = folder.listFiles(File::isDirectory);
		if (dirs != null) {
			for (File dir : dirs) {
				if (new File(dir, "build.properties").isFile()) {
					packages.add(readPackage(dir));
				}
			}
		}
		packages.sort(Comparator.comparingLong(p -> p.date));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static Package readPackage(File dir) throws Exception {
		Package p = new Package();
		try (InputStream in = new FileInputStream(new File(dir, "build.properties"))) {
			p.build.load(in);
		}
		p.date = Long.parseLong(p.build.getProperty("date").trim());
		Path root = new File(dir, "files").toPath();
		if (Files.isDirectory(root)) {
			try (Stream<Path> walk = Files.walk(root)) {
				for (Path f : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
					String rel = root.relativize(f).toString().replace(File.separatorChar, '/');
					p.files.put(rel, f.toFile());
					p.md5.put(rel, md5(Files.readAllBytes(f)));
				}
			}
		}
		File del = new File(dir, "delete.txt");
		if (del.isFile()) {
			for (String line : Files.readAllLines(del.toPath(), StandardCharsets.UTF_8)) {
				if (!line.isBlank() && !line.startsWith("#")) {
					p.deletes.add(line.trim());
				}
			}
		}
		return p;
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			try {
				XMLDecoder decoder = new XMLDecoder(ex.getRequestBody(), null, null, UpdateServer.class.getClassLoader());
				Object rpc = decoder.readObject();
				String func = (String) get(rpc, "Func");
				Object param1 = get(rpc, "Param1");
				Object param2 = get(rpc, "Param2");
				System.out.println("UpdateServer: " + func);
				if (func.equals("test")) {
					reply(ex, 0, param1);
				}
				else if (func.equals("getCurrentBuild")) {
					List<Package> offered = offered((String) param1, (String) param2, 0);
					reply(ex, 0, offered.isEmpty() ? bean("BuildInfo") : buildInfo(offered.get(offered.size() - 1)));
				}
				else if (func.equals("estimatePackageSize")) {
					Object size = bean("FileInfo");
					set(size, "Size", (long) makeZip(param1).length);
					reply(ex, 0, size);
				}
				else if (func.equals("downloadPackage")) {
					byte[] zip = makeZip(param1);
					ex.getResponseHeaders().set("Content-Type", "application/zip");
					ex.sendResponseHeaders(200, zip.length);
					ex.getResponseBody().write(zip);
				}
				else if (func.equals("logUpdate")) {
					System.out.println("UpdateServer: update of " + get(param1, "Firma") + ", " + get(param1, "Name")
							+ " from build " + get(param2, "Buildnr"));
					reply(ex, 0, null);
				}
				else {
					reply(ex, 1, "unknown function " + func);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			}
		}
	}

	/** The packages, oldest first, for the given status ("Alpha" takes every one) and language, newer than since. */
	private List<Package> offered(String status, String language, long since) {
		List<Package> ret = new ArrayList<>();
		for (Package p : packages) {
			String pStatus = p.build.getProperty("status", "Final");
			String pLanguage = p.build.getProperty("language");
			if ((pStatus.equals("Final") || "Alpha".equals(status))
					&& (pLanguage == null || pLanguage.equalsIgnoreCase(language)) && p.date > since) {
				ret.add(p);
			}
		}
		return ret;
	}

	/** The update from the client's build to the newest offered one: later packages override earlier ones. */
	private byte[] makeZip(Object current) throws Exception {
		long since = Long.parseLong(((String) get(current, "Date")).trim());
		List<Package> offered = offered((String) get(current, "Status"), (String) get(current, "Language"), since);
		Map<String, Package> add = new TreeMap<>();
		Set<String> del = new TreeSet<>();
		for (Package p : offered) {
			for (String d : p.deletes) {
				del.add(d);
				add.remove(d);
			}
			for (String f : p.files.keySet()) {
				add.put(f, p);
				del.remove(f);
			}
		}
		Vector<Object> delInfos = new Vector<>();
		for (String d : del) {
			delInfos.add(fileInfo(null, d, 0, null));
		}
		Vector<Object> addInfos = new Vector<>();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		int id = 0;
		for (Map.Entry<String, Package> e : add.entrySet()) {
			String path = e.getKey();
			byte[] data = Files.readAllBytes(e.getValue().files.get(path).toPath());
			Object fi = fileInfo("file" + (++id), path, data.length, e.getValue().md5.get(path));
			addInfos.add(fi);
			zip.putNextEntry(new ZipEntry(get(fi, "Id") + ".wie"));
			zip.write(data);
		}
		zip.putNextEntry(new ZipEntry("DEL.xml"));
		zip.write(encode(delInfos));
		zip.putNextEntry(new ZipEntry("NEW.xml"));
		zip.write(encode(addInfos));
		zip.putNextEntry(new ZipEntry("BLD.xml"));
		zip.write(encode(offered.isEmpty() ? current : buildInfo(offered.get(offered.size() - 1))));
		zip.close();
		return out.toByteArray();
	}

	private static Object buildInfo(Package p) throws Exception {
		Object b = bean("BuildInfo");
		set(b, "Major", Integer.valueOf(p.build.getProperty("major", "0").trim()));
		set(b, "Minor", Integer.valueOf(p.build.getProperty("minor", "0").trim()));
		set(b, "Buildnr", Integer.valueOf(p.build.getProperty("buildnr", "0").trim()));
		set(b, "Date", String.valueOf(p.date));
		set(b, "Status", p.build.getProperty("status", "Final"));
		set(b, "Language", p.build.getProperty("language"));
		return b;
	}

	/** FileInfo of the file at path (below the app folder, '/'-separated). */
	private static Object fileInfo(String id, String path, long size, String checksum) throws Exception {
		Object fi = bean("FileInfo");
		int slash = path.lastIndexOf('/');
		set(fi, "Id", id);
		set(fi, "Filename", path.substring(slash + 1));
		set(fi, "RelativePath", path.substring(0, slash + 1));
		set(fi, "Size", size);
		set(fi, "Checksum", checksum);
		return fi;
	}

	private static void reply(HttpExchange ex, int errorcode, Object value) throws Exception {
		Object ret = bean("RPCRet");
		set(ret, "Errorcode", errorcode);
		set(ret, "Value", value);
		byte[] body = encode(ret);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}

	private static byte[] encode(Object o) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(out);
		encoder.writeObject(o);
		encoder.close();
		return out.toByteArray();
	}

	private static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private static Object bean(String cls) throws Exception {
		return Class.forName(cls, true, UpdateServer.class.getClassLoader()).getConstructor().newInstance();
	}

	private static void set(Object bean, String property, Object value) throws Exception {
		new Statement(bean, "set" + property, new Object[] {value}).execute();
	}

	private static Object get(Object bean, String property) throws Exception {
		return new Expression(bean, "get" + property, new Object[0]).getValue();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.out.println("usage: java -cp target/classes updateserver.UpdateServer <packages folder> [port]");
			return;
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		UpdateServer s = new UpdateServer(new File(args[0]), port);
		System.out.println("UpdateServer: " + s.packages.size() + " package(s) from " + args[0]
				+ ", server URL http://127.0.0.1:" + s.getPort() + "/rpc");
	}
}
