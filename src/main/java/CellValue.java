/**
 * Holds one tagged value, where type selects string (0), number (1) or boolean (2). asString returns
 * the text, the number, or empty text for an empty number, and returns null for booleans.
 */
public final class CellValue {

	public int type; // 0=string, 1=number, 2=boolean
	public boolean empty;
	private String text;
	public int number;
	public boolean boolValue;
	
	public CellValue(String text) {
		this.type = 0;
		this.text = text;
		this.empty = (text.length() == 0);
	}
	
	public CellValue(int number, boolean empty) {
		this.type = 1;
		this.number = number;
		this.empty = empty;
	}
	
	public CellValue(boolean boolValue) {
		this.type = 2;
		this.boolValue = boolValue;
	}
	
	public CellValue(int type) {
		this.type = type;
	}
	
	
	/** Returns a string representation of the cell value. */
	public final String asString() {
		String result = null;
		switch (type) {
		case 0:
			result = text;
			break;
		case 1:
			result = empty ? "" : Integer.toString(number);
			break;
		}
		return result;
	}
	
}
