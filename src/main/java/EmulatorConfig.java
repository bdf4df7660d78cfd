/*
 * Holds the settings for an external emulator and starts it as a process. launch expands ${...}
 * variables in the descriptor option and working directory against the project, then runs the
 * command with each blank-separated part of the expanded option as its own argument. Any failure
 * shows an error box and returns null.
 */
import java.io.File;

public final class EmulatorConfig {
  public String name;
  public String command;
  public String descriptorOption;
  public String workingDir;

  public EmulatorConfig() {
    name = "untitled";
    command = "";
    // These defaults are filled in from the project only at launch time, through expandVariables.
    descriptorOption = "-Xdescriptor:${JAD_NAME}";
    workingDir = "${MIDLET_DIR}";
  }

  public EmulatorConfig(String name, String command, String descriptorOption, String workingDir) {
    this.name = name;
    this.command = command;
    this.descriptorOption = descriptorOption;
    this.workingDir = workingDir;
  }

  public final String toString() {
    return name;
  }

  // Return the process object if launched
  public final Process launch(AppContext ctx) {
    // fill variables
    String directory;
    Process proc = null;

    try {
      // The command is the first argument as it stands, then each blank-separated part of the
      // arguments, expanded on its own, so a path holding a blank stays one argument.
      final String[] parts = descriptorOption.trim().split("\\s+");
      final String[] args = new String[parts[0].length() == 0 ? 1 : parts.length + 1];
      args[0] = command;
      for (int i = 1; i < args.length; i++) args[i] = expandVariables(ctx.project, parts[i - 1]);
      directory = expandVariables(ctx.project, workingDir);
      // An empty working directory runs the emulator in this process's own folder.
      final File dir = directory.length() == 0 ? null : new File(directory);

      // The null environment makes the child inherit this process's environment.
      proc = Runtime.getRuntime().exec(args, null, dir);
    } catch (Exception e) {
      MessageBoxes.showError(ctx.window, Messages.getString("msg-can-not-run-emulator"));
      System.out.println("Can not execute emulator");
    }
    return proc;
  }

  /**
   * Copies text outside ${...} tokens and replaces each known token, matched case-insensitively.
   * Example: "-Xdescriptor:${JAD_NAME}" with midletName "midlet" gives "-Xdescriptor:midlet.jad".
   */
  private static String expandVariables(Project p, String value) {
    StringBuffer result;
    int start, end, pos;
    String var;

    result = new StringBuffer(256);

    for (pos = 0; pos < value.length(); ) {
      start = value.indexOf("${", pos);
      if (start == -1) break;

      result.append(value.substring(pos, start));

      // The token runs from ${ to the first closing brace after it.
      end = value.indexOf("}", start);
      var = value.substring(start, end + 1);

      if ("${JAR_FILE}".compareToIgnoreCase(var) == 0) {
        result.append(p.getOutputDirectory());
        result.append(File.separator);
        result.append(p.jarFileName);
        result.append(".jar");
      } else if ("${JAR_NAME}".compareToIgnoreCase(var) == 0) {
        result.append(p.jarFileName);
        result.append(".jar");
      } else if ("${JAD_FILE}".compareToIgnoreCase(var) == 0) {
        result.append(p.getOutputDirectory());
        result.append(File.separator);
        result.append(p.jarFileName);
        result.append(".jad");
      } else if ("${JAD_NAME}".compareToIgnoreCase(var) == 0) {
        result.append(p.jarFileName);
        result.append(".jad");
      } else if ("${MIDLET_DIR}".compareToIgnoreCase(var) == 0) {
        result.append(p.getOutputDirectory());
      } else {
        // unknown variable is dropped from the result
        System.out.println("Unknown variable: " + var);
      }

      pos = end + 1;
    }

    // Appends the text after the last token, or the whole value when it holds no token.
    if (pos < value.length()) {
      result.append(value.substring(pos));
    }

    return result.toString();
  }
}
