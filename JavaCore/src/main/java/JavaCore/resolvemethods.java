/*
 * Picks one entry from a list of method names whose keys embed a hash of a parenthesised parameter
 * list, given a method name and a comma-separated parameter string. resolve loads the names into a
 * shared table. For the first type family present in the parameter string, it hands off to
 * findTypeMatch. findTypeMatch builds every narrow/wide variant of those parameters through
 * getMatrixLine and replaceTypes, recursing into later type families, and asks searchForString
 * whether each rebuilt name is in the table. resolve must run first, because it sets the method
 * name and the table that searchForString reads.
 */
package JavaCore;

import java.util.Hashtable;

public final class resolvemethods
{
	/**
	 * Runs one lookup for "$valueOf" with "char[],int,int" against a fixed name list, and prints
	 * the result only when ThreadObject.smThreadLogging is set.
	 */
	static public void main(String[] argv)
	{
		resolvemethods lTool = null;
		String[] methods = null;
		String ltestmeth = new String("char[],int,int");
		String lmethodName = new String("$valueOf");
		String lresult = null;

		lTool = new resolvemethods();

		methods = new String[] {"$valueOf{n131241099}","$valueOf{n1457061552}","$valueOf{n1572638423}",
		"$valueOf{n736824701}",
		"$valueOf{1225493286}","$valueOf{1239789675}","$valueOf{1248322053}","$valueOf{1731987657}","$valueOf{40178242}","$valueOf"};
		ltestmeth = new String("char[],int,int");
		lmethodName = new String("$valueOf");
		lresult = lTool.resolve(methods,ltestmeth, lmethodName);

		if (lresult != null)
		{
			if (ThreadObject.smThreadLogging)
			{
				ThreadObject.tconsole.println(new String("lresult = " + lresult));
			}
		}
		else if (ThreadObject.smThreadLogging)
		{
			ThreadObject.tconsole.println(new String("lresult = null"));
		}
	}

	/**
	 * Turns a string into "{hash}" using String.hashCode, with a minus sign written as 'n', so a
	 * hash of -5 gives "{n5}"; equal inputs always give the same key.
	 */
	public String mangleParms(String aMethodString)
	{
		String lresult = null;
		lresult = new String("{" + aMethodString.hashCode() + "}");
		lresult = lresult.replace('-','n');
		return lresult;
	}

	/**
	 * Returns the matching table entry, or null when nothing matches; a null or empty parameter
	 * string returns the entry stored under the bare method name.
	 */
	public String resolve(String[] methods, String atestmeth, String amethodName)
	{
		String lresult = null;
		int i = 0;
		int numberFromString = 0;
		mMethodName = amethodName;
		mParamStr = atestmeth;
		int tType = 0;

		for (i=0;i<methods.length;i++)
		{
			// Each name is both key and value, and entries from earlier calls stay in the table.
			mNameList.put(methods[i],methods[i]);
		}

		if (atestmeth == null)
		{
			return (String)mNameList.get(mMethodName);
		}

		if (atestmeth.length() == 0)
		{
			return (String)mNameList.get(mMethodName);
		}

		// Type codes are tried from kTinteger up, and the first family whose narrow name occurs
		// goes to findTypeMatch and ends the loop; "char[],int,int" stops at kTinteger with two
		// "int" matches.
		for (tType=kTinteger;tType<kTmax;tType++)
		{
			numberFromString = countTypes(mParamStr,tType);
			if (numberFromString > 0)
			{
				lresult = findTypeMatch(tType, mParamStr);
				break;
			}

			// With no parameter of this family present, the parameter string is looked up
			// unchanged; the call does not depend on i.
			for (i=0;i<methods.length;i++)
			{
				lresult = searchForString(mParamStr);
				if (lresult != null)
				{
					break;
				}
			}
		}

		return lresult;
	}

	/**
	 * Maps a type code to its narrow name at index 0 and its wide name at index 1; an unknown code
	 * leaves both null.
	 */
	public String[] getMatrixType(int aType)
	{
		String lTypes[] = new String[2];
		switch (aType)
		{
			case kTinteger: {lTypes[0] = new String("int"); lTypes[1] = new String("long"); break;}
			case kTfloat: {lTypes[0] = new String("float"); lTypes[1] = new String("double"); break;}
			case kTobject: {lTypes[0] = new String("class"); lTypes[1] = new String("class java.lang.Object"); break;}
			case kTib: {lTypes[0] = new String("int"); lTypes[1] = new String("byte"); break;}
			case kTchar: {lTypes[0] = new String("char"); lTypes[1] = new String("char[]"); break;}
			default: {break;}
		}
		return lTypes;
	}

	/**
	 * Sums 1, 2, 4, ... over lMax terms and adds one, giving 2 to the power lMax: lMax 2 gives
	 * 1+2+1 = 4, and lMax 0 gives 1. This is the number of narrow/wide combinations of lMax
	 * parameters; an lMax of 31 or more overflows int.
	 */
	public int getMatrixSize(int lMax)
	{
		int lValue = 0;
		int lRaise = 1;
		lValue = 0;
		for (int i=0;i<lMax;i++)
		{
			if (i==0)
			{
				lValue = 1;
			}
			else
			{
				lRaise = lRaise * 2;
				lValue = lValue + lRaise;
			}
		}
		lValue++; //add extra
		return lValue;
	}

	/**
	 * Counts occurrences of the code's narrow name in src as plain substrings, so "int" inside a
	 * longer word counts and "char" inside "char[]" counts; codes of kTmax or above give 0.
	 */
	public int countTypes(String src, int aType)
	{
		int iTypeCount = 0;
		int iLastMatchStart = 0;
		int iStart = 0;
		String iParm = null;
		String[] iMatrixType = null;
		iStart=0;
		iLastMatchStart = 0;
		iParm = null;
		iMatrixType = this.getMatrixType(aType);
		iParm = iMatrixType[0];
		if (aType >= kTmax)
		{
			return iTypeCount;
		}
		while (iStart < src.length())
		{
			iLastMatchStart = src.indexOf(iParm,iStart);
			if (iLastMatchStart < 0)
			{
				break;
			}
			if (src.regionMatches(true, iLastMatchStart, iParm, 0, iParm.length()) == true)
			{
				iTypeCount = iTypeCount + 1;
			}
			// Restarting one past the match keeps the same occurrence from being counted twice.
			iStart = iLastMatchStart + 1;
		}
		return iTypeCount;
	}

	/**
	 * Walks the occurrences of the code's narrow name from left to right, replacing the k-th one
	 * with aTypes[k] when they differ, and stops once no occurrence is left. For "char[],int,int"
	 * with {"int","long"}, the first "int" stays and the second becomes "long".
	 */
	public String replaceTypes(String aString, String[] aTypes, int aType)
	{
		int iStart = 0;
		int iLastMatchStart = 0;
		int i = 0;
		String iValue = null;
		String iParm = null;
		String iRparm = null;
		String[] iMatrixType = null;
		StringBuffer iString = null;
		iString = new StringBuffer(aString);
		i = 0;
		iStart=0;
		iValue = null;
		iMatrixType = this.getMatrixType(aType);
		for (i=0;i<aTypes.length;i++)
		{
			iValue = new String(iString);
			iLastMatchStart = iValue.indexOf(iMatrixType[0],iStart);
			if (iLastMatchStart < 0)
			{
				break;
			}
			iParm = iMatrixType[0];
			iRparm = aTypes[i];
			if (iValue.regionMatches(true, iLastMatchStart, iParm, 0, iParm.length()) == true)
			{
				if (iRparm.compareToIgnoreCase(iParm) != 0)
				{
					// For objects, the whole type is removed up to the next comma, or up to a '['
					// or the end when no comma follows; a "[]" just before the comma is kept.
					if (aType == kTobject) //ensure the right match
					{
						int llen = 0;
						llen = iValue.indexOf(',',iLastMatchStart);
						if (llen <= 0)
						{
							llen = iValue.indexOf('[',iLastMatchStart);
							if (llen <= 0)
							{
								llen = iValue.length();
							}
						}
						else
						{
							if (iString.charAt(llen-2) == '[')
							{
								llen = llen - 2;
							}
						}
						iString.delete(iLastMatchStart,llen);
					}
					else
					{
						iString.delete(iLastMatchStart,iLastMatchStart+iParm.length());
					}
					iString.insert(iLastMatchStart,iRparm);
				}
			}
			// Searching resumes one past the start of the text just written, so that text is not
			// matched again.
			iStart = iLastMatchStart + 1;
		}
		iValue = new String(iString);
		return iValue;
	}

	/**
	 * Builds the variant of aParamStr for row aRowIndex. For two int parameters, row 1 gives
	 * {"int","long"} and "char[],int,long", row 2 gives "char[],long,int", and row 3 makes both
	 * long.
	 */
	public String getMatrixLine(String aParamStr, int aType, int aParmCount, int aRowIndex)
	{
		String lResult = null;
		int i = 0;
		int iCurrentValue = 1;
		int iBase = 10;
		int iBin = 0;
		int iFloor = 0;
		int iMax = 0;
		String iVectValue = null;
		String[] iMatrixType = null;
		String[] iReverseBin = null;
		iMatrixType = this.getMatrixType(aType);
		iReverseBin = new String[aParmCount];
		iMax = aParmCount;
		iFloor = aParmCount-1;
		iBase = 1;
		iBin = aRowIndex;
		iVectValue = new String("");
		// each bit of the row index picks the wide (set) or narrow (clear) type, filled from the last parameter backwards
		for (i=0;i<iMax;i++)
		{
			if (i == 0)
			{
				iCurrentValue = iBin & 1;
				if (iCurrentValue > 0)
				{
					iReverseBin[iFloor] = iMatrixType[1];
					iFloor = iFloor - 1;
					// Clamping keeps the index in range once the first slot has been filled.
					if (iFloor < 0)
					{
						iFloor = 0;
					}
					if (iVectValue == "")
					{
						iVectValue = new String("long,");
					}
					else
					{
						iVectValue = new String("long," + iVectValue);
					}
				}
				else
				{
					iReverseBin[iFloor] = iMatrixType[0];
					iFloor = iFloor - 1;
					if (iFloor < 0)
					{
						iFloor = 0;
					}
					if (iVectValue == "")
					{
						iVectValue = new String("int,");
					}
					else
					{
						iVectValue = new String("int," + iVectValue);
					}
				}
			}
			else
			{
				iBase = 2 * iBase;
				iCurrentValue = iBin & iBase;
				if (iCurrentValue > 0)
				{
					iReverseBin[iFloor] = iMatrixType[1];
					iFloor = iFloor - 1;
					if (iFloor < 0)
					{
						iFloor = 0;
					}
					if (iVectValue == "")
					{
						iVectValue = new String("long,");
					}
					else
					{
						iVectValue = new String("long," + iVectValue);
					}
				}
				else
				{
					iReverseBin[iFloor] = iMatrixType[0];
					iFloor = iFloor - 1;
					if (iFloor < 0)
					{
						iFloor = 0;
					}
					if (iVectValue == "")
					{
						iVectValue = new String("int,");
					}
					else
					{
						iVectValue = new String("int," + iVectValue);
					}
				}
			}
		}

		lResult = replaceTypes(aParamStr,iReverseBin,aType);
		return lResult;
	}

	/**
	 * Wraps the parameter string in parentheses, mangles it, appends the result to the method name
	 * set by resolve, and returns the table entry under that key or null.
	 */
	public String searchForString(String aMethodString)
	{
		String lGetMeth = null;
		String lmeth = null;
		String lnmeth = null;
		lmeth = new String("(" + aMethodString + ")");
		lGetMeth = this.mMethodName + this.mangleParms(lmeth);
		lnmeth = (String)mNameList.get(lGetMeth);
		return lnmeth;
	}

	/**
	 * Tries each of the 2^n rows for the n parameters of aType. When a later type code exists,
	 * each row is passed on to it so all families vary together, and a non-null result from there
	 * ends the search. Only when no later code remains is the row itself looked up. Returns null
	 * when no row matches.
	 */
	public String findTypeMatch(int aType, String aParmStr)
	{
		String lResult = null;
		String lTempResult = null;
		String tParmStr = null;
		int numberFromString = 0;
		int matrixSize = 0;
		int i = 0;
		int recurStep = 1;
		int tResultFound = 0;
		tParmStr = aParmStr;
		i = 0;
		recurStep = 1;
		tResultFound = 0;

		numberFromString = countTypes(tParmStr,aType);
		if (numberFromString > 0)
		{
			i = 0;
			matrixSize = getMatrixSize(numberFromString);
			for (i=0;i<matrixSize;i++)
			{
				lTempResult = getMatrixLine(tParmStr,aType,numberFromString,i);
				// recurStep grows each time a later family is absent, so recursion always moves to
				// a higher code and stops at kTmax.
				if (aType + recurStep < kTmax)
				{
					String lLine = lTempResult;
					lTempResult = findTypeMatch(aType + recurStep, lLine);
					if (lTempResult != null)
					{
						tResultFound = 1;
						break;
					}
					else
					{
						// no parameters of the next type: restart the rows and try the type after it
						if (countTypes(lLine,aType + recurStep) == 0)
						{
							// Setting i to -1 makes the loop's increment restart at row 0.
							i = -1;
							recurStep++;
						}
					}
				}
				// A null here means the recursion found nothing, so only rows reached with no
				// later code are looked up.
				if (lTempResult != null)
				{
					String lFound = searchForString(lTempResult);
					if (lFound != null)
					{
						lTempResult = lFound;
						tResultFound = 1;
						break;
					}
				}
			}
		}
		if (tResultFound != 0)
		{
			lResult = lTempResult;
		}
		return lResult;
	}

	//hashtable to hold the key value pairs
	private Hashtable mNameList = new Hashtable();
	/**
	 * Set by resolve and read by searchForString as the prefix of every lookup key.
	 */
	private String mMethodName = null;
	private String mParamStr = null;

	/**
	 * Type codes for getMatrixType; kTmax is one past the last code and bounds every loop over
	 * codes.
	 */
	public static final int kTinteger = 1;
	public static final int kTfloat = 2;
	public static final int kTobject = 3;
	public static final int kTib = 4;
	public static final int kTchar = 5;
	public static final int kTmax = 6;
}
