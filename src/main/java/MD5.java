import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5-Pruefsumme einer Datei, als 32 Zeichen hex in Kleinbuchstaben (wie die Pruefsummen in
 * FileInfo.checksum, mit denen sie per equals verglichen wird).
 */
public class MD5 {

	public MD5() {
	}

	public String hashFile(String path) throws IOException, NoSuchAlgorithmException {
		MessageDigest md=MessageDigest.getInstance("MD5");
		InputStream is=new FileInputStream(path);
		try {
			byte[] b=new byte[1024];
			int sum;
			// read may fill less than the buffer, so only the first sum bytes go into the digest.
			while((sum=is.read(b))!=-1) {
				md.update(b,0,sum);
			}
		} finally {
			// The stream is closed even when reading throws.
			is.close();
		}
		StringBuilder hex=new StringBuilder();
		for(byte d : md.digest()) {
			// Masking with 0xff keeps bytes non-negative: byte -1 gives "ff", always two digits,
			// 32 characters in all.
			hex.append(String.format("%02x",d&0xff));
		}
		return hex.toString();
	}
}
