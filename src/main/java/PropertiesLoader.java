/*
 * Reads key-value text in the Java properties format, decoded as UTF-16LE, into this Hashtable.
 * load joins continued lines and splits each logical line into a key and a value. Both are stored
 * after unescape has turned backslash escapes into characters.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class PropertiesLoader extends Hashtable {

    public PropertiesLoader() {

	this((PropertiesLoader) null);
    }

    private PropertiesLoader(PropertiesLoader defaults) {
    }

    public final synchronized void load(InputStream inStream)
	throws IOException {

	BufferedReader in = new BufferedReader(new InputStreamReader(inStream,
					       "UTF-16LE"));

	String line;
	String linePart;
	boolean cont;

	while ((line = in.readLine()) != null) {

	    // A U+FEFF byte order mark before the first line is dropped, so that line is read as usual.
	    if (line.startsWith("\uFEFF")) line = line.substring(1);

	    // Skip any empty line and comments

	    if (line.length() > 0) {
		char c = line.charAt(0);

		// Lines starting with # or ! are comments.
		if (c == '#' || c == '!') {
		    continue;
		}

		if (isLineContinued(line)) {
		    cont = true;
		}
		else {
		    cont = false;
		}

		// Concatenate the lines

		while (cont) {
		    // Each continuation drops the trailing backslash and the next line's leading
		    // whitespace before joining. A missing next line at the end of input joins as empty.
		    linePart = in.readLine();

		    if (linePart == null) {
			linePart = "";
		    }

		    line = line.substring(0, line.length() - 1);

		    int count;

		    for (count = 0; count < linePart.length();
				++count)
		    {
			c = linePart.charAt(count);

			if (" \t\r\n\f".indexOf(c) == -1) {
			    break;
			}
		    }

		    linePart = linePart.substring(count,
						  linePart.length());
		    line = new String(
			new StringBuffer().append(line).append(linePart)
						  .toString()
		    );

		    if (isLineContinued(line)) {
			cont = true;
		    }
		    else {
			cont = false;
		    }
		}

		// Skip initial whitespace

		int count = 0;
		int len = line.length();

		while (count < len) {
		    c = line.charAt(count);

		    if (" \t\r\n\f".indexOf(c) == -1) {
			break;
		    }

		    ++count;
		}

		if (count == len) {
		    continue;
		}

		// Extract key

		int keyEnd = count;

		// A backslash skips the character after it, so an escaped separator stays in the key: a\ b
		// = c gives key "a b" and value "c".
		while (keyEnd < len) {
		    c = line.charAt(keyEnd);

		    if (c == '\\') {
			++keyEnd;
		    }
		    else if ("=: \t\r\n\f".indexOf(c) != -1) {
			break;
		    }

		    ++keyEnd;
		}

		int valueStart = keyEnd;

		while (valueStart < len) {
		    c = line.charAt(valueStart);

		    if (" \t\r\n\f".indexOf(c) == -1) {
			break;
		    }

		    ++valueStart;
		}

		// At most one = or : separator is consumed, and whitespace is allowed on both sides of it.
		if (valueStart < len && "=:".indexOf(line.charAt(valueStart)) != -1) {
		    ++valueStart;
		}

		while (valueStart < len) {
		    c = line.charAt(valueStart);

		    if (" \t\r\n\f".indexOf(c) == -1) {
			break;
		    }

		    ++valueStart;
		}

		String key = line.substring(count, keyEnd);
		// A key running to the end of the line gets an empty value.
		String value = (keyEnd < len) ?
				line.substring(valueStart, len) : "";

		put(unescape(key), unescape(value));
	    }
	}
    }

    /**
     * Counts trailing backslashes; an odd count means the last one escapes the line end. A line
     * ending in two backslashes is therefore a literal backslash, not a continuation.
     */
    private static boolean isLineContinued(String line) {

	int count = 0;

	for (int pos = line.length() - 1; pos >= 0; ++count) {
	    if (line.charAt(pos--) != '\\') {
		break;
	    }
	}

	if (count % 2 == 1) {
	    return true;
	}
	else {
	    return false;
	}
    }

    static final char hexDigit[] = {
	'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
	'E', 'F'
    };

    private static String unescape(String str) {

	char c;
	int len = str.length(), i;
	StringBuffer buf = new StringBuffer(len);

	for (i = 0; i < len;) {
	    c = str.charAt(i++);
	    if (c == '\\') {
		c = str.charAt(i++);
		if (c == 'u') {
		    // Read the xxxx
		    int value = 0;

		    for (int j = 0; j < 4; j++) {
			char aChar = str.charAt(i++);

			switch (aChar) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
			    value = (value << 4) + aChar - '0';
			    break;

			case 'a':
			case 'b':
			case 'c':
			case 'd':
			case 'e':
			case 'f':
			    value = (value << 4) + 10 + aChar - 'a';
			    break;

			case 'A':
			case 'B':
			case 'C':
			case 'D':
			case 'E':
			case 'F':
			    value = (value << 4) + 10 + aChar - 'A';
			    break;

			default:
			    throw new IllegalArgumentException(
					      "Malformed \\uxxxx encoding."
			    );

			}
		    }

		    buf.append((char) value);

		    continue;
		}

		if (c == 't') {
		    c = '\t';
		}
		else if (c == 'r') {
		    c = '\r';
		}
		else if (c == 'n') {
		    c = '\n';
		}
		else if (c == 'f') {
		    c = '\f';
		}
	    }
	    buf.append(c);
	}

	return buf.toString();
    }
}
