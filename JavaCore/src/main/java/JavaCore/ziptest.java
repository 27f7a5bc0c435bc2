/*
 * Lists the entries of a zip archive. unzipit walks every entry, records a "group = " line naming
 * the latest directory before the next file, and keeps file names containing ".class" while
 * debugOn is set. dumpZipEntry reduces a single entry to its name the same way.
 */
package JavaCore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ziptest
{
	static public void main(String[] argv)
	{
		String[] loutput = null;
		loutput = unzipit("C:\\jdk1.3.1_02\\jre\\lib\\rt.jar");

		if (ThreadObject.smThreadLogging)
		{
			ThreadObject.tconsole.println(new String("FIRST ENTRY = " + loutput[0]));
		}
	}

	/**
	 * Returns an array sized to the entry count with unused slots left null, or null when the
	 * archive cannot be opened. Each directory yields at most one group line and each file at most
	 * one name, so the array cannot overflow.
	 */
	public static String[] unzipit(String zipfile)
	{
		String[] lresult = null;
		try
		{
			ZipFile zf = new ZipFile(zipfile);
			Enumeration e = zf.entries();
			String tempstr;
			String key;
			String currentgroup = null;
			int i = 0;
			lresult = new String[zf.size()];
			while(e.hasMoreElements())
			{
				ZipEntry current = (ZipEntry)e.nextElement();
				tempstr = current.getName();
				// Of several consecutive directories only the last is reported, and only once a
				// file follows it.
				if ((!current.isDirectory()) && (currentgroup != null))
				{
					key = new String("group = " + currentgroup);
					if (ThreadObject.smThreadLogging)
					{
						ThreadObject.tconsole.println(key);
					}
					lresult[i] = key;
					currentgroup = null;
					i = i + 1;
				}
				if (current.isDirectory())
				{
					currentgroup = tempstr;
					continue;
				}
				// Drops the path, so "java/lang/Object.class" gives "Object.class"; a name
				// starting with ".class" fails the > 0 test.
				key = tempstr.substring(tempstr.lastIndexOf("/")+1,tempstr.length());
				if ((key.indexOf(".class") > 0))
				{
					if (debugOn)
					{
						if (ThreadObject.smThreadLogging)
						{
							ThreadObject.tconsole.println(key);
						}
						lresult[i] = key;
						i = i + 1;
					}
				}
			}
			zf.close();
		}
		catch (NullPointerException npe)
		{
			if (ThreadObject.smThreadLogging)
			{
				ThreadObject.tconsole.println("done.");
			}
		}
		catch (FileNotFoundException fnfe)
		{
			fnfe.printStackTrace();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		return lresult;
	}


	/**
	 * Returns a directory's full name, a file's last path part when it contains ".class" past
	 * position 0, and an empty string otherwise.
	 */
	public static String dumpZipEntry(ZipEntry zipEntry) {
		StringBuffer result = new StringBuffer();
		String tempstr = null;
		int j = 0;
		if (zipEntry.isDirectory()) {
			return zipEntry.getName();
		}
		tempstr = zipEntry.getName();
		j = tempstr.lastIndexOf("/");
		String filename = tempstr.substring(j+1, tempstr.length());
		if (filename.indexOf(".class") > 0)
		{
			result.append(filename);
		}
		return result.toString();
	}

	/**
	 * When false, unzipit records only the group lines.
	 */
	public static boolean debugOn = true;
}
