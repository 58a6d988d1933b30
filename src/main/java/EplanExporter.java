/*
 * Builds the command line for an external interface program and runs it as a child process,
 * echoing the program's output to the console. The constructor picks the program file from the
 * version, then picks the working directory and appends the version flag. setMode, setLanguage,
 * setExchangeFilePath and setEplanProjectPath each append one flag to the shared command list, so
 * the order of those calls is the order of the arguments, and calling one twice adds its flag
 * twice. startReimport treats element 0 as the working directory and runs the rest. It reports
 * success only when the program exits with code 0.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public class EplanExporter implements Runnable {

	/**
	 * Mode values for setMode. IMPORTFROMEPLAN adds the "/EXPORT" flag, and any other value adds
	 * "/IMPORT".
	 */
	public static int	IMPORTFROMEPLAN	= 0;
	public static int	EXPORTTOEPLAN	= 1;

	private String	plannerexe		= null;
	/**
	 * Resolved against the JVM working directory without normalising "..". For a user.dir of
	 * /opt/app this gives /opt/app/../EPLAN/exchange, and setExchangeFilePath appends the file
	 * name to it.
	 */
	private String	exchangePath	= System.getProperty("user.dir")
											.concat(File.separator).concat("..")
											.concat(File.separator)
											.concat("EPLAN")
											.concat(File.separator)
											.concat("exchange");
	private String	completeExchangeFile;

	private int						mode;
	/**
	 * Index 0 holds the working directory and index 1 the program path. After those come the
	 * flags, in the order their setters were called.
	 */
	private ArrayList<String>		command			= null;
	private String					fileSeparator	= System
															.getProperty("file.separator");
	private String					pibName			= "";
	private String					p8PibName		= "WielandInterface.exe";
	private String					eplan5PibName	= "WIEPL5Interface.exe";
	private String					xmlFile			= null;
	private String					eplanVersion	= null;
	private String					language		= null;
	private String					eplanProject	= null;

	/**
	 * Element 0 of command is always the working directory for the process, and the rest form the
	 * command line. When the program file is not found directly under p8Path, the bin directory
	 * becomes the working directory and the quoted program path under bin is the command.
	 */
	public EplanExporter(String eplanVersion, String p8Path) {

		// initialize command as ArrayList
		command = new ArrayList<String>();

		// Only the exact string "5" selects the first program name, and any other value such as
		// "2.7" selects the second. A null version throws NullPointerException here.
		if (eplanVersion.equals("5")) {
			setPibName(eplan5PibName);
		} else {
			setPibName(p8PibName);
		}
		setEplanPath(p8Path);
		String eplanFile = getEplanPath().concat(fileSeparator).concat(
				getPibName());
		String eplanFileUseBin = getEplanPath().concat(fileSeparator).concat("bin").concat(
				fileSeparator).concat(getPibName());

		// If the program sits directly under p8Path, that directory becomes the working directory
		// and the path is used unquoted. Otherwise the bin subdirectory is assumed without
		// checking that it exists.
		File eplanFileHandle = new File(eplanFile);
		if (eplanFileHandle.exists()) {
			addCommandArgs(getEplanPath());
			addCommandArgs(getEplanPath().concat(fileSeparator).concat(
					getPibName()));
		} else {
			addCommandArgs(getEplanPath().concat(fileSeparator).concat("bin"));
			addCommandArgs("\"".concat(eplanFileUseBin).concat("\""));
		}
		// Called after the program path is added, so the version flag, e.g. "/5", is always the
		// first argument.
		setEplanVersion(eplanVersion);

		System.out.println("p8Path=" + p8Path + " pibName=" + getPibName()
				+ " mode=" + mode + " eplanVersion=" + eplanVersion);

	}

	/**
	 * Blocks until the child ends. Returns false if exec throws IOException, if the wait is
	 * interrupted, or if the exit code is not zero.
	 */
	public boolean startReimport() {

		boolean processStarted = false;
		String workingDir = command.get(0);
		// Everything except index 0 is copied. For example, [dir, prog, /5, /EXPORT] becomes
		// [prog, /5, /EXPORT].
		String[] commandArgs = new String[command.size() - 1];

		for (int i = 1; i < command.size(); i++) {
			commandArgs[i - 1] = command.get(i);
		}

		System.out.println("Export Working Directory: " + workingDir);
		System.out.println("Export Arguments: " + Arrays.toString(commandArgs));
		System.out.println("Export Exchange Path: " + exchangePath);

		Process process = null;
		try {
			// An array is passed, so no shell splits the arguments. A null environment makes the
			// child inherit this process's environment.
			process = Runtime.getRuntime().exec(commandArgs, null,
					new File(workingDir));
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (process == null) {
			return processStarted;
		}

		// Stdout is drained on a background thread while stderr is read here.
		drainInBackground(process.getInputStream());
		// Both pipes have to be read. If one pipe buffer filled up, the child could block and
		// waitFor would never return.
		InputStream stderr;
		try {
			stderr = process.getErrorStream();
			InputStreamReader isr = new InputStreamReader(stderr);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			try {
				while ((line = br.readLine()) != null)
					System.out.println(line);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Reached only after stderr hits end of stream, which normally happens when the child
			// exits.
			int exitVal = process.waitFor();
			if (exitVal == 0) {
				System.out.println("Process terminated normally");
				processStarted = true;
			} else {
				System.out.println("an error occurred "
						+ process.getErrorStream());
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			System.out.println(e);
		}
		return processStarted;
	}

	public void run() {
	}

	public void setEplanPath(String eplanPath) {
		this.plannerexe = eplanPath;
	}

	public void setExchangeFilePath(String xmlFile) {
		this.xmlFile = xmlFile;
		this.completeExchangeFile = exchangePath.concat(File.separator).concat(
				this.xmlFile);
		// The flag and the full path are joined with no space between them, e.g. "/XML" +
		// exchangePath + separator + "a.xml".
		addCommandArgs("/XML".concat(this.completeExchangeFile));
	}

	public void setEplanVersion(String eplanVersion) {
		this.eplanVersion = eplanVersion;
		addCommandArgs("/".concat(eplanVersion));
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (mode == IMPORTFROMEPLAN) {
			addCommandArgs("/EXPORT");
		} else {
			addCommandArgs("/IMPORT");
		}
	}

	public void setLanguage(String language) {
		this.language = language;
		// The value is joined directly to the flag, so setLanguage("1") yields "/L1".
		addCommandArgs("/L".concat(language));
	}

	public String getLanguage() {
		return language;
	}

	public String getEplanVersion() {
		return eplanVersion;
	}

	public String getExchangeFilePath() {
		return this.xmlFile;
	}

	public int getMode() {
		return mode;
	}

	public String getEplanPath() {
		return plannerexe;
	}

	public String getPibName() {
		return pibName;
	}

	public void setPibName(String pibName) {
		this.pibName = pibName;
	}

	public String getEplanProjectPath() {
		return eplanProject;
	}

	public void setEplanProjectPath(String eplanProjectPath) {
		this.eplanProject = eplanProjectPath;
		// A null path throws NullPointerException in concat, after the field has already been set.
		addCommandArgs("/P".concat(eplanProjectPath));
	}

	private void addCommandArgs(String arg) {
		command.add(arg);

	}

	/**
	 * The thread is a daemon so it cannot keep the JVM alive. It ends when the child closes
	 * stdout.
	 */
	private static void drainInBackground(final InputStream in) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				BufferedReader r = new BufferedReader(new InputStreamReader(in));
				try {
					String l;
					while ((l = r.readLine()) != null)
						System.out.println(l);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	public String getCompleteExchangeFile() {
		return completeExchangeFile;
	}

}
