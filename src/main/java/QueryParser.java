/*
 * Compiles a text query into a flat list of operations by recursive descent, and applies a
 * compiled expression to a project's records. parse builds one QueryParser that shares a
 * tokenizer, a stack and the operation Vector. parseLogical, parseCondition, parseComparison and
 * parseOperand walk the grammar, while the static compile, register and parse helpers of the
 * operation classes read tokens through the public tokenizer and stack fields and append
 * operations through addOperation. Field names match case-insensitively against types gathered by
 * collectFieldTypes. sortRows evaluates an Expression on every record and orders the matches by
 * one field.
 */
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public final class QueryParser
{
    /**
     * Throws FormatException when the text is not one complete logical expression; a token still
     * left after parseLogical returns means two terms were not joined by a logical operator.
     */
    public static Expression parse(Project project, String text)
    throws FormatException
    {
        QueryTokenizer tokenizer = new QueryTokenizer(text);
        Stack stack = new Stack();
        Vector operations = new Vector(32);

        // generate plain code
        QueryParser instance =
            new QueryParser(project, tokenizer, stack, operations);
        instance.parseLogical();
        if (tokenizer.token != "")
        {
            throw FormatException.create("Logical operator request.",
                tokenizer.index);
        }

        return new Expression(operations);
    }

    /**
     * Collects refs to every record of every file for which expr holds, then sorts them by
     * sortField: order 0 is ascending, any other value descending. Throws if no file has sortField
     * or if files disagree on its type.
     */
    public static Vector sortRows(
        Project project, Expression expr, String sortField, int order)
    throws FormatException
    {
        // get unsorted table
        Vector records = new Vector(32, 32);
        for (int i = 0; i < project.getSourceCount(); i++)
        {
            DataFile source = project.getSource(i);
            int recordCount = source.getRecordCount();
            for (int j = 0; j < recordCount; j++)
            {
                if (expr.evaluate(source, j) == true)
                {
                    records.add(new IndexedRef(source, j));
                }
            }
        }

        // get sort value type
        Hashtable fields = collectFieldTypes(project);
        // The lookup is case-insensitive because collectFieldTypes keys its table by lower-case
        // name.
        Integer integer = (Integer)fields.get(sortField.toLowerCase());
        if (integer == null)
        {
            throw FormatException.createFormatted(
                "Unknown sort field %.", sortField, -1);
        }
        int sortFieldType = integer.intValue();

        // sort
        int sign = (order == 0) ? 1 : -1;
        // Exchange sort: after pass i, position i holds the smallest of the remaining refs (the
        // largest when descending), so the cost grows quadratically with the number of matches.
        for (int i = 0; i < records.size() - 1; i++)
        {
            for (int j = i + 1; j < records.size(); j++)
            {
                // Both refs are read again on each iteration because a swap at an earlier j may
                // have replaced the one at i.
                IndexedRef obj1 = (IndexedRef)records.get(i);
                IndexedRef obj2 = (IndexedRef)records.get(j);
                DataFile source1 = obj1.row;
                DataFile source2 = obj2.row;

                // get first value for comparison
                FieldValue value1;
                int field1;
                if ((field1 = source1.indexOfField(sortField)) >= 0)
                {
                    value1 = source1.getValue(obj1.index, field1);
                }
                else
                {
                    // A file without the sort field contributes an empty value built from the
                    // project-wide type (0 stays 0, anything else becomes 1), so refs from mixed
                    // sources can still be compared.
                    value1 = FieldTypes.createValue(
                        (sortFieldType == 0) ? 0 : 1, "");
                }

                // get second value for comparison
                FieldValue value2;
                int field2;
                if ((field2 = source2.indexOfField(sortField)) >= 0)
                {
                    value2 = source2.getValue(obj2.index, field2);
                }
                else
                {
                    value2 = FieldTypes.createValue(
                        (sortFieldType == 0) ? 0 : 1, "");
                }

                // compare values and if necessary exchange them
                if (sign * FieldTypes.compareValues(value1, value2) > 0)
                {
                    records.set(i, obj2);
                    records.set(j, obj1);
                }
            }
        }

        return records;
    }

    /**
     * Maps each lower-cased field name to a normalized type, 1 when a file reports type 1 and 0
     * for any other type, and throws if one name normalizes differently in two files. Example:
     * types 3 and 0 both become 0, so they do not conflict.
     */
    private static Hashtable collectFieldTypes(Project project)
    throws FormatException
    {
        Hashtable table = new Hashtable();
        for (int i = 0; i < project.getSourceCount(); i++)
        {
            DataFile source = project.getSource(i);
            for (int j = 0; j < source.getFieldCount(); j++)
            {
                // get field type
                String name = source.getFieldName(j);
                int type = 0;
                int newtype = source.getFieldType(j);
                if (newtype == 1)
                {
                    type = 1;
                }

                // update field type
                Integer integer = (Integer)table.get(name.toLowerCase());
                if (integer != null && integer.intValue() != type)
                {
                    throw FormatException.createFormatted(
                        "Different field % types in sources.", name, -1);
                }
                // Putting an existing name again does no harm, because its type was just checked
                // to be equal.
                table.put(name.toLowerCase(), new Integer(type));
            }
        }

        return table;
    }

    // =========================================================================

    public QueryTokenizer tokenizer;
    /**
     * Public so that operation helpers such as NegationOperation.parseNegation can inspect values
     * pushed during parsing.
     */
    public Stack stack;
    private Vector operations;
    /**
     * Built once per parser, so hasField and fieldType reflect the project as it was at parse
     * time.
     */
    private Hashtable fieldTypes;

    private QueryParser(
        Project project, QueryTokenizer tokenizer, Stack stack,
        Vector operations)
    throws FormatException
    {
        this.tokenizer = tokenizer;
        this.stack = stack;
        this.operations = operations;
        // collectFieldTypes may throw here, so a type conflict in any file makes the whole parse
        // fail.
        fieldTypes = collectFieldTypes(project);
    }

    public final boolean hasField(String name)
    {
        if (fieldTypes.get(name.toLowerCase()) == null) return false;
        return true;
    }

    /**
     * Call only after hasField returned true; an unknown name has no entry, and unboxing it would
     * throw NullPointerException.
     */
    public final int fieldType(String name)
    {
        return ((Integer)fieldTypes.get(name.toLowerCase())).intValue();
    }

    public final void addOperation(Operation operation)
    {
        operations.add(operation);
    }

    /**
     * Parses the first condition, then lets the or/and helpers consume whatever follows. The loop
     * rereads the current token after each helper returns and ends only on a token that is neither
     * word, so each helper has to move past its operator or the loop would not end.
     */
    private void parseLogical()
    throws FormatException
    {
        parseCondition();
        while (true)
        {
            String text = tokenizer.token;
            if (text.compareToIgnoreCase("or") == 0) OrFunction.compile(this);
            else if (text.compareToIgnoreCase("and") == 0)
            {
                AndOperation.emit(this);
            }
            else break;
        }
    }

    /**
     * An opening parenthesis starts a nested logical expression that must close with ')'; anything
     * else is a single comparison.
     */
    public final void parseCondition()
    throws FormatException
    {
        String text = tokenizer.token;
        if (text.equals("(") == false)
        {
            parseComparison();
            return;
        }

        tokenizer.advance();
        parseLogical();
        if (tokenizer.token.equals(")") == false)
        {
            throw FormatException.create("')' request.", tokenizer.index);
        }
        tokenizer.advance();
    }

    /**
     * Keywords match case-insensitively and each one delegates to a helper that consumes its own
     * tokens. Otherwise an operand must be followed by one of the six comparison operators, and
     * that operator token is left in place for ComparisonFunction.compile.
     */
    public final void parseComparison()
    throws FormatException
    {
        String text = tokenizer.token;
        if (text.compareToIgnoreCase("not") == 0) LogicalNotOp.register(this);
        else if (text.compareToIgnoreCase("isnull") == 0)
        {
            IsNullFunction.register(this);
        }
        else if (text.compareToIgnoreCase("all") == 0)
        {
            TrueFunction.register(this);
        }
        else if (text.compareToIgnoreCase("contain") == 0)
        {
            ContainsFunction.compile(this);
        }
        else if (text.compareToIgnoreCase("startswith") == 0)
        {
            StartsWithFunction.compile(this);
        }
        else
        {
            parseOperand();
            text = tokenizer.token;
            if (text.equals("=") || text.equals("<>") || text.equals(">") ||
                text.equals("<") || text.equals(">=") || text.equals("<="))
            {
                ComparisonFunction.compile(this);
            }
            else throw FormatException.create("Compare operator request.",
                tokenizer.index);
        }
    }

    /**
     * Parses a parenthesized, comma-separated operand list and returns how many operands it held:
     * "()" gives 0 and "(a, 5)" gives 2. Each operand emits its own operations, so the caller only
     * needs the count.
     */
    public final int parseArguments()
    throws FormatException
    {
        if (tokenizer.token.equals("(") == false)
        {
            throw FormatException.create("'(' request.", tokenizer.index);
        }
        tokenizer.advance();
        int arguments = 0;
        if (tokenizer.token.equals(")") == false)
        {
            parseOperand();
            arguments++;
            while (tokenizer.token.equals(","))
            {
                tokenizer.advance();
                parseOperand();
                arguments++;
            }
        }
        if (tokenizer.token.equals(")") == false)
        {
            throw FormatException.create("')' request.", tokenizer.index);
        }
        tokenizer.advance();

        return arguments;
    }

    /**
     * The checks run in a fixed order: the source keyword is tested before token kinds, so it is
     * never read as a field. Kind 2 goes to FieldRef and kind 1 to StringLiteral, and any other
     * token must parse as an int.
     */
    public final void parseOperand()
    throws FormatException
    {
        String text = tokenizer.token;
        if (text.compareToIgnoreCase("source") == 0)
        {
            FileNameFunction.compile(this);
        }
        else if (text.equals("-"))
        {
            NegationOperation.parseNegation(this);
        }
        else if (tokenizer.tokenKind == 2)
        {
            FieldRef.parse(this);
        }
        else if (tokenizer.tokenKind == 1)
        {
            StringLiteral.parse(this);
        }
        else
        {
            try
            {
                // This parse only checks validity; IntConstant.compile reads the token itself.
                Integer.parseInt(text);
            }
            catch (NumberFormatException ex)
            {
                // An empty token gets the end-of-query message; any other token that fails to
                // parse is reported as an unknown identifier.
                if (text == "") throw FormatException.create(
                    "Unexpected end of query.", tokenizer.index);
                throw FormatException.createFormatted(
                    "Unknown identifier %.", text, tokenizer.index);
            }
            // generate integer value
            IntConstant.compile(this);
        }
    }
}
