/*
 * Keeps a fixed list of charset names, each paired with a description shown to the user, and also
 * carries per-instance import options: a mode, a field separator and a header flag. The static
 * side fills a combo box with the descriptions in list order, so the box's selected index can be
 * handed to getCharsetName to get the matching name. The instance side is a plain value holder
 * whose public fields other code reads directly; the table model, for example, reads the header
 * flag.
 */
import javax.swing.JComboBox;

public final class CharsetTable {

	/**
	 * Public and mutable; the constructor only seeds it and nothing here checks its value.
	 */
	public int mode;
	public char separator;
	/**
	 * When true, readers such as the table model treat the first parsed row as column names rather
	 * than data.
	 */
	public boolean hasHeader;
	
	// each entry: charset name, a backslash, then the description shown to the user
	private static final String[] charsets = {
		"\\System default",
		"UTF8\\UFT-8, Eight-bit UCS Transformation Format",
		"UTF-16LE\\Unicode (16-bit)",
		"UTF-16BE\\Unicode (16-bit, Big-Endian)",
		"ASCII\\ASCII, American Standard Code for Information Interchange",
		"Big5\\Big5, Traditional Chinese",
		"Big5_HKSCS\\Big5-HKSCS, Big5 with Hong Kong extensions, Traditional Chinese",
		"Big5_Solaris\\Big5-Solaris, Big5 with seven additional Hanzi ideograph character mappings for the Solaris zh_TW.BIG5 locale",
		"Cp037\\Cp037, USA, Canada (Bilingual, French), Netherlands, Portugal, Brazil, Australia",
		"Cp273\\Cp273, IBM Austria, Germany",
		"Cp277\\Cp277, IBM Denmark, Norway",
		"Cp278\\Cp278, IBM Finland, Sweden",
		"Cp280\\Cp280, IBM Italy",
		"Cp284\\Cp284, IBM Catalan/Spain, Spanish Latin America",
		"Cp285\\Cp285, IBM United Kingdom, Ireland",
		"Cp297\\Cp297, IBM France",
		"Cp420\\Cp420, IBM Arabic",
		"Cp424\\Cp424, IBM Hebrew",
		"Cp437\\Cp437, MS-DOS United States, Australia, New Zealand, South Africa",
		"Cp500\\Cp500, EBCDIC 500V1",
		"Cp737\\Cp737, PC Greek",
		"Cp775\\Cp775, PC Baltic",
		"Cp838\\Cp838, IBM Thailand extended SBCS",
		"Cp850\\Cp850, MS-DOS Latin-1",
		"Cp852\\Cp852, MS-DOS Latin-2",
		"Cp855\\Cp855, IBM Cyrillic",
		"Cp856\\Cp856, IBM Hebrew",
		"Cp857\\Cp857, IBM Turkish",
		"Cp858\\Cp858, Variant of Cp850 with Euro character",
		"Cp860\\Cp860, MS-DOS Portuguese",
		"Cp861\\Cp861, MS-DOS Icelandic",
		"Cp862\\Cp862, PC Hebrew",
		"Cp863\\Cp863, MS-DOS Canadian French",
		"Cp864\\Cp864, PC Arabic",
		"Cp865\\Cp865, MS-DOS Nordic",
		"Cp866\\Cp866, MS-DOS Russian",
		"Cp868\\Cp868, MS-DOS Pakistan",
		"Cp869\\Cp869, IBM Modern Greek",
		"Cp870\\Cp870, IBM Multilingual Latin-2",
		"Cp871\\Cp871, IBM Iceland",
		"Cp874\\Cp874, IBM Thai",
		"Cp875\\Cp875, IBM Greek",
		"Cp918\\Cp918, IBM Pakistan (Urdu)",
		"Cp921\\Cp921, IBM Latvia, Lithuania (AIX, DOS)",
		"Cp922\\Cp922, IBM Estonia (AIX, DOS)",
		"Cp930\\Cp930, Japanese Katakana-Kanji mixed with 4370 UDC, superset of 5026",
		"Cp933\\Cp933, Korean Mixed with 1880 UDC, superset of 5029",
		"Cp935\\Cp935, Simplified Chinese Host mixed with 1880 UDC, superset of 5031",
		"Cp937\\Cp937, Traditional Chinese Host miexed with 6204 UDC, superset of 5033",
		"Cp939\\Cp939, Japanese Latin Kanji mixed with 4370 UDC, superset of 5035",
		"Cp942\\Cp942, IBM OS/2 Japanese, superset of Cp932",
		"Cp942C\\Cp942C, Variant of Cp942",
		"Cp943\\Cp943, IBM OS/2 Japanese, superset of Cp932 and Shift-JIS",
		"Cp943C\\Cp943C, Variant of Cp943",
		"Cp948\\Cp948, OS/2 Chinese (Taiwan) superset of 938",
		"Cp949\\Cp949, PC Korean",
		"Cp949C\\Cp949C, Variant of Cp949",
		"Cp950\\Cp950, PC Chinese (Hong Kong, Taiwan)",
		"Cp964\\Cp964, AIX Chinese (Taiwan)",
		"Cp970\\Cp970, AIX Korean",
		"Cp1006\\Cp1006, IBM AIX Pakistan (Urdu)",
		"Cp1025\\Cp1025, IBM Multilingual Cyrillic: Bulgaria, Bosnia, Herzegovinia, Macedonia (FYR)",
		"Cp1026\\Cp1026, IBM Latin-5, Turkey",
		"Cp1046\\Cp1046, IBM Arabic - Windows",
		"Cp1047\\Cp1047, Latin-1 character set for EBCDIC hosts",
		"Cp1097\\Cp1097, IBM Iran (Farsi)/Persian",
		"Cp1098\\Cp1098, IBM Iran (Farsi)/Persian (PC)",
		"Cp1112\\Cp1112, IBM Latvia, Lithuania",
		"Cp1122\\Cp1122, IBM Estonia",
		"Cp1123\\Cp1123, IBM Ukraine",
		"Cp1124\\Cp1124, IBM AIX Ukraine",
		"Cp1140\\Cp1140, Variant of Cp037 with Euro character",
		"Cp1141\\Cp1141, Variant of Cp273 with Euro character",
		"Cp1142\\Cp1142, Variant of Cp277 with Euro character",
		"Cp1143\\Cp1143, Variant of Cp278 with Euro character",
		"Cp1144\\Cp1144, Variant of Cp280 with Euro character",
		"Cp1145\\Cp1145, Variant of Cp284 with Euro character",
		"Cp1146\\Cp1146, Variant of Cp285 with Euro character",
		"Cp1147\\Cp1147, Variant of Cp297 with Euro character",
		"Cp1148\\Cp1148, Variant of Cp500 with Euro character",
		"Cp1149\\Cp1149, Variant of Cp871 with Euro character",
		"Cp1381\\Cp1381, IBM OS/2, DOS People's Republic of China (PRC)",
		"Cp1383\\Cp1383, IBM AIX People's Republic of China (PRC)",
		"Cp1250\\Cp1250, Windows Eastern European",
		"Cp1251\\Cp1251, Windows Cyrillic",
		"Cp1252\\Cp1252, Windows Latin-1",
		"Cp1253\\Cp1253, Windows Greek",
		"Cp1254\\Cp1254, Windows Turkish",
		"Cp1255\\Cp1255, Windows Hebrew",
		"Cp1256\\Cp1256, Windows Arabic",
		"Cp1257\\Cp1257, Windows Baltic",
		"Cp1258\\Cp1258, Windows Vietnamese",
		"Cp33722\\Cp33722, IBM-eucJP - Japanese (superset of 5050)",
		"EUC_CN\\x-EUC-CN, GB2312, EUC encoding, Simplified Chinese",
		"EUC_JP\\EUC-JP, JISX 0201, 0208 and 0212, EUC encoding Japanese",
		"EUC_JP_LINUX\\x-EUC-JP-LINUX, JISX 0201, 0208 , EUC encoding Japanese",
		"EUC_KR\\EUC-KR, KS C 5601, EUC encoding, Korean",
		"EUC_TW\\x-EUC-TW, CNS11643 (Plane 1-3), EUC encoding, Traditional Chinese",
		"ISCII91\\ISCII91 encoding of Indic scripts",
		"ISO2022JP\\ISO-2022-JP, JIS X 0201, 0208, in ISO 2022 form, Japanese",
		"ISO2022KR\\ISO-2022-KR, Korean",
		"ISO2022_CN_CNS\\ISO2022-CN-CNS, CNS11643 in ISO 2022 CN form, Traditional Chinese (conversion from Unicode only)",
		"ISO2022_CN_GB\\ISO2022-CN-GB, GB2312 in ISO 2022 CN form, Simplified Chinese (conversion from Unicode only)",
		"ISO8859_1\\ISO-8859-1, Latin Alphabet No. 1",
		"ISO8859_2\\ISO-8859-2, Latin Alphabet No. 2",
		"ISO8859_3\\ISO-8859-3, Latin Alphabet No. 3",
		"ISO8859_4\\ISO-8859-4, Latin Alphabet No. 4",
		"ISO8859_5\\ISO-8859-5, Latin/Cyrillic Alphabet",
		"ISO8859_6\\ISO-8859-6, Latin/Arabic Alphabet",
		"ISO8859_7\\ISO-8859-7, Latin/Greek Alphabet",
		"ISO8859_8\\ISO-8859-8, Latin/Hebrew Alphabet",
		"ISO8859_9\\ISO-8859-9, Latin Alphabet No. 5",
		"ISO8859_13\\ISO-8859-13, Latin Alphabet No. 7",
		"ISO8859_15\\ISO-8859-15, Latin Alphabet No. 9",
		"JISAutoDetect\\JISAutoDetect, Detects and converts from Shift-JIS, EUC-JP, ISO 2022 JP (conversion to Unicode only)",
		"GB18030\\GB18030, Simplified Chinese, PRC standard",
		"GBK\\GBK, Simplified Chinese",
		"KOI8_R\\KOI8-R, Russian",
		"MacArabic\\MacArabic, Macintosh Arabic",
		"MacCentralEurope\\MacCentralEurope, Macintosh Latin-2",
		"MacCroatian\\MacCroatian, Macintosh Croatian",
		"MacCyrillic\\MacCyrillic, Macintosh Cyrillic",
		"MacDingbat\\MacDingbat, Macintosh Dingbat",
		"MacGreek\\MacGreek, Macintosh Greek",
		"MacHebrew\\MacHebrew, Macintosh Hebrew",
		"MacIceland\\MacIceland, Macintosh Iceland",
		"MacRoman\\MacRoman, Macintosh Roman",
		"MacRomania\\MacRomania, Macintosh Romania",
		"MacSymbol\\MacSymbol, Macintosh Symbol",
		"MacThai\\MacThai, Macintosh Thai",
		"MacTurkish\\MacTurkish, Macintosh Turkish",
		"MacUkraine\\MacUkraine, Macintosh Ukraine",
		"MS874\\MS874, Windows Thai",
		"MS932\\MS932 (windows-31j), Windows Japanese",
		"MS936\\MS936 (x-mswin-936), Windows Simplified Chinese",
		"MS949\\MS949 (x-windows-949, Windows Korean)",
		"MS950\\MS950 (x-windows-950), Windows Traditional Chinese",
		"MS950_HKSCS\\x-MS950-HKSCS, Windows Traditional Chinese with Hong Kong extensions",
		"SJIS\\Shift-JIS, Japanese",
		"TIS620\\TIS-620, Thai",
	};
	
	/**
	 * Copies the three options unchanged. The charset list is static and shared, so creating an
	 * instance does not touch it.
	 */
	public CharsetTable(int mode_, char csv_separator_, boolean has_header_) {
		this.mode = mode_;
		this.separator = csv_separator_;
		this.hasHeader = has_header_;
	}
	
	/**
	 * Gives the valid index range for getCharsetName and getCharsetDescription, 0 to count minus
	 * one. Any other index throws ArrayIndexOutOfBoundsException when the array is read.
	 */
	public static int getCharsetCount() {
		return charsets.length;
	}
	
	/**
	 * Clears the box first so repeated calls do not duplicate items. Afterwards item i shows the
	 * description of entry i, which keeps combo indexes and list indexes aligned.
	 */
	public static void populateComboBox(JComboBox cb) {
		cb.removeAllItems();
		for (int charsetIndex = 0; charsetIndex < charsets.length; charsetIndex++) {
			cb.addItem(getCharsetDescription(charsetIndex));
		}
	}

	/**
	 * Returns the part before the first backslash, so entry 3 yields UTF-16BE. The first entry has
	 * nothing before its backslash, so it resolves to the JVM's file.encoding system property
	 * instead.
	 */
	public static String getCharsetName(int itemIndex) {
		String result = charsets[itemIndex];
		// Every entry contains a backslash, so indexOf never returns -1 here. An entry added
		// without one would make substring throw.
		result = result.substring(0, result.indexOf('\\'));
		// Only the first entry has an empty name, so this branch is the system-default case.
		if (result.length() == 0) {
			result = System.getProperty("file.encoding");
		}
		return result;
	}
	
	/**
	 * Returns the text after the first backslash, so entry 0 gives System default. Splitting at
	 * the first backslash means a description could hold further backslashes without changing the
	 * name part.
	 */
	private static String getCharsetDescription(int itemIndex) {
		String result = charsets[itemIndex];
		result = result.substring(result.indexOf('\\') + 1);
		return result;
	}

}
