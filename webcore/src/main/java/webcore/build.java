package webcore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class build {

	String mLastError = null;

	/**
	 * Filters by the mask without its first character, so "*.java" becomes ".java"; "*.*" passes
	 * every name.
	 */
	static class sourcefilter implements FilenameFilter {

		String mFilter;

		sourcefilter(String fileFilter) {
			if ("*.*".compareTo(fileFilter) == 0)
				mFilter = fileFilter;
			else
				mFilter = fileFilter.substring(1, fileFilter.length());
		}

		public boolean accept(File dir, String name) {
			String strMask = "*.*";
			boolean bRet = false;

			// check if the filter is for all files
			if (strMask.compareTo(mFilter) == 0)
				bRet = true;
			else {
				// filter out names containing '$'
				if (name.indexOf("$") > 0)
					bRet = false;
				else {
					// The suffix may sit anywhere after the first character: "a.java" and
					// "a.java.bak" pass, ".java" does not. Names with '$' after the first
					// character are rejected above.
					if (name.indexOf(mFilter) > 0)
						bRet = true;
				}
			}
			return bRet;
		}
	}

	/**
	 * Method to build the files for the given destination folder and WSDL
	 * 
	 * @param destFolder
	 *            the destination folder
	 * @param wsdl
	 *            the location of the WSDL file
	 */
	public boolean buildFiles(String destFolder, String wsdl) {
		return buildJava(destFolder, wsdl, "");
	}

	/**
	 * Method to build the java portion of the server from the WSDL file.
	 * Compiles the .java files of destFolder, class files beside their sources;
	 * the compiler's messages for a failing source go to a .log beside it.
	 * 
	 * @param destFolder
	 *            - the destination folder
	 * @param wsdl
	 *            - the build folder, added to the JVM's class path
	 * @param serviceName
	 *            - the service name to build the java from
	 */
	public boolean buildJava(String destFolder, String wsdl, String serviceName) {
		File[] sources = new File(destFolder).listFiles(new sourcefilter("*.java"));
		// Needs a JDK; on a bare JRE getSystemJavaCompiler returns null.
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
		StandardJavaFileManager fileManager = compiler.getStandardFileManager(diagnostics, null, null);
		// e.g. "app.jar" becomes "app.jar:/tmp/build" on Unix, so the sources compile against the
		// build folder's classes.
		String classPath = System.getProperty("java.class.path") + File.pathSeparator + wsdl;

		// Without -d, javac writes each class file beside its source. The result is true only when
		// every source compiled.
		boolean bRet = compiler.getTask(null, fileManager, diagnostics,
				Arrays.asList("-classpath", classPath, "-nowarn"), null,
				fileManager.getJavaFileObjects(sources)).call();

		for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
			if (diagnostic.getKind() == Diagnostic.Kind.ERROR && diagnostic.getSource() != null) {
				String source = new File(diagnostic.getSource().toUri()).getPath();
				// "Foo.java" gives "Foo.log". The log is opened for append, so messages pile up
				// across builds; errors without a source file are not logged.
				String logPath = source.substring(0, source.lastIndexOf('.')) + ".log";
				try {
					BufferedWriter out = new BufferedWriter(new FileWriter(logPath, true));
					out.write(diagnostic.toString() + '\n');
					out.close();
				} catch (IOException e) {
					// Only the last I/O failure is kept, and it never changes the return value.
					mLastError = e.toString();
				}
			}
		}
		try {
			fileManager.close();
		} catch (IOException e) {
			mLastError = e.toString();
		}
		return bRet;
	}

	/**
	 * Method to call Ant
	 * 
	 * @param axisLocation
	 *            folder containing the ant scripts
	 * @param javaLocation
	 *            JAVA_HOME to use, may be null or empty
	 * @param destFolder
	 *            folder containing build.xml, where ant.log is written
	 */
	public static boolean callAnt(String axisLocation, String javaLocation,
			String destFolder) {
		boolean bRet = true;

		char fileSeperator = System.getProperty("file.separator").charAt(0);
		String antOutput = new String();

		try {
			String antRet = "";
			String command[] = null;

			String os = System.getProperty("os.name");
			// The command is fixed here, before the Eclipse branch below may replace axisLocation,
			// so that replacement only reaches AXIS2_HOME and ANT_HOME.
			if (os.startsWith("Windows")) {
				command = new String[] {
						axisLocation + System.getProperty("file.separator")
								+ "ant.bat", "-buildfile",
						destFolder + fileSeperator + "build.xml",
						"-Dant.build.javac.source=1.8",
						"-Dant.build.javac.target=1.8" };
			} else {
				command = new String[] {
						axisLocation + System.getProperty("file.separator")
								+ "ant", "-buildfile",
						destFolder + fileSeperator + "build.xml",
						"-Dant.build.javac.source=1.8",
						"-Dant.build.javac.target=1.8" };
			}

			// launch the Ant build
			ProcessBuilder pbuilder = new ProcessBuilder(command);
			Map<String, String> env = pbuilder.environment();

			// Make sure the JAVA_HOME used by Ant is the given one
      if (null != javaLocation)
      {
        // A null or empty javaLocation leaves the inherited JAVA_HOME in place.
        if (javaLocation.length() != 0)
          env.put("JAVA_HOME", javaLocation);
      }

			// Check if this is running in an eclipse environment
			if ("1".equals(System.getProperty("omnis.state.ineclipse"))) {
				// Use the axis folder from the eclipse plug-in
				try {
					// Looked up by reflection so this class compiles without the plug-in; a
					// failure is only printed.
					Class testClass = Class.forName("JavaCore.listclass");

					Method meth = testClass.getMethod(
							"getEclipseAxisLibFolder", (Class[]) null);

					Object ret = meth.invoke(testClass, (Object[]) null);

					axisLocation = (String) ret;
					// Cuts at the first "/lib", e.g. "/opt/axis/lib/" gives "/opt/axis"; a path
					// without "/lib" throws into the catch below.
					axisLocation = axisLocation.substring(0,
							axisLocation.indexOf("/lib"));
					axisLocation = (new File(axisLocation)).getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			env.put("AXIS2_HOME", axisLocation);
			env.put("ANT_HOME", axisLocation);

			Process proc = pbuilder.start();

			// read output
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			// curLine is shared by both streams, so ant.log keeps the first 100 lines overall,
			// output before errors; later lines are still read and dropped.
			int curLine = 0;
			while ((antRet = br.readLine()) != null) {
				if (curLine++ < 100)
					antOutput += antRet + '\n';
			}
			br.close();

			// read err
			InputStream ies = proc.getErrorStream();
			InputStreamReader iesr = new InputStreamReader(ies);
			BufferedReader ber = new BufferedReader(iesr);

			while ((antRet = ber.readLine()) != null) {
				if (curLine++ < 100)
					antOutput += antRet + '\n';
			}
			ber.close();
			// Success only on exit code 0.
			bRet = (proc.waitFor() == 0);
		} catch (IOException | InterruptedException ioe) {
			System.out.println(ioe.toString());
			bRet = false;
		}

		// create the output logs as necessary
		if (0 != antOutput.length()) {
			// Overwritten on each call, and written only when there was output.
			String logPath = destFolder + fileSeperator + "ant.log";
			try {
				BufferedWriter out = new BufferedWriter(new FileWriter(logPath));
				out.write(antOutput);
				out.close();
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}

		return bRet;
	}

	public String getLastError() {
		return mLastError;
	}
}
