package webcore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.apache.axis2.wsdl.WSDL2Java;

class axisrunner {
	private String mDestFolder = null;
	private String mWSDL = null;
	private java.io.PrintStream mStream;
	private String mLastError = null;
	private String mPortName = null;

	public axisrunner(String DestFolder, String WSDL, String portName) {
		mDestFolder = DestFolder;
		mWSDL = WSDL;

		if (portName != null && portName.length() > 0)
			mPortName = portName;

		// open the log file
		char fileSeperator = System.getProperty("file.separator").charAt(0);
		String logFile = mDestFolder + fileSeperator + "axislog.txt";
		try {
			File file = new File(logFile);
			// An old log is removed so processAxisErrors reads only this run's output.
			if (file.exists())
				file.delete();

			mStream = new PrintStream(new FileOutputStream(file));
		} catch (FileNotFoundException exception) {
			// the axis log file could not be created
			mLastError = "axisrunner exception in webcore: Could not create axislog.txt";
		}
	}

	/**
	 * Method to process the log file from axis execution. The first line of
	 * the log is read; if it mentions webcore it is ignored.
	 * 
	 * @return true if no relevant error is found in the log, false otherwise
	 */
	public boolean processAxisErrors() {
		boolean valid = true;
		mLastError = null;

		// read the first error in the axis log
		char fileSeperator = System.getProperty("file.separator").charAt(0);
		String logPath = mDestFolder + fileSeperator + "axislog.txt";
		interfacereader reader = new interfacereader();
		// If the log cannot be opened, the result stays true and no error is kept.
		if (reader.openSource(logPath)) {
			mLastError = reader.readLine();

			// if we have found an error in the file
			if (mLastError != null && mLastError.indexOf("webcore") != -1)
				mLastError = null;
			else
				valid = false;
			reader.closeSource();
		}
		return valid;
	}

	/**
	 * Method to call Axis
	 * 
	 * @param PkgName
	 *            the package name
	 */
	public boolean callAxis(String PkgName) {
		// Stays true when WSDL2Java returns normally; only a thrown exception consults the log.
		boolean bRet = true;

		//axis will prematurely fail if any spaces are contained within the package name
		PkgName = PkgName.replaceAll(" ", "_");
		
		String[] argArray;
		// "-pn" is passed only for a non-empty port name.
		if (mPortName != null) {
			argArray = new String[] { "-uri", mWSDL, "-s", "-d",
					"adb", "-o", mDestFolder, "-p", PkgName, "-pn", mPortName };
		} else {
			argArray = new String[] { "-uri", mWSDL, "-s", "-d",
					"adb", "-o", mDestFolder, "-p", PkgName };
		}
		
		if (codegen.smThreadLogging)
			codegen.mConsole.println("callAxis: start of function..");
		
		PrintStream orig = System.err;

		// redirect the stream
		System.setErr(mStream);

		// install the custom security manager while axis runs
		System.setSecurityManager(new wsecurity());

		try {
			WSDL2Java.main(argArray);
		} catch (Exception ex) {
			System.setErr(orig);
			mStream.flush();
			mStream.close();

			// remove the security manager
			System.setSecurityManager(null);

			bRet = processAxisErrors();

			// The log line is only replaced when the log yields nothing: the cause's message is
			// preferred, then the exception's own.
			if (mLastError == null) {
				Throwable cause = ex.getCause();
				if (cause != null)
					mLastError = cause.getMessage();
				if (mLastError == null)
					mLastError = ex.getMessage();
			} else {
				// The message becomes the exception text, a newline, then the first log line.
				StringBuffer error = new StringBuffer();
				error.append(ex.getMessage());
				error.append('\n');
				error.append(mLastError);
				mLastError = error.toString();
			}
		}
		// Runs on both paths, so System.err and the security manager are always restored before
		// returning.
		System.setErr(orig);
		mStream.flush();
		mStream.close();
		// remove the security manager
		System.setSecurityManager(null);
		if (codegen.smThreadLogging)
			codegen.mConsole.println("callAxis: end of function..");
		return bRet;
	}

	/**
	 * Get the last error from the class.
	 * 
	 * @return a string value of the last error.
	 */
	public String getLastError() {
		return mLastError;
	}
}
