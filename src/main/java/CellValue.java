/**
 * Holds one tagged value, where t selects string (0), number (1) or boolean (2). asString returns
 * the text, the number, or empty text for an empty number, and returns null for booleans.
 */
public final class CellValue {

	public int t; // 0=string, 1=number, 2=boolean
	public boolean empty;
	private String s;
	public int n;
	public boolean boolValue;
	
	public CellValue(String s_) {
		this.t = 0;
		this.s = s_;
		this.empty = (s.length() == 0);
	}
	
	public CellValue(int n_, boolean empty_) {
		this.t = 1;
		this.n = n_;
		this.empty = empty_;
	}
	
	public CellValue(boolean boolValue_) {
		this.t = 2;
		this.boolValue = boolValue_;
	}
	
	public CellValue(int t_) {
		this.t = t_;
	}
	
	
	/** Returns a string representation of the cell value. */
	public final String asString() {
		String result = null;
		switch (t) {
		case 0:
			result = s;
			break;
		case 1:
			result = empty ? "" : Integer.toString(n);
			break;
		}
		return result;
	}
	
}
