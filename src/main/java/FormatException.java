/**
 * Carries a message and numeric code. createFormatted replaces only the first '%' with the given
 * value, so "bad %" with "x" becomes "bad x"; create substitutes an empty string.
 */
public final class FormatException extends Exception {
	public int code;

	private FormatException(String message, int code) {
		super(message);
		this.code = code;
	}

	public static FormatException createFormatted(String message, String substitutedValue, int code) {
		int start = message.indexOf('%');
		if (start >= 0) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(message.substring(0, start));
			buffer.append(substitutedValue);
			buffer.append(message.substring(start + 1));
			message = buffer.toString();
		}
		return new FormatException(message, code);
	}

	public static FormatException create(String message, int code) {
		return createFormatted(message, "", code);
	}
}
