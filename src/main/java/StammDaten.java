/*
 * Holds a user's master data and program settings as one serializable object. It covers address
 * and contact strings, a customer number, languages, unit, project directory and a few view and
 * update options. Each getter returns its field unchanged and each setter stores its argument.
 * Setting the customer number also reports it to Wieplan.setNewCustomerNumber.
 */
import com.selsavik.wieplan.base.Wieplan;

import java.io.Serializable;

/**
 * Standard Java serialization matches fields by name. When reading, fields missing from the stream
 * get null or false rather than the initial values written here, because these initializers are
 * not run then. No serialVersionUID is declared, so one is derived from the class's structure, and
 * changing fields or methods can make previously written objects unreadable.
 */
public class StammDaten implements Serializable {
	
	private String Land = "";
	private String Knr = "";
	private String Firma = "";
	private String Vorname = "";
	private String Name = "";
	private String Strasse = "";
	private String Ort = "";
	private String PLZ = "";
	private String State = "";
	private String Telefon = "";
	private String Telefax = "";
	private String Email = "";
	private String Web = "";
	private String KLand = "";
	/**
	 * Defaults to "DE"; the other strings start empty except ProjectsDir and referenceNumber.
	 */
	private String Language = "DE";
	private boolean Wietalk = false;
	private String SecondLanguage = "";
	private boolean CenterRailView = false;
	/**
	 * Default project folder, given as a relative path.
	 */
	private String ProjectsDir = "../projects/";
	private String defaultDrawingFrame = "";
	private String railMergePreset = "";
	/**
	 * Unlike the other strings this has no initial value, so its getter returns null until it is
	 * set.
	 */
	private String referenceNumber;
	private String Einheit = "";
	/**
	 * Starts true, while Wietalk and CenterRailView start false.
	 */
	private boolean CustomerArticles = true;
	private String autoUpdateFreischaltcode = "";

	public String getReferenceNumber() {
	    return this.referenceNumber;
	}
	
	public void setReferenceNumber(String referenceNumber) {
	    this.referenceNumber = referenceNumber;
	}
	
	public String getLand(){	
		return(Land);
	}
	
	/**
	 * Returns the value stored by setKundenNummer.
	 */
	public String getKundenNummer(){
		return(Knr);
	}
	
	public String getFirma(){
		return(Firma);
	}
	
	public String getVorname(){
		return(Vorname);
	}
	
	public String getName(){
		return(Name);
	}
	
	public String getStrasse(){
		return(Strasse);
	}
	
	public String getOrt(){
		return(Ort);
	}
	
	public String getPlz(){
		return(PLZ);
	}
	
	public String getState(){
		return(State);
	}
	
	public String getTelefon(){
		return(Telefon);
	}
	
	public String getTelefax(){
		return(Telefax);
	}
	
	public String getEmail(){
		return(Email);
	}
	
	public String getWeb(){
		return(Web);
	}
	
	public String getEinheit(){
		return(Einheit);
	}
	
	public boolean isCustomerArticles(){
		return(CustomerArticles);
	}
	
	public String getKLand(){
		return(KLand);
	}
	
	public String getLanguage(){
		return(Language);
	}
	
	/**
	 * Returns the value stored by setFreischaltcode.
	 */
	public String getFreischaltcode(){
		return(autoUpdateFreischaltcode);
	}
	
	public boolean getWietalk(){
		return(Wietalk);
	}
	
	public String getSecondLanguage(){
		return(SecondLanguage);
	}
	
	public boolean getCenterRailView(){
		return(CenterRailView);
	}
	
	public String getProjectsDir(){
		return(ProjectsDir);
	}
	
	public String getDefaultDrawingFrame(){
		return defaultDrawingFrame;
	}
	
	public String getRailMergePreset(){
		return railMergePreset;
	}

	public void setLand(String Land){
		this.Land = Land;
	}
	
	/**
	 * Stores the number and also passes it on to Wieplan; every other setter only stores its
	 * value.
	 */
	public void setKundenNummer(String KundenNummer){
		Knr = KundenNummer;
		Wieplan.setNewCustomerNumber(KundenNummer);
	}
	
	public void setFirma(String Firma){
		this.Firma = Firma;
	}
	
	public void setVorname(String Vorname){
		this.Vorname = Vorname;
	}
	
	public void setName(String Name){
		this.Name = Name;
	}
	
	public void setStrasse(String Strasse){
		this.Strasse = Strasse;
	}
	
	public void setOrt(String Ort){
		this.Ort = Ort;
	}
	
	public void setPlz(String PLZ){
		this.PLZ = PLZ;
	}
	
	public void setState(String State){
		this.State = State;
	}
	
	public void setTelefon(String Telefon){
		this.Telefon = Telefon;
	}
	
	public void setTelefax(String Telefax){
		this.Telefax = Telefax;
	}
	
	public void setEmail(String Email){
		this.Email = Email;
	}
	
	public void setWeb(String Web){
		this.Web = Web;
	}
	
	public void setEinheit(String einheit){
		this.Einheit = einheit;
	}
	
	public void setCustomerArticles(boolean customerArticles){
		this.CustomerArticles = customerArticles;
	}
	
	public void setKLand(String KLand){
		this.KLand = KLand;
	}
	
	public void setLanguage(String Language){
		this.Language = Language;
	}
	
	public void setFreischaltcode(String code){
		this.autoUpdateFreischaltcode = code;
	}
	
	public void setWietalk(boolean Wietalk){
		this.Wietalk = Wietalk;
	}
	
	public void setSecondLanguage(String SecondLanguage){
		this.SecondLanguage = SecondLanguage;
	}
	
	public void setCenterRailView(boolean CenterRailView){
		this.CenterRailView = CenterRailView;
	}
	
	public void setProjectsDir(String ProjectsDir){
		this.ProjectsDir = ProjectsDir;
	}
	
	public void setDefaultDrawingFrame(String defaultDrawingFrame){
		this.defaultDrawingFrame = defaultDrawingFrame;
	}
	
	public void setRailMergePreset(String railMergePreset){
		this.railMergePreset = railMergePreset;
	}
}
