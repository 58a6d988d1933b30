import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

import com.selsavik.wieplan.base.FileIO;

/**
 * Aufruf einer Funktion des Updateservers (MainGUI.updateConfig.getServerURL()). Die Anfrage ist
 * dieses Objekt (func, param1, param2) als XMLEncoder-Dokument im Rumpf eines HTTP-POST, so wie
 * das Programm seine anderen Beans speichert; daher die Getter. Die Antwort ist ein RPCRet als
 * XMLEncoder-Dokument, bei downloadFile() der Inhalt selbst (das Update-ZIP).
 * Der Proxy kommt aus den Systemeigenschaften proxySet/proxyHost/proxyPort
 * (UpdateClient.setProxy).
 */
public class RPC {

	/**Zeitlimits in ms; zusammen unter den 120 s, nach denen der UpdateClient aufgibt.
	 */
	private static final int CONNECT_TIMEOUT=30000;
	private static final int READ_TIMEOUT=60000;

	private String func=null;
	private Object param1=null;
	private Object param2=null;

	public RPC() {
	}

	public String getFunc() {
		return func;
	}

	public Object getParam1() {
		return param1;
	}

	public Object getParam2() {
		return param2;
	}

	public void setFunc(String func) {
		this.func=func;
	}

	public void setParam1(Object param1) {
		this.param1=param1;
	}

	public void setParam2(Object param2) {
		this.param2=param2;
	}

	/**Fuehrt den Aufruf aus. null, wenn der Server nicht erreichbar ist oder kein RPCRet schickt.
	 */
	public RPCRet doRPC() {
		try {
			URLConnection conn=send();
			XMLDecoder decoder=FileIO.newXMLDecoder(conn.getInputStream());
			Object ret=decoder.readObject();
			decoder.close();
			return (RPCRet)ret;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**Schickt den Aufruf ab und gibt die Verbindung zurueck, deren Antwort der Aufrufer liest
	 * (getContentLength, getInputStream). null, wenn die Anfrage nicht gesendet werden konnte.
	 */
	public URLConnection downloadFile() {
		try {
			return send();
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private URLConnection send() throws IOException {
		URL url=new URL(MainGUI.updateConfig.getServerURL());
		URLConnection conn;
		String proxyHost=System.getProperty("proxyHost");
		if("true".equals(System.getProperty("proxySet"))&&proxyHost!=null&&!proxyHost.equals("")) {
			int proxyPort=Integer.parseInt(System.getProperty("proxyPort"));
			conn=url.openConnection(new Proxy(Proxy.Type.HTTP,new InetSocketAddress(proxyHost,proxyPort)));
		} else {
			conn=url.openConnection();
		}
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type","text/xml; charset=UTF-8");
		XMLEncoder encoder=new XMLEncoder(conn.getOutputStream());
		encoder.writeObject(this);
		encoder.close();
		return conn;
	}
}
