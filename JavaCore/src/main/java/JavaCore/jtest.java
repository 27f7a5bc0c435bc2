/*
 * Returns a fixed confirmation string for any input; the call and its argument are logged only
 * when ThreadObject.smThreadLogging is set.
 */
package JavaCore;

class jtest {


    public static String ECOcreateJavaSession(String strUserInfo) {

		if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println("ECOcreateJavaSession: FUNCTION CALLED!!");
		if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println("ECOcreateJavaSession: pString = " + strUserInfo);

    	return(new String("Cal Successful.."));
    }


}
