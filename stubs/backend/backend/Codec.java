// Part of the backend stand-in (for the real servers' ciphers): the one place it calls the app's own
// DES helpers with the app's keys, to read user names and passwords and to write what the app decodes.
package backend;

import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.CookieUtil;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.quavelin.main.Encrypter;

final class Codec {
	/** What the app decodes with Encrypter.doDESDecode. */
	static String enc(String s) {
		return DESMD5Utils.doDESEncode(s, HttpUrls.desKey);
	}

	/** A value the app sent through DESMD5Utils.doDESEncode; null stays null. */
	static String dec(String s) {
		if (s == null || s.isEmpty())
			return null;
		String r;
		try {
			r = Encrypter.doDESDecode(s, HttpUrls.desKey);
		} catch (Exception e) {
			r = null;
		}
		if (r == null)
			throw new BackendServer.Fail("1", "数据解密失败");
		return r;
	}

	/** A user name or shop number the app sent through CookieUtil (shop host); "-999" means nobody. */
	static String shopDec(String s) {
		if (s == null || s.isEmpty() || "-999".equals(s))
			return null;
		try {
			return CookieUtil.decode(s);
		} catch (RuntimeException e) {
			throw new BackendServer.Fail("1", "数据解密失败");
		}
	}

	static String shopEnc(String s) {
		return CookieUtil.encodeUserName(s);
	}
}
