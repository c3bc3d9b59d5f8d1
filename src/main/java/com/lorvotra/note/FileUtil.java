/*
 * Static helpers over java.io.File and Environment for checking paths, making folders, finding the
 * external storage root and writing text. writeFile makes the parent folders itself, as makeDir
 * does, so callers need no earlier call.
 */
package com.lorvotra.note;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
	
	public static boolean isExistFile(String _path) {
		return new File(_path).exists();
	}
	
	public static void makeDir(String _path) {
		new File(_path).mkdirs();
	}
	
	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/**
	 * Writes the text to the path, making its folders first and replacing any earlier file.
	 */
	public static void writeFile(String _path, String _str) {
		File _file = new File(_path);
		// A bare file name has no parent folder, so this check skips folder creation for it.
		if (_file.getParentFile() != null) {
			_file.getParentFile().mkdirs();
		}
		try (FileWriter _writer = new FileWriter(_file, false)) {
			_writer.write(_str);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
