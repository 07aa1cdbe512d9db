/*
 * Decodes a TID memory bank given as hex into its short and extended identification parts, and
 * builds an STID URI when a serial is present. Decode returns null for every rejected or failing
 * input instead of throwing.
 */
package eltalia.rfid.tagdata.tid;

import eltalia.rfid.tagdata.Utility;

public class BankContents
{
    private ShortTagIdentification shortTID;
    private ExtendedTagIdentification xTID;
    private String stidURI;
    public final ShortTagIdentification getShortTID()
    {
        return shortTID;
    }

    public final ExtendedTagIdentification getXTID()
    {
        return xTID;
    }

    public final String getSTID_URI()
    {
        return stidURI;
    }

    public static BankContents Decode(String tid)
    {
        try
        {
            String tidBinary = Utility.Hex2Binary(tid);

            // The bank must hold at least 32 bits and whole 16-bit words; for example, 6 hex
            // digits (24 bits) is rejected.
            if ((tidBinary.length() < 32) || ((tidBinary.length() % 16) != 0))
            {
                return null;
            }

            // Any first byte other than 11100010 gives null.
            if (!tidBinary.substring(0, 8).equals("11100010"))
            {
                return null;
            }

            BankContents bankContents = new BankContents();
            bankContents.shortTID = new ShortTagIdentification(tidBinary);

            if (bankContents.getShortTID().getXTIDPresent())
            {
                bankContents.xTID = new ExtendedTagIdentification(tidBinary);

                // The URI is built only when an extended header reports serialization. The
                // designer and model numbers are written as three uppercase hex digits, so 6
                // becomes "006".
                if (bankContents.xTID.getHeader().getSerialization() > 0)
                {
                    bankContents.stidURI = "urn:epc:stid:" + "x" + String.format("%03X", bankContents.shortTID.getMaskDesignerIdentifier()) + "." + "x" + String.format("%03X", bankContents.shortTID.getTagModelNumber()) + "." + "x" + bankContents.xTID.getSerialNumber().getHexValue();
                }
            }

            return bankContents;
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
