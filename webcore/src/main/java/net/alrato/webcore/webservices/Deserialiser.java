/*
 * Rebuilds request objects for reflective web-service calls from a compact binary format.
 * InitInputObject walks the target class's setters in name order and reads one record per setter:
 * a type byte, a four-byte little-endian size and that many payload bytes. initObjectFromBinary
 * turns each payload into a value. It recurses into InitInputObject for nested rows and list
 * elements and uses initSimpleFromBinary for scalars. Setter discovery and ordering come from
 * callservice.getMethods, so whoever writes the bytes must emit records in that same sorted order.
 */
package net.alrato.webcore.webservices;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.activation.DataHandler;

import org.apache.axiom.attachments.ByteArrayDataSource;
import org.apache.axis2.databinding.types.Time;
import org.apache.axis2.databinding.types.Token;

public class Deserialiser
{
    /**
     * Record type codes taken from the first byte of each record. fftRow and fftList are decoded
     * in initObjectFromBinary and the rest in initSimpleFromBinary. Any other code produces null,
     * so the matching setter is not called.
     */
    private static final int fftDateTime = 1;
    private static final int fftTime = 2;
	private static final int fftNull = 20;
	private static final int fftCharacter = 21;
	private static final int fftBoolean = 22;
    private static final int fftDate = 23;
    private static final int fftNumber = 25;
	private static final int fftInteger = 26;
    private static final int fftBinary = 28;
    private static final int fftList = 29;
    private static final int fftRow = 36;
    
    /**
     * Creates callServiceParamType through its public no-argument constructor and fills it from
     * prm. Returns null instead of a blank object when no setter was actually invoked, so a record
     * set where every value is absent yields null. enumString enables the plain-string fallback
     * used for list elements.
     */
    public static Object InitInputObject(Class callServiceParamType, byte[] prm, boolean enumString) throws Exception
    {
		Object newObject = null;

    	newObject = callServiceParamType.getConstructor(new Class[0]).newInstance(new Object[0]);
		// Sorted by name: record i in prm belongs to setter i, so the byte layout depends on this
		// order.
		Method [] methods = callservice.getMethods(callServiceParamType, "set", false);

		Object object;
        int next = 0;
        int size = 0;
        byte ft;

        boolean bInited = false;
		for(Method m : methods)
		{
			Class classType = m.getParameterTypes()[0];

			ft = prm[next++];

			object = null;

            // A negative size marks an absent value; no payload follows and the setter is skipped.
            // Example: size bytes FF FF FF FF read as -1.
            size = binaryToInteger(prm, next);
			next += 4;
			if(size >= 0)
            {
                byte [] subPrm = new byte[size];

                System.arraycopy(prm, next, subPrm, 0, size);
    			next += size;
    			
    			// A null result (fftNull, an empty list or an unknown code) also leaves the setter
    			// uncalled.
    			object = initObjectFromBinary(subPrm, ft, classType);

    			if(object != null)
    			{
    			    if(checkTypes(object, classType))
    			    {
    			        try
    			        {
                            m.invoke(newObject, object);
                            bInited = true;
    			        }
    			        catch(InvocationTargetException tse)
    			        {
    			            // A RuntimeException from the setter is rethrown only when the payload
    			            // was non-empty; with a zero-length payload it is swallowed and the
    			            // field stays unset. Target exceptions that are not runtime exceptions
    			            // are ignored.
    			            if(tse.getTargetException() instanceof RuntimeException)
    			            {
    			                if(size > 0)
    			                    throw tse;
    			            }
    			        }
    			    }
    			    else if(classType.getCanonicalName().equals("java.util.Calendar") &&  object instanceof java.util.Date)
    			    {
    			        // fftDate decodes to java.util.Date, so a setter taking a Calendar is
    			        // given a GregorianCalendar set to that instant.
    			        Calendar cld = new GregorianCalendar();
    			        
    			        cld.setTime((Date)object);
                        m.invoke(newObject, cld);
                        bInited = true;
    			    }
    			    else
    			        throw new Exception("Type mismatch when processing input, expected '" + classType.getName() + "' got '" + object.getClass().getName() + "'");
    			}
            }
		}

		// Fallback for a target with no setters, such as String: an fftCharacter record with a
		// positive size is decoded as UTF-8 from the bytes after its 5-byte header, up to the end
		// of the buffer. Example: {fftCharacter, 3,0,0,0, 'a','b','c'} becomes "abc".
		if(methods.length == 0 && enumString && prm.length > 5)
			if(prm[0] == fftCharacter)
				if(callServiceParamType.getName().equals("java.lang.String"))
					if(binaryToInteger(prm, 1) > 0)
					{
						newObject = new String(prm, 5, prm.length - 5, "UTF-8");
						bInited = true;
					}
		
		if(bInited)
		{	
			return newObject;
		}
		else
			return null;
    }

    /**
     * A primitive parameter matches only its wrapper, so int needs Integer. Any other parameter
     * type must equal the value's runtime class exactly, so a subclass instance fails and the
     * caller reports a mismatch. Primitives other than the five listed throw.
     */
    private static boolean checkTypes(Object object, Class classType) throws Exception
    {
        boolean checkPass = false;

        if(classType.isPrimitive())
        {
            if(classType.equals(int.class))
                checkPass = object instanceof Integer;
            else if(classType.equals(double.class))
                checkPass = object instanceof Double;
            else if(classType.equals(boolean.class))
                checkPass = object instanceof Boolean;
            else if(classType.equals(long.class))
                checkPass = object instanceof Long;
            else if(classType.equals(float.class))
                checkPass = object instanceof Float;
            else
                throw new Exception("Type " + classType.getName() + " not supported");
        }
        else
            checkPass = object.getClass().equals(classType);
       return checkPass;
    }

    /**
     * An fftRow payload is itself a sequence of setter records for classType, so it is parsed by
     * InitInputObject.
     */
    private static Object initObjectFromBinary(byte[] prm, int ft, Class classType) throws Exception
    {
        Object newObject = null;

		switch(ft)
		{
		case fftRow:
			newObject = InitInputObject(classType, prm, false);
		break;

		case fftList:
		    // An empty list payload yields null, which InitInputObject treats as no value.
		    if(prm.length == 0)
		        newObject = null;
		    else
		    {
				switch(prm[0])
				{
				default:
					ArrayList<Object> arrayObject = new ArrayList<Object>();

		    		int next = 0;
					int nextsize = 0;
					byte[] nextbuff;

					Object listform = null;
			    	// For an array type the element type is its component. Otherwise classType
			    	// must be a wrapper with exactly one setter that takes an array: that array's
			    	// component becomes the element type, and the setter is kept to fill the
			    	// wrapper afterwards.
			    	Class compClassType = classType.getComponentType();

			    	Method listCompMethod = null;
			    	if(compClassType == null)
			    	{
			            Method[] listMethodArray = callservice.getMethods(classType, "set", false);
			            if(listMethodArray.length == 1)
			            {
			                listCompMethod = listMethodArray[0];

			                Class [] listParams = listCompMethod.getParameterTypes();
			                if(listParams.length == 1)
			                {
			                    compClassType = listParams[0].getComponentType();
			                    if(compClassType == null)
			                    	throw new Exception("Type " + classType + "setter does not have an array parameter");
			                }
			                else
			                	throw new Exception("Type " + classType + "setter does not have a single parameter");
			            }
			    		else
			    			throw new Exception("Type " + classType + "has more than one setter");
			    	}

					// Elements are consecutive records. For an fftRow element the 5-byte header is
					// skipped and only the payload is copied; other elements keep their header in
					// the copy. Example: a character element of size 3 at offset 0 gives nextsize
					// 3+5 = 8 and next becomes 8, while a row of size 20 advances next by 5 and
					// then 20.
					while(next < prm.length)
					{
						nextsize = binaryToInteger(prm, next + 1);

				        // Skip Flag
                        if(prm[next] == fftRow)
    						next += 5;
                        else
    						nextsize += 1 + 4; // TP+Size

						nextbuff = new byte[nextsize];
						
						System.arraycopy(prm, next, nextbuff, 0, nextbuff.length);

						// enumString is true only when the list sits behind a wrapper setter,
						// which lets element types without setters use the string fallback.
						listform = InitInputObject(compClassType, nextbuff, !(listCompMethod == null));

						arrayObject.add(listform);

						next += nextsize;
					}

					arrayObject.trimToSize();

		        	// A typed array makes toArray fill it instead of returning Object[]; the cast
		        	// requires a reference component type.
		        	Object arrayObj = Array.newInstance(compClassType, arrayObject.size());

					arrayObj = arrayObject.toArray((Object[]) arrayObj);

					if(listCompMethod != null)
					{
				    	// The wrapper is built with its no-argument constructor and receives the
				    	// whole array through its single setter.
				    	Object compObj = classType.newInstance();
				    	Object[] fieldParams = new Object[1];
				    	fieldParams[0] = arrayObj;

				    	listCompMethod.invoke(compObj, fieldParams);
				    	
				    	arrayObj = compObj;
					}
					newObject = arrayObj;

					// When the first element is tagged fftNumber, the built array is taken as
					// String[] and converted to double[].
					if (prm[0] == fftNumber) {
						newObject = stringToDoubleArray((String[])newObject);
					}
				}
		    }
		break;

		default:
			newObject = initSimpleFromBinary(prm, ft, classType);
		break;

		}
		return newObject;
    }

    /**
     * Decodes scalar payloads; codes not listed return null.
     */
    private static Object initSimpleFromBinary(byte[] prm, int ft, Class classType) throws Exception
    {
		Object newObject = null;

		switch(ft)
		{
		case fftDateTime:
		    newObject = binaryToCalendar(prm);
		    // no break: continues into the fftBoolean case

		case fftBoolean:
		    // A boolean is one byte, where 0x02 means true and any other value false; an empty
		    // payload reads as false.
		    if(prm.length == 0)
		        newObject = false;
		    else
		        newObject = prm[0] == 0x02;
		break;

		case fftTime:
		    newObject = new Time(binaryToCalendar(prm));
		break;

		case fftCharacter:
		    // Character payloads are UTF-8 text converted by the setter's parameter type: Token,
		    // long, float, an enum-like class, or else a token-wrapper class or the string itself.
		    // Parse errors from Long.valueOf or Float.valueOf propagate.
		    String strChar = new String(prm, "UTF-8");
			if(classType.equals(org.apache.axis2.databinding.types.Token.class))
			{
				newObject = new org.apache.axis2.databinding.types.Token(strChar);
			}
			else if(classType.equals(long.class))
			{
				newObject = Long.valueOf(strChar);
			}
			else if(classType.equals(float.class))
			{
				newObject = Float.valueOf(strChar);
			}
			else if(!classType.equals(java.lang.String.class) && IsEnum(classType))
			{
				newObject = initEnum(classType, strChar);
			}
			else
				newObject = checkForToken(classType, strChar);
		break;

		case fftDate:
		    // Yields a Date; InitInputObject turns it into a Calendar when the setter needs one.
		    newObject = binaryToCalendar(prm).getTime();
		break;

		case fftInteger:
		    // An empty integer payload reads as 0; otherwise the first four bytes are read
		    // little-endian.
		    if(prm.length == 0)
		        newObject = new Integer(0);
		    else
		        newObject = binaryToInteger(prm, 0);
		break;

		case fftNull:
		break;

		case fftNumber:
		    // Numbers arrive as UTF-8 decimal text, for example "12.5", and become a Double;
		    // malformed text throws NumberFormatException.
		    String number = new String(prm, "UTF-8");
			newObject = new Double(number);
		break;

		case fftBinary:
			// Binary payloads become a DataHandler over the raw bytes.
			ByteArrayDataSource byteDataSource = new ByteArrayDataSource(prm);
			newObject = new DataHandler(byteDataSource);
		break;
		}
		return newObject;
    }

    public Object[] binarayToObjectArray()
    {
        return null;
    }

    private boolean[] binaryToBooleanArray(byte[] prm)
    {
    	boolean[] arrayboolean;
    	int next = 0;
    	int element = 0;

    	// Each element is 6 bytes: type byte, 4-byte size and one value byte. Example: 12 bytes
    	// give 2 booleans read from offsets 5 and 11; leftover bytes short of a full element are
    	// ignored.
    	arrayboolean = new boolean[prm.length / 6];

    	while(element < arrayboolean.length)
    	{
    			// skip the flag and size
    	    next += 5;
    		arrayboolean[element++] = (prm[next++] == 0x02);
    	}

    	return arrayboolean;
    }

    private int[] binaryToIntArray(byte[] prm)
    {
    	int[] arrayint;
    	int next =  0;
		int element = 0;

		// Each element is 9 bytes: type byte, 4-byte size and a 4-byte little-endian value, so 18
		// bytes give 2 ints read at offsets 5 and 14.
		arrayint = new int[prm.length / 9];

		while(element < arrayint.length)
    	{
			// skip the flag and size
    	    next += 5;
    	    arrayint[element++] = binaryToInteger(prm, next);
    		next += 4;
		}

    	return arrayint;
    }

    private static double[] stringToDoubleArray(String[] arrayString)
    {
    	double[] arrayDouble;
    	int element = 0;

    	arrayDouble = new double[arrayString.length];

		for (String string : arrayString) {
			arrayDouble[element++] = new Double(string);
		}

    	return arrayDouble;
    }

    /**
     * Reads four bytes little-endian as a signed int; masking with 255 stops each byte from
     * sign-extending. Example: 10 01 00 00 gives 0x0110 = 272. Needs offset+4 <= data.length.
     */
    private static int binaryToInteger(byte[] data, int offset)
    {
        int value = 0;
        int shift;

        for(shift = 0; shift < 4 * 8;shift += 8)
            value |= ((255 & data[offset++]) << shift);

        return value;
    }

    /**
     * Expects at least 9 bytes: year as two little-endian bytes at 0-1, then month at 2, day 3,
     * hour 4, minute 5, second 6 and millisecond 7. Byte 8 is a bit mask of which groups are
     * present (1 date, 2 hour and minute, 4 second, 8 millisecond). Example: year bytes D0 07 give
     * 2000.
     */
    private static Calendar binaryToCalendar(byte[] dateTime)
    {
		Calendar calendar = Calendar.getInstance();
		// Clearing first means fields not flagged in byte 8 keep defaults instead of the current
		// time.
		calendar.clear();

		if((dateTime[8] & 1) == 1)
		{
			calendar.set(Calendar.YEAR, ((255 & dateTime[0]) << 0) | ((255 & dateTime[1]) << 8));
			calendar.set(Calendar.MONTH, ((255 & dateTime[2])) << 0);
			calendar.set(Calendar.DAY_OF_MONTH, ((255 & dateTime[3])) << 0);
		}
		if((dateTime[8] & 2) == 2)
		{
			calendar.set(Calendar.HOUR, ((255 & dateTime[4]) << 0));
			calendar.set(Calendar.MINUTE, ((255 & dateTime[5]) << 0));
		}
		if((dateTime[8] & 4) == 4)
		{
			calendar.set(Calendar.SECOND, (255 & dateTime[6]) << 0);
		}
		if((dateTime[8] & 8) > 0)
		{
			calendar.set(Calendar.MILLISECOND, ((255 & dateTime[7]) << 0));
		}

		return calendar;
    }

    /**
     * Tries each nested class of classType for a static fromValue(String), then fromValue(Token),
     * and stops at the first call that returns. If none succeeds, the index runs past the array
     * end and the ArrayIndexOutOfBoundsException is turned into a NoSuchMethodException. An
     * IllegalArgumentException cause is reported as an invalid value. An empty string returns null
     * without searching.
     */
    private static Object initEnum(Class classType, String stringValue) throws IllegalArgumentException, NoSuchMethodException
    {
    	Class[] factories = classType.getDeclaredClasses();
    	Class factory;
    	Method factorym;
    	Class[] methodArgs;
    	Object result = null;

    	if(stringValue.length() > 0)
        	try
        	{
	        	for(int i=0;i<=factories.length;i++)
	        	{
	        		if (factories[i].getName().endsWith("Factory"))
	        		{
	        		}

	        		try
	        		{
	        			methodArgs = new Class[]{String.class};
	                	factorym = factories[i].getMethod("fromValue", methodArgs);
	                	result = factorym.invoke(null,stringValue);
	                	break;
	                }
	                catch (java.lang.NoSuchMethodException ne)
	        		{
	        			methodArgs = new Class[]{org.apache.axis2.databinding.types.Token.class};
	        			factory = factories[i];

	        			try
	                	{
		                	factorym = factory.getMethod("fromValue", methodArgs);
		                	org.apache.axis2.databinding.types.Token tkarg = new org.apache.axis2.databinding.types.Token(stringValue);
			                result = factorym.invoke(null,tkarg);
		                	break;
	                	}
	                	catch(Exception e)
	                	{
	                		if (e.getCause() instanceof IllegalArgumentException)
		                		throw new IllegalArgumentException("String: " + stringValue + " not a valid completion of " + classType.getName());
	                	}
	        		}
	                catch (Exception e)
	                {
	                	if (e.getCause() instanceof IllegalArgumentException)
	                		throw new IllegalArgumentException("String: " + stringValue + " not a valid completion of " + classType.getName());
	                }

	        	}
        	}
        	catch (java.lang.ArrayIndexOutOfBoundsException oob)
        	{
        		throw new NoSuchMethodException("Unable to find Factory class for " + classType.getName());
        	}
    	return result;
    }

    /**
     * Looks for a setter whose name ends with the class's simple name and takes a Token; a new
     * instance receives the string as that Token and is returned. Example: class Code with
     * setCode(Token) yields a Code. Any failure moves on to the next setter, and if none works
     * objectType is returned unchanged.
     */
    private static Object checkForToken(Class classType, Object objectType)
    {
        String typeName = classType.getSimpleName();
        org.apache.axis2.databinding.types.Token tkarg;
        Method[] methods = callservice.getMethods(classType, "set", false);

    	for(Method m : methods)
    	{
    	    if(m.getName().endsWith(typeName))
    	    	if(m.getParameterTypes()[0].getCanonicalName().equals("org.apache.axis2.databinding.types.Token"))
	            try
	            {
					tkarg = new org.apache.axis2.databinding.types.Token(objectType.toString());

					Object tokenObject = classType.newInstance();

					m.invoke(tokenObject,tkarg);
					return	tokenObject;
	            }
		        catch(Throwable t){}
    	}
    	return objectType;
    }

	/**
	 * A class counts as enum-like when it has no setters backed by local fields and no public
	 * constructors.
	 */
	public static boolean IsEnum(Class classType)
    {
        Method[] methods = callservice.getMethods(classType, "set", false);

        return (0 == methods.length && 0 == classType.getConstructors().length);
    }
}
