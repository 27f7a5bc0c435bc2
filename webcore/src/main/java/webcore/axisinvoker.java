package webcore;

import org.apache.axis.wsdl.WSDL2Java;

/**
 * Runs callAxis on its own thread; run discards the boolean result.
 */
public class axisinvoker extends Thread {
	
	String  mDestFolder = null;
	String  mWSDL = null;
	
	public axisinvoker(String DestFolder,String WSDL)
	{
		mDestFolder = DestFolder;
		mWSDL = WSDL;
	}
	
	public void run()
	{
		callAxis(mDestFolder, mWSDL);
	}
 
  /* * Method to call Axis 
   * @param DestFolder - the destination output folder where the web client source will be generated
   * @param WSDL - the wsdl file to generate source from
  */ 
  public boolean callAxis(String DestFolder, String WSDL)
  {
    // Stays true when WSDL2Java returns without exiting.
    boolean bRet = true;
    int iArgCount = 6;
    String[] argArray;

    argArray = new String[iArgCount];

    argArray[0] = new String("-v");
    argArray[1] = new String("--output");
    argArray[2] = new String(DestFolder);
    argArray[3] = new String("--timeout");
    argArray[4] = new String("-1");
    argArray[5] = new String(WSDL);

    if (codegen.smThreadLogging) codegen.mConsole.println("callAxis: start of function..");

    // WSDL2Java ends in System.exit: the custom security manager turns it into a wexit;
    // WSDL2Java catches the first one, so its status is the one the security manager saw first
    final int[] lStatus = { -1 };
    // The status lives in a one-element array so the anonymous subclass can write it. The manager
    // is JVM-wide, so exits from any thread pass through it until it is cleared below.
    System.setSecurityManager(new wsecurity() {
      public void checkExit(int status) {
        if (lStatus[0] == -1)
          lStatus[0] = status;
        super.checkExit(status);
      }
    });

    try
    {
      // Call the Axis Jar
      WSDL2Java.main(argArray);
    }
    catch (wexit ex)
    {
      // Only an exit status of 0 counts as success; -1 means no status was recorded.
      bRet = (lStatus[0] == 0);
    }
    catch (Exception ex)
    {
      bRet = false;

      if (codegen.smThreadLogging) codegen.mConsole.println("callAxis exception in codegen: Failed to call Axis (" + ex + ")");
    }

    // remove the security manager
    System.setSecurityManager(null);

    if (codegen.smThreadLogging) codegen.mConsole.println("callAxis: end of function..");
    return bRet;
    
  }
}
