/*
 * Builds and parses the 16-bit EPC protocol control word, keeping it both as decoded fields and as
 * hex text. The two Encode overloads only work out the EPC length in 16-bit words, from a scheme
 * header or from a count of hex digits, and pass it to DoEncode. DoEncode assembles the bit string
 * and converts it with Utility.Binary2Hex. Decode goes the other way through Utility.Hex2Binary
 * and stores the given hex unchanged. The attribute byte is written and read with the
 * Unassigned_18 flag first and HazardousMaterial last.
 */
package eltalia.rfid.tagdata.epc;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;

//
//   Protocol Control
//
//   | Length | U | X | A | Attribute(s) |
//   |  [5]  |[1]|[1]|[1]|    [8]       |
// Total : 16
public class ProtocolControl {
	private int length;
	/** Length */
	public final int getLength(){
		return this.length;
	}

	private boolean umi;
	/** Indicates if User Memory Bank (UMI) is present */
	public final boolean getUserMemoryBankPresent(){
		return this.umi;
	}
	private boolean xi;
	/** Indicates whether an XPC is present */
	public final boolean getXPCPresent(){
		return this.xi;
	}
	/** Attribute bit(s) */
	public enum AttributeBits
    {
		 /** value= 0x00 */
        None(0),
		 /** value= 0x01 */
        Unassigned_18(1),
		 /** value= 0x02 */
        Unassigned_19(2),
		 /** value= 0x04 */
        Unassigned_1A(4),
		 /** value= 0x08 */
        Unassigned_1B(8),
		 /** value= 0x10 */
        Unassigned_1C(16),
		 /** value= 0x20 */
        Unassigned_1D(32),
		 /** value= 0x40 */
        Unassigned_1E(64),
		 /** value= 0x80 */
        HazardousMaterial(128);
        
        private int intValue;
        /**
         * Created lazily inside getMappings because enum constructors run before the enum's static
         * initializers, so a field initializer would still be null when the constructors call put.
         */
        private static java.util.HashMap<Integer, AttributeBits> mappings;
        private static java.util.HashMap<Integer, AttributeBits> getMappings()
        {
            if (mappings == null)
            {
            synchronized (AttributeBits.class)
            {
                if (mappings == null)
                {
                    mappings = new java.util.HashMap<Integer, AttributeBits>();
                }
            }
            }
            return mappings;
        }

        private AttributeBits(int value)
        {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue()
        {
            return intValue;
        }

        public static AttributeBits forValue(int value)
        {
            // Returns only a constant whose value matches exactly; a combination of flags, such as
            // 3, is not a constant and throws FormatException.
            AttributeBits att = getMappings().get(value);
            if (att == null)
                throw new FormatException("[eltalia.rfid.tagdata.FormatException] Attribute bits combination not supported", "Method=eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.forValue");
            return att;
        }
	}
	/**
	 * Defaults to None until Encode or Decode sets it.
	 */
	private AttributeBits att = AttributeBits.None;
	public final AttributeBits getAttribute()
	{
		return att;
	} 
	
	/**
	 * Holds four hex digits of the whole word when built by DoEncode; after Decode it holds
	 * whatever hex text was passed in.
	 */
	private String pc;
	/** Encode the Protocol Control Word */
	public static ProtocolControl Encode(int header, boolean userMemoryBankPresent, boolean xpcPresent, AttributeBits attribute)
	{
		int epcLength = 0;// EPC length in 16-bit words
		switch (header) {
		// 96-bit
		// length = 6
		case 44:
		case 45:
		case 47:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
			epcLength = 6;
			break;
		// 198/202/195-bit
		// length = 13
		case 54:
		case 56:
		case 57:
			epcLength = 13;
			break;
		case 55:
            epcLength = 11; // GRAI-170
            break;
		// 113-bit
		// length = 8
		case 58:
			epcLength = 8;
			break;
		// Any header not listed throws, including 59, which SchemeName does name.
		default: throw new FormatException("[eltalia.rfid.tagdata.FormatException] Encoding scheme not supported", "Method=eltalia.rfid.tagdata.epc.ProtocolControl.Encode");
		}
		return ProtocolControl.DoEncode(epcLength, userMemoryBankPresent, xpcPresent, attribute);
	}

	/** Encode the Protocol Control word */
	public static ProtocolControl Encode(String epc, boolean userMemoryBankPresent, boolean xpcPresent, AttributeBits attribute)
	{
		int remainder;
		// Four hex digits fill one 16-bit word, and leftover digits count as a whole extra word,
		// so 24 digits give 6 words and 25 give 7.
		int length = epc.length() / 4;// length in words
		
		remainder = epc.length() % 4;
		if (remainder > 0)
			length++;// we have a partial word make sure we account for it
		return ProtocolControl.DoEncode(length, userMemoryBankPresent, xpcPresent, attribute);
	}

	/** Encode the Protocol Control Word */
	private static ProtocolControl DoEncode(int length, boolean userMemoryBankPresent, boolean xpcPresent, AttributeBits attribute)
	{
		// The length as binary text; for example, 6 becomes "110" before it is zero-padded to five
		// bits.
		String lengthStr = StringEX.valueOf(length,2).toString();

		// fail if we are too long
		if (lengthStr.length() > 5)
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid length", "Method=eltalia.rfid.tagdata.epc.ProtocolControl.Encode");

		StringBuilder pcBits = new StringBuilder();    
		pcBits.append(StringEX.valueOf(lengthStr).PadLeft(5, '0'));// encode the length		
		pcBits.append(userMemoryBankPresent ? '1' : '0');// encode the umi bit
		pcBits.append(xpcPresent ? '1' : '0');// encode the xpc bit
		// This bit is always written as 0, which matches Decode rejecting a 1 in the same
		// position.
		pcBits.append('0');	// encode the iso bit

		// append the attribute (if it is specified)
		if (attribute == AttributeBits.None)
		{
			pcBits.append("00000000");
		}
		else
		{
			pcBits.append(BuildAttributeBitsString(attribute));
		}

		// create the protocol control object for the user
		ProtocolControl pC = new ProtocolControl();
		// set the values
		pC.length = length;
		pC.umi = userMemoryBankPresent;
		pC.xi = xpcPresent;
		pC.att = attribute;
		// For example, length 6 with no UMI, no XPC and attribute None gives the bits
		// 0011000000000000, so the word is "3000".
		pC.pc = Utility.Binary2Hex(pcBits.toString());

		return pC;
	}

	/** Decode the protocol control word */
	public static ProtocolControl Decode(String pc)
	{
		// transform the pc Hex bits to pure binary bits
		String pcBits = Utility.Hex2Binary(pc);
		// parse the data out of those bits and create an object

		// extract the length (word count)
		int length = Integer.parseInt(pcBits.substring(0, 5), 2);
		
		// umi bit
		boolean umi = pcBits.charAt(5) == '1';
		// xi bit
		boolean xi = pcBits.charAt(6) == '1';
		// iso bit
		// this value cannot be "1" because we currently do not process non-EPCglobal applications
		if (pcBits.charAt(7) == '1')
			throw new FormatException("[eltalia.rfid.tagdata.FormatException] Non-EPCglobal application", "Method=eltalia.rfid.tagdata.epc.BinaryCoding.Decode.ProtocolControl");

		// attribute(s)
		// isolate the attribute bits
		String attributeBit = pcBits.substring(8, 16);// chars at index 8 through 15
		// For "3000", the length field reads 6 and every attribute bit is 0, so att stays None.
		AttributeBits att = AttributeBits.None;
		// The test is on the whole 16-bit word, not just the attribute byte; only an all-zero word
		// skips the attribute checks.
		if (Integer.parseInt(pcBits, 2) != 0) // any value that requires additional attribute testing
		{
			// Each set bit ORs its flag into att and looks the sum up with forValue. Index 0 maps
			// to Unassigned_18 (1) and index 7 to HazardousMaterial (128), the reverse of numeric
			// bit order.
			if (attributeBit.charAt(0) == '1')
				att = AttributeBits.forValue((AttributeBits.Unassigned_18.getValue() | att.getValue()));
			if (attributeBit.charAt(1) == '1')
				att = AttributeBits.forValue((AttributeBits.Unassigned_19.getValue() | att.getValue()));
			if (attributeBit.charAt(2) == '1')
				att = AttributeBits.forValue((AttributeBits.Unassigned_1A.getValue() | att.getValue()));
			if (attributeBit.charAt(3) == '1')
				att = AttributeBits.forValue((AttributeBits.Unassigned_1B.getValue() | att.getValue()));
			if (attributeBit.charAt(4) == '1')
				att = AttributeBits.forValue((AttributeBits.Unassigned_1C.getValue() | att.getValue()));
			if (attributeBit.charAt(5) == '1')
				att = AttributeBits.forValue((AttributeBits.Unassigned_1D.getValue() | att.getValue()));
			if (attributeBit.charAt(6) == '1')
				att = AttributeBits.forValue((AttributeBits.Unassigned_1E.getValue() | att.getValue()));
			if (attributeBit.charAt(7) == '1')
				att = AttributeBits.forValue((AttributeBits.HazardousMaterial.getValue() | att.getValue()));
		}
		
		// create the protocol control object for the user
		ProtocolControl pC = new ProtocolControl();
		// set the values
		pC.length = length;
		pC.umi = umi;
		pC.xi = xi;
		pC.att = att;
		// Keeps the caller's hex text as given, so toString returns it unchanged, letter case
		// included.
		pC.pc = pc;
		return pC;
	}

	/** build the attribute bits of the protocol control word */
	private static StringBuilder BuildAttributeBitsString(AttributeBits att)
	{
		// results stored as a string of bits
		StringBuilder attributeBits = new StringBuilder();

		// add the unassigned propeties
		attributeBits.append(((att.getValue() & AttributeBits.Unassigned_18.getValue()) == AttributeBits.Unassigned_18.getValue() ? '1' : '0'));
		// With the line before it, each flag present in att's value writes '1'. The flag with
		// value 1 comes first and 128 comes last, so HazardousMaterial alone gives "00000001".
		attributeBits.append(((att.getValue() & AttributeBits.Unassigned_19.getValue()) == AttributeBits.Unassigned_19.getValue() ? '1' : '0'));
		attributeBits.append(((att.getValue() & AttributeBits.Unassigned_1A.getValue()) == AttributeBits.Unassigned_1A.getValue() ? '1' : '0'));
		attributeBits.append(((att.getValue() & AttributeBits.Unassigned_1B.getValue()) == AttributeBits.Unassigned_1B.getValue() ? '1' : '0'));
		attributeBits.append(((att.getValue() & AttributeBits.Unassigned_1C.getValue()) == AttributeBits.Unassigned_1C.getValue() ? '1' : '0'));
		attributeBits.append(((att.getValue() & AttributeBits.Unassigned_1D.getValue()) == AttributeBits.Unassigned_1D.getValue() ? '1' : '0'));
		attributeBits.append(((att.getValue() & AttributeBits.Unassigned_1E.getValue()) == AttributeBits.Unassigned_1E.getValue() ? '1' : '0'));

		// add the hazardous material bit
		attributeBits.append(((att.getValue() & AttributeBits.HazardousMaterial.getValue()) == AttributeBits.HazardousMaterial.getValue() ? '1' : '0'));

		// return as a string
		return attributeBits;
	}

	/** retrieve the attribute bits in hex */
	public static String AttributeBitsHex(AttributeBits att)
	{
		// Parses that bit string back as a binary number, so the reversed order shows in the hex:
		// HazardousMaterial gives "01" and Unassigned_18 gives "80".
		return String.format("%02X", (Integer.parseInt(BuildAttributeBitsString(att).toString(), 2)));
	}

	/** Return the hex string of the protocol control word */
	public String toString()
	{
		return this.pc;
	}
}
