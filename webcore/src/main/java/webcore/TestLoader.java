package webcore;

import java.lang.reflect.Method;

public class TestLoader {

  public TestLoader() {
    
    Class<?> clazz = String.class;
    print("Loaded class " + clazz.getName());
    
    Method method = null;
    try { // find the start() method
      // A null parameter array means the method takes no arguments.
      method = clazz.getMethod("start", (Class[]) null);
    } catch (Exception e) {
      print("Failed to get method with exception: " + e);
      e.printStackTrace();
      return;
    }
    
    try  { // create an instance of the class
      Object obj = clazz.newInstance();
      // & then invoke the method
      method.invoke(obj);
    } 
    catch (Exception e) {
      print("Failed to instantiate");
      e.printStackTrace();      
    }
  }

  /**
   * Print
   * @param msg
   */
  private static void print( String msg ) {
    // Prints only while codegen.smThreadLogging is set.
    if (codegen.smThreadLogging) codegen.mConsole.println(msg);
  }

}
