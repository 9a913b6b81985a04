/*
 * Copies streams into files. copyNativeLib reads any input stream into the file at a given path.
 * copyFile opens a source file and passes it to copyNativeLib. The two close helpers close a
 * stream, skip null and print close errors instead of throwing, so callers can use them in finally
 * blocks.
 */
package com.dorsatec.sdk.security.pgsbar.common;

import com.dorsatec.sdk.security.base.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil implements CommonConstants {
	/**
	 * The caller keeps ownership of inputStream and must close it. Only the output stream opened
	 * here is closed, even when copying fails.
	 */
	public static void copyNativeLib(InputStream inputStream, String filePath) throws IOException {
    	FileOutputStream fos = null;
        try {
            File sourceFile = new File(filePath);
            fos = new FileOutputStream(sourceFile);
            byte[] b = new byte[2048];
            int n = 0; 
            while ((n = inputStream.read(b)) != -1) { 
                // Only the n bytes filled by this read are written, because the last chunk is
                // usually shorter than the 2048-byte buffer.
                fos.write(b, 0, n); 
            } 
            
            Log.d("Payegis.barcode", "copy the lib done.");
        } catch (Exception e) {
        	e.printStackTrace();
        	Log.e("Payegis.barcode", e.getMessage(), e);
        	// The failure is logged and then rethrown, so callers still see it.
        	throw e;
        } finally{
        	closeOutputStream(fos);
        }
    }
	
	public static void closeInputStream(InputStream is) {
		if(is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void closeOutputStream(OutputStream os) {
		if(os != null) {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void copyFile(File source, File dst) throws IOException {
		// A missing source is skipped without an exception, and no destination file is created.
		if(source.exists()){
			Log.i("FileUtil", "exists");
			FileInputStream fis = new FileInputStream(source);
			try {
				copyNativeLib(fis, dst.getPath());
			} finally {
				closeInputStream(fis);
			}
		}
	}
}
