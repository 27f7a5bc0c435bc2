/*
 * Chooses a member by the runtime classes of the arguments. The public entry points collect public
 * candidates as RIInfo pairs of a member and its parameter types. findMember tries these
 * candidates in the order reflection returned them and takes the first one that fits; if none
 * fits, it throws NoSuchMethodException.
 */
package JavaCore;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

/**
 * Finds the public constructor or method whose parameters accept a set of arguments,
 * for calls whose declared types match no signature exactly.
 */
class ReflectiveInvocation
{
	public static Constructor findConstructor(Class c, Object[] args) throws NoSuchMethodException
	{
		Vector candidates = new Vector();
		Constructor[] cons = c.getConstructors();
		for( int i = 0; i < cons.length; i++ )
			candidates.addElement( new RIInfo( cons[i], cons[i].getParameterTypes() ) );

		return (Constructor) findMember( candidates, args, c.getName() + ".<init>" ).getMember();
	}

	/**
	 * Searches the runtime class of obj, so obj must not be null; static methods with the name are
	 * candidates here as well.
	 */
	public static Method findMethod(Object obj, String methodName, Object[] args) throws NoSuchMethodException
	{
		return findMethod( obj.getClass(), methodName, args, false );
	}

	public static Method findStaticMethod(Class c, String methodName, Object[] args) throws NoSuchMethodException
	{
		return findMethod( c, methodName, args, true );
	}

	/**
	 * getMethods also returns inherited public methods, so a method declared only in a superclass
	 * is found.
	 */
	private static Method findMethod(Class c, String methodName, Object[] args, boolean staticOnly) throws NoSuchMethodException
	{
		Vector candidates = new Vector();
		Method[] methods = c.getMethods();
		for( int i = 0; i < methods.length; i++ )
		{
			if( methods[i].getName().equals( methodName ) && ( !staticOnly || Modifier.isStatic( methods[i].getModifiers() ) ) )
				candidates.addElement( new RIInfo( methods[i], methods[i].getParameterTypes() ) );
		}

		return (Method) findMember( candidates, args, c.getName() + "." + methodName ).getMember();
	}

	/* Returns the first candidate whose argument types accept args: null fits any reference type, a wrapper its primitive */
	private static RIInfo findMember(Vector candidates, Object[] args, String name) throws NoSuchMethodException
	{
		// A null args array counts as no arguments, so only parameterless members fit it.
		int count = ( args == null ) ? 0 : args.length;
		for( int i = 0; i < candidates.size(); i++ )
		{
			RIInfo info = (RIInfo) candidates.elementAt(i);
			Class[] types = info.getArgumentTypes();
			boolean accepts = ( types.length == count );
			for( int j = 0; accepts && j < count; j++ )
			{
				// A null argument fits any reference parameter but no primitive one. Otherwise
				// wrap turns a primitive parameter into its wrapper, so Integer 5 fits int or
				// Number but not long, because no widening is done.
				if( args[j] == null )
					accepts = !types[j].isPrimitive();
				else
					accepts = MethodType.methodType( types[j] ).wrap().returnType().isInstance( args[j] );
			}
			if( accepts )
				return info;
		}
		// Also reached when there are no candidates; the message reads like demo.Counter.<init>.
		throw new NoSuchMethodException( name );
	}
}
