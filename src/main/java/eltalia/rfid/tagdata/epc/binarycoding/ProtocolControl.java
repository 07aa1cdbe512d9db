/*
 * Builds and parses the 16-bit protocol control word of an EPC tag, held as a bit string of 5
 * length bits, a user-memory flag, an XPC flag, one bit that must be 0, and 8 attribute bits. Both
 * Encode overloads only work out the length in 16-bit words, one from a known header and one from
 * the hex EPC string, then hand off to DoEncode. DoEncode assembles the bit string and fills a new
 * instance. Decode runs the reverse path from a hex string. Instances are filled only by these
 * factories and expose the result through the getters, getBytes and toString.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;

public class ProtocolControl {

    /**
     * Each constant carries a single bit. forValue resolves only these exact values, so any mix of
     * two or more bits has no constant and is rejected.
     */
    public enum AttributeBits {
        None(0x00),
        Unassigned_18(0x01),
        Unassigned_19(0x02),
        Unassigned_1A(0x04),
        Unassigned_1B(0x08),
        Unassigned_1C(0x10),
        Unassigned_1D(0x20),
        Unassigned_1E(0x40),
        HazardousMaterial(0x80);

        private int intValue;
        private static java.util.HashMap<Integer, AttributeBits> mappings;

        /**
         * The map is created lazily because enum constants are constructed before the enum's other
         * static fields are set, so the constructor would otherwise see a null map. Giving the
         * field an initializer would replace the filled map with an empty one once all constants
         * are registered.
         */
        private static java.util.HashMap<Integer, AttributeBits> getMappings() {
            if (mappings == null) {
                synchronized (AttributeBits.class) {
                    if (mappings == null) {
                        mappings = new java.util.HashMap<Integer, AttributeBits>();
                    }
                }
            }
            return mappings;
        }

        private AttributeBits(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Throws FormatException for any value that is not exactly 0 or one single bit, e.g. 0x81.
         */
        public static AttributeBits forValue(int value) {
            AttributeBits att = getMappings().get(value);
            if (att == null) {
                throw new FormatException("[EltaLia.RFID.TagData.FormatException] Attribute bits combination not supported", "Method=eltalia.rfid.tagdata.epc.binarycoding.ProtocolControl.AttributeBits.forValue");
            }
            return att;
        }
    }

    private int length;
    private boolean umi;
    private boolean xi;
    private ProtocolControl.AttributeBits att = AttributeBits.None;
    /**
     * Hex form returned by toString. Encode stores hex made from the bits, while Decode stores the
     * caller's string as given.
     */
    private String pc;
    private byte[] pcBytes;

    public final int getLength() {
        return length;
    }

    public final boolean getUserMemoryBankPresent() {
        return umi;
    }

    public final boolean getXPCPresent() {
        return xi;
    }

    /**
     * Returns the attribute bits of the protocol control word.
     */
    public final ProtocolControl.AttributeBits getAttribute() {
        return att;
    }

    public final byte[] getBytes() {
        return pcBytes;
    }

    /**
     * Maps an EPC header byte to the PC length in 16-bit words, e.g. 0x30 gives 6 words. Any
     * header outside the listed cases throws FormatException.
     */
    public static ProtocolControl Encode(int header, boolean userMemoryBankPresent, boolean xpcPresent, ProtocolControl.AttributeBits attribute) {

        // protocol control words consists of 5 bit length header, 1 bit umi, 1 bit xpci, 1 bit attribute header, 8 bits attributes
        int length = 0;
        switch (header) {
            case 0x2C:
            case 0x2D:
            case 0x2F:
            case 0x30:
            case 0x31:
            case 0x32:
            case 0x33:
            case 0x34:
            case 0x35:
                length = 6;
                break;
            case 0x36:
            case 0x38:
            case 0x39:
                length = 13;
                break;
            case 0x37:
                length = 11;
                break;
            case 0x3A:
                length = 8;
                break;
            default:
                throw new FormatException("[EltaLia.RFID.TagData.FormatException] Encoding scheme not supported", "Method=EltaLia.RFID.TagData.EPC.ProtocolControl.Encode");
        }
        return DoEncode(length, userMemoryBankPresent, xpcPresent, attribute);
    }

    /**
     * Counts one word per 4 characters of the EPC string, rounding up: 24 characters give 6 words,
     * 25 give 7.
     */
    public static ProtocolControl Encode(String epc, boolean userMemoryBankPresent, boolean xpcPresent, ProtocolControl.AttributeBits attribute) {
        int word = epc.length() / 4;
        int remainder = epc.length() % 4;
        if (remainder > 0) {
            word += 1;
        }
        return DoEncode(word, userMemoryBankPresent, xpcPresent, attribute);
    }

    /**
     * The length must fit the 5-bit field, so a value above 31 gives a binary string longer than 5
     * characters and throws before any bits are built.
     */
    private static ProtocolControl DoEncode(int length, boolean userMemoryBankPresent, boolean xpcPresent, ProtocolControl.AttributeBits attribute) {
        StringBuilder pcBits;
        String lengthStr = StringEX.valueOf(length, 2).toString();
        if (lengthStr.length() > 5) {
            throw new FormatException("[EltaLia.RFID.TagData.FormatException] Invalid length", "Method=EltaLia.RFID.TagData.EPC.ProtocolControl.Encode");

        }
        pcBits = new StringBuilder();
        pcBits.append(StringEX.valueOf(lengthStr).PadLeft(5, '0')); // 5 bit length
        pcBits.append((userMemoryBankPresent ? '1' : '0')); // 1 bit umi
        pcBits.append((xpcPresent ? '1' : '0')); // 1 bit xpci
        pcBits.append('0'); // 1 bit unused
        // None is written as eight zeros directly. Any other value goes through
        // BuildAttributeBitsString, which yields the same 8-character layout.
        if (attribute == AttributeBits.None) {
            pcBits.append("00000000"); // 8 bit attributes
        } else {
            pcBits.append(BuildAttributeBitsString(attribute));
        }
        ProtocolControl pc = new ProtocolControl();
        pc.length = length;
        pc.umi = userMemoryBankPresent;
        pc.xi = xpcPresent;
        pc.att = attribute;
        // The same 16-character bit string feeds both the byte array and the hex text, so the two
        // stay in step.
        pc.pcBytes = Utility.GetBytes(pcBits.toString());
        pc.pc = Utility.Binary2Hex(pcBits.toString());
        return pc;
    }

    public static ProtocolControl Decode(String pc) {

        ProtocolControl ret;
        String pcBinary = Utility.Hex2Binary(pc);

        // decode length, userMemoryBankPresent and xpcPresent bits from pc and make sure EPCGlobal classification
        // protocol control words consists of 5 bit length header, 1 bit umi, 1 bit xpci, 1 bit attribute header, and 8 bits attributes

        int length = Integer.parseInt(pcBinary.substring(0, 5), 2);

        // Bits 5 and 6 are the user-memory and XPC flags. The bit string must hold at least 16
        // characters, or the substring calls here and below throw.
        boolean umi = pcBinary.charAt(5) == '1';
        boolean xi = pcBinary.charAt(6) == '1';
        // A 1 in bit 7 marks a non-EPCglobal application, which is refused.
        if (pcBinary.charAt(7) == '1') {
            throw new FormatException("[EltaLia.RFID.TagData.FormatException] Non-EPCglobal application", "Method=eltalia.rfid.tagdata.epc.binarycoding.Decode.ProtocolControl");
        }
        String attributeBinary = pcBinary.substring(8, 16);
        ProtocolControl.AttributeBits att = AttributeBits.None;

        // Attribute parsing is skipped when the whole word is zero, leaving None. Each set bit is
        // ORed into the running value and resolved through forValue, so a second set bit builds a
        // combined value with no constant and throws. For example, with characters 0 and 7 both
        // set, Unassigned_18 (0x01) is found first, then 0x81 fails at the HazardousMaterial step.
        if (Integer.parseInt(pcBinary, 2) != 0x00) {
            if (attributeBinary.charAt(0) == '1') {
                att = AttributeBits.forValue(att.getValue() | AttributeBits.Unassigned_18.getValue());
            }
            if (attributeBinary.charAt(1) == '1') {
                att = AttributeBits.forValue(att.getValue() | AttributeBits.Unassigned_19.getValue());
            }
            if (attributeBinary.charAt(2) == '1') {
                att = AttributeBits.forValue(att.getValue() | AttributeBits.Unassigned_1A.getValue());
            }
            if (attributeBinary.charAt(3) == '1') {
                att = AttributeBits.forValue(att.getValue() | AttributeBits.Unassigned_1B.getValue());
            }
            if (attributeBinary.charAt(4) == '1') {
                att = AttributeBits.forValue(att.getValue() | AttributeBits.Unassigned_1C.getValue());
            }
            if (attributeBinary.charAt(5) == '1') {
                att = AttributeBits.forValue(att.getValue() | AttributeBits.Unassigned_1D.getValue());
            }
            if (attributeBinary.charAt(6) == '1') {
                att = AttributeBits.forValue(att.getValue() | AttributeBits.Unassigned_1E.getValue());
            }
            if (attributeBinary.charAt(7) == '1') {
                att = AttributeBits.forValue(att.getValue() | AttributeBits.HazardousMaterial.getValue());
            }
        }
        ret = new ProtocolControl();
        ret.length = length;
        ret.umi = umi;
        ret.xi = xi;
        ret.att = att;
        ret.pcBytes = Utility.GetBytes(pcBinary);
        ret.pc = pc;
        return ret;
    }


    /**
     * Writes one '0' or '1' per constant, Unassigned_18 first, so the lowest value lands in the
     * leftmost character: HazardousMaterial (0x80) gives "00000001". Decode reads the characters
     * back in this same order.
     */
    private static StringBuilder BuildAttributeBitsString(ProtocolControl.AttributeBits att) {

        StringBuilder attributeBits = new StringBuilder();
        // one character per attribute bit, starting with Unassigned_18 and ending with HazardousMaterial

        attributeBits.append(((att.getValue() & AttributeBits.Unassigned_18.getValue()) == AttributeBits.Unassigned_18.getValue()) ? '1' : '0');
        attributeBits.append(((att.getValue() & AttributeBits.Unassigned_19.getValue()) == AttributeBits.Unassigned_19.getValue()) ? '1' : '0');
        attributeBits.append(((att.getValue() & AttributeBits.Unassigned_1A.getValue()) == AttributeBits.Unassigned_1A.getValue()) ? '1' : '0');
        attributeBits.append(((att.getValue() & AttributeBits.Unassigned_1B.getValue()) == AttributeBits.Unassigned_1B.getValue()) ? '1' : '0');
        attributeBits.append(((att.getValue() & AttributeBits.Unassigned_1C.getValue()) == AttributeBits.Unassigned_1C.getValue()) ? '1' : '0');
        attributeBits.append(((att.getValue() & AttributeBits.Unassigned_1D.getValue()) == AttributeBits.Unassigned_1D.getValue()) ? '1' : '0');
        attributeBits.append(((att.getValue() & AttributeBits.Unassigned_1E.getValue()) == AttributeBits.Unassigned_1E.getValue()) ? '1' : '0');
        attributeBits.append(((att.getValue() & AttributeBits.HazardousMaterial.getValue()) == AttributeBits.HazardousMaterial.getValue()) ? '1' : '0');
        return attributeBits;
    }

    /**
     * Reads that string back as a binary number, so the hex follows the string's order rather than
     * the enum value: HazardousMaterial gives "01" and Unassigned_18 gives "80".
     */
    public static String AttributeBitsHex(ProtocolControl.AttributeBits att) {
        return String.format("%02X", Integer.parseInt(BuildAttributeBitsString(att).toString(), 2));
    }

    /**
     * Returns the string encoded in hexadecimal format
     */
    @Override
    public String toString() {
        return pc;
    }
}
