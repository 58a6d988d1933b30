/*
 * Lets the user pick a saved project file and copy some of its rails into the project that is
 * currently open. The file list holds the ".wie" files of the projects directory. Selecting a file
 * reads that project into the shared `projekt` field, falling back to a converter if reading
 * fails, and fills the name field and a sorted rail list. Import copies each selected rail, with
 * its cart and drawing data, from `projekt` into the current project under a unique name, then
 * closes the dialog. Browse copies an outside file into the projects directory and rebuilds the
 * list.
 */
import com.selsavik.wieplan.base.FileCopy;
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.components.ImagePanel;
import com.selsavik.wieplan.gui.components.JWieButton;
import com.selsavik.wieplan.gui.components.JWieLabel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dlg to import rails from other projects
 */

public class ImportDlg extends JDialog
{

    /**
     * Source project for the import; replaced on every file selection and null after a failed read
     * or conversion.
     */
    private Projekt    projekt;

    private Tragschiene schiene1;

    /**
     * Name of the last selected rail, or null once the rail selection is cleared.
     */
    String             selectedSchiene;

    private JWieButton   btnBrowse;
    private JWieButton   btnImport;
    private ImagePanel imagePanel1;
    private JScrollPane    jScrollPane1;
    private JScrollPane    jScrollPane2;
    private JWieLabel    jWieLabel1;
    private JWieLabel    jWieLabel2;
    private JWieLabel    jWieLabel3;
    private JList          lstFiles;
    private JList          lstLeisten;
    private JTextField     txtName;

    public ImportDlg( Frame parent, boolean modal )
    {

        super( parent, modal );
        initComponents();
        projekt = new Projekt();
        setResizable( false );
        lstFiles.setToolTipText( Language.getTextItem( "StartupListTooltip" ) );
        // Selecting the first file here runs lstFilesValueChanged, which loads that project and
        // its rails.
        listProjects();
        // Runs after the initial load, which can enable import, so the dialog always opens with
        // import disabled.
        btnImport.setEnabled( false );
    }

    private void initComponents()
    {

        imagePanel1  = new ImagePanel();
        jWieLabel1   = new JWieLabel();
        txtName      = new JTextField();
        jWieLabel2   = new JWieLabel();
        jWieLabel3   = new JWieLabel();
        jScrollPane1 = new JScrollPane();
        lstFiles     = new JList<>();
        jScrollPane2 = new JScrollPane();
        lstLeisten   = new JList<>();
        btnBrowse    = new JWieButton();
        btnImport    = new JWieButton();
        getContentPane().setLayout( new FlowLayout( FlowLayout.CENTER, 0, 0 ) );
        setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );
        setTitle( "Import" );
        setBackground( Color.white );
        // With no layout manager, each child below is placed by its own setBounds call in pixel
        // coordinates of the 618x416 background image.
        imagePanel1.setLayout( null );
        imagePanel1.setBackground( new java.awt.Color( 255, 255, 255 ) );
        imagePanel1.setImagePath( "pictures/components/dialogres/importassistent.gif" );
        imagePanel1.setPreferredSize( new java.awt.Dimension( 618, 416 ) );
        jWieLabel1.setText( "Projectname" );
        imagePanel1.add( jWieLabel1 );
        jWieLabel1.setBounds( 260, 60, 210, 17 );
        txtName.setFocusable( false );
        imagePanel1.add( txtName );
        txtName.setBounds( 260, 80, 300, 22 );
        jWieLabel2.setText( "Klemmenleisten" );
        imagePanel1.add( jWieLabel2 );
        jWieLabel2.setBounds( 260, 110, 280, 17 );
        jWieLabel3.setText( "YourProjectFiles" );
        imagePanel1.add( jWieLabel3 );
        jWieLabel3.setBounds( 50, 60, 200, 17 );
        lstFiles.addListSelectionListener( new ListSelectionListener()
        {
            public void valueChanged( ListSelectionEvent evt )
            {

                lstFilesValueChanged( evt );
            }
        } );

        lstFiles.addMouseListener( new MouseAdapter()
        {
            public void mouseClicked( MouseEvent evt )
            {

                lstFilesMouseClicked( evt );
            }
        } );

        jScrollPane1.setViewportView( lstFiles );
        imagePanel1.add( jScrollPane1 );
        jScrollPane1.setBounds( 50, 80, 200, 270 );
        lstLeisten.addListSelectionListener( new ListSelectionListener()
        {
            public void valueChanged( ListSelectionEvent evt )
            {

                lstLeistenValueChanged( evt );
            }
        } );

        jScrollPane2.setViewportView( lstLeisten );
        imagePanel1.add( jScrollPane2 );
        jScrollPane2.setBounds( 260, 130, 300, 220 );
        btnBrowse.setText( "SelectProject" );
        btnBrowse.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {

                btnBrowseActionPerformed( evt );
            }
        } );

        imagePanel1.add( btnBrowse );
        btnBrowse.setBounds( 50, 360, 200, 24 );
        btnImport.setText( "ImportRail" );
        btnImport.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent evt )
            {

                btnImportActionPerformed( evt );
            }
        } );

        imagePanel1.add( btnImport );
        btnImport.setBounds( 260, 360, 210, 24 );
        getContentPane().add( imagePanel1 );
        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the 618x440 window; on a 1920x1080 screen it lands at x=(1920-618)/2=651,
        // y=(1080-440)/2=320.
        setBounds( ( screenSize.width - 618 ) / 2, ( screenSize.height - 440 ) / 2, 618, 440 );
    }

    private void lstLeistenValueChanged( ListSelectionEvent evt )
    {

        // Skips the intermediate events fired while a selection is still changing, so the rail
        // lookup runs once per final selection.
        if ( evt.getValueIsAdjusting() ) return;

        // With several rails selected, getSelectedValue gives only the first of them; it is null
        // when nothing is selected.
        selectedSchiene = (String) ( (JList) evt.getSource() ).getSelectedValue();

        if ( selectedSchiene != null ) {
            schiene1 = projekt.holTragschiene( selectedSchiene );
            btnImport.setEnabled( true );

        }
        else {
            txtName.setText( "" );

        }

        txtName.requestFocus();
        txtName.selectAll();
    }

    private void lstFilesValueChanged( ListSelectionEvent evt )
    {

        // Same filter as for rails; otherwise a file would be read once per intermediate event.
        if ( evt.getValueIsAdjusting() ) return;

        if ( lstFiles.getSelectedValue() == null ) {
            btnImport.setEnabled( false );
            return;
        }
        // Cleared first so that a failed read followed by a failed conversion leaves null and the
        // else branch below empties the rail list.
        projekt = null;

        try {
            // The full path is the projects directory as returned by getFilePath with the list
            // entry's file name appended.
            projekt = (Projekt) FileIO.readObject( FileIO.getFilePath( MainGUI.stammDaten.getProjectsDir() )
                            + lstFiles.getSelectedValue() );
        }
        catch ( Exception ex ) {
            // Any failure of the read, including a cast to Projekt that does not fit, sends the
            // same path to the converter instead.
            projekt = WieConverter.convertOldProject( FileIO.getFilePath( MainGUI.stammDaten.getProjectsDir() )
                            + lstFiles.getSelectedValue() );
        }

        if ( projekt != null ) {
            txtName.setText( projekt.getProjektName() );
            Vector list = new Vector();

            // The rail names are the keys of the project's tragschienen table.
            Enumeration enumeration = projekt.tragschienen.keys();

            while ( enumeration.hasMoreElements() ) {
                list.addElement( (String) enumeration.nextElement() );
            }
            // sort
            lstLeisten.setListData( sort( list ) );

            // Selecting the first rail fires lstLeistenValueChanged for it.
            if ( list.size() > 0 ) lstLeisten.setSelectedIndex( 0 );
            // Enabled even when the project has no rails; import then copies nothing and only
            // closes the dialog.
            btnImport.setEnabled( true );
        }
        else {
            lstLeisten.setListData( new Vector() );
            btnImport.setEnabled( false );
        }
    }

    private void lstFilesMouseClicked( MouseEvent evt )
    {
    }

    private void btnImportActionPerformed( ActionEvent evt )
    {

        // Every selected rail is imported, in list order.
        String[] names = getSelectedRails();

        for ( int i = 0; i < names.length; i++ ) {
            Tragschiene tragschiene = projekt.holTragschiene( names[i] );
            Warenkorb warenkorb     = projekt.holWarenkorb( names[i] );
            ZeichnungsDaten daten   = projekt.holZeichnungsdaten( names[i] );
            // Brings the parts list of the rail up to date with its cart before both are handed to
            // the current project.
            CartLogic.updateStueckliste( tragschiene, warenkorb );

            int cnt       = 0;
            // Rail "A" from project "P" becomes "A(P)"; if that name is taken, the loop tries
            // "A(P) 1", "A(P) 2" and so on and keeps the first free one.
            String tmpStr = tragschiene.getName() + "(" + projekt.getProjektName() + ")";

            if ( WndManager.getCurrentProjekt().tragschienen.containsKey( tmpStr ) ) {
                while ( true ) {
                    cnt++;
                    if ( !WndManager.getCurrentProjekt().tragschienen.containsKey( tmpStr + " " + cnt ) ) break;
                }

                tmpStr += " " + cnt;
            }

            // Renames the rail object taken from the loaded source project before it is added to
            // the current one.
            tragschiene.setName( tmpStr );
            WndManager.getCurrentProjekt().addSchiene( tragschiene, warenkorb, daten, true );
        }

        setVisible( false );
        // Shows section 0 of the current project's window with a fresh VerwaltungGUI, after the
        // dialog is hidden and before it is disposed.
        WndManager.getCurrentProjektGUI().showSection( 0, new VerwaltungGUI() );
        dispose();
    }

    private void btnBrowseActionPerformed( ActionEvent evt )
    {

        // Copies first and relists afterwards, so the copied file shows up in the list.
        loadProjekt();
        listProjects();
    }

    private String[] getSelectedRails()
    {

        // Returns the selected entries in ascending index order; each one is a rail name string.
        Object[] objects = lstLeisten.getSelectedValues();
        String[] names   = new String[objects.length];

        for ( int i = 0; i < objects.length; i++ ) {
            names[i] = (String) objects[i];
        }

        return names;
    }

    private void listProjects()
    {

        // Only names ending exactly in ".wie" pass the filter; the check is case-sensitive.
        String[] list = new File( FileIO.getFilePath( MainGUI.stammDaten.getProjectsDir() ) ).list( new FilenameFilter()
        {

            public boolean accept( File dir, String name )
            {

                if ( name.endsWith( ".wie" ) ) {
                    return true;
                }
                else {
                    return false;
                }
            }
        } );

        // File.list returns null when the directory does not exist or cannot be read; the file
        // list then keeps its old contents.
        if ( list != null ) {
            lstFiles.setListData( list );

            // Selecting the first file loads that project through lstFilesValueChanged.
            if ( list.length > 0 ) lstFiles.setSelectedIndex( 0 );
        }
    }

    public void loadProjekt()
    {

        JFileChooser ch       = new JFileChooser();

        // copies the chosen file into the projects directory
        FileCopy fc           = new FileCopy();

        MyFileFilter filter1  = new MyFileFilter( "wie" );

        File file             = null;

        File projectDirectory = new File( MainGUI.stammDaten.getProjectsDir() );
        ch.setCurrentDirectory( projectDirectory );
        // The "wie" filter is added next to the chooser's default all-files filter, so other files
        // can still be picked.
        ch.addChoosableFileFilter( filter1 );

        if ( ch.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION ) {
            file = ch.getSelectedFile();
        }

        // Stays null when the chooser is cancelled, and then nothing is copied.
        if ( file != null ) {
            // The file keeps its name when copied into the projects directory.
            fc.copy( file.getPath(), MainGUI.stammDaten.getProjectsDir() + file.getName() );
        }
    }

    /**
     * Sorts a vector of String objects.
     */
    private Vector sort( Vector vector )
    {

        String[] sortStrings = new String[vector.size()];

        for ( int i = 0; i < vector.size(); i++ ) {
            sortStrings[i] = (String) vector.elementAt( i );
        }

        // Natural String order is case-sensitive, so all capitalised names come first: "Z1" sorts
        // before "a1".
        java.util.Arrays.sort( sortStrings );
        // The same vector is emptied, refilled in sorted order and returned, so the caller's list
        // changes too.
        vector.clear();

        for ( int i = 0; i < sortStrings.length; i++ ) {
            vector.addElement( String.valueOf( sortStrings[i] ) );
        }

        return vector;
    }

    /**
     * Showing the dialog again re-reads the directory, so files added in the meantime appear and
     * the first file is loaded.
     */
    public void setVisible( boolean show )
    {

        super.setVisible( show );

        if ( show ) {
            listProjects();
        }
    }
}
