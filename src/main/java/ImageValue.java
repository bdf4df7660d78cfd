/**
 * Status value with a label; it reports itself as enabled only when the label is empty, is always
 * visible, and has the fixed index 2.
 */
public final class ImageValue  implements StatusSource {
	private String label;
	
	public ImageValue(String label) {
		this.label = label;
	}
	public final int getIndex() {
		return 2;
	}
	public final String getLabel() {
		return label;
	}
	public final boolean isEnabled() {
		if(label.length() == 0)
			return true;
		else
			return false;
	}
	public final boolean isVisible() {
		return true;
	}
}
