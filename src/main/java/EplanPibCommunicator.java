import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Eplan-pib-Interface is started and the exchange file is accessed to export from or to import to Eplan.
 */
public class EplanPibCommunicator {
	
	public static int IMPORTFROMEPLAN = 0;
	public static int EXPORTTOEPLAN = 1;
	/**
	 * Resolved against the JVM working directory: one level up, then EPLAN/exchange.
	 */
	private String exchangePath = System.getProperty("user.dir")+File.separator+".."+File.separator+"EPLAN"+File.separator+"exchange";
	/** concatenation of exchangePath and exchangeFilePath */
	private String completeExchangeFile;
	private String eplanPath = null;
	/** imported from eplan (0) or export to eplan (1) */
	private int mode;
	/** arguments to execute the pib applicaion as arraylist */
	private ArrayList<String> command = null;
	private String fileSeparator = System.getProperty("file.separator");
	private String pibName = "";
	/** filename pib for Eplan P8 */
	private String p8PibName = "WielandInterface.exe";
	/** filename pib for Eplan 5 */
	private String eplan5PibName = "WIEPL5Interface.exe";
	/** e.g exchange.xml */
	private String exchangeFilePath = null;
	/** eplan version, e.g. "5" */
	private String eplanVersion = null;
	/** language argument for the pib */
	private String language = null;
	private String eplanProjectPath = null;
	
	/** Constructor
	 * sets the eplan version and eplan path, pibname and default args for command execution 
	 * @param eplanVersion "5" for Eplan 5, otherwise Eplan P8 
	 * @param eplanPath the complete path of the directory excluding the file separator and later the file names */
	public EplanPibCommunicator(String eplanVersion, String eplanPath){
		// Arguments accumulate in call order. processExchangeFile takes entry 0 as the working
		// directory and the rest as the command line.
		command = new ArrayList<String>();
		setEplanPath(eplanPath);
		if (eplanVersion.equals("5"))
			setPibName(eplan5PibName);
		else
			setPibName(p8PibName);
		
		// If the pib lies directly in the Eplan directory, that directory becomes the working
		// directory and the executable's full path the first argument.
		String tmpEplanPibPath = getEplanPath()+fileSeparator+getPibName();
		String tmpEplanPibPathBin = getEplanPath()+fileSeparator+"bin"+fileSeparator+getPibName();
		
		// falls die pib im Eplan-Verzeichnis liegt
		if (new File(tmpEplanPibPath).exists()) {
			addCommandArgs(getEplanPath());
			addCommandArgs(getEplanPath()+fileSeparator+getPibName());
		}
		else { //falls die pib nicht direkt im Eplan-Verzeichnis liegt, liegt sie vielleicht im Unterordner "bin"
			addCommandArgs(getEplanPath()+fileSeparator+"bin");
			// mit "" für Leerzeichen im Pfad
			addCommandArgs("\""+tmpEplanPibPathBin+"\"");
		}
		// Added after the executable entries, e.g. "/5" for Eplan 5.
		setEplanVersion(eplanVersion);
	}
	/** adds args to the ArrayList of arguments
	 * @param argument */
	private void addCommandArgs(String argument){
		// Each setter that calls this adds its argument again on every call. Nothing ever removes
		// an entry.
		command.add(argument);
	}
	/** starts the pib application */
	public boolean processExchangeFile() {
		// Blocks until the pib exits. Standard output is read to its end before the error stream,
		// and only then is waitFor called. The result requires exit code 0 and the exchange file
		// existing afterwards.
		System.out.println("entered processExchangeFile()");
	    Process p = null;
	    boolean pibSucceeded = false;
	    int i = 0;
	    
	    // Set the "Directory" from which to execute the command
	    String dir = command.get(i++);

	    // Separate the actual "Arguments" from the command
	    String[] arguments = new String[command.size()-1];
	    // Everything after entry 0 goes to exec as program and arguments.
	    for ( int j = 1; j < command.size(); j++ ) {
	        arguments[j-1] = command.get(j);
	    }

	    System.out.println("Working Directory: "+dir);
	    System.out.println("Arguments: "+Arrays.toString(arguments));
	    System.out.println("Exchange Path: "+exchangePath);
	    
	    try {
        	System.out.println("running testcommand...");
	    	p = new ProcessBuilder(arguments).directory(new File(dir)).redirectErrorStream(true).start();
        	System.out.println("executed testcommand...");
	    } catch ( java.io.IOException e ) {
	        System.out.println(e);
	        e.printStackTrace();
	        return false;
	    }
	    
        try {        		
        	// create input stream from the process
        	java.io.InputStream is = p.getInputStream();
        	java.io.InputStreamReader isr = new java.io.InputStreamReader(is);
        	java.io.BufferedReader br = new java.io.BufferedReader(isr);
        	String line = null;

        		List<String> outputLines = null;
        		System.out.println("created readers");
        		try {
        			// for tests
        			System.out.println("EplanVersion is "+eplanVersion);
							
        			while ( (line = br.readLine()) != null) {
							System.out.println("message from WielandInterface:" + line);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
		    	
		    // read the error stream line by line...    	
	    	java.io.InputStream is_err = p.getErrorStream();
	    	java.io.InputStreamReader isr_err = new java.io.InputStreamReader(is_err);
	    	java.io.BufferedReader b_err = new java.io.BufferedReader(isr_err);
	    	String line_err = null;
	    	
	    	outputLines = null;
	    	System.out.println("created readers");
	    	try {
	    			// for tests
		    		System.out.println("EplanVersion is "+eplanVersion);
		
				while ((line_err = b_err.readLine()) != null) {
						System.out.println("message from WielandInterface:" + line_err);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
					    		    		   		
			    System.out.println("Waiting for the process to terminate ...");	  
			             
			        pibSucceeded = p.waitFor()==0;
			        if (pibSucceeded) 
			           System.out.println("Process terminated normally");
			        else
			           System.out.println("an error occurred "+p.getErrorStream());	  
			      } catch (InterruptedException ex) {
			        ex.printStackTrace();
			        System.out.println(ex);
			      }
		  
		// now check if the file was successfully created		 
	    File xmlFile = new File(exchangePath+File.separator+exchangeFilePath);
	    System.out.println("Path for XML: "+xmlFile.getAbsolutePath());
	    boolean fileCreated=false;
	    if(pibSucceeded && xmlFile.exists()){
	    	System.out.println("The file was successfully created!");
	    	fileCreated = true;
	    } else {
	    	System.out.println("The file was not created!");
	    	fileCreated = false;
	    }
		return fileCreated;
		    
	}
	public void setEplanPath(String eplanPath) {
		this.eplanPath = eplanPath;
	}
	public void setExchangeFilePath(String exchangeFilePath) {
		this.exchangeFilePath = exchangeFilePath;
		completeExchangeFile = exchangePath+File.separator+exchangeFilePath;
		// The flag is joined to the full path with no space, e.g. "exchange.xml" gives "/XML"
		// followed by exchangePath, a separator and "exchange.xml".
		addCommandArgs("/XML"+completeExchangeFile);
	}
	public void setEplanVersion(String eplanVersion) {
		this.eplanVersion = eplanVersion;
		addCommandArgs("/"+eplanVersion);
	}
	public void setMode(int mode) {
		this.mode = mode;
		// Importing from Eplan passes "/EXPORT". Any other mode value passes "/IMPORT".
		if ( mode == IMPORTFROMEPLAN )
			addCommandArgs("/EXPORT");
		else
			addCommandArgs("/IMPORT");
	}
	public void setLanguage(String language) {
		this.language = language;
		// Language and project path are also joined directly to their flags, e.g. "/L" followed by
		// the language.
		addCommandArgs("/L"+language);
	}
	public String getLanguage() {
		return language;
	}
	public String getEplanVersion() {
		return eplanVersion;
	}
	public String getExchangeFilePath() {
		return exchangeFilePath;
	}
	public int getMode() {
		return mode;
	}
	public String getEplanPath() {
		return eplanPath;
	}
	public String getPibName() {
		return pibName;
	}
	public void setPibName(String pibName) {
		this.pibName = pibName;
	}
	public String getEplanProjectPath() {
		return eplanProjectPath;
	}
	public void setEplanProjectPath(String eplanProjectPath) {
		this.eplanProjectPath = eplanProjectPath;
		addCommandArgs("/P"+eplanProjectPath);
	}
	public String getCompleteExchangeFile() {
		return completeExchangeFile;
	}

}
