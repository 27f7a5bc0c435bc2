/*
 * Calls a named operation on an Axis2 generated stub by reflection. callService finds the stub
 * method and applies timeout, authentication, proxy and SOAP-version overrides to the stub's
 * ServiceClient options. It then builds the request with Deserialiser.InitInputObject, invokes the
 * method and encodes the response with serialise. Failures are stored in mLastErrorText and null
 * is returned. getObjectMethodTypes and getParamTypes describe the stub's public operations and
 * parameter trees in the same element format; mStubClassName, set on each call, decides which
 * types count as generated.
 */
package net.alrato.webcore.webservices;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import org.apache.axis2.AxisFault;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.transport.http.HttpTransportProperties;

public class callservice
{
	/**
	 * Holds the most recent failure message; nothing here resets it after a successful call.
	 */
	private String mLastErrorText = new String();
	private boolean mSuccess;
	/**
	 * A class counts as generated when its name starts with this value, which covers nested
	 * classes such as Stub$Request.
	 */
	private String mStubClassName = new String();
	
	public String getLastErrorText()
	{
		return mLastErrorText;
	}

	/**
	 * Shared by all instances and threads; when set, the byte-array callService installs it as the
	 * calling thread's context class loader.
	 */
	static private ClassLoader smEclipseContextClassLoader = null;
	
	static public void setEclipseContextClassLoader(ClassLoader classLoader)
	{
		smEclipseContextClassLoader = classLoader;
	}
	
	/**
	 * Decodes the overrides with serialise.deserialiseThis and passes them to the Object[]
	 * overload. Exceptions raised here are stored with a suffix marking them as client-side, and
	 * null is returned.
	 */
	public byte[] callService(Object instance, String serviceName, byte[] serialisedRequestDesc, byte[] serialisedStringArray)
	{
		byte[] result = null;
		Object[] stringArray;
		
		if(smEclipseContextClassLoader != null)
			Thread.currentThread().setContextClassLoader(smEclipseContextClassLoader);
		
		try
		{
			stringArray = serialise.deserialiseThis(serialisedStringArray);
			result = callService(instance, serviceName, serialisedRequestDesc, stringArray);
		}
		catch (Exception e)
		{
			mLastErrorText = e.getMessage() + " (reported from client)";//Extra info so we can work out which side the error occurred
		}
		return result;
	}

	/**
	 * Encodes the setter tree of objectType. Types from outside the stub are written as their
	 * class name, enum-like stub types as java.lang.String, and other stub types recurse inside a
	 * typeComplex header and name trailer. stack holds only the current recursion path, and a type
	 * met again on that path is written as "__recursive". Example: for type A with setNext(A), the
	 * first next is expanded and its own next is marked "__recursive".
	 */
	private byte[] getParamTypes(Class objectType, ArrayList<Class> stack) throws UnsupportedEncodingException
	{
		if(null ==  stack)
			stack = new ArrayList<Class>(); 
		
		Method [] methods = getMethods(objectType, "set", false);

		SerialisedData serialisedString = new SerialisedData();
		serialise serialiser = new serialise(mStubClassName);
		
		String methodName;
		byte[] serialisedSetter = null;
		Class parameterType;

    	for(Method m : methods)
    	{
    		parameterType = m.getParameterTypes()[0];
    		// Drops the "set" prefix, so setName is reported as Name; array parameters get a "[]"
    		// suffix and are described by their component type.
    		methodName = m.getName().substring(3);
    		
    		if(parameterType.isArray())
    		{
    			parameterType = parameterType.getComponentType();
    			methodName = methodName.concat("[]");
    		}
    		if(!parameterType.getName().startsWith(mStubClassName))
    		{
    			serialisedSetter = serialiser.serialiseElement(parameterType.getName(), methodName);
    			serialisedString.addData(serialisedSetter);
    		}
    		else if(isEnum(parameterType))
    		{
    			serialisedSetter = serialiser.serialiseElement("java.lang.String", methodName);
    			serialisedString.addData(serialisedSetter);
    		}
    		else if(stack.contains(parameterType))
    		{
    			serialisedSetter = serialiser.serialiseElement("__recursive", methodName);
    			serialisedString.addData(serialisedSetter);
    		}
    		else
    		{
    			stack.add(parameterType);

    			serialisedSetter = getParamTypes(parameterType, stack);
    			// Removed after recursing so that sibling fields of the same type are expanded
    			// again rather than marked recursive.
    			stack.remove(parameterType);
    			serialisedString.addHeader(serialise.DataTypes.typeComplex, serialisedSetter.length);
    	        serialisedString.addData(serialisedSetter);
    			serialisedString.addTrailer(methodName);
    		}
    	}
    	
    	return serialisedString.toByteArray();
	}
	
	/**
	 * Describes each public declared method of the stub in name order. Parameterless ones become a
	 * "No Parameters" element; the rest become the setter tree of their first parameter, wrapped
	 * in a typeComplex header and a method-name trailer. Also sets mStubClassName, which
	 * getParamTypes and isComplex rely on.
	 */
	private byte[] getObjectMethodTypes(Object object) throws UnsupportedEncodingException
	{
		SerialisedData serialisedString = new SerialisedData();
		
		Class objectClass = object.getClass();

		mStubClassName = objectClass.getName();
		serialise serialiser = new serialise(mStubClassName);
		
		byte[] serialisedData = null;
		Class[] parameterTypes;
		Method[] methods = objectClass.getDeclaredMethods();
		String methodname;

    	Arrays.sort(methods, new methodNameComparator());
    	for(Method m : methods)
    	{
    		if(Modifier.isPublic(m.getModifiers()))
    		{
				parameterTypes = m.getParameterTypes();
				methodname = m.getName();
			
				if(parameterTypes.length == 0)
				{
					serialisedString.addData(serialiser.serialiseElement("No Parameters",  methodname));
				}
				else
				{
					serialisedData = getParamTypes(parameterTypes[0], null);
					serialisedString.addHeader(serialise.DataTypes.typeComplex, serialisedData.length);
					serialisedString.addData(serialisedData);
					serialisedString.addTrailer(methodname);
				}
    		}
    	}
    	
    	return serialisedString.toByteArray();
	}

	/**
	 * Takes the first public method whose name equals serviceName ignoring case; Class.getMethods
	 * has no fixed order, so case-variant or overloaded names may match any of them.
	 */
	public byte[] callService(Object webServiceHandle, String serviceName, byte[] serialisedRequestDesc, Object[] overrides) throws Exception
	{
		Method serviceMethod = null;
		Method[] methods;
		Object serviceRequest;
		
		Class classType = webServiceHandle.getClass();
		methods = classType.getMethods();
		
		mStubClassName = webServiceHandle.getClass().getName();
		
		//check to see if webServiceHandle has a method serviceName
		for(int index = 0; index < methods.length; index++)
		{
			if(methods[index].getName().compareToIgnoreCase(serviceName) == 0)
			{
				serviceMethod = methods[index];
				break;
			}
		}
		if(null == serviceMethod)
		{
			mLastErrorText = "Unable to find service Name";
			return null;
		}

		try
		{
			// The stub must expose _getServiceClient; chunked transfer is switched off on every
			// call that gets this far.
			ServiceClient serviceClient = (ServiceClient) classType.getMethod("_getServiceClient").invoke(webServiceHandle);
			Options options = serviceClient.getOptions();
			options.setProperty(org.apache.axis2.transport.http.HTTPConstants.CHUNKED,false);
			// Overrides apply only with at least seven slots. [0] is a timeout in seconds (30
			// becomes 30000 ms) and [1]/[2] are a basic-auth user and password, both non-empty.
			// [3]/[4] are a proxy host and positive port, with optional proxy credentials in
			// [5]/[6]. An optional [7] selects the SOAP version: 1 picks SOAP 1.1 and 0 leaves the
			// default.
			if(overrides.length >= 7)
			{
				if(overrides[0] instanceof Integer)
				{
					options.setTimeOutInMilliSeconds(1000 * (Integer)overrides[0]);
				}
				if(overrides[1] instanceof String && ((String)overrides[1]).length() > 0)
				{
					if(overrides[2] instanceof String && ((String)overrides[2]).length() > 0 )
					{
						HttpTransportProperties.Authenticator auth = new HttpTransportProperties.Authenticator();
						auth.setUsername((String) overrides[1]);
						auth.setPassword((String) overrides[2]);
						options.setProperty(org.apache.axis2.transport.http.HTTPConstants.AUTHENTICATE, auth);
					}
				}
				if(overrides[3] instanceof String && ((String)overrides[3]).length() > 0 )
				{
					if(overrides[4] instanceof Integer && (Integer)overrides[4] > 0)
					{
						HttpTransportProperties.ProxyProperties proxyProperties = new  HttpTransportProperties.ProxyProperties();
						proxyProperties.setProxyName((String)overrides[3]);
						proxyProperties.setProxyPort((Integer)overrides[4]);
						if(overrides[5] instanceof String && ((String)overrides[5]).length() > 0 )
						{
							if(overrides[6] instanceof String && ((String)overrides[6]).length() > 0 )
							{
								proxyProperties.setUserName((String)overrides[5]);
								proxyProperties.setPassWord((String)overrides[6]);
							}
						}
						options.setProperty(org.apache.axis2.transport.http.HTTPConstants.PROXY, proxyProperties);
						// Configuring a proxy also forces HTTP/1.0.
						options.setProperty(org.apache.axis2.transport.http.HTTPConstants.HTTP_PROTOCOL_VERSION, "HTTP/1.0");
					}
				}
				if(overrides.length >= 8)
				{
					switch ((Integer)overrides[7])
					{
						case 0:
						break;

						case 1:
							options.setSoapVersionURI("http://schemas.xmlsoap.org/soap/envelope/");
						break;
					}

				}
			}
			try
			{
				// For a method without parameters, indexing [0] throws, and the handler below
				// invokes it with no argument.
				Class callServiceParamType = serviceMethod.getParameterTypes()[0];
		    	Object requestParam = Deserialiser.InitInputObject(callServiceParamType, serialisedRequestDesc, false);
				
		    	serviceRequest = serviceMethod.invoke(webServiceHandle, requestParam);
			}
			catch(ArrayIndexOutOfBoundsException aioe)
			{
				//fall through if target service have no parameters
				serviceRequest = serviceMethod.invoke(webServiceHandle);
			}
		} catch (InvocationTargetException e)
		{
			// Exceptions thrown inside the stub are unwrapped. An AxisFault's or other exception's
			// message is appended, falling back to toString when the message is null.
			Throwable targetException = e.getTargetException();
			mLastErrorText = "Exception when calling service: ";
			if(targetException instanceof AxisFault)
				mLastErrorText = mLastErrorText.concat(((AxisFault)targetException).getMessage());
			else if(targetException.getMessage() != null)
				mLastErrorText = mLastErrorText.concat(targetException.getMessage());
			else
				mLastErrorText = mLastErrorText.concat(targetException.toString());
			return null;
		}
		catch (Throwable e)
		{
			mLastErrorText = "Exception when calling service: " + e.getMessage();
			return null;
		}
		
		serialise ser = new serialise(mStubClassName);
		
		return ser.serialiseThis(serviceRequest, mStubClassName);
	}

	/**
	 * Sorting by name fixes the setter order from getMethods, and with it the order of records
	 * Deserialiser reads.
	 */
	private static class methodNameComparator implements Comparator<Method>
	{
		public int compare(Method o1, Method o2)
		{
			return o1.getName().compareTo(o2.getName());
		}
	}

	/**
	 * Collects public methods starting with filter that are backed by a field named "local" plus
	 * the rest of the name; for example, setName needs localName. The field may be declared on
	 * classType or, while the inspected class is a member class, on its superclasses in turn.
	 * checkSuper repeats the search for each superclass below Object. The result is sorted by
	 * name.
	 */
	public static Method[] getMethods(Class classType, String filter, boolean checkSuper)
    {
        Vector<Method> fmethods = new Vector<Method>();

        do
        {
            Method[] tempMethods = classType.getMethods();

            boolean bmethodFound = false;

            for(int i=0; i < tempMethods.length; i++)
			{
				String methodName = tempMethods[i].getName();
				if(methodName.startsWith(filter))
				{
					String fieldname = new String("local").concat(methodName.substring(filter.length(), methodName.length()));
		            try
		            {
		                classType.getDeclaredField(fieldname);
		
		                fmethods.add(tempMethods[i]);
		                bmethodFound = true;
		            }
		            catch(NoSuchFieldException e)
		            {
		                Class tempbasetype = classType;
		
		                while(tempbasetype.isMemberClass())
		                {
		                    tempbasetype = tempbasetype.getSuperclass();
		                    try
		                    {
		                        tempbasetype.getDeclaredField(fieldname);
		                        fmethods.add(tempMethods[i]);
		                        bmethodFound = true;
		                        break;
		                    }
		                    catch(NoSuchFieldException e2)
		                    {
		                    }
		                }
		            }
				}
			}

            // For getters, a class with no field-backed getter falls back to its getValue method.
            if(!bmethodFound && filter.equals("get"))
            {
            	for(int i=0;i<tempMethods.length;i++)
            	{
            		if(tempMethods[i].getName().equals("getValue"))
            		{
        				fmethods.add(tempMethods[i]);
        				break;
            		}
            	}
            }

            if(!checkSuper)
                break;

            classType = classType.getSuperclass();

        } while(classType != null && !classType.equals(Object.class));

        fmethods.trimToSize();
        Method[] array = fmethods.toArray(new Method[fmethods.size()]);

        Arrays.sort(array, new methodNameComparator());

        return array;
    }
	
	/**
	 * Generated types are recognised only by the stub name prefix.
	 */
	private boolean isComplex(Class object)
	{
		if(object.getName().startsWith(mStubClassName))
			return true;
		else
			return false;
	}
	
	/**
	 * Only generated types can be enum-like; any other class returns false.
	 */
	private boolean isEnum(Class object)
	{
		if(isComplex(object))
			return Deserialiser.IsEnum(object);
		else
			return false;
	}

	class parameterNotSupportedException extends Throwable
	{
		private static final long serialVersionUID = 1L;
	}
}
