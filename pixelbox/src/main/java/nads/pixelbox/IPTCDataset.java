package nads.pixelbox;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/*************************************************************************
This is an IPTC-Datatype from an image. It is a data carrying object and
does not keep any reference to the image it has been created from.

According to the definition (Binary encoding) the dataset has the following syntax:

 start marker = 1 octet (28)
 record       = 1 octet
 marker       = 1 octet (dataset number)
 content-size = 2 octets
 content      = x octets (according to content-size)
*************************************************************************/

public class IPTCDataset implements Serializable
{
	// #### DEBUG ONLY ###################################################
	private static final boolean debug1 = false;
		
	// #### Dummy for record 2 and marker 0 ##############################
	public final static IPTCDataset DUMMY_DATASET = new IPTCDataset(2,0,new String(new byte[] {0,2}));

	// #### special ISO8859-1 chars ######################################
	private static final byte ISO8859_1_ae = (byte) 228; 		// ä
	private static final byte ISO8859_1_oe = (byte) 246; 		// ö
	private static final byte ISO8859_1_ue = (byte) 252; 		// ü
	private static final byte ISO8859_1_Ae = (byte) 196; 		// Ä
	private static final byte ISO8859_1_Oe = (byte) 214; 		// Ö
	private static final byte ISO8859_1_Ue = (byte) 220; 		// Ü
	private static final byte ISO8859_1_ss = (byte) 223; 		// ß
	private static final byte ISO8859_1_space = (byte) 32; 		// space

	// #### special ISO8859-1 ASCII-codes ################################
	public static final String ASCII_1_ae = "ae"; 		// ä
	public static final String ASCII_1_oe = "oe"; 		// ö
	public static final String ASCII_1_ue = "ue"; 		// ü
	public static final String ASCII_1_Ae = "Ae"; 		// Ä
	public static final String ASCII_1_Oe = "Oe"; 		// Ö
	public static final String ASCII_1_Ue = "Ue"; 		// Ü
	public static final String ASCII_1_ss = "ss"; 		// ß
	public static final String ASCII_1_space = " "; 	// space
	
	// #### default encoding #############################################
	public static final String DEFAULT_ENCODING = "ISO8859_1";
	public static final String APIS_ENCODING = "Cp850";	

	// #### Records according to the definition ##########################
	public final static int ObjectName = 5;
	public final static int EditStatus = 7;
	public final static int Urgency = 10;
	public final static int Category = 15;
	public final static int SupplCategory = 20;
	public final static int FixtureId = 22;
	public final static int Keywords = 25;
	public final static int ReleaseDate = 30;
	public final static int ReleaseTime = 35;
	public final static int SpecialInstruc = 40;
	public final static int RefService = 45;
	public final static int RefDate = 47;
	public final static int RefNumber = 50;
	public final static int DateCreated = 55;
	public final static int TimeCreated = 60;
	public final static int OriginProgam = 65;
	public final static int ProgramVersion = 70;
	public final static int ObjectCycle = 75;
	public final static int Byline = 80;
	public final static int BylineTitle = 85;
	public final static int City = 90;
	public final static int ProvinceState = 95;
	public final static int CountryCode = 100;
	public final static int CountryName = 101;
	public final static int OriginalRef = 103;
	public final static int Headline = 105;
	public final static int Credit = 110;
	public final static int Source = 115;
	public final static int Copyright_notice = 116;
	public final static int Caption = 120;
	public final static int Caption_Writer = 122;
	public final static int Image = 130;
	
	// #### define the IPTC default record - IPTC Application record ######
	public final static int DEFAULT_RECORD = 2;

	// #### define all records of IPTC is 2 dimensional array ... #########
	// #### all standard records/markers defined by the IPTC-standard ####

	// #### all possible records #########################################
	private static final int[] IPTC_RECORD    =
		{1,2,3};

	// #### all possible markers according to the standard ###############
	private static final int[][] IPTC_MARKER    =
		{{},
		 {5,7,10,15,20,22,25,30,35,40,45,47,50,55,60,
		  65,70,75,80,85,90,95,100,101,103,105,110,115,
		  116,120,122,130},
		 {}};

	// #### the caption of each marker ###################################
	private static final String[][] IPTC_MARKER_CAPTION    =
		{{},
		 {"ObjectName","EditStatus","Urgency","Category","SupplCategory","FixtureId",
		   "Keywords","ReleaseDate","ReleaseTime","SpecialInstruc","RefService","RefDate",
		   "RefNumber","DateCreated","TimeCreated","OriginProgam","ProgramVersion",
		   "ObjectCycle","Byline","BylineTitle","City","ProvinceState","CountryCode",
		   "CountryName","OriginalRef","Headline","Credit","Source",
		   "Copyright notice","Caption","Caption Writer","Image"},
		 {}};

	// #### all content types accorging to the standard ##################
	public static final int TYPE_ASCII  = 0;
	public static final int TYPE_BYTE   = 1;
	public static final int TYPE_NUMBER = 2;
	public static final int TYPE_DATE   = 3;
	public static final int TYPE_TIME   = 4;
	private static final String[] TYPE_NAMES = {"ascii","byte","number","date","time"};

	// #### all markers with its content types ###########################
	private static final int[][][] IPTC_CONTENT_TYPE    =
		{{{}},
		 {{5,7,15,20,22,25,40,45,65,70,75,80,85,90,95,100,101,103,105,110,115,116,120,122},
		  {},
		  {10,50,130},
		  {30,47,55},
		  {35,60}},
		 {{}}};

	// #### holds the record of a IPTCDataset ############################
	private int record = 0;

	// #### holds the marker of a IPTCDataset ############################
	private int marker = 0;

	// #### holds the content of a IPTCDataset ###########################
	private byte contentBytes[] = null;

	// #### holds the repeatable state of the dataset ####################
	private boolean singleDataset = true;

	// #### holds the encoding of the String(s) going into the IPTCDataset
	private String encoding = DEFAULT_ENCODING;
	
	/**
	 * initialize the IPTCDataset object that contains all elements according
	 * to the IPTC specification. This will take the bytes from a IPTC dataset
	 * that can be found in a JPEG-File,
	 *
 	 * @param iptcDataset a byte array that contains a IPTC dataset. This dataset comply
 	 * 			to the IPTC standard.
 	 * @param encoding the encoding used for strings extracted from the bytes of the dataset.
	 */
	public IPTCDataset(byte[] iptcDataset, String encoding) throws IllegalArgumentException, UnsupportedEncodingException
	{
		// Validation and parsing are left to setBytes, so invalid bytes throw from the
		// constructor.
		setBytes(iptcDataset, encoding);
	}

	/**
	 * initialize the IPTCDataset object with all its elements according
	 * to the IPTC specification. This will set all values of the
	 * IPTCDataset-object and detect if this field is single or repeatable.
	 * It will use the default encoding for the dataset (DEFAULT_ENCODING).
	 *
 	 * @param record the record of the dataset.
 	 * @param marker the marker of the dataset.
 	 * @param content the data contained in this dataset.
	 */
	public IPTCDataset(int record, int marker, String content)
	{
		this.record = record;
		this.marker = marker;
		// encoding already holds DEFAULT_ENCODING from its field initializer when this runs.
		this.contentBytes = content.getBytes(java.nio.charset.Charset.forName(this.encoding));
		checkRepeat();
	}

	/**
	 * initialize the IPTCDataset object with all its elements according
	 * to the IPTC specification. This will set all values of the
	 * IPTCDataset-object and detect if this field is single or repeatable.
	 * This will set all elements but define the Charset of the IPTC content
	 * in addition.
	 *
 	 * @param record the record of the dataset.
 	 * @param marker the marker of the dataset.
 	 * @param cont the data contained in this dataset.
 	 * @param encoding the encoding of the String that will be stored.
	 */
	public IPTCDataset(int record, int marker, byte[] cont, String encoding) throws UnsupportedEncodingException
	{
		this.record = record;
		this.marker = marker;

		// The array is stored as given, not copied, so later changes by the caller show up in this
		// dataset.
		this.contentBytes = cont;
	    this.encoding = encoding;

		checkRepeat();
	}

	/**
	 * initialize the IPTCDataset object with all its elements according
	 * to the IPTC specification. This will set all values of the
	 * IPTCDataset-object and set the repeatable state immediately.
	 * It will use the default encoding for the dataset (DEFAULT_ENCODING).
	 *
 	 * @param record the record of the dataset.
 	 * @param marker the marker of the dataset.
 	 * @param content the data contained in this dataset.
 	 * @param repeat the repeatable state of the dataset.
	 */
	public IPTCDataset(int record, int marker, String content, boolean repeat)
	{
		this.record = record;
		this.marker = marker;
		this.contentBytes = content.getBytes(java.nio.charset.Charset.forName(this.encoding));
		// No checkRepeat here, so the caller's flag is kept even when it disagrees with the record
		// 2 marker table.
		this.singleDataset = !repeat;
	}

	/**
	 * initialize the IPTCDataset object with all its elements according
	 * to the IPTC specification. This will set all values of the
	 * IPTCDataset-object and set the repeatable state immediately.
	 * This will set all elements but define the Charset of the IPTC content
	 * in addition.
	 *
 	 * @param record the record of the dataset.
 	 * @param marker the marker of the dataset.
 	 * @param cont the data contained in this dataset.
 	 * @param encoding the encoding of the String that will be stored.
 	 * @param repeat the repeatable state of the dataset.
	 */
	public IPTCDataset(int record, int marker, byte[] cont, String encoding, boolean repeat) throws UnsupportedEncodingException
	{
		this.record = record;
		this.marker = marker;
		// As above, the explicit repeat flag is kept and not recomputed from record and marker.
		this.singleDataset = !repeat;

		this.contentBytes = cont;
	    this.encoding = encoding;
	}

	/** puts all values together into a comma-separated String.
	 * This String can be used for easily output and presentation only.
	 *
	 * @return the content together with its marker and record
	 */
	public String toString()
	{
	    // Calls getContent, so the text shown is the decoded and byte-mapped form, not the raw
	    // bytes.
	    return new StringBuffer().append("record=").append(getRecord())
	    						 .append(", marker=").append(getMarker())
	    						 .append(", content=").append(getContent())
	    						 .append(", IPTC marker caption=").append(getMarkerCaption())
	    						 .append(", repeat=").append(isRepeatDataset())
	    						 .append(", encoding=").append(encoding)
	    						 .toString();
	}

   /**
	* Create a this dataset from the bytes given as IPTC dataset. The bytes given in this
	* array comply to the IPTC standard.
	*
 	* @param iptcDataset a byte array that contains a IPTC dataset. This dataset comply
  	* 			to the IPTC standard.
 	* @param encoding the encoding used for strings extracted from the bytes of the dataset.
	*/
	public void setBytes(byte[] iptcDataset, String encoding) throws IllegalArgumentException, UnsupportedEncodingException
	{
		// Five octets are the minimum: start marker, record, marker and two size octets.
		if ((iptcDataset==null) || (iptcDataset.length < 5))
		{
			throw new IllegalArgumentException("Wrong number of bytes");
		}
		// The first octet must be the start marker 28.
		if (iptcDataset[0] != IPTC_START_MARKER)
		{
			throw new IllegalArgumentException("Not a IPTC dataset");
		}

		// read the first 5 bytes of the array
		int rec = iptcDataset[1];
		int mark = iptcDataset[2];
		// The content size is two octets, high byte first; masking with 0xFF keeps a byte above
		// 127 from turning negative. For example, bytes 0x01 and 0x2C give 1*256+44 = 300.
		int len = (iptcDataset[3] & 0xFF)*256+(iptcDataset[4] & 0xFF);

		// The size field must match the remaining bytes exactly, so an array with trailing bytes
		// is rejected as well as a short one.
		if (len != (iptcDataset.length-5))
		{
			throw new IllegalArgumentException("Wrong length of content");
		}

		// copy the content into new byte array
		contentBytes = new byte[iptcDataset.length-5];
		// The content is copied, so this object does not share the caller's array.
		System.arraycopy(iptcDataset,5,contentBytes,0,len);

		// set this dataset according to the given bytes
		setRecord(rec);
		// setRecord and setMarker each call checkRepeat; only the call after both are set sees the
		// final pair.
		setMarker(mark);

		// set the encoding of the iptc-dataset
		this.encoding = encoding;
	}

	/**
	 * creates a new IPTCDataset object out of its binary representation
	 *
	 * @param iptcDataset binary representation of the data
	 * @param encoding the encoding used for strings extracted from the bytes of the dataset.
	 * @return the IPTCDatasetObject
	 */
	public static IPTCDataset valueOf(byte[] iptcDataset, String encoding) throws IllegalArgumentException, UnsupportedEncodingException
	{
		// create the IPTCDataset and return it
		return new IPTCDataset(iptcDataset,encoding);
	}

	/**
	* this will recreate the bytes of the dataset out of its record, marker
	* and content converted to ASCII. This creates the dataset as specified in the
	* IPTC standard.
	*
	* @return an array of bytes as specified according to the IPTC-specification
	*/
	public byte[] getBytesAsASCII()
	{
		// gather the length of the data
		int l = lengthAsASCII();
	
		// set the length of the array according to the IPTC specification
		byte retValue[] = new byte[5+l];
		
		// fill the return-value with the according markers
		retValue[0] = IPTC_START_MARKER;
		
		// set the record in the array
		Integer intLaengeA = new Integer(record);
		// byteValue keeps only the low 8 bits of the int.
		retValue[1] = intLaengeA.byteValue();
		
		// set the marker in the array
		intLaengeA = new Integer(marker);
		retValue[2] = intLaengeA.byteValue();

		// crate the 3rd & 4th bytes according to the IPTC-specification
		// the 3th byte is the length/256
		// the 4th byte is the length mod 256
		intLaengeA = new Integer(l/256);
		// Low byte of the length, i.e. l mod 256. For l = 300 this gives 300-1*256 = 44, and the
		// byte before it is 1.
		Integer intLaengeB = new Integer(l-intLaengeA.intValue()*256);
		
		// set the length in the array
		retValue[3] = intLaengeA.byteValue();
		retValue[4] = intLaengeB.byteValue();
		
		// fill the rest of the array
		if (retValue.length>5)
		{
			// l comes from the same getContentAsASCII().getBytes() call sequence, so the copy
			// length matches the content exactly.
			System.arraycopy(getContentAsASCII().getBytes(),0,retValue,5,l);
		}
		return retValue;
	}	

	/**
	 * Set the record of the IPTCDataset
	 *
	 * @param value to be set
	 */
	private void setRecord(int value)
	{
		this.record = value;
		checkRepeat();
	}

	/**
	 * Return the record of the IPTCDataset
	 *
	 * @return record-value of this dataset
	 */
	public int getRecord()
	{
		return this.record;
	}

	/**
	 * Set the marker of the IPTCDataset
	 *
	 * @param value to be set
	 */
	private void setMarker(int value)
	{
		this.marker = value;
		checkRepeat();
	}

	/**
	 * Return the marker of the IPTCDataset
	 *
	 * @return marker-value of this dataset
	 */
	public int getMarker()
	{
		return marker;
	}

	/**
	 * Return the content of the IPTCDataset
	 *
	 * @return the content according to the definitiopn of the IPTCDataset
	 * 			that will have been created from the source-bytes.
	 */
	public String getContent()
	{
		String retValue="";

		// check the content of the bytes according to the standard
		// returns the bytes according to the standard
		// do the conversion to ISO8859_1
		if (contentBytes!=null)
		{
			if (getContentType()==IPTCDataset.TYPE_ASCII)
			{
				// If the encoding name is unsupported, the content is returned as an empty string.
				try
				{
					// Decodes with the dataset's encoding, re-encodes with the platform default
					// charset, maps single bytes in place, then decodes again with the default
					// charset. The result therefore depends on the platform default, not only on
					// the stored encoding.
					retValue = new String(getEncodingISO8859(new String(contentBytes,encoding).getBytes()));
				}

				// don't log anything here ...
				catch(UnsupportedEncodingException e)
				{
					// do nothing ...
				}
			}
			else
			{
				// Non-ASCII types are decoded with the platform default charset, not with the
				// dataset's encoding.
				retValue=new String(contentBytes);
			}
		}
		// Empty string when contentBytes is null or decoding failed.
		return retValue;
	}

	/**
	 * Return the content of the IPTCDataset as ASCII
	 *
	 * @return the content according to the definition of the IPTCDataset
	 * 			that will have been created from the source-bytes.
	 */
	public String getContentAsASCII()
	{
		if (getContentType()==IPTCDataset.TYPE_ASCII)
		{
			// Only ASCII-typed content gets umlauts replaced by two-letter forms; other types pass
			// through unchanged.
			return getEncodingASCII(getContent());
		}
		else
		{
			return getContent();
		}
	}

	/** return this length of this IPTCDataset. This provides the length
	 * of the content only but does not return the length of the bytes
	 * used to carry the content from source to destination.
	 *
	 * @return the length of this IPTCDataset
	 */
	public int length()
	{
		// Character count of the decoded content, not the number of bytes written by
		// getBytesAsASCII.
		return getContent().length();
	}

	/** return the length of the content of this IPTCDataset after the
	 * conversion to ASCII.
	 *
	 * @return the length of the ASCII content of this IPTCDataset
	 */
	public int lengthAsASCII()
	{
		// Counts bytes of the ASCII form under the platform default charset. It can differ from
		// length(), because each umlaut becomes two letters.
		return (getContentAsASCII().getBytes().length);
	}

   /**
	* returns the caption of the marker defined according to the standard
	*
	* @return the caption of the marker
	*/
	public String getMarkerCaption()
	{
		return getMarkerCaption(record,marker);
	}

   /**
	* returns the caption of the marker defined according to the standard
	*
	* @return the caption of the marker
	*/
	public String getMarkerCaption(int rec, int mark)
	{
		String UNKNOWN = "unknown";

		// security first ... if something is wrong, do not continue
		if ((rec<1) | (mark<1))
		{
			return UNKNOWN;
		}
			for (int j = 0; j<IPTC_RECORD.length; j++)
			{
				if (IPTC_RECORD[j]==rec)
				{
					// IPTC_MARKER and IPTC_CAPTION rows line up with IPTC_RECORD, and each caption
					// sits at the same index as its marker.
					for (int i=0; i<IPTC_MARKER[j].length; i++)
					{
						if (IPTC_MARKER[j][i]==mark)
						{
							return IPTC_MARKER_CAPTION[j][i];
						}
					}
				}
			}

		// nothing found -> return unknown
		return UNKNOWN;
	}

	/**
	 * Returns true if the dataset is single and not repeated otherwise
	 * this method will return false.
	 *
	 * @return true if the dataset is singe and not repeatable, otherwise false.
	 */
	public boolean isSingleDataset()
	{
		return singleDataset;
	}

	/**
	 * Returns false if the dataset is single and not repeated otherwise
	 * this method will return true.
	 *
	 * @return false if the dataset is single and not repeatable, otherwise true.
	 */
	public boolean isRepeatDataset()
	{
		return !singleDataset;
	}

	/**
	 * sets the dataset to be repeatable or not repeatable.
	 *
	 * @param repeat the repeat state
	 */
	public void setRepeatDataset(boolean repeat)
	{
		this.singleDataset = !repeat;
	}

	/**
	 * is the dataset repeatable or not?
	 * @return the state of the repeatable status
	 */
	public boolean getRepeatDataset()
	{
		return isRepeatDataset();
	}

	/**
	 * defines if the dataset is repeatable according to the
	 * specification. This will be set after changing the marker or the record.
	 * If the set of the marker or record has been changed, the repeatable-status
	 * of the IPTCDataset has to be adjusted. By using setMarker or setRecord
	 * it will set the status accordingly.
	 *
	 */
	private void checkRepeat()
	{
		// The return value is not used; this runs only for its side effect on singleDataset.
		isRepeatable(record,marker);
	}

	/**
	 * is this Dataset defined repeatable according to the
	 * given record and marker of the IPTC specification?
	 * The repeatable state of this dataset is adjusted accordingly.
	 *
	 * @return true if the Dataset is repeatable
	 */
	public boolean isRepeatable(int rec, int mark)
	{
		// Record 1 and record 3 leave the repeat flag as it was, record 2 sets it from the marker,
		// and any other record forces single.
		switch (rec)
		{
			// #### record 1 keeps the current state #####################
			case 1:
				break;	// do nothing ...

			// #### record 2 is defined by the marker ###################
			case 2: 	switch (mark)
						{
							// These markers (SupplCategory, Keywords, RefService, Byline,
							// BylineTitle, Caption_Writer) are the only repeatable ones in record
							// 2; every other marker, including 0 in DUMMY_DATASET, becomes single.
							case 20: case 25: case 45: case 80:
							case 85: case 122:
								{ // defines repeatable
								  setRepeatDataset(true);
								  return isRepeatDataset();
								}
							default:
								{ // defines single/not repeatable
								  setRepeatDataset(false);
								  return isRepeatDataset();
								}
						}

			// #### record 3 keeps the current state #####################
			case 3:	return isRepeatDataset();

			// #### unknown record: single/not repeatable
			default:
					// Unknown records, including 0, are always single.
					setRepeatDataset(false);
					break;
		}
		// #### return the current state #################################
		return isRepeatDataset();
	}

	/**
	* transforms content bytes into ISO8859 Charset
	*
 	* @param content the bytes with the content to be changed
	* @return changed byte array of the string.
	*/
	public static byte[] getEncodingISO8859(byte[] content)
	{
		// Works in place: the given array is changed and the same array is returned. Case labels
		// are signed bytes, so (byte)148 equals -108.
		for (int i=0; i<content.length; i++)
		{
			byte b = content[i];
			switch (b)
			{
				// conversion for Cp850 Charset: öü ÄÖ
				case  (byte) 148: { content[i] = ISO8859_1_oe; break; }		// ö
				case  (byte) 129: { content[i] = ISO8859_1_ue; break; }		// ü
				case  (byte) 142: { content[i] = ISO8859_1_Ae; break; }		// Ä
				case  (byte) 153: { content[i] = ISO8859_1_Oe; break; }		// Ö

				// verschluesselung: leer
				case  (byte) 0: case  (byte) 7: case  (byte) 13: 			// null, Alarm, Zeilenanfang
				case  (byte) 8: case  (byte) 10:							// Zurueck, Zeilenvorschub
				case  (byte) 34: case  (byte) 39:					// Anfuehrungszeichen, Hochkomma
				case  (byte) -92: 											// unbekannt
					{ content[i] = ISO8859_1_space; break; } 
				
				// conversion for ISO8859-1 Charset: äöü ÄÖÜß
				case -28: { content[i] = ISO8859_1_ae; break; }		// ä
				case -10: { content[i] = ISO8859_1_oe; break; }		// ö
				case  -4: { content[i] = ISO8859_1_ue; break; }		// ü
				case -60: { content[i] = ISO8859_1_Ae; break; }		// Ä
				case -42: { content[i] = ISO8859_1_Oe; break; }		// Ö
				case -36: { content[i] = ISO8859_1_Ue; break; }		// Ü
				case -33: { content[i] = ISO8859_1_ss; break; }		// ß
				
				// conversion for further 8-bit code pages: äöü ÄÖÜß
				case -118: { content[i] = ISO8859_1_ae; break; }	// ä
				case -102: { content[i] = ISO8859_1_oe; break; }	// ö
				case -97:  { content[i] = ISO8859_1_ue; break; }	// ü
				case -128: { content[i] = ISO8859_1_Ae; break; }	// Ä
				case -123: { content[i] = ISO8859_1_Oe; break; }	// Ö
				case -122: { content[i] = ISO8859_1_Ue; break; }	// Ü
				case -89:  { content[i] = ISO8859_1_ss; break; }	// ß

				// tab is kept
				case  (byte) 9: { break; }
				
				// conversion for the other ranges
				case  (byte) 91: { content[i] = ISO8859_1_Ae; break; }		// Ä
				case  (byte) 92: { content[i] = ISO8859_1_Oe; break; }		// Ö
				case  (byte) 93: { content[i] = ISO8859_1_Ue; break; }		// Ü
				case  (byte) 123: { content[i] = ISO8859_1_ae; break; }		// ä
				case  (byte) 124: { content[i] = ISO8859_1_oe; break; }		// ö
				case  (byte) 125: { content[i] = ISO8859_1_ue; break; }		// ü
				case  (byte) 126: { content[i] = ISO8859_1_ss; break; }		// ß

				// conversion for chars < 32 (beside tab)
				// will be set to " "

				default: {if (content[i]>=0 && content[i]<32) {content[i] = ISO8859_1_space;}; break;}
			}
		}
		return content;
	}

	/**
	* transforms a String into plain ASCII, replacing umlauts by their
	* two letter forms.
	*
 	* @param data the String with the content to be tranlated to ASCII.
	* @return the converted String.
	*/
	public static String getEncodingASCII(String data)
	{
		StringBuffer retValue = new StringBuffer();
		// Bytes come from the platform default charset, so the same String can map differently on
		// another platform.
		byte[] content = data.getBytes(); 
		for (int i=0; i<content.length; i++)
		{
			byte b = content[i];
			switch (b)
			{
				// conversion for Cp850 Charset: öü ÄÖ
				case  (byte) 148: {retValue.append(IPTCDataset.ASCII_1_oe); break;}		// ö
				case  (byte) 129: {retValue.append(IPTCDataset.ASCII_1_ue); break;}		// ü
				case  (byte) 142: {retValue.append(IPTCDataset.ASCII_1_Ae); break;}		// Ä
				case  (byte) 153: {retValue.append(IPTCDataset.ASCII_1_Oe); break;}		// Ö

				// verschluesselung: leer
				case  (byte) 0: case  (byte) 7: case  (byte) 13: 			// null, Alarm, Zeilenanfang
				case  (byte) 8: case  (byte) 10:							// Zurueck, Zeilenvorschub
				case  (byte) 34: case  (byte) 39:					// Anfuehrungszeichen, Hochkomma
				case  (byte) -92: 											// unbekannt
					{ retValue.append(IPTCDataset.ASCII_1_space); break; } 
				
				// conversion for ISO8859-1 Charset: äöü ÄÖÜß
				case -28: { retValue.append(IPTCDataset.ASCII_1_ae); break; }		// ä
				case -10: { retValue.append(IPTCDataset.ASCII_1_oe); break; }		// ö
				case  -4: { retValue.append(IPTCDataset.ASCII_1_ue); break; }		// ü
				case -60: { retValue.append(IPTCDataset.ASCII_1_Ae); break; }		// Ä
				case -42: { retValue.append(IPTCDataset.ASCII_1_Oe); break; }		// Ö
				case -36: { retValue.append(IPTCDataset.ASCII_1_Ue); break; }		// Ü
				case -33: { retValue.append(IPTCDataset.ASCII_1_ss); break; }		// ß
				
				// conversion for further 8-bit code pages: äöü ÄÖÜß
				case -118: { retValue.append(IPTCDataset.ASCII_1_ae); break; }	// ä
				case -102: { retValue.append(IPTCDataset.ASCII_1_oe); break; }	// ö
				case -97:  { retValue.append(IPTCDataset.ASCII_1_ue); break; }	// ü
				case -128: { retValue.append(IPTCDataset.ASCII_1_Ae); break; }	// Ä
				case -123: { retValue.append(IPTCDataset.ASCII_1_Oe); break; }	// Ö
				case -122: { retValue.append(IPTCDataset.ASCII_1_Ue); break; }	// Ü
				case -89:  { retValue.append(IPTCDataset.ASCII_1_ss); break; }	// ß
				
				// conversion for the other ranges
				case  (byte) 91: { retValue.append(IPTCDataset.ASCII_1_Ae); break; }		// Ä
				case  (byte) 92: { retValue.append(IPTCDataset.ASCII_1_Oe); break; }		// Ö
				case  (byte) 93: { retValue.append(IPTCDataset.ASCII_1_Ue); break; }		// Ü
				case  (byte) 123: { retValue.append(IPTCDataset.ASCII_1_ae); break; }		// ä
				case  (byte) 124: { retValue.append(IPTCDataset.ASCII_1_oe); break; }		// ö
				case  (byte) 125: { retValue.append(IPTCDataset.ASCII_1_ue); break; }		// ü
				case  (byte) 126: { retValue.append(IPTCDataset.ASCII_1_ss); break; }		// ß

				// conversion for chars < 32 (beside tab)
				// will be set to " "
				default:
					{if (b>=0 && b<32 && b!=9) 
						{b= (byte) 32;
						}
					 // Each kept byte is decoded on its own with the default charset, one byte at
					 // a time.
					 retValue.append(new String(new byte[] {b}));
					 break;
					}
						
			}
		}
		return retValue.toString();
	}

	/**
	 * compares this IPTCDataset with "other" to be equal.
	 * @param other the object to compare with
	 * @return true if this equals other or false.
	 */
	public boolean equals (IPTCDataset other)
	{
		// Compares decoded content, not raw bytes, and ignores encoding. Two datasets whose bytes
		// decode to the same text are equal. other must not be null.
		return (getContent().equals(other.getContent()) &&
				getMarker()==other.getMarker()&&
				getRecord()==other.getRecord()&&
				isRepeatDataset() == other.isRepeatDataset());
	}

 	/**
 	 * returns the type of the content with the following types:
 	 * <UL>
 	 * <LI>ASCII		0</LI>
 	 * <LI>Byte		1</LI>
 	 * <LI>number		2</LI>
 	 * <LI>date			3</LI>
 	 * <LI>time			4</LI>
 	 * </UL>
 	 * or -1 if the type is unknown.
 	 *
 	 * @return the given type of the content.
 	 */
	public int getContentType()
	{
		// security check - no negative values ...
		// return also if no record has been set.
		int type = -1;
		// IPTC_CONTENT_TYPE is indexed by record-1; records 1 and 3 hold only an empty group, so
		// only record 2 yields a type.
		int sec = (getRecord()-1);
		int sec2 = IPTC_CONTENT_TYPE.length;
		if (sec<0 | sec >= sec2)
		{
			return type;
		}
		int m = getMarker();
		// A marker of 0 passes this check but matches no entry, so the result stays -1.
		if (m<0)
		{
			return type;
		}

		// search the type
		for (int i = 0; ((i<IPTC_CONTENT_TYPE[sec].length) & (type==-1)) ; i++)
		{
			for (int k = 0; k<IPTC_CONTENT_TYPE[sec][i].length; k++)
			{
				if (IPTC_CONTENT_TYPE[sec][i][k] == m)
				{
					type = i;
					break;
				}
			}
		}
		return type;
	}

 	/**
 	 * returns the name of the type of the content:
 	 * "ascii", "byte", "number", "date" or "time",
 	 * otherwise "unkonw".
 	 *
 	 * @return the name of the type of the content.
 	 */
	public String getContentTypeAsString()
	{
		int type = getContentType();
		// Guards the TYPE_NAMES index; -1 and anything past the last name yield "unkonw".
		if (type != -1 && type <= TYPE_NAMES.length-1)
		{
			return TYPE_NAMES[type];
		}
		else
		{
			return "unkonw";
		}
	}

	/** defines the character that tells the receiving system that a IPTC dataset starts**/
	private final static byte IPTC_START_MARKER = 28;

}
