package com.solbelor.empirewar.logging;

import android.content.Context;

import java.io.File;

/**
 * The game's log files, kept in the "log" folder of the app's external files folder.
 */
public class LogService
{
	/**
	 * The path of the most recently modified log file, or null when there is none.
	 */
	public static String getLastestLogFilePath(Context context)
	{
		File[] files = new File(context.getExternalFilesDir(null), "log").listFiles();
		File lastest = null;
		if (files != null)
		{
			for (File f : files)
			{
				if (f.isFile() && (lastest == null || f.lastModified() > lastest.lastModified()))
					lastest = f;
			}
		}
		return lastest == null ? null : lastest.getAbsolutePath();
	}
}
