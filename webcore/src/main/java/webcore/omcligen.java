/*
 * Generates text files of script lines that build a client wrapper class around a Java service
 * object loaded from a jar. For each method there is one file of local-variable definitions and
 * one of body code, plus helper methods and a service script that registers them all.
 * generateOmnis drives the run: it calls generateVarDefs and then generateBody for each entry of
 * mMethodList, writes the last-error and SOAP-response helpers, and finally saves the accumulated
 * mScript lines to service.txt. mScript is shared state: generateServiceScriptEntry and
 * addConversionMethod append $addservicemethod lines to it, and its contents also show whether a
 * helper was already registered. Failures return false and leave a message in mLastError, which
 * getLastError returns.
 */
package webcore;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;


public class omcligen {


	/**
	 * Entries are cast to methodline by generateOmnis; each supplies a return type, a name and a
	 * parameter vector.
	 */
	Vector mMethodList = null;
	/**
	 * Directory that receives every generated .txt file; paths are joined with the platform file
	 * separator.
	 */
	String mBuildFolder = null;
	/**
	 * Holds a message after a failure. generateVarDefs, generateBody, getConversionMethodName and
	 * generateOmnis clear it first, so callers should read it right after a false return.
	 */
	String mLastError = null;
	String mPortName = null;
	String mServiceName = null;
	/**
	 * generateBodyConstructor replaces the first character of the file separator with a backslash
	 * here to build the class path inside the jar reference.
	 */
	String mServicePath = null;
	/**
	 * Names the jar, as <name>.jar, in the constructor's mObj reference.
	 */
	String mObjectName = null;
	typetable mTypeTable = null;
	/**
	 * Accumulates service script lines in call order. generateOmnis writes them to service.txt,
	 * and addConversionMethod searches them with contains so helpers are not registered twice.
	 */
	Vector mScript = null;
	/**
	 * When true, the constructor takes an extra SOAP action URI parameter and passes it on.
	 */
	boolean mOmClient = false;
	/**
	 * Ensures the $createdatetimemethods line is appended to mScript at most once per generator.
	 */
	boolean mDateMethodsAdded = false;
	
	
	/**
	 * Thin wrapper over a buffered PrintWriter. FileWriter creates or truncates the file, and
	 * nothing reaches disk until flush or close.
	 */
	public class omPrintBuffer{
		PrintWriter mPrinter = null;
		public omPrintBuffer(String pPathname) throws IOException {
			mPrinter = new PrintWriter(new BufferedWriter(new FileWriter(pPathname)));
		}
		public void println(String pString) {
			// When os.name equals Mac OS X, ignoring case, lines end with an explicit CR LF pair;
			// elsewhere println uses the platform line separator, so line endings differ by
			// platform.
			if (System.getProperty("os.name").compareToIgnoreCase("Mac OS X")==0 ){
				mPrinter.print( pString );
				mPrinter.print( "\r\n" );
			}else{
				mPrinter.println( pString );
			}
		}
		public void flush() {
			mPrinter.flush();
		}
		public void close() {
			mPrinter.close();
		}
	} // buffer
	
	/**
	 * Holds the vars file writer only between openVars and closeVars.
	 */
	omPrintBuffer mVars = null;
	omPrintBuffer mBody = null;

	
	/**
	 * Kind codes compared with the result of mTypeTable.isObject; a result of zero or less means
	 * the type is unrecognised. Codes 2 and 4 select the target-side table entry for object and
	 * base types.
	 */
	public static final int kJavaObjectTypes = 1;
    public static final int kOmnisJavaObjectTypes = 2;
    public static final int kJavaBaseTypes = 3;
    public static final int kOmnisJavaBaseTypes = 4;

	
	
	/**
	 * Stores its arguments and starts with a fresh type table and an empty script; no file is
	 * touched until a generate method runs.
	 */
	public omcligen( Vector pMethodList, String pBuildFolder , String pPortName, String pServiceName, String pServicePath, String pObjectName, boolean pOmClient ){
		
		mMethodList = pMethodList;
		mBuildFolder = pBuildFolder;
		mPortName = pPortName;
		mServiceName = pServiceName;
		mServicePath = pServicePath;
		mObjectName = pObjectName;
		mTypeTable = new typetable();
		mScript = new Vector();
		mOmClient = pOmClient;
		
	}

	
	public boolean openVars( String pPathname ){
		
		// An already open vars file is reused and pPathname is ignored, so each openVars must be
		// paired with closeVars before the next method's file.
		if( mVars != null ){ return true; }
		
		try{
			
			mVars = new omPrintBuffer(pPathname);
			return true;
			
		}catch( Exception e ){
			// No file is left open on failure, so the caller must not call closeVars.
			mLastError = "cligen exception in openGenerator: " + e;
		}
		
		
		return false;
		
	} // openVars
	
	


	/**
	 * Requires a prior successful openVars; if mVars is null, the flush throws
	 * NullPointerException. Resetting it to null lets the next openVars create a new file.
	 */
	public void closeVars(){
		
		mVars.flush();
		mVars.close();
		mVars = null;	
		
	} // closeVars
	
	
	
	
	/**
	 * Appends one definition line to the open vars file, either for a parameter or for the return
	 * value lresult. For non-foreign Java object types it also adds a helper variable that
	 * generateBody uses to hold the converted value. Returns false, with mLastError set, when the
	 * type is unrecognised or a conversion helper fails to generate.
	 */
	public boolean generateVarDefLine( String pParmName, String pJavaType ){
		
		// pParmName : newType

		boolean isArray = false;
		String lVarDef = null;
		String lAdditionalVarDef = null;
		boolean isForeign = false;
		boolean lIsParameter = false;
		
		String lParmName = pParmName;
		

		if( codegen.smThreadLogging ){codegen.mConsole.println( ": pParmName = " + pParmName + " : pJavaType = " + pJavaType );}

		// Only the name lresult, in any case, marks the return value. Its variable is defined with
		// kFalse as the last argument, while parameters get kTrue.
		if( pParmName.equalsIgnoreCase( "lresult" ) ) {
			// its the method return result
			lIsParameter = false;
		}else{
			lIsParameter = true;
		}

		String lJavaType = pJavaType;



		String lVarDefBegin = "Do imethod.$lvardefs.$add(\"" + pParmName + "\",";
		// Array types are reduced to their element type by cutting at the first bracket, e.g.
		// String[] becomes String.
		isArray = mTypeTable.isArray( lJavaType );
		if( isArray ){
			lJavaType = lJavaType.substring(0, lJavaType.indexOf("["));
		}

		// Only kind 1, the Java object types, is checked for being foreign; any other positive
		// kind is handled as a base type.
		int java = mTypeTable.isObject( lJavaType );
		if( java == kJavaObjectTypes ){
			isForeign = mTypeTable.isForeignObject( lJavaType );
		}

		if( java > 0 ){

			String lTableEntry = null;

			if( java == kJavaObjectTypes ){

				// Object types take the object-side entry and all others the base-type entry. An
				// entry may hold a type and a subtype separated by a bar.
				lTableEntry = mTypeTable.getCurrentTableEntry( kOmnisJavaObjectTypes );

			}else{

				lTableEntry = mTypeTable.getCurrentTableEntry( kOmnisJavaBaseTypes );

				if( isArray ){
					// char and byte arrays are not turned into lists; they are defined like a
					// single base-type value.
					if( lJavaType.equalsIgnoreCase("char") || lJavaType.equalsIgnoreCase("byte") ){
						isArray = false;
					}
				}

			}


			if( isArray ){

				// Any other array becomes a kList variable, e.g. parameter ids of type Integer[]
				// gives Do imethod.$lvardefs.$add("ids",kList,0,0,kTrue).
				lVarDef = lVarDefBegin + "kList,0,0," + ( lIsParameter ? "kTrue" : "kFalse" ) + ")";

				if( java == kJavaObjectTypes && isForeign == false ){
					// Adds l<name>list, the name generateBody gives to the list returned by the
					// conversion call, e.g. lidslist; for the return value this is llresultlist.
					lAdditionalVarDef = "Do imethod.$lvardefs.$add(\"l" + lParmName + "list\",kList,0,0,kFalse)";
					
					// also need to create a vars and body file for the conversion
					if( addConversionMethod( lJavaType, lTableEntry ) == false ){
						// A failed conversion helper aborts before this parameter's line is
						// printed; generateVarDefs then closes the file.
						return false;
					}
				}

			}else{



				if( java == kJavaObjectTypes && isForeign == false ){
					// The l<name> object reference receives the Java object that generateBody
					// creates from the value, e.g. lwhen for a Date parameter named when; for the
					// return value it is llresult.
					lAdditionalVarDef = "Do imethod.$lvardefs.$add(\"l" + lParmName + "\",kObjectref,0,0,kFalse)";
				}

				// A bar splits the entry into type and subtype. For example, an entry
				// kNumber|kFloatdp yields ...,kNumber,kFloatdp, while an entry kInteger yields
				// ...,kInteger,0,.
				if( lTableEntry.indexOf("|") != -1 ){

					String lSubType = lTableEntry.substring(lTableEntry.indexOf("|")+1, lTableEntry.length() );
					lTableEntry = lTableEntry.substring(0, lTableEntry.indexOf("|") );

					lVarDef = lVarDefBegin + lTableEntry + "," + lSubType + ",";

				}else{

					lVarDef = lVarDefBegin + lTableEntry + ",0,";
				}

				// Character variables get a length of 10000000 and all others 0, so a parameter
				// with entry kCharacter ends as kCharacter,0,10000000,kTrue).
				if( lVarDef.indexOf( "kCharacter" ) != -1 ){
					lVarDef += "10000000," + ( lIsParameter ? "kTrue" : "kFalse" ) + ")";
				}else{
					lVarDef += "0," + ( lIsParameter ? "kTrue" : "kFalse" ) + ")";
				}

			}

			// The main definition is always written before the helper variable.
			mVars.println( lVarDef );



			if( lAdditionalVarDef != null ){
				mVars.println( lAdditionalVarDef );
				lAdditionalVarDef = null;
			}

		}else{
			// An unrecognised type writes nothing for this name and stops generation.
			mLastError = "generateVarDefs exception in omcligen: Java Type " + lJavaType + " not recognised."; 
			return false;
		}


		return true;
		
		
	} // generateVarDefLine
	
	
	/**
	 * Writes the vars file for one method: one line per parameter in declared order, then one for
	 * the return value unless it is void. pParms holds three parallel String arrays (names,
	 * declared types, replacement types). pRetType holds the declared type at index 0 and an
	 * optional replacement at index 1; a replacement is used whenever it is not null.
	 */
	public boolean generateVarDefs( String pPathname, Vector pRetType, Vector pParms ){
		
		String[] lParms = null;
		String[] lParmTypes = null;
		String[] lNewParmTypes = null; // process for conversion

		String lRetType = null;
		

		boolean lResult = true;
		
		mLastError = null;
		
		// If the file cannot be opened, mLastError is already set and nothing needs closing.
		if( openVars( pPathname ) == false ){
			return false;
		}
		
		if( pParms != null ){
			lParms = (String[]) pParms.get(0);
			lParmTypes = (String[]) pParms.get(1);
			lNewParmTypes = (String[]) pParms.get(2);
		}
		
		
		// pRetType must not be null even when pParms is; a null at both indexes fails at the void
		// check below.
		lRetType = (String) pRetType.get(1);
		if( lRetType == null ){
			lRetType = (String) pRetType.get(0);
		}
		
		
		// generate defs for parameters
		if( pParms != null ){
			for( int i=0; i<lParms.length; i++ ){

				// A null replacement type falls back to the declared type. For example, names {a},
				// types {Integer[]} and replacements {null} define a as an Integer[] list.
				String lParmType = lNewParmTypes[i];

				if( lParmType == null ){
					lParmType = lParmTypes[i];
				}


				if( codegen.smThreadLogging ){codegen.mConsole.println( lParms[i] + ": parmType = " + lParmTypes[i] + " : newType = " + lNewParmTypes[i] );}


				lResult = generateVarDefLine( lParms[i], lParmType );

				// The file is closed before returning, so the next openVars does not reuse a
				// half-written writer.
				if( lResult == false ){
					closeVars();
					return lResult;
				}

			} // for
		} // if( pParms != null ){
		
		
		
		
		// method return result
		if( lRetType.equalsIgnoreCase( "void" ) == false ){

			// The return value's line decides the result; with a void return, lResult keeps the
			// value left by the parameter loop.
			lResult = generateVarDefLine( "lresult", lRetType );

		} // if generate method results
		
		

		
		// Once opened, the file is closed on every path, including after a failed return-type
		// line.
		closeVars();
		return lResult;
		
	} // generateVarDefs
	
	
	/**
	 * Writes the variables of the shared deletelistrefs helper: the incoming list, a loop counter
	 * and an object reference.
	 */
	private boolean generateDeleteListVars(){
		
		omPrintBuffer lVars = null;
		
		
		// build file paths
		String lSeparator = System.getProperty("file.separator");
		String lPathname = mBuildFolder + lSeparator + "deletelistrefsVars" + ".txt";
		
		try{
			
			lVars = new omPrintBuffer( lPathname );
			lVars.println( "Do " + "imethod.$lvardefs.$add(\"plist\",kList,0,0,kTrue)" );
			lVars.println( "Do " + "imethod.$lvardefs.$add(\"lci\",kInteger,0,0,kFalse)" );
			lVars.println( "Do " + "imethod.$lvardefs.$add(\"lobjref\",kObjectref,0,0,kFalse)" );


			lVars.flush();
			lVars.close();
			return true;
			
		}catch( Exception e ){
			mLastError = "cligen exception in generateDeleteListVars: " + e;
		}
		
		
		return false;
		
		
	}
	
	
	/**
	 * Writes the deletelistrefs body. It walks the list and calls $deleteref on the reference in
	 * column 1 of each line, releasing the Java objects created by a list conversion.
	 */
	private boolean generateDeleteListBody(){
		
		omPrintBuffer lBody = null;
		
		
		// build file paths
		String lSeparator = System.getProperty("file.separator");
		String lPathname = mBuildFolder + lSeparator + "deletelistrefsBody" + ".txt";
		
		try{
			
			lBody = new omPrintBuffer( lPathname);
	
			// del the objects in the list
			lBody.println( "For " + "lci from 1 to plist.$linecount() step 1" );
			lBody.println( "Calculate " + "lobjref as pList.[lci].1" );
			lBody.println( "Do " + "lobjref.$deleteref()" );
			lBody.println( "End For" );
			

			lBody.flush();
			lBody.close();
			return true;
			
		}catch( Exception e ){
			mLastError = "cligen exception in generateDeleteListVars: " + e;
		}
		
		
		return false;
		
		
	}
	
	
	/**
	 * Writes the vars file used by both conversion directions. lval, the per-element value, is
	 * typed from the table entry so that each list item can be read into it or created from it.
	 */
	private boolean generateConversionVars( String pMethodName, String pJavaType, String pSubType ){
		
		omPrintBuffer lVars = null;
		
		String lLine = null;
		
		
		// build file paths
		String lSeparator = System.getProperty("file.separator");
		String lPathname = mBuildFolder + lSeparator + pMethodName + "Vars" + ".txt";
		
		try{
			
			lVars = new omPrintBuffer( lPathname );

			lVars.println( "Do " + "imethod.$lvardefs.$add(\"plist\",kList,0,0,kTrue)" );
			lVars.println( "Do " + "imethod.$lvardefs.$add(\"lclist\",kList,0,0,kFalse)" );
			lVars.println( "Do " + "imethod.$lvardefs.$add(\"lobjref\",kObjectref,0,0,kFalse)" );
			lVars.println( "Do " + "imethod.$lvardefs.$add(\"lci\",kInteger,0,0,kFalse)" );
			lVars.println( "Do " + "imethod.$lvardefs.$add(\"lint\",kInteger,0,0,kFalse)" );
			lVars.println( "Do " + "imethod.$lvardefs.$add(\"lfloat\",kNumber,kFloatdp,0,kFalse)" );
			lVars.println( "Do " + "imethod.$lvardefs.$add(\"lnumber\",kObjectref,0,0,kFalse)" );

			// With no subtype, kCharacter gives kCharacter,0,10000000,kFalse for lval; kNumber
			// with subtype kFloatdp gives kNumber,kFloatdp,0,kFalse.
			lLine = "Do " + "imethod.$lvardefs.$add(\"lval\"," + pJavaType + ",";

			if( pSubType != null ){
				lLine += pSubType + ",";
			}else{
				lLine += "0,";
			}


			if( lLine.indexOf( "kCharacter" ) != -1 ){
				lLine += "10000000,kFalse)";
			}else{
				lLine += "0,kFalse)";
			}


			lVars.println( lLine );
			
			
			lVars.flush();
			lVars.close();
			return true;
			
		}catch( Exception e ){
			mLastError = "cligen exception in generateConversionVars: " + e;
		}
		
		
		return false;
		
		
	}
	
	
	
	/**
	 * Writes the body that turns a list of Java object references into a list of plain values.
	 * lclist is defined from lval, and for each line the value is read out of the reference, the
	 * reference is released and the value appended. The method then returns lclist.
	 */
	private boolean generateArrayToListBody( String pMethodName ){
		
		omPrintBuffer lBody = null;

		
		// build file paths
		String lSeparator = System.getProperty("file.separator");
		String lPathname = mBuildFolder + lSeparator + pMethodName + "Body" + ".txt";
		
		try{
			
			lBody = new omPrintBuffer(lPathname);
	
			lBody.println( "Do " + "lclist.$define(lval)" );
			lBody.println( "For " + "lci from 1 to plist.$linecount() step 1" );
			lBody.println( "Calculate " + "lobjref as pList.[lci].1" );
			lBody.println( "Do " + "lobjref.$getobjectvalue(lval)" );

			lBody.println( "Do " + "lobjref.$deleteref()" );

			// add to list
			lBody.println( "Do " + "lclist.$add(lval)" );
			
			
			lBody.println( "End For" );
			lBody.println( "Quit method lclist" );
			

            lBody.flush();
			lBody.close();
			return true;
			
		}catch( Exception e ){
			mLastError = "cligen exception in generateArrayToListBody: " + e;
		}
		
		
		return false;
		
		
	}
	
	
	/**
	 * Writes the reverse body: for each value in plist, a new Java object of the java.lang class
	 * named by pJavaType is created from it and its reference appended to lclist, which is
	 * returned. generateBody releases these references with deletelistrefs after the Java call.
	 */
	private boolean generateListToArrayBody( String pMethodName, String pJavaType ){
		
		omPrintBuffer lBody = null;

		
		// build file paths
		String lSeparator = System.getProperty("file.separator");
		String lPathname = mBuildFolder + lSeparator + pMethodName + "Body" + ".txt";
		
		try{
			
			lBody = new omPrintBuffer(lPathname);
	
			lBody.println( "Do " + "lclist.$define(lobjref)" );
			lBody.println( "For " + "lci from 1 to plist.$linecount() step 1" );
			lBody.println( "Calculate " + "lval as pList.[lci].1" );
		
			// TBD need to check for char and byte but save to bufs array
			if( pJavaType.equalsIgnoreCase( "String" ) ){

				// numeric values are converted to strings through a Float or Integer object
				lBody.println("If " + "isnumber(lval)" );
				// For String, the generated code wraps a numeric value in a Float when it contains
				// a dot and in an Integer otherwise, then takes $tostring of that object.
				// Non-numeric values create a String directly.
				lBody.println("If " + "pos(\".\",lval)");

				lBody.println("Calculate " + "lnumber as $extobjects. Library.$objects.//\\System\\java\\lang\\Float//.$newref()" );
				lBody.println("Calculate " + "lfloat as lval");
				lBody.println("Do " + "lnumber.$createobject(lfloat)");

				lBody.println("Else");
				lBody.println("Calculate " + "lnumber as $extobjects. Library.$objects.//\\System\\java\\lang\\Integer//.$newref()" );
				lBody.println("Calculate " + "lint as lval");
				lBody.println("Do " + "lnumber.$createobject(lint)");
				lBody.println("End If");

				lBody.println("Do " + "lnumber.$tostring() Returns lobjref" );
				lBody.println("Do " + "lnumber.$deleteref()" );
				lBody.println("Else");

				lBody.println("Calculate " + "lobjref as $extobjects. Library.$objects.//\\System\\java\\lang\\String//.$newref()" );
				lBody.println("Do " + "lobjref.$createobject(lval)" );

				lBody.println("End If");


			}else{

				// Other types are built from the java.lang class of the same name, e.g. Integer
				// gives //\System\java\lang\Integer//.
				lBody.println("Calculate " + "lobjref as $extobjects. Library.$objects.//\\System\\java\\lang\\" + pJavaType + "//.$newref()" );
				lBody.println("Do " + "lobjref.$createobject(lval)" );

			} // if( pJavaType
			
			lBody.println("Do " + "lclist.$add(lobjref)");
			lBody.println( "End For" );
			lBody.println( "Quit method lclist" );

            lBody.flush();
			lBody.close();
			return true;
			
		}catch( Exception e ){
			mLastError = "cligen exception in generateArrayToListBody: " + e;
		}
		
		
		return false;
		
		
	}
	
	
	/**
	 * Writes the non-null mScript lines to generate_func.txt in their current order; an empty
	 * script still produces an empty file.
	 */
	private boolean generateFuncListContent(){
		
		// write the collected script lines to generate_func.txt
		
		String lLine = null;
		omPrintBuffer lScript = null;
		
		
		// build file paths
		String lSeparator = System.getProperty("file.separator");
		String lPathname = mBuildFolder + lSeparator + "generate_func" + ".txt";



		try{

			lScript = new omPrintBuffer(lPathname);

			if( mScript.isEmpty() == false ){

				for( int i=0; i<mScript.size(); i++ ){

					lLine = (String) mScript.get(i);

					if( lLine != null ){

						lScript.println( lLine );

					} // if( lLine != null )

				} // for( int i=0; i<mScript.size(); i++ )

			} // if( mScript.isEmpty() == false )
	

			lScript.flush();
			lScript.close();
			return true;


		}catch( Exception e ){
			mLastError = "cligen exception in generateArrayToListBody: " + e;
		}
		
		
		return false;
		
		
	}
	
	
	/**
	 * Registers and writes the two conversion helpers for one element type: Java array to list,
	 * and list to Java array. pOmnisObjectType is the table entry, optionally type|subtype. The
	 * root name is whatever follows the first k of the subtype or, without a subtype, of the type.
	 * E.g. Integer with entry kNumber|kFloatdp gives conv_IntegerArrayToListOfFloatdp and
	 * conv_ListOfFloatdpToIntegerArray.
	 */
	public boolean addConversionMethod( String pJavaType, String pOmnisObjectType ){
		
		// TBD - make the returned objects delete the java objects on $deleteref()?
		String lSubType = null;
		String lRootType = null;
		String lOmnisObjectType = pOmnisObjectType;
		String lConvMethodName = null;
		String lConvMethodReverse = null;
		
		// need seperate vars, body files for funtions whcih are in list
		
		if( lOmnisObjectType.indexOf("|") != -1 ){
			lSubType = lOmnisObjectType.substring(lOmnisObjectType.indexOf("|")+1, lOmnisObjectType.length() );
			lOmnisObjectType = lOmnisObjectType.substring(0, lOmnisObjectType.indexOf("|") );
		}			

		if( lSubType != null ){
			// If no k is present, indexOf gives -1, so the whole string is used.
			lRootType = lSubType.substring(lSubType.indexOf("k")+1, lSubType.length() );
		}else{
			// get the root type from after the k
			lRootType = lOmnisObjectType.substring( lOmnisObjectType.indexOf("k")+1, lOmnisObjectType.length() );
		}
		
		// convert java array to list of omnis objects
		lConvMethodName = "conv_" + pJavaType + "ArrayToListOf" + lRootType;
		lConvMethodReverse = "conv_ListOf" + lRootType + "To" + pJavaType + "Array";
		
		// The first conversion in a run also writes and registers deletelistrefs; later calls only
		// check whether the forward entry for this type is new.
		if( !mScript.contains( "Do $cinst.$addservicemethod(\"deletelistrefs\",\"deletelistrefsVars.txt\",\"deletelistrefsBody.txt\")" ) ){
			
			// add the conversion method
			
			if( generateDeleteListVars() == false ){
				return false;
			}
			
			if( generateDeleteListBody() == false ){
				return false;
			}
			
			mScript.add( "Do $cinst.$addservicemethod(\"" + "deletelistrefs" + "\",\"" + "deletelistrefsVars.txt" + "\",\"" + "deletelistrefsBody.txt" + "\")" );
			
			String lScriptEntry = "Do $cinst.$addservicemethod(\"" + lConvMethodName + "\",\"" + lConvMethodName + "Vars.txt" + "\",\"" + lConvMethodName + "Body.txt" + "\")";
			mScript.add( lScriptEntry );

			lScriptEntry = "Do $cinst.$addservicemethod(\"" + lConvMethodReverse + "\",\"" + lConvMethodReverse + "Vars.txt" + "\",\"" + lConvMethodReverse + "Body.txt" + "\")";
			mScript.add( lScriptEntry );




		}else{

			// make scripted entry
			String lScriptEntry = "Do $cinst.$addservicemethod(\"" + lConvMethodName + "\",\"" + lConvMethodName + "Vars.txt" + "\",\"" + lConvMethodName + "Body.txt" + "\")";
			// A type that is already registered returns early, and its files are not rewritten.
			if( mScript.contains( lScriptEntry ) ){
				return true;
			}
			
			mScript.add( lScriptEntry );

			lScriptEntry = "Do $cinst.$addservicemethod(\"" + lConvMethodReverse + "\",\"" + lConvMethodReverse + "Vars.txt" + "\",\"" + lConvMethodReverse + "Body.txt" + "\")";
			mScript.add( lScriptEntry );


		} // if( mScript.isEmpty() )

		
		
		
		// Files are regenerated on every call that reaches here; both directions share the same
		// vars layout.
		if( generateConversionVars( lConvMethodName, lOmnisObjectType, lSubType ) == false ){
			return false;
		}
		
		if( generateConversionVars( lConvMethodReverse, lOmnisObjectType, lSubType ) == false ){
			return false;
		}
		
		
		if( generateArrayToListBody( lConvMethodName) == false ){
			return false;
		}
		
		if( generateListToArrayBody( lConvMethodReverse, pJavaType ) == false ){
			return false;
		}
		
		
		return true;
	}
	
	
	
	/**
	 * Writes constructVars.txt and constructBody.txt. generateBody calls this for every method, so
	 * the same two files are rewritten each time with identical content.
	 */
	private boolean generateBodyConstructor(){
		
		String lExtern = null;

		Vector lBodyStrings = new Vector();
		Vector lVarsStrings = new Vector();
		
		
		// build file paths
		String lSeparator = System.getProperty("file.separator");
		char[] lSep = lSeparator.toCharArray();
		// E.g. with / as the separator, a path a/b/Svc becomes a\b\Svc for the reference inside
		// the jar; only the separator's first character is replaced.
		String lTempServicePath = mServicePath.replace( lSep[0], '\\');
		String lPathname = mBuildFolder + lSeparator + "constructVars" + ".txt";
		
		lVarsStrings.add( new String( "Do " + "imethod.$lvardefs.$add(\"lEPStr\",kObjectref,0,0,kFalse)" ) );
		lVarsStrings.add( new String( "Do " + "imethod.$lvardefs.$add(\"lUserStr\",kObjectref,0,0,kFalse)" ) );
		lVarsStrings.add( new String( "Do " + "imethod.$lvardefs.$add(\"lPassStr\",kObjectref,0,0,kFalse)" ) );

		if( mOmClient ){
			lVarsStrings.add( new String( "Do " + "imethod.$lvardefs.$add(\"lSoapActionURIStr\",kObjectref,0,0,kFalse)" ) );
		}

		// The order of these parameter lines fixes the constructor's argument order: endpoint,
		// user name, password, proxy port, then the optional SOAP action URI.
		lVarsStrings.add( new String( "Do " + "imethod.$lvardefs.$add(\"pEndpoint\",kCharacter,0,10000000,kTrue)" ) );
		lVarsStrings.add( new String( "Do " + "imethod.$lvardefs.$add(\"pUsername\",kCharacter,0,10000000,kTrue)" ) );
		lVarsStrings.add( new String( "Do " + "imethod.$lvardefs.$add(\"pPassword\",kCharacter,0,10000000,kTrue)" ) );
		lVarsStrings.add( new String( "Do " + "imethod.$lvardefs.$add(\"pProxyPort\",kInteger, kLongint,0,kTrue)" ) );

		// pProxyPort starts at 0 when the caller omits it.
		lVarsStrings.add( new String( "Do " + "imethod.$lvardefs.pProxyPort.$objinitval.$assign(0)" ) );

		if( mOmClient ){
			lVarsStrings.add( new String( "Do " + "imethod.$lvardefs.$add(\"pSoapActionURI\",kCharacter,0,10000000,kTrue)" ) );
		}


		if( generateBodyFile( lPathname, lVarsStrings ) == false ){
			return false;
		}
		

		// body now

		lPathname = mBuildFolder + lSeparator + "constructBody" + ".txt";
		
		// The Java object is created only in the Else branch, when $cinst.$objref is not null; the
		// null case only logs a warning or hits a breakpoint.
		lBodyStrings.add( new String( "If isnull($cinst.$objref)" ) );
		lBodyStrings.add( new String( ";- WARNING -" ) );
		lBodyStrings.add( new String( ";Use of this Object with Object variables may lead to a memory leak in the JVM." ) );
		lBodyStrings.add( new String( ";This object is best used with Object reference variables as $deleteref() of the variable will release the Java Object in the JVM." ) );

	    lBodyStrings.add( new String( "If sys(2)=2|sys(2)=18     ;; runtime check" ) );
	    lBodyStrings.add( new String( "Send to trace log {Error: Use of Web Service Object as an Object variable may lead to memory leak in JVM}" ) );
	    lBodyStrings.add( new String( "Open trace log" ) );
	    lBodyStrings.add( new String( "Else" ) );
	    lBodyStrings.add( new String( "Send to trace log {Error: Use of Web Service Object as an Object variable may lead to memory leak in JVM}" ) );
	    lBodyStrings.add( new String( "Breakpoint {Use of Web Service Object as an Object variable may lead to memory leak in JVM. You instantiate this object as an Object Reference variable and call $deleteref() when complete}" ) );
	    lBodyStrings.add( new String( "End If" ) );

	    lBodyStrings.add( new String( "Else" ) );
		
		//add external object
		lBodyStrings.add( new String( "Calculate lEPStr as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\String//.$newref()" ) );
		lBodyStrings.add( new String( "Do lEPStr.$createobject(pEndpoint)" ) );

		lBodyStrings.add( new String( "Calculate lUserStr as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\String//.$newref()" ) );
		lBodyStrings.add( new String( "Do lUserStr.$createobject(pUsername)" ) );

		lBodyStrings.add( new String( "Calculate lPassStr as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\String//.$newref()" ) );
		lBodyStrings.add( new String( "Do lPassStr.$createobject(pPassword)" ) );


		if( mOmClient ){
			lBodyStrings.add( new String( "Calculate lSoapActionURIStr as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\String//.$newref()" ) );
			lBodyStrings.add( new String( "Do lSoapActionURIStr.$createobject(pSoapActionURI)" ) );
		}

		// mObj refers to the class at the converted service path inside <mObjectName>.jar under
		// WebServices.
		lExtern = ("Calculate mObj as $extobjects.JavaObjs Library.$objects.//JavaObjs\\WebServices\\" + mObjectName + ".jar\\" + lTempServicePath + "//.$newref()");
		lBodyStrings.add( new String( lExtern ) );
		
		lBodyStrings.add( new String( "Do mObj.$threaded.$assign(kTrue)" ) );
		lBodyStrings.add( new String( "Do mObj.$javareturnsnative.$assign(kJavaObjsReturnsNativeNo)" ) );

		if( mOmClient ){
			// The argument order must match the Java constructor; the temporary String references
			// are released right after the call.
			lBodyStrings.add( new String( "Do mObj.$createobject(lEPStr, lUserStr, lPassStr, lSoapActionURIStr, pProxyPort)" ) );
		}else{
			lBodyStrings.add( new String( "Do mObj.$createobject(lEPStr, lUserStr, lPassStr, pProxyPort)" ) );
		}


		lBodyStrings.add( new String( "Do lEPStr.$deleteref()" ) );
		lBodyStrings.add( new String( "Do lUserStr.$deleteref()" ) );
		lBodyStrings.add( new String( "Do lPassStr.$deleteref()" ) );

		if( mOmClient ){
			lBodyStrings.add( new String( "Do lSoapActionURIStr.$deleteref()" ) );
		}

		
		lBodyStrings.add( new String( "End If" ) );

		
		return generateBodyFile( lPathname, lBodyStrings );
		
	}



	/**
	 * Returns the conversion helper name for a non-foreign Java object array type, or null for any
	 * scalar, foreign or base type. pToList true gives the list-to-array name, used on parameters
	 * before the call; false gives the array-to-list name, used on results. An unrecognised type
	 * returns null and sets mLastError, which callers test instead of the return value.
	 */
	private String getConversionMethodName( String pJavaType, boolean pToList ){

    	int java = 0;
		boolean isArray = false;
		boolean isForeign = false;
		String lConvMethodName = null;
		String lSubType = null;



		// Cleared first, so a non-null value after the call means this lookup failed.
		mLastError = null;

		String lJavaType = pJavaType;
		isArray = mTypeTable.isArray( lJavaType );
		if( isArray ){
			lJavaType = lJavaType.substring(0, lJavaType.indexOf("["));
		}

		java = mTypeTable.isObject( lJavaType );
		if( java == kJavaObjectTypes ){
			isForeign = mTypeTable.isForeignObject( lJavaType );
		}

		if( java > 0 ){

			if( java == kJavaObjectTypes ){
				if( isArray && isForeign == false ){

					String lOmnisObjectType = mTypeTable.getCurrentTableEntry( kOmnisJavaObjectTypes );

					if( lOmnisObjectType.indexOf("|") != -1 ){

						lSubType = lOmnisObjectType.substring(lOmnisObjectType.indexOf("|")+1, lOmnisObjectType.length() );
						lOmnisObjectType = lOmnisObjectType.substring(0, lOmnisObjectType.indexOf("|") );
					}

					// conversion method name buffer
					if( lSubType != null ){
						// The root name follows the first k, matching the names that
						// addConversionMethod registered for the same entry.
						lSubType = lSubType.substring(lSubType.indexOf("k")+1, lSubType.length() );
					}else{
						// get the root type from after the k
						lSubType = lOmnisObjectType.substring( lOmnisObjectType.indexOf("k")+1, lOmnisObjectType.length() );
					}


					if( pToList ){
						// convert list of omnis objects to java array
						lConvMethodName = "conv_ListOf" + lSubType + "To" + lJavaType + "Array";
					}else{
						lConvMethodName = "conv_" + lJavaType + "ArrayToListOf" + lSubType;
					}

				}
			} // if( java == kJavaObjectTypes )
		}else{
			

			mLastError = "generateBody exception in omcligen: Java Type " + lJavaType + " not recognised."; 
		}

		
		return lConvMethodName;
	}

	
	
	/**
	 * Writes each non-null string as one line, and an empty vector yields an empty file. If the
	 * file cannot be created, it records mLastError and returns false.
	 */
	private boolean generateBodyFile( String pPathname, Vector pBodyStrings ){
		
		omPrintBuffer lBody = null;
		String lString = null;
		
		try{
			
			lBody = new omPrintBuffer(pPathname);
			

			if( pBodyStrings.isEmpty() == false ){
				
				for( int i=0; i<pBodyStrings.size(); i++ ){
					
					lString = (String) pBodyStrings.get(i);
					
					if( lString != null ){
						lBody.println( lString );
					} // if( lString != null )
					
				} // for( int i=0; i<pBodyStrings.size(); i++ )
				
			} // if( pBodyStrings.isEmpty() == false )
			
			
			lBody.flush();
			lBody.close();
			return true;
			
		}catch( Exception e ){
			mLastError = "cligen exception in generateBodyFile: " + e;
		}
		
		
		return false;
	}
	
	
	/**
	 * Builds the body file for one Java method: each parameter is converted as needed, the call on
	 * mObj is made, temporary references are released, and the result is converted back and
	 * returned. It also registers the method in mScript and, once per run, the date/time helper
	 * methods. The variable names it uses must match those defined by generateVarDefLine.
	 */
	public boolean generateBody( String pPathname, String pMethodName , Vector pRetType, Vector pParms ){
		
		String[] lParms = null;
		String lParmType = null;
		String[] lParmTypes = null;
		String[] lNewTypes = null; // process datatype conversion
		
		String lRetType = null;
		String lConvMethodName = null;
		
		String lTempName = null;
		String lParmsString = null;
		String lExtern = null;
		
		

		boolean lResult = false;

		boolean lIsArray = false;
		boolean lIsForeign = false;

		int lItem = 0;
		int java = 0;

		Vector lBodyStrings = new Vector();
		Vector lTemps = new Vector();
		
		boolean lAddedDates = false;


		// build up the constructor file
		if( generateBodyConstructor() == false ){
			return false;
		}
		
		// Cleared after the constructor, so only the lookups below can leave a message here; a
		// failed constructor returns with its own message.
		mLastError = null;


		
		if( pParms != null ){
			lParms = (String[]) pParms.get(0);
			lParmTypes = (String[]) pParms.get(1);
			lNewTypes = (String[]) pParms.get(2);
		}
		
		lRetType = (String) pRetType.get(1);
		if( lRetType == null ){
			lRetType = (String) pRetType.get(0);
		}
		
		
		// convert parameters and collect temps
		if( pParms != null ){
			lParmsString = "(";

			for( lItem=0; lItem<lParms.length; lItem++ ){
				
				//add line(s)
				lParmType = lNewTypes[lItem];

				if( lParmType == null ){
					lParmType = lParmTypes[lItem];
				}



				// check for convert to Omnis List here
				lConvMethodName = getConversionMethodName( lParmType, true );

				if( mLastError != null ){
					return false;
				}


				if( lConvMethodName != null ){

					String lTemp = "l" + lParms[lItem] + "list";


					// E.g. parameter ids of type Integer[] emits Do method
					// conv_ListOf<root>ToIntegerArray(ids) Returns lidslist, and lidslist is
					// passed in the call.
					lBodyStrings.add( new String( "Do method " + lConvMethodName + "(" + lParms[lItem] + ") Returns " + lTemp ) );
					lParmsString += ( lTemp + "," );


					lTemps.add( new String( "Do method deletelistrefs(" + lTemp + ")" ) );


				}else{


					lIsArray = mTypeTable.isArray( lParmType );
					if( lIsArray ){
						lParmType = lParmType.substring(0, lParmType.indexOf("["));
					}

					java = mTypeTable.isObject( lParmType );
					if( java == kJavaObjectTypes ){
						lIsForeign = mTypeTable.isForeignObject( lParmType );
					}

					if( lIsArray ){
						if( lParmType.equalsIgnoreCase("char") || lParmType.equalsIgnoreCase("byte") ){
							lIsArray = false;
						}
					}



					// Scalar non-foreign objects are wrapped in a new Java object held in l<name>.
					// Base types, char or byte arrays and foreign objects are passed through
					// unchanged.
					if( ( java == kJavaObjectTypes ) && ( lIsArray == false ) && ( lIsForeign == false ) ){

						lTempName = "l" + lParms[lItem];
						String lTemp;
						boolean lIsDate = false;

						// Date builds a java.util.Date from the date value. Calendar and Time use
						// the generated date/time helper methods, which create the object
						// themselves, so no $createobject follows them.
						if( lParmType.equals( "Date" ) ){
							lTemp = new String( "Calculate " + lTempName + " as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\util\\Date//.$newref()" );
						}else if( lParmType.equals( "Calendar" ) ){
							lTemp = new String( "Do method getdatetimeobject (" + lParms[lItem] + ") Returns " + lTempName );
							lIsDate = true;
							lAddedDates = true;
						}else if( lParmType.equals( "Time" ) ){
							lTemp = new String( "Do method gettimeobject (" + lParms[lItem] + ") Returns " + lTempName );
							lIsDate = true;
							lAddedDates = true;
						}else{
							lTemp = new String( "Calculate " + lTempName + " as $extobjects.JavaObjs Library.$objects.//JavaObjs\\System\\java\\lang\\" + lParmType + "//.$newref()" );
						}


						// date and time objects are created by the date time methods

						lBodyStrings.add( lTemp );
						if( lIsDate == false ){
							if( lParmType.equals( "Date" ) ){
								lTemp = new String( "Do " + lTempName + ".$createfromomnisdate(" + lParms[lItem] + ")" );
							}else{
								lTemp = new String( "Do " + lTempName + ".$createobject(" + lParms[lItem] + ")" );
							}
							lBodyStrings.add( lTemp );
						}


						// Each wrapper is queued for $deleteref after the call, in parameter
						// order.
						lTemps.add( new String( "Do " + lTempName + ".$deleteref()" ) );
						lParmsString += ( lTempName + "," );
					
					}else{

						lParmsString += ( lParms[lItem] + "," );

					}

				}
				
			} // for lparms
			
			
			// The trailing comma is removed, e.g. (a,lb, becomes (a,lb). With no commas, as for an
			// empty parameter array, the string becomes just ().
			if( lParmsString.lastIndexOf(",") != -1){
				lParmsString = lParmsString.substring(0, lParmsString.lastIndexOf(",") );
			}
			
			lParmsString += ")";
			
			
			
		} // if( pParms != null )
		
		
		if( lParmsString != null ){
			// The generated call is the method name with a $ prefix on mObj, e.g. Do
			// mObj.$getquote(a,lb).
			lExtern = new String( "Do mObj.$" + pMethodName + lParmsString );
		}else{
			lExtern = new String( "Do mObj.$" + pMethodName + "()" );
		}
		
		
		
		// generate method return result
		if( lRetType.equalsIgnoreCase( "void" ) == false ){

			String lTempType = lRetType;

			lIsArray = mTypeTable.isArray( lTempType );
			if( lIsArray ){
				lTempType = lTempType.substring(0, lTempType.indexOf("["));
			}

			java = mTypeTable.isObject( lTempType );
			if( java == kJavaObjectTypes ){
				lIsForeign = mTypeTable.isForeignObject( lTempType );
			}else{
				lIsForeign = false;
			}

			if( lIsArray ){
				if( lTempType.equalsIgnoreCase("char") || lTempType.equalsIgnoreCase("byte") ){
					lIsArray = false;
				}
			}



			// Scalar non-foreign object results land in llresult, the reference defined by
			// generateVarDefLine, and are converted below; everything else lands directly in
			// lresult.
			if( ( java == kJavaObjectTypes ) && ( lIsArray == false ) && ( lIsForeign == false ) ){

				lExtern = lExtern + " Returns llresult";

			}else{

				lExtern = lExtern + " Returns lresult";

			}

		} // if generate method returns result and need perform conversion
		
		
		lBodyStrings.add( lExtern );
		
		
		// add any temps
		if( lTemps.isEmpty() == false ){
			for( int i=0; i<lTemps.size(); i++ ){
				lBodyStrings.add( lTemps.get(i) );
			}
		} // if( lTemps.isEmpty() == false )
		
		
		// quit method result
		if( codegen.smThreadLogging ){codegen.mConsole.println( "lrettype : " + lRetType );}

		if( lRetType.equalsIgnoreCase("void") == false ){

			// make string and add wrap converted type
			lConvMethodName = getConversionMethodName( lRetType, false );

			if( mLastError != null ){
				return false;
			}

			if( lConvMethodName != null ){

				lBodyStrings.add( new String( "Do method " + lConvMethodName + "(lresult) Returns " + "llresultlist") );
				lBodyStrings.add( new String( "Quit method " + "llresultlist") );

			}else{

				if( ( java == kJavaObjectTypes ) && ( lIsArray == false ) && ( lIsForeign == false ) ){

					// The value is copied out only when the call returned a valid reference;
					// Calendar and Time results go through the date/time helpers.
					lBodyStrings.add( new String( "If llresult.$validref()" ) );

					if( lRetType.equalsIgnoreCase("calendar") ){
						lBodyStrings.add( new String( "Do method getdatetimevar(llresult) Returns lresult" ) );
					}else if( lRetType.equalsIgnoreCase("time") ){
						lBodyStrings.add( new String( "Do method gettimevar(llresult) Returns lresult" ) );
					}else{
						lBodyStrings.add( new String( "Do llresult.$getobjectvalue(lresult)" ) );
					}


					lBodyStrings.add( new String( "Do llresult.$deleteref()" ) );

					lBodyStrings.add( new String( "End If" ) );

				} // if( classtype )


				lBodyStrings.add( new String( "Quit method lresult" ) );

			} // if not omnis base type

		} // if generate method results
		
		
		// save the file
		if( lBodyStrings.isEmpty() == false ){
			
			
			boolean lUseVars = false;
			
			// lResult reports only the file write; the script entry is added either way.
			lResult = generateBodyFile( pPathname, lBodyStrings );
			
			// The vars file is referenced only when the method has parameters or a non-void
			// result, the cases in which generateVarDefs writes lines.
			if( ( pParms != null ) || ( lRetType.equalsIgnoreCase("void") == false ) ){
				lUseVars = true;
			}
			
			generateServiceScriptEntry( pMethodName, lUseVars, true );
			
			
			// The first method that needs Calendar or Time conversions adds the date/time creation
			// line once for the whole run.
			if( lAddedDates && mDateMethodsAdded == false ){
				mScript.add( "Do $cinst.$createdatetimemethods(iClassRef)" );
				mDateMethodsAdded = true;
			}
			
			
		} // if( lBodyStrings.isEmpty() == false )


		
		return lResult;
		
	} // generateBody

	

	/**
	 * Appends an $addservicemethod line naming $<method>. For example, getquote with both flags
	 * set gives Do $cinst.$addservicemethod("$getquote","getquoteVars.txt","getquoteBody.txt"); a
	 * false flag leaves that file name empty.
	 */
	public void generateServiceScriptEntry( String pMethodName, boolean pUseVars, boolean pUseBody ){
		
		String lEntry = null;



		lEntry = "Do $cinst.$addservicemethod(\"$" + pMethodName + "\",";

		if( pUseVars ){
			lEntry += ( "\"" + pMethodName + "Vars.txt" + "\"," );
		}else{
			lEntry += "\"\",";
		}


		if( pUseBody ){
			lEntry += ( "\"" + pMethodName + "Body.txt" + "\")" );
		}else{
			lEntry += "\"\")";
		}


		mScript.add( lEntry );
		

		
	} // generateServiceScriptEntry
	

	/**
	 * Writes and registers getlasterror. Its body asks mObj for the last exception and returns its
	 * text, or returns lerrtxt unchanged when no valid reference comes back.
	 */
	private void generateLastErrorFunc(){

		Vector lBodyStrings = new Vector();
		String lSeparator = System.getProperty("file.separator");
		String lPathname = null;
		// add the last error function

		// vars
		lPathname = mBuildFolder + lSeparator + "getlasterrorVars" + ".txt";
		lBodyStrings.add( new String( "Do " + "imethod.$lvardefs.$add(\"lerrtxt\",kCharacter,0,10000000,kFalse)" ) );
		lBodyStrings.add( new String( "Do " + "imethod.$lvardefs.$add(\"lobjref\",kObjectref,0,0,kFalse)" ) );
		generateBodyFile( lPathname, lBodyStrings );

		//body
		lPathname = mBuildFolder + lSeparator + "getlasterrorBody" + ".txt";
		lBodyStrings = new Vector();

		lBodyStrings.add( new String( "Do mObj.$getlastexception() Returns lobjref" ) );
		lBodyStrings.add( new String( "If lobjref.$validref()" ) );
		lBodyStrings.add( new String( "Do lobjref.$getobjectvalue(lerrtxt)" ) );
		lBodyStrings.add( new String( "Do lobjref.$deleteref()" ) );
		lBodyStrings.add( new String( "End If" ) );
		lBodyStrings.add( new String( "Quit method lerrtxt" ) );
		generateBodyFile( lPathname, lBodyStrings );

		generateServiceScriptEntry( "getlasterror", true, true );
	}


	/**
	 * Same shape as getlasterror, but returns the text obtained from $getsoapresponse.
	 */
	private void generateSoapResponseFunc(){

		Vector lBodyStrings = new Vector();
		String lSeparator = System.getProperty("file.separator");
		String lPathname = null;
		// add the soap response function

		// vars
		lPathname = mBuildFolder + lSeparator + "getsoapresponseVars" + ".txt";
		lBodyStrings.add( new String( "Do " + "imethod.$lvardefs.$add(\"lSoapResponse\",kCharacter,0,10000000,kFalse)" ) );
		lBodyStrings.add( new String( "Do " + "imethod.$lvardefs.$add(\"lobjref\",kObjectref,0,0,kFalse)" ) );
		generateBodyFile( lPathname, lBodyStrings );

		//body
		lPathname = mBuildFolder + lSeparator + "getsoapresponseBody" + ".txt";
		lBodyStrings = new Vector();

		lBodyStrings.add( new String( "Do mObj.$getsoapresponse() Returns lobjref" ) );
		lBodyStrings.add( new String( "If lobjref.$validref()" ) );
		lBodyStrings.add( new String( "Do lobjref.$getobjectvalue(lSoapResponse)" ) );
		lBodyStrings.add( new String( "Do lobjref.$deleteref()" ) );
		lBodyStrings.add( new String( "End If" ) );
		lBodyStrings.add( new String( "Quit method lSoapResponse" ) );
		generateBodyFile( lPathname, lBodyStrings );

		generateServiceScriptEntry( "getsoapresponse", true, true );
	}



	/**
	 * Runs the whole generation. The construct entry is added to mScript first, so it leads
	 * service.txt; then each method gets its vars file and body file in list order. Any method
	 * failure returns false at once with mLastError set, and service.txt is then not written.
	 */
	public boolean generateOmnis(){

        int lItem = 0;

		methodline lMethodLine = null;
		String lMethodName = null;
		Vector lParms = null;
		Vector lRetType = null;
		
		String lSeparator = System.getProperty("file.separator");
		String lPathname = null;
		
		mLastError = null;
		
        
        
        // add the construct method to the service script
		generateServiceScriptEntry( "construct", true, true );
		
		for( lItem=0; lItem<mMethodList.size(); lItem++ ){
			
			lMethodLine = (methodline) mMethodList.get(lItem);

			lRetType = lMethodLine.getRetType();
			lMethodName = lMethodLine.getName();
			lParms = lMethodLine.getParms();
			



			if( lMethodName.equalsIgnoreCase("findpeople") ){
				if( codegen.smThreadLogging ){codegen.mConsole.println( "breakpoint" );}
			}


			// Vars must be written before the body, because generateVarDefLine also creates the
			// conversion helpers and script entries that the body calls.
			lPathname = mBuildFolder + lSeparator + lMethodName + "Vars" + ".txt";
			if( generateVarDefs( lPathname, lRetType, lParms ) == false ){
				return false;
			}
			
			
			lPathname = mBuildFolder + lSeparator + lMethodName + "Body" + ".txt";
			if( generateBody( lPathname, lMethodName, lRetType, lParms ) == false ){
				return false;
			}
			
		} // for( lItem=0; lItem<mMethodList.size(); lItem++ )
		
		
		
		
		// save the service script
		lSeparator = System.getProperty("file.separator");
		lPathname = mBuildFolder + lSeparator + "service" + ".txt";


		// These helpers are registered after all service methods, so their entries come last in
		// the saved script.
		generateLastErrorFunc();
		generateSoapResponseFunc();
        

		// mScript is written as service.txt, one line per non-null entry.
		generateBodyFile( lPathname, mScript );
		
		
		
		return true;

	} // generateOmnis
	
	
	
	/**
	 * Returns the message from the most recent failure, or null if nothing failed since a method
	 * last cleared it.
	 */
	public String getLastError(){
		
		return mLastError;
	} // getLastError
	
	

} // omcligen
