package webcore;

/**
 * Implementation of a typetable which contains all necessary type info
 */
public class typetable {

	/**
	 * The four tables are parallel pairs. Index i of mJavaObjectTypes pairs with index i of
	 * mOmnisJavaObjectTypes, and the same holds for the two base tables. An entry added to one
	 * table must be added at the same index in its partner. For example, "Short" at 7 maps to
	 * "kNumber|kShortint" at 7.
	 */
	String[] mJavaObjectTypes;
	String[] mOmnisJavaObjectTypes;
	String[] mJavaBaseTypes;
	String[] mOmnisJavaBaseTypes;
	/**
	 * This must equal the number of object entries the constructor assigns (0 to 12). A smaller
	 * value throws ArrayIndexOutOfBoundsException, and a larger one leaves null slots.
	 */
	int mObjTypesLength = 13;
	int mBaseTypesLength;
	
	// indexes for all lists
	int mJavaObjectTypesIdx;
	/**
	 * These are cursors set by isObject and isForeignObject and read by getCurrentTableEntry.
	 * Calls on one instance share them, so one lookup's result must be read before the next lookup
	 * starts.
	 */
	int mOmnisJavaObjectTypesIdx;
	int mJavaBaseTypesIdx;
	int mOmnisJavaBaseTypesIdx;

	// table types
    public static final int kJavaObjectTypes = 1;
	public static final int kOmnisJavaObjectTypes =2;
	public static final int kJavaBaseTypes = 3;
	public static final int kOmnisJavaBaseTypes = 4;
	/**
	 * This has no table of its own. checkType compares against mJavaObjectTypes for it, and
	 * getTableLength answers 0 for it.
	 */
	public static final int kForeignJavaObjectTypes = 5;
	
	public typetable()
	{
		// object types table entries (Java types)
		mJavaObjectTypes = new String[mObjTypesLength];
	    mJavaObjectTypes[0] = "String";
		mJavaObjectTypes[1] = "Char";
		mJavaObjectTypes[2] = "Byte";
		mJavaObjectTypes[3] = "Integer";
		mJavaObjectTypes[4] = "Long";
		mJavaObjectTypes[5] = "Double";
	    mJavaObjectTypes[6] = "Float";
		mJavaObjectTypes[7] = "Short";
		mJavaObjectTypes[8] = "Boolean";
		mJavaObjectTypes[9] = "Date";
		mJavaObjectTypes[10] = "Object";
		mJavaObjectTypes[11] = "Calendar";
		mJavaObjectTypes[12] = "Time";
		
		// object types for returning a value from Java to Omnis (Omnis types)
		mOmnisJavaObjectTypes = new String[mObjTypesLength];
		mOmnisJavaObjectTypes[0] = "kCharacter";
		mOmnisJavaObjectTypes[1] = "kCharacter";
		mOmnisJavaObjectTypes[2] = "kBinary";
		mOmnisJavaObjectTypes[3] = "kInteger";
		mOmnisJavaObjectTypes[4] = "kInteger";
		mOmnisJavaObjectTypes[5] = "kNumber|kFloatdp";
		mOmnisJavaObjectTypes[6] = "kNumber|kFloatdp";
		mOmnisJavaObjectTypes[7] = "kNumber|kShortint";
		mOmnisJavaObjectTypes[8] = "kBoolean";	
		mOmnisJavaObjectTypes[9] = "kDate|kDatetime";
		mOmnisJavaObjectTypes[10] = "kObjectref";
		mOmnisJavaObjectTypes[11] = "kDate|kDatetime";
		mOmnisJavaObjectTypes[12] = "kDate|kTime";
		
		// base types table entries (Java types)
		mBaseTypesLength = 9;
		mJavaBaseTypes = new String[mBaseTypesLength];
		mJavaBaseTypes[0] = "char";
		mJavaBaseTypes[1] = "byte";
		mJavaBaseTypes[2] = "int";
		mJavaBaseTypes[3] = "short";
		mJavaBaseTypes[4] = "long";
	    mJavaBaseTypes[5] = "float";
	    mJavaBaseTypes[6] = "double";
	    mJavaBaseTypes[7] = "boolean";
	    mJavaBaseTypes[8] = "void";
		
	    // base types for returning a value from Java to Omnis (Omnis types)
	    mOmnisJavaBaseTypes = new String[mBaseTypesLength];
	    mOmnisJavaBaseTypes[0] = "kCharacter";
		mOmnisJavaBaseTypes[1] = "kBinary";
		mOmnisJavaBaseTypes[2] = "kInteger";
		mOmnisJavaBaseTypes[3] = "kNumber|kShortint";
		mOmnisJavaBaseTypes[4] = "kInteger";
		mOmnisJavaBaseTypes[5] = "kNumber|kFloatdp";
		mOmnisJavaBaseTypes[6] = "kNumber|kFloatdp";
		mOmnisJavaBaseTypes[7] = "kBoolean";	
		// "void" has no Omnis return type, so this marker text is what getCurrentTableEntry gives
		// for it.
		mOmnisJavaBaseTypes[8] = "not supported";
		
		// initialize idx
		mJavaObjectTypesIdx = 0;
		mOmnisJavaObjectTypesIdx = 0;
		mJavaBaseTypesIdx = 0;
		mOmnisJavaBaseTypesIdx = 0;
	}
	
	/*
	 * compare type with the desired table entry
	 * returns true if the type matches
	 */
	public boolean checkType(String type, int table, int index)
	{
		// The type must be non-null, because equals is called on it. The index must lie within the
		// chosen table, or the array access throws. An unknown table answers false.
		boolean ret = false;
		switch (table)
		{
		case kJavaObjectTypes:
		{
			ret = true;
		}
		break;
		case kOmnisJavaObjectTypes:
		{
			if ( (type.equals(mOmnisJavaObjectTypes[index])) == true ) {
			    ret = true;
			}
		}
		break;
		case kJavaBaseTypes:
		{
			if ( (type.equals(mJavaBaseTypes[index])) == true ) {
				ret = true;
			}
		}
		break;
		case kOmnisJavaBaseTypes:
		{
			if ( (type.equals(mOmnisJavaBaseTypes[index])) == true ) {
				ret = true;
			}
		}
		break;
		case kForeignJavaObjectTypes:
		{
			// The match is exact and case-sensitive. "java.lang.String" or "string" does not match
			// "String".
			if ( (type.equals(mJavaObjectTypes[index])) == true ) {
				ret = true;
			}
		}
		break;		
		default:
		    break;
		}
		return ret;
	}
	
	/*
	 * returns the length of the desired table
	 */
	public int getTableLength(int table)
	{
		// Table numbers outside 1 to 4, including kForeignJavaObjectTypes, answer 0.
		int length = 0;
		
		switch(table)
		{
		case kJavaObjectTypes:
			{
				length = mJavaObjectTypes.length;
			}
			break;
		case kOmnisJavaObjectTypes:
			{
				length = mOmnisJavaObjectTypes.length;
			}
			break;
		case kJavaBaseTypes:
			{
				length = mJavaBaseTypes.length;
			}
			break;
		case kOmnisJavaBaseTypes:
			{
				length = mOmnisJavaBaseTypes.length;
			}
			break;
			default:
			    break;		
		}
		
		return length;
	}
	
	/*
	 * this method return the string for the chosen table and index
	 */
	public String getTableEntry(int table, int index)
	{
		// An unknown table answers null. An out-of-range index throws rather than answering null.
		String ret = null;
		
		switch (table)
		{
		case kJavaObjectTypes:
			{
				ret = mJavaObjectTypes[index];
			}
			break;
		case kOmnisJavaObjectTypes:
			{
				ret = mOmnisJavaObjectTypes[index];
			}
			break;
		case kJavaBaseTypes:
			{
				ret = mJavaBaseTypes[index];
			}
			break;
		case kOmnisJavaBaseTypes:
			{
				ret = mOmnisJavaBaseTypes[index];
			}
			break;
			default:
			    break;
		}
		
		return ret;
	}

	/*
	 * checks if the type is a array
	 */
	public boolean isArray(String type)
	{
		boolean ret = false;
		int idx = -1;
		
		// A bracket anywhere counts, so both "int[]" and "java.lang.Integer[]" are arrays.
		idx = type.indexOf("[");
		
		if ( idx != -1) {
			ret = true;
		}		
		
		return ret;
	}
	
	/*
	 * checks if the type is an object
	 * returns the table number where the type was found
	 * otherwise 0 
	 */
	public int isObject(String type)
	{
		int ret = 0;
		int i=0;
		// Only the two Java-side cursors are reset. The Omnis cursors keep their old value until a
		// match sets them.
		mJavaObjectTypesIdx = 0;
		mJavaBaseTypesIdx = 0;
	
		// run through JavaBaseTypes first
		for (i = 0; i < getTableLength(kJavaBaseTypes); i++)
		{
		    if ( (checkType(type,kJavaBaseTypes, i)) == true)
		    {
		    	ret = kJavaBaseTypes;
		    	mJavaBaseTypesIdx = i;
		    	mOmnisJavaBaseTypesIdx = i;
		    	break;
		    }
		}	
		
		// run through JavaObjectTypes if nothing was found yet
	    if (ret == 0) {
	    	for (i = 0; i < getTableLength(kJavaObjectTypes); i++)
	    	{
	    	    if ( (checkType(type,kJavaObjectTypes, i)) == true)
	    	    {
	    		   ret = kJavaObjectTypes;
	    		   mJavaObjectTypesIdx = i;
	    		   mOmnisJavaObjectTypesIdx = i;
	    		   break;
	    	    }
	    	}	
	    }
		return ret;
	}

	/*
	 * check for a foreign object reference in Java 
	 */
	public boolean isForeignObject(String type)
	{
		boolean ret = true;
		
		// The length comes from kJavaObjectTypes, because getTableLength answers 0 for
		// kForeignJavaObjectTypes.
		for (int i = 0; i < getTableLength(kJavaObjectTypes); i++)
		{
			if ( (checkType(type,kForeignJavaObjectTypes, i)) == true) {
			    ret = false;
			    mOmnisJavaObjectTypesIdx = i;
			    break;
			}
		}
		if ( (ret == true) ) {
			// A type not found among the Java object names points the Omnis cursor at
			// "kObjectref". A known name such as "Calendar" points it at its own pair, 11, which
			// gives "kDate|kDatetime".
			mOmnisJavaObjectTypesIdx = 10;			
		}
		return ret;
	}
	
    public String getCurrentTableEntry(int table)
    {
    	String ret = null;
    	
    	// There is no default case, so an unknown table answers null.
    	switch(table)
    	{
    	case kJavaObjectTypes:
    		{
    		    ret = mJavaObjectTypes[mJavaObjectTypesIdx];
    		}
    		break;
    	case kOmnisJavaObjectTypes:
    		{
    		    ret = mOmnisJavaObjectTypes[mOmnisJavaObjectTypesIdx];
    		}
    		break;
    	case kJavaBaseTypes:
    		{
    		    ret = mJavaBaseTypes[mJavaBaseTypesIdx];
    		}
    		break;
    	case kOmnisJavaBaseTypes:
    		{
    		    ret = mOmnisJavaBaseTypes[mOmnisJavaBaseTypesIdx];
    		}
    		break;
    	}
    	return ret;
    }
}
