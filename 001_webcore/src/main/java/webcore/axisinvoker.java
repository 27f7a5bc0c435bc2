package webcore;

import org.apache.axis2.wsdl.WSDL2Java;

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

    try
    {
      // Call the Axis Jar
      WSDL2Java.main(argArray);
    }
    catch (Exception ex)
    {
      bRet = false;

      if (codegen.smThreadLogging) codegen.mConsole.println("callAxis exception in codegen: Failed to call Axis (" + ex + ")");
    }

    if (codegen.smThreadLogging) codegen.mConsole.println("callAxis: end of function..");
    return bRet;
    
  }
}
