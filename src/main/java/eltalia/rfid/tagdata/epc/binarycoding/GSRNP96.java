package eltalia.rfid.tagdata.epc.binarycoding;

import eltalia.rfid.tagdata.FormatException;
import eltalia.rfid.tagdata.StringEX;
import eltalia.rfid.tagdata.Utility;
import eltalia.rfid.tagdata.epc.taguri.ControlFields;

import tangible.DotNetToJavaStringHelper;
import tangible.Regex;

/**
 * This class represents a GSRNP-96 RFID tag.
 */
public class GSRNP96 extends SchemeLogic {
	/**
	 * Get the filter value.
	 *
	 * @return the filter value.
	 */
	private int filter;

	public final int getFilter() {
		return filter;
	}

	/**
	 * Get the partition value.
	 *
	 * @return the partition value.
	 */

	private int partition;

	public final int getPartition() {
		return partition;
	}

	/**
	 * Get the GS1 Company Prefix.
	 *
	 * @return GS1 Company Prefix.
	 */

	private String gs1CompanyPrefix;

	public final String getGS1CompanyPrefix() {
		return gs1CompanyPrefix;
	}

	/**
	 * Get the service reference.
	 *
	 * @return service reference.
	 */

	private String serviceReference;

	public final String getServiceReference() {
		return serviceReference;
	}

	/**
	 * The EPC value is in the correct range.
	 */
	public static final int NO_ERROR = 0;
	/**
	 * The EPC value is less than the minimum filter value.
	 */
	public static final int LESS_FILTER_MINIMUM = -1;
	/**
	 * The EPC value is greater than the greatest filter value.
	 */
	public static final int GREATER_FILTER_MAXIMUM = -2;
	/**
	 * The GS1 Company Prefix is empty or null.
	 */
	public static final int COMPANYPREFIX_EMPTY = -3;
	/**
	 * The GS1 Company Prefix is less than the minimum requirement.
	 */
	public static final int LESS_COMPANYPREFIX_MINIMUM = -4;
	/**
	 * The GS1 Company Prefix is greater than the maximum value.
	 */
	public static final int GREATER_COMPANYPREFIX_MAXIMUM = -5;
	/**
	 * The service reference is empty or null.
	 */
	public static final int SERIAL_REFERENCE_EMPTY = -6;
	/**
	 * The service reference is greater than the maximum value.
	 */
	public static final int GREATER_SERIAL_REFERENCE_MAXIMUM = -7;

	/**
	 * Create a GSRNP-96 instance.
	 */
	public GSRNP96() {
		super(46);
	}

	private int SetPartition() {
		int i = FindPartition(gs1CompanyPrefix, serviceReference);
		if (i > -1) {
			serviceReference = StringEX.valueOf(serviceReference).PadLeft(CodingTable.GSRN_PartitionTable[i].getPart2Digits(), '0');
		}

		this.partition = i;

		return i;
	}

	public static int FindPartition(String gs1CompanyPrefix, String extensionOrSerialReference) {
		for (int i = 0; i < CodingTable.GSRN_PartitionTable.length; i++) {
			if (gs1CompanyPrefix.length() != CodingTable.GSRN_PartitionTable[i].getPart1Digits() || extensionOrSerialReference.length() > CodingTable.GSRN_PartitionTable[i].getPart2Digits()) {
				continue;
			} else {
				return i;
			}
		}

		return -1;
	}

	public static int Verify(int filter, String gs1CompanyPrefix, String extensionOrSerialReference) {
		if (filter < 0) {
			return LESS_FILTER_MINIMUM;
		} else if (filter > 7) {
			return GREATER_FILTER_MAXIMUM;
		} else if (DotNetToJavaStringHelper.isNullOrEmpty(gs1CompanyPrefix)) {
			return COMPANYPREFIX_EMPTY;
		} else if (gs1CompanyPrefix.length() < 6) {
			return LESS_COMPANYPREFIX_MINIMUM;
		} else if (gs1CompanyPrefix.length() > 12) {
			return GREATER_COMPANYPREFIX_MAXIMUM;
		} else if (DotNetToJavaStringHelper.isNullOrEmpty(extensionOrSerialReference)) {
			return SERIAL_REFERENCE_EMPTY;
		} else {
			int i = FindPartition(gs1CompanyPrefix, extensionOrSerialReference);
			return (i < 0 || extensionOrSerialReference.length() > CodingTable.GSRN_PartitionTable[i].getPart2Digits()) ? GREATER_SERIAL_REFERENCE_MAXIMUM : NO_ERROR;
		}
	}

	public static GSRNP96 Encode(int filter, String gs1CompanyPrefix, String extensionOrSerialReference) throws Exception {
		GSRNP96 gsrnp96 = new GSRNP96();
		gsrnp96.filter = filter;
		gsrnp96.gs1CompanyPrefix = gs1CompanyPrefix;
		gsrnp96.serviceReference = extensionOrSerialReference;

		gsrnp96.SetPartition();

		long company, serial;
		try {
			company = Long.parseLong(gs1CompanyPrefix);
		} catch (Exception e) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "company error");
		}

		try {
			serial = Long.parseLong(extensionOrSerialReference);
		} catch (Exception e) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "serialReference error");
		}

		StringBuilder sb = new StringBuilder();
		// Header 0x2E
		sb.append("00101110");
		sb.append(StringEX.valueOf(gsrnp96.getFilter(), 2).PadLeft(3, '0'));
		sb.append(StringEX.valueOf(gsrnp96.getPartition(), 2).PadLeft(3, '0'));
		sb.append(StringEX.valueOf(company, 2).PadLeft(CodingTable.GSRN_PartitionTable[gsrnp96.getPartition()].getPart1Bits(), '0'));
		sb.append(StringEX.valueOf(serial, 2).PadLeft(CodingTable.GSRN_PartitionTable[gsrnp96.getPartition()].getPart2Bits(), '0'));
		sb.append(StringEX.valueOf(0, 2).PadLeft(CodingTable.SchemeMap.get(gsrnp96.header).getBitCount()[5], '0'));

		if (sb.length() != 96) {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] Mismatched total", "Method=eltalia.rfid.tagdata.epc.binarycoding.GSRNP96.Encode");
		}

		gsrnp96.epcBinary = sb.toString();
		gsrnp96.epcBytes = Utility.GetBytes(gsrnp96.epcBinary);
		gsrnp96.epc = Utility.Binary2Hex(gsrnp96.epcBinary);
		gsrnp96.epcPadded = gsrnp96.epc;

		return gsrnp96;
	}

	public static GSRNP96 Decode(String epc) throws Exception {
		int header = Integer.parseInt(epc.substring(0, 2), 16);
		if (header == 46) {
			GSRNP96 gsrnp96 = new GSRNP96();
			String[] segments = gsrnp96.SplitBits(epc);
			if (segments != null) {
				int filter = Integer.parseInt(segments[1], 2);
				int partition = Integer.parseInt(segments[2], 2);
				String company = StringEX.valueOf(segments[3], 2).PadLeft(CodingTable.GSRN_PartitionTable[partition].getPart1Digits(), '0');
				String serial = StringEX.valueOf(segments[4], 2).PadLeft(CodingTable.GSRN_PartitionTable[partition].getPart2Digits(), '0');
				if (Verify(filter, company, serial) < 0) {
					throw new IllegalArgumentException();
				}
				int reservedBits = Integer.parseInt(segments[5], 2);
				if (reservedBits == 0) {
					try {
						gsrnp96.filter = filter;
						gsrnp96.gs1CompanyPrefix = company;
						gsrnp96.serviceReference = serial;

						gsrnp96.SetPartition();

						gsrnp96.epc = epc;
						gsrnp96.epcPadded = epc;

						return gsrnp96;
					} catch (Exception e) {
						throw e;
					}
				} else {
					throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC code incorrectly encoded (reserved bits)", "Method=eltalia.rfid.tagdata.epc.binarycoding.GSRNP96.Decode");
				}
			} else {
				throw new FormatException("[EltaLia.RFID.TagData.FormatException] Unable to split EPC bits", "Method=eltalia.rfid.tagdata.epc.binarycoding.GSRNP96.Decode");
			}
		} else {
			throw new FormatException("[EltaLia.RFID.TagData.FormatException] EPC encoding scheme not recognized", "Method=eltalia.rfid.tagdata.epc.binarycoding.GSRNP96.Decode");
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Gets the string representation for URI format.
	 * Returns a string presenting this EPC in a canonical textual
	 * representation that is suited for URI format and also
	 * for standards like EPCIS
	 * Pure Identity EPC URI.
	 *
	 * @return URI string.
	 */
	public String toURI() {

		assert gs1CompanyPrefix != null;
		assert serviceReference != null;

		return "urn:epc:id:gsrnp:" + gs1CompanyPrefix + "." + serviceReference;
	}

	/**
	 * Gets the string representation of tag URI format.
	 * Indicates a string presenting this EPC in a canonical textual
	 * representation that includes all information present in the
	 * binary encoding, suitable for debugging and developer
	 * applications that need the most detailed representation.
	 *
	 * @param ctrlFields Control fields.
	 * @return Tag URI string.
	 */
	public String toTagURI(ControlFields ctrlFields) {

		assert gs1CompanyPrefix != null;
		assert serviceReference != null;
		boolean optionalFields = false;

		StringBuilder tagUri = new StringBuilder("urn:epc:tag:");

		if (ctrlFields != null) {
			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc) && !Regex.IsMatch(ctrlFields.xpc, "^[0-9a-fA-F]{4}$")) {
				throw new FormatException("[eltalia.rfid.tagdata.FormatException] Invalid XPC bits");
			}
			if (ctrlFields.att != eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBits.None) {
				tagUri.append(String.format("[att=x%1$s]", eltalia.rfid.tagdata.epc.ProtocolControl.AttributeBitsHex(ctrlFields.att)));
				optionalFields = true;
			}
			if (ctrlFields.umi != ControlFields.UserMemoryIndicator.None) {
				tagUri.append(String.format("[umi=%1$s]", ctrlFields.umi == ControlFields.UserMemoryIndicator.DataPresent ? 1 : 0));
				optionalFields = true;
			}
			if (!DotNetToJavaStringHelper.isNullOrEmpty(ctrlFields.xpc)) {
				tagUri.append(String.format("[xpc=x%1$s]", ctrlFields.xpc));
				optionalFields = true;
			}
		}

		if (optionalFields) {
			tagUri.append(":");
		}
		tagUri.append("gsrnp-96:");
		tagUri.append(Integer.toString(filter) + ".");
		tagUri.append(gs1CompanyPrefix + ".");
		tagUri.append(StringEX.valueOf(serviceReference).PadLeft(CodingTable.GSRN_PartitionTable[partition].getPart2Digits(), '0'));

		return tagUri.toString();
	}
}
