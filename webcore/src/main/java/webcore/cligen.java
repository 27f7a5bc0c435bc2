/*
 * Writes the Java source of a SOAP client class from a list of methodline records. generateJava
 * derives the class name from the target file path and calls openGenerator to write the header,
 * imports, fields and constructor. For each record it then writes a method: openMethod writes the
 * declaration, the body gets a binding stub from the service locator and calls the operation,
 * generateCallParameters supplies the argument text, and handleReturnType writes the return
 * statement. closeGenerator appends the accessors and closes the file. All helpers write through
 * the shared mGenerate writer and report failure only by setting mLastError. generateJava checks
 * mLastError after openGenerator and after generateCallParameters.
 */
package webcore;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Vector;

public class cligen {

	/**
	 * Holds methodline objects; generateJava casts each element and writes one generated method
	 * per entry, in list order.
	 */
	Vector 			mMethodList = null;
	String 			mBuildFolder = null;
	/**
	 * Writer for the generated file; null until openGenerator succeeds, and openGenerator does
	 * nothing while it is set.
	 */
	PrintWriter mGenerate = null;
	/**
	 * Cleared at the start of most operations and set to a message on failure, so it describes
	 * only the latest step; callers read it through getLastError.
	 */
	String 			mLastError = null;
	/**
	 * Forms the generated stub variable name "t" plus the port name, and the locator getter "get"
	 * plus the port name.
	 */
	String 			mPortName = null;
	String 			mServiceName = null;
	String 			mPortType = null;	
	String  		mBindingName = null;
	/**
	 * When true, the generated class gets an mSoapActionURI field and a constructor parameter for
	 * it, and each generated call sets that URI on the stub before invoking.
	 */
	boolean			mOmClient = false;
	codegen     mCodeGen = null;	
	
	public cligen(Vector pMethodList, String pBuildFolder, String pPortName, String pPortType, 
								String pServiceName, String pBindingName, boolean pOmClient, codegen pCodeGen) {

		mMethodList = pMethodList;
		mBuildFolder = pBuildFolder;
		mPortName = pPortName;
		mPortType = pPortType;
		mServiceName = pServiceName;
		// Capitalises only the first letter, e.g. "fooBinding" becomes "FooBinding"; an empty
		// binding name makes substring throw here.
		mBindingName = pBindingName.substring(0,1).toUpperCase() + pBindingName.substring(1);
		mOmClient = pOmClient;
		mCodeGen = pCodeGen;

	}
	
	/**
	 * Loads the compiled class pClassName from its build path and scans its declared methods by
	 * their toString signatures. Returns null and sets mLastError when the class cannot be loaded
	 * or no method matches the requested kind.
	 */
	private String getMethodName(String pType,String pClassName, String pSourcePath) {

		String lresult = null;
		Class lclass = null;
		MultiClassLoader lmultiloader = null;
		String lfilename = null;
		String lclassname = null;
		String lpathseparator = null;
		char	lpathseparatorarr[] = {'.'};
		String lpath = null;


		// Only the first character of the separator is used later, to turn path separators into
		// package dots.
		lpathseparator = System.getProperty("file.separator");
		lpathseparatorarr = lpathseparator.toCharArray();
		lpath = mCodeGen.getBuildPathForFile(pClassName + ".class");
		// E.g. build path /out/gen/webcore and class ArrayOfFoo give
		// /out/gen/webcore/ArrayOfFoo.class.
		lfilename = lpath + lpathseparator + pClassName + ".class";
		try{
			lmultiloader = new FileClassLoader(lfilename,null);

			// Cuts off everything up to and including the build folder and the separator after it,
			// drops ".class" and turns separators into dots, so with mBuildFolder /out/gen the
			// example becomes webcore.ArrayOfFoo.
			lclassname = lfilename.substring(lfilename.indexOf(mBuildFolder)+mBuildFolder.length()+1,lfilename.lastIndexOf(".")).replace(lpathseparatorarr[0],'.');
			if(codegen.smThreadLogging)
				codegen.mConsole.println("mBuildFolder = "+mBuildFolder);
			if(codegen.smThreadLogging)
				codegen.mConsole.println("lfilename = "+lfilename);

			if(codegen.smThreadLogging)
				codegen.mConsole.println("lclassname = "+lclassname);
		}catch(Exception e){

			mLastError = "cligen exception in getMethodName: could not create FileClassLoader for "+lfilename;
			return lresult;
		}
		try{
			lclass = lmultiloader.loadClass(lclassname);
		}catch(Exception e){

			mLastError = "cligen exception in getMethodName: could not load class "+lclassname;
			return lresult;
		}

		String 	lcurrmethod 				= null;
		String 	lcurrclassshort			= null;
		String 	lcurrclasslong			= null;
		int		lpos1								= 0;
		int		lpos2								= 0;
		Method[] lmethodarr = null;

		try{
		lmethodarr = lclass.getDeclaredMethods();
		}catch(Exception e){

			mLastError = "cligen exception in getMethodName: could not get declared methods for "+lclassname;
			return lresult;
		}
		try{
/* SET    -   first set... method whose "[]" comes after "(" ; result is the method name
   ARR    -   first set... method whose "[]" comes after "(" ; result is the array element type
   other  -   first get... method with an array return type ; result is the method name
*/

		if((lmethodarr != null)&&(lmethodarr.length>0)){

			// The first matching method wins; getDeclaredMethods returns methods in no fixed
			// order, so a class with several matching methods may yield any one of them.
			for(int x=0 ; x < lmethodarr.length ; x++) {

				// Method.toString gives e.g. "public void
				// webcore.ArrayOfFoo.setItem(webcore.Foo[])"; the last "(" marks the parameter
				// list.
				lcurrmethod = lmethodarr[x].toString();
				//pull out the short method signature from the fully qualified one
				lpos1 = lcurrmethod.lastIndexOf("(");
				lcurrclasslong = lcurrmethod.substring(0,lpos1);
				// The last dot before the parameter list precedes the method name, so the short
				// form in the example is "setItem(webcore.Foo[])".
				lpos2 = lcurrclasslong.lastIndexOf(".");
				lcurrclassshort = lcurrmethod.substring(lpos2+1,lcurrmethod.length());
				if(pType == "SET") {

					// indexOf returns -1 when the signature has no "[]", which keeps this test
					// false; a match needs an array inside the parameter list.
					if((lcurrclassshort.indexOf("set")==0)&&(lcurrclassshort.indexOf("[]") > lcurrclassshort.indexOf("("))){

						lresult = lcurrclassshort;
						break;
					}
				}else{

					if(pType == "ARR"){

						if((lcurrclassshort.indexOf("set")==0)&&(lcurrclassshort.indexOf("[]") > lcurrclassshort.indexOf("("))){

    					// Takes the text between "(" and the first "[]", so
    					// "setItem(webcore.Foo[])" yields "webcore.Foo".
    					lresult = lcurrclassshort.substring(lcurrclassshort.indexOf("(")+1,lcurrclassshort.indexOf("[]"));
							if(codegen.smThreadLogging)
								codegen.mConsole.println("lresult = "+lresult);
							break;
						}
					}else{

						// Uses the reflected return type rather than the signature text, so a
						// getter returning any kind of array qualifies.
						Class lcurrclass = lmethodarr[x].getReturnType();
						if((lcurrclass != null)&&(lcurrclassshort.indexOf("get")==0)&&(lcurrclass.isArray())){

							lresult = lcurrclassshort;
							break;
						}
					}
				}

			} //end for methodcount

		} // end if (lmethodarr.length>0..)

		// For the non-ARR kinds, the result is cut at "(" so "getItem()" becomes "getItem"; ARR
		// results are already a type name.
		if((lresult != null)&&(pType!="ARR")){

			lresult  = lresult.substring(0,lresult.indexOf("("));
			if(codegen.smThreadLogging)
				codegen.mConsole.println("lresult = "+lresult);

			if(codegen.smThreadLogging)
				codegen.mConsole.println("lresult = "+lresult);
		}
		}catch(Exception e){

			mLastError = "cligen exception in getMethodName: "+ e;
		}

		return lresult;


	}

	/**
	 * Creates the output file and writes the fixed head of the generated class. Returns at once if
	 * a writer is already open; any exception is stored in mLastError for generateJava to check.
	 */
	private void openGenerator(String pFilename, String pClassname) {



		if(mGenerate != null)
			return;

		int 		i  							= 0;


		mLastError = null;
		try{
			// FileWriter truncates any existing file at pFilename.
			mGenerate = new PrintWriter(new BufferedWriter(new FileWriter(pFilename)));

			mGenerate.println("/*****************************************");
		  mGenerate.println(" "+pClassname);
      mGenerate.println();
			mGenerate.println(" Source Generated by cligen");
		  mGenerate.println();
		  mGenerate.println("******************************************/");
		  mGenerate.println();

     /***************************************************
		 *	The next part pulls in the necessary package name.
		 *  All of this is based on the file name and build
			 folder
       ****************************************************/


		  String  	lpathseparator = null;
      char      lpathseparatorarr[] = {'.'};
      String    lclassnametostring = null;
		  String    lclassnamebuffer = null;


			lpathseparator = System.getProperty("file.separator");
			lpathseparatorarr = lpathseparator.toCharArray();
			// Keeps the directory part between the build folder and the file name, including its
			// trailing separator, and turns separators into dots: mBuildFolder /out/gen and file
			// /out/gen/webcore/client/Foo.java give "webcore.client.".
			lclassnametostring = pFilename.substring(pFilename.indexOf(mBuildFolder)+mBuildFolder.length()+1,pFilename.lastIndexOf(lpathseparator)+1).replace(lpathseparatorarr[0],'.');
			lclassnamebuffer = lclassnametostring.substring(0,lclassnametostring.lastIndexOf(".")); //drop the trailing "."

			mGenerate.println("package "+lclassnamebuffer+";");

      /************************************************************
       * Next we need to get all the imports: every package known
       * to the code generator plus a fixed set of packages
       * ************************************************************/


			Vector lpackagevect 	= null;
			String lpackagename 	= null;
			long 	 lpackagecount 	= 0;

			// Each package known to mCodeGen becomes a wildcard import, so the generated class can
			// name generated types without qualification.
			lpackagevect = mCodeGen.getPackages();
			lpackagecount = lpackagevect.size();
			for(i=0;i<lpackagecount;i++) {

				lpackagename = (String)lpackagevect.get(i);
				mGenerate.println("import "+lpackagename+".*;");
			}
			mGenerate.println("import javax.xml.rpc.ServiceException;");
			mGenerate.println("import java.util.*;");
			mGenerate.println("import java.math.*;");
			mGenerate.println("import org.apache.axis.types.*;");
			mGenerate.println("import org.apache.axis.holders.*;");
			mGenerate.println("import java.net.*;");
			mGenerate.println("import javax.xml.rpc.holders.*;");
			mGenerate.println();

      /*******************************************************
       * Next we write out the class signature
      ********************************************************/

      mGenerate.println("public class "+pClassname);
		  mGenerate.println("{");
      // These fields are shared by every generated method and by the accessors that closeGenerator
      // writes.
      mGenerate.println("  String mLastError;");
      mGenerate.println("  String mUsername;");
      mGenerate.println("  String mPassword;");
      mGenerate.println("  URL mEndPoint;");
      mGenerate.println("  String mSoapResponse;");
			if(mOmClient)
      	mGenerate.println("  String mSoapActionURI;");
      mGenerate.println();

      /********************************************************
       * Then we need a constructor
      ***********************************************************/

			if(mOmClient)
				mGenerate.println("  public "+pClassname+"(String pEndPoint, String pUsername, String pPassword, String pSoapActionURI, int pProxyPort)");
			else
      	mGenerate.println("  public "+pClassname+"(String pEndPoint, String pUsername, String pPassword, int pProxyPort)");

      mGenerate.println("  {");
      mGenerate.println("    mLastError = null;");
      mGenerate.println();
      // The generated constructor sets JVM-wide proxy system properties, so they apply
      // process-wide; a port of zero or less turns the proxy flag off.
      mGenerate.println("if(pProxyPort>0){");
      mGenerate.println("\tSystem.setProperty( \"http.proxySet\", \"true\" );");
      mGenerate.println("\tSystem.setProperty( \"http.proxyHost\", \"http-proxy\" );");
      mGenerate.println("\tSystem.setProperty( \"http.proxyPort\", Integer.toString(pProxyPort) );");
      mGenerate.println("} else {");
      mGenerate.println("\tSystem.setProperty( \"http.proxySet\", \"false\" );");
      mGenerate.println("}");
      mGenerate.println();
      mGenerate.println("    try{");
      // An empty endpoint leaves mEndPoint null, and generated methods then use the locator's
      // default address.
      mGenerate.println("      if(pEndPoint.length()>0)");
      mGenerate.println("        mEndPoint = new URL(pEndPoint);");
      mGenerate.println("      else");
      mGenerate.println("       mEndPoint = null;");
      mGenerate.println("    } catch (MalformedURLException me){");
      mGenerate.println("      mLastError = new String(\"Exception: \"+me);");
      mGenerate.println("    }");
      mGenerate.println();
      mGenerate.println("    mUsername = pUsername;");
      mGenerate.println("    mPassword = pPassword;");
      mGenerate.println("    mSoapResponse = null;");
			if(mOmClient)
				mGenerate.println("    mSoapActionURI = pSoapActionURI;");
      mGenerate.println("  }");
      mGenerate.println();
      mGenerate.flush();


		}catch(Exception e){

			mLastError = "cligen exception in openGenerator: "+ e;
		}
	}

	/**
	 * Appends the getLastException and getSoapResponse accessors and the closing brace, then
	 * closes the file; it must run after all methods are written. It returns quietly when no
	 * writer is open.
	 */
	private void closeGenerator() {


		if(mGenerate == null)
			return;

      mGenerate.println("  public String getLastException()");
      mGenerate.println("  {");
      mGenerate.println("    return mLastError;");
      mGenerate.println("  }");

      mGenerate.println("  public String getSoapResponse()");
      mGenerate.println("  {");
      mGenerate.println("    return mSoapResponse;");
      mGenerate.println("  }");

			mGenerate.println("}");
			mGenerate.flush();
			mGenerate.close();

	}
	/**
	 * Writes the method header. pParms holds three parallel String arrays: names at index 0,
	 * declared types at 1 and holder types at 2; a non-null holder type replaces the declared
	 * type. The throws clause always gets ", ServiceException" appended.
	 */
	private void openMethod(String pDefinition,String pName, String pThrows, Vector pRettype, Vector pParms) {

    if(codegen.smThreadLogging)
      codegen.mConsole.println("openMethod In ("+pDefinition+", "+pName+", "+pThrows+", "+pRettype+", "+pParms+")");

		int 			i 								= 0;
		String[]  parmarr 				= null;
		String[]	parmvarar 			= null;
		String[] 	parmvarholdarr 	= null;
		String 		lline	= new String("  ");
		String 		lbuffer = null;

    if(pParms != null) {

      parmarr = (String[])pParms.get(0);
      parmvarar = (String[])pParms.get(1);
      parmvarholdarr = (String[])pParms.get(2);

    }
    String lretvalue=null;
    if(pRettype != null) {

      // The holder class at index 1 wins over the plain type at index 0 for the declared return
      // type.
      lretvalue = (String)pRettype.get(1);
      if(lretvalue == null)
				lretvalue = (String)pRettype.get(0);
    }
    String ldeclaration = pDefinition+" "+lretvalue+" "+pName;
    if(codegen.smThreadLogging)
      codegen.mConsole.println("Line : "+ldeclaration);

		//processing the parameters if any
    //we need to create the parameter line itself

    if(codegen.smThreadLogging)
      codegen.mConsole.println("Create a parameter string");

    if(pParms != null) {

    	String lfin = new String("(");
      String ltempstring;

    	for(i=0;i<parmarr.length;i++) {

      	if(parmvarholdarr[i] != null)
        	ltempstring=parmvarholdarr[i];
       	else
        	ltempstring=parmvarar[i];
      	// Each parameter adds "type name, ", so types int and String with names a and b give "(int
      	// a, String b, ".
      	lfin += ltempstring+" "+parmarr[i]+", ";
			}

			// Cuts at the last comma to drop the trailing ", ", giving "(int a, String b)".
			String lfin1 = lfin.substring(0,lfin.lastIndexOf(","));
      lfin = lfin1+")";
			lbuffer = lfin;
    }else
			lbuffer = new String("()");
  	// pThrows is written verbatim before ", ServiceException", so it must already read like
  	// "throws RemoteException" for the output to compile.
  	lbuffer = lline+ldeclaration+lbuffer + " " + pThrows+", ServiceException";
    if(codegen.smThreadLogging)
      codegen.mConsole.println("Line :"+lbuffer);
		mGenerate.println(lbuffer);
  	lbuffer = lline+"{";
  	mGenerate.println(lbuffer);
  	mGenerate.flush();
    if(codegen.smThreadLogging)
      codegen.mConsole.println("openMethod Out");

	}
	/**
	 * Builds the argument text for the stub call. For each parameter with a holder type, it first
	 * writes a local "T OmParmN = (T)name;" with T the declared type, then passes OmParmN instead
	 * of the parameter. Returns "();" when pParms is null.
	 */
	private String generateCallParameters(Vector pParms, Vector pParmList, String pSourcePath) {

		String 		lresult       	= null;
		String[] 	parmarr     	= null;
		String[] 	parmvarar   	= null;
		String[] 	parmvarholdarr = null;

		mLastError = null;

		try{

		if(pParms==null){

			lresult = new String("();");
			return lresult;
		}

		//processing the parameters if any
    //we need to create the parameter line itself
    lresult = new String("(");
    parmarr = (String[])pParms.get(0);
    parmvarar = (String[])pParms.get(1);
    parmvarholdarr = (String[])pParms.get(2);
		String 	lclassname = new String("OmParm"); //sync this with the code in codegen
		String 	lline2       	= "      ";  //6 spaces
		int realparmcnt = 0;  //numbering of the converted parameters
//if the holding string in the variable holding array is not null then we are dealing with special (output) variables and classes
		for(int i=0;i<parmarr.length;i++){

			if(parmvarholdarr[i]!=null){

				// Numbering starts at 1 and counts only holder parameters, so holders in the
				// second and fourth positions become OmParm1 and OmParm2.
				realparmcnt++;
				// These locals are written into the generated try block, so they sit before the
				// call line that generateJava writes afterwards.
				mGenerate.println(lline2+parmvarar[i]+" "+lclassname+realparmcnt+" = "+"("+parmvarar[i]+")"+parmarr[i]+";");
				lresult=lresult+lclassname+realparmcnt+", ";
			}else
				lresult=lresult+parmarr[i]+", ";
		}


		mGenerate.flush();
		// Drops the trailing ", " and closes the call, e.g. "(a, OmParm1, " becomes "(a,
		// OmParm1);".
		lresult = lresult.substring(0,lresult.lastIndexOf(","));
    lresult = lresult+");";

		}catch(Exception e){

			mLastError = "cligen exception in generateCallParameters: "+ e;
		}

		return lresult;

	}


	/**
	 * Writes the return statement after the generated try/catch, using the lresult local declared
	 * by generateJava. With a holder class, an ArrayOf type is unwrapped through the array getter
	 * that getMethodName finds, e.g. "return lresult.getItem();", and any other type is cast to
	 * the holder class. Without one, every non-void type returns lresult directly.
	 */
	private void handleReturnType(Vector pType, String pSourcePath) {

		String lmethodname = null;
		String lretvalue = null;
		String lholdvarclass = null;
		String lline2 = null;

		mLastError = null;
		try{

		lretvalue = (String)pType.get(0);
		lholdvarclass = (String)pType.get(1);
		lline2       	= "    ";  //4 spaces
		if(lholdvarclass != null){ //special

			if(lretvalue.indexOf("ArrayOf") != -1){

				lmethodname = getMethodName("GET", lretvalue, pSourcePath);
				mGenerate.println(lline2+"if (lresult != null)");
				mGenerate.println(lline2+"  return lresult."+lmethodname+"();");
				mGenerate.println(lline2+"return null;");

			}else
      	mGenerate.println(lline2+"return ("+lholdvarclass+")lresult;");


		}else{

    	if(! lretvalue.equalsIgnoreCase("void"))
      	mGenerate.println(lline2+"return lresult;");
		}
		}catch(Exception e){

			mLastError = "cligen exception in handleReturnType: "+ e;
		}

	}

  /**
   * Public entry point: writes the whole client class to pFilename and returns true on success,
   * with getLastError giving the reason on false. The file name supplies the class name, e.g.
   * /out/gen/webcore/FooClient.java gives FooClient. A name without a separator or extension
   * throws inside the try and returns false.
   */
  public boolean generateJava(String pFilename) {

    if(codegen.smThreadLogging)
      codegen.mConsole.println("generateJava In ("+pFilename+")");

		int 		i  							= 0;
		String 	definition      = null;
		Vector 	rettype         = null;
		String 	name            = null;
		Vector 	parms           = null;
		String 	throws1         = null;
		String 	lretvalue				= null;
		String 	lline       		= new String("    ");  //4 spaces
		String 	lline2       		= new String("  ");  //2 spaces
		String 	lpathseparator 	= System.getProperty("file.separator");
  	String  lcallparms = null;
		Vector 	lparmlist 			= null;
		methodline lcurrmethodline = null;
		String 	lbuffer 				= null;
		String 	lpath 					= null;
		String 	lclassname 			= null;

		mLastError = null;

		try{

    	if(codegen.smThreadLogging)
      	codegen.mConsole.println("Getting path and classname");

    	lpath = pFilename.substring(0,pFilename.lastIndexOf(lpathseparator));
   		lclassname = pFilename.substring(pFilename.lastIndexOf(lpathseparator)+1,pFilename.lastIndexOf("."));

    	if(codegen.smThreadLogging)
      	codegen.mConsole.println("Path: "+lpath);
    	if(codegen.smThreadLogging)
      	codegen.mConsole.println("Classname: "+lclassname);

   	}catch(Exception e){

		if(codegen.smThreadLogging)
      codegen.mConsole.println("ERROR: "+e);
		if(codegen.smThreadLogging)
      codegen.mConsole.println("generateJava Out");
		mLastError = "cligen exception in generateJava: "+ e;

		return false;
  } //getting classname and path


	if(codegen.smThreadLogging)
		codegen.mConsole.println("Opening Generator");

  openGenerator(pFilename, lclassname);

 	// openGenerator reports failure only through mLastError, so this check is what stops
 	// generation when the file cannot be written.
 	if(mLastError != null){

    if(codegen.smThreadLogging)
      codegen.mConsole.println("ERROR: "+mLastError);
 		if(codegen.smThreadLogging)
      codegen.mConsole.println("generateJava Out");

		return false;
 	}

	if(codegen.smThreadLogging)
		codegen.mConsole.println("Methodlist count: "+mMethodList.size());
  for(i=0;i<mMethodList.size();i++) {

  	if(codegen.smThreadLogging)
      codegen.mConsole.println("Getting Methodline");

   	//create the method decl. and the header return value
    lcurrmethodline = (methodline)mMethodList.get(i);

    if(codegen.smThreadLogging)
      codegen.mConsole.println("Getting Data");

    definition = lcurrmethodline.getDefinition();
    rettype = lcurrmethodline.getRetType();
    name = lcurrmethodline.getName();
    parms = lcurrmethodline.getParms();
    throws1 = lcurrmethodline.getThrows();

    if(codegen.smThreadLogging)
      codegen.mConsole.println("Generate Method declaration");

    openMethod(definition, name, throws1, rettype, parms);
    // Each generated method clears the per-call state first, so the generated accessors reflect
    // only the latest call.
    lbuffer = lline+"mLastError = null; //Clear the error";
    mGenerate.println(lbuffer);
    lbuffer = lline+"mSoapResponse = null; //Clear the last soap response";
    mGenerate.println(lbuffer);

    if(codegen.smThreadLogging)
      codegen.mConsole.println("Generate Return Parameter");

		String ldeclare 		 = null;
		String lretval		 	= null;

    if(rettype != null) {

      lretvalue = (String)rettype.get(0);
      if(! lretvalue.equalsIgnoreCase("void")) { //dont generate return variables on void type

      	// Chooses a default that compiles for the declared type, e.g. 0 for int, false for boolean
      	// and null for objects, so lresult can be returned even after a failed call.
      	lretval = getInitVal(lretvalue);
      	// Declared with the plain type from rettype[0], even when the header declares the holder
      	// class; handleReturnType converts between the two.
      	ldeclare = lline+lretvalue+" lresult = "+lretval+";";
      	mGenerate.println(ldeclare);

   		} //end not void
		} //end rettype null..

    if(codegen.smThreadLogging)
      codegen.mConsole.println("Generate function body");

		mGenerate.println();
    mGenerate.println(lline+"try");
    mGenerate.println(lline+"{");
    mGenerate.println(lline+lline2+"//Axis Soap Binding..");
    // E.g. service "weather" with the suffix "_ServiceLocator" gives locator class
    // Weather_ServiceLocator and variable tWeather_ServiceLocator.
    String lservicelocclassname = mServiceName.substring(0,1).toUpperCase() + mServiceName.substring(1) + mCodeGen.mLocator;
    mGenerate.println(lline+lline2+ lservicelocclassname + " t" + lservicelocclassname +" = new "+lservicelocclassname+ "();");

  	String lclassnametostring = null;
    // The stub class name follows the locator suffix: with "_ServiceLocator", binding FooBinding
    // gives FooBinding_BindingStub; otherwise it gives FooBindingStub.
    if(mCodeGen.mLocator == "_ServiceLocator")
      lclassnametostring = new String(mBindingName+"_BindingStub");
    else
      lclassnametostring = new String (mBindingName+"Stub");
  	String lportvarname = new String("t"+mPortName);

		mGenerate.println();
    mGenerate.println(lline+lline2+lclassnametostring+" "+lportvarname+";");

    // A null mEndPoint uses the port getter with no argument; otherwise the getter is given the
    // stored URL.
    mGenerate.println(lline+lline2+"if(mEndPoint == null)");
    mGenerate.println(lline+lline2+lline2+lportvarname+" = ("+
     lclassnametostring+") t" + lservicelocclassname+ ".get"+
     mPortName+"();");
		mGenerate.println(lline+lline2+"else");
    mGenerate.println(lline+lline2+lline2+lportvarname+" = ("+
     lclassnametostring+") t" + lservicelocclassname+ ".get"+
     mPortName+"(mEndPoint);");
		mGenerate.println();
    // Empty strings leave the stub's credentials unset.
    mGenerate.println(lline+lline2
     +"if(mUsername.length()>0) t"+ mPortName+".setUsername(mUsername);");
    mGenerate.println(lline+lline2+
     "if(mPassword.length()>0) t"+
     mPortName+".setPassword(mPassword);");
    mGenerate.println();
    mGenerate.println(lline+lline2+
     "//Call Web Service..");

    if(codegen.smThreadLogging)
      codegen.mConsole.println("Generate parameter string for method call");

		lparmlist = new Vector();
		// Must run at this point, because it writes the OmParm locals that the call line written
		// next relies on.
		lcallparms = generateCallParameters(parms, lparmlist, lpath);
		if(mLastError != null){

    	if(codegen.smThreadLogging)
      	codegen.mConsole.println("ERROR: "+mLastError);
 			if(codegen.smThreadLogging)
      	codegen.mConsole.println("generateJava Out");

			return false;
		}

		//add the necessary SoapAction-URI code here if we are in OM Mode
		if(mOmClient)
			mGenerate.println(lline+lline2+lportvarname+".setSoapActionURI(mSoapActionURI);");

    // this variable holds what the return value is (if we have any)
		// so we can decide how to call the web service, conditional return or not
  	if(lretvalue != null) {

    	if(codegen.smThreadLogging)
      	codegen.mConsole.println("Generate method call");

    	// A void return type gives a bare call with no assignment to lresult.
    	if(! lretvalue.equalsIgnoreCase("void")) { //dont generate return variables on void type

    		mGenerate.println(lline+lline2+"lresult = t"+mPortName+"."+name+lcallparms);
   		}else
    		mGenerate.println(lline+lline2+"t"+mPortName+"."+name+lcallparms);

    	//generating getSoapResponse Method
			mGenerate.println(lline+lline2+"mSoapResponse = t"+mPortName+".getSoapResponse();");

   		//now emit any extra statements collected for the call
			if(lparmlist.size()>0){

				String lcurr = null;
				for(int x=0;x<lparmlist.size();x++){

					lcurr = (String) lparmlist.get(x);
					mGenerate.println(lcurr);
				}
			} //end if parmlist...
		} //end if lretvalue != null

		// handle the call result (if applicable)
    if(codegen.smThreadLogging)
      codegen.mConsole.println("Handle return value.");

    // Every exception in the generated body, ServiceException included, is caught into mLastError,
    // so a failed call returns the default lresult.
    mGenerate.println(lline+"}");
    mGenerate.println(lline+"catch (Exception e)");
    mGenerate.println(lline+"{");
    mGenerate.println(lline+"  mLastError = new String(\"Exception: \"+e);");
    mGenerate.println(lline+"}");
    mGenerate.println();

    // Written after the catch, so the return runs whether or not the call succeeded.
    if(rettype != null)
      handleReturnType(rettype, lpath);

    mGenerate.println("  }");
    mGenerate.println();
    mGenerate.flush();

  } //end for method list

  if(codegen.smThreadLogging)
    codegen.mConsole.println("Close Generator");

  closeGenerator();

  if(codegen.smThreadLogging)
    codegen.mConsole.println("generateJava Out - success");

  return true;

  } // end of generateJava

	/**
	 * Reflects only the most recent operation, since most methods clear mLastError on entry.
	 */
	public String getLastError() {

		return mLastError;
	}

/**
 * Exact, case-sensitive names: the six numeric primitives and char give "0", boolean gives
 * "false", and anything else, including arrays and wrapper classes, gives "null".
 */
private String getInitVal (String pType) {

	String init = null;

	if(pType.equals(new String("byte"))||	pType.equals(new String("short"))||
		 pType.equals(new String("int"))||pType.equals(new String("long"))||
		 pType.equals(new String("float"))||pType.equals(new String("double"))||
		 pType.equals(new String("char")))
		init = new String("0");
	else
	if(pType.equals(new String("boolean")))
		init = new String("false");
	else
		init = new String("null");

	return init;
}

}
