/*
 * compile reads the operator and parses the right operand. It then encodes the operator as a
 * bitmask, where 0x01 means equal, 0x02 means less and 0x04 means greater. It emits the numeric or
 * the string variant based on the compile-time kinds of both operands.
 */
import java.util.Stack;

// Operator perbandingan untuk query: versi numerik bila kedua operand
// berupa angka, selain itu perbandingan string tanpa membedakan huruf besar/kecil.

public final class ComparisonFunction
{
	public static void compile(QueryParser parser) throws FormatException
	{
		String operator = parser.tokenizer.token;
		parser.tokenizer.advance();		// Operator.
		parser.parseOperand();

		// Tentukan bitmask: '=', '<', dan '>'.
		int opMask = 0x01;
		if (operator.equals("<>"))
			opMask = 0x06;
		else
		if (operator.equals(">"))
			opMask = 0x04;
		else
		if (operator.equals("<"))
			opMask = 0x02;
		else
		if (operator.equals(">="))
			opMask = 0x05;
		else
		if (operator.equals("<="))
			opMask = 0x03;

		// The compile-time entries are popped only to inspect their kinds; a single result entry
		// replaces them at the end.
		CellValue arg2 = (CellValue) parser.stack.pop();
		CellValue arg1 = (CellValue) parser.stack.pop();
		if (arg2.type == 1 && arg1.type == 1)
		{
			class InnerFunction implements Operation
			{
				private int flags;

				public InnerFunction(int flags)
				{
					this.flags = flags;
				}

				public final void apply(Stack stack, DataFile dataFile, int recordNumber)
				{
					int i2 = ((CellValue) stack.pop()).number;
					int i1 = ((CellValue) stack.pop()).number;
					// For example, with flags 0x05 (">="), i1 = 3 and i2 = 3 give true through the
					// equal bit.
					boolean cmp = (flags & 0x01) != 0 && i1 == i2 ||
						(flags & 0x02) != 0 && i1 < i2 ||
						(flags & 0x04) != 0 && i1 > i2;
					stack.push(new CellValue(cmp));
				}
			}

			Operation function = new InnerFunction(opMask);
			parser.addOperation(function);
		}
		else
		{
			class InnerFunction implements Operation
			{
				private int flags;

				public InnerFunction(int flags)
				{
					this.flags = flags;
				}

				public final void apply(Stack stack, DataFile dataFile, int recordNumber)
				{
					String str2 = ((CellValue) stack.pop()).asString();
					String str1 = ((CellValue) stack.pop()).asString();
					// For example, "abc" against "ABD" gives a negative value, so "<" yields true.
					int comparison = str1.compareToIgnoreCase(str2);
					boolean cmp = (flags & 0x01) != 0 && comparison == 0 ||
						(flags & 0x02) != 0 && comparison < 0 ||
						(flags & 0x04) != 0 && comparison > 0;
					stack.push(new CellValue(cmp));
				}
			}

			Operation function = new InnerFunction(opMask);
			parser.addOperation(function);
		}
		parser.stack.push(new CellValue(2));
	}
}
