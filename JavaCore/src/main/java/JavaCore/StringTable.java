/*
 * Holds the human-readable message for each numeric error code and looks one up by code. The
 * constructor fills a fixed array indexed by the k-constants, and getResourceString reads it back
 * with bounds checks, so the constants, mMaxValue and the array slots must stay in step.
 */
package JavaCore;

class StringTable {
   public static final int kNoError 		     = 0;
   public static final int kNoThreadID	         = 1;
   public static final int kINoState		       = 2;
   public static final int kNoThreadStart       = 3;
   public static final int kINoSleep		       = 4;
   public static final int kINoOpCode		       = 5;
   public static final int kINoInvokeOpCode     = 6;
   public static final int kNoClassLoader       = 7;
   public static final int kNoClassFound        = 8;
   public static final int kNoObjInst		       = 9;
   public static final int kNoConstruct		     = 10;
   public static final int kNoInvokeConstruct	 = 11;
   public static final int kNoObject		       = 12;
   public static final int kNoMethod		       = 13;
   public static final int kNoInvokeMethod      = 14;
   public static final int kINoThread		       = 15;
   public static final int kISleepInt             = 16;
   public static final int kITermFail             = 17;

   /**
    * Indexed directly by the k-constants; every slot from 0 to 17 is filled in the constructor.
    */
   String[]	mTable;
   /**
    * Array length and exclusive upper bound for lookups; it equals the highest constant plus one,
    * so adding a code means raising it too.
    */
   long		mMaxValue = 18;
   StringTable(){
      mTable = new String[(int)mMaxValue];
      mTable [kNoError] 		  = "No Error Occurred";
      mTable [kNoThreadID]		= "could not find threadID.";
      mTable [kINoState]		  = "internal error - could not get state object for thread.";
      mTable [kNoThreadStart] = "Thread has not started.";
      mTable [kINoSleep]		  = "internal error - could not sleep.";
      mTable [kINoOpCode]		  = "internal error - Failed to find opCode method.";
      mTable [kINoInvokeOpCode]	= "internal error - Failed to invoke opCode method.";
      mTable [kNoClassLoader]	= "Could not create class loader.";
      mTable [kNoClassFound]	 = "Could not load specified class.";
      mTable [kNoObjInst]	  = "Could not create object instance.";
      mTable [kNoConstruct]	  = "Failed to get constructor.";
      mTable [kNoInvokeConstruct]	= "Failed to call constructor.";
      mTable [kNoObject]		  = "Could not find object for ObjectID.";
      mTable [kNoMethod]	  = "Could not find specified method name.";
      mTable [kNoInvokeMethod]	= "Could not invoke specified method.";
      mTable [kINoThread]	= "No Thread available to execute opcode.";
      mTable [kISleepInt]	= "Sleep Interrupted!!";
      mTable [kITermFail]	= "Could not terminate thread";
   }

   /**
    * Returns an empty string rather than throwing for any code outside 0 to mMaxValue-1: for
    * example 17 gives the terminate-thread message, while 18 or -1 give an empty string.
    */
   public String getResourceString(long value){
      String result = "";
      if (value < 0){
         return result;
      }
      if (mMaxValue > value){
         result = mTable[(int)value];
      }
      return result;
   }
}
