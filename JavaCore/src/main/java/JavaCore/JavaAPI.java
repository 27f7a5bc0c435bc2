package JavaCore;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class defines Java methods that are accessed through OmnisExternal. Each call looks up the
 * CoreObject for a session pointer, sets up its ThreadState and has its ThreadControl execute the op code.
 */
class JavaAPI {
	// Execution State Constants
	public static final int kWaiting = 0;
	public static final int kExecuting = 1;
	public static final int kReady = 2;
	public static final int kStopped = 3;
	public static final int kInvalid = 999;
	// JavaVM Proxy
	public static CoreList mList = null;
	public static StringTable mResourceTable = null;
	// Class Type Constants
	public static final int kChar = 1;
	public static final int kBoolean = 2;
	public static final int kInteger = 3;
	public static final int kDouble = 4;
	public static final int kFloat = 5;
	public static final int kString = 6;
	public static final int kObject = 7;
	public static final int kLong = 8;
	public static final int kByte = 9;
	public static final int kShort = 10;
	public static final int kByteStream = 11;
	public static final int kVector = 12;
	public static final int kDate = 13;
	public static final int kHolder = 15;

	public static Class smCallServiceClass = null;
	private static String smClassPathProperty = "java.class.path";
	private static String smInEclipseProperty = "omnis.state.ineclipse";
	
	static {
		// Starts as "0" so getInEclipse has a value to compare before ECOsetOmnisEclipseClassPath
		// sets "1".
		System.setProperty(smInEclipseProperty, "0");
	}

	// Array Type Map
	static String[] typearray = new String[20];
	static String[] typearrayLtmp = new String[20];
	static String[] typearrayLtmp1 = new String[20];
	static String[] typearrayLtmpArray = new String[20];
	static String[] typearrayLtmp1Array = new String[20];
	/**
	 * The tables are indexed together. Each even slot from 0 to 14 holds a wrapper class name, and
	 * the next odd slot holds its JVM descriptor letter; both map to the same type constant. Slots
	 * 16 to 19 have no primitive form.
	 */
	static int[] typemap = new int[20];
	static {
		// PRIMITIVES
		typemap[0] = kInteger;
		typemap[1] = kInteger;
		typearray[0] = new String("java.lang.Integer");
		typearray[1] = new String("I");
		typemap[2] = kLong;
		typemap[3] = kLong;
		typearray[2] = new String("java.lang.Long");
		typearray[3] = new String("J");
		typemap[4] = kShort;
		typemap[5] = kShort;
		typearray[4] = new String("java.lang.Short");
		typearray[5] = new String("S");
		typemap[6] = kBoolean;
		typemap[7] = kBoolean;
		typearray[6] = new String("java.lang.Boolean");
		typearray[7] = new String("Z");
		typemap[8] = kFloat;
		typemap[9] = kFloat;
		typearray[8] = new String("java.lang.Float");
		typearray[9] = new String("F");
		typemap[10] = kDouble;
		typemap[11] = kDouble;
		typearray[10] = new String("java.lang.Double");
		typearray[11] = new String("D");
		typemap[12] = kByte;
		typemap[13] = kByte;
		typearray[12] = new String("java.lang.Byte");
		typearray[13] = new String("B");
		typemap[14] = kChar;
		typemap[15] = kChar;
		typearray[14] = new String("java.lang.Character");
		typearray[15] = new String("C");
		// Objects
		typemap[16] = kString;
		typearray[16] = new String("java.lang.String");
		typemap[17] = kObject;
		typearray[17] = new String("java.lang.Object");
		typemap[18] = kVector;
		typearray[18] = new String("java.util.Vector");
		typemap[19] = kDate;
		typearray[19] = new String("java.util.Date");

		// Builds the Class.toString() forms that getObjectType matches. For slot 0 these are
		// "class java.lang.Integer", "class Ljava.lang.Integer;", "class [java.lang.Integer" and
		// "class [Ljava.lang.Integer;". For slot 1 the third form is "class [I", the name of
		// int[].
		for (int i = 0; i < 20; i++) {
			typearrayLtmp[i] = "class " + typearray[i];
			typearrayLtmp1[i] = "class L" + typearray[i] + ";";
			typearrayLtmpArray[i] = "class [" + typearray[i];
			typearrayLtmp1Array[i] = "class [L" + typearray[i] + ";";
		}
	}

	/**
	 * Construct a JavaAPI.
	 */
	public JavaAPI() {
	}

	/**
	 * Static method that creates the CoreList on first use and returns the ThreadObject
	 * associated with the given pointer.
	 * @param ptr String
	 * @return ThreadObject
	 */
	public static synchronized ThreadObject getThreadObject(String ptr) {
		// The list and the resource table are created together on first use, under the class lock.
		// getStateObject and addThread assume this or getCoreObject has already run.
		if (mList == null) {
			mResourceTable = new StringTable();
			mList = new CoreList();
		}
		ThreadObject thread = mList.findThread(ptr);
		return thread;
	}

	/**
	 * Static method to retrieve the ThreadState object queued and associated with this CoreObject.
	 * @param omOBJPTR String
	 * @return ThreadState
	 */
	public static synchronized ThreadState getStateObject(String omOBJPTR) {
		ThreadState ts = null;	
		ts = mList.findThreadState(omOBJPTR);
		return ts;
	}

	/**
	 * Allocates a Java Thread for a new Java context created in OmnisExternal.
	 * @return String
	 */
	public static synchronized String addThread() {
		return mList.addThread();
	}

	/**
	 * Static method that creates the CoreList on first use and returns the CoreObject
	 * associated with the given pointer.
	 * @param omOBJPTR String
	 * @return CoreObject
	 */
	public static synchronized CoreObject getCoreObject(String omOBJPTR) {
		if (mList == null) {
			mResourceTable = new StringTable();
			mList = new CoreList();
		}
		CoreObject c = null;
		c = mList.findCoreObject(omOBJPTR);
		return c;
	}

	/**
	 * Allocates a Java Thread associated with a given IV_OMNISOBJECT per.
	 * Java context created in OmnisExternal.
	 * @param omOBJPTR String
	 * @return String
	 */
	public static String ECOcreateJavaSession(String omOBJPTR) {
		String s = "";
		// This lookup also creates the list, which addThread needs. The returned ID, whether new
		// or the given pointer, is the session key for later calls.
		CoreObject core = getCoreObject(omOBJPTR);
		// there exists no java session, create one
		if (core == null) {
			s = addThread();
		}
		// session already exists
		else {
			s = omOBJPTR;
		}
		return s;
	}

	/**
	 * @param omOBJPTR String
	 * @param fullClass String
	 * @return String
	 */
	public static String ECOcreateJavaClass(String omOBJPTR, String fullClass) {
		return ECOcreateJavaObject(omOBJPTR, fullClass, null, null, true);
	}

	/**
	 * @param omOBJPTR String
	 * @param fullClass String
	 * @param classPath String
	 * @return String
	 */
	public static String ECOcreateJavaClass(String omOBJPTR, String fullClass, String classPath) {
		return ECOcreateJavaObject(omOBJPTR, fullClass, classPath, null, true);
	}

	/**
	 * @param omOBJPTR String
	 * @param fullClass String
	 * @param classPath String
	 * @param objectID String
	 * @return String
	 */
	public static String ECOcreateJavaObject(String omOBJPTR, String fullClass, String classPath, String objectID) {
		return ECOcreateJavaObject(omOBJPTR, fullClass, classPath, objectID, false);
	}

	/**
	 * @param omOBJPTR String
	 * @param fullClass String
	 * @return String
	 */
	public static String ECOcreateJavaObject(String omOBJPTR, String fullClass) {
		return ECOcreateJavaObject(omOBJPTR, fullClass, null, null, false);
	}
	/**
	 * @param omOBJPTR String
	 * @param fullClass String
	 * @param classPath String
	 * @return String
	 */
	public static String ECOcreateJavaObject(String omOBJPTR, String fullClass, String classPath) {
		return ECOcreateJavaObject(omOBJPTR, fullClass, classPath, null, false);
	}

	/**
	 * @param omOBJPTR String
	 * @param fullClass String
	 * @param classPath String
	 * @param objectID String
	 * @param cf boolean
	 * @return String
	 */
	public static String ECOcreateJavaObject(String omOBJPTR, String fullClass, String classPath, String objectID, boolean cf) {
		String s = "";
		CoreObject core = getCoreObject(omOBJPTR);
		// Returns "" when the session, its state or its controller is missing. The op reads its
		// inputs from the session's ThreadState, so all of them are set before executeOpCode and
		// the result is read after it.
		if (core == null) {
			return s;
		}
		// get the ThreadState allocated by omOBJPTR
		ThreadState sa = core.getThreadStateObject();
		// get the associated ThreadControl
		ThreadControl tc = core.getThreadController();
		if (sa == null) {
			return s;
		}
		if (tc == null) {
			return s;
		}
		// The ID is written even when null, so a value set by an earlier call on the same state is
		// not reused. cf true marks a class rather than an instance.
		if (objectID != null) {
			sa.setObjectID(objectID);
		}
		else {
			sa.setObjectID(null);
		}
		sa.setClassFlag(cf);
		sa.setClassName(fullClass);
		sa.setClassPath(classPath);
		// set opcode
		sa.setOpCode("createJavaObject");
		// start execution
		tc.executeOpCode();
		s = (String)sa.getResult();
		return s;
	}

	/**
	 * Will construct a Java object from a Java class Object.
	 * @param omOBJPTR String
	 * @param classID String
	 * @return String
	 */
	public static String ECOconstructJavaObject(String omOBJPTR, String classID) {
		return ECOconstructJavaObject(omOBJPTR, classID, null, null, null);
	}

	/**
	 * Will construct a Java object from a Java class Object.
	 * @param omOBJPTR String
	 * @param classID String
	 * @param objectID String
	 */
	public static void ECOconstructJavaObject(String omOBJPTR, String classID, String objectID) {
		// This overload returns nothing; the new object's ID is discarded.
		ECOconstructJavaObject(omOBJPTR, classID, objectID, null, null);
	}

	/**
	 * Will construct a Java object from a Java class Object.
	 * @param omOBJPTR String
	 * @param classID String
	 * @param types Class[]
	 * @param parms Object[]
	 * @return String
	 */
	public static String ECOconstructJavaObject(String omOBJPTR, String classID, Class[] types, Object[] parms) {
		return ECOconstructJavaObject(omOBJPTR, classID, null, types, parms);
	}

	/**
	 * Will construct a Java object from a Java class Object.
	 * @param omOBJPTR String
	 * @param classID String
	 * @param objectID String
	 * @param types Class[]
	 * @param parms Object[]
	 * @return String
	 */
	public static String ECOconstructJavaObject(String omOBJPTR, String classID, String objectID, Class[] types, Object[] parms) {
		String s = "";
		CoreObject core = getCoreObject(omOBJPTR);
		if (core == null) {
			return s;
		}
		// get the ThreadState allocated by omOBJPTR
		ThreadState sa = core.getThreadStateObject();
		// get the associated ThreadControl
		ThreadControl tc = core.getThreadController();
		if (sa == null) {
			return s;
		}
		if (tc == null) {
			return s;
		}
		if (objectID != null) {
			sa.setObjectID(objectID);
		}
		else {
			sa.setObjectID(null);
		}
		sa.setClassID(classID);
		sa.setMethodTypes(types);
		sa.setMethodParms(parms);
		// set opcode
		sa.setOpCode("constructJavaObject");
		// start execution
		tc.executeOpCode();
		// Clears the flag set by ECOsetObjectReturn after the op has run, so that flag applies to
		// one call only.
		sa.setObjectReturn(false);
		s = (String)sa.getResult();
		return s;
	}

	/**
	 * Called with an object string address returned by a previous ECOcreateJavaObject. Calls the method
	 * and returns the result from the state object.
	 * @param omOBJPTR String
	 * @param objectID String
	 * @param methodName String
	 * @return Object
	 */
	public static Object ECOcallJavaMethod(String omOBJPTR, String objectID, String methodName) {
		return ECOcallJavaMethod(omOBJPTR, objectID, methodName, null, null);
	}

	/**
	 * Called with an object string address returned by a previous ECOcreateJavaObject. Calls the method
	 * and returns the result from the state object.
	 * @param omOBJPTR String
	 * @param objectID String
	 * @param methodName String
	 * @param types Class[]
	 * @param parms Object[]
	 * @return Object
	 */
	public static Object ECOcallJavaMethod(String omOBJPTR, String objectID, String methodName, Class[] types, Object[] parms) {
		return ECOcallJavaMethod(omOBJPTR, null, objectID, methodName, types, parms);
	}

	/**
	 * Calls a static method of the class with the given class ID and returns the result from the state object.
	 * @param omOBJPTR String
	 * @param classID String
	 * @param methodName String
	 * @param types Class[]
	 * @param parms Object[]
	 * @return Object
	 */
	public static Object ECOcallStaticJavaMethod(String omOBJPTR, String classID, String methodName, Class[] types, Object[] parms) {
		return ECOcallJavaMethod(omOBJPTR, classID, null, methodName, types, parms);
	}

	/**
	 * Helper method for other ECOcallJavaMethod calls
	 * @param omOBJPTR String
	 * @param classID String
	 * @param objectID String
	 * @param methodName String
	 * @param types Class[]
	 * @param parms Object[]
	 * @return Object
	 */
	public static Object ECOcallJavaMethod(String omOBJPTR, String classID, String objectID, String methodName, Class[] types, Object[] parms) {
		if (types != null) {
			// setScales runs before the session check, so parms is rounded even when the call
			// returns "".
			setScales(types, parms);
		}
		Object readback = null;
		CoreObject core = null;
		core = getCoreObject(omOBJPTR);
		// Check Core
		if (core == null) {
			// Failure returns "" rather than null.
			return "";
		}
		// get the ThreadState allocated by omOBJPTR
		ThreadState sa = core.getThreadStateObject();
		ThreadControl tc = core.getThreadController();
		if (sa == null) {
			return "";
		}
		if (tc == null) {
			return "";
		}
		sa.setMethodName(methodName);
		sa.setMethodTypes(types);
		sa.setMethodParms(parms);
		// classID is null for instance calls and objectID is null for static calls.
		sa.setClassID(classID);
		sa.setObjectID(objectID);
		// set opcode
		sa.setOpCode("callJavaMethod");
		// start execution
		tc.executeOpCode();
		sa.setObjectReturn(false);
		readback = sa.getResult();
		return readback;
	}

	/**
	 * Rounds double and float arguments to 14 decimal places.
	 * @param types Class[]
	 * @param parms Object[]
	 */
	private static void setScales(Class[] types, Object[] parms) {
		// Each double or float argument is rounded in place, so the caller's parms array holds the
		// rounded values afterwards. The exact binary value is rounded: 0.1 is
		// 0.1000000000000000055511151231257827... and becomes 0.10000000000000. parms must hold a
		// Double or Float at each such index, or a ClassCastException follows.
		int scale = 14;
		int len = types.length;
		for (int j = 0; j < len; j++) {
			String typeName = types[j].getName();
			if (ThreadObject.smThreadLogging) {
				ThreadObject.tconsole.println("class[" + j + "] = " + typeName);
			}
			if (typeName.equals("double")) {
				double tempd = ((Double)parms[j]).doubleValue();
				// NaN and infinities are left as they are, since BigDecimal cannot represent them.
				if (Double.isFinite(tempd))
					tempd = new BigDecimal(tempd).setScale(scale, BigDecimal.ROUND_HALF_DOWN).doubleValue();
				if (ThreadObject.smThreadLogging) {
					ThreadObject.tconsole.println("new Double:" + tempd);
				}
				parms[j] = new Double(tempd);
			}
			else if (typeName.equals("float")) {
				float tempf = ((Float)parms[j]).floatValue();
				if (Float.isFinite(tempf))
					tempf = new BigDecimal(tempf).setScale(scale, BigDecimal.ROUND_HALF_DOWN).floatValue();
				if (ThreadObject.smThreadLogging) {
					ThreadObject.tconsole.println("new Float:" + tempf);
				}
				parms[j] = new Float(tempf);
			}
		}
	}

	/**
	 * This will set a marker in the ThreadState object to alert the Thread
	 * that the result is an object to be passed back by ID to Omnis.
	 * @param omOBJPTR String
	 * @param str String
	 */
	public static void ECOsetObjectReturn(String omOBJPTR, String str) {
		CoreObject core = getCoreObject(omOBJPTR);
		if (core == null) {
			return;
		}
		ThreadState sa = core.getThreadStateObject();
		// get ThreadState allocated by omOBJPTR
		if (sa == null) {
			return;
		}
		// Must be called before the construct or method call it is meant for; those calls reset
		// the flag afterwards.
		sa.setObjectReturn(true);
	}

	/**
	 * Destroys a Java Class object.
	 * @param omOBJPTR String
	 * @param classID String
	 */
	public static void ECOdisposeJavaClass(String omOBJPTR, String classID) {
		ECOdisposeJavaObject(omOBJPTR, classID);
	}

	/**
	 * Destroys a Java object.
	 * @param omOBJPTR String
	 * @param objID String
	 */
	public static void ECOdisposeJavaObject(String omOBJPTR, String objID) {
		// A null objID throws NullPointerException here, before any lookup.
		String objID2 = new String(objID);
		CoreObject core = null;
		core = getCoreObject(omOBJPTR);
		if (core == null) {
			return;
		}
		ThreadState sa = core.getThreadStateObject();
		// get ThreadState allocated by omOBJPTR
		if (sa == null) {
			return;
		}
		ThreadControl tc = core.getThreadController();
		if (tc == null) {
			return;
		}
		// set the id of the object rqd
		sa.setObjectID(objID2);
		// set opcode
		sa.setOpCode("disposeJavaObject");
		// start execution
		tc.executeOpCode();
	}

	/**
	 * Called with an object string address returned by a previous ECOcreateJavaObject. Returns the
	 * class from the state object.
	 * @param omOBJPTR String
	 * @param objectID String
	 * @return Object
	 */
	public static Object ECOgetJavaClass(String omOBJPTR, String objectID) {
		return ECOgetJavaObject(omOBJPTR, objectID, true);
	}

	/**
	 * Called with an object string address returned by a previous ECOcreateJavaObject. Returns the
	 * object from the state object.
	 * @param omOBJPTR String
	 * @param objectID String
	 * @return Object
	 */
	public static Object ECOgetJavaObject(String omOBJPTR, String objectID) {
		return ECOgetJavaObject(omOBJPTR, objectID, false);
	}

	/**
	 * Called with an object string address returned by a previous ECOcreateJavaObject. Returns the
	 * object or class from the state object.
	 * @param omOBJPTR String
	 * @param objectID String
	 * @param isClass boolean
	 * @return Object
	 */
	public static Object ECOgetJavaObject(String omOBJPTR, String objectID, boolean isClass) {
		Object in = null;
		String objectID2 = new String(objectID);
		CoreObject core = null;
		core = getCoreObject(omOBJPTR);
		if (core == null) {
			return in;
		}
		ThreadState sa = core.getThreadStateObject();
		// get ThreadState allocated by omOBJPTR
		if (sa == null) {
			return in;
		}
		ThreadControl tc = core.getThreadController();
		if (tc == null) {
			return in;
		}
		sa.setObjectID(objectID2);
		if (isClass) {
			sa.setOpCode("getJavaClass");
		}
		else {
			sa.setOpCode("getJavaObject");
		}
		// start execution
		tc.executeOpCode();
		in = sa.getResult();
		return in;
	}

	/**
	 * Destroy the current Proxy Thread.
	 * @param omOBJPTR String
	 */
	public static synchronized void ECOdisposeJavaSession(String omOBJPTR) {
		// Before any lookup has created the list, there is no session to remove.
		if (mList == null) {
			return;
		}
		mList.removeThread(omOBJPTR);
	}

	/**
	 * @param omOBJPTR String
	 * @return long
	 */
	public static long ECOgetLastJavaError(String omOBJPTR) {
		return ((Long)ECOgetLastJavaErr(omOBJPTR, 1)).longValue();
	}

	/**
	 * @param omOBJPTR String
	 * @return String
	 */
	public static String ECOgetLastJavaErrorText(String omOBJPTR) {
		return (String)ECOgetLastJavaErr(omOBJPTR, 2);
	}

	/**
	 * @param omOBJPTR String
	 * @return String
	 */
	public static String ECOgetLastJVMErrorText(String omOBJPTR) {
		return (String)ECOgetLastJavaErr(omOBJPTR, 3);
	}

	/**
	 * @param omOBJPTR String
	 * @param kind long
	 * @return Object
	 */
	public static Object ECOgetLastJavaErr(String omOBJPTR, long kind) {
		Object re = null;
		CoreObject core = null;
		core = getCoreObject(omOBJPTR);
		if (core == null) {
			// With no session, the kNoThreadID code is reported. mResourceTable exists because
			// getCoreObject created it.
			return getJError(StringTable.kNoThreadID, kind);
		}
		ThreadState sa = core.getThreadStateObject();
		// get ThreadState allocated by omOBJPTR
		if (sa == null) {
			return getJError(StringTable.kINoState, kind);
		}
		// kind 1 gives a Long code, 2 the error text, and any other value the JVM text.
		// ECOgetLastJavaError relies on kind 1 always giving a Long.
		if (kind == 1) {
			re = new Long(sa.getJavaError());
		}
		else if (kind == 2) {
			re = sa.getJavaErrorText();
		}
		else {
			re = sa.getJavaJVMText();
		}
		return re;
	}

	/**
	 * @param omOBJPTR String
	 * @param args Object[]
	 * @return Object
	 */
	public static Object ECOcreateObjectsFromList(String omOBJPTR, Object[] args) {
		Object readback = null;
		CoreObject core = null;
		core = getCoreObject(omOBJPTR);
		if (core == null) {
			return null;
		}
		ThreadState sa = core.getThreadStateObject();
		// get ThreadState allocated by omOBJPTR
		if (sa == null) {
			return readback;
		}
		ThreadControl tc = core.getThreadController();
		if (tc == null) {
			return readback;
		}
		// Assign the incoming array
		sa.setDataArray(args);
		// set opcode
		sa.setOpCode("createObjectsFromList");
		// start execution
		tc.executeOpCode();
		readback = sa.getResult();
		return readback;
	}

	/**
	 * @param clz Object
	 * @return int
	 */
	public static int ECOisClassPrimitive(Object clz) {
		// Returns 1 when the runtime class name has no dot: "class [I" gives 1, "class
		// java.lang.Integer" gives 0.
		int s = 1;
		String clzS = null;
		int iI = 0;
		clzS = clz.getClass().toString();
		iI = clzS.indexOf(".");
		if (iI > 0) {
			s = 0;
		}
		return s;
	}

	/**
	 * @param clz Object
	 * @return int
	 */
	public static int ECOisPrimitive(Object clz) {
		return getObjectType(clz)[1];
	}

	/**
	 * @param args Object
	 * @return String
	 */
	public static String ECOgetArrayContents(Object args) {
		// The delimiter follows every element, including the last. An empty array, or a type with
		// no case below, gives "".
		String delim = new String("<\045omjdelim\045>");
		StringBuffer sb = new StringBuffer();
		int[] type = getObjectType(args);
		if (type[2] == 1 && type[1] == 1) {
			switch (type[0]) {
				case kChar :
					{
						char[] array = (char[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i] + delim);
						}
						break;
					}
				case kBoolean :
					{
						boolean[] array = (boolean[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i] + delim);
						}
						break;
					}
				case kInteger :
					{
						int[] array = (int[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i] + delim);
						}
						break;
					}
				case kDouble :
					{
						double[] array = (double[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i] + delim);
						}
						break;
					}
				case kFloat :
					{
						float[] array = (float[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i] + delim);
						}
						break;
					}
				case kLong :
					{
						long[] array = (long[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i] + delim);
						}
						break;
					}
				case kByte :
					{
						byte[] array = (byte[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i] + delim);
						}
						break;
					}
				case kShort :
					{
						short[] array = (short[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i] + delim);
						}
						break;
					}
			}
		}
		else if (type[2] == 1 && type[1] == 0) {
			switch (type[0]) {
				case kChar :
					{
						Character[] array = (Character[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i].charValue() + delim);
						}
						break;
					}
				case kBoolean :
					{
						Boolean[] array = (Boolean[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i].booleanValue() + delim);
						}
						break;
					}
				case kInteger :
					{
						Integer[] array = (Integer[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i].intValue() + delim);
						}
						break;
					}
				case kDouble :
					{
						Double[] array = (Double[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i].doubleValue() + delim);
						}
						break;
					}
				case kFloat :
					{
						Float[] array = (Float[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i].floatValue() + delim);
						}
						break;
					}
				case kString :
					{
						String[] array = (String[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i] + delim);
						}
						break;
					}
				case kLong :
					{
						Long[] array = (Long[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i].longValue() + delim);
						}
						break;
					}
				case kByte :
					{
						Byte[] array = (Byte[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i].byteValue() + delim);
						}
						break;
					}
				case kShort :
					{
						Short[] array = (Short[])args;
						for (int i = 0; i < array.length; i++) {
							sb.append(array[i].shortValue() + delim);
						}
						break;
					}
				case kDate :
					{
						// each date is written as yyyy-MM-dd HH:mm:ss.SSS
						Date[] array = (Date[])args;
						String month;
						String day;
						String hour;
						String minutes;
						String second;
						String milliseconds;
						for (int i = 0; i < array.length; i++) {
							// Fields are read in the default time zone.
							Calendar calendar = new GregorianCalendar();
							calendar.setTime(array[i]);
							// Calendar.MONTH is zero-based, so January is 0.
							int a = calendar.get(Calendar.MONTH) + 1;
							if (a < 10) {
								month = "0" + a;
							}
							else {
								month = "" + a;
							}
							a = calendar.get(Calendar.DAY_OF_MONTH);
							if (a < 10) {
								day = "0" + a;
							}
							else {
								day = "" + a;
							}
							a = calendar.get(Calendar.HOUR_OF_DAY);
							if (a < 10) {
								hour = "0" + a;
							}
							else {
								hour = "" + a;
							}
							a = calendar.get(Calendar.MINUTE);
							if (a < 10) {
								minutes = "0" + a;
							}
							else {
								minutes = "" + a;
							}
							a = calendar.get(Calendar.SECOND);
							if (a < 10) {
								second = "0" + a;
							}
							else {
								second = "" + a;
							}
							// Milliseconds are padded to three digits: 7 becomes "007" and 45
							// becomes "045". The year is not padded.
							a = calendar.get(Calendar.MILLISECOND);
							if (a < 10) {
								milliseconds = "00" + a;
							}
							else if (a < 100) {
								milliseconds = "0" + a;
							}
							else {
								milliseconds = "" + a;
							}
							sb.append(calendar.get(Calendar.YEAR) + "-");
							sb.append(month + "-");
							sb.append(day + " ");
							sb.append(hour + ":");
							sb.append(minutes + ":");
							sb.append(second + ".");
							sb.append(milliseconds + delim);
						}
						break;
					}
			}
		}
		return sb.toString();
	}

	/**
	 * @param args Object
	 * @return int
	 */
	public static int ECOisArray(Object args) {
		return getObjectType(args)[2];
	}

	/**
	 * @param clazz Object
	 * @return int
	 */
	public static int ECOgetObjectType(Object clazz) {
		return getObjectType(clazz)[0];
	}

	/**
	 * Returns the "value" field of a holder object.
	 * @param hold Object
	 * @return Object
	 */
	public static Object getHolderValue(Object hold) {
		Object ho = null;
		Field f = null;
		Class clazz = hold.getClass();
		try {
			// Only a field named value declared on the holder's own class is read.
			f = clazz.getDeclaredField("value");
		}
		catch (NoSuchFieldException nsfe) {
		}
		// If the field cannot be accessed reflectively, the exception is swallowed and null is
		// returned.
		try {
			ho = f.get(hold);
		}
		catch (IllegalAccessException ise) {
		}
		return ho;
	}

	/**
	 * @param clz Object
	 * @return String
	 */
	public static String ECOgetClassName(Object clz) {
		String s = "";
		s = clz.getClass().toString();
		return s;
	}

	/**
	 * Returns {type constant, primitive flag, array flag} for the given object.
	 * @param clz Object
	 * @return int[]
	 */
	private static synchronized int[] getObjectType(Object clz) {
		String myClassName = null;
		int[] types = new int[3];
		types[0] = 0;
		types[1] = 0;
		types[2] = 0;
		boolean flag = false;
		int iI = 0;
		// A null argument yields {0,0,0}.
		if (clz == null) {
			return types;
		}
		myClassName = clz.getClass().toString();
		for (int i = 0; i < 20; i++) {
			String cls = typearrayLtmp[i];
			String clsL = typearrayLtmp1[i];
			// For a scalar match, the primitive flag becomes 1 when the matched text has no " L".
			// That holds for every typearrayLtmp entry, so a boxed Integer gives {kInteger,1,0}.
			if (myClassName.compareTo(cls) == 0 || myClassName.compareTo(clsL) == 0) {
				types[0] = typemap[i];
				if (myClassName.compareTo(clsL) == 0) {
					iI = clsL.indexOf("L");
					if (iI < 0) {
						types[1] = 1;
					}
				}
				else {
					iI = cls.indexOf(" L");
					if (iI < 0) {
						types[1] = 1;
					}
				}
				// A Vector counts as an array of non-primitives and skips all later checks.
				if (types[0] == kVector) {
					flag = true;
					types[1] = 0;
					types[2] = 1;
				}
				break;
			}
		}
		if (!flag) {
			for (int i = 0; i < 20; i++) {
				String cls = typearrayLtmpArray[i];
				String clsL = typearrayLtmp1Array[i];
				// Array match: int[] ("class [I") has no capital L and gives {kInteger,1,1}, while
				// Integer[] ("class [Ljava.lang.Integer;") gives {kInteger,0,1}.
				// ECOgetArrayContents relies on this split.
				if (myClassName.compareTo(cls) == 0 || myClassName.compareTo(clsL) == 0) {
					flag = true;
					types[0] = typemap[i];
					if (myClassName.compareTo(clsL) == 0) {
						iI = clsL.indexOf("L");
						if (iI < 0) {
							types[1] = 1;
						}
						iI = clsL.indexOf("[");
						if (iI >= 0) {
							types[2] = 1;
						}
					}
					else {
						iI = cls.indexOf("L");
						if (iI < 0) {
							types[1] = 1;
						}
						iI = cls.indexOf("[");
						if (iI >= 0) {
							types[2] = 1;
						}
					}
					break;
				}
			}
			// Need to check for the holder object
			// start holder
			if (myClassName.length() > 27) {
				String prefix = myClassName.substring(0, 27);
				if (prefix.compareTo("class javax.xml.rpc.holders") == 0) {
					flag = true;
					types[0] = kHolder;
					types[1] = 0;
					types[2] = 0;
				}
			}
			// end holder
			if (!flag) {
				// Any other array, such as a two-dimensional one, keeps type 0 but is flagged as
				// an array.
				iI = myClassName.indexOf("[");
				if (iI >= 0) {
					types[2] = 1;
				}
			}
		}
		return types;
	}

	/**
	 * @param intNum int
	 * @return Date[]
	 */
	public static Date[] ECOcreateDateArray(int intNum) {
		// Elements start as null.
		Date[] array = new Date[intNum];
		return array;
	}

	/**
	 * @param sob Object
	 * @param intNum int
	 * @return String
	 */
	public static String ECOconvertCharToString(Object sob, int intNum) {
		String readback = null;
		if (sob == null) {
			return readback;
		}
		Character[] array = (Character[])sob;
		// Returns null for a null array or a null first element; only the first element is
		// checked.
		if (array[0] == null) {
			return readback;
		}
		readback = new String(array[0].toString());
		// intNum elements are joined, so intNum must not exceed the array length. An intNum of 0
		// or 1 gives just the first character.
		if (intNum > 1) {
			for (int i = 1; i < intNum; i++) {
				readback = readback + array[i].toString();
			}
			return readback;
		}
		return readback;
	}

	/**
	 * @param sob Object
	 * @return String
	 */
	public static String ECOconvertCharToString(Object sob) {
		String readback = null;
		if (sob == null) {
			return readback;
		}
		char[] array = (char[])sob;
		readback = new String(array);
		return readback;
	}

	/**
	 * @param sob Object
	 * @param intObjectBool int
	 * @return Object
	 */
	public static Object ECOconvertStringToCharacter(Object sob, int intObjectBool) {
		String readback = (String)sob;
		char[] newarray = null;
		Object ob = null;
		// A value of 1 returns char[] and any other value returns Character[]. An empty string
		// gives an empty array.
		if (intObjectBool != 1) {
			int len = readback.length();
			newarray = readback.toCharArray();
			Character[] array = new Character[len];
			for (int i = 0; i < len; i++) {
				array[i] = new Character(newarray[i]);
				ob = array;
			}
			return array;
		}
		newarray = readback.toCharArray();
		ob = newarray;
		return ob;
	}

	/*
	 * Sets smClassPathProperty to "omnis.class.path", sets that property's value to the
	 * passed in arg and marks the state as running in Eclipse.
	 */
	public static void ECOsetOmnisEclipseClassPath(String classpath) {
		// From here on ECOgetClassPathProperty names this property instead of "java.class.path".
		smClassPathProperty = "omnis.class.path";
		System.setProperty(smClassPathProperty, classpath);
		System.setProperty(smInEclipseProperty, "1");
	}

	/*
	 * Returns the name of the system property that holds the classpath.
	 */
	public static String ECOgetClassPathProperty() {
		return smClassPathProperty;
	}

	/*
	 * getInEclipse will return true if java is running in eclipse
	 */
	public static boolean getInEclipse() {
		return System.getProperty(smInEclipseProperty).equals("1");
	}
	
	/**
	 * Get a new instance of smCallServiceClass when running in Eclipse. Otherwise, return null.
	 * 
	 * @return -- call service object OR null
	 */
	public static Object ECOgetCallServiceObject() {
		// smCallServiceClass must be set before this runs in Eclipse. Instantiation failures are
		// printed and null is returned.
		if (getInEclipse()) {
			try {
				return smCallServiceClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	/**
	 * Method getJError
	 * @param intObject long
	 * @param kind long
	 * @return Object
	 */
	private static Object getJError(long intObject, long kind) {
		Object re = null;
		if (kind == 1) {
			re = new Long(intObject);
		}
		else if (kind == 2) {
			// A kind of 3 or higher gives null here.
			re = mResourceTable.getResourceString(intObject);
		}
		return re;
	}
}
