package eltalia.rfid.tagdata.epc.binarycoding;

import java.util.HashMap;

public final class CodingTable
{
	/** 
	 SGTIN Partition Table
	*/
	public static PartitionInfo[] SGTIN_PartitionTable =
	{
		new PartitionInfo(12, 40, 1, 4),
		new PartitionInfo(11, 37, 2, 7),
		new PartitionInfo(10, 34, 3, 10),
		new PartitionInfo(9, 30, 4, 14),
		new PartitionInfo(8, 27, 5, 17),
		new PartitionInfo(7, 24, 6, 20),
		new PartitionInfo(6, 20, 7, 24)
	};
	/** 
	 SSCC Partition Table
	*/
	public static PartitionInfo[] SSCC_PartitionTable =
	{
		new PartitionInfo(12, 40, 5, 18),
		new PartitionInfo(11, 37, 6, 21),
		new PartitionInfo(10, 34, 7, 24),
		new PartitionInfo(9, 30, 8, 28),
		new PartitionInfo(8, 27, 9, 31),
		new PartitionInfo(7, 24, 10, 34),
		new PartitionInfo(6, 20, 11, 38)
	};
	/** 
	 SGLN Partition Table
	*/
	public static PartitionInfo[] SGLN_PartitionTable =
	{
		new PartitionInfo(12, 40, 0, 1),
		new PartitionInfo(11, 37, 1, 4),
		new PartitionInfo(10, 34, 2, 7),
		new PartitionInfo(9, 30, 3, 11),
		new PartitionInfo(8, 27, 4, 14),
		new PartitionInfo(7, 24, 5, 17),
		new PartitionInfo(6, 20, 6, 21)
	};
	/** 
	 GRAI Partition Table
	*/
	public static PartitionInfo[] GRAI_PartitionTable =
	{
		new PartitionInfo(12, 40, 0, 4),
		new PartitionInfo(11, 37, 1, 7),
		new PartitionInfo(10, 34, 2, 10),
		new PartitionInfo(9, 30, 3, 14),
		new PartitionInfo(8, 27, 4, 17),
		new PartitionInfo(7, 24, 5, 20),
		new PartitionInfo(6, 20, 6, 24)
	};
	/** 
	 GIAI(96 bit type) Partition Table
	*/
	public static PartitionInfo[] GIAI96_PartitionTable =
	{
		new PartitionInfo(12, 40, 13, 42),
		new PartitionInfo(11, 37, 14, 45),
		new PartitionInfo(10, 34, 15, 48),
		new PartitionInfo(9, 30, 16, 52),
		new PartitionInfo(8, 27, 17, 55),
		new PartitionInfo(7, 24, 18, 58),
		new PartitionInfo(6, 20, 19, 62)
	};
	/** 
	 GIAI(202 bit type) Partition Table
	*/
	public static PartitionInfo[] GIAI202_PartitionTable =
	{
		new PartitionInfo(12, 40, 18, 148),
		new PartitionInfo(11, 37, 19, 151),
		new PartitionInfo(10, 34, 20, 154),
		new PartitionInfo(9, 30, 21, 158),
		new PartitionInfo(8, 27, 22, 161),
		new PartitionInfo(7, 24, 23, 164),
		new PartitionInfo(6, 20, 24, 168)
	};
	/** 
	 GSRN Partition Table
	*/
	public static PartitionInfo[] GSRN_PartitionTable =
	{
		new PartitionInfo(12, 40, 5, 18),
		new PartitionInfo(11, 37, 6, 21),
		new PartitionInfo(10, 34, 7, 24),
		new PartitionInfo(9, 30, 8, 28),
		new PartitionInfo(8, 27, 9, 31),
		new PartitionInfo(7, 24, 10, 34),
		new PartitionInfo(6, 20, 11, 38)
	};
	/** 
	 GDTI Partition Table
	*/
	public static PartitionInfo[] GDTI_PartitionTable =
	{
		new PartitionInfo(12, 40, 0, 1),
		new PartitionInfo(11, 37, 1, 4),
		new PartitionInfo(10, 34, 2, 7),
		new PartitionInfo(9, 30, 3, 11),
		new PartitionInfo(8, 27, 4, 14),
		new PartitionInfo(7, 24, 5, 17),
		new PartitionInfo(6, 20, 6, 21)
	};
	/** 
	 CPI Partition Table
	*/
	public static PartitionInfo[] CPI_PartitionTable =
	{
		new PartitionInfo(12, 40, 3, 11),
		new PartitionInfo(11, 37, 4, 14),
		new PartitionInfo(10, 34, 5, 17),
		new PartitionInfo(9, 30, 6, 21),
		new PartitionInfo(8, 27, 7, 24),
		new PartitionInfo(7, 24, 8, 27),
		new PartitionInfo(6, 20, 9, 31)
	};
	/** 
	 CPIVer Partition Table
	*/
	public static PartitionInfo[] CPIVer_PartitionTable =
	{
		new PartitionInfo(12, 40, 18, 114),
		new PartitionInfo(11, 37, 19, 120),
		new PartitionInfo(10, 34, 20, 126),
		new PartitionInfo(9, 30, 21, 132),
		new PartitionInfo(8, 27, 22, 138),
		new PartitionInfo(7, 24, 23, 144),
		new PartitionInfo(6, 20, 24, 150)
	};

	public static HashMap<Integer, EPCSchemeMap> SchemeMap = new HashMap<Integer, EPCSchemeMap>();

	static{
	    /** 
	     SGTIN-96 General Format Table
	    */
		SchemeMap.put(0x30, new EPCSchemeMap(6/*numFields*/,
			//header,filter, partition, company, ref. serial
			new int[] { 0, 8, 11, 14, -1, 58 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 38},/*bitCount*/
			SGTIN_PartitionTable,
			96
		));
	    /** 
	     SGTIN-198 General Format Table
	    */
		SchemeMap.put(0x36, new EPCSchemeMap(6/*numFields*/,
			//header,filter, partition, company, ref. serial
			new int[] { 0, 8, 11, 14, -1, 58 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 140},/*bitCount*/
			SGTIN_PartitionTable,
			200
		));
	    /** 
	     SSCC-96 General Format Table
	    */
		SchemeMap.put(0x31, new EPCSchemeMap(6/*numFields*/,
			//header,filter, partition, company, ref.
			new int[] { 0, 8, 11, 14, -1, 72 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 24},/*bitCount*/
			SSCC_PartitionTable,
			96
		));
	    /** 
	     SGLN-96 General Format Table
	    */
		SchemeMap.put(0x32, new EPCSchemeMap(6/*numFields*/,
			//header,filter, partition, company, location ref.
			new int[] { 0, 8, 11, 14, -1, 55 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 41},/*bitCount*/
			SGLN_PartitionTable,
			96
		));
	    /** 
	     SGLN-195 General Format Table
	    */
		SchemeMap.put(0x39,new EPCSchemeMap(6/*numFields*/,
			//header,filter, partition, company, ref. , extension
			new int[] { 0, 8, 11, 14, -1, 55 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 140},/*bitCount*/
			SGLN_PartitionTable,
			196
		));
	    /** 
	     GRAI-96 General Format Table
	    */
		SchemeMap.put(0x33, new EPCSchemeMap( 6/*numFields*/,
			//header,filter, partition, companyPrefix, assetType
			new int[] { 0, 8, 11, 14, -1, 58 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 38},/*bitCount*/
			GRAI_PartitionTable,
			 96
		));
	    /** 
	     GRAI-170 General Format Table
	    */
		SchemeMap.put(0x37,new EPCSchemeMap(
			6/*numFields*/,
			//header,filter, partition, companyPrefix, ref. number
			new int[] { 0, 8, 11, 14, -1, 58 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 112},/*bitCount*/
			GRAI_PartitionTable,
			 172
		));
	    /** 
	     GIAI-96 General Format Table
	    */
		SchemeMap.put(0x34,new EPCSchemeMap(5/*numFields*/,
			//header,filter, partition, company, ref.
			new int[] { 0, 8, 11, 14, -1},/*startBit*/
			new int[] { 8, 3, 3, -1, -1},/*bitCount*/
			GIAI96_PartitionTable,
			96 
		));
	    /** 
	     GIAI-202 General Format Table
	    */
		SchemeMap.put(0x38,new EPCSchemeMap(5/*numFields*/,
			//header,filter, partition, company,ref.
			new int[] { 0, 8, 11, 14, -1},/*startBit*/
			new int[] { 8, 3, 3, -1, -1},/*bitCount*/
			GIAI202_PartitionTable,
			204 
		));
	    /** 
	     GSRN-96 General Format Table
	    */
		SchemeMap.put(0x2D,new EPCSchemeMap(6/*numFields*/,
			//header,filter, partition, company, ref number.
			new int[] { 0, 8, 11, 14, -1, 72 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 24},/*bitCount*/
			GSRN_PartitionTable,
			 96 
		));
	    /** 
	     GSRNP-96 General Format Table
	    */
		SchemeMap.put(0x2E,new EPCSchemeMap(6/*numFields*/,
			//header,filter, partition, company, ref number.
			new int[] { 0, 8, 11, 14, -1, 72 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 24},/*bitCount*/
			GSRN_PartitionTable,
			 96 
		));
	    /** 
	     GDTI-96 General Format Table
	    */
		SchemeMap.put(0x2C,new EPCSchemeMap(6/*numFields*/,
			//header, filter, partition, companyPrefix, documentType, serial
			new int[] { 0, 8, 11, 14, -1, 55 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 41},/*bitCount*/
			GDTI_PartitionTable,
			 96
		));
	    /** 
	     GDTI-113 General Format Table
	    */
		SchemeMap.put(0x3A,new EPCSchemeMap(6/*numFields*/,
			//header, filter, partition, companyPrefix, documentType, serial
			new int[] { 0, 8, 11, 14, -1, 55 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 58},/*bitCount*/
			GDTI_PartitionTable,
			 116
		));
	    /** 
	     GDTI-174 General Format Table
	    */
		SchemeMap.put(0x3E,new EPCSchemeMap(6/*numFields*/,
			//header, filter, partition, companyPrefix, documentType, serial
			new int[] { 0, 8, 11, 14, -1, 55 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 119},/*bitCount*/
			GDTI_PartitionTable,
			 176
		));
	    /** 
	     SGCN-96 General Format Table
	    */
		SchemeMap.put(0x3F,new EPCSchemeMap(6/*numFields*/,
			//header,filter, partition, company, coupon ref., serial
			new int[] { 0, 8, 11, 14, -1, 55 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 41},/*bitCount*/
			SGLN_PartitionTable,
			96
		));
	    /** 
	     CPI-96 General Format Table
	    */
		SchemeMap.put(0x3C,new EPCSchemeMap(6/*numFields*/,
			//header, filter, partition, company, part ref., serial
			new int[] { 0, 8, 11, 14, -1, 65 },/*startBit*/
			new int[] { 8, 3, 3, -1, -1, 31},/*bitCount*/
			CPI_PartitionTable,
			96
		));
	    /** 
	     GID-96 General Format Table, without partition
	    */
		SchemeMap.put(0x35,new EPCSchemeMap(4/*numFields*/,
			new int[] { 0, 8, 36, 60},/*startBit*/
			new int[] { 8, 28, 24, 36},/*bitCount*/
			null,
			96
		));
	    /** 
	     USDoD-96 General Format Table, without partition
	    */
		SchemeMap.put(0x2F,new EPCSchemeMap(4/*numFields*/,
			new int[] { 0, 8, 12, 60},/*startBit*/
			new int[] { 8, 4, 48, 36},/*bitCount*/
			null,
			96
		));
	}
	/** 
	 GIAI-96
	*/
	public static long GIAI96_Partition2MaxValue[] = { 4398046511103L, 35184372088831L, 281474976710655L, 4503599627370495L, 36028797018963967L, 288230376151711743L, 4611686018427387903L };

	/** 
	 PartitionInfo
	*/
	public static class PartitionInfo
	{
		private int part1Digits;
		public final int getPart1Digits()
		{
			return part1Digits;
		}
		private int part1Bits;
		public final int getPart1Bits()
		{
			return part1Bits;
		}
		private int part2Digits;
		public final int getPart2Digits()
		{
			return part2Digits;
		}
		private int part2Bits;
		public final int getPart2Bits()
		{
			return part2Bits;
		}

		public PartitionInfo(int part1Digits, int part1Bits, int part2Digits, int part2Bits)
		{
			this.part1Digits = part1Digits;
			this.part1Bits = part1Bits;
			this.part2Digits = part2Digits;
			this.part2Bits = part2Bits;
		}
	}

	/** 
	 EPC Scheme Map
	*/
	public static class EPCSchemeMap
	{
		private int[] startBit;
		public final int[] getStartBit()
		{
			return startBit;
		}
		private int[] bitCount;
		public final int[] getBitCount()
		{
			return bitCount;
		}
		private PartitionInfo[] partitionTable;
		public final PartitionInfo[] getPartitionTable()
		{
			return partitionTable;
		}
		private int numFields;
		public final int getNumFields()
		{
			return numFields;
		}
		public final void setNumFields(int value)
		{
			numFields = value;
		}
		private int totalBits;
		public final int getTotalBits()
		{
			return totalBits;
		}

		public EPCSchemeMap(int numFields, int[] startBit, int[] bitCount, PartitionInfo[] partitionTable, int totalBits)
		{
			this.numFields = numFields;
			this.startBit = startBit;
			this.bitCount = bitCount;
			this.partitionTable = partitionTable;
			this.totalBits = totalBits;
		}
	}

}
