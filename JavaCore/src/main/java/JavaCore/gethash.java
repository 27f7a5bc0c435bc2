/*
 * Logs, only when ThreadObject.smThreadLogging is set, a substring and the hash codes of a fixed
 * string and the first argument, then creates an instance of this class reflectively and logs it.
 */
package JavaCore;

public final class gethash
{

    public static void main(String args[])
    {
        String l = "(class java.lang.Object)";
        // Takes four characters starting at offset 4, so "sometext" yields "text".
        String l2 = String.valueOf("sometext".toCharArray(), 4, 4);
		if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println("l2 = " + l2);
        if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println("HashCode for " + l + " is :" + l.hashCode());
        // Without braces, this guard covers only the next line.
        if(args!=null && args.length > 0)
        if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println("HashCode for " + args[0] + " is :" + args[0].hashCode());
        gethash gethash1 = new gethash();
        Object obj = null;
        Object li2 = null;
        Class class1 = gethash1.getClass();
        try
        {
            // Uses the public no-argument constructor; on failure obj stays null.
            obj = class1.newInstance();
        }
        catch(Exception exception)
        {
		String le = exception + " ";
                if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println("Exception" + le);
            
        }
        li2 = obj;
        if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println("Object li2 = " + li2);
    }

    public gethash()
    {
    }

    public void hashtest(int value)
    {
    }

}
