package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.Utility;

public class CRC
{
    private int crc;
    private int[] crcBytes;
    /// <summary>
    /// Gets the whole CRC value.
    /// </summary>
    public final int getValue()
    {
        return crc;
    }
    /// <summary>
    /// Gets the bytes of the CRC.
    /// </summary>
    public final int[] getBytes()
    {
        return crcBytes;
    }

    private static int CRCCCITT(byte[] data)
    {
        int crc = 0xFFFF;
        for (byte b : data)
        {
            crc = (crc >> 8) | (crc << 8);
            crc &= 0xFFFF;
            crc ^= (b & 0xFF);
            crc &= 0xFFFF;
            crc ^= (crc&0xFF) >> 4 ;
            crc &= 0xFFFF;
            crc ^= ((crc << 8) << 4);
            crc &= 0xFFFF;
            crc ^= (((crc & 0xFF) << 4) << 1);
            crc &= 0xFFFF;
        }
        return crc;
    }
    /// <summary>
    /// Calculate the CRC
    /// </summary>
    /// <param name="pc">The Protocol Control used to build the check digit.></param>
    /// <param name="epc">The EPC code used to build the check digit.></param>
    /// <returns>The calculated CRC.</returns>
    public static CRC Calculate(ProtocolControl pc, SchemeLogic epc)
    {
        byte[] data = new byte[pc.getBytes().length + epc.getBytes().length];
        System.arraycopy(pc.getBytes(), 0, data, 0, pc.getBytes().length);
        System.arraycopy(epc.getBytes(), 0, data, pc.getBytes().length, epc.getBytes().length);

        CRC c = new CRC();
        c.crc = 0xFFFF - CRCCCITT(data);
        c.crcBytes = BitConverter.GetBytes(c.crc);
        return c;
    }
    /// <summary>
    /// Calculate the CRC
    /// </summary>
    /// <param name="pc">The Protocol Control used to build the check digit as a hexadecimal string.</param>
    /// <param name="epc">The EPC code used to build the check digit.as a hexadecimal string.</param>
    /// <returns>The calculated CRC.</returns>
    public static CRC Calculate(String pc, String epc)
    {
        byte[] data = Utility.HexStringToByteArray(pc + epc);
        CRC c = new CRC();
        c.crc = 0xFFFF - CRCCCITT(data);
        c.crcBytes = BitConverter.GetBytes(c.crc);
        return c;
    }
    /// <summary>
    /// Converts the CRC to its equivalent String representation.
    /// </summary>
    @Override
    public String toString()
    {
		return String.format("%04X", this.crc);
    }
}
