package JavaCore;

/*
 *
 * A RunnableWithResult is a Runnable that can provide a result.
 *
 */

public interface RunnableWithResult extends Runnable {
   /**
    * Runnable.run() returns nothing and throws no checked exceptions, so results are read through
    * these.
    */
   public Object getResult();
   public Exception getException();
}
