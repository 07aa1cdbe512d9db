/*
 * Static helpers that convert between hex text, binary-digit text and byte arrays, plus rounding,
 * counting and padding utilities. The tag-data coders chain them: Hex2Binary expands hex to one
 * '0'/'1' character per bit, fields are cut or assembled as bit strings, and Binary2Hex or
 * GetBytes turns the result back. None of the methods keeps state.
 */
package eltalia.rfid.tagdata;

import tangible.RefObject;

public final class Utility
{
     /** 
	 Convert the hex encoding string to the binary encoding.
	 
	 @param pValues {@link string } hex encoding
	 @return {@link string } binary encoding
	*/
	public static String Hex2Binary(String pValues)
	{
		//converts the hex string to a binary string
		StringBuffer sb = new StringBuffer();
		String binaryVal;
		
		for (char x : pValues.toCharArray())
		{
			// Each hex digit becomes exactly four bits, so "A3" gives "1010" then "0011"; a
			// non-hex character makes parseInt throw NumberFormatException.
			binaryVal = StringEX.valueOf(Integer.parseInt(String.valueOf(x), 16), 2).PadLeft(4, '0').toString() ;
			sb.append(binaryVal);
		}
		return sb.toString();
	}

	/** 
	 Convert the binary encoding string to the hex encoding.
	 
	 @param binaryVal binary encoding
	 @return {@link string} hex encoding
	 
	*/
	public static String Binary2Hex(String binaryVal)
	{
		// prepend zeros until string matches multiples of 4
		int unpaddedLen = binaryVal.length() % 4;
		// Left-pads with zeros to a multiple of four so that every group maps to one hex digit:
		// "101" becomes "0101" and yields "5". An empty input yields "".
		binaryVal = StringEX.valueOf(binaryVal).PadLeft(binaryVal.length() + (unpaddedLen == 0 ? 0 : 4 - unpaddedLen), '0');

		String hexString = "";

		// Each four-bit group is at most 15, so Byte.parseByte never overflows and %X writes
		// exactly one uppercase digit.
		for(int i=0;i<=binaryVal.length()-4;i+=4)			
			hexString+=String.format("%X", Byte.parseByte(binaryVal.substring(i,i+4), 2));			
		
		return hexString;
	}

	/** 
	 Parses a decimal 64-bit integer; returns false and sets 0 when it cannot be parsed.
	 
	*/
	public static boolean TryParseInt64(String s, RefObject<Long> result)
	{
		// The result is zeroed first so that a failed parse leaves 0 in it.
		result.argvalue = 0L;
		try {
			result.argvalue =  Long.parseLong(s);
		}catch (Exception ex){  	
			return false;
		}
		return true;
	}

	/** 
	 get most nearest multiples of 8 for the parameter.
	 
	 @param value
	 @return see {@link int}
	*/
	public static int NearestMultiplesOf8(int value)
	{
		// Adds 7 and then clears the low three bits, so 13 gives 16 and 16 stays 16.
		return (value + 7) & ~7;
	}

	/** 
	 get most nearest multiples of parameter.
	 
	 @param requestValue
	 @param multiple 
	 @return see {@link int}
	*/
	public static int NearestMultiplesOf(int requestValue, int multiple)
	{
		// Uses integer ceiling division: (13, 5) gives 17 / 5 = 3, times 5 = 15. A multiple of 0
		// throws ArithmeticException.
		return ((requestValue + multiple - 1) / multiple) * multiple;
	}
        
    /** 
	 Calculates the number of times the specified string occurs in this instance. 
	 
	 @param text
	 @param pattern 
	 @return see {@link int}
	*/
        public static int CountStringOccurrences(String text , String pattern) 
        { 
            // Loop through all instances of the string 'pattern'. 
            int count = 0; 
            int i = 0; 
            // Matches do not overlap because the search resumes after each match, so "aaaa" with
            // "aa" counts 2. The pattern must be non-empty, or i never advances.
            while ((i = text.indexOf(pattern, i)) != -1) { 
                i += pattern.length(); 
                count++; 
            } 
            return count; 
        } 

	/** 
	 get bytes array from the binary String param
	 
	 @param bitString
	 @return see {@link byte}
	 
	*/
	public static byte[] GetBytes(String bitString)
	{
		// Bits beyond the last full group of eight are ignored.
		byte[] output = new byte[bitString.length() / 8];
		for (int i = 0; i < output.length; i++)
		{
			for (int b = 0; b <= 7; b++)
			{
				// Bits are read most significant first, and any character other than '1' counts as
				// 0, so "00000101" gives 5.
				output[i] |= (byte)((bitString.charAt(i * 8 + b) == '1' ? 1 : 0) << (7 - b));
			}
		}
		return output;
	}
        
    /** 
	 Convert the hex encoding string to the byte array.
	 
	 @param hexKey hex encoding
	 @return byte[] byte array the hex encoding convert.
	 
	*/
        public static byte[] HexStringToByteArray(String hexKey)
        {
            //each hex value takes two digits, have to be an even number of digits

            if (hexKey.length() % 2 == 1) throw new RuntimeException("The binary key cannot have an odd number of digits");
            int ls4bits, ms4bits;  //low nibble and high nibble of the byte
            byte arr[] = new byte[hexKey.length() >> 1];

            for (int i = 0; i < (hexKey.length() >> 1); ++i)
            {
                ms4bits = (GetHexVal(hexKey.charAt(i << 1)) << 4);
                ls4bits = (GetHexVal(hexKey.charAt((i << 1) + 1)));
                // Adds the high digit shifted four places to the low digit: "1F" gives 16 + 15 =
                // 31, while "FF" gives 255, which the cast stores as -1.
                arr[i] = (byte)(ms4bits + ls4bits);
            }

            return arr;
        }
         
    /** 
	 Gets the numeric value of the specified hex digit.
	 
	 @param hex hex digit
	 @return int value of the hex digit
	*/
        public static int GetHexVal(char hex)
        {
            int val = hex;
            //Accepts both uppercase and lowercase A-F letters
            return val - (val < 58 ? 48 : (val < 97 ? 55 : 87));
        }
        

    /** 
	 Left padding of the character to the specified length of string. If the origin string is already as long as or longer than the specified length, it is returned unchanged.
	 
	 @param in - the origin string need to padding
	 @param totalWidth - the specified length
	 @param paddingChar - the char will be used to padding
	 @return {@link string} Padding string, or null if the origin string is null or empty
        */
        public static String PadLeft(String in,int totalWidth,char paddingChar){
        	if (in==null)
        		return null;

        	if (in.length()==0)
        		return null;
        	
        	// When the input is already at least totalWidth long, this is zero or negative and the
        	// loop adds nothing; ("7", 3, '0') gives "007".
        	int appendLen = totalWidth-in.length();
        	StringBuffer retvalue = new StringBuffer();
        	
        	for (int i = 0;i<appendLen;i++){
        		retvalue.append(paddingChar);
        	}
		
        	retvalue.append(in);
		
        	return retvalue.toString();
        }
		
        /** 
		 
		 Right padding of the character to the specified length of string. 
		 If the origin string is already as long as or longer than the specified length, it is returned unchanged. 
		 Returns null if the origin string is null or empty.
		*/
        public static String PadRight(String in,int totalWidth,char paddingChar)
        { 

            if(in==null) 
                    return null; 		
            if(in.length()==0) 
                    return null; 

            StringBuffer padded = new StringBuffer(in);

            while(padded.length() < totalWidth) 
                    padded.append(paddingChar);

            return padded.toString(); 
        } 
}
