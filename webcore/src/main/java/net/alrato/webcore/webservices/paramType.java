/*
 * Pairs a parameter name with an arbitrary object in two public mutable fields.
 */
package net.alrato.webcore.webservices;

public class paramType
{

	public String mParamName;
	public Object mParamTypeObj;
	
	public paramType(String name, Object obj)
	{
		mParamName = name;
		mParamTypeObj = obj;
	}
}
