/*
 * Encodes and decodes a 96-bit SGCN tag with header 0x3F. The layout is 8 header bits, 3 filter
 * bits and 3 partition bits, then the company prefix and coupon reference in widths from a row of
 * the SGLN partition table, then reserved zero bits. Encode fills the fields from the caller,
 * picks the partition row, builds the bit string and derives bytes and hex. Decode splits an
 * existing hex EPC, checks it with Verify and the reserved bits, and fills the same fields. toURI
 * and toTagURI format those fields, so one of the factories must have run first.
 */
package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

public class SGCN96 extends SchemeLogic {

	private int filter;
	private int partition;
	private String gs1CompanyPrefix;
	private String couponReference;
	/**
	 * Never assigned in this class, so both URI forms end with an empty serial after the last dot.
	 */
	private String serialComponent = "";

	public final int getFilter() {
		return filter;
	}

	public final int getPartition() {
		return partition;
	}

	public final String getGS1CompanyPrefix() {
		return gs1CompanyPrefix;
	}

	public final String getCouponReference() {
		return couponReference;
	}

	public final String getSerialComponent() {
		return serialComponent;
	}

	public SGCN96() {
		super(0x3F);
	}

	/**
	 * Stores the row index in partition, including -1 when no row fits. When a row is found, it
	 * left-pads couponReference with zeros to that row's digit count, e.g. "45" becomes "00045"
	 * for a 5-digit row.
	 */
	private int SetPartition() {
		int index = FindPartition(gs1CompanyPrefix, couponReference);
		if (index > -1) {
			couponReference = StringEX.valueOf(couponReference).PadLeft(CodingTable.SGLN_PartitionTable[index].getPart2Digits(), '0');
		}
		partition = index;
		return index;
	}

	public static final int NO_ERROR = 0x00;
	public static final int LESS_FILTER_MINIMUM = -1;
	public static final int GREATER_FILTER_MAXIMUM = -2;
	public static final int COMPANYPREFIX_EMPTY = -3;
	public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
	public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
	public static final int SERIAL_REFERENCE_EMPTY = -6;
	public static final int GREATER_SERIAL_REFERENCE_MAXIMUM = -7;

	/**
	 * Takes the first row whose company digit count equals the prefix length. If the reference is
	 * too long for that row, the search stops and returns -1 instead of trying later rows. A
	 * prefix length found in no row also gives -1.
	 */
	public static int FindPartition(String gs1CompanyPrefix, String extensionOrSerialReference) {
		for (int i = 0; i < CodingTable.SGLN_PartitionTable.length; i++) {
			if (gs1CompanyPrefix.length() != CodingTable.SGLN_PartitionTable[i].getPart1Digits()) {
				continue;
			}
			if (extensionOrSerialReference.length() <= CodingTable.SGLN_PartitionTable[i].getPart2Digits()) {
				return i;
			} else {
				break;
			}
		}
		return -1;
	}

	/**
	 * Method used to verify enumeration data for encoding
	 * 
	 * @param filter The filter enumeration, valid values are in the range: 0 - 7 
	 * @param gs1CompanyPrefix  The GS1 company prefix number, 6 to 12 digits 
	 * @param couponReference The coupon reference
	 * @return  0: No errors detected<br>
	 *          -1: Filter less than minimum<br>
	 *          -2: Filter greater than maximum<br>
	 *          -3: Company prefix is null or empty string<br>
	 *          -4: Company prefix less than minimum<br>
	 *          -5: Company prefix greater than maximum<br> 
	 *          -6: Coupon reference is null or empty string<br>
	 *          -7: Coupon reference greater than maximum
	 *  
	 */
	public static int Verify(int filter, String gs1CompanyPrefix, String couponReference) {
		if (filter < 0) {
			return LESS_FILTER_MINIMUM;
		}

		if (filter > 7) {
			return GREATER_FILTER_MAXIMUM;
		}

		if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix)) {
			return COMPANYPREFIX_EMPTY;
		}

		if (gs1CompanyPrefix.length() < 6) {
			return LESS_COMPANYPREFIX_MINIMUM;
		}

		if (gs1CompanyPrefix.length() > 12) {
			return GREATER_COMPANYPREFIX_MAXIMUM;
		}

		if (DotNetToJavaStringHelper.isNullOrEmpty(couponReference)) {
			return SERIAL_REFERENCE_EMPTY;
		}

		// NO_ERROR needs a partition row and a reference that also fits the part-two digit count
		// at the same index of SSCC_PartitionTable. Every other outcome from this point reports
		// -7.
		int partition = FindPartition(gs1CompanyPrefix, couponReference);
		if (partition >= 0 && couponReference.length() <= CodingTable.SSCC_PartitionTable[partition].getPart2Digits()) {
			return NO_ERROR;
		}

		return GREATER_SERIAL_REFERENCE_MAXIMUM;
	}

	/**
	 * Does not call Verify, so the checks fall to the steps below. A partition of -1 cannot index
	 * the table lookups used for the field widths, and non-numeric prefix or reference text throws
	 * FormatException.
	 */
	public static SGCN96 Encode(int filter, String gs1CompanyPrefix, String couponReference) throws Exception {
		long company, extension;
		StringBuilder epcBinary;

		SGCN96 ret = new SGCN96();
		ret.filter = filter;
		ret.gs1CompanyPrefix = gs1CompanyPrefix;
		ret.couponReference = couponReference;
		// Must run before the bits are built, since it pads couponReference in place and sets the
		// partition that fixes every field width.
		ret.SetPartition();
		try {
			company = Long.parseLong(gs1CompanyPrefix);
		} catch (Exception ee) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "company error");
		}
		try {
			extension = Long.parseLong(couponReference);
		} catch (Exception ee) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "extensionOrSerialReference error");
		}
		epcBinary = new StringBuilder();
		// The fixed header 0x3F as 8 bits, matching the value passed to the superclass and checked
		// in Decode.
		epcBinary.append("00111111");
		epcBinary.append(StringEX.valueOf(ret.getFilter(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(ret.getPartition(), 2).PadLeft(3, '0'));
		epcBinary.append(StringEX.valueOf(company, 2).PadLeft(CodingTable.SGLN_PartitionTable[ret.getPartition()].getPart1Bits(), '0'));
		epcBinary.append(StringEX.valueOf(extension, 2).PadLeft(CodingTable.SGLN_PartitionTable[ret.getPartition()].getPart2Bits(), '0'));

		// Serial Component must be empty
		// reserved bits must be zeros
		epcBinary.append(StringEX.valueOf(0, 2).PadLeft(CodingTable.SchemeMap.get(ret.header).getBitCount()[5], '0'));

		// The header, filter, partition, two table-driven fields and reserved bits must add to
		// exactly 96 characters. Any other total throws.
		if (epcBinary.length() != 96) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "Method=eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Encode");
		}

		ret.epcBinary = epcBinary.toString();
		ret.epcBytes = Utility.GetBytes(ret.epcBinary);
		ret.epc = Utility.Binary2Hex(ret.epcBinary);
		ret.epcPadded = ret.epc;
		return ret;
	}

	public static SGCN96 Decode(String epc) throws Exception {
		// Only the first two hex characters are checked for the header before the bits are split.
		if (Integer.parseInt(epc.substring(0, 2), 16) != 0x3F) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Decode");
		}
		SGCN96 ret = new SGCN96();
		String[] splitted = ret.SplitBits(epc);
		if (splitted != null) {
			int filter = Integer.parseInt(splitted[1], 2);
			int partition = Integer.parseInt(splitted[2], 2);
			// The company and reference fields are left-padded with zeros to the decoded partition
			// row's digit counts, then checked by Verify. Any failure throws
			// IllegalArgumentException with no message.
			String company = StringEX.valueOf(splitted[3], 2).PadLeft(CodingTable.SGLN_PartitionTable[partition].getPart1Digits(), '0');
			String extensionOrSerialRef = StringEX.valueOf(splitted[4], 2).PadLeft(CodingTable.SGLN_PartitionTable[partition].getPart2Digits(), '0');

			if (Verify(filter, company, extensionOrSerialRef) < 0) {
				throw new IllegalArgumentException();
			}
			// Reserved bits must all be zero. A nonzero value throws FormatException.
			if (Integer.parseInt(splitted[5], 2) != 0) {
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded (reserved bits)", "Method=eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Decode");
			} else {
				try {
					ret.filter = filter;
					ret.gs1CompanyPrefix = company;
					ret.couponReference = extensionOrSerialRef;
					// Recomputes partition from the padded texts rather than storing the decoded
					// value.
					ret.SetPartition();
					ret.epc = epc;
					ret.epcPadded = ret.epc;
				} catch (Exception e) {
					throw e;
				}
			}
		} else {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.SSCC96.Decode");
		}
		return ret;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Assertions act only when enabled. With the empty serial and no padding needed, prefix
	 * 0614141 and reference 12345 give urn:epc:id:sgcn:0614141.12345. ending in a dot.
	 */
	public String toURI() {
		assert gs1CompanyPrefix != null;
		assert couponReference != null;
		return "urn:epc:id:sgcn:" + gs1CompanyPrefix + "." + couponReference + "." + serialComponent;
	}

	/**
	 * ctrlFields may be null, in which case no optional fields are written.
	 */
	public String toTagURI(ControlFields ctrlFields) {
		assert gs1CompanyPrefix != null;
		assert couponReference != null;
		boolean optionalFields = false;
		StringBuilder epcTagUri = new StringBuilder("urn:epc:tag:");
		if (ctrlFields != null) {
			// A non-empty XPC must be exactly four hex digits, or FormatException is thrown before
			// any field is added.
			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc) && !Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$")) {
				throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
			}
			// Optional fields go in the order att, umi, xpc. att is formatted through
			// eltalia.rfid.tagdata.epc.ProtocolControl, a different class from the one in this
			// package.
			if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None) {
				epcTagUri.append(String.format("[att=x%1$s]", eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));
				optionalFields = true;
			}
			if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None) {
				// umi is written as 1 for DataPresent and 0 for any other value except None, which
				// omits the field.
				epcTagUri.append(String.format("[umi=%1$s]", (ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent ? 1 : 0)));
				optionalFields = true;
			}
			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc)) {
				epcTagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
				optionalFields = true;
			}
		}
		// The colon before the scheme is added only when an optional field was written, e.g. umi
		// alone gives urn:epc:tag:[umi=1]:sgcn-96:...
		if (optionalFields) {
			epcTagUri.append(":");
		}
		epcTagUri.append("sgcn-96:");
		epcTagUri.append(Integer.toString(filter) + ".");
		epcTagUri.append(gs1CompanyPrefix + ".");
		// The reference is padded again to the stored partition row's digit count, so the tag URI
		// shows it at full width.
		epcTagUri.append(StringEX.valueOf(couponReference).PadLeft(CodingTable.SGLN_PartitionTable[partition].getPart2Digits(), '0') + ".");
		epcTagUri.append(serialComponent);
		return epcTagUri.toString();
	}

}
