/*
 * Converts an object's getter values into a tagged binary stream and parses such a stream back
 * into a list of Java objects. On the writing side, serialiseThis calls each getter and recurses
 * into nested stub-class objects and arrays. Simple values go to serialiseElement, which picks an
 * encoding from mTypeMappings by exact runtime class name and falls back to the value's toString
 * text when that fails. Each piece is handed to SerialisedData as header, payload and trailer. On
 * the reading side, deserialise walks records of a one-byte type code and a four-byte
 * little-endian length, recursing for nested lists.
 */
package net.alrato.webcore.webservices;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

import javax.activation.DataHandler;

import org.apache.axis2.databinding.types.Time;
import org.apache.axis2.databinding.types.Token;

public class serialise {
    //Maps Java class names to the data type used when serialising them
    public TreeMap<String, DataTypes> mTypeMappings = new TreeMap<String, DataTypes>();
    private String mStubClassName;
    private String mLastError;

    /**
     * Only the first eight values are reachable through mTypeMappings; typeComplex and typeArray
     * are written directly by serialiseThis as headers for nested objects and arrays.
     */
    public enum DataTypes {
        typeBoolean,
        typeByte,
        typeCharacter,
        typeDouble,
        typeInteger,
        typeDate,
        typeTime,
        typeDateTime,
        typeComplex,       //embedded class using serialise method
        typeArray;      //arrays of the above types
    }

    /**
     * Several classes share one wire type: String and Token are both character data, Long is
     * narrowed to Integer, and DataHandler contents are sent as bytes.
     */
    public serialise() {
        try {
            mTypeMappings.put("java.lang.Boolean", DataTypes.typeBoolean);
            mTypeMappings.put("java.lang.Byte", DataTypes.typeByte);
            mTypeMappings.put("javax.activation.DataHandler", DataTypes.typeByte);
            mTypeMappings.put("java.lang.Character", DataTypes.typeCharacter);
            mTypeMappings.put("java.lang.Double", DataTypes.typeDouble);
            mTypeMappings.put("java.lang.Integer", DataTypes.typeInteger);
            mTypeMappings.put("java.lang.String", DataTypes.typeCharacter);
            mTypeMappings.put("java.util.Date", DataTypes.typeDate);
            mTypeMappings.put("java.util.GregorianCalendar", DataTypes.typeDateTime);
            mTypeMappings.put("org.apache.axis2.databinding.types.Time", DataTypes.typeTime);
            mTypeMappings.put("java.lang.Long", DataTypes.typeInteger);
            mTypeMappings.put("org.apache.axis2.databinding.types.Token", DataTypes.typeCharacter);
        } catch (Exception ex) {
            mLastError = ex.toString();
        }
    }

    /**
     * The stub prefix is needed before serialiseThis meets an array getter, because the array
     * branch calls startsWith with mStubClassName.
     */
    public serialise(String stub){
        this();
        mStubClassName = stub;
    }

    private static int blockSize = 1024;
    private static final byte fftBoolean = 0x00;
    private static final byte fftByte = 0x01;
    private static final byte fftCharacter = 0x02;
    private static final byte fftDouble = 0x03;
    private static final byte fftInteger = 0x04;
    private static final byte fftString = 0x05;
    private static final byte fftDate = 0x06;
    private static final byte fftCalendar = 0x07;
    private static final byte fftTime = 0x08;
    private static final byte fftComplex = 0x09;
    private static final byte fftArray = 0x0A;

    /**
     * Example: 258 gives 02 01 00 00.
     */
    private static byte[] toByteArray(Integer value) {
        // little-endian
        return new byte[] {
                (byte) ((value >> 0) & 0xFF),
                (byte) ((value >> 8) & 0xFF),
                (byte) ((value >> 16) & 0xFF),
                (byte) ((value >> 24) & 0xFF)};
    }

    private static byte[] toByteArray(Double value) {
        long bits = Double.doubleToRawLongBits(value);
        // little-endian
        return new byte[] {
                (byte) ((bits >> 0) & 0xFF),
                (byte) ((bits >> 8) & 0xFF),
                (byte) ((bits >> 16) & 0xFF),
                (byte) ((bits >> 24) & 0xFF),
                (byte) ((bits >> 32) & 0xFF),
                (byte) ((bits >> 40) & 0xFF),
                (byte) ((bits >> 48) & 0xFF),
                (byte) ((bits >> 56) & 0xFF)};
    }

    /**
     * Nine bytes: year as two little-endian bytes, then month, day, hour, minute, second and
     * millisecond at one byte each, then a flags byte.
     */
    private static byte[] toByteArray(Calendar cal) {
        byte[] buffer = new byte[9];

        // First 4 bytes contain Date, Second 4 bytes contain Time
        buffer[0] = (byte) ((cal.get(Calendar.YEAR) >> 0) & 0xFF);
        buffer[1] = (byte) ((cal.get(Calendar.YEAR) >> 8) & 0xFF);
        // Calendar.MONTH is zero-based, so March is stored as 2.
        buffer[2] = (byte) (cal.get(Calendar.MONTH) & 0xFF);
        buffer[3] = (byte) (cal.get(Calendar.DAY_OF_MONTH) & 0xFF);
        // HOUR is 0 to 11, and the next line adds 12 for PM, so 3 PM is stored as 15.
        buffer[4] = (byte) (cal.get(Calendar.HOUR) & 0xFF);
        buffer[4] += (byte) ((cal.get(Calendar.AM_PM) == 1) ? 12 : 0);
        buffer[5] = (byte) (cal.get(Calendar.MINUTE) & 0xFF);
        buffer[6] = (byte) (cal.get(Calendar.SECOND) & 0xFF);
        // Only the low eight bits are kept, so 500 ms is stored as 500 & 0xFF = 244.
        buffer[7] = (byte) (cal.get(Calendar.MILLISECOND) & 0xFF);
        // ninth byte contains flags for what information we have
        if (cal.isSet(Calendar.YEAR) && cal.isSet(Calendar.MONTH) && cal.isSet(Calendar.DAY_OF_MONTH))
            buffer[8] = 1;
        if (cal.isSet(Calendar.HOUR) && cal.isSet(Calendar.MINUTE))
            buffer[8] |= 2;
        if (cal.isSet(Calendar.SECOND))
            buffer[8] |= 4;
        if (cal.isSet(Calendar.MILLISECOND))
            buffer[8] |= 8;


        return buffer;
    }

    /**
     * Bytes are read little-endian, and the top byte lands in the sign bit, so FF FF FF FF reads
     * back as -1.
     */
    private static Integer byteArrayToInteger(byte[] buffer) {
        int ret = 0;
        ret = (0xFF & buffer[0]) << 0;
        ret = ret | ((0xFF & buffer[1]) << 8);
        ret = ret | ((0xFF & buffer[2]) << 16);
        ret = ret | ((0xFF & buffer[3]) << 24);
        return ret;
    }

    private static Double byteArrayToDouble(byte[] bytes) {
        long ret = 0;
        ret = (long) (0xFF & bytes[0]) << 0;
        ret = ret | (long) (0xFF & bytes[1]) << 8;
        ret = ret | (long) (0xFF & bytes[2]) << 16;
        ret = ret | (long) (0xFF & bytes[3]) << 24;
        ret = ret | (long) (0xFF & bytes[4]) << 32;
        ret = ret | (long) (0xFF & bytes[5]) << 40;
        ret = ret | (long) (0xFF & bytes[6]) << 48;
        ret = ret | (long) (0xFF & bytes[7]) << 56;
        return Double.longBitsToDouble(ret);
    }

    /**
     * Because the calendar is cleared first, any group whose flag bit is off keeps the calendar's
     * cleared default instead of the current date or time. Example: flags 0x0E restores time
     * fields but no year, month or day.
     */
    private static Calendar byteArrayToDate(byte[] buffer) {
        Calendar cal;
        cal = Calendar.getInstance();
        cal.clear();

        if ((buffer[8] & 0x01) == 1) {
            // Year is rebuilt from two little-endian bytes, so E8 07 gives 0x07E8 = 2024.
            cal.set(Calendar.YEAR, ((0xFF & buffer[0]) << 0) | ((0xFF & buffer[1]) << 8));
            cal.set(Calendar.MONTH, (0xFF & buffer[2]) << 0);
            cal.set(Calendar.DATE, (0xFF & buffer[3]) << 0);
        }
        if ((buffer[8] & 0x02) == 0x02) {
            cal.set(Calendar.HOUR, (0xFF & buffer[4]) << 0);
            cal.set(Calendar.MINUTE, (0xFF & buffer[5]) << 0);
        }
        if ((buffer[8] & 0x04) == 0x04) {
            cal.set(Calendar.SECOND, (0xFF & buffer[6]) << 0);
        }
        if ((buffer[8] & 0x08) == 0x08) {
            cal.set(Calendar.MILLISECOND, (0xFF & buffer[7]) << 0);
        }
        return cal;
    }

    /**
     * Needs a non-null inObj. Objects whose class name starts with baseStub are treated as nested
     * complex types and recursed into, while everything else becomes one element, so the output
     * nests to the depth of the object graph.
     */
    public byte[] serialiseThis(Object inObj, String baseStub) throws Exception {
        byte[] buffer = null;
        SerialisedData serData = new SerialisedData();

        // Get Fields from inObj
        Class cls = inObj.getClass();

        Method[] methlist = callservice.getMethods(cls, "get", true);

        for (int i = 0; i < methlist.length; i++) {
            Object inputObj = methlist[i].invoke(inObj);
            // A null getter result is sent as the text NULL, so readers see a character element
            // rather than an empty one.
            if (inputObj == null)  //string is the default if no value given
                inputObj = new String("NULL");

            Class objClass = inputObj.getClass();
            if (objClass.isArray()) {
                SerialisedData serData2 = new SerialisedData();

                // handle arrays of different types
                if (objClass.getComponentType().getName().startsWith(mStubClassName)) {
                    // array of complex type
                    Object[] tmpAry = (Object[])inputObj;
                    for (Object tObj : tmpAry) {
                        // Each element of a complex array is framed with its own header and
                        // trailer, all named after the same getter.
                        buffer = serialiseThis(tObj, baseStub);
                        serData2.addHeader(DataTypes.typeComplex, buffer.length);
                        serData2.addData(buffer);
                        serData2.addTrailer(methlist[i].getName().substring(3));
                    }
                } else {
                    // array of simple types
                    if (objClass.getComponentType().isPrimitive()) {
                        // Getter names lose their first three characters, the get prefix, to give
                        // the element name.
                        serData2.addData(serialisePrimitiveArray(inputObj, methlist[i].getName().substring(3)));
                    } else {
                        Object[] tmpAry = (Object[])inputObj;
                        for (Object tObj : tmpAry) {
                            serData2.addData(serialiseElement(tObj, methlist[i].getName().substring(3)));
                        }
                    }
                }
                // The whole array body is wrapped in one typeArray header whose length covers
                // every element written into serData2.
                serData.addHeader(DataTypes.typeArray, serData2.length());
                serData.addData(serData2.toByteArray());
                serData.addTrailer(methlist[i].getName().substring(3));

            } else {


                // Recursion here passes the same baseStub, so deeper objects use the same prefix
                // test.
                if (inputObj.getClass().getName().startsWith(baseStub)) {
                    // nested complex type, serialised recursively
                    buffer = serialiseThis(inputObj, baseStub);
                    serData.addHeader(DataTypes.typeComplex, buffer.length);
                    serData.addData(buffer);

                    serData.addTrailer(methlist[i].getName().substring(3));
                } else {
                    // simple types
                    buffer = serialiseElement(inputObj, methlist[i].getName().substring(3));
                    serData.addData(buffer);
                }
            }
        }

        return serData.toByteArray();
    }

    /**
     * Each primitive is autoboxed and sent through serialiseElement. Arrays of other primitive
     * types, such as byte[], char[] or short[], match no branch and yield an empty result.
     */
    public byte[] serialisePrimitiveArray(Object inArray, String memName) {
        SerialisedData serData = new SerialisedData();

        if (inArray instanceof int[]) {
            int[] tAry = (int[])inArray;
            for (int tmpval: tAry ) {
                serData.addData(serialiseElement(tmpval, memName));
            }
        }
        else if (inArray instanceof boolean[]) {
            boolean[] tAry = (boolean[])inArray;
            for (boolean tmpval: tAry ) {
                serData.addData(serialiseElement(tmpval, memName));
            }
        }
        else if (inArray instanceof double[]) {
            double[] tAry = (double[])inArray;
            for (double tmpval: tAry ) {
                serData.addData(serialiseElement(tmpval, memName));
            }
        }
        else if (inArray instanceof float[]) {
            // Float has no entry in mTypeMappings, so each float goes through serialiseElement's
            // fallback and is sent as its toString text, for example 1.5 as the characters "1.5".
            float[] tAry = (float[])inArray;
            for (float tmpval: tAry ) {
                serData.addData(serialiseElement(tmpval, memName));
            }
        }
        else if (inArray instanceof long[]) {
            // Long maps to typeInteger, so each value is cut to its low 32 bits.
            long[] tAry = (long[])inArray;
            for (long tmpval: tAry ) {
                serData.addData(serialiseElement(tmpval, memName));
            }
        }
        return serData.toByteArray();
    }

    /**
     * Same little-endian layout as toByteArray(Integer): the loop shifts by 0, 8, 16 and 24 and
     * keeps the low byte each time.
     */
    public static byte[] serialiseInteger(Integer inInt) {
        int d, b;

        byte[] tByte = new byte[4];

        b = 0;

        for (int tCounter = 0; tCounter < 32; tCounter += 8) {
            d = inInt >> tCounter;
            tByte[b++] = (byte) (d & 0xFF);
        }
        return tByte;
    }

    /**
     * Writes the raw IEEE-754 bits low byte first; casting to int before masking still keeps the
     * byte wanted, since only the low eight bits are used.
     */
    private byte[] serialiseDouble(Double inDouble) {
        int d, b;
        byte[] tByte = new byte[8];

        b = 0;
        long l = Double.doubleToRawLongBits(inDouble);
        for (int tCounter = 0; tCounter < 64; tCounter += 8) {
            d = (int) (l >> tCounter);
            tByte[b++] = (byte) (d & 0xFF);
        }
        return tByte;
    }

    /**
     * Output is one framed element: a header with the mapped type and payload length, the payload,
     * then a trailer naming the field.
     */
    public byte[] serialiseElement(Object inElement, String outName) {
        byte[] buff = null;
        DataTypes outDataType;
        String tClassName = inElement.getClass().getName();
        // An unmapped class gives null here; the switch on null then throws, which the catch turns
        // into a retry with the value's toString text.
        outDataType = mTypeMappings.get(tClassName);
        SerialisedData sdata = new SerialisedData();

        try {
            switch (outDataType) {
                case typeBoolean:
                    buff = new byte[1];
                    if ((Boolean) inElement)
                        buff[0] = 1;
                    else
                        buff[0] = 0;
                    break;
                case typeByte:
                    if (inElement instanceof Byte) {
                        buff = new byte[] {(Byte) inElement};
                        break;
                    }
                    DataHandler dh = (DataHandler)inElement;
                    // The whole DataHandler stream is read into memory, and try-with-resources
                    // closes it even if reading fails.
                    try (InputStream inByteArray = dh.getInputStream()) {
                        buff = inByteArray.readAllBytes();
                    }
                    break;
                case typeCharacter:
                    if (inElement.getClass().equals(Token.class))
                        inElement = inElement.toString();
                    try {
                        buff = ((String) inElement).getBytes("UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        mLastError = e.toString();
                        return null;
                    }
                    break;
                case typeDouble:
                    buff = serialiseDouble((Double) inElement);
                    break;
                case typeInteger:
                    // Going through Number.intValue lets Long share this case, keeping only the
                    // low 32 bits, so 4294967297L is sent as 1.
                    buff = serialiseInteger(((Number) inElement).intValue());
                    break;
                case typeDate:
                    Calendar c = Calendar.getInstance();
                    c.setTime((Date) inElement);
                    buff = toByteArray(c);
                    // Overwrites the flags so a Date is marked as carrying only year, month and
                    // day.
                    buff[8] = 1;
                    break;
                case typeDateTime:
                    buff = toByteArray((Calendar) inElement);
                    break;
                case typeTime:
                    buff = toByteArray(((Time) inElement).getAsCalendar());
                    // flags for time, seconds and milliseconds only: 0x02 | 0x04 | 0x08 = 0x0E
                    buff[8] = 14;
                    break;
                default:
                    break;
            }
            // A case that leaves buff null, such as default, throws here and also lands in the
            // toString retry.
            sdata.addHeader(outDataType, buff.length);
            sdata.addData(buff);

            //add the structured text trailer
            sdata.addTrailer(outName);
        } catch (Exception ex) {
            // see if can convert to a string and try again
            try {
                // The retry passes a String, which maps to typeCharacter. If even that throws, an
                // error-message string is sent instead, named after the original class rather than
                // the field.
                return serialiseElement(inElement.toString(), outName);
            } catch (Exception ex2) {
                // fail gracefully
                return serialiseElement("Serialisation Exception with type " + outName + ", " + ex.toString() + "reported.", tClassName );
            }
        }
        return sdata.toByteArray();
    }

// ************************* DESERIALISE SECTION *****************************

    public static Object[] deserialiseThis(byte[] buff) throws Exception {
        ArrayList<Object> outList;
        outList = deserialise(buff);
        //return as object array instead of Arraylist
        Object[] oAry = new Object[outList.size()];
        oAry = outList.toArray(oAry);
        return oAry;
    }

    /**
     * Each record is a type byte, a four-byte little-endian length and exactly that many payload
     * bytes; the next record starts right after the payload. Example: 1A 04 00 00 00 2A 00 00 00
     * is type 26, length 4, and yields Integer 42. Unknown type codes add null, so the list keeps
     * one entry per record.
     */
    public static ArrayList deserialise(byte[] buff) throws Exception {
        ArrayList outList;
        int len = 0;
        short t = 0;
        Object o = null;
        byte[] tByte;

        outList = new ArrayList(0);
        for (int buffpos = 0; buffpos < buff.length; buffpos += len) {
            o = null;
            // Five bytes are the minimum for a type byte plus a length, so a truncated tail fails
            // instead of reading past the array.
            if (buff.length - buffpos < 5) {
                throw(new Exception("Serialisation Exception : incomplete element header, " + (buff.length - buffpos) + " bytes remaining"));
            }
            t = (short) buff[buffpos++];
            len = ((buff[buffpos++] & 0xFF) << 0) | ((buff[buffpos++] & 0xFF) << 8) | ((buff[buffpos++] & 0xFF) << 16) | ((buff[buffpos++] & 0xFF) << 24);
            // Rejects a negative length from a set top bit, and a length that would overrun the
            // buffer, before anything is copied.
            if (len < 0 || len > buff.length - buffpos) {
                throw(new Exception("Serialisation Exception : element length " + len + " exceeds remaining " + (buff.length - buffpos) + " bytes"));
            }
            tByte = new byte[len];
            System.arraycopy(buff, buffpos, tByte, 0, len);

            // process single element according to its incoming type code
            switch (t) {
                // Only a payload byte equal to 0x02 gives true; every other value gives false.
                case 22:        // boolean
                    if (len != 1) {
                        throw(new Exception("Serialisation Exception : Boolean type expected 1 byte, got " + len + " bytes"));
                    }
                    else if (tByte[0] == 0x02) {
                        o = new Boolean(true);
                    } else {
                        o = new Boolean(false);
                    }
                    break;
                // Any length other than one, including zero, yields the raw byte array.
                case 28:        // single byte or raw binary data
                    if (len == 1)
                        o = new Byte(tByte[0]);
                    else
                        o = tByte;
                    break;

                // The payload is itself a full record stream, parsed recursively; case 36 parses
                // it the same way but returns Object[].
                case 29:        // list of elements
                    o = deserialise(tByte);
                    break;

                case 36:        // container of elements, returned as an object array
                    o = deserialiseThis(tByte);
                    break;

                case 23:        // date
                    if (len != 9) {
                        throw(new Exception("Serialisation Exception : Date type expected 9 bytes, got " + len + " bytes"));
                    }
                    o = byteArrayToDate(tByte);
                    break;
                case 25:        // number sent as text
                    // The text must parse as a Double, or the NumberFormatException propagates to
                    // the caller.
                    String tString = new String(tByte, "UTF-8");
                    o = new Double(tString);
                    break;
                case 26:        // integer
                    // An empty integer payload is read as 0 rather than rejected.
                    if (len == 0) {
                        o = new Integer(0);
                    } else if (len != 4) {
                        throw(new Exception("Serialisation Exception : Integer type expected 4 bytes, got " + len + " bytes"));
                    } else {
                        o = new Integer(byteArrayToInteger(tByte));
                    }
                    break;
                case 21:        // string
                    o = new String(tByte,"UTF-8");
                    break;
                default:
                    break;
            }
            // add it to list
            outList.add(o);
        }
        outList.trimToSize();
        return outList;
    }

}
