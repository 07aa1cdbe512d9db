/*
 * Decodes the first 32 characters of a binary-digit TID string into a flag and two numbers read at
 * fixed positions.
 */
package eltalia.rfid.tagdata.tid;

public class ShortTagIdentification
{
    /**
     * Always 0xE2; the input never sets it.
     */
    private byte allocationClassIdentifier = (byte) 0xe2;

    public final byte getAllocationClassIdentifier()
    {
        return allocationClassIdentifier;
    }

    private int maskDesignerIdentifier;

    public final int getMaskDesignerIdentifier()
    {
        return maskDesignerIdentifier;
    }

    private int tagModelNumber;

    public final int getTagModelNumber()
    {
        return tagModelNumber;
    }

    private boolean xtidPresent;

    public final boolean getXTIDPresent()
    {
        return xtidPresent;
    }

    /**
     * Bits 11–19 give a 9-bit value (0–511) and bits 20–31 a 12-bit one (0–4095); bits 0–7, 9 and
     * 10 are not read.
     */
    public ShortTagIdentification(String tidBinary) {
        this.xtidPresent = tidBinary.charAt(8) == '1';
        this.maskDesignerIdentifier = Integer.parseInt(tidBinary.substring(11, 20), 2);
        this.tagModelNumber = Integer.parseInt(tidBinary.substring(20, 32), 2);
    }
}
