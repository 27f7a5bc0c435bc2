/*
 * Generates, compiles and packages web service client code from a WSDL. The WSDL is read from a
 * URL or file, Axis code generation is run on it, and every folder under the build folder that
 * holds .java files is collected. The generated stubs are patched and compiled, then a client
 * wrapper (cligen) and an output set (omcligen) are produced for each service port. Finally the
 * build folder is packed into a jar in the deploy folder. The methods share state through instance
 * fields: folder settings, the WSDL location, the build paths, the service/port list with its two
 * cursors, and the error fields mLastError and mErrorList, which stand in for exceptions. The
 * folders must be set first, and generateAndCompileAxisCode(String, String, String, boolean) must
 * succeed before buildServices, getBuildPathForFile or getPackages, which read mWSDL and
 * mBuildPaths.
 */
package webcore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;

import net.iharder.Base64;

/**
 * Each instance holds the state of one generation run; its public methods read and overwrite the
 * same fields, so calls on one instance follow one another in the order the build steps require.
 */
public class codegen
{
    /**
     * Created by setThreadConsole only when a logging flag is set; every println on it is guarded
     * by smThreadLogging, so the flags must be set before the first instance is constructed or the
     * console stays null.
     */
    public static ThreadConsole mConsole = null;
    /**
     * One-time latch: once true, later constructions no longer evaluate the logging flags.
     */
    public static boolean smGotSystemProperties = false;
    public static boolean smOpenConsole = false;
    public static boolean smThreadLogging = false;
    public static boolean smClassLoaderLogging = false;

    /**
     * Target folder for the jar built by deployClient and parent of the folder that deployJavaCode
     * clears; set through setDeployFolder.
     */
    String mDeployFolder = null;
    /**
     * Root under which Axis writes generated sources; mBuildPaths and mBuildPath are paths below
     * it, and the substring arithmetic in deployJavaCode, generateOmnisStub and getPackages
     * assumes they start with this exact text.
     */
    String mBuildFolder = null;
    /**
     * Parent folder for the per-port subfolders created by generateOmnisStub; a null value makes
     * clearOmnisFolder return false.
     */
    String mOmnisGenFolder = null;
    /**
     * Text of the most recent error; many methods reset it to null on entry, so it describes only
     * the latest call that set it.
     */
    String mLastError = null;
    /**
     * Location Axis actually worked from: the original URL or path, or the local service.wsdl copy
     * when getWSDL downloaded it with credentials.
     */
    String mWSDL = null;
    /**
     * Records which locator suffix matched in generateAndCompileJavaStub: "Locator" for
     * Service.java, "_ServiceLocator" for Service_Service.java.
     */
    String mLocator = null;
    /**
     * Folder of the service currently being processed; after buildServices' loops it still names
     * the last one, which deployJavaCode uses to pick the deploy subfolder.
     */
    String mBuildPath = null;
    /**
     * Every folder under mBuildFolder that directly holds a .java file, in child-before-parent
     * order as collected by getBuildFolder.
     */
    Vector mBuildPaths = null;
    /**
     * List of service nodes, each a Vector whose element 0 is the service name and element 1 a
     * Vector of "portName,bindingName" strings.
     */
    Vector mservicelist = null;
    /**
     * Port list of the service at mserviceidx, loaded by getCurrentService.
     */
    Vector mportlist = null;
    /**
     * Output folders created by generateOmnisStub, returned by getServiceFolderList.
     */
    Vector mServiceFolderList = null;
    /**
     * Deploy subfolder paths recorded by deployClient.
     */
    Vector mDeployList = null;

    /**
     * Cursors into mservicelist and mportlist; getCurrentService resets mportidx to 0 each time it
     * moves to a service.
     */
    int mserviceidx = 0;
    int mportidx = 0;
    /**
     * Error strings exposed through getErrorList; usually one element built by clientError, or a
     * list of .log paths after a failed compile.
     */
    String[] mErrorList = null;

    /**
     * Parsed WSDL model; buildServices, setAxisSoapActionProperty and setSoapResponseCode each
     * replace it with a fresh parse, and the port-type lookup and getDocumentation need it to be
     * set.
     */
    WSDLContentHandler mWSDLHandler = null;
    Vector mMethodList = null;

    /**
     * Sets up the shared console on first construction, then logs the load when thread logging is
     * on.
     */
    public codegen()
    {
        setThreadConsole();

        if (smThreadLogging)
            mConsole.println("Web Core Loaded");
    }

    /**
     * Synchronized so that, with concurrent first constructions, only one thread evaluates the
     * flags and creates the console.
     */
    private static synchronized void setThreadConsole()
    {
        if (!smGotSystemProperties)
        {
            smGotSystemProperties = true;

            // No console is created when all three flags are false, which is why each log call
            // checks smThreadLogging first.
            if ((smThreadLogging) || (smClassLoaderLogging) || (smOpenConsole))
            {
                mConsole = new ThreadConsole();
            }
        }
    }

    /**
     * Downloads pWSDL into pBuildFolder/service.wsdl and returns that path, or null with
     * mLastError set when any step throws.
     */
    private String getWSDL(String pBuildFolder, String pWSDL,String pUsername, String pPassword)
    {
        URL url = null;
        URLConnection urlConn = null;
        PrintWriter pw = null;
        mLastError = null;
        BufferedReader reader = null;
        String lFileNamePath = null;

        String lFileSep = System.getProperty("file.separator");

        lFileNamePath = pBuildFolder+lFileSep+"service.wsdl";

        try{
            // Create a URL that is a valid wsdl request
           url = new URL(pWSDL);

           // Get a URL connection
           urlConn = url.openConnection();
           // pUsername must be non-null; an empty name sends the request without an Authorization
           // header.
           if (pUsername.length() > 0)
           {
                String lInput = pUsername+":"+pPassword;
                // HTTP Basic authentication: "user:password" is Base64-encoded and sent as "Basic
                // <key>".
                String lKey = Base64.encodeBytes(new String(lInput).getBytes());
                urlConn.setRequestProperty  ( "Authorization", "Basic "+lKey);
           }

           reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

           // Lines are copied one at a time with println, so the saved file uses the platform line
           // separator rather than the server's.
           pw = new PrintWriter(new BufferedWriter(new FileWriter(lFileNamePath)));
           String str = reader.readLine();
           while (str != null)
           {
               pw.println(str);
               str = reader.readLine();
           }
           pw.flush();
           pw.close();
           reader.close();
        }
        catch (Exception e)
        {
             // The cause is discarded; only the URL appears in the error text.
             mLastError = "getWSDL exception in cligen: Unable to download WSDL for url "+pWSDL;
             return null;
        }

        return lFileNamePath;
    }

    /**
     * Reads a WSDL from a URL or a local file and returns its content as bytes in the platform
     * default charset. readLine drops the line terminators and nothing is re-added, so the lines
     * are joined into one string.
     */
    public byte[] getWSDLSource(String pWSDL,String pUsername, String pPassword)
   {
       InputStreamReader reader = null;
       BufferedReader r= null;
       URL url = null;
       URLConnection urlConn = null;

       if (smThreadLogging) mConsole.println("getWSDLSource In");
       if (smThreadLogging) mConsole.println("  url = "+pWSDL);

       StringBuffer responseBuffer = new StringBuffer();
       // An empty location returns an empty array and sets mLastError rather than throwing.
       if (pWSDL.length()<1)
       {
           if (smThreadLogging) mConsole.println("url is empty= "+pWSDL);
           mLastError = "url is empty= "+pWSDL;
           return responseBuffer.toString().getBytes();
       }

       // A location starting with "http" in any case (which also covers "https") is opened as a
       // URL; anything else is treated as a file path.
       boolean lwasHTTP = (pWSDL.substring(0,4).equalsIgnoreCase("http"));

       try
       {
          if (!lwasHTTP)
          {
              // Converts the file path to a file: URL so that the same URLConnection code reads
              // both kinds of source.
              url = new File(pWSDL).toURI().toURL();
          }
          else
          {
              url = new URL(pWSDL);
          }

          if (smThreadLogging) mConsole.println("Opening connection to "+pWSDL+"...");
          // Get a URL connection
          urlConn = url.openConnection();
          // As in getWSDL, credentials are added only when a user name is given; the password may
          // be empty.
          if (pUsername.length() > 0)
          {
               String lInput = pUsername+":"+pPassword;
               String lKey = Base64.encodeBytes(new String(lInput).getBytes());
               urlConn.setRequestProperty  ( "Authorization", "Basic "+lKey);
          }

          reader = new InputStreamReader(urlConn.getInputStream());
          r = new BufferedReader(reader);
          String s = r.readLine();
          while (s != null)
          {
              responseBuffer.append(s);
              s = r.readLine();
          }
       }
       catch (MalformedURLException e)
       {
          // On a bad URL or a read failure the method does not return early: whatever was read so
          // far is returned, with mLastError describing the failure.
          if (smThreadLogging) mConsole.println("Please check the URL:"+e.toString());
          mLastError = "Please check the URL:"+e.toString();
       }
       catch (IOException e)
       {
          if (smThreadLogging) mConsole.println("Can't read  from the Internet: "+e.toString());
          mLastError = "Can't read  from the Internet: "+e.toString();
       }

       if (smThreadLogging) mConsole.println(responseBuffer.length() + " byte(s) copied");

       if (smThreadLogging) mConsole.println(responseBuffer.toString());

       // Both readers are closed when opened; a failure while closing is only logged and does not
       // change the result.
       try
       {
            if (r != null)
                r.close();
            if (reader != null)
                reader.close();
       }
       catch (IOException e)
       {
          if (smThreadLogging) mConsole.println("Can't free streams: "+e.toString());
       }

       return responseBuffer.toString().getBytes();
   }

    /**
     * Runs Axis code generation for pWSDL and returns the WSDL location that was used, or null
     * with mLastError set. With both credentials present and an "http" scheme, the WSDL is first
     * downloaded, because the generator is then given the local copy.
     */
    private String callAxis(String pBuildFolder, String pWSDL,
                        String pUsername, String pPassword,
                        String pPackageName,
                        String pPortName, boolean pAxis1)
    {
        String lProtocol = null;

        if (pUsername.length() > 0 && pPassword.length() > 0)
        {
            if (pWSDL.indexOf(":") != -1)
                lProtocol = pWSDL.substring(0, pWSDL.indexOf(":"));

            if (lProtocol != null && lProtocol.equalsIgnoreCase("http"))
            {
                pWSDL = getWSDL(pBuildFolder, pWSDL, pUsername, pPassword);
            }
        }

        // pWSDL can only be null here when getWSDL failed.
        if (pWSDL == null)
            return pWSDL;

        // pAxis1 selects axisinvoker, which takes no package or port name; otherwise axisrunner is
        // used with both.
        if (pAxis1)
        {
            if (!new axisinvoker(pBuildFolder, pWSDL).callAxis(pBuildFolder, pWSDL))
            {
                mLastError = "callAxis exception in codegen: Axis failed to generate the client for "+pWSDL;
                pWSDL = null;
            }
            return pWSDL;
        }

        axisrunner lAxis = new axisrunner(pBuildFolder, pWSDL, pPortName);
        if (!lAxis.callAxis(pPackageName))
        {
            // An error message already present in mLastError is kept in preference to the runner's
            // own message.
            if (mLastError == null)
                mLastError = lAxis.getLastError();

            pWSDL = null;
        }

        return pWSDL;
    }


    //=========================================================================
    // Methods for getting paths containing java files for compilations
    //=========================================================================

    private void getBuildFolder(File pPath, Vector pBuildFolder)
    {
        // Depth-first walk that adds pPath after its subfolders, and only when it directly holds a
        // file whose name ends in ".java" in any case. Example: build/com/A.java and
        // build/com/x/B.java give [build/com/x, build/com], and build itself is left out. The
        // first recorded error stops the walk.
        try
        {
            if (!pPath.exists())
                return;

            // If the listing cannot be read, the exception that follows is caught below and
            // recorded in mLastError.
            File lListing[] = pPath.listFiles();
            String lfilepath = "";
            int count = lListing.length;
            boolean lHaveJavaFile = false;

            for (int x=0;x<count;x++)
            {
                lfilepath = lListing[x].toString();
                if (lListing[x].isDirectory())
                {
                    getBuildFolder(lListing[x],pBuildFolder);

                    if (mLastError != null)
                        return;
                }
                else
                if (lfilepath.toLowerCase().endsWith(".java"))
                    lHaveJavaFile = true;
            }

            if (lHaveJavaFile == true)
            {
                pBuildFolder.addElement(pPath.toString());
            }
        }
        catch (Exception ex)
        {
            mLastError = "getBuildFolder exception in codegen: "+ex;
        }
    }

    /**
     * Returns an empty list when pPath does not exist, the collected folders on success, and null
     * when the walk set mLastError.
     */
    public Vector getBuildFolder(String pPath)
    {
        File fPath = null;
        Vector lBuildPath = new Vector();
        fPath = new File(pPath);
        if (fPath.exists())
        {
            // Cleared only when the walk actually runs, so it does not carry over an old error
            // into the null check.
            mLastError = null;
            getBuildFolder(fPath,lBuildPath);
            if (mLastError != null)
            {
                return null;
            }
        }

        return lBuildPath;
      }

      /**
       * Removes the files and subfolders of pPath recursively and then pPath itself. Only
       * exceptions set mLastError; a false result from delete is not recorded.
       */
      private void deleteFolder(File pPath)
      {
          mLastError = null;
          try
          {
              if (!pPath.exists())
                  return;

              File lListing[] = pPath.listFiles();
              int count = lListing.length;
              for (int x=0;x<count;x++)
              {
                  if (lListing[x].isDirectory())
                      deleteFolder(lListing[x]);
                  else
                      lListing[x].delete();
              }

              pPath.delete();
          }
          catch (Exception e)
          {
              mLastError = "deleteFolder exception in codegen: "+e;
          }
      }

      /**
       * Deletes the folder tree at pPath and, when pRecreate is set, recreates it empty. A folder
       * that did not exist is not created even with pRecreate true.
       */
      private void clearFolder(String pPath, boolean pRecreate)
      {
          mLastError = null;
          try
          {
              File dir = new File(pPath);

              if (dir.exists())
              {
                  deleteFolder(dir);
                  dir = new File(pPath);
                  if (pRecreate)
                      dir.mkdir();
              }
          }
          catch (Exception ex)
          {
              mLastError = "clearFolder exception in codegen: "+ex;
          }
      }


    /**
     * Records the deploy path of the build folder's first top-level subfolder, jars the whole
     * build folder, moves the jar to pDeployFolder, and then empties the build folder. Example:
     * build folder /b containing com/ and pJarName "calc" gives mDeployList entry <deploy>/com and
     * the jar <deploy>/calc.jar. Returns false only when the build folder is missing or cannot be
     * listed.
     */
    private boolean deployClient(String pBuildFolder,String pDeployFolder,String pJarName)
    {
        boolean lGotClient = true;

        String lFileSep = System.getProperty("file.separator");
        File dir = null;
        mLastError = null;

        File lListing[];
        try
        {
            dir = new File(pBuildFolder);
            if (!dir.exists())
            {
                mLastError = "deployClient exception in codegen: "+pBuildFolder +" not found";
                return false;
            }

            lListing = dir.listFiles();
        }
        catch (Exception ex)
        {
            mLastError = "deployClient exception in codegen: "+ex;
            return false;
        }

        String filepath = "";

        for (int x=0;x<lListing.length;x++)
        {
            if (lListing[x].isDirectory())
            {
                filepath = lListing[x].toString();
                // The folder name is the text after the last separator; the break means only the
                // first directory in the listing order is recorded.
                String lSubDirName = filepath.substring(filepath.lastIndexOf(lFileSep)+1,filepath.length());
                String lSubDirPath = pDeployFolder+lFileSep+lSubDirName;

                // Add the deployment folder to the list
                mDeployList.add(lSubDirPath);

                break;
            }
        }

        JarFileCreator jfc = new JarFileCreator();

        // The jar is first created inside the build folder and then renamed into the deploy
        // folder, replacing any jar there with the same name.
        String lJarFilename = pBuildFolder+lFileSep+pJarName+".jar";
        File with_contents = new File(lJarFilename);
        jfc.createJarArchive(with_contents, pBuildFolder);

        String lJarFilename2 = pDeployFolder+lFileSep+pJarName+".jar";
        File with_contents2 = new File(lJarFilename2);

        // Delete an existing jar with that name if it exists
        if (with_contents2.exists())
            with_contents2.delete();

        with_contents.renameTo(with_contents2);

        File lPath = new File(pBuildFolder);
        // The build folder is wiped and recreated empty so that the next generation starts from
        // nothing; deleteFolder also resets mLastError.
        deleteFolder(lPath);
        lPath.mkdir();

        return lGotClient;
    }

    public void setBuildFolder(String pBuildFolder)
    {
        mBuildFolder = pBuildFolder;
    }

    public void setOmnisGenFolder(String pOmnisGenFolder)
    {
        mOmnisGenFolder = pOmnisGenFolder;
    }

    public void setDeployFolder(String pDeployFolder)
    {
        mDeployFolder = pDeployFolder;
    }

    //================================================================================
    // Methods for getting a source file list for compilations
    //================================================================================
    static class ffilter implements FilenameFilter
    {
        /**
         * Holds "*.*" as given, or the pattern without its leading character, lowercased: "*.log"
         * becomes ".log".
         */
        String mFilter;

        ffilter(String pFilter)
        {
            if ("*.*".compareTo(pFilter)==0)
                mFilter = pFilter;  // *.* = All Files...
            else
            {
                mFilter = pFilter.substring(1,pFilter.length());
                mFilter = mFilter.toLowerCase();
            }
        }

        /**
         * Matches when the lowercased name contains the suffix text after its first character, not
         * only at the end. With ".log", "build.log" (index 5) and "a.log.txt" are accepted, while
         * ".log" itself (index 0) is rejected.
         */
        public boolean accept(File pDir, String pName)
        {
            if ("*.*".compareTo(mFilter)==0)
                return true;
            else
            if (pName.toLowerCase().indexOf(mFilter)>0)
                return true;
            else
                return false;
        }
    }

    /**
     * Returns the absolute paths of the files in pJavaFolder whose names contain ".log", or null
     * when the folder is missing, is not a directory or has no such file.
     */
    private String[] getErrorLogs(String pJavaFolder)
    {
        String[] lRetVal = null;
        FilenameFilter f = null;
        File lBuildFolder = new File(pJavaFolder);

        if (!lBuildFolder.exists())
            return lRetVal;

        if (!lBuildFolder.isDirectory())
            return lRetVal;

        f = new ffilter("*.log");
        File[] lFiles = lBuildFolder.listFiles(f);

        if (lFiles != null && lFiles.length > 0)
        {
            lRetVal = new String[lFiles.length];
            for (int i=0;i<lFiles.length;i++)
            {
                lRetVal[i] = new String(lFiles[i].getAbsolutePath());
            }
        }

        return lRetVal;
    }

    /**
     * Wraps one message in a one-element array; a null message gives a null array, so callers can
     * pass mLastError directly.
     */
    private String[] clientError(String pError)
    {
        String[] lRetVal = null;

        if (pError == null)
            return lRetVal;

        String[] lErrors = new String[1];
        lErrors[0] = new String(pError);
        return lErrors;
    }

    //================================================================================
    // Methods for getting method(s) from a client stub
    //================================================================================

    private String getSourceFileNameForClientGeneration(String pBuildPath, String pWSDL,
                                                        String pPortName, String pBinding)
    {
        // Finds the generated interface source for a port in pBuildPath and returns its actual
        // path. When a fallback match on the binding's port type succeeds, ",<portType>" is
        // appended so that the caller learns which type name to use. Returns null when nothing
        // matches or on an exception.
        if (smThreadLogging) mConsole.println("getSourceFileNameForClientGeneration In ("+pBuildPath+","+pWSDL+","+pPortName+","+pBinding+")");

        String lRetVal = "";
        String lToken = "";
        StringTokenizer lin;

        // Dots are removed from the name to match the file Axis generates, e.g. "calc.Port"
        // becomes "calcPort".
        lin = new StringTokenizer(pPortName, ".", false);
        while (lin.hasMoreElements())
        {
            lToken = (String) lin.nextElement();
            lRetVal = lRetVal+lToken;
        }

        pPortName = lRetVal;

        if (smThreadLogging) mConsole.println("pPortName: "+pPortName);

        boolean lFound = false;
        String lSrcName = null;
        String lFileSep = System.getProperty("file.separator");
        // The target is compared, ignoring case, with absolute paths from the listing, so a match
        // requires pBuildPath to be absolute.
        lSrcName = pBuildPath+lFileSep+pPortName+".java";
        lSrcName = lSrcName.toLowerCase();
        if (smThreadLogging) mConsole.println("lsrcname: "+lSrcName);

        try
        {
            File lBuildFolder = new File(pBuildPath);
            File[] lFiles = lBuildFolder.listFiles(new ffilter("*.java"));
            for (int i=0;i<lFiles.length;i++)
            {
                String lFileName = lFiles[i].getAbsolutePath();
                if (lFileName.compareToIgnoreCase(lSrcName)==0)
                {
                    if (smThreadLogging) mConsole.println("File Found");
                    lSrcName = lFileName;
                    lFound = true;
                    break;
                }
            }

            // Fallback: the port type bound to pBinding is looked up in mWSDLHandler, which
            // buildServices must have parsed.
            if (lFound == false)
            {
                if (smThreadLogging) mConsole.println("File NOT Found");
                String lPortType = null;
                String lPortToken = null;

                lPortType = mWSDLHandler.getPortType(pBinding);
                // Drops the namespace prefix and then the dots: "tns:Calc.Soap" becomes
                // "Calc.Soap" and then "CalcSoap".
                lPortType = lPortType.substring(lPortType.indexOf(":")+1,lPortType.length());

                lin = new StringTokenizer(lPortType, ".", false);
                lPortType = "";
                while (lin.hasMoreElements())
                {
                    lPortToken = (String) lin.nextElement();
                    lPortType = lPortType+lPortToken;
                }

                if (smThreadLogging) mConsole.println("lporttype: "+lPortType);

                if (lPortType!=null)
                {
                    // The candidates are tried in order: CalcSoap.java, then
                    // CalcSoapPortType.java, then CalcSoap_PortType.java.
                    lSrcName = pBuildPath+lFileSep+lPortType+".java";
                    lSrcName = lSrcName.toLowerCase();

                    // Look for this file
                    lFiles = lBuildFolder.listFiles(new ffilter("*.java"));
                    for (int i=0;i<lFiles.length;i++)
                    {
                        String lFileName = lFiles[i].getAbsolutePath();
                        if (lFileName.compareToIgnoreCase(lSrcName)==0)
                        {
                            lSrcName = lFileName;

                            // This is the type we are after
                            lSrcName = lSrcName + ","+lPortType;
                            lFound = true;
                            break;
                        }
                    }

                    // Try seeing if we find a Type that begins with this Porttype
                    if (lFound == false)
                    {
                        lSrcName = pBuildPath+lFileSep+lPortType+"PortType.java";
                        lSrcName = lSrcName.toLowerCase();

                        // Look for this file
                        lFiles = lBuildFolder.listFiles(new ffilter("*.java"));
                        for (int i=0;i<lFiles.length;i++)
                        {
                            String lFileName = lFiles[i].getAbsolutePath();
                            if (lFileName.compareToIgnoreCase(lSrcName)==0)
                            {
                                lSrcName = lFileName;

                                // This is the type we are after
                                lSrcName = lSrcName + ","+lPortType;
                                lFound = true;
                                break;
                            }
                        }
                    }

                    // Try seeing if we find a Type that begins with this Porttype
                    if (lFound == false)
                    {
                        lSrcName = pBuildPath+lFileSep+lPortType+"_PortType.java";
                        lSrcName = lSrcName.toLowerCase();

                        // Look for this file
                        lFiles = lBuildFolder.listFiles(new ffilter("*.java"));
                        for (int i=0;i<lFiles.length;i++)
                        {
                            String lFileName = lFiles[i].getAbsolutePath();
                            if (lFileName.compareToIgnoreCase(lSrcName)==0)
                            {
                                lSrcName = lFileName;

                                // This is the type we are after
                                lSrcName = lSrcName + ","+lPortType;
                                lFound = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            mLastError = "getSourceFileNameForClientGeneration exception in codegen: "+ex;
            // Any exception, such as a null listing or a missing handler, makes the result null
            // with the message in mLastError.
            ex.printStackTrace();
            if (smThreadLogging) mConsole.println("Exception: "+mLastError);
            lSrcName=null;
        }

        if (lFound == false)
            lSrcName = null;

        if (smThreadLogging) mConsole.println("getSourceFileNameForClientGeneration Out");
        return lSrcName;
    }

    /**
     * Loads the port list of the service at mserviceidx into mportlist and restarts the port
     * cursor; returns the service name, or null when the list is absent or exhausted.
     */
    private String getCurrentService()
    {
        String lService = null;
        Vector lServicePort = null;
        mportidx = 0;

        if (mservicelist == null)
            return lService;

        if (mserviceidx >= mservicelist.size())
            return lService;

        lServicePort = (Vector) mservicelist.get(mserviceidx);
        if (lServicePort != null)
        {
            lService = (String) lServicePort.get(0);
            mportlist = (Vector) lServicePort.get(1);
        }

        return lService;
    }

    /**
     * Returns the port name part of the current "port,binding" entry, e.g. "CalcSoap" from
     * "CalcSoap,CalcSoapBinding", or null past the end of the list.
     */
    private String getCurrentServicePort()
    {
        String lPort = null;

        if (mportlist == null)
            return lPort;

        if (mportidx >= mportlist.size())
            return lPort;

        lPort = (String) mportlist.get(mportidx);
        if (lPort != null)
            lPort = lPort.substring(0,lPort.indexOf(","));

        return lPort;
    }

    /**
     * Returns the binding part after the comma ("CalcSoapBinding" in the example above). It does
     * not check the index, so it is called only after getCurrentServicePort has returned non-null
     * for the same position.
     */
    private String getCurrentPortBinding()
    {
        String lPort = null;

        if (mportlist == null)
            return lPort;

        lPort = (String) mportlist.get(mportidx);
        if (lPort != null)
            lPort = lPort.substring(lPort.indexOf(",")+1,lPort.length());

        return lPort;
    }

    /**
     * Advances to the next service and loads its ports; null ends the service loop in
     * buildServices.
     */
    private String getNextService()
    {
        mserviceidx++;

        if (mserviceidx >= mservicelist.size())
            return null;

        return getCurrentService();
    }

    private void resetServiceList()
    {
        mserviceidx = 0;
    }

    /**
     * Advances the port cursor; null ends the port loop for the current service.
     */
    private String getNextPort()
    {
        mportidx++;
        if (mportidx >= mportlist.size())
            return null;

        return getCurrentServicePort();
    }

    private void resetPortList()
    {
        mportidx = 0;
    }

    /**
     * Finds the WSDL line containing binding name="<pService>" and returns its type attribute
     * without the prefix. Example: <wsdl:binding name="CalcSoap" type="tns:CalcSoap"> gives
     * "CalcSoap". The binding name and type must share one line.
     */
    private String getWSDLPortType(String pService)
    {
        interfacereader lWSDL = null;
        lWSDL = new interfacereader();
        mLastError = null;
        String lScopeName = "binding name=\""+pService+"\"";
        String lResult = null;

        lWSDL.openSource(mWSDL);
        mLastError = lWSDL.getLastError();
        if (mLastError!=null)
            return null;

        lWSDL.readUntilFound(lScopeName);
        mLastError = lWSDL.getLastError();
        if (mLastError!=null)
            return null;

        lResult = lWSDL.getCurrentLine();
        if (lResult!=null)
        {
            String lDelim = "type=\"";
            // The value runs from just after type=" to the last quote on the line, so the type
            // must be the line's last quoted attribute.
            lResult = lResult.substring(lResult.indexOf(lDelim)+lDelim.length(),lResult.lastIndexOf("\""));
            lResult = lResult.substring(lResult.indexOf(":")+1,lResult.length());
        }
        return lResult;
    }

    /**
     * Text-scans the WSDL into the same service/port structure that mservicelist uses. Each line
     * with "service name" starts a service, and the lines that follow are collected as ports until
     * "/wsdl:service" or the end of the file. Returns null with mLastError set when there is no
     * service or when a service has no ports.
     */
    private Vector getWSDLServiceData(String pWSDL)
    {
        if (smThreadLogging) mConsole.println("getWSDLServiceData In ("+pWSDL+")");
        String lService = null;
        boolean lGotMore = true;
        boolean lfoundPort = true;
        String lDelim = "\"";
        interfacereader lWSDL = new interfacereader();
        int pos = 0;
        String lLine = null;
        String spos = null;
        String epos = null;
        String lScopeName = "service name";
        String lPortScope = "port name";

        mLastError = null;
        lWSDL.openSource(pWSDL);
        mLastError = lWSDL.getLastError();
        if (mLastError!=null)
            return null;

        lWSDL.readUntilFound(lScopeName);
        mLastError = lWSDL.getLastError();
        if (mLastError!=null)
        {
            mLastError = "getWSDLServiceData exception in cligen. WSDL has no services. ";
            lWSDL.closeSource();
            if (smThreadLogging) mConsole.println(mLastError);
            if (smThreadLogging) mConsole.println("getWSDLServiceData Out");
            return null;
        }

        Vector lServiceNode = null;
        Vector lService_Name = new Vector();

        while (lGotMore == true)
        {
            if (smThreadLogging) mConsole.println("Found Service");
            lServiceNode = new Vector();

            lLine = lWSDL.getCurrentLine();
            if (smThreadLogging) mConsole.println("Line: "+lLine);

            // The service name lies between the first and the last quote on the line; if either is
            // missing, lService keeps its previous value (null for the first service).
            pos = lLine.indexOf(lDelim);
            if (pos>0)
                pos = pos+1;

            int lStart = pos;
            spos = pos+"";

            pos = lLine.lastIndexOf(lDelim);
            epos = pos+"";

            if (pos>0 && lStart>0)
                lService = lLine.substring(lStart,pos);
            else
            {
                if (smThreadLogging) mConsole.println("Spos: "+spos+" & Epos: "+epos);
            }

            if (smThreadLogging) mConsole.println("Service: "+lService);

            lServiceNode.add(lService);

            lfoundPort = lWSDL.readUntilFound(lPortScope);
            if (smThreadLogging) mConsole.println("lfoundport: "+lfoundPort);
            lLine = lWSDL.getCurrentLine();
            if (smThreadLogging) mConsole.println("Port Line: "+lLine);

            // Initialize the port list for this service.
            Vector lPort_Name = new Vector();

            String lPortName = null;
            String lBindingName = null;
            String lTempStr = null;

            while (lfoundPort == true)
            {
                if (smThreadLogging) mConsole.println("Found port");
                if (lLine.indexOf(lPortScope)!=-1)
                {
                    // For <wsdl:port name="CalcSoap" binding="tns:CalcSoapBinding">, this
                    // substring starts one character into "binding=", and the part after the colon
                    // yields "CalcSoapBinding".
                    lTempStr = lLine.substring(lLine.indexOf("binding=\"")+1,lLine.lastIndexOf(lDelim));
                    lBindingName = lTempStr.substring(lTempStr.indexOf(":")+1,lTempStr.length());

                    // The text from the first quote up to "binding" is cut at the next quote,
                    // giving "CalcSoap"; the stored entry is "CalcSoap,CalcSoapBinding".
                    lTempStr = lLine.substring(lLine.indexOf(lDelim)+1,lLine.indexOf("binding"));
                    lPortName = lTempStr.substring(0,lTempStr.indexOf(lDelim));

                    lPort_Name.add(lPortName+","+lBindingName);
                }
                lLine = lWSDL.readLine();
                if (lLine == null)
                    lfoundPort = false;

                // Only a closing tag spelled with the wsdl: prefix ends the port scan; without it,
                // port lines of later services are read into this service as well.
                if ((lfoundPort == true) && (lLine.indexOf("/wsdl:service") != -1))
                    lfoundPort = false;
            }

            // A single service without ports discards the whole result.
            if (lPort_Name.isEmpty())
            {
                mLastError = "getWSDLServiceData exception in cligen. WSDL contains no ports for service "+lService;
                lWSDL.closeSource();
                if (smThreadLogging) mConsole.println(mLastError);
                if (smThreadLogging) mConsole.println("getWSDLServiceData Out");
                return null;
            }

            lServiceNode.add(lPort_Name);

            lService_Name.add(lServiceNode);

            lGotMore = lWSDL.readUntilFound(lScopeName);
        }

        lWSDL.closeSource();

        if (smThreadLogging) mConsole.println("getWSDLServiceData Out - Success");

        return lService_Name;
    }

    /**
     * Returns the name of the first portType, taken between the first and the last quote on its
     * line, or null when the source cannot be opened or has no portType.
     */
    private String getWSDLPortName(String pWSDL)
    {
        String lPort = null;
        String lDelim = "\"";
        interfacereader lWSDL = new interfacereader();
        int pos = 0;
        String lLine = null;

        if(lWSDL.openSource(pWSDL))
        {
            if(lWSDL.readUntilFound("portType name"))
            {
                mLastError = lWSDL.getLastError();
                if (mLastError == null)
                {
                    lLine = lWSDL.getCurrentLine();
                    pos = lLine.indexOf(lDelim);
                    pos = pos+1;

                    lLine = lLine.substring(pos,lLine.lastIndexOf(lDelim));
                    lPort = lLine;
                }
                lWSDL.closeSource();
            }
        }

        return lPort;
    }

    /**
     * Same scan as getWSDLPortName for the first "service name" line: <wsdl:service name="Calc">
     * gives "Calc".
     */
    private String getWSDLServiceName(String pWSDL)
    {
        String lService = null;
        String lDelim = "\"";
        interfacereader lWSDL = new interfacereader();
        int pos = 0;
        String lLine = null;

        if(lWSDL.openSource(pWSDL))
        {
            if(lWSDL.readUntilFound("service name"))
            {
                mLastError = lWSDL.getLastError();
                if (mLastError == null)
                {
                    lLine = lWSDL.getCurrentLine();
                    pos = lLine.indexOf(lDelim);
                    pos = pos+1;

                    lLine = lLine.substring(pos,lLine.lastIndexOf(lDelim));
                    lService = lLine;
                }
                lWSDL.closeSource();
            }
        }

        return lService;
    }

    //================================================================================
    // Public Member Functions
    //================================================================================
    public String getLastError()
    {
        return mLastError;
    }

    public String getLastErrorText()
    {
        return mLastError;
    }

    public String[] getErrorList()
    {
        return mErrorList;
    }

    /**
     * Copies mDeployList into an array, with null instead of an empty array.
     */
    public String[] getDeployFolderList()
    {
        String[] lRetVal = null;

        if (mDeployList == null)
            return lRetVal;

        if (mDeployList.isEmpty())
            return lRetVal;

        lRetVal = new String[mDeployList.size()];
        for (int i=0;i<lRetVal.length;i++)
            lRetVal[i] = (String) mDeployList.get(i);

        return lRetVal;
    }

    /**
     * Same copy for the output folders created by generateOmnisStub.
     */
    public String[] getServiceFolderList()
    {
        String[] lRetVal = null;

        if (mServiceFolderList == null)
            return lRetVal;

        if (mServiceFolderList.isEmpty())
            return lRetVal;

        lRetVal = new String[mServiceFolderList.size()];
        for (int i=0;i<lRetVal.length;i++)
            lRetVal[i] = (String) mServiceFolderList.get(i);

        return lRetVal;
    }

    public String getFileNameFromPath(String pPath)
    {
        String lFileSep = System.getProperty("file.separator");
        String lFileName = null;

        // Text after the last platform separator, or the whole path when it contains none.
        lFileName = pPath.substring(pPath.lastIndexOf(lFileSep)+1,pPath.length());

        return lFileName;
    }

    public String getServiceNamePath(String pPath)
    {
        String lFileSep = System.getProperty("file.separator");
        String lPathName = null;

        // Text up to and including the last separator, or "" when there is none.
        lPathName = pPath.substring(0,pPath.lastIndexOf(lFileSep)+1);

        return lPathName;
    }

    public String getServiceNameFromPath(String pPath)
    {
        String lFileName = null;
        String lFileSep = System.getProperty("file.separator");
        // File name without its extension: "/w/Calc.wsdl" gives "Calc". The name must contain a
        // dot, otherwise substring(0, -1) throws.
        lFileName = pPath.substring(pPath.lastIndexOf(lFileSep)+1,pPath.length());

        // Exclude .ext
        lFileName = lFileName.substring(0,lFileName.lastIndexOf("."));
        return lFileName;
    }

    public String getWSDLFileName()
    {
        return mWSDL;
    }

    public boolean generateAndCompileAxisCode(String pWSDL, String pUsername,
                                              String pPassword, String pWebBuildDir,
                                              String pJavaHome,
                                              String pPackageName,
                                              String pPortName)
    {
        // Builds <dir>/java/build and <dir>/java/axis, generates code with axisrunner into the
        // first folder, and runs Ant on the second. The return value reflects only the generation
        // step; the outcome of the Ant run is not examined here.
        String lFileSep = System.getProperty("file.separator");
        boolean lSlashAtEnd = false;
        // The flag is set when the directory does not already end in a separator, so one is
        // inserted: "/w" and "/w/" both give "/w/java/build".
        if (pWebBuildDir.lastIndexOf(lFileSep) != (pWebBuildDir.length()-1))
            lSlashAtEnd = true;
        String lBuildFolder = pWebBuildDir+(lSlashAtEnd?lFileSep:"")+"java"+lFileSep+"build";
        String lAntFolder = pWebBuildDir+(lSlashAtEnd?lFileSep:"")+"java"+lFileSep+"axis";

        String lWSDL = callAxis(lBuildFolder,
                                pWSDL,
                                pUsername, pPassword,
                                pPackageName, pPortName, false);

        if (lWSDL != null)
        {
            build.callAnt(lAntFolder, pJavaHome, lBuildFolder);
            return true;
        }
        else
            return false;
    }

    public boolean generateAndCompileAxisCode(String pWSDL,
                                              String pUsername,
                                              String pPassword,
                                              boolean pUseSoapAction)
    {
        // Axis generation followed by compilation of every generated folder. It sets mWSDL and
        // mBuildPaths, which buildServices and the path helpers depend on, and reports failures
        // through mErrorList.
        if (smThreadLogging) mConsole.println("generateAndCompileAxisCode In ("+pWSDL+")");
        boolean lSuccess = true;

        mLastError = null;
        mErrorList = null;
        if (smThreadLogging) mConsole.println("Generate Java Code...");
        // The Axis generator is used with no package or port name, and the result replaces mWSDL,
        // becoming the local copy when credentials caused a download.
        mWSDL = callAxis(mBuildFolder, pWSDL, pUsername, pPassword, "", "", true);

        if (mWSDL != null)
        {
            if (smThreadLogging) mConsole.println("Java Code Generated");
            mBuildPaths = getBuildFolder(mBuildFolder);
            if (mBuildPaths == null)
            {
                mErrorList = clientError(mLastError);
                return false;
            }
            long lBuildSize = mBuildPaths.size();

            for(int i = 0; i < lBuildSize; i++)
            {
                mBuildPath = (String)mBuildPaths.get(i);
                if (smThreadLogging) mConsole.println("Build Path: "+mBuildPath);

                if (mBuildPath == null)
                {
                    mErrorList = clientError(mLastError);
                    return false;
                }

                // The stub sources are patched before they are compiled, because both patch steps
                // rewrite the .java files that buildFiles compiles.
                if (pUseSoapAction)
                    if (!setAxisSoapActionProperty(mBuildPath, mWSDL))
                         return false;

                if (!setSoapResponseCode(mBuildPath, mWSDL))
                    return false;

                build lBuild = new build();

                if (smThreadLogging) mConsole.println("Compile Java Code...");
                // A compile failure does not stop the loop: the remaining folders are still
                // compiled, the result becomes false, and mErrorList holds the errors of the last
                // failing folder.
                if (!lBuild.buildFiles(mBuildPath,mBuildFolder))
                {
                    if (smThreadLogging) mConsole.println("Java Code Failed to Compile");
                    lSuccess = false;
                    String lErrorLog = lBuild.getLastError();
                    if (lErrorLog == null)
                        mErrorList = getErrorLogs(mBuildPath);
                    else
                        mErrorList = clientError(lErrorLog);
                }
            }
            if (smThreadLogging) mConsole.println("Java Code Compiled Successfully");
        }
        else
        {
             if (smThreadLogging) mConsole.println("Java Code Generation Failed");
             // Two slots are allocated but only the first is filled, so the second element is
             // null.
             mErrorList = new String[2];
             lSuccess = false;
             mErrorList[0] = mLastError;
        }

        if (smThreadLogging) mConsole.println("generateAndCompileAxisCode Out");
        return lSuccess;
    }

    public boolean buildServices(String pWSDL, String pDeployName, boolean pUseSoapAction)
    {
        // Parses pWSDL and, for each service and port, generates and compiles a Java wrapper and
        // then the matching output set, and finally deploys the build as a jar named pDeployName.
        // The first failing step returns false with mErrorList set. Requires an earlier successful
        // generateAndCompileAxisCode call so that mWSDL and mBuildPaths exist.
        if (smThreadLogging) mConsole.println("buildServices In ("+pWSDL+")");

        String lService = null;
        String lPort = null;

        // Cursors and result lists are reset so that results from an earlier run do not leak into
        // this one.
        mservicelist = null;
        mportlist = null;
        mserviceidx = 0;
        mportidx = 0;
        mServiceFolderList = new Vector();
        mDeployList = new Vector();

        mWSDLHandler = new WSDLContentHandler();
        if (mWSDLHandler.parseWSDL(pWSDL))
            mservicelist = mWSDLHandler.getServiceList();

        if (smThreadLogging && mservicelist != null) mConsole.println("Service List Size: "+mservicelist.size());
        for (int i=0;mservicelist != null && i < mservicelist.size(); i++)
        {
            Vector tempv = (Vector)mservicelist.get(i);
            if (smThreadLogging) mConsole.println("Service Node Size: "+tempv.size());
            // Service nodes are read as name/port-list pairs, hence the step of 2; this loop only
            // logs the structure.
            for (int j=0; j < tempv.size(); j+=2)
            {
                String tservname = (String) tempv.get(j);
                Vector templ = (Vector) tempv.get(j+1);
                if (smThreadLogging) mConsole.println("Service: "+tservname);
                if (smThreadLogging) mConsole.println("Port Node Size: "+templ.size());
                for (int k=0; k<templ.size(); k++)
                {
                    String ltemp = (String) templ.get(k);
                    if (smThreadLogging) mConsole.println("  Port: "+ltemp);
                }
            }
        }

        // A parse that succeeds but finds no service is an error; a failed parse leaves
        // mservicelist null and is handled by the final else branch.
        if (mservicelist != null && mservicelist.size()==0)
        {
            if (smThreadLogging) mConsole.println("ERROR: No Services found in this WSDL.");
            mLastError = "No Services found in this WSDL.";
            mErrorList = clientError(mLastError);
            if (smThreadLogging) mConsole.println("buildServices Out");
            return false;
        }

        if (mservicelist!=null)
        {
            String lBinding = null;

            Vector lMethodList = null;
            boolean lMultiplePorts = true;

            if (smThreadLogging) mConsole.println("Get Current Service");
            for (lService = getCurrentService(); lService != null; lService = getNextService())
            {
                if (smThreadLogging) mConsole.println("Service: "+lService);

                for (lPort = getCurrentServicePort(); lPort != null; lPort = getNextPort())
                {
                    if (smThreadLogging) mConsole.println("Port: "+lPort);

                    // With more than one port, the generated file and folder names include the
                    // port name so that the ports do not overwrite each other.
                    lMultiplePorts = (mportlist.size() > 1);

                    if (smThreadLogging) mConsole.println("Get Binding");
                    lBinding = getCurrentPortBinding();
                    String lPortTypeName = mWSDLHandler.getPortType(lBinding);
                    if (smThreadLogging) mConsole.println("Binding: "+lBinding);
                    if (smThreadLogging) mConsole.println("lPortTypeName: "+lPortTypeName);

                    if (smThreadLogging) mConsole.println("generateAndCompileJavaStub");
                    if ((lMethodList = generateAndCompileJavaStub(lService, lPort, lBinding, lMultiplePorts, pUseSoapAction, lPortTypeName)) == null)
                    {
                        if (smThreadLogging) mConsole.println("ERROR: No Methodlist");
                        if (smThreadLogging) mConsole.println("buildServices Out");
                        return false;

                    }

                    if (smThreadLogging) mConsole.println("generateOmnisStub");
                    if (!generateOmnisStub(lService, lPort, lMethodList, lMultiplePorts, pDeployName, pUseSoapAction))
                    {
                        if (smThreadLogging) mConsole.println("ERROR: generateOmnisStub failed");
                        if (smThreadLogging) mConsole.println("buildServices Out");
                        return false;
                    }
                }
            }

            if (smThreadLogging) mConsole.println("deployJavaCode");
            // Deployment runs once, after every port succeeded, and uses mBuildPath as left by the
            // last port processed.
            if (!deployJavaCode(pDeployName))
            {
                if (smThreadLogging) mConsole.println("ERROR: deployJavaCode failed");
                if (smThreadLogging) mConsole.println("buildServices Out");
                return false;
            }
        }
        else
        {
            if (smThreadLogging) mConsole.println("ERROR: getWSDLServiceData failed");
            if (smThreadLogging) mConsole.println("buildServices Out");
            return false;
        }

        if (smThreadLogging) mConsole.println("buildServices Out Success");
        return true;
    }

    /**
     * Empties and recreates the output folder; returns false with no message when the folder was
     * never set.
     */
    public boolean clearOmnisFolder()
    {
        boolean lSuccess = true;
        mLastError = null;
        mErrorList = null;

        if (mOmnisGenFolder == null)
            return false;

        clearFolder(mOmnisGenFolder, true);
        if (mLastError != null)
        {
            mErrorList = clientError(mLastError);
            lSuccess = false;
        }
        return lSuccess;
    }

    /**
     * Same as clearOmnisFolder for the build folder.
     */
    public boolean clearBuildFolder()
    {
        boolean lSuccess = true;
        mLastError = null;
        mErrorList = null;

        if (mBuildFolder == null)
            return false;

        clearFolder(mBuildFolder, true);
        if (mLastError != null)
        {
            mErrorList = clientError(mLastError);
            lSuccess = false;
        }
        return lSuccess;
    }

    private Vector generateAndCompileJavaStub(String pService,
                                                String pPort,
                                                String pBinding,
                                                boolean pMultiplePorts,
                                                boolean pUseSoapAction,
                                                String pPortTypeName)
   {
        // Generates and compiles the Java wrapper for one port and returns the method list read
        // from the port's interface source, or null with mErrorList set.
        if (smThreadLogging) mConsole.println("generateAndCompileJavaStub In ("+pService+", "+pPort+", "+pBinding+", "+pMultiplePorts+")");
        String lRetVal = "";
        String lToken = "";
        StringTokenizer lin;

        // Dots are removed from the service name, as Axis does for class names: "my.Calc" becomes
        // "myCalc".
        lin = new StringTokenizer(pService, ".", false);
        while (lin.hasMoreElements())
        {
            lToken = (String)lin.nextElement();
            lRetVal = lRetVal+lToken;
        }

        pService = lRetVal;

        if (smThreadLogging) mConsole.println("pServiceName: "+pService);

        String lStubName = null;
        String lSrcName = null;
        String lFileSep = System.getProperty("file.separator");
        Vector lMethodList = null;
        String lRefKey = null;
        String lPortSafe = pPort;

        mLastError = null;
        mErrorList = null;

        // The service's folder is the one containing <Service>.java or, failing that,
        // <Service>_Service.java. If neither exists, mBuildPath is null and the source lookup
        // below fails and returns null.
        mBuildPath = getBuildPathForFile(pService+".java");

        mLocator = "Locator";
        if (mBuildPath == null)
        {
            mBuildPath = getBuildPathForFile(pService+"_Service.java");
            mLocator = "_ServiceLocator";
        }

        lSrcName = getSourceFileNameForClientGeneration(mBuildPath, mWSDL, pPortTypeName, pBinding);

        if (lSrcName == null)
        {
            if (smThreadLogging) mConsole.println("Failed to get source name: "+mLastError);
            if (smThreadLogging) mConsole.println("generateAndCompileJavaStub Out");
            mErrorList = clientError(mLastError);
            return null;
        }

        // A comma means the interface was found by port type, and that type name replaces the port
        // name passed to cligen.
        if (lSrcName.indexOf(",") != -1)
        {
            lRefKey = lSrcName.substring(lSrcName.indexOf(",")+1,lSrcName.length());
            lSrcName = lSrcName.substring(0,lSrcName.indexOf(","));
            lPortSafe = lRefKey;
        }

        if (smThreadLogging) mConsole.println("Source Name :"+lSrcName);
        if (smThreadLogging) mConsole.println("Port Type :"+lPortSafe);

        // This naming must stay identical to the one in generateOmnisStub, which derives the class
        // name from the same file path.
        if (pMultiplePorts)
        {
            lStubName = mBuildPath+lFileSep+pService+"_"+pPort+"OmClient.java";
        }
        else
        {
            lStubName = mBuildPath+lFileSep+pService+"OmClient.java";
        }

        if (smThreadLogging) mConsole.println("Stub Name :"+lStubName);
        if (smThreadLogging) mConsole.println("lsrcname = "+lSrcName);
        if (smThreadLogging) mConsole.println("lstubname = "+lStubName);
        if (smThreadLogging) mConsole.println("Getting list of method lines..");

        // Get the stub method list
        if (smThreadLogging) mConsole.println("Getting method lines");
        methodlist ml = new methodlist();
        lMethodList = ml.getClientList(lSrcName);

        if (lMethodList==null)
        {
            if (smThreadLogging) mConsole.println("Failed to get method list: "+ml.getLastError());
            if (smThreadLogging) mConsole.println("generateAndCompileJavaStub Out");
            mErrorList = clientError(ml.getLastError());
            return null;
        }

        if (smThreadLogging) mConsole.println("Generating source to "+mBuildFolder);
        if (smThreadLogging) mConsole.println("Generating source to "+mBuildFolder);

        cligen lGen = new cligen(lMethodList, mBuildFolder,
                                                pPort, lPortSafe,
                                                pService, pBinding, pUseSoapAction, this);


        if (smThreadLogging) mConsole.println("Generating Java Stub");
        if (!lGen.generateJava(lStubName))
        {
            if (smThreadLogging) mConsole.println("Failed to generateJava: "+lGen.getLastError());
            if (smThreadLogging) mConsole.println("generateAndCompileJavaStub Out");
            mErrorList = clientError(lGen.getLastError());
            return null;
        }

        if (smThreadLogging) mConsole.println("Generation complete..");
        if (smThreadLogging) mConsole.println("Generation complete..");

        build lBuild = new build();
        if (smThreadLogging) mConsole.println("Compile Java Stub.");
        if (!lBuild.buildJava(mBuildPath,mBuildFolder,lStubName))
        {
            String lErrorLog = lBuild.getLastError();
            if (lErrorLog == null)
            {
                // Without a message from build, the compiler log is assumed to lie beside the
                // stub: ".../CalcOmClient.java" gives ".../CalcOmClient.log".
                lErrorLog = lStubName.substring(0,lStubName.lastIndexOf("."));
                lErrorLog = lErrorLog+".log";
                if (smThreadLogging) mConsole.println("Failed to compile java stub: see "+lErrorLog);
                mErrorList = clientError(lErrorLog);
            }
            else
            {
                if (smThreadLogging) mConsole.println("Failed to compile java stub: "+lErrorLog);
                mErrorList = clientError(lErrorLog);
            }
            if (smThreadLogging) mConsole.println("generateAndCompileJavaStub Out");
            return null;
        }

        if (smThreadLogging) mConsole.println("generateAndCompileJavaStub Out - Success");
        return lMethodList;
    }

    /**
     * Clears the deploy subfolder for the top-level package of mBuildPath, without recreating it,
     * and then jars and moves the build. Example: mBuildFolder "/b" and mBuildPath "/b/com/calc"
     * give the token "com/calc" and the cleared folder "<deploy>/com". mBuildPath must lie
     * strictly below mBuildFolder, or the substring throws.
     */
    private boolean deployJavaCode(String pDeployName)
    {
        String lFileSep = System.getProperty("file.separator");
        String lToken = mBuildPath.substring(mBuildPath.indexOf(mBuildFolder)+mBuildFolder.length()+1,mBuildPath.length());
        mLastError = null;
        mErrorList = null;
        String lSubFolder = mDeployFolder+lFileSep;

        if (lToken.indexOf(lFileSep) != -1)
        {
            lSubFolder = mDeployFolder+lFileSep+lToken.substring(0,lToken.indexOf(lFileSep));
        }
        else
            lSubFolder = mDeployFolder+lFileSep+lToken;

        clearFolder(lSubFolder,false);

        if (mLastError != null)
        {
            mErrorList = clientError(mLastError);
            return false;
        }

        if (!deployClient(mBuildFolder,mDeployFolder,pDeployName))
        {
            mErrorList = clientError(mLastError);
            return false;
        }
        return true;
    }

    /**
     * Creates the output subfolder for one port and runs omcligen into it with the compiled
     * wrapper's class name; on success the folder is added to mServiceFolderList.
     */
    private boolean generateOmnisStub(String pService,
                                      String pPort, Vector pMethodList,
                                      boolean pMultiplePorts,
                                      String pDeployName, boolean pUseSoapAction)
    {
        String lSubFolder = null;
        String lClassName = null;
        String lFileSep = System.getProperty("file.separator");
        mLastError = null;
        mErrorList = null;

        if (pMultiplePorts)
        {
            lSubFolder = mOmnisGenFolder+lFileSep+pService+"_"+pPort;
        }
        else
        {
            lSubFolder = mOmnisGenFolder+lFileSep+pService;
        }

        try
        {
            File dir = new File(lSubFolder);
            // mkdir reports failure by returning false, not by throwing, so an existing or
            // uncreatable folder does not reach the catch.
            dir.mkdir();
        }
        catch (Exception ex)
        {
            mLastError = "generateOmnisStub exception in cligen: Could not create folder "+lSubFolder;
            mErrorList = clientError(mLastError);
            return false;
        }

        String lJavaName = null;
        if (pMultiplePorts)
        {
            lJavaName = mBuildPath+lFileSep+pService+"_"+pPort+"OmClient.java";
        }
        else
        {
            lJavaName = mBuildPath+lFileSep+pService+"OmClient.java";
        }

        // Class name is the wrapper's path relative to mBuildFolder without ".java":
        // "/b/com/calc/CalcOmClient.java" gives "com/calc/CalcOmClient" with platform separators.
        lClassName = lJavaName.substring(lJavaName.indexOf(mBuildFolder)+mBuildFolder.length()+1,lJavaName.lastIndexOf("."));

        omcligen lOmGen = new omcligen(pMethodList, lSubFolder,
                                                pPort,
                                                pService, lClassName, pDeployName, pUseSoapAction);
        if (!lOmGen.generateOmnis())
        {
            mErrorList = clientError(lOmGen.getLastError());
            return false;
        }

        mServiceFolderList.add(lSubFolder);
        return true;
    }

    /**
     * Ignores its arguments and returns a one-element vector holding "Test".
     */
    public Vector testVector(char[] pChars, byte[] pBytes)
    {
        Vector lRetVal = new Vector();

        lRetVal.addElement(new String("Test"));

        return lRetVal;
    }

    /**
     * For each port binding in the WSDL, it rewrites <binding>Stub.java so that the SOAPAction
     * comes from a new field with a setter. A missing stub or an I/O error skips that binding, and
     * false is returned only when the WSDL cannot be parsed.
     */
    private boolean setAxisSoapActionProperty(String pBuildPath, String pWSDL)
    {
        File lSrcFile, lTempFile;
        boolean lRetVal = true;

        mWSDLHandler = new WSDLContentHandler();
        if (mWSDLHandler.parseWSDL(pWSDL))
        {
            Vector lPortBindings;
            lPortBindings = mWSDLHandler.getPortBindings();

            for (int i = 0; i < lPortBindings.size(); i++)
            {
                String lFileSep = System.getProperty("file.separator");
                String lstubname = pBuildPath + lFileSep + (String)lPortBindings.elementAt(i) + "Stub.java";

                //The file temp.java will be the output file
                String ltempname = pBuildPath + lFileSep + "temp.java";
                lTempFile = new File(ltempname);

                try
                {
                    FileReader finput = new FileReader(lstubname);
                    BufferedReader input = new BufferedReader(finput);

                    String strline = null;
                    String wskeyword = null;

                    lTempFile.createNewFile();

                    FileWriter foutput = new FileWriter(lTempFile);
                    BufferedWriter boutput = new BufferedWriter(foutput);
                    PrintWriter output = new PrintWriter(boutput);

                    StringBuffer strbuf = new StringBuffer();
                    String line;
                    line = input.readLine();

                    // The last line (the class's closing brace) is not copied, so the new members can be appended before it
                    while (line != null)
                    {
                        wskeyword = "_call.setSOAPActionURI";
                        // A line such as '        _call.setSOAPActionURI("urn:Add");' becomes
                        // '_call.setSOAPActionURI(mSoapActionURI);'; the field starts as null
                        // until setSoapActionURI is called on the stub.
                        if (line.indexOf(wskeyword) > 0) {
                            line = "_call.setSOAPActionURI(mSoapActionURI);";
                        }
                        strline = input.readLine();
                        // Each line is written only once the next one is known to exist, so the
                        // file's final line is dropped and then replaced by the new members and a
                        // closing brace. This assumes the stub ends with the class brace on its
                        // own line.
                        if (strline != null)
                        {
                            output.println(line);
                        }
                        line = strline;
                    }
                    strbuf.append("  private String mSoapActionURI = null; " +
                                  "  public void setSoapActionURI(String pSoapActionURI){ " +
                                  "  mSoapActionURI = pSoapActionURI;" +
                                  "  }");

                    output.println(strbuf.toString());
                    output.println("  }");

                    output.flush();
                    finput.close();
                    foutput.close();

                    lSrcFile = new File(lstubname);
                    lSrcFile.delete();
                    lTempFile.renameTo(new File(lstubname));
                }
                catch (java.io.IOException e)
                {
                    continue;
                }
            }
        }
        else
        {
            lRetVal = false;
        }
        return lRetVal;
    }

    /**
     * Rewrites each binding's stub so that after every _call.invoke it stores the response
     * envelope as text, exposed through a new getSoapResponse method. It tries <binding>Stub.java
     * first and then <binding>_BindingStub.java. Skipping and return rules match
     * setAxisSoapActionProperty.
     */
    private boolean setSoapResponseCode(String pBuildPath, String pWSDL)
    {
        File lSrcFile, lTempFile;
        boolean lRetVal = true;

        mWSDLHandler = new WSDLContentHandler();
        if (mWSDLHandler.parseWSDL(pWSDL))
        {
            Vector lPortBindings;
            lPortBindings = mWSDLHandler.getPortBindings();

            for (int i = 0; i < lPortBindings.size(); i++)
            {
                String lFileSep = System.getProperty("file.separator");
                String lstubname = pBuildPath + lFileSep + (String)lPortBindings.elementAt(i) + "Stub.java";

                //The file temp.java will be the output file
                String ltempname = pBuildPath + lFileSep + "temp.java";
                lTempFile = new File(ltempname);

                try
                {
                    // If this throws FileNotFound then port type must be called something_bindingstub.
                    boolean lDiffType = false;
                    FileReader finput = null;

                    try
                    {
                        finput = new FileReader(lstubname);
                    }
                    catch (FileNotFoundException e)
                    {
                        lstubname = pBuildPath + lFileSep + (String)lPortBindings.elementAt(i) + "_BindingStub.java";
                        finput = new FileReader(lstubname);
                        lDiffType = true;
                    }

                    BufferedReader input = new BufferedReader(finput);

                    String strline = null;
                    String wskeyword = null;

                    lTempFile.createNewFile();

                    FileWriter foutput = new FileWriter(lTempFile);
                    BufferedWriter boutput = new BufferedWriter(foutput);
                    PrintWriter output = new PrintWriter(boutput);

                    StringBuffer strbuf = new StringBuffer();
                    String line;
                    line = input.readLine();
                    // The class declaration is searched for in any case to place the import; e.g.
                    // binding CalcSoap gives "class CalcSoapStub".
                    String lClassHeader = "class " + (String)lPortBindings.elementAt(i) + ((lDiffType == true) ? "_BindingStub" : "Stub");

                    if (smThreadLogging) mConsole.println("ClassHeader: "+lClassHeader);

                    // The last line (the class's closing brace) is not copied, so the new members can be appended before it
                    while (line != null)
                    {
                        boolean lfoundScope = false;

                        wskeyword = lClassHeader;
                        // The import is written directly above the class line, which must have
                        // text before "class" (such as "public") because the match needs an index
                        // above 0.
                        if (line.toLowerCase().indexOf(wskeyword.toLowerCase()) > 0)
                        {
                            output.println("import org.apache.axis.*;");
                            output.println(line);
                            lfoundScope = true;
                        }

                        wskeyword = "_call.invoke";
                        if (line.indexOf(wskeyword) > 0)
                        {
                            output.println(line);

                            // Message resolves through the inserted org.apache.axis import; the
                            // response is read right after the invoke call it belongs to.
                            output.println("Message response = _call.getResponseMessage();");
                            line="mSoapResponse = response.getSOAPPartAsString();";
                            output.println(line);
                            lfoundScope = true;
                        }

                        strline = input.readLine();
                        // lfoundScope stops a line already written by one of the insertions above
                        // from being written a second time.
                        if (strline != null && lfoundScope == false)
                        {
                            output.println(line);
                        }
                        line = strline;
                    }
                    strbuf.append("  private String mSoapResponse = null; " +
                                  "  public String getSoapResponse(){ " +
                                  "  \treturn mSoapResponse;" +
                                  "  }");

                    output.println(strbuf.toString());
                    output.println("  }");

                    output.flush();
                    finput.close();
                    foutput.close();

                    lSrcFile = new File(lstubname);
                    lSrcFile.delete();
                    lTempFile.renameTo(new File(lstubname));
                }
                catch (java.io.IOException e)
                {
                    continue;
                }
            }
        }
        else
        {
            lRetVal = false;
        }
        return lRetVal;
    }

    /**
     * Returns the documentation collected by the last WSDL parse; mWSDLHandler must already be
     * set.
     */
    public Object[] getDocumentation()
    {
        if (smThreadLogging) mConsole.println("In Codegen getDocumentation()");
        return mWSDLHandler.getDocumentation();
    }

    /**
     * Returns the first folder in mBuildPaths, in child-before-parent order, that holds a regular
     * file named pFileName in any case, or null. Requires mBuildPaths, set by
     * generateAndCompileAxisCode.
     */
    public String getBuildPathForFile(String pFileName)
    {
        File lPath;
        String lBuildPath = null;

        long lBuildSize = mBuildPaths.size();

        for(int i = 0; i < lBuildSize; i++)
        {
            lBuildPath = (String)mBuildPaths.get(i);
            lPath = new File(lBuildPath);

            File lFiles[] = lPath.listFiles();

            for (File lFile : lFiles)
            {
                String lTempFileName = lFile.getName();

                if (!lFile.isDirectory())
                {
                    if (lTempFileName.equalsIgnoreCase(pFileName))
                        return lBuildPath;
                }
            }
        }

        return null;
    }

    /**
     * Turns each build path into a dotted package name relative to mBuildFolder: "/b/com/calc"
     * gives "com.calc".
     */
    public Vector getPackages()
    {
        Vector lPackages = new Vector();
        char lFileSep = System.getProperty("file.separator").charAt(0);

        long lBuildSize = mBuildPaths.size();

        for(int i = 0; i < lBuildSize; i++)
        {
            String lBuildPath = (String)mBuildPaths.get(i);
            String lBuildName = lBuildPath.substring(lBuildPath.indexOf(mBuildFolder)+mBuildFolder.length()+1);
            lBuildName = lBuildName.replace(lFileSep, '.');

            lPackages.add(lBuildName);
        }

        return lPackages;
    }

    /**
     * Opens the jar at pPath and returns the first top-level class ending in "Stub.class", with
     * '/' turned into '\' and the extension removed: "com/calc/CalcSoapStub.class" gives
     * "com\calc\CalcSoapStub". Returns "" when none is found or on an error, which also sets
     * mLastError.
     */
    public String getStubClassName(String pPath)
    {
        String lRetVal = new String("");

        try {
            File lJarName = new File(pPath);
            JarFile lUnzipped = new JarFile(lJarName);

            for (Enumeration entries = lUnzipped.entries() ; ((entries != null) && (entries.hasMoreElements()));)
            {
                String lTempString = entries.nextElement().toString();

                if (lTempString.endsWith("Stub.class"))
                {
                    // Entries containing '$' are inner or anonymous classes of a stub and are
                    // skipped.
                    if (lTempString.indexOf('$') == -1)
                    {
                        lRetVal = lTempString.replace('/','\\');
                        lRetVal = lRetVal.substring(0,lRetVal.lastIndexOf(".class"));
                        break;
                    }
                }
            }
            lUnzipped.close();
        }
        catch (Exception e)
        {
            mLastError = "getStubClassName exception in codegen: "+e;
        }

        return lRetVal;
    }
}
