/**
 * A rail object built with the same constructor argument 3 as the free space in SpaceDlg, holding
 * a width (50 by default) and a block-separating flag (false by default).
 */
public class Spacer extends SchienenObjekt {
    protected boolean separatesBlock;

    public Spacer() {
        this(50f);
    }

    public Spacer(float breite) {
        this(breite, false);
    }

    public Spacer(float breite, boolean separatesBlock) {
        super(3);
        setBreite(breite);
        setSeparatesBlock(separatesBlock);
    }

    public boolean getSeparatesBlock() {
        return this.separatesBlock;
    }

    public void setSeparatesBlock(boolean separatesBlock) {
        this.separatesBlock = separatesBlock;
    }
}
