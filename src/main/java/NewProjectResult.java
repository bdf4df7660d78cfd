/**
 * The values entered in the new project dialog, trimmed, with the project file as an absolute
 * path. An empty source name means the project starts without a data file.
 */
public final class NewProjectResult
{
	public final String path;
	public final String name;
	public final String imageSubdirectory;
	public final String outputSubdirectory;
	public final String jarFileName;
	public final String sourceName;

	public NewProjectResult(String path, String name, String imageSubdirectory, String outputSubdirectory, String jarFileName, String sourceName)
	{
		this.path = path;
		this.name = name;
		this.imageSubdirectory = imageSubdirectory;
		this.outputSubdirectory = outputSubdirectory;
		this.jarFileName = jarFileName;
		this.sourceName = sourceName;
	}
}
