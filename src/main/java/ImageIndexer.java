/*
 * Maps each entry name in the project's image directory to a number shifted by a start offset and
 * records which names were looked up. The constructor lists the directory once, so entries added
 * later are not seen. lookup turns a name into its number and sets its used flag, which callers
 * read through the public used array.
 */
import java.io.File;
import java.util.Hashtable;

/**
 * Indexes the files of the project's image directory by name, offset by a start index, and marks
 * the files that were looked up as used.
 */
public final class ImageIndexer {
	
	private Project project;
	
	private Hashtable indexByName;
	
	public String names[];
	public boolean used[];
	
	private int offset;
	
	public ImageIndexer(Project project, int offset) {
		this.project = project;
		this.offset = offset;
		
		//read files in image directory
		String imagePath = this.project.getImageDirectory();
		
		File imagePathObject = new File(imagePath);
		
		names = imagePathObject.list();
		
		// File.list returns null when the path is not a readable directory; an empty list makes
		// every lookup miss.
		if(names == null)
			names = new String[0];
		
		// Initial capacity is the entry count plus one eighth of it; for example, 16 names give
		// 18.
		indexByName = new Hashtable(names.length + names.length / 8);
		
		used = new boolean[names.length];
		
		for(int x = 0; x < names.length; x++) {								
			indexByName.put(names[x], new Integer(x));
			
			used[x] = false;
		}
	}
	public final int lookup(String fileName) {		
		
		if(fileName == null || "".equals(fileName))
			return -1;
		else {
			// Exact, case-sensitive match against the names in the directory listing.
			Integer index = (Integer)indexByName.get(fileName);
			
			if(index != null) {
				int intIndex = index.intValue();
				
				used[intIndex] = true;
				
				// For example, offset 10 and a name at position 3 return 13 and set used[3].
				return offset + intIndex;
			}
		}
		return -1;
	}
	public final int getCount() {
		return names.length;
	}
}
