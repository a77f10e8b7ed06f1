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
	public static String getLatestLogFilePath(Context context)
	{
		File[] files = new File(context.getExternalFilesDir(null), "log").listFiles();
		File latest = null;
		if (files != null)
		{
			for (File f : files)
			{
				if (f.isFile() && (latest == null || f.lastModified() > latest.lastModified()))
					latest = f;
			}
		}
		return latest == null ? null : latest.getAbsolutePath();
	}
}
