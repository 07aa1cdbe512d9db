/*
 * Parses the bits that follow the first 32 characters of a binary-digit TID string into a 16-bit
 * header and up to four further parts. Each part is decoded by a nested class's static Decode from
 * a shared string and a start index. The constructor reads the header first because its
 * serialization value and three presence flags decide which later parts exist. It then moves a
 * cursor forward by each part's width (serial 48 + 16·(n−1), command support 16, block write/erase
 * 64, user memory 32), so each part starts right after the one before. Absent parts stay null, and
 * reserved bits that are not zero raise FormatException.
 */
package eltalia.rfid.tagdata.tid;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;

//Extended TID
public class ExtendedTagIdentification
{
    /**
     * The TID string with its first 32 characters removed; every Decode offset is relative to it,
     * so position 0 here is position 32 of the full TID.
     */
    private String xtidBinary;

    //X-TID header
    private XTIDHeader header;

    public final XTIDHeader getHeader()
    {
        return header;
    }

    //Optional serial number
    private XTIDSerialNumber serial;

    /**
     * Null when the header's serialization value is 0, because the constructor decodes a serial
     * number only for values above 0.
     */
    public final XTIDSerialNumber getSerialNumber()
    {
        return serial;
    }

    //Optional command support segment
    private XTIDOptionalCommandSupportSegment optionalCommandSupportSegment;

    /**
     * Null unless header bit 3 was '1'; the block write/erase and user memory getters follow the
     * same rule with header bits 4 and 5.
     */
    public final XTIDOptionalCommandSupportSegment getOptionalCommandSupportSegment()
    {
        return optionalCommandSupportSegment;
    }

    //Optional block write and block erase segment
    private XTIDBlockWriteAndBlockEraseSegment blockWriteAndBlockEraseSegment;

    public final XTIDBlockWriteAndBlockEraseSegment getBlockWriteAndBlockEraseSegment()
    {
        return blockWriteAndBlockEraseSegment;
    }

    //Optional user memory and block perma-lock segment
    private XTIDUserMemoryAndBlockPermaLockSegment userMemoryAndBlockPermaLockSegment;

    public final XTIDUserMemoryAndBlockPermaLockSegment getUserMemoryAndBlockPermaLockSegment()
    {
        return userMemoryAndBlockPermaLockSegment;
    }

    public static class XTIDHeader
    {
        private boolean extendedHeaderPresent;
        private boolean userMemoryAndBlockPermaLockSegmentPresent;
        private boolean blockWriteAndBlockEraseSegmentPresent;
        private boolean optionalCommandSupportSegmentPresent;
        /**
         * Three-bit value from header bits 0–2, so 0–7; 0 means no serial number, and any other
         * value n selects a serial of 48 + 16·(n−1) bits.
         */
        private int serialization;

        public final boolean getExtendedHeaderPresent()
        {
            return extendedHeaderPresent;
        }

        public final boolean getUserMemoryAndBlockPermaLockSegmentPresent()
        {
            return userMemoryAndBlockPermaLockSegmentPresent;
        }

        public final boolean getBlockWriteAndBlockEraseSegmentPresent()
        {
            return blockWriteAndBlockEraseSegmentPresent;
        }

        public final boolean getOptionalCommandSupportSegmentPresent()
        {
            return optionalCommandSupportSegmentPresent;
        }

        public final int getSerialization()
        {
            return serialization;
        }

        /**
         * Reads only the first 16 characters; a shorter string makes substring or charAt throw
         * StringIndexOutOfBoundsException, and characters other than 0 and 1 in bits 0–2 make
         * parseInt throw NumberFormatException. A flag is true only for the character '1'.
         */
        public static XTIDHeader Decode(String xtidBinary)
        {
            var header = new XTIDHeader();

            header.serialization = Integer.parseInt(xtidBinary.substring(0, 3), 2);
            header.optionalCommandSupportSegmentPresent = xtidBinary.charAt(3) == '1';
            header.blockWriteAndBlockEraseSegmentPresent = xtidBinary.charAt(4) == '1';
            header.userMemoryAndBlockPermaLockSegmentPresent = xtidBinary.charAt(5) == '1';
            // Bits 6–14 (nine characters) are reserved and must all be '0'; otherwise decoding
            // stops with FormatException before bit 15 is read.
            if (!xtidBinary.substring(6, 15).equals("000000000"))
            {
                throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XTID header");
            }
            // Only recorded; the constructor decodes no further header based on this flag.
            header.extendedHeaderPresent = xtidBinary.charAt(15) == '1';
            return header;
        }
    }

    public static class XTIDSerialNumber
    {
        private int bitLength;

        public final int getBitLength()
        {
            return bitLength;
        }

        private String hexValue;

        public final String getHexValue()
        {
            return hexValue;
        }

        /**
         * Returns null for serialization 0 or below, so callers must test serialization first, as
         * the constructor does.
         */
        public static XTIDSerialNumber Decode(String xtidBinary, int startIndex, int serialization)
        {
            if(serialization > 0) {
                var serial = new XTIDSerialNumber();
                // Width grows by 16 bits per step: 1 gives 48 bits, 3 gives 48 + 32 = 80 bits, 7
                // gives 48 + 96 = 144 bits.
                serial.bitLength = 48 + (16 * (serialization - 1));
                serial.hexValue = Utility.Binary2Hex(xtidBinary.substring(startIndex, startIndex + serial.bitLength));
                // Four bits per hex digit, so 80 bits should give 20 digits; if Binary2Hex returns
                // a different length, the value goes through PadLeft to hexLength with '0', tying
                // the digit count to the bit length.
                int hexLength = serial.bitLength / 4;
                if (serial.hexValue.length() != hexLength) {
                    serial.hexValue = StringEX.valueOf(serial.hexValue).PadLeft(hexLength, '0');
                }
                return serial;
            }
            return null;
        }
    }

    public static class XTIDOptionalCommandSupportSegment
    {
        private int maxEPCSize;

        public final int getMaxEPCSize()
        {
            return maxEPCSize;
        }

        private boolean recomSupport;

        public final boolean getRecomSupport()
        {
            return recomSupport;
        }

        private boolean access;

        public final boolean getAccess()
        {
            return access;
        }

        private boolean separateLockbits;

        public final boolean getSeparateLockbits()
        {
            return separateLockbits;
        }

        private boolean autoUMISupport;

        public final boolean getAutoUMISupport()
        {
            return autoUMISupport;
        }

        private boolean pjmSupport;

        public final boolean getPJMSummport()
        {
            return pjmSupport;
        }

        private boolean blockEraseSupported;

        public final boolean getBlockEraseSupported()
        {
            return blockEraseSupported;
        }

        private boolean blockWriteSupported;

        public final boolean getBlockWriteSupported()
        {
            return blockWriteSupported;
        }

        private boolean blockPermaLockSupported;

        public final boolean getBlockPermaLockSupported()
        {
            return blockPermaLockSupported;
        }

        /**
         * Reads 16 characters from startIndex: bits 0–2 are reserved and must be '000', bits 3–10
         * are one flag each, and bits 11–15 form maxEPCSize.
         */
        public static XTIDOptionalCommandSupportSegment Decode(String xtidBinary, int startIndex)
        {
            var segBinary = xtidBinary.substring(startIndex, startIndex + 16);
            var optionalCommandSupportSegment = new XTIDOptionalCommandSupportSegment();
            if (!segBinary.substring(0, 3).equals("000"))
            {
                throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XTID optional command support segment");
            }
            optionalCommandSupportSegment.blockPermaLockSupported = segBinary.charAt(3) == '1';
            optionalCommandSupportSegment.blockWriteSupported = segBinary.charAt(4) == '1';
            optionalCommandSupportSegment.blockEraseSupported = segBinary.charAt(5) == '1';
            optionalCommandSupportSegment.pjmSupport = segBinary.charAt(6) == '1';
            optionalCommandSupportSegment.autoUMISupport = segBinary.charAt(7) == '1';
            optionalCommandSupportSegment.separateLockbits = segBinary.charAt(8) == '1';
            optionalCommandSupportSegment.access = segBinary.charAt(9) == '1';
            optionalCommandSupportSegment.recomSupport = segBinary.charAt(10) == '1';
            // Five bits, so the value ranges 0–31; for example 01101 gives 13.
            optionalCommandSupportSegment.maxEPCSize = Integer.parseInt(segBinary.substring(11,16), 2);
            return optionalCommandSupportSegment;
        }
    }

    public static class XTIDBlockWriteAndBlockEraseSegment
    {
        private int blockWriteSize;

        public final int getBlockWriteSize()
        {
            return blockWriteSize;
        }

        private boolean variableSizeBlockWrite;

        public final boolean getVariableSizeBlockWrite()
        {
            return variableSizeBlockWrite;
        }

        private int blockWriteEPCAddressOffset;

        public final int getBlockWriteEPCAddressOffset()
        {
            return blockWriteEPCAddressOffset;
        }

        private boolean noBlockWriteEPCAddressAlignment;

        public final boolean getNoBlockWriteEPCAddressAlignment()
        {
            return noBlockWriteEPCAddressAlignment;
        }

        private int blockWriteUserAddressOffset;

        public final int getBlockWriteUserAddressOffset()
        {
            return blockWriteUserAddressOffset;
        }

        private boolean noBlockWriteUserAddressAlignment;

        public final boolean getNoBlockWriteUserAddressAlignment()
        {
            return noBlockWriteUserAddressAlignment;
        }

        private int sizeOfBlockErase;

        public final int getSizeOfBlockErase()
        {
            return sizeOfBlockErase;
        }

        private boolean variableSizeBlockErase;

        public final boolean getVariableSizeBlockErase()
        {
            return variableSizeBlockErase;
        }

        private int blockEraseEPCAddressOffset;

        public final int getBlockEraseEPCAddressOffset()
        {
            return blockEraseEPCAddressOffset;
        }

        private boolean noBlockEraseEPCAddressAlignment;

        public final boolean getNoBlockEraseEPCAddressAlignment()
        {
            return noBlockEraseEPCAddressAlignment;
        }

        private int blockEraseUserAddressOffset;

        public final int getBlockEraseUserAddressOffset()
        {
            return blockEraseUserAddressOffset;
        }

        private boolean noBlockEraseUserAddressAlignment;

        public final boolean getNoBlockEraseUserAddressAlignment()
        {
            return noBlockEraseUserAddressAlignment;
        }

        /**
         * Reads 64 characters as two 32-bit halves with the same layout: five reserved zero bits,
         * then three groups of one flag followed by an 8-bit value. The first half holds the block
         * erase fields, and the second holds the block write fields.
         */
        public static XTIDBlockWriteAndBlockEraseSegment Decode(String xtidBinary, int startIndex)
        {
            var segBinary = xtidBinary.substring(startIndex, startIndex + 64);
            var blockWriteAndBlockEraseSegment = new XTIDBlockWriteAndBlockEraseSegment();
            // Both reserved runs, bits 0–4 and 32–36, must be zero, or FormatException is thrown
            // before any field is set.
            if (!segBinary.substring(0, 5).equals("00000") || !segBinary.substring(32, 37).equals("00000"))
            {
                throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XTID block write and block erase segment");
            }
            blockWriteAndBlockEraseSegment.noBlockEraseUserAddressAlignment = segBinary.charAt(5) == '1';
            // Each 8-bit field is taken as substring(start, 8 + start) and yields 0–255; for
            // example 00000100 gives 4.
            blockWriteAndBlockEraseSegment.blockEraseUserAddressOffset = Integer.parseInt(segBinary.substring(6, 8 + 6), 2);
            blockWriteAndBlockEraseSegment.noBlockEraseEPCAddressAlignment = segBinary.charAt(14) == '1';
            blockWriteAndBlockEraseSegment.blockEraseEPCAddressOffset = Integer.parseInt(segBinary.substring(15, 8 + 15), 2);
            blockWriteAndBlockEraseSegment.variableSizeBlockErase = segBinary.charAt(23) == '1';
            blockWriteAndBlockEraseSegment.sizeOfBlockErase = Integer.parseInt(segBinary.substring(24, 8 + 24), 2);
            // The second half mirrors the first shifted by 32: bit 37 flag, bits 38–45 offset, bit
            // 46 flag, bits 47–54 offset, bit 55 flag, bits 56–63 size.
            blockWriteAndBlockEraseSegment.noBlockWriteUserAddressAlignment = segBinary.charAt(37) == '1';
            blockWriteAndBlockEraseSegment.blockWriteUserAddressOffset = Integer.parseInt(segBinary.substring(38, 8 + 38), 2);
            blockWriteAndBlockEraseSegment.noBlockWriteEPCAddressAlignment = segBinary.charAt(46) == '1';
            blockWriteAndBlockEraseSegment.blockWriteEPCAddressOffset = Integer.parseInt(segBinary.substring(47, 8 + 47), 2);
            blockWriteAndBlockEraseSegment.variableSizeBlockWrite = segBinary.charAt(55) == '1';
            blockWriteAndBlockEraseSegment.blockWriteSize = Integer.parseInt(segBinary.substring(56, 8 + 56), 2);
            return blockWriteAndBlockEraseSegment;
        }
    }

    public static class XTIDUserMemoryAndBlockPermaLockSegment
    {
        private int userMemorySize;

        public final int getUserMemorySize()
        {
            return userMemorySize;
        }

        private int blockPermaLockBlockSize;

        public final int getBlockPermaLockBlockSize()
        {
            return blockPermaLockBlockSize;
        }

        /**
         * Reads 32 characters as two unsigned 16-bit values (0–65535): user memory size from bits
         * 0–15 and perma-lock block size from bits 16–31; no reserved bits are checked.
         */
        public static XTIDUserMemoryAndBlockPermaLockSegment Decode(String xtidBinary, int startIndex)
        {
            var segBinary = xtidBinary.substring(startIndex, startIndex + 32);
            var userMemoryAndBlockPermaLockSegment = new XTIDUserMemoryAndBlockPermaLockSegment();
            userMemoryAndBlockPermaLockSegment.userMemorySize = Integer.parseInt(segBinary.substring(0, 16), 2);
            userMemoryAndBlockPermaLockSegment.blockPermaLockBlockSize = Integer.parseInt(segBinary.substring(16, 32), 2);
            return userMemoryAndBlockPermaLockSegment;
        }
    }

    /**
     * Throws StringIndexOutOfBoundsException if the string is shorter than the header and present
     * segments need, NumberFormatException on characters other than 0 and 1 in numeric fields, and
     * FormatException on nonzero reserved bits; the catch passes each one on unchanged.
     */
    public ExtendedTagIdentification(String tidBinary) throws Exception {
        try {
            xtidBinary = tidBinary.substring(32);
            int startIndex = 0;
            header = XTIDHeader.Decode(xtidBinary);
            // The header is always 16 bits, so the first optional part starts at offset 16.
            startIndex += 16;
            if (header.getSerialization() > 0) {
                serial = XTIDSerialNumber.Decode(xtidBinary, startIndex, header.getSerialization());
                // Advance past the serial so the next segment starts after it; for example,
                // serialization 1 moves the cursor from 16 to 64.
                startIndex += serial.getBitLength();
            }
            // Order matters: parts are laid out as serial, command support, block write/erase,
            // then user memory, and each start depends on the widths of every present part before
            // it.
            if (header.getOptionalCommandSupportSegmentPresent()) {
                optionalCommandSupportSegment = XTIDOptionalCommandSupportSegment.Decode(xtidBinary, startIndex);
                startIndex += 16;
            }
            if (header.getBlockWriteAndBlockEraseSegmentPresent()) {
                blockWriteAndBlockEraseSegment = XTIDBlockWriteAndBlockEraseSegment.Decode(xtidBinary, startIndex);
                startIndex += 64;
            }
            // Last segment, so the cursor is not advanced; with serialization 1 and all three
            // flags set, it starts at 16 + 48 + 16 + 64 = 144 and spans bits 144–175.
            if (header.getUserMemoryAndBlockPermaLockSegmentPresent()) {
                userMemoryAndBlockPermaLockSegment = XTIDUserMemoryAndBlockPermaLockSegment.Decode(xtidBinary, startIndex);
            }
        }catch (Exception e) {
            throw e;
        }
    }
}
