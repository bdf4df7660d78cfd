/**
 * Image value with a label; it reports itself as empty only when the label is empty, is always
 * valid, and has the fixed type 2.
 */
public final class ImageValue  implements FieldValue {
	private String label;
	
	public ImageValue(String label) {
		this.label = label;
	}
	public final int getType() {
		return 2;
	}
	public final String getLabel() {
		return label;
	}
	public final boolean isEmpty() {
		if(label.length() == 0)
			return true;
		else
			return false;
	}
	public final boolean isValid() {
		return true;
	}
}
