/*
 * Checks JavaAPI's static value helpers without a session. The type, primitive and array queries
 * run on wrappers, primitive and wrapper arrays, strings and an IntHolder. The array-to-text
 * helper writes every element followed by DELIM, and the conversions go between strings and char
 * or Character arrays.
 */
package JavaCore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.rpc.holders.IntHolder;

import org.junit.Test;

public class ValueHelpersTest
{
	static final String DELIM = "<%omjdelim%>";

	@Test
	public void typesOfPrimitivesWrappersStringsArraysAndHolders()
	{
		// Every wrapper type, including Character and Boolean, counts as primitive.
		Object[] wrappers = {1, 2L, (short) 3, true, 1.5f, 2.5d, (byte) 4, 'c'};
		for( Object w : wrappers )
			assertEquals(w.getClass().getName(), 1, JavaAPI.ECOisPrimitive(w));
		assertEquals(JavaAPI.kLong, JavaAPI.ECOgetObjectType(7L));
		assertEquals(JavaAPI.kString, JavaAPI.ECOgetObjectType("s"));
		assertEquals(0, JavaAPI.ECOisArray("s"));

		// An int array reports its element type and counts as primitive, while a Long array does
		// not.
		assertEquals(JavaAPI.kInteger, JavaAPI.ECOgetObjectType(new int[0]));
		assertEquals(1, JavaAPI.ECOisArray(new int[0]));
		assertEquals(1, JavaAPI.ECOisPrimitive(new int[0]));
		assertEquals(0, JavaAPI.ECOisPrimitive(new Long[0]));
		assertEquals(1, JavaAPI.ECOisClassPrimitive(new int[0]));
		assertEquals(0, JavaAPI.ECOisClassPrimitive("s"));
		assertEquals("class java.lang.String", JavaAPI.ECOgetClassName("s"));

		IntHolder holder = new IntHolder(9);
		assertEquals(JavaAPI.kHolder, JavaAPI.ECOgetObjectType(holder));
		assertEquals(9, JavaAPI.getHolderValue(holder));
	}

	@Test
	public void arrayContentsAndConversions()
	{
		// The delimiter follows the last element too, so two elements give two delimiters.
		assertEquals("1" + DELIM + "2" + DELIM, JavaAPI.ECOgetArrayContents(new int[] {1, 2}));
		assertEquals("a" + DELIM + "b" + DELIM, JavaAPI.ECOgetArrayContents(new String[] {"a", "b"}));
		assertEquals("3" + DELIM, JavaAPI.ECOgetArrayContents(new Long[] {3L}));

		Date[] dates = JavaAPI.ECOcreateDateArray(1);
		assertEquals(1, dates.length);
		dates[0] = new GregorianCalendar(2024, Calendar.MARCH, 5, 7, 8, 9).getTime();
		// Dates are written as year-month-day and hours:minutes:seconds with milliseconds, taken
		// in the default time zone that the calendar also used.
		assertEquals("2024-03-05 07:08:09.000" + DELIM, JavaAPI.ECOgetArrayContents(dates));

		assertEquals("ab", JavaAPI.ECOconvertCharToString(new Character[] {'a', 'b'}, 2));
		assertEquals("ab", JavaAPI.ECOconvertCharToString(new char[] {'a', 'b'}));
		// A second argument of 1 gives a char array, and 0 gives a Character array; an empty
		// string gives an empty one.
		assertArrayEquals(new char[] {'a', 'b'}, (char[]) JavaAPI.ECOconvertStringToCharacter("ab", 1));
		assertArrayEquals(new Character[] {'a', 'b'}, (Character[]) JavaAPI.ECOconvertStringToCharacter("ab", 0));
		assertArrayEquals(new Character[0], (Character[]) JavaAPI.ECOconvertStringToCharacter("", 0));
	}
}
