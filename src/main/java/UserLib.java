/*
 * Keeps a user's own articles, favourite articles and favourite rails in local vectors, plus
 * mirror copies of the same three lists loaded from a shared library file at a configurable path.
 * Lookups and the list methods search or merge both sides, local entries first. When both network
 * flags are set, add and remove calls go to the shared file instead. Each one takes an exclusive
 * lock on a companion ".lock" file, reads the stored UserLib, applies the same change to that
 * copy, refreshes the mirrors from it, writes it back through a temporary file with a ".bak"
 * backup, and releases the lock. The channel and fileLock fields carry the lock from
 * lockNetworkLibrary to unlockNetworkLibrary, so those two calls must be paired.
 */
import com.selsavik.wieplan.base.FileIO;
import com.selsavik.wieplan.gui.dialog.HinweisDlg;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Random;
import java.util.Vector;

/**
 * Nutzerschienenobjektbibliothek.
 */
public class UserLib implements Serializable
{
    private Vector customArtikels = new Vector();   // eigene Artikel
    private Vector favoriteArtikels = new Vector(); // Favoriten
    private Vector favoriteRails = new Vector();    // Favoriten für Schienen
    /**
     * The three network vectors are only ever replaced whole by vectors taken from a UserLib read
     * from NetworkLibraryPath. No method here adds to them directly, and they stay empty until
     * reloadNetworkLibrary or a network write fills them.
     */
    private Vector networkFavorite = new Vector();   // Netzwerk: Favoriten
    private Vector networkCustom = new Vector();   // Netzwerk: eigene Artikel
    private Vector networkRails = new Vector();    // Netzwerk: Favoriten für Schienen
    /**
     * Writes go to the shared file only when both this flag and WriteToNetworkLibrary are true;
     * with this flag alone, reloadNetworkLibrary just reads the shared lists.
     */
    private boolean NetworkLibrary    = false;       // Netzwerkbibliothek verwenden
    private boolean WriteToNetworkLibrary = false;   // nur Netzwerk speichern
    private String NetworkLibraryPath = "";          // Pfad zur Netzwerkbibliothek
    /**
     * Set by lockNetworkLibrary and released by unlockNetworkLibrary; one instance tracks one
     * channel and lock at a time.
     */
    private FileChannel channel = null;             // private channel to hold file rw access during locks
    private FileLock fileLock = null;               // lock object to hold lock status

    public UserLib()
    {
       /* leerer Konstruktor */
    }

    public boolean getNetworkLibrary()
    {
        return NetworkLibrary;
    }
    public boolean getWriteToNetworkLibrary()
    {
        return WriteToNetworkLibrary;
    }
    public String getNetworkLibraryPath()
    {
        return NetworkLibraryPath;
    }
    public void setNetworkLibrary( boolean b )
    {
        NetworkLibrary = b;
    }
    public void setWriteToNetworkLibrary( boolean b )
    {
        WriteToNetworkLibrary = b;
    }
    public void setNetworkLibraryPath( String path )
    {
        NetworkLibraryPath = path;
    }
    /**
     * The setters store the given vector itself, so the caller and this object share one list
     * afterwards.
     */
    public void setCustomArtikels( Vector v )
    {
        this.customArtikels = v;
    }
    public void setFavoriteArtikels( Vector v )
    {
        this.favoriteArtikels = v;
    }
    public void setFavoriteRails( Vector v )
    {
        this.favoriteRails = v;
    }
    /**
     * The getters return the live local vector, not a copy, and never include network entries;
     * changes the caller makes to it change this library.
     */
    public Vector getCustomArtikels()
    {
        return this.customArtikels;
    }
    public Vector getFavoriteArtikels()
    {
        return this.favoriteArtikels;
    }
    public Vector getFavoriteRails()
    {
        return this.favoriteRails;
    }
    /**
     * Builds a fresh vector each call, local entries first and network entries after, so the
     * caller can change the list without touching either source; the elements themselves are
     * shared. Example: 2 local and 3 network articles give 5 entries, with the locals at indices 0
     * and 1.
     */
    public Vector listCustomArtikels()
    {
        Vector v = new Vector();
        v.addAll( this.customArtikels );
        v.addAll( this.networkCustom );
        return v;
    }
    public Vector listFavoriteArtikels()
    {
        Vector v = new Vector();
        v.addAll( this.favoriteArtikels );
        v.addAll( this.networkFavorite );
        return v;
    }
    public Vector listFavoriteRails()
    {
        Vector v = new Vector();
        v.addAll( this.favoriteRails );
        v.addAll( this.networkRails );
        return v;
    }

    /**
     * With both network flags set, the article goes only to the shared file. Otherwise any local
     * custom article with the same article number is removed first and the new one appended, so
     * adding keeps one entry per number and a replaced entry moves to the end.
     */
    public void addCustomArtikel( SchienenObjekt sobj )
    {
        if (NetworkLibrary && WriteToNetworkLibrary)
        {
            addItemToNetworkLibrary( sobj, true );
        }
        else
        {
            removeCustomArtikel( sobj.holArtikelNr() );
            this.customArtikels.add( sobj );
        }
    }
    /**
     * Removes only the first local match by article number. Only when nothing matched locally and
     * both network flags are set is the removal passed on to the shared file.
     */
    public void removeCustomArtikel( String artikelnummer )
    {
        boolean successful = false;
        for ( int i = 0; i < customArtikels.size(); i++)
        {
            if (((SchienenObjekt)customArtikels.elementAt(i)).holArtikelNr().equals( artikelnummer ))
            {
                successful = true;
                // Artikel in eigenen Artikeln gefunden
                customArtikels.remove( customArtikels.elementAt(i) );
                break;
            }
        }
        if (!successful && NetworkLibrary && WriteToNetworkLibrary)
        {
            removeItemFromNetworkLibrary( artikelnummer, true );
        }
    }
    /**
     * Same routing as addCustomArtikel. Because removeFavoriteArtikel also compares types, an
     * existing favourite whose type equals the new article's number is dropped as well.
     */
    public void addFavoriteArtikel( SchienenObjekt sobj )
    {
        if (NetworkLibrary && WriteToNetworkLibrary)
        {
            addItemToNetworkLibrary( sobj, false );
        }
        else
        {
            removeFavoriteArtikel( sobj.holArtikelNr() );
            this.favoriteArtikels.add( sobj );
        }
    }
    /**
     * The key is compared with both the article number and the type of each favourite, and the
     * first hit on either ends the search.
     */
    public void removeFavoriteArtikel( String artikelnummer )
    {
        boolean successful = false;
        for ( int i = 0; i < favoriteArtikels.size(); i++)
        {
            if (((SchienenObjekt)favoriteArtikels.elementAt(i)).holArtikelNr().equals( artikelnummer )
                || ((SchienenObjekt)favoriteArtikels.elementAt(i)).getTyp().equals( artikelnummer ))
            {
                successful = true;
                // Artikel in Favoriten gefunden
                favoriteArtikels.remove( favoriteArtikels.elementAt(i) );
                break;
            }
        }
        if (!successful && NetworkLibrary && WriteToNetworkLibrary)
        {
            removeItemFromNetworkLibrary( artikelnummer, false );
        }
    }
    /**
     * Rails are keyed by name; the routing matches the article adders.
     */
    public void addFavoriteRail( Tragschiene tragschiene )
    {
        if (NetworkLibrary && WriteToNetworkLibrary)
        {
            addRailToNetworkLibrary( tragschiene );
        }
        else
        {
            removeFavoriteRail( tragschiene.getName() );
            this.favoriteRails.add( tragschiene );
        }
    }
    /**
     * Unlike the article removals, this loop keeps going after a match. The network file is only
     * asked to remove the rail when no local rail had the name.
     */
    public void removeFavoriteRail( String name )
    {
        boolean successful = false;
        for ( int i = 0; i < favoriteRails.size(); i++)
        {
            if (((Tragschiene)favoriteRails.elementAt(i)).getName().equals( name ))
            {
                successful = true;
                // Schiene in Favoriten gefunden
                favoriteRails.remove( favoriteRails.elementAt(i) );
            }
        }
        if (!successful && NetworkLibrary && WriteToNetworkLibrary)
        {
            removeRailFromNetworkLibrary( name );
        }
    }
    /**
     * Local favourites are searched before network ones, so a local rail hides a network rail of
     * the same name; null when neither list has the name.
     */
    public Tragschiene getRail( String name )
    {
        // search local and network rails
        for ( int i = 0; i < favoriteRails.size(); i++)
        {
            if (((Tragschiene)favoriteRails.elementAt(i)).getName().equals( name ))
            {
                return (Tragschiene)favoriteRails.elementAt(i);
            }
        }
        for ( int i = 0; i < networkRails.size(); i++)
        {
            if (((Tragschiene)networkRails.elementAt(i)).getName().equals( name ))
            {
                return (Tragschiene)networkRails.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Compares article numbers only, first in local custom articles, then in network ones.
     */
    public boolean isCustom( String artikelnummer )
    {
        int i;
        for (i=0; i<customArtikels.size(); i++)
        {
            if (((SchienenObjekt)customArtikels.elementAt(i)).holArtikelNr().equals( artikelnummer ))
            {
                return true;
            }
        }

        for (i=0; i<networkCustom.size(); i++)
        {
            if (((SchienenObjekt)networkCustom.elementAt(i)).holArtikelNr().equals( artikelnummer ))
            {
                return true;
            }
        }

        return false;
    }
    public boolean isFavorite( String artikelnummer )
    {
        int i;
        for (i=0; i<favoriteArtikels.size(); i++)
        {
            if (((SchienenObjekt)favoriteArtikels.elementAt(i)).holArtikelNr().equals( artikelnummer ))
            {
                return true;
            }
        }

        for (i=0; i<networkFavorite.size(); i++)
        {
            if (((SchienenObjekt)networkFavorite.elementAt(i)).holArtikelNr().equals( artikelnummer ))
            {
                return true;
            }
        }

        return false;
    }
    /**
     * True when the number appears in either network article list, whether or not a local copy
     * also exists.
     */
    public boolean isNetwork( String artikelnummer )
    {
        int i;
        for (i=0; i<networkFavorite.size(); i++)
        {
            if (((SchienenObjekt)networkFavorite.elementAt(i)).holArtikelNr().equals( artikelnummer ))
            {
                return true;
            }
        }
        for (i=0; i<networkCustom.size(); i++)
        {
            if (((SchienenObjekt)networkCustom.elementAt(i)).holArtikelNr().equals( artikelnummer ))
            {
                return true;
            }
        }
        return false;
    }
    /**
     * Matches on type instead of article number, across local and network favourites.
     */
    public boolean isFavoriteType( String typ )
    {
        int i;
        for (i=0; i<favoriteArtikels.size(); i++)
        {
            if (((SchienenObjekt)favoriteArtikels.elementAt(i)).getTyp().equals( typ ))
            {
                return true;
            }
        }

        for (i=0; i<networkFavorite.size(); i++)
        {
            if (((SchienenObjekt)networkFavorite.elementAt(i)).getTyp().equals( typ ))
            {
                return true;
            }
        }
        return false;  
    }
    /**
     * Searches custom, favourites, network custom, then network favourites. Within each list an
     * element is returned if the key equals either its number or its type, so the first element
     * matching either way wins. Example: a key equal to a network custom article's number and to a
     * local favourite's type returns the local favourite.
     */
    public SchienenObjekt getArtikel( String artikelnummer )
    {
        int i;
        for (i=0; i<customArtikels.size(); i++)
        {
            if (((SchienenObjekt)customArtikels.elementAt(i)).holArtikelNr().equals( artikelnummer ))
            {
                return ((SchienenObjekt)customArtikels.elementAt(i));
            }
            else if (((SchienenObjekt)customArtikels.elementAt(i)).getTyp().equals( artikelnummer ))
            {
                return ((SchienenObjekt)customArtikels.elementAt(i));
            }
        }
        for (i=0; i<favoriteArtikels.size(); i++)
        {
            if (((SchienenObjekt)favoriteArtikels.elementAt(i)).holArtikelNr().equals( artikelnummer ))
            {
                return ((SchienenObjekt)favoriteArtikels.elementAt(i));
            }
            else if (((SchienenObjekt)favoriteArtikels.elementAt(i)).getTyp().equals( artikelnummer ))
            {
                return ((SchienenObjekt)favoriteArtikels.elementAt(i));
            }
        }
        for (i=0; i<networkCustom.size(); i++)
        {
            if (((SchienenObjekt)networkCustom.elementAt(i)).holArtikelNr().equals( artikelnummer ))
            {
                return ((SchienenObjekt)networkCustom.elementAt(i));
            }
            else if (((SchienenObjekt)networkCustom.elementAt(i)).getTyp().equals( artikelnummer ))
            {
                return ((SchienenObjekt)networkCustom.elementAt(i));
            }
        }
        for (i=0; i<networkFavorite.size(); i++)
        {
            if (((SchienenObjekt)networkFavorite.elementAt(i)).holArtikelNr().equals( artikelnummer ))
            {
                return ((SchienenObjekt)networkFavorite.elementAt(i));
            }
            else if (((SchienenObjekt)networkFavorite.elementAt(i)).getTyp().equals( artikelnummer ))
            {
                return ((SchienenObjekt)networkFavorite.elementAt(i));
            }
        }
        return null;
    }

    /**
     * Does nothing unless NetworkLibrary is set. First tries a plain read without locking. If that
     * fails for any reason, it takes the lock, creates an empty library only if no file exists,
     * releases the lock and reads again. A second failure leaves the mirrors unchanged and shows
     * the load-error dialog.
     */
    public void reloadNetworkLibrary()
    {
        if (NetworkLibrary)
        {
            System.out.println( "Reloading Network Library" );
            String filename = NetworkLibraryPath;
            UserLib lib;
            try
            {
                lib = (UserLib)FileIO.readObject( filename );
                this.networkFavorite = lib.getFavoriteArtikels();
                this.networkCustom = lib.getCustomArtikels();
                this.networkRails = lib.getFavoriteRails();
            }
            catch( Exception e )
            {
                try
                {
                    lockNetworkLibrary( NetworkLibraryPath );       // lock library for writing
                    try
                    {
                        // The existence check and creation happen under the lock, so another lock
                        // holder cannot create the file in between. An existing but unreadable
                        // file is left as it is, and the retry below then fails.
                        if (!new File( filename ).exists())
                        {
                            createNetworkLibrary( NetworkLibraryPath );
                        }
                    }
                    finally
                    {
                        // Unlocking in finally releases the lock even when createNetworkLibrary
                        // throws, before the exception reaches the outer catch.
                        unlockNetworkLibrary( NetworkLibraryPath );
                    }
                    lib = (UserLib)FileIO.readObject( filename );
                    this.networkFavorite = lib.getFavoriteArtikels();
                    this.networkCustom = lib.getCustomArtikels();
                    this.networkRails = lib.getFavoriteRails();
                }
                catch( Exception ex )
                {
                    new HinweisDlg( null, Language.getTextItem( "NetworkLibraryLoadError" ));
                }
            }
        }
    }

    /**
     * Writes a new UserLib with empty lists, both network flags false and an empty path to the
     * given location.
     */
    public void createNetworkLibrary( String path ) throws IOException
    {
        FileIO.writeObject( new UserLib(), path );
    }

    /**
     * The read, change and write all happen while the lock is held, so concurrent writers build on
     * each other's stored changes. A copy created by createNetworkLibrary has both network flags
     * false, so the add on it lands in that copy's own lists.
     */
    public void addItemToNetworkLibrary( SchienenObjekt sobj, boolean custom )
    {
        try
        {
            lockNetworkLibrary( NetworkLibraryPath );       // lock library for writing
            UserLib lib = (UserLib)FileIO.readObject( NetworkLibraryPath );    // read current stored version
            if (custom)
            {
                lib.addCustomArtikel( sobj );
            }
            else
            {
                lib.addFavoriteArtikel( sobj );
            }
            this.networkFavorite = lib.getFavoriteArtikels();
            this.networkCustom = lib.getCustomArtikels();
            this.networkRails = lib.getFavoriteRails();
            writeNetworkLibrary( lib );                     // write back to file system
        }
        catch( Exception e )
        {
            new HinweisDlg( null, Language.getTextItem("NetworkLibrarySaveError") );
        }
        finally
        {
            // unlockNetworkLibrary catches its own errors, so this finally block never throws.
            unlockNetworkLibrary( NetworkLibraryPath );     // give up lock as no longer required
        }
    }

    public void addRailToNetworkLibrary( Tragschiene rail )
    {
        try
        {
            lockNetworkLibrary( NetworkLibraryPath );       // lock library for writing
            UserLib lib = (UserLib)FileIO.readObject( NetworkLibraryPath );    // read current stored version
            lib.addFavoriteRail( rail );                    // set modified object
            this.networkFavorite = lib.getFavoriteArtikels();
            this.networkCustom = lib.getCustomArtikels();
            this.networkRails = lib.getFavoriteRails();
            writeNetworkLibrary( lib );                     // write back to file system
        }
        catch( Exception e )
        {
            new HinweisDlg( null, Language.getTextItem("NetworkLibrarySaveError") );
        }
        finally
        {
            unlockNetworkLibrary( NetworkLibraryPath );     // give up lock as no longer required
        }
    }

    /**
     * Only the two article mirrors are refreshed here, because removing an article leaves the
     * copy's rail list unchanged.
     */
    public void removeItemFromNetworkLibrary( String artikelNr, boolean custom )
    {
        try
        {
            lockNetworkLibrary( NetworkLibraryPath );   // lock library for writing
            UserLib lib = (UserLib)FileIO.readObject( NetworkLibraryPath ); // read current stored version
            if (custom)
            {
                lib.removeCustomArtikel( artikelNr );
            }
            else
            {
                lib.removeFavoriteArtikel( artikelNr );
            }
            this.networkFavorite = lib.getFavoriteArtikels();
            this.networkCustom = lib.getCustomArtikels();
            writeNetworkLibrary( lib );                       // write back to file system
        }
        catch( Exception e )
        {
            new HinweisDlg( null, Language.getTextItem("NetworkLibrarySaveError") );
        }
        finally
        {
            unlockNetworkLibrary( NetworkLibraryPath );   // give up lock as no longer required
        }
    }
    /**
     * Same lock, read, change and write sequence as the other network writers, applied to the rail
     * list of the stored copy.
     */
    public void removeRailFromNetworkLibrary( String name )
    {
        try
        {
            lockNetworkLibrary( NetworkLibraryPath );   // lock library for writing
            UserLib lib = (UserLib)FileIO.readObject( NetworkLibraryPath ); // read current stored version
            lib.removeFavoriteRail( name );             // set modified object
            this.networkFavorite = lib.getFavoriteArtikels();
            this.networkCustom = lib.getCustomArtikels();
            this.networkRails = lib.getFavoriteRails();
            writeNetworkLibrary( lib );                       // write back to file system
        }
        catch( Exception e )
        {
            new HinweisDlg( null, Language.getTextItem("NetworkLibrarySaveError") );
        }
        finally
        {
            unlockNetworkLibrary( NetworkLibraryPath );   // give up lock as no longer required
        }
    }

    /**
     * Locks a separate file named path plus ".lock" rather than the library itself; for example
     * "lib.dat" gives "lib.dat.lock". The library file can therefore be renamed by
     * writeNetworkLibrary while the lock is held. channel.lock() blocks until an exclusive lock
     * over the whole lock file is granted.
     */
    private void lockNetworkLibrary( String path ) throws Exception
    {
        File lock = new File( path + ".lock" );
        if (!lock.exists())
        {
            lock.createNewFile();
        }
        // The channel stays open in a field because closing it would drop the lock.
        channel = new RandomAccessFile( lock, "rw" ).getChannel();
        fileLock = channel.lock();                  // wait till lock available
    }
    /**
     * Releases the lock before closing its channel. Any error is only printed, so callers can use
     * this in finally blocks.
     */
    private void unlockNetworkLibrary( String path )
    {
        try
        {
            fileLock.release();
            channel.close();
        }
        catch( Exception e )
        {
            System.out.println( "error releasing file lock" );
            e.printStackTrace();
        }
    }

    /**
     * The new content is fully written to a temporary file before the live file is touched. The
     * old backup is then deleted, the live file renamed to ".bak", and the temporary file renamed
     * into place. Example: path "lib.dat" and id "417" write "lib.dat.417", move "lib.dat" to
     * "lib.dat.bak", then move "lib.dat.417" to "lib.dat".
     */
    private void writeNetworkLibrary( UserLib lib ) throws Exception
    {
        String tmpid = generateNetworkId();
        FileIO.writeObject( lib, NetworkLibraryPath + "." + tmpid );
        // delete old backup
        new File( NetworkLibraryPath + ".bak" ).delete();
        // backup old file
        new File( NetworkLibraryPath ).renameTo( new File( NetworkLibraryPath + ".bak" ));
        // rename temporary file
        new File( NetworkLibraryPath + "." + tmpid ).renameTo( new File( NetworkLibraryPath ));
    }

    /**
     * nextInt(9999) yields 0 to 9998, turned into a decimal string without padding, so 42 gives
     * "42".
     */
    public String generateNetworkId()
    {
        Random generator = new Random();    // generator for random temporary file suffix
        return String.valueOf( generator.nextInt( 9999 ));
    }

}
