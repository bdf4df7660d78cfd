/**
 * Tokenizer for query language parser
 */

public final class QueryTokenizer
{
	private String input;
	/**
	 * Start of the current token in input; -1 only before the first advance.
	 */
	public int index;

	// Result of tokenizing
	public String token;
	/**
	 * 0 for words, punctuation and operators, 1 for quoted strings, 2 for bracketed field names.
	 */
	public int tokenKind;
	
	/**
	 * Initializes the tokenizer
	 */
	public QueryTokenizer(String input)
		throws FormatException
	{
		this.input = input;
		this.index = -1;
		this.tokenKind = 0;
		// The constructor already reads the first token, so token is valid right after
		// construction.
		advance(); // Read 1st token
	}

	/**
	 * Reads one token and stores the string into token and the kind of token
	 * into tokenKind. advance checks for the kind of token and calls other
	 * readXXX methods depending on that.
	 * Possible tokens are:
	 * - Single punctuation character (e.g. '(')
	 *   -> token := result, tokenKind := 0
	 * - Zero or more whitespace characters are skipped anyway.
	 * - A word (of alphanumerical characters and underline)
	 *   -> token := result, tokenKind := 0
	 * - A string which starts with a quotation mark (" or ') and continues
	 *   until the next appearance of the same char.
	 *   -> token := result, tokenKind := 1
	 * - A comparison operator <= / >= / <>
	 *   -> token := result, tokenKind := 0
	 * - A field name in brackets [xyz].
	 *   -> token := result, tokenKind := 2
	 */
	public final void advance()
		throws FormatException
	{
		// Reading past the end of the query is an error
		if (index == input.length())
		{
			// The end of input is signalled once by an empty token with index equal to the length;
			// any further advance fails here.
			throw FormatException.create("Unexpected end of query.", index);
		}

		// Skip the previous token and any whitespace
		if (index < 0) index = 0;
		else           index += token.length();
		// The previous token is skipped by its length, which works because each token keeps
		// exactly the chars it was read from, quotes and brackets included. Example for "a <=
		// 'x'": "a" at 0, "<=" at 2, "'x'" at 5, then "" at 8.
		int count = input.length();
		while (index < count && " \t\n\r".indexOf(input.charAt(index)) >= 0) ++index;

		if (index == count)
		{
			token = "";
			tokenKind = 0;
			return;
		}

		char c = input.charAt(index);

		// Dispatch on the first character of the token
		if (c == '"' || c == '\'') readQuoted();
		else if (c == '[') readBracketed();
		else if ("_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) >= 0)
		{
			// Digits start words too, so numbers come out as kind 0 words just like names.
			readWord();
		}
		else if (c > ' ')
		{
			// Any other printable char, including letters outside A to Z such as accented ones,
			// becomes a one-char token.
			token = String.valueOf(c);
			tokenKind = 0;
			// Two-character comparison operators (<>, <=, >=)
			if (index+1 != count)
			{
				char next = input.charAt(index+1);
				if ((c == '<' && (next == '>' || next == '=')) ||
				    (c == '>' && (next == '=')))
				{
					// Only <>, <= and >= are joined; "=<" or "=>" give two separate tokens.
					token = token + next;
				}
			}
		}
		else
		{
			// The char is a control code -> error
			throw FormatException.create("Unallowed char.", index);
		}
	}

	/**
	 * Gets the next token and accepts a quoted string (which starts with a
	 * quotation mark " or ')
	 */
	private void readQuoted()
		throws FormatException
	{
		// The string ends at the next occurrence of the opening quote, with no escape, and the
		// token keeps both quotes.
		char quote = input.charAt(index);
		int i = index + 1;
		StringBuffer buffer = new StringBuffer(32);
		buffer.append(quote);
		while (true)
		{
			if (i == input.length()) throw FormatException.create("Unexpected end of query.", i);
			char c = input.charAt(i);
			if (c < ' ') throw FormatException.create("Unallowed char.", i);
			buffer.append(c);
			if (c == quote) break;
			++i;
		}
		token = buffer.toString();
		tokenKind = 1;
	}

	/**
	 * Accepts field names written in brackets (such as "[some fields name]").
	 */
	private void readBracketed()
		throws FormatException
	{
		// Starts at the '[' itself so the token keeps both brackets; a second '[' inside is kept
		// as ordinary text.
		int i = index;
		StringBuffer buffer = new StringBuffer(32);
		while (true)
		{
			if (i == input.length()) throw FormatException.create("Unexpected end of query.", i);
			char c = input.charAt(i);
			if (c < ' ') throw FormatException.create("Unallowed char.", i);
			buffer.append(c);
			if (c == ']') break;
			++i;
		}
		token = buffer.toString();
		tokenKind = 2;
	}

	/**
	 * Reads a word of letters, digits and underscores.
	 */
	private void readWord()
	{
		// The first char is already known to be a word char, so the token is never empty.
		int i = index;
		StringBuffer buffer = new StringBuffer(32);
		while (i < input.length())
		{
			char c = input.charAt(i);
			if ("_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(c) < 0) break;
			buffer.append(c);
			++i;
		}
		token = buffer.toString();
		tokenKind = 0;
	}
}
