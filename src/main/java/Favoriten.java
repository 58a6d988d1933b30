import java.io.Serializable;
import java.util.Hashtable;

/**
 * Gespeicherte Favoriten (../data/favorites.konf, XMLEncoder): Name -> Vector der SchienenObjekte
 * eines Favoriten; FavoritesDlg legt sie an, benennt sie um, loescht sie und fuegt sie ein.
 */
public class Favoriten implements Serializable {
	/**
	 * Hashtable refuses null names and values; the names are the keys FavoritesDlg lists sorted.
	 */
	private Hashtable favoriten = new Hashtable();

	public Favoriten() {
	}

	public Hashtable getFavoriten() {
		return favoriten;
	}

	public void setFavoriten(Hashtable favoriten) {
		this.favoriten = favoriten;
	}
}
