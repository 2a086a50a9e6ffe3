/*
 * Reads a whole file into bytes or a String, returning null instead of throwing when the file is
 * absent or reading fails. Text is decoded with the platform default charset unless a non-blank
 * encoding name is given.
 */
package be.cr.adloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class FileUtils {

	/**
	 * Chunk size for each read call: 1024 * 512 = 524288 bytes.
	 */
	private static int bufferSize = 1024 * 512;

	public static String readFileAsString(File file) {
		return readFileAsString(file, null);
	}


	public static String readFileAsString(File file, String encoding) {
		byte[] bytes = readFileBytes(file);

		if (bytes == null) return null;

		// Null, empty or whitespace-only encodings fall back to the default charset; an
		// unsupported encoding name yields an empty string, not null.
		if (isBlank(encoding)) {
			return new String(bytes);
		} else {
			try {
				return new String(bytes, encoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return "";
			}
		}
	}

	public static byte[] readFileBytes(File file){
		// Only existence is checked here; a file that exists but cannot be opened raises
		// FileNotFoundException below, which also yields null.
		if (!isReadable(file)) return null;
		try {
			return readAllBytes(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static boolean isReadable(File file) {
		return file != null && file.exists();
	}

	private static boolean isBlank(String string) {
		if (string == null) {
			return true;
		}
		int len = string.length();
		for (int i = 0; i < len; i++) {
			if (Character.isWhitespace(string.charAt(i)) == false) {
				return false;
			}
		}
		return true;
	}

	private static byte[] readAllBytes(InputStream in) {
		if (in == null) return null;

		ByteArrayOutputStream bo = null;
		try {
			bo = new ByteArrayOutputStream();
			byte[] buffer = new byte[bufferSize];
			int size = 0;
			while ((size = in.read(buffer, 0, bufferSize)) != -1) {
				bo.write(buffer, 0, size);
			}
			return bo.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (bo != null)
					bo.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
