package JavaCore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class listclass {
	public static boolean debugOn = true;
	
	/**
	 * Drops the first char of the pattern, so "*.jar" matches on ".jar". A name is accepted when
	 * that text occurs anywhere after its first char, not only as the extension.
	 */
	static class listfilter implements FilenameFilter {
		String mFilter = "";
		listfilter(String filter) {
		  mFilter = filter.substring(1, filter.length());
		}
		public boolean accept(File f, String s) {
			boolean bReturn = false;
			if(s.indexOf(mFilter) > 0){
				bReturn = true;
			}
			return bReturn;
		}
	}
	
	/**
	 * Unlike listfilter, "*.*" is kept whole and accepts every name, including "$" names.
	 */
	static class classfilter implements FilenameFilter {
		String mFilter = "";
		classfilter(String filter) {
			if("*.*".compareTo(filter) == 0){
				mFilter = filter;
			}
			else{
				mFilter = filter.substring(1, filter.length());
			}
		}
		public boolean accept(File f, String s) {
		  //filter dollar files and non class files
		  
		  //don't filter *.* (all files)
		  if("*.*".compareTo(mFilter) == 0){
		  	return true;
		  }
		  
		  // Names with "$" after the first char, as inner class files have, are rejected.
		  if(s.indexOf("$") > 0){
			return false;
		  }
		  boolean bReturn = false;
		  if(s.indexOf(mFilter) > 0){
		  	bReturn = true;
		  }
		  
		  return bReturn;
		}
	}

	/**
	 * The path is lower-cased first, so any casing of "javacore" excludes the entry.
	 */
	public static boolean filterPath(String path) {
		// return true to include the class in list ; false to avoid the class in list 
		boolean bReturnValue = true;  
		 
		String[] excludeList = { 
								 "javacore"			// path fragments for which even class files are excluded
		}; 
		
		//convert to lowercase for consistency and quick comparison
		path = path.toLowerCase();
		
		for (int j = 0; j < excludeList.length; j++) {
			if(path.indexOf(excludeList[j]) >= 0){
				bReturnValue = false;
				//path to be exclude found exit the loop 
				break;
			}
		}//end of for loop
		return bReturnValue;
	}
	
	/**
	 * Recursively appends to inVec and returns it. Only the length of classPathName is used: that
	 * many chars plus one separator are cut from each class file path to get its package folder.
	 */
	public static Vector listFolders(String folder,
											String preFix,
											Vector inVec,
											String classPathName) {
	    
		File[] contents;
		Vector files = inVec;
		int j = 0;
		int i = 0;
		File currentDir;
		// Get system properties
		Properties pros = System.getProperties();

		String fileSeparator = pros.getProperty("file.separator");
		
		//If this pathname does not denote a directory, then listFiles() returns null.
		String className = null;
		String tempJarFile = null;

		Vector vinputjars = null;		
		
		classfilter filter = new classfilter("*.*");
		contents = null;
		currentDir = new File(folder);
		// A folder that is not a directory, such as a single .jar path, is handled as a one-entry
		// listing.
		try {
		  if (currentDir.isDirectory()) {
			contents = currentDir.listFiles(filter);
		  }else{
		  	currentDir = new File(folder);
		  	contents = new File[1];
			contents[0] = currentDir;
		  }
		}
		catch (Exception e) {
		}
		
		// Only the first char of file.separator is used; it is turned into '\' in the names built
		// below.
		char nodirchar = fileSeparator.toCharArray()[0];
		try {
			// An empty listing throws ArrayIndexOutOfBoundsException here and a null one
			// NullPointerException. Both are caught at the end, so the vector is returned as it
			// was.
			if (contents[0] == null) {
				//No contents return
				return files;
			}

			while (j < contents.length) { 
				if (contents[j].isDirectory()) {
					i = j;
					// Subfolders recurse with the same prefix and root, so package folders stay
					// relative to classPathName.
					files = listFolders(contents[i].getAbsolutePath(), preFix, files, classPathName);
				} else {
					tempJarFile = contents[j].getAbsolutePath();		
					
					if (tempJarFile.indexOf(".jar") > 0) {
						vinputjars = new Vector();					
												
						if(filterPath(tempJarFile)) {
							vinputjars.addElement(tempJarFile);						
							String strJarFileName = tempJarFile.substring(tempJarFile.lastIndexOf(fileSeparator)+1, tempJarFile.length());
							// Classes inside a jar are named under preFix plus "\" plus the jar's
							// file name.
							files = listjar(vinputjars, preFix+"\\"+strJarFileName, files, true, null);
						}
					} else if (tempJarFile.indexOf(".class") > 0) {
						// Example: root "C:\cp" (length 5) and file "C:\cp\a\B.class" give i = 6
						// and n = 7. The package is then "a" and the entry becomes preFix +
						// "\a::B".
						i = classPathName.length()+1;
						int n = tempJarFile.lastIndexOf(fileSeparator);
						// When the last separator is not past the root, the class lies directly in
						// the root (no package) and is skipped.
						if(i >= n){ 
							j++;
							continue;
						}
						String packageDir = tempJarFile.substring(i, n);
						className = tempJarFile.substring(tempJarFile.lastIndexOf(fileSeparator)+1, tempJarFile.length());
						if(className.indexOf("$") <= 0) {
							String scname = "\\"+ packageDir + "::" + className;

							scname = scname.replace(nodirchar, '\\');

							String prepend = preFix + scname;
							prepend = prepend.replace(nodirchar, '\\');
							scname = prepend.substring(0, prepend.lastIndexOf("."));
							// The exclusion test runs on the full name, prefix included.
							if(filterPath(scname)) { 
								files.addElement(scname);
							}							
						}
					}
						
				}
				j++;
			}	
		} catch (ArrayIndexOutOfBoundsException aie) {
		} catch(NullPointerException npe){
		}
		return files;
	}

	/**
	 * Method listFiles.
	 * @param folder
	 * @param finalfiles - vector to add to, a new one is used if null
	 * @param filter - allows a FilenameFilter for the specific list files
	 * @param preFix
	 * @param jartest - if true then names are built from preFix and matched against pMyClasses
	 * @param pMyClasses - if not null, only add on an intersection match
	 * @return Vector
	 */
public static Vector listFiles(
		String folder,
		Vector finalfiles,
		FilenameFilter filter,
		String preFix,
		boolean jartest,
		Vector pMyClasses) {
		String[] contents = null;
		int j = 0;
		Properties pros = System.getProperties();
		String fileSeparator = pros.getProperty("file.separator");
		Vector files;
		// Results are appended to the caller's vector when one is given.
		if (finalfiles == null) {
			files = new Vector();
		} else {
			files = finalfiles;
		} 
		j = 0;
		contents = new File(folder).list(filter);
		//Contents is now an array of files specified by the supplied filter
		
		try {
			// A null listing (folder missing or not a directory) and an empty one both end in an
			// exception caught below, and files is returned as it came in.
			if (contents[0] == null) {
				return files;
			}
		
			//the list ends when the index runs past the array
			while (contents[j] != null) {
				String name = null;
				String single = contents[j];
				// With jartest, names become "JavaObjs\" + preFix + "::" + file name. Otherwise
				// they are the folder path joined with the file name.
				if(jartest){
					name = "JavaObjs\\" + preFix + "::" + single;
				}else{
					name = folder + fileSeparator + single;
				}

				if (jartest && pMyClasses != null) {
					int myClassesSize = pMyClasses.size();
					for(int k = 0;k < myClassesSize;k++){
						// A match only counts after the first char of name. Without jartest,
						// pMyClasses is ignored and every name is added.
						if(name.indexOf((String) pMyClasses.get(k)) > 0){
							files.addElement(name);
							break;
						}
					}//end of k for
				} else {
					files.addElement(name);
				}
				// Stepping past the end throws ArrayIndexOutOfBoundsException, and the catch below
				// turns that into the normal return.
				j = j + 1;
			}
			
		} catch (ArrayIndexOutOfBoundsException aie) {
		} 
		catch(NullPointerException npe){
		}
		return files;
	}

	/**
	 * Method findClassPath. Searches the class path for a class or a .jar.
	 * @param sName
	 * @return String the class path entry holding the class, the full path of a .jar, or null if not found
	 */
	public static String findClassPath(String sName) { 
		boolean bJar = false;
		String sOpen = null;
		String test = null;
		String sFinal = null;
		int index = 0;

		String suffix = ".class";

		Properties pros = System.getProperties();
		String getclasspath = pros.getProperty(JavaAPI.ECOgetClassPathProperty());
		String fileSeparator = pros.getProperty("file.separator");
		String pathSeparator = pros.getProperty("path.separator");
		test = sName.toLowerCase();
		// A name holding ".jar" is looked up as a jar file. Any other name is taken as a dotted
		// class name.
		if (test.indexOf(".jar") > 0) {
			if (JavaAPI.getInEclipse()) { //If we are running in Eclipse we need to substitute
					//a different filepath for the webcore.jar
					if(sName.indexOf("webcore.jar\\webcore") > 0){ 
						return getEclipseAxisLibFolder()+"/"+"webcore.jar";
					}
				}
			
			// keep only the part after the last '\' before the '.jar'
				int index1 = test.lastIndexOf("\\", test.indexOf(".jar"));
				if(index1 > 0){
					sName = sName.substring(index1+1, sName.length());
				}
			
			sOpen =
				sName.substring(0, sName.indexOf(".jar"));
			suffix = ".jar";
			bJar = true;

		} else {
			// "a.b.C" becomes "a/b/C" when the separator is '/', and ".class" is appended.
			sOpen = sName.replace('.', fileSeparator.charAt(0));
		}


		boolean bFound =
			true;
		if (getclasspath.length() == 0) { //No classpath
			return null;
		} //Get the first token ( separated by path separator)
		index =	getclasspath.indexOf(pathSeparator);
		if (index > 0) {
			bFound = false;
			// Each entry before a path separator is tried here. The entry after the last separator
			// is tried after the loop.
			while (index > 0) {
				String tempclasspath = getclasspath.substring(0, index);

				String fullpathfile =
					tempclasspath + fileSeparator + sOpen + suffix;

				File f = new File(fullpathfile);

				if (!f.exists()) {
					bFound =
						false;
					if (index != getclasspath.length()) { // get the remainder of the path list
						getclasspath =
							getclasspath.substring(index + 1, getclasspath.length());
					}
					index = getclasspath.indexOf(pathSeparator);
				} else {
					//Found the file
					bFound =
						true;
					if (bJar) {
						// A jar yields its full file path, while a class yields the class path
						// entry (the root) that holds it.
						sFinal = fullpathfile;
					} else {
						sFinal = tempclasspath;
					}
					// The first entry holding the file wins, so class path order decides.
					break;
				}
			}
			//End while ( index > 0 )
			if (!bFound) {
				String tempclasspath = getclasspath;
				String fullpathfile =
					tempclasspath + fileSeparator + sOpen + suffix;

				File f = new File(fullpathfile);
				if (!f.exists()) {

					bFound =
						false;
				} else {
					bFound =
						true;
					if (bJar) {
						sFinal = fullpathfile;
					} else {
						sFinal = tempclasspath;
					}
				}
			}
		} else {//only one token
			String tempclasspath = getclasspath;
			String fullpathfile =
				tempclasspath + fileSeparator + sOpen + suffix;

			File f = new File(fullpathfile);
			if (!f.exists()) {

				bFound =
					false;
			} else {
				bFound =
					true;
				if (bJar) {
					sFinal = fullpathfile;
				} else {
					sFinal = tempclasspath;
				}
			}
		}

		if (bFound) {
			return sFinal;
		} else {
			return null;
		}
	}

	public static Vector getSystemFilter(String pFilter) {
		Vector systemClassFilter = new Vector();
		String filter = pFilter;
		String sToken = null;
		// Splits on ';'. A leading ';' returns an empty vector, and a string without ';' gives one
		// entry.
		int index = filter.indexOf(';');
		if (index == 0) { //No filters
			return systemClassFilter;
		}
		// The loop stops at a ';' at position 0, so "a;;b" gives "a" and ";b".
		while (index > 0) {
			String arg = filter.substring(0, index);
			systemClassFilter.addElement(arg);
			sToken = filter.substring(index + 1, filter.length());
			filter =
				sToken;
			index = filter.indexOf(';');
		}

		systemClassFilter.addElement(filter);
		return systemClassFilter;
	}

	public static Vector listWSJars(String home) {
		Vector vJars = new Vector();
		File f = null;
		Vector ws = null;
		Vector myVec = null;
		Properties pros = System.getProperties();

		String fSep = pros.getProperty("file.separator");
		String pkgStr = "";
		
		String temp = home + fSep + "java" + fSep + "axis" + fSep +
					  "lib";
		listfilter filter = new listfilter("*.jar");
		// With jartest false, listFiles returns full paths, so only the file names are kept below.
		// A missing folder adds nothing.
		Vector vAxisJars = listFiles(temp, null, filter, pkgStr, false, null);

		for (int i = 0; i < vAxisJars.size(); i++) {
			f = new File(
				(String) vAxisJars.elementAt(i));

			// Axis jars get the "Axis\lib\" prefix, while the other folders give bare file names.
			// Duplicates are not removed.
			vJars.add(
				"Axis\\lib\\" + f.getName());
		}
		
		temp = home + fSep + "java" + fSep + "webservices";
		ws = listFiles(temp, null, filter, pkgStr,false, null);

		for (int i = 0; i < ws.size(); i++) {
			vJars.add(
				(new File(
					(String) ws.elementAt(i))).getName());
		}
		
		temp = home + fSep + "java" + fSep + "javacode";
		myVec = listFiles(temp, null, filter, pkgStr, false, null);

		for (int i = 0; i < myVec.size(); i++) {
			vJars.add(
				(new File(
					(String) myVec.elementAt(i))).getName());
		}
		
		String classPath = pros.getProperty(JavaAPI.ECOgetClassPathProperty());

		String filters = ".jar";

		// StringTokenizer skips empty class path entries.
		StringTokenizer stc = new StringTokenizer(classPath, pros.getProperty("path.separator"));
		String sToken = "";
		while (stc.hasMoreElements()) {
			sToken =
				stc.nextToken();

			if (sToken.endsWith(filters)) {
				sToken = sToken.substring(sToken.lastIndexOf(fSep) + 1);

				vJars.add(sToken);
			}
		}
		return vJars;
	}
	/**
	 * Checks the classpath for a relative '.' entry
	 * @return 1 if one is present, otherwise 0
	 */
	public static int checkForRelativeClassPaths(){
		String backPath = null;
		String sFirstChar = null;
		
		int returnVal = 0;
		Properties pros = System.getProperties();

		String classPath = pros.getProperty(JavaAPI.ECOgetClassPathProperty());
		String pathSep = pros.getProperty("path.separator");
		
		if (classPath.length() == 0) { //No classpath
			return 0;
		}
		sFirstChar = classPath.substring(0,1);
		backPath = ".";
		// These are plain substring tests. Together they return 1 when any entry starts with '.',
		// or when an entry followed by a separator ends with '.'. For example, "./lib;x" and
		// "a;.." both give 1.
		String fwdPath = "."+pathSep;
		String endPath = pathSep+".";
		
		//look for a '.' entry followed by a path separator
		if(classPath.indexOf(fwdPath) != -1){
			returnVal = 1;
		}
		else{
			//look for a '.' entry after a path separator, then for a leading '.'
			if(classPath.indexOf(endPath) != -1){
				returnVal = 1;
			}
			else{
				if(sFirstChar.equals(backPath)){
					returnVal = 1;
				}
			}
		}
		return returnVal;
	}
	
	/*
	 *  Make a list of all classes available 
	 */
	public static Object[] listAllClasses(String currentDir,
										  String webdir,
										  String filterList){ 
		Vector vFilter = null;
		Properties pros = System.getProperties();
		Vector vec = null;
		String lfolder = null;
		String lwebdir = null;
		String fSep = pros.getProperty("file.separator");
		vFilter = null;
		if(filterList != null && filterList.length() > 0){
			vFilter = getSystemFilter(filterList);
		}
		vec = listSystemClasses(vFilter);
		if (webdir != null) {
			// currentDir is joined without a separator, so it has to end with one (see also the
			// "axis" path below).
			lwebdir = currentDir + webdir;
			if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println("listallclasses: lwebdir = " + lwebdir);
			try{
				File fw = new File(lwebdir);
				if(fw.exists()){
					
					// Order of the list: system jar classes, then web service classes, then Axis
					// lib classes, then class path classes.
					vec = listWebServiceClasses(lwebdir, vec, false);
				}
			}	
			catch(Exception e){
				
			}
		}
		
		try{
			if(JavaAPI.getInEclipse()){
				lfolder = getEclipseAxisLibFolder();
			}else{
				lfolder = currentDir + "axis" + fSep + "lib";
			}
			if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println("listallclasses: lfolder = " + lfolder);
			File ad = new File(lfolder);
			
			if(ad.exists()){
				vec = listWebServiceClasses(lfolder, vec, true);
			}
		}
		catch(Exception e){
			
		}
		
		// These folders act as filters, so class path entries inside them are not listed a second
		// time.
		Vector vJarFolders = new Vector();
				
				vJarFolders.add(currentDir+webdir);
				vJarFolders.add(currentDir+"axis"+fSep+"lib");
				
				Vector f = null;
				f = listClassPathClasses(vec, vJarFolders);
				return f.toArray();
	}
	/*
	 * returns class of the user's path if available
	 */
	public static Object[] listUserClasses(String currentDir,
											String userPath,
													String userPackage){
		Vector f = null;
		String userQualified = userPackage;
		Vector vec = null;
		File fin = null;
		
		vec = new Vector();

		try {
			fin = new File(currentDir);
			if (!fin.exists()) {
				// null, rather than an empty array, signals a missing folder.
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		f = null;
		f =
			listFolders(currentDir, userPath, vec, userQualified);

		return f.toArray();
	}

	public static Vector listWebServiceClasses(String path, Vector vec, boolean b) {
	    Vector f = null;
		
		// b selects the Axis prefix. path is also the root cut from each class file path.
		if(b){
			f =
				listFolders(path, "JavaObjs\\WebServices\\Axis", vec, path);
		}else{
			f =
				listFolders(path, "JavaObjs\\WebServices", vec, path);
		}
		
		return f;
	}

	/*
	 *  Adds the classes of the class path entries to vec, skipping entries that contain any of vFilter
	 */
	public static Vector listClassPathClasses(Vector vec, Vector vFilter) {
		Vector retvec = vec;
		String getclasspath = null;
		String tempclasspath = null;
		boolean bFiltered = false;
		String test = null;
		

		Properties pros = System.getProperties();

		getclasspath = pros.getProperty(JavaAPI.ECOgetClassPathProperty());
		
		String pathSeparator = pros.getProperty("path.separator");

		if (getclasspath.length() == 0) { //NO classpath		
			return vec;
		} 
		int index = getclasspath.indexOf(pathSeparator);
		if (index > 0) {
			
			while (index > 0) {
				tempclasspath = getclasspath.substring(0, index);
				test = tempclasspath;
				// vFilter must not be null. An entry is skipped when it contains any filter string
				// anywhere.
				for (int i = 0; i < vFilter.size(); i++) {
					if (test.indexOf((String) vFilter.get(i)) != -1 ) {
						bFiltered = true;
						break;
					}
				}
				if (!bFiltered) {
					String pkg = "JavaObjs\\ClassPath";
					// Entries starting with '.' (relative ones such as "." or "..") are not
					// scanned.
					if(tempclasspath.substring(0,1).indexOf(".") == -1){
						retvec =
							listFolders(tempclasspath, pkg, retvec, test);
					}
				}
				// The flag is reset so that each entry is tested on its own.
				bFiltered =
					false;
				if (index != getclasspath.length()) { // get the remainder of the path list
					getclasspath =
						getclasspath.substring(index + 1, getclasspath.length());
				}
				index = getclasspath.indexOf(pathSeparator);
			}
			
			tempclasspath =
				getclasspath;
			test = tempclasspath;
			for (int i = 0; i < vFilter.size(); i++) {
				if (test.indexOf((String) vFilter.get(i)) != -1) {
					bFiltered = true;
					break;
				}
			}
			
			if (!bFiltered) {
				String pkg = "JavaObjs\\ClassPath";
				// A trailing path separator leaves an empty last entry, and the length test keeps
				// substring(0,1) from throwing on it.
				if(tempclasspath.length() != 0 && tempclasspath.substring(0,1).indexOf(".") == -1){
					retvec =
					listFolders(tempclasspath, pkg, retvec, test );
				}	
				bFiltered =
					false;
			}
		} else { // only one token in the classpath
			tempclasspath =
				getclasspath;
		
			test = tempclasspath;
		
			for (int i = 0; i < vFilter.size(); i++) {
				if (test.indexOf((String) vFilter.get(i)) != -1) {
					bFiltered = true;
					break;
				}
			}		
		
			if (!bFiltered && tempclasspath.length() != 0) {
				String pkg = "JavaObjs\\ClassPath";
			if(tempclasspath.substring(0,1).indexOf(".") == -1){	
					retvec =
					listFolders(tempclasspath, pkg, retvec, test);
				}	
				bFiltered =
					false;
			}
		}
		return retvec;
	}

	public static Vector listSystemClasses(Vector vFilter) {
		
		String home = "";
		
		String os = "Mac OS X";
		Vector files = null;
		Properties pros = System.getProperties();
		String os1 = pros.getProperty("os.name");

		String fileSeparator = pros.getProperty("file.separator");
		String classPkg = "JavaObjs\\System";
		// filter so only .jar files are listed
		listfilter filter = new listfilter("*.jar");
		// listFiles gives the jar paths here. vFilter has no effect there because jartest is
		// false; it is applied to the class names in listjar.
		files =	listFiles(pros.getProperty("java.home") + fileSeparator + "lib", files, filter, "System", false, vFilter);
		if (os1.compareTo(os) == 0) {
			home = pros.getProperty("java.home");
			// On Mac OS X the "classes" folder beside java.home is searched as well. For example,
			// "/x/Home" becomes "/x/classes".
			files = listFiles(home.substring(0, home.lastIndexOf(fileSeparator) + 1) + "classes", files, filter, "System", false, vFilter);
		}
		// files holds jar paths, and a fresh vector receives the class names, so the paths
		// themselves are not returned.
		files = listjar(files,classPkg,null,true, vFilter);
		
		return files;
	}


/**
 * Lists the classes in a list of .jar files
 * 
 * See listSystemClasses() method for standard use.
 * 
 * @param vec Vector with jar file paths
 * @param className prefix put before the package of each class
 * @param files Vector the classes are added to, a new one is used if null
 * @param bSys true for '\' separated packages with "::" before the class name, false for dotted names
 * @param vFilter if not null, only classes containing one of its entries are added
 * @return Vector the list of classes
 */
		
	public static Vector listjar(Vector vec, String className, Vector files, boolean bSys, Vector vFilter) {
		int jCnt = 0;

		Vector classvec;
		if (files == null) {
			classvec = new Vector();
		} else {
			classvec = files;
		}
		ZipFile zf = null;
		
		Enumeration entries;
				
		// Each jar is read on its own; an I/O failure on one is printed and the next jar is still
		// read.
		for( int k=0; k < vec.size(); k++ ){ 
		 try {
		 	
		 	String path =(String) vec.get(k);
		 	if (ThreadObject.smThreadLogging)
		 		ThreadObject.tconsole.println("****** PROCESSING "+path);
		 	zf = new ZipFile(path);
			entries = zf.entries();
			
			String c = "";
			ZipEntry ze = null;
			String ent = null;
			while (entries.hasMoreElements()) {	
				ze = (ZipEntry) entries.nextElement();
				if (ze.isDirectory()){
					continue;
				}
				String name = ze.getName();
				String pkgname = null;
				// Example entry "a/b/C.class" with prefix P: bSys gives "P\a\b::C", otherwise
				// "Pa.b.C". There is no separator between P and the package in the dotted form.
				if (name.indexOf("/") > 0) { //class has a package
					String s1 = name.substring(0, name.lastIndexOf("/"));
					
					ent = name.substring(name.lastIndexOf("/") + 1, name.length());

					String fullPkg;
					if(bSys){
						String replacedPkg = s1.replace('/','\\');
						fullPkg = className+"\\"+replacedPkg;
					}else{
						String replacedName = s1.replace('/','.');
						fullPkg = className+replacedName;
					}
					pkgname = fullPkg.substring(0, fullPkg.length());
				}else{
					ent = name;
				}
				//inner classes are only kept from customcalls web service jars, never the $1 and $Factory ones
				if ((ent.indexOf("$") > 0 && (className.indexOf("JavaObjs\\WebServices") == -1 || !path.substring(0, path.lastIndexOf(System.getProperty("file.separator"))).endsWith("customcalls") || ent.endsWith("$1.class") || ent.endsWith("$Factory.class")))
					|| ent.indexOf(".class") <= 0)
				{
					continue;
				}
				
				if (bSys) {
					if(pkgname != null){
						c = pkgname+"::"+ent;
					} else {
						c = ent;
					}
				} else if(pkgname != null){
					c = pkgname+"."+ent;
				} else {
					c = ent;
				}
				//remove the extension
				c = c.substring(0, c.lastIndexOf("."));
					
				if(vFilter != null){
					int vecSize = vFilter.size();
					for(int j = 0; j < vecSize; j++){
						// A match only counts after the first char of the class name.
						if(c.indexOf((String) vFilter.get(j)) > 0){
							classvec.addElement(c);
							break;
						}
					}
				}else{
					classvec.addElement(c);
				}
				
				jCnt = jCnt +1;
		}
		zf.close();
		} catch (NullPointerException ioe) {
		} catch(FileNotFoundException fnf){
			fnf.printStackTrace();
			
		}
		catch(IOException io){
			io.printStackTrace();
		
		}
		}
		
		return classvec;
	}
	
	/**
	 * Returns the folder of the first class path entry named exactly webcore.jar, with '\' turned
	 * into '/'. Returns null outside Eclipse or when there is no such entry.
	 */
	public static String getEclipseAxisLibFolder() {
		if (!JavaAPI.getInEclipse()) return null;
		
		//the plug-in's lib folder is the one holding the webcore.jar of the class path it handed in
		StringTokenizer stc = new StringTokenizer(System.getProperty(JavaAPI.ECOgetClassPathProperty()), System.getProperty("path.separator"));
		while (stc.hasMoreElements()) {
			File f = new File(stc.nextToken()).getAbsoluteFile();
			if (f.getName().equals("webcore.jar")) {
				return f.getParent().replace('\\', '/');
			}
		}
		return null;
	}

}
