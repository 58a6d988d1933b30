/*
 * Serializable record of an accessory entry: group, order number, type, the order number of its
 * clamp and an integer position. The no-argument constructor sets every string to "" and the
 * position to 0; the other takes them in the order group, number, type, clamp number, position.
 */
import java.io.Serializable;

public class ZubehoerArtikel implements Serializable{
    private String Gruppe ;
    private String Bnr;
    private String Typ ;
    private String KlemmeBnr;
    private int Position;
    
    public ZubehoerArtikel(){
        Gruppe = "" ;
        Bnr = "";
        Typ = "" ;
        KlemmeBnr = "" ;
        Position = 0 ;    
    }
    
    public ZubehoerArtikel(String g,String a,String t,String k,int p){
        Gruppe = g;
        Bnr = a;
        Typ = t ;
        KlemmeBnr = k ;
        Position = p ;    
    }
    
    public void setGruppe(String s){
        Gruppe = s ;
    }

    public String getGruppe(){
        return Gruppe;
    }
    
    /**
     * Writes the same field that getBestellnummer reads.
     */
    public void setArtikelNummer(String s){
        Bnr = s ;
    }

    public String getBestellnummer(){
        return Bnr;
    }
    
    public void setArtikelTyp (String s){
        Typ = s ;
    }

    public String getArtikelTyp(){
        return Typ;
    }
    
     public void setKlemmeBnr(String s){
        KlemmeBnr = s ;
    }

    public String getKlemmeBnr(){
        return KlemmeBnr;
    }
    
     public void setPosition(int i){
        Position = i ;
    }

    public int getPosition(){
        return Position;
    }
   
}
