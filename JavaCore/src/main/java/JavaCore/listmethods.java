package JavaCore;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Builds the method and constructor tables of a Java class, and maps Java types to JavaCore type
 * codes and Omnis fft codes.
 */
public final class listmethods {
	// Thread statuses
	public static final int kWaiting   = 0;
	public static final int kExecuting = 1;
	public static final int kReady     = 2;
	public static final int kStopped   = 3;
	public static final int kInvalid   = 999;
	public static CoreList mList;
	// string table buffer
	public static StringTable mResourceTable;
	// Integer representation of the types found in class objects	
	public static final Integer kChar    = new Integer(1);
	public static final Integer kBoolean = new Integer(2);
	public static final Integer kInteger = new Integer(3);
	public static final Integer kDouble  = new Integer(4);
	public static final Integer kFloat   = new Integer(5);
	public static final Integer kString  = new Integer(6);
	public static final Integer kObject  = new Integer(7);
	public static final Integer kLong    = new Integer(8);
	public static final Integer kByte	    = new Integer(9);
	public static final Integer kShort	  = new Integer(10);
	public static final Integer kByteStream = new Integer(11);	
  public static final Integer kVector  = new Integer(12);
  public static final Integer kDate    = new Integer(13);
	// Omnis fft representations of the types found in class objects
	public static final Integer fftNone      = new Integer(20);
	public static final Integer fftCharacter = new Integer(21);
  public static final Integer fftBoolean   = new Integer(22);
  public static final Integer fftDate      = new Integer(23);
  public static final Integer fftSequence  = new Integer(24);
  public static final Integer fftNumber    = new Integer(25);
  public static final Integer fftInteger   = new Integer(26);
  public static final Integer fftPicture   = new Integer(27);
  public static final Integer fftBinary    = new Integer(28);
  public static final Integer fftList      = new Integer(29);
  public static final Integer fftRdef      = new Integer(30);
  public static final Integer fftCrb       = new Integer(31);
  public static final Integer fftFieldname = new Integer(32);
  public static final Integer fftItemref   = new Integer(33);
  public static final Integer fftCalc      = new Integer(34);
  public static final Integer fftConstant  = new Integer(35);
  public static final Integer fftRow       = new Integer(36);
  public static final Integer fftObject    = new Integer(37);
  // type conversion map.  Used to turn Java type names into Omnis type information.
  public static final Object[][] typeMapTable = {
    {kInteger, fftInteger,   "java.lang.Integer",  "int",      "Integer"},
    {kLong,    fftInteger,   "java.lang.Long",     "long",     "Long"},
    {kShort,   fftInteger,   "java.lang.Short",    "short",    "Short"},
    {kBoolean, fftBoolean,   "java.lang.Boolean",  "boolean",  "Boolean"},
    {kFloat,   fftNumber,    "java.lang.Float",    "float",    "Float"},
    {kDouble,  fftNumber,    "java.lang.Double",   "double",   "Double"},
    {kByte,    fftBinary,    "java.lang.Byte",     "byte",     "Byte"},
    {kChar,    fftCharacter, "java.lang.Character","char",     "Char"},
    {kString,  fftObject,    "java.lang.String",   "reserved", "reserved"},
    {kObject,  fftObject,    "java.lang.Object",   "reserved", "reserved"},
    {kVector,  fftObject,    "java.util.Vector",   "reserved", "reserved"},
    {kDate,    fftDate,      "java.util.Date",     "reserved", "reserved"}
  }; //typeMapTable
  
  // constants used to access the type map table row data
  public static final int jcoreTypes = 0; // JavaCore type. See constants above
  public static final int omnisTypes = 1; // Omnis fft types. See constants above
  public static final int classTypes = 2; // Java class name
  public static final int baseTypes  = 3; // Java primitive type name
  public static final int jcoreSig   = 4; // JavaCore type name
  public static boolean debugOn = true;

	/**
	 * Class for storing method information.
	 * Implements Serializable to allow the objects to be serialized
	 * Implements Comparable to work properly in a TreeSet
	 */
public static class methodinfo implements Serializable, Comparable {
	/**
	 * Fixed so that serialized methodinfo data stays readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Layout: 0 name, 1 return type info, 2 parameter array, 3 duplicate flag, 4 reserved flag, 5
	 * hidden flag. The flags are Integer 0 or 1.
	 */
	private Object[] mMethodInfo = new Object[6]; //will hold the method data information
	/**
	 * The key orders and identifies entries in a TreeSet. It must be set before adding, because a
	 * null key throws NullPointerException on comparison.
	 */
	private String mMethodKey;  //holds the modified method name (method name + parameters) if needed
	private String mMethodParms; //holds just the method parameter information

	// the writeobject and readobject methods are used for serialization
  // with ObjectOutputStream and ObjectInputStream
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
  } //writeObject
  
  // deserialization using the default mechanism
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
  } //readObject
  
  // compares two methodinfo objects by their keys
  public int compare(Object o1, Object o2) throws ClassCastException {
    // Only a class mismatch throws. A matching class compares by key alone.
    ClassCastException ex = new ClassCastException();
  	// both objects have to be of this type, else error
    if (!o1.getClass().equals(o2.getClass())) {
      throw ex;
    }
    methodinfo mi1 = (methodinfo) o1;
    methodinfo mi2 = (methodinfo) o2;
    // return string comparison
    return mi1.getMethodKey().compareTo(mi2.getMethodKey());
  } // compare

  // implemented as part of the Comparable interface
  public int compareTo(Object o1) throws ClassCastException {
    // A TreeSet treats entries with equal keys as one, so a later add with an existing key is
    // ignored.
    ClassCastException ex = new ClassCastException();
    // object to compare must be of same type
    if (!o1.getClass().equals(this.getClass())) {
      throw ex;
    }
    methodinfo m = (methodinfo) o1;
    // return string comparison
    return this.mMethodKey.compareTo(m.getMethodKey());
  } //compareTo
  
  // equal when the method keys are equal
  public boolean equals(Object o1) {
    boolean result = false;
    // object to compare must be of same type
    if (!o1.getClass().equals(this.getClass())) {
      return false;
    }
    methodinfo m = (methodinfo) o1;
    // compare string representations of key
    if (mMethodKey.compareTo(m.getMethodKey()) == 0) {
		  result = true;
    }
    return result;
  } //equals  
  
  // constructor
  public methodinfo() {
	// initialize mMethodInfo to defaults
  	mMethodInfo[0] = null;        // method name
  	mMethodInfo[1] = null;        // return type 
  	mMethodInfo[2] = null;        // parameter list
  	mMethodInfo[3] = new Integer(0);  // duplicate flag
  	mMethodInfo[4] = new Integer(0);  // reserved flag
  	mMethodInfo[5] = new Integer(0);  // hidden flag
  	// initialize key and parameter string
  	mMethodKey = null;
  	mMethodParms = null;
  } // methodinfo()

  // variant of constructor that initializes data
  public methodinfo(Object[] m) {
    // The six references are copied into this object's own array, so later setters on either
    // object do not affect the other.
    mMethodInfo[0] = m[0];
    mMethodInfo[1] = m[1];
    mMethodInfo[2] = m[2];
    mMethodInfo[3] = m[3];
    mMethodInfo[4] = m[4];
    mMethodInfo[5] = m[5];
    // set key and parm list to null
    mMethodKey = null;
    mMethodParms = null;
  } //methodinfo(Object[])
  
  // Methods for setting and getting instance data
  public void setMethodKey(String methodkey) {
    mMethodKey = methodkey;
  } //setMethodKey
  
  public String getMethodKey() {
    return mMethodKey;
  } //getMethodKey

  public void setMethodParms(String parms) {
    mMethodParms = parms;
  } //setMethodParms
  
  public String getMethodParms() {
    return mMethodParms;
  } //getMethodParms
  
  // Method to set the method name in mMethodInfo, element 0
  public void setMethodName(String mn) {
    mMethodInfo[0] = mn;
  } // setMethodName

  // Method to get the method name in mMethodInfo, element 0
  public String getMethodName() {
    return (String) mMethodInfo[0];
  } // getMethodName
  
  public void setReturnType(Object[] rt) {
    mMethodInfo[1] = rt;
  } //setReturnType

  public void setParameters(Object[] po) {
    mMethodInfo[2] = po;
  } // setParameters
  
  public void setDuplicate(int dup) {
    Integer i = new Integer(dup);
    mMethodInfo[3] = i;
  } // setDuplicate
  
  public void setReserved(int r) {
    Integer i = new Integer(r);
    mMethodInfo[4] = i;
  } // setReserved
  
  public void setHidden (int h) {
    Integer i = new Integer(h);
    mMethodInfo[5] = i;
  } // setHidden
  
  // Methods to check to see if a specific info is set
  public boolean hasParameters() {
	boolean result = false;
	if (mMethodInfo[2] != null) {
	  result = true;
	}
  	return result;
  } // hasParameters
  
  public boolean hasReturnType() {
  	boolean result = false;
  	if ( mMethodInfo[1] != null) {
  	  result = true;
  	}
    return result;
  } // hasReturnType 
  
  public boolean isDuplicate() {
    Integer i = null;
    int value = 0;
    boolean result = false;    
    if (mMethodInfo[3] != null) {
      i = (Integer) mMethodInfo[3];
      value = i.intValue();
      // Only a flag value of exactly 1 counts as duplicate.
      if (value == 1) {
      	result = true;
      } // if
    } // if  	
  	return result;
  } // isDuplicate()
  
  public Object[] getMethodData() {
	// Returns the internal array itself, so changes made through it change this object.
	return mMethodInfo;
  } //getMethodData
  
  public String getMethodReport() {
    StringBuffer s = new StringBuffer();
	s.append("method name = ");
	s.append((String) mMethodInfo[0]);
	s.append(",duplicate = ");
	s.append(mMethodInfo[3]);
	s.append(", hidden = ");
	s.append(mMethodInfo[5]);
	return new String(s);
  } //getMethodReport
   
} // class methodinfo

  /**
   * Utility method to dump out the type information from a class.
   */
  public static void displaytypeinfo(String name, Object[] items) {
  	// items must use the getClassInfoForOmnis layout. A shorter array stops the listing at the
  	// missing index.
  	try {
  	// display out the type information found in the type mapping table
  	Integer jcoreType = (Integer) items[0];
  	Integer omnisType = (Integer) items[1];
  	String jcoreSig   = (String)  items[2];
  	Integer isBase    = (Integer) items[3];
  	Integer isArray   = (Integer) items[4];
  	if (ThreadObject.smThreadLogging)
  	ThreadObject.tconsole.println("Name              : " +  name);
  	if (ThreadObject.smThreadLogging)
  	ThreadObject.tconsole.println("JavaCore Type     : " +  jcoreType);
  	if (ThreadObject.smThreadLogging)
  	ThreadObject.tconsole.println("Omnis fft Type    : " +  omnisType);
  	if (ThreadObject.smThreadLogging)
  	ThreadObject.tconsole.println("JavaCore Signature: " +  jcoreSig);
  	if (ThreadObject.smThreadLogging)
  	ThreadObject.tconsole.println("is base type      : " +  isBase);
  	if (ThreadObject.smThreadLogging)
  	ThreadObject.tconsole.println("is array          : " +  isArray);
  	} catch (ArrayIndexOutOfBoundsException aioobe) {
  	  // no big deal, just ignore the error
  	} //catch
  } //displaytypeinfo
  
  /**
   * Result layout: 0 JavaCore type, 1 fft type, 2 signature, 3 base-type flag, 4 array flag.
   */
  public static Object[] getClassInfoForOmnis(Class c) {  
  // will hold the java class name (component type name for arrays)
  String className;
  // holds the resulting type information
  Object[] results = new Object[5];
  // scratch variable
  String omnisClass = null;
  // will be set to TRUE if this is an array type
  boolean isArray = c.isArray();
  // Arrays are described by their component type. For int[][], the component name "[I" matches no
  // row, so it falls back to Object.
  if (isArray) 
  	// get the base type's class name for this array object
  	className = c.getComponentType().getName();
  else
    className = c.getName();
  // initialize the result buffer
  results[0] = null;
  results[1] = null;
  results[2] = null;
  results[3] = null;
  results[4] = null;
  
  // check to see if the method returns a type that is used in the types table
  int col = 0;
  // Rows are tried in order. A row matches on the class name (column 2) or the primitive name
  // (column 3). "reserved" never equals a Java type name.
  for (int row = 0; row < typeMapTable.length; row++) {
  	// class type found in the table, returned as an Omnis object
  	if (className.equals(typeMapTable[row][classTypes])) {
  	  // Wrapper classes map as objects. For example, java.lang.Integer gives kInteger, fftObject,
  	  // "Object" and base flag 0.
  	  omnisClass = "Object";	
  	  col = 0;
// set the java type value (Integer object)
  	  results[jcoreTypes] = typeMapTable[row][col];
  	  col = omnisTypes;
  	  // Set the Omnis fft type value (Integer object)
  	  results[col++] = fftObject; 
  	  // set the JavaCore signature
  	  results[col++] = omnisClass;
  	  // set the fact that this is NOT a base type (int, double, etc...)
  	  results[col++] = new Integer(0);
  	  // set the is-array flag appropriately
  	  if (isArray) {
  	  	// An object array becomes fftList with signature "[cObjID". The base flag stays 0.
  	  	int arrayFlag = 1;
  	  	// set the Omnis type to UList
  	  	col = omnisTypes;
  	  	results[col++] = fftList;
  	  	// make of the class name for the object returned, 
  	  	StringBuffer s = new StringBuffer();
  	  	s.append("[c");
  	  	s.append("ObjID");
  	  	results[col++] = new String(s);
  	  	// set is-array flag to indicate this field supports multiple rows
  	  	results[4] = new Integer(arrayFlag);
  	  } else {
  	  	// col is 4 here, so this sets the array flag.
  	  	int arrayFlag = 0;
  	  	results[col++] = new Integer(arrayFlag);
  	  } // else
  	  break;
  	}
  	
  	// stop searching if the class name contains "interface"
  	if (className.indexOf("interface") >= 0) {
  	  break;
  	}
  	
  	// check to see if the return type is abase type (int, long etc...)
  	if (className.equals(typeMapTable[row][baseTypes])) {
  	  // base type found, set the return type values
  	  col = 0;
      // set the java type value (Integer object)
  	  results[jcoreTypes] = typeMapTable[row][col];
  	  col = omnisTypes;
  	  // set the Omnis fft type value (Integer object)
  	  results[col++] = typeMapTable[row][omnisTypes];
  	  // set the JavaCore signature
  	  results[col++] = typeMapTable[row][jcoreSig];
  	  // set the fact that this is a base type (int, double, etc...)
  	  results[col++] = new Integer(1);
  	  // set the is-array flag appropriately
  	  if (isArray) {
  	  	int arrayFlag = 1;
  	  	// use modified signature
  	  	StringBuffer s = new StringBuffer();
  	  	// Example: int[] gets signature "[Integer" and fft type fftList.
  	  	s.append("[");
  	  	s.append((String)typeMapTable[row][jcoreSig]);
  	  	// set signature with the proper array tag ([), etc...
  	  	results[2] = new String(s);
  	  	// set the Omnis type to UList if the field is NOT used to store characters;
  	  	if (((Integer)typeMapTable[row][omnisTypes]) != fftCharacter &&
  	  		((Integer)typeMapTable[row][omnisTypes]) != fftBinary) {
  	  		results[omnisTypes] = fftList;  	  		
  	  	} // if 
  	  	// set is-array flag to indicate this field supports multiple rows
  	  	results[col++] = new Integer(arrayFlag);
  	  } else {
  	  	int arrayFlag = 0;
  	  	results[col++] = new Integer(arrayFlag);
  	  } // else 
      break;
  	}
  } //for
  // Any class not in the table, such as java.util.List, is handled as a plain Object.
  if (results[jcoreTypes] == null) {
  	// no type match found, fall back to Object
  	col = 0;
  	omnisClass = "Object";	
// set the java type value (Integer object)
  	results[jcoreTypes] = kObject;
  	col = omnisTypes;
  	// Set the Omnis fft type value (Integer object)
  	results[col++] = fftObject; 
  	// set the JavaCore signature
  	results[col++] = omnisClass;
  	// set the fact that this is NOT a base type (int, double, etc...)
  	results[col++] = new Integer(0);
  	// set the is-array flag appropriately
  	if (isArray) {
  	  int arrayFlag = 1;
  	  // set the Omnis type to UList
  	  col = omnisTypes;
  	  results[col++] = fftList;
  	  // make of the class name for the object returned, 
  	  StringBuffer s = new StringBuffer();
  	  s.append("[cObjID");
  	  // set class name
  	  results[col++] = new String(s);
  	  // set is-array flag to indicate this field supports multiple rows
  	  results[4] = new Integer(arrayFlag);
  	} else {
  	  int arrayFlag = 0;
  	  results[col++] = new Integer(arrayFlag);
  	} // else  	  
  } // if 
  
  // return the signature
  return results;
  } //getClassInfoForOmnis

  /**
   * Method to translate the parameter hash code into a string value that can
   * be used as a method name key.
   * Hash codes can be negative, so a minus sign is replaced with the
   * character 'n'.
   * @param parms
   * @return String
   */
  public String mangleParms(String parms) {
  	// Example: a hash code of -123 gives "{n123}". Lists with equal hash codes get equal keys, and
  	// the TreeSet keeps only the first of them.
  	int parmhash = 0;
  	// get the hash code
  	parmhash = parms.hashCode();
  	// wrap the hash code in curly braces
  	StringBuffer s = new StringBuffer();
  	s.append("{");
  	s.append(parmhash);
  	s.append("}");
    // replace any negative sign (-) by the character 'n'
  	return new String(s).replace('-','n');
  } // mangleParms
 
  /** 
   * converts the java class names "class [" ... to the actual
   * type name.
   * examples:
   * - class [B becomes byte[]
   * - class [Ljava.lang.String; becomes class java.lang.String[]
   * @param name
   * @return String
   */
  public String formatClassName(String name) {
  // definitions of the primitive types
  String byteprim    = "class [B";
  // Input is Class.toString(), e.g. "class [B". Multi-dimensional arrays such as "class [[I" match
  // nothing and come back unchanged.
  String charprim    = "class [C";
  String boolprim    = "class [Z";
  String intprim     = "class [I";
  String longprim    = "class [J";
  String shortprim   = "class [S";
  String floatprim   = "class [F";
  String doubleprim  = "class [D";
  // definition of where an array class starts, e.g. [Ljava.lang.String;
  String classprim   = "class [L";
  String result = null;
    
  // check to see if we have a primitive type
  if (name.compareTo(byteprim) == 0) {
    result = new String("byte[]");
  } else if (name.compareTo(charprim) == 0) {
  	result = new String("char[]");
  } else if (name.compareTo(boolprim) == 0) {
  	result = new String("boolean[]");
  } else if (name.compareTo(intprim) == 0) {
  	result = new String("int[]");
  } else if (name.compareTo(longprim) == 0) {
  	result = new String("long[]");
  } else if (name.compareTo(shortprim) == 0) {
  	result = new String("short[]");
  } else if (name.compareTo(floatprim) == 0) {
  	result = new String("float[]");
  } else if (name.compareTo(doubleprim) == 0) {
  	result = new String("double[]");
  } else {
  	// look through the name and change any [L type prefix
  	// into the proper class type name
  	result = name;
  	int begin;
  	int end;
  	StringBuffer sb;
  	// Example: "class [Ljava.util.List;" becomes "class java.util.List[]". The "class " prefix
  	// stays.
  	if (name.indexOf(classprim) >= 0) { 
  	  // find the location of the [L substring
  	  begin = name.indexOf("[L");
  	  // end of the [L substring
  	  end   = begin + 2;
  	  // create a modifiable stringbuffer using the input parameter
  	  sb = new StringBuffer(name);
  	  // clear out the array class tag (e.g. [L) from the class name  	  
  	  sb.delete(begin,end);
  	  // remove the final semicolon from the class name
  	  sb.deleteCharAt(sb.length()-1);
  	  // insert java array denotation (square brackets)
  	  sb.append("[]");
  	  // e.g. class java.lang.String[]
  	  result = new String(sb);
  	}
  } // else
  // return the result of the formatting
  return result;
  } // formatClassName

  /**
   * Method to determine if a given method is treated as private
   * returns true if the public keyword does not appear in the method signature
   * false otherwise
   * @param m
   * @return boolean
   */
  public boolean isPrivate(Method m) {
  // local variables
  boolean result = false; //holds result of test
  int midx = 0;           //index in string for the method name
  int pubidx = 0;         //index for the public scope
  // scratch variables 
  String name = null;     //will hold the method name string
  String methodc = null;  //will hold the method name
  // text to search for within the method name
  String publicmod = "public";
  	
  // get the method name by itself
  	name = m.getName();
  	// get the method signature
  	methodc = m.toString();
  	// set index values
  	pubidx = 0;
  	// get index values for the method name and for the modifiers
  	midx = methodc.indexOf(name);           // find the name
  	pubidx = methodc.indexOf(publicmod);    // find the public keyword
  	// if the public keyword is not there
  	if (pubidx < 0 && pubidx < midx) {
  	  result = true;
  	} else {
  		// if public, not private
  	  result = false;
  	}
  	return result;
  } // isPrivate

  /**
   *  extract all existing constructors into the results set
   */
  public TreeSet listAllConstructors(Class clazz, TreeSet results) {
  	// local variables
  	int numparms = 0;         //set when a constructor has parameters
  	int numleft = 0;          //left over constructor counter
  	Constructor[] cons = null;//will hold array of constructors
  	TreeSet r = results;          //will hold the results
  	Vector po = null;         //vector that holds the parameter data as found
  	Class[] parms = null;     //hold the parameters for a constructor
  	Object[] x = null;        //misc variable
  	String pname = "(";       //used to hold the parameters string
  	String s = new String("$createobject"); //scratch variable
  	String data = null;       //used to hold the constructor auxiliary data
  	String method = null;     //holds the method name
  	// get all the constructors
  	cons = clazz.getConstructors();
  	// if no constructors are returned, add a plain $createobject entry
  	numparms = 0;
  	// getConstructors returns public ones only. With none, a single plain "$createobject" entry
  	// stands for creation.
  	if (cons == null || cons.length == 0) {
  	  methodinfo mi = new methodinfo();
  	  mi.setMethodName(s);
  	  mi.setMethodKey(s);
  	  r.add(mi);
  	  return r;
  	}
  	
  	if (cons.length > 0) {
  	  // process each constructor
  	  for (int i = 0; i < cons.length; i++) {
  	  	// will hold the method-specific information, it is added back into the results
  	  	// this information will eventually be used to create methods
  	  	// and help drop method arguments properly
  	  	methodinfo mi = new methodinfo();
  		// will hold serializable information
  	  	po = new Vector();
  		// get parameter information
  	  	parms = cons[i].getParameterTypes();
  	  	// set default for method name string
  	  	method = "$createobject";
  	  	numleft++;
  	  	// set the method name of the mi object to the string method
  	  	mi.setMethodName(method);
       	// set the method key (used for sorting and comparisons)
  	  	mi.setMethodKey(method);
  	  	// With more than one constructor, every entry is flagged duplicate. A single constructor
  	  	// is never flagged.
  	  	if (numleft == 1) {
  	  	  if (cons.length > 1) {
  	  	  	// and more than 1 constructor exists, so set this flag
  	  		mi.setDuplicate(1);
  	  	  }
  	  	} else {
  	  	  if (numleft > 1) {
  	  	  	//set the duplicate flag to true for this method
  	  		mi.setDuplicate(1);
  	  	  }
  	    }
  	  	//collect parameters
  	  	if (parms != null && parms.length > 0) {
  	  	  // set number of parm counter
  	  	  numparms++;
  	  	  // get the description for the parameter
  	  	  for (int j = 0; j < parms.length; j++) {
  	  		x = new Object[2];  //hold the parameter information 
	  	    String d = parms[j].toString();
	  	   	data = formatClassName(d);
	  	   	pname += data;
	  	   	pname += ',';
	  	   	x[0] = data;
	  	   	x[1] = getClassInfoForOmnis(parms[j]);
	  	   	po.addElement(x);
  	  	  }
  	  	} 
  	  	// if parameters found
  	  	if (po.size() > 0) {
  	  	  // add a vector of parameter data
  	  	  mi.setParameters(po.toArray());
  	  	  StringBuffer sb = new StringBuffer(pname);
  	  	  // Drops the trailing comma. For example, "(int,class java.lang.String," becomes
  	  	  // "(int,class java.lang.String)".
  	  	  sb.deleteCharAt(sb.length() - 1);
  	  	  sb.append(')');
  	  	  pname = new String(sb);
  	  	  // if is duplicate, again the case for multiple constructors
  	  	  if (cons.length > 1) {
  	  	  	// modify the method and key attributes
  	  	  	method = mi.getMethodName();
  	  	  	sb = new StringBuffer();
  	  	  	sb.append(method);
  	  	  	// With several constructors, each one with parameters gets a key like
  	  	  	// "$createobject{n123}". A no-argument constructor keeps "$createobject".
  	  	  	sb.append(mangleParms(pname));
  	  	  	method = new String(sb);
  	  	  	mi.setMethodName(method);
  	  	  	mi.setMethodKey(method);
  	  	  }  
  		  // record the parm names
  		  mi.setMethodParms(pname);
  	    }
  	  	//save this descriptor
  	  	r.add(mi);
  	  	// Reset so that the next constructor's list starts empty.
  	  	pname = "(";
  	  } //for
  	} // outer if statment  	 
  	// If any constructor takes parameters, add a hidden
  	// plain $createobject entry
  	if (numparms != 0) {
  	  // This entry has the key "$createobject". If a no-argument or single constructor already
  	  // holds that key, the TreeSet ignores this entry, so it only lands when several constructors
  	  // all take parameters.
  	  method = "$createobject";
  	  methodinfo mi = new methodinfo();
  	  mi.setMethodName(method);
  	  mi.setMethodKey(method);
  	  mi.setHidden(1);
  	  r.add(mi);
  	}
 	  return r;
  } // listAllConstructors

  //
  // reserved words test
  // Warning: the word list must be in UPPER CASE
  // If the word is reserved, returns it with the java character prefix,
  // otherwise returns null
  //
  public static String checkForReservedWords(String s) {
  	// holds the ascii char string used to collate the words into a single string
  	// that can be used with .indexOf
  	String search = "+";
  	// java substitution character
  	String subchar = "j";
  	// holds the result of the string search for a reserved
  	int tres = 0;
  	// holds the name of the java replaced method or null
  	String result = null;
  	// word list final test key
  	StringBuffer sb = new StringBuffer();
  	sb.append(search);
  	// Wrapping in '+' restricts matches to whole words, case-insensitively. For example, "add"
  	// finds "+ADD+" and returns "jadd", while "adder" returns null.
  	sb.append(s.toUpperCase());
  	sb.append(search);

  	// Omnis reserved words, separated by the search character
  	String words = "+NAME+DESC+FULLNAME+TYPE+SUBTYPE+SUBLEN+MINPARMS+MAXPARMS+ASSIGN+CANASSIGN+CANDO+CANOMIT+REF+ATTCOUNT+ATT+CHAINCOUNT+CHAIN+METHOD+OBJ+CLASS+LIB+DATA+WIND+GROUP+IDENT+DEFAULT+ATTRIBUTES+INST+ISINHERITED+SERIALISE+MAXCACHEDCLASSES+RUNAPPLESCRIPT+GETPRINTERLIST+BRINGOMNISTOFRONT+FINDNAME+FINDIDENT+FIRST+LAST+ADD+ADDBEFORE+ADDAFTER+NEXT+PREV+REMOVE+MAKELIST+APPENDLIST+INSERTLIST+COUNT+SENDALL+INSERTLINES+DELETELINES+CMETHOD+COBJ+CINST+INHERITED+CTARGET+CRECIPIENT+CFIELD+SESSIONOBJECT+STATEMENTOBJECT+CREATEOBJECT+GETOBJECTVALUE+GETLASTERROR+";

  	tres = words.indexOf(sb.toString());
  	// if a match, then create the substitute name
  	if (tres >= 0) {
  		// making a java name for the method
  	  sb = new StringBuffer();
  	  sb.append(subchar);
  	  sb.append(s);
  	  // method name will have the java char substitution prefix
  	  result = new String(sb);
  	  sb = null;
  	} 
  	return result;
  } // checkForReservedWords

  // Walks the methods array and find methods that are "duplicates"
  public Object[] findDuplicateMethods(methodinfo[] methods, TreeSet alldata) {
  //	 local variables
  int ndups = 0;                //number of duplicates
  int onefound = 1;             //cleared when a duplicate has no parameters
  
  String thisM = null;          //current method name
  String nextM = null;          //next method name in the iteration
  String prevM = null;          //previous name
  
  StringBuffer sb = null;       //used to manage strings
  TreeSet results = alldata;
  Object[] finaldata = null; //holds the list of distinct methods found in the results
  if (methods != null && methods.length > 0) {
  	// A single method keeps its plain name as its key.
  	if (methods.length == 1) {
  	  methodinfo mi2 = new methodinfo(methods[0].getMethodData());
  	  mi2.setMethodName(methods[0].getMethodName());
  	  mi2.setMethodKey(methods[0].getMethodName());
	  // add it to the results set
  	  results.add(mi2);
  	} else {
  	  for (int i=0; i < methods.length; i++) {
  		// The last entry has no successor, so it is compared with the previous one. i-1 is valid
  		// because there are at least two entries here.
  		if (i+1 >= methods.length) {
  		  thisM = methods[i].getMethodName();
  		  // set the previous method name for comparison
  		  prevM = methods[i-1].getMethodName();
  		  // the last method is compared with the previous one
  		  nextM = prevM;
  		} else {
  		  thisM = methods[i].getMethodName();
  		  nextM = methods[i+1].getMethodName();
  		  // set the previous method name for comparison
  		  if (i > 0) {
  		    prevM = methods[i-1].getMethodName();
  		  } else {
  		  	// The first entry has no predecessor, so its successor stands in.
  		  	prevM = nextM;
  		  } //else
  		}
  		if (nextM != null) {
  	      // Duplicates are found only between neighbours, so methods must arrive with equal names
  	      // next to each other.
  	      if (thisM.compareTo(nextM) == 0) {
	  	    // Duplicates without parameters keep the plain name as their key. Those with
	  	    // parameters get name plus mangleParms, e.g. "$foo{n123}".
	  	    ndups++;
	  	    // if there are no parameters,  then 
	    	if (methods[i].hasParameters() == false) {
	      		// set the total duplicate methods without parameters flag to false
	    		onefound = 0;
	    		// set the called method as a duplicate
	    		methods[i].setDuplicate(1);
	    	} else {
	  	      // set the called method as a duplicate
	    	  methods[i].setDuplicate(1);
	    	  // create a unique method key name
	  		  sb = new StringBuffer();
	    	  sb.append(methods[i].getMethodName());
	    	  sb.append(mangleParms(methods[i].getMethodParms()));
	    	  methods[i].setMethodKey(new String(sb));
	    	} //else
  	      } else if (prevM != null){
  	      	  if (thisM.compareTo(prevM) == 0) {
  	  	        ndups++;
  	    	    if (methods[i].hasParameters() == false) {
  	    		  // set the total duplicate methods without parameters flag to false
  	    		  onefound = 0;
  	    		  methods[i].setDuplicate(1);
  	    	    } else {
  	    		  // set the called method as a duplicate
  	    		  methods[i].setDuplicate(1);
  	    	      // create a unique method key name
  	    		  sb = new StringBuffer();
  	    		  sb.append(methods[i].getMethodName());
  	      		  sb.append(mangleParms(methods[i].getMethodParms()));
  	      		  methods[i].setMethodKey(new String(sb));
  	    	    }//else
  	      	  } //if
  	      } //else if      
  		  // when a group of equally named methods ends, add a hidden entry
  		  // under the base method name unless one of them had no parameters
  		  if (thisM.compareTo(nextM) != 0 || i+1 >= methods.length) {
  	        if (ndups > 0 && onefound == 1) {		
	  		  if (i == 0) {
	  		    thisM = methods[i].getMethodName();
	  		  } else {
	  		    thisM = prevM;  
	  		  }
	  		  // store the name of the real method
	  		  methodinfo mi3 = new methodinfo();
	  		  mi3.setDuplicate(1);
	  		  mi3.setHidden(1);
	  		  mi3.setMethodName(thisM);
	  		  mi3.setMethodKey(thisM);
	  		  // add it to the results set
	  		  results.add(mi3);
  	        } //if
	        // reset counters	
	        ndups = 0;
	        onefound = 1;
  		  } //if
  		} //if next != null
  		//
  		// now add back other methods found in the method list
  		//
  		// duplicate the method data so we can store it in the results vector
  		methodinfo mi = new methodinfo(methods[i].getMethodData());
	    // check to see if the method is duplicate
	    if (methods[i].isDuplicate()) {
	    	 // set method name to the TreeSet key
	    	 mi.setMethodName(methods[i].getMethodKey());
	     	 mi.setMethodKey(methods[i].getMethodKey());
	    } else { 
	    	mi.setMethodName(methods[i].getMethodName());
	      	mi.setMethodKey(methods[i].getMethodName());
	    }
	    // insert the methods list back into the method info object
	    mi.setMethodParms(methods[i].getMethodParms());
	    // add it to the results set
	    results.add(mi);   
	  } // cleanup loop
  	} //else
  	// reset the methods array to the size of the TreeSet
  	finaldata = new Object[results.size()];
  	// iterator to hold the set
  	Iterator it = results.iterator();
  	// get only the methodinfo data element (TreeSet collector contains methodinfo objects
  	methodinfo ms = null;
  	// iterate over the TreeSet and store the contents in the methods array
  	// in the next position (x value)
  	int x = 0;
  	// start looping through the set
	while (it.hasNext()) {
	  // cast the Object to the methodinfo type
	  ms = (methodinfo) it.next();
	  // get the Object[] data
	  finaldata[x] = ms.getMethodData();
	  x++;
 	} //while data found
  } // if data found     
  return finaldata;
  } // findDuplicateMethods
  
  /**
   *  Lists the declared non-private methods of the given class into mslist.
   *  
   *  Method names get a '$' prefix (reserved words additionally get the
   *  java 'j' prefix). Methods with parameters are keyed by the method
   *  name followed by the parameter list.
   *  
   * @param c class to inspect
   * @param mslist set receiving the method information
   * @param alldata set returned to the caller
   * @return alldata, or null if alldata is null
   */
  public TreeSet listEveryMethod(Class c, TreeSet mslist, TreeSet alldata) {
	// local variables
	Method[] meths = null;    //will hold array of methods
	TreeSet r = alldata;      //will hold the results
	methodinfo mi = null;     //will hold the compacted method data
	Vector po = null;         //vector that holds the parameter data as found
	Class[] parms = null;     //hold the parameters for a method
	Object[] x = null;        //will hold method parameter data and return type data
	String pname = "(";       //used to hold the parameters string
	Class rt = null;          //return type for the called method
	String data = null;       //used to hold the auxiliary method data
	Object rtsig = null;      //array to hold the return signature
	String method;            //holds the method name
	// from the parameter data in the call
	meths = c.getDeclaredMethods();
	// check the result set and the method list 
	if (r == null) {
	  return null;
	}
	if (meths == null) {
	  return r;
	}
	if (meths.length > 0) {
	  int numpublic = 0;
	  for (int i=0; i < meths.length; i++) {
	   	// count the public methods
	    if (isPrivate(meths[i]) == false) {
	  	  numpublic++;	
	    }
  	  } //for
  	  // k scans all methods, and j counts the non-private ones handled. The loop ends once all
  	  // numpublic of them are done.
  	  for (int j=0, k=0; j < numpublic; k++) {
   	    if (isPrivate(meths[k]) == false) {
    	  j++;
    	} else { 
		  continue;
    	}
    	// will hold the method information
    	mi = new methodinfo();
    	// will hold the parameters as they are built by the loop
    	po = new Vector();
		parms = meths[k].getParameterTypes();
		rt = meths[k].getReturnType();
		// will hold the name before it is modified 
		data = rt.toString();
	  	// get the method name
	  	method = meths[k].getName();
	  	// mark duplicate flag
	  	mi.setDuplicate(0);
	  	// check to see if the method need to be replaces 
	  	// because it is a reserved word in Omnis
	    String jname = checkForReservedWords(method);
	    if (jname != null) {
	      // reassigned name of this method as a java method
	      method = '$' + jname;
	      mi.setReserved(1);
	    } else {
	      method = '$' + method;
	      mi.setReserved(0);
	    }	
	    // hold the java signature fields
	    rtsig = null; 
	    // get the return type of this method and its signature
	    if (data.indexOf("void") > 0 || data.indexOf("void") < 0) {
	      // record the return type description
	      rtsig =  getClassInfoForOmnis(rt);
	    }
	    // set the return type
	    mi.setReturnType((Object[]) rtsig);
		// set method name
	    mi.setMethodName(method);
	    // set the method key (used for sorting and comparisons)
	    mi.setMethodKey(method);
		//collect parameters
		if (parms != null && parms.length > 0) {
		  // get the description for the parameter
		  pname = "(";
		  for (int p = 0; p < parms.length; p++) {
	  		x = new Object[2];
	  		data = parms[p].toString();
	  		// check the class type to translate java code to something Omnis can use
	  		data = formatClassName(data);
	   		pname += data;
	  		pname += ',';
	  		x[0] = data;
	  		x[1] = getClassInfoForOmnis(parms[p]);
	  		po.addElement(x);
		  } //for
		  // if parameters found
		  if (po.size() > 0) {
		  	// add a vector of parameter data
		  	mi.setParameters(po.toArray());
		  	// set the method and the parameters as the method key
		  	method = mi.getMethodName();
		  	StringBuffer sb = new StringBuffer(pname);
		  	sb.deleteCharAt(sb.length() - 1);
		  	sb.append(')');
		  	pname = new String (sb);
		  	mi.setMethodParms(pname);
		  	// modify the method and key attributes by adding the parameter data
		  	sb = new StringBuffer();
		  	sb.append(method);
		  	sb.append(pname);
		  	method = new String(sb);
		  	// Example key: "$foo(int,class java.lang.String)". Methods without parameters are
		  	// keyed by name alone.
		  	mi.setMethodKey(method);	  	
		  } // if
		} // if
		// add the collected data about this method to the method list
		mslist.add(mi);
	  } // for
	} // if
	return r; 
  } // listEveryMethod
  
  /**
   * Method that returns a list of constructors and other methods found in the 
   * class definition.
   * @param clazz class to find the constructors and methods on
   * @return Object[]
   */
  public Object[] listAllMethods1(Class clazz) { 
  	// hold all the methods names gathered from this class and
  	// all classes it inherits from
  	methodinfo[] allmethodnames = null;
	// get all the constructor methods and add them to the method name table
    TreeSet cons = new TreeSet();
    TreeSet meths = new TreeSet();
    // will hold the results data
    Object[] alldata = null;
  
    // Process all the constructors 
    cons = listAllConstructors(clazz, cons);
    // starting with this class, start travelling upwards
    Class curclass = clazz;
    // navigate up the heirarchy
    // find the class that this class inherits from
    while (curclass != null) {
      // cons passes through unchanged. meths gathers the methods of the class and of every
      // superclass up to Object.
      cons = listEveryMethod(curclass, meths, cons);
      if (cons == null) {
    	return null;
      } // if
      // save the class that the current class derives from
      curclass = curclass.getSuperclass();
    } // while
    // create a methodinfo array to hold all methods
    allmethodnames = new methodinfo[meths.size()];
    // convert the collected methodinfo object data into the name array
    meths.toArray(allmethodnames);
    // process the method data together with the constructors in cons
    alldata = findDuplicateMethods(allmethodnames, cons);
    // return the method data
    return alldata;
  } // listAllMethods1
  
} // class listmethods
