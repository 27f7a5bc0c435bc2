package JavaCore;

public final class gethash
{

    public static void main(String args[])
    {
        String l = "(class java.lang.Object)";
        String l2 = String.valueOf("sometext".toCharArray(), 4, 4);
		if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println(new StringBuffer().append("l2 = ").append(l2).toString());
        if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println(new StringBuffer().append("HashCode for ").append(l).append(" is :").append(l.hashCode()).toString());
        if(args!=null && args.length > 0)
        if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println(new StringBuffer().append("HashCode for ").append(args[0]).append(" is :").append(args[0].hashCode()).toString());
        gethash gethash1 = new gethash();
        Object obj = null;
        Object li2 = null;
        Class class1 = gethash1.getClass();
        try
        {
            obj = class1.newInstance();
        }
        catch(Exception exception)
        {
		String le = new StringBuffer().append(exception).append(" ").toString();
                if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println(new StringBuffer().append("Exception").append(le).toString());
            
        }
        li2 = ((Object) (obj));
        if(ThreadObject.smThreadLogging) ThreadObject.tconsole.println(new StringBuffer().append("Object li2 = ").append(li2).toString());
    }

    public gethash()
    {
    }

    public void hashtest(int value)
    {
    }

}
