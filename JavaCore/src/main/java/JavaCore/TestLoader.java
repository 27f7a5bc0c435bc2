/*
 * Loads a class by name once, caches it statically, then looks up its public no-argument start
 * method, creates an instance and calls it, logging each step or failure when thread logging is
 * on.
 */
package JavaCore;

import java.lang.reflect.Method;

public class TestLoader {
    static Class stringClass;
    public TestLoader()  {
      Class thisClass;
      // The class is loaded only on first construction; later instances reuse the cached class.
      if (stringClass == null)
         thisClass = stringClass = loadClass("java.lang.String");
      else
         thisClass = stringClass;
      print("Loaded class " + thisClass.getName());

		Method start = null;
      try  {
         start = thisClass.getMethod("start", (Class [])null);
		} catch (Exception exc){
			print("Failed to get method with exception: " + exc);
			exc.printStackTrace();
			return;
      }

		Object obj = null;
      try {
          obj = thisClass.newInstance();
          start.invoke(obj, (Object[])null);
      } catch (Exception exc) {
				print("Failed to instantiate");
				exc.printStackTrace();
      }

   }
	private static void print(String line){
		 if (ThreadObject.smThreadLogging){
			 ThreadObject.tconsole.println(line);
		 }
	}
	/**
	 * Rethrows as an unchecked NoClassDefFoundError so callers need not handle
	 * ClassNotFoundException.
	 */
	static  Class loadClass(String className)  {
        try  {
            return Class.forName(className);
        } catch (ClassNotFoundException e)  {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
