package webcore;

public class typeinfo
{
	private   boolean       mIsBase;
	private   String        mName;
	private   boolean       mIsArray;
	private   boolean       mIsJavaType;
	/**
	 * Package-private, unlike the fields above, so other webcore classes read mSubType and
	 * mTypeIndex directly.
	 */
	String    mSubType;
	int       mTypeIndex;


	/**
	 * Stores every argument unchecked, so a null pName is returned as null by getName.
	 */
	public typeinfo( String     pName, boolean    pIsBase, boolean    pIsArray, boolean    pIsJavaType,
						  String     pSubType, int    pIndex)
	{
		mName = pName;
		mIsBase = pIsBase;
		mIsArray = pIsArray;
		mIsJavaType = pIsJavaType;
		mSubType = pSubType;
		mTypeIndex = pIndex; 
	}
	
	/**
	 * Gets the name attribute of the typeinfo object
	 *
	 * @return   The name value
	 */
	public String getName()
	{
		return  mName;
	}
	
   // true if the type is a base type
   public boolean isBaseType() { return mIsBase;	}

   // true if the type is an array of something
	public boolean isArray() { return mIsArray;	}
}
