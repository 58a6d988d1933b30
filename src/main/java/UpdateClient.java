/*
 * Talks to the update server through RPC calls, either checking for a newer build or downloading,
 * verifying and installing an update package, and reports to a dialog. run() picks the mode from
 * doUpdate, so the flag and a dialog of the matching type must be set before it runs on a worker
 * thread. Each remote step runs under a Swing Timer watchdog whose ticks raise a shared counter;
 * progress resets it, and 120 ticks report a timeout or cancellation. Static helpers set the JVM
 * proxy properties and park open projects in temp files, then restore them and show reminders at
 * startup.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.JWieDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.Timer;

public class UpdateClient implements Runnable,ActionListener{
    /**
     * Selects what run() does: false queries the newest build and its size, true downloads and
     * installs the package.
     */
    public boolean doUpdate=false;
    /**
     * Cast to UpdateCheckDlg when doUpdate is false and to UpdateWorkDlg when it is true, so its
     * real type must match the mode.
     */
    private JWieDialog cbdlg;
    /**
     * Set by cancel(); ends the download loop and stops resetTimer from zeroing the counter.
     */
    private boolean cancel=false;
    /**
     * Watchdog ticks since the last reset, one per second; reaching 120 ends the current
     * operation.
     */
    private int counter=0;
    private Timer timer;
    public BuildInfo latestBuild;
    /**
     * Estimated package size found by run(); raised to 1 when the server reports 0.
     */
    public long size;
    
    public UpdateClient(JWieDialog cbdlg) {
        this.cbdlg=cbdlg;
        // Applies the configured proxy to the whole JVM before any RPC is made.
        setProxy(MainGUI.updateConfig.getProxyServer());
    }
    
    public boolean updateUser(StammDaten old,StammDaten neu) {
        RPC rpc=new RPC();
        installTimer();
        rpc.setFunc("changeUser");
        rpc.setParam2(neu);
        rpc.setParam1(old);
        RPCRet result=rpc.doRPC();
        stopTimer();
        if (result.getErrorcode()==0)
            return true;
        else
            return false;
    }
    
    /**
     * Switches the JVM proxy to testProxy for one round trip, succeeds only if the server echoes
     * "test" with error code 0, then restores the configured proxy.
     */
    public boolean checkInetConnection(String testProxy) {
        RPCRet result;
        boolean erfolg=false;
        setProxy(testProxy);
        RPC rpc=new RPC();
        installTimer();
        rpc.setFunc("test");
        rpc.setParam1("test");
        rpc.setParam2(null);
        result=rpc.doRPC();
        stopTimer();
        if (result!=null&&result.getErrorcode()==0&&result.getValue().toString().equals("test")) {
            erfolg=true;
        }
        setProxy(MainGUI.updateConfig.getProxyServer());
        return erfolg;
    }
    
    /**
     * Splits "host:port" on colons; "gw:3128" gives host gw and port 3128, while "gw" alone gets
     * port 1080. Null clears host and port and sets proxySet to false.
     */
    private static void setProxy(String sproxy) {
        if (sproxy!=null) {
            StringTokenizer stringTokenizer=new StringTokenizer(sproxy,":");
            if (stringTokenizer.hasMoreTokens())
                System.getProperties().put("proxyHost", stringTokenizer.nextToken());
            if (stringTokenizer.hasMoreTokens())
                System.getProperties().put("proxyPort",stringTokenizer.nextToken());
            else
                System.getProperties().put("proxyPort", "1080");
            System.getProperties().put("proxySet", "true");
        } else {
            System.getProperties().put("proxySet", "false");
            System.getProperties().put("proxyHost", "");
            System.getProperties().put("proxyPort", "");
        }
    }    
    
    public static void startupCheck() {
        //alte Programmdaten noch vorhanden(update)
        String[] file=(new File("temp")).list();
        if (file!=null)
            for(int i=0;i<file.length;i++) {
                String j=file[i];
                // Picks up names containing tempprj and ending in .wie, such as those
                // saveOpenProjects writes; each file is deleted after its load attempt, so it is
                // offered only once.
                if (j.indexOf("tempprj")!=-1&&j.endsWith(".wie")) {                    
                    //Projekte, die nicht geladen werden konnten, werden verworfen
                    (new ProjektGUI(WndManager.getMainInstance())).loadProjekt(FileIO.getFilePath("temp/"+j),true);
                    (new File(FileIO.getFilePath("temp/"+j))).delete();
                }
            }
        if(MainGUI.updateConfig.getCheckOnStart()&&MainGUI.updateConfig.getActivated()) {
            //warn update?
            Date curTime=new Date();
            // Rough day number: day of month + 12 × month + 365 × year, from Date's deprecated
            // getters; within one month the 3rd and the 10th differ by 7.
            int aday=curTime.getDate()+12*curTime.getMonth()+365*curTime.getYear();
            // With no earlier reminder bday stays 0, so the difference is the whole current day
            // number.
            int bday=0;
            if(MainGUI.updateConfig.getLastReminded()!=null)
                bday=MainGUI.updateConfig.getLastReminded().getDate()+MainGUI.updateConfig.getLastReminded().getMonth()*12+MainGUI.updateConfig.getLastReminded().getYear()*365;
            int iTimeDif=aday-bday;
            // A remindDaysUpdate of 0 disables the update dialog; the check-reminder interval is
            // tested only then or when the update interval has not passed.
            if(MainGUI.updateConfig.getRemindDaysUpdate()!=0&&iTimeDif>=MainGUI.updateConfig.getRemindDaysUpdate()) {
                //Updatefenster
                new UpdateCheckDlg(WndManager.getMainInstance(),true);
            }
            else if(iTimeDif>=MainGUI.updateConfig.getRemindDaysCheck())
                new UpdateCheckDlg(WndManager.getMainInstance(),false);
        }
    }    
    
    /**
     * Saves each open project under a running index and closes it, so startupCheck can reload it
     * on the next start.
     */
    public static void saveOpenProjects() {
        Enumeration enum1=WndManager.enumProjekts();
        int i=0;
        while(enum1.hasMoreElements()) {
            ProjektGUI tempProjekt=(ProjektGUI)enum1.nextElement();
            // not "tempprj<n>": closing a project deletes its backup "tempprj<pid>", which could be another project's copy
            tempProjekt.saveProjektTemporarily(FileIO.getFilePath("temp/tempprj_"+(i++)+".wie"));
            tempProjekt.close(true);
        }
    }    
    
    /**
     * Describes the running build to the server: number and date from MainGUI.buildInfo, channel
     * Alpha when test versions are enabled, else Final, plus the UI language.
     */
    public BuildInfo makeCurrentBuildInfo() {
        BuildInfo ret=new BuildInfo();
        ret.setBuildnr(MainGUI.buildInfo.getBuildnr());
        ret.setDate(MainGUI.buildInfo.getDate());
        if(MainGUI.updateConfig.getUseTestVersions())
            ret.setStatus("Alpha");
        else
            ret.setStatus("Final");
        ret.setLanguage(Language.LANG);
        return ret;
    }
    
    /**
     * Accepts a reply only with error code 0 and a BuildInfo value, which is also stored as the
     * last checked build; otherwise returns null.
     */
    private BuildInfo askForUpdate() {
        RPC rpc=new RPC();
        BuildInfo bInfo=null;
        installTimer();
        rpc.setFunc("getCurrentBuild");
        if(MainGUI.updateConfig.getUseTestVersions())
            rpc.setParam1("Alpha");
        else
            rpc.setParam1("Final");
        rpc.setParam2(Language.LANG);
        RPCRet result=rpc.doRPC();
        stopTimer();
        if(result!=null&&result.getValue() instanceof BuildInfo&&result.getErrorcode()==0)
        {
            bInfo=(BuildInfo)result.getValue();
            MainGUI.updateConfig.setLastCheckedInfo((BuildInfo)result.getValue());
        }
        return bInfo;
    }    
    
    /**
     * Any failed or mistyped reply yields 0; a good size is also cached in the update config.
     */
    private long askForSize() {
        RPC rpc=new RPC();
        installTimer();
        rpc.setFunc("estimatePackageSize");
        rpc.setParam1(makeCurrentBuildInfo());
        rpc.setParam2(null);
        RPCRet result=rpc.doRPC();
        stopTimer();
        //kein cast exception
        if(result!=null&&result.getValue() instanceof FileInfo&&result.getErrorcode()==0)
        {
            MainGUI.updateConfig.setLastCheckedSize(((FileInfo)result.getValue()).getSize());
            return ((FileInfo)result.getValue()).getSize();
        }
        return 0;
    }    
    
    /**
     * Returns false when cancelled before or during the download, or on any exception, including a
     * checksum error thrown while installing.
     */
    private boolean doUpdate() {
        RPC rpc = new RPC();
        installTimer();
        rpc.setFunc("downloadPackage");
        rpc.setParam1(this.makeCurrentBuildInfo());
        rpc.setParam2(null);
        if (cancel)
            return false;
        //erzeuge Verbindung
        URLConnection conn = rpc.downloadFile();
        //UpdateDialog aktualisieren
        ((UpdateWorkDlg)cbdlg).setStatus(1,"0% - 0/"+conn.getContentLength()/1024+" KB",0);
        //Timer reseten
        resetTimer();
        // Opening the connection may have used much of the watchdog budget, so the count restarts
        // before streaming.
        try {
            //Datei erstellen
            InputStream bis = conn.getInputStream();
            FileOutputStream bos = new FileOutputStream(FileIO.getFilePath("temp/update.zip"));
            byte data[] = new byte[1024];
            int size, total = 0;
            //aktuelle Zeit auslesen
            long timeold = Calendar.getInstance().getTimeInMillis();
            //Start Zeit
            long timestar = timeold;
            //aktuelle Zeit
            long timenew;
            System.out.println("Content_Length:"+conn.getContentLength());
            // Each 1 KB chunk resets the watchdog, so only 120 seconds without data time out.
            while ((size = bis.read(data, 0, 1024)) != -1&&!cancel) {
                timenew = Calendar.getInstance().getTimeInMillis();
                //Daten in die Datei schreiben
                bos.write(data, 0, size);
                //Datenmenge berechnen
                total += size;
                //soll Ausgegeben werden?
                if (timenew - timeold > 1000) {
                    //alte Zeit
                    timeold = timenew;
                    // E.g. 512000 of 1024000 bytes after 10 s gives 500 of 1000 kB, 500×100/1000 =
                    // 50 % and 500/10 = 50 kB/s; elapsed seconds are floored at 1 so the speed
                    // never divides by zero.
                    long sektot = (timenew - timestar) / 1000;
                    //mindestens eine Sekunde
                    if(sektot==0)
                        sektot=1;
                    //alle Daten ausgeben
                    ((UpdateWorkDlg)cbdlg).setStatus(1,"<html><body>" + "<b>" + total / 1024 + "</b>"+" "+"kByte"+" " + "(<b>" + (total / 1024 * 100) / (conn.getContentLength() / 1024) + "%</b>)"   + " " + Language.getTextItem("Of") + "<b>" + conn.getContentLength() / 1024 + "</b>"+" "+"kByte" + " (" + Language.getTextItem("DownloadSpeed")+" " + "<b>" + total / 1024 / sektot + "</b>"+"kByte/s)</body></html>", (total / 1024 * 100) / (conn.getContentLength() / 1024));
                }
                //Timer reseten
                resetTimer();
            }
            //schließe Dateien
            bis.close();
            // Both streams are closed first, so a cancelled, partial update.zip is left closed and
            // not installed.
            bos.close();
            //Cancel Button gedrückt?
            if (cancel)
                return false;
            //Update protokollieren
            rpc.setFunc("logUpdate");
            // Reuses the RPC object for logUpdate; MainGUI.buildInfo still holds the old build,
            // since installUpdate replaces it only at its end.
            rpc.setParam1(MainGUI.stammDaten);
            rpc.setParam2(MainGUI.buildInfo);
            rpc.doRPC();
            //resetten
            resetTimer();
            stopTimer();
            //Update installieren
            this.installUpdate();
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            System.out.println(ex);
            return false;
        } catch(Exception e) {
            e.printStackTrace();            
            System.out.println(e);
            return false;            
        }
    }    
    
    /**
     * Reads three XML-encoded control entries from the zip: files to delete (DEL), files to add
     * (NEW) and the new BuildInfo (BLD). Each added file is stored as <id>.wie, checked against
     * its MD5 and copied below the parent directory.
     */
    private void installUpdate() throws Exception {
        //check und löschlisten und BuildInfo
        Vector del=null,add=null;
        BuildInfo buildInfo=null;
        //Zähler
        int i=0,l=0;
        long timeold;
        long timestar;
        //aktuelle Zeit
        long timenew;
        //Alle Dateien aus der Zip holen
        ((UpdateWorkDlg)cbdlg).setStatus(2,"unzip",0);
        //aktuelle Zeit auslesen
        timeold=Calendar.getInstance().getTimeInMillis();
        //Start Zeit
        timestar=timeold;
        ZipFile zip=new ZipFile(FileIO.getFilePath("temp/update.zip"));
        Enumeration zipe=zip.entries();
        ZipEntry z;
        while(zipe.hasMoreElements()) {
            //nächstes Element
            z=(ZipEntry)zipe.nextElement();
            //geh in jedes Element rein
            if(z.getName().substring(0,3).equals("DEL")) {
                del=(Vector)FileIO.newXMLDecoder(zip.getInputStream(z)).readObject();
            }
            else if(z.getName().substring(0,3).equals("NEW")) {
                add=(Vector)FileIO.newXMLDecoder(zip.getInputStream(z)).readObject();
            }
            else if(z.getName().substring(0,3).equals("BLD")) {
                buildInfo=(BuildInfo)FileIO.newXMLDecoder(zip.getInputStream(z)).readObject();
            }
            // Scanning stops once all three control entries are found, whatever their order in the
            // zip.
            if(del!=null&&add!=null&&buildInfo!=null)
                break;
        }
        
        //Timerzurücksetzen
        resetTimer();
        if(del==null||add==null||buildInfo==null) {
            System.out.println("Huh? server did not send all required files? WTF?");
            ((UpdateWorkDlg)cbdlg).setStatus(100,null,-1);
        }
        //InstallPhase
        ((UpdateWorkDlg)cbdlg).setStatus(2,Language.getTextItem("InstallingUpdate"),5);
        //Voller Schritt
        FileInfo curfi;
        // i, deleted plus added files, is the percent denominator, while l counts only issued
        // reports; with i = 50 the third report shows 3×100/50 = 6 %.
        i=del.size()+add.size();
        //Löscherei
        for(Enumeration en=del.elements();en.hasMoreElements();) {
            //Timerzurücksetzen
            resetTimer();
            //Dateien bearbeiten
            curfi=(FileInfo)en.nextElement();
            (new File("../"+curfi.getRelativePath()+curfi.getFilename())).delete();
        	//Rückmeldung alle 1000 MilliSekunden
        	timenew=Calendar.getInstance().getTimeInMillis();
        	// Reports at most about once per second, measured from the last report kept in
        	// timestar.
        	if(timenew-timestar>1000) {
        	    timestar=timenew;
                    String temp="rm ../"+curfi.getRelativePath()+curfi.getFilename();
        	    ((UpdateWorkDlg)cbdlg).setStatus(2,temp,(++l)*100/i);
        	}
        }
        //Installierphase
        //neu
        for(Enumeration en1=add.elements();en1.hasMoreElements();) {
            //Timerzurücksetzen
            resetTimer();
            //Dateien bearbeiten
            curfi=(FileInfo)en1.nextElement();
            //Datei aus der ZIP lesen
            InputStream is=zip.getInputStream(zip.getEntry(curfi.getId()+".wie"));
            //Datei
            FileOutputStream fos=new FileOutputStream(FileIO.getFilePath("temp/unpack.wie"));
            //MD5
            MD5 md5=new MD5();
            //Datei schreiben
            connectStream(is,fos);
            // A mismatch throws and stops the install; doUpdate turns it into false.
            if(!md5.hashFile(FileIO.getFilePath("temp/unpack.wie")).equals(curfi.checksum))
                throw(new Exception("Checksum error"));
            // wieplan.jar is written to bin/temp/ instead of the path given in the package.
            if(curfi.getFilename().equals("wieplan.jar")) {
                curfi.setRelativePath("bin/temp/");
            }
            //Ordner erstellen
            (new File("../"+curfi.getRelativePath())).mkdirs();
            //kopiere Datei
            connectStream(new FileInputStream(FileIO.getFilePath("temp/unpack.wie")),new FileOutputStream(FileIO.getFilePath("../"+curfi.getRelativePath()+curfi.getFilename())));
            //Rückmeldung alle 1000 MilliSekunden
            timenew=Calendar.getInstance().getTimeInMillis();
            if(timenew-timestar>1000) {
                timestar=timenew;
                String temp="create "+curfi.getRelativePath()+curfi.getFilename();
                ((UpdateWorkDlg)cbdlg).setStatus(2,temp,(++l)*100/i);
            }
        }
        // The in-memory build info switches only after every file has been added.
        MainGUI.buildInfo=buildInfo;
        //temporäre Dateien wieder löschen
        (new File(FileIO.getFilePath("temp/unpack.wie"))).delete();        
        (new File(FileIO.getFilePath("temp/update.zip"))).delete();
        stopTimer();        
    }
    
    private void connectStream(InputStream is, OutputStream os) throws IOException {	
        byte[]b=new byte[1024];
        int sum;
        while((sum=is.read(b))!=-1) {
            os.write(b,0,sum);
        }
        is.close();
        os.close();
    }    
    
    /**
     * Check mode calls setBuild with null and 0 when no answer came, the build and 0 when it is
     * not newer by date, or the build and its size.
     */
    public void run() {
        if (!doUpdate) {
            latestBuild=askForUpdate();
            if(latestBuild==null) {
                ((UpdateCheckDlg)cbdlg).setBuild(null,0);
            }
            else if (new Long(latestBuild.getDate()).longValue()<=new Long(MainGUI.buildInfo.getDate()).longValue()) {
                ((UpdateCheckDlg)cbdlg).setBuild(latestBuild,0);
            } else {
                size=askForSize();
                // 0 is raised to 1, keeping a found update apart from the size 0 sent in the two
                // branches above.
                if (size==0)
                    size=1;
                ((UpdateCheckDlg)cbdlg).setBuild(latestBuild,size);
            }
        } 
        else {
            if(!doUpdate())
                ((UpdateWorkDlg)cbdlg).setStatus(0,null,-1);
            else
                ((UpdateWorkDlg)cbdlg).setStatus(3,null,-1); 
        }
    }
    
    /**
     * Raising counter to 115 makes the watchdog fire five ticks later, e.g. 10 becomes 115, then
     * 120 reports status 99.
     */
    public void cancel() {
        cancel=true;
        if(counter<115)
            counter=115;
    }
    
    /**
     * At exactly 120 ticks it stops the timer and reports the timeout: no build in check mode,
     * otherwise status 99 if cancelled, else 100.
     */
    public void actionPerformed(ActionEvent ae) {
        counter++;	
        if(counter==120) {
            timer.stop();
            if (!doUpdate) {
                //Timeout
                ((UpdateCheckDlg)cbdlg).setBuild(null,0);
            }
            else if (cancel)
                ((UpdateWorkDlg)cbdlg).setStatus(99,null,-1);
            else
                ((UpdateWorkDlg)cbdlg).setStatus(100,null,-1);
        }
    }
    
    /**
     * Each remote operation gets a fresh one-second timer and a zeroed counter; stopTimer stops
     * only the latest timer.
     */
    private void installTimer() {
        counter=0;
        timer=new Timer(1000,this);
        timer.start();
    }
    
    private void resetTimer() {
        // After cancel the counter is left alone so it can reach 120.
        if(!cancel)
            counter=0;
    }
	
    private void stopTimer() {
        timer.stop();
    }
}
