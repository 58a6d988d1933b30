/*
 * Keeps a static, application-wide registry of open project windows keyed by a generated string
 * pid, plus per-pid save and preselection flags and a single active pid. The MainGUI passed to the
 * one-argument constructor must be set before projects are added or removed, because those calls
 * update its MDI desktop and menu. addProjekt registers a window and makes it active, setCurrent
 * switches the active pid and hands the matching project to the base package, and removeProjekt
 * drops all entries for a pid. Most getters read through currentPid, so they act on whichever
 * project was last added or selected.
 */
import JDBMS.JayTable;
import JDBMS.WhereCondition;

import com.selsavik.wieplan.base.Wieplan;

import java.beans.PropertyVetoException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WndManager
{
    /**
     * Stays null until the one-argument constructor runs; addProjekt and removeProjekt call into
     * it, and getMainInstance returns it as is.
     */
    public static MainGUI app = null;
    /**
     * All three tables use the same pid keys and are filled and emptied together in addProjekt and
     * removeProjekt, so a pid present in one is present in all.
     */
    private static Hashtable projectGUIs = new Hashtable();    //open ProjektGUIs by pid
    private static Hashtable showPreTerminalSelection = new Hashtable(); //preselection flag per project
    private static Hashtable saveStatus = new Hashtable();    //saved flag per project

    /**
     * addProjekt, setCurrent and removeProjekt keep this either null or a key of projectGUIs.
     */
    private static String currentPid = null;                 //pid of the active project
    /**
     * Only ever incremented, so ids are never reused: after opening projects "1" and "2" and
     * closing "1", the next project gets "3".
     */
    private static int pid = 0;                              //counter for new project ids
    private static boolean internal = false;
    private static boolean viewMode = false;
    public static final boolean STECKER_MODE = true;
    public static final boolean NORMAL_MODE = false;



    public WndManager()
    {

    }

    /**
     * Must run before any project is added; it also passes app on through setMainGUI.
     */
    public WndManager(MainGUI thisapp)
    {
        app = thisapp;
        Wieplan.setMainGUI(app);
    }

    public static void setViewMode(boolean b)
    {
        viewMode = b;
    }

    public static boolean getViewMode()
    {
        return viewMode;
    }

    /**
     * Returns the live table rather than a copy, so putting or removing entries here bypasses the
     * menu, MDI and flag updates of addProjekt and removeProjekt.
     */
    public static Hashtable getProjekts()
    {
        return projectGUIs;
    }

    public static void addProjekt(ProjektGUI newguis)
    {
        // The counter is bumped before use, so the first project gets pid "1", and the new window
        // becomes active before its menu entry exists.
        pid++;
        newguis.setPid(String.valueOf(pid));
        currentPid = newguis.getPid();

        projectGUIs.put(currentPid, newguis);
        // A new project starts with preselection off and marked as saved, so getSaveStatus reports
        // true until setSaveStatus(false) is called.
        showPreTerminalSelection.put(currentPid, new Boolean(false));
        saveStatus.put(currentPid, new Boolean(true));

        app.addMDIChild(newguis);
        app.addProjektToMenu(newguis.getProjekt().getProjektName(), currentPid);


        // Windows in MainGUI.IMPORTMODE skip opening section 0 with a new VerwaltungGUI.
        if (newguis.getMode() != MainGUI.IMPORTMODE)
        {
            newguis.showSection(0, new VerwaltungGUI());
        }
        CurrentToFront();
    }

    /**
     * Does nothing for a window whose pid is not registered; currentPid is cleared if it names the
     * removed project.
     */
    public static void removeProjekt(ProjektGUI thisguis)
    {
        // No other project is made active here; until setCurrent runs, getters that read
        // currentPid see no active project.
        String thispid = thisguis.getPid();
        if (projectGUIs.containsKey(thispid))
        {
            projectGUIs.remove(thispid);
            showPreTerminalSelection.remove(thispid);
            saveStatus.remove(thispid);
            app.removeProjektFromMenu(thispid);
            app.removeMDIChild(thisguis);
            if (thispid.equals(currentPid))
            {
                currentPid = null;
            }
        }
    }

    public static Enumeration enumProjekts()
    {
        return projectGUIs.elements();
    }

    public static void setSaveStatus(boolean status)   //sets the save status of the current project
    {
        try
        {
            // Hashtable rejects a null key with NullPointerException, so with no active project
            // nothing is stored, the exception is swallowed and the end clamp step still runs.
            saveStatus.put(currentPid, new Boolean(status));
        }
        catch (Exception e){}

        // askEndclamp is cleared whether status is true or false; each link of the chain is
        // checked first, so a missing project or rail just skips this.
        if (getCurrentProjektGUI() != null && getCurrentProjektGUI().getProjekt() != null
                && getCurrentProjektGUI().getProjekt().getCurrentTragschiene() != null)
        {
            // no further end clamp query for the current rail
            getCurrentProjektGUI().getProjekt().getCurrentTragschiene().askEndclamp = false;
        }
    }

    public static void setVorwahlStatus(boolean status)
    {
        // Not wrapped like setSaveStatus, so with currentPid null the NullPointerException from
        // Hashtable.put reaches the caller.
        showPreTerminalSelection.put(currentPid, new Boolean(status));
    }

    public static boolean getSaveStatus()
    {
        // currentPid must be non-null because Hashtable.containsKey(null) throws
        // NullPointerException; the true fallback covers a non-null pid with no entry.
        if (saveStatus.containsKey(currentPid))
        {
            return ((Boolean) saveStatus.get(currentPid)).booleanValue();
        }
        else
        {
            return true;
        }
    }

    public static boolean getVorwahlStatus()
    {
        // Same contract as getSaveStatus: a null currentPid throws, and a pid without an entry
        // reads as true.
        if (showPreTerminalSelection.containsKey(currentPid))
        {
            return ((Boolean) showPreTerminalSelection.get(currentPid)).booleanValue();
        }
        else
        {
            return true;
        }
    }

    public static void setCurrent(String thispid)        //marks the project as active
    {
        // thispid must be non-null, since containsKey throws otherwise; an unknown pid clears the
        // active project instead of keeping the previous one.
        if (projectGUIs.containsKey(thispid))
        {
            currentPid = thispid;
        }
        else
        {
            currentPid = null;
        }
        // currentPid is updated first so getCurrentProjekt sees the new choice; for an unknown pid
        // it prints its message and null is passed on.
        Wieplan.setCurrentProject(getCurrentProjekt());
        CurrentToFront();
    }

    public static void setCurrent(ProjektGUI thisguis)   //marks the project as active
    { setCurrent(thisguis.getPid()); }

    public static ProjektGUI getCurrentProjektGUI()  //window of the active project
    {
        ProjektGUI pguis = null;
        if (currentPid != null)
        {
            pguis = (ProjektGUI) projectGUIs.get(currentPid);
        }
        return pguis;
    }

    public static Projekt getCurrentProjekt()        //project of the active window
    {
        Projekt pro = null;
        if (currentPid != null)
        {
            // Relies on the currentPid invariant: a non-null pid always has a window, otherwise
            // this call would throw.
            pro = getCurrentProjektGUI().getProjekt();
        }
        else
        {
            System.out.println("Projekt ID is null");
        }
        return pro;
    }

    public static SchieneView getCurrentSchieneView()
    {
        ProjektGUI pguis = getCurrentProjektGUI();
        if (pguis != null)
        {
            // While the rail view has an open viewDlg, the view inside that dialog is returned
            // instead of the embedded one.
            if (pguis.schieneView.viewDlg == null)
                return pguis.schieneView;
            else return pguis.schieneView.viewDlg.schieneView;
        }
        else
            return null;
    }

    public static void CurrentToFront()
    {
        if (currentPid != null)
        {
            getCurrentProjektGUI().toFront();
            try
            {
                // A listener can veto selection; the window then stays in front but unselected.
                getCurrentProjektGUI().setSelected(true);
            }
            catch (PropertyVetoException e)
            {
                //selection vetoed, ignored
            }
        }
    }

    public static boolean existProjekt(String path)  //whether an open project has the given save path
    {
        Enumeration theKeys = projectGUIs.keys();
        ProjektGUI pguis;
        while (theKeys.hasMoreElements())
        {
            // Scans the open projects in Hashtable order and stops at the first matching save
            // path; a null save path on a project throws here, while a null path argument never
            // matches.
            pguis = ((ProjektGUI) projectGUIs.get(theKeys.nextElement().toString()));
            if (pguis.getProjekt().getSavePath().equals(path))
            {
                return true;
            }
        }
        return false;
    }

    public static MainGUI getMainInstance()
    {
        return app;
    }

    //checks whether the given terminal is a Schneidklemme/Taris
    //@param thisbestellnummer order number of the terminal
    //@return true if Taris
    public static boolean isTaris(String thisbestellnummer)
    {
        boolean result = false;
        try
        {
            WhereCondition selectwc = new WhereCondition();
            selectwc.addCondition("bestellnummer", thisbestellnummer);
            JayTable jt = MainGUI.WieDB.select(null, "Klemme", selectwc);
            if (jt != null)
            {
                if (jt.getRowCount() > 0)
                {
                    // Only the first returned row is checked, and only an exact "Schneidklemme" in
                    // klemmtechnologieeingang gives true; any other value or no row gives false.
                    if (jt.getNextRecord().getColumn("klemmtechnologieeingang").equals("Schneidklemme"))
                        result = true;
                }
            }
        }
        catch (Exception ex)
        {
            // Any failure, including a null column value, is logged at SEVERE and yields false, so
            // callers cannot tell a failed lookup from a non-matching terminal.
            Logger.getLogger(WndManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    public static boolean isInternal()
    {
        return MainGUI.isInternal();
    }
}
