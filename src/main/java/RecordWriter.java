/*
 * Serializes DataFile records into an in-memory buffer forming one segment. Each record holds a
 * two-byte big-endian size, a type byte, then field ID and value pairs. Values are encoded by
 * field type as ints, UTF strings, or 16-bit indexes into a shared ConstantPool or ImageIndexer.
 * writeRecord returns an ID packing the segment ID with the record offset; writeInto emits the
 * segment ID, then the buffered bytes.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// A variable record stream. Records can be custom sized.

public final class RecordWriter extends ByteArrayOutputStream {
	private int segmentId;
	/**
	 * Maps a record type index and column to a field ID, which in turn indexes fieldTypes.
	 */
	private int[][] fieldIndexes;
	private int[] fieldTypes;
	private ConstantPool strings;
	private ImageIndexer images;
	private DataOutputStream dataOut;

	public RecordWriter(int maxRecordSize, int segmentId, int[][] fieldIndexes,
		int[] fieldTypes, ConstantPool strings, ImageIndexer images) {

		// maxRecordSize only sets the buffer's initial capacity; ByteArrayOutputStream grows past
		// it as needed.
		super(maxRecordSize);
		this.segmentId = segmentId;
		this.fieldIndexes = fieldIndexes;
		this.fieldTypes = fieldTypes;
		this.strings = strings;
		this.images = images;

		dataOut = new DataOutputStream(this);
	}

	// Writes a record to the stream and returns its compound record ID,
	// consisting of a segment ID and record offset.

	public final int writeRecord(DataFile dataFile, int fieldCount, int recordIndex,
		int typeIndex) throws IOException {

		// count is the inherited write position, so offset is where this record's size field
		// starts.
		int offset = count;

		// Prepare for a variable-sized record. Add space to write the size as a
		// 16-bit unsigned value.

		count += 2;

		// The two size bytes were skipped by moving count directly and are filled in once the
		// record length is known.
		dataOut.writeByte(typeIndex & 0xFF);

		// Write the list of only non-null fields to this record.

		for (int ii = 0; ii < fieldCount; ii++) {
			FieldValue value = dataFile.getValue(recordIndex, ii);

			String label = value.getLabel();

			int fieldId = fieldIndexes[typeIndex][ii];
			int fieldType = fieldTypes[fieldId];

			// If the field value isn't null, write the field ID, followed by the
			// value.

			if (value.isEmpty()) {
				continue;
			}

			// Field and type IDs are written as single bytes, so only their low eight bits are
			// kept.
			dataOut.writeByte(fieldId & 0xFF);

			switch (fieldType) {

			case 1:
				// The label must parse as an int; otherwise parseInt throws NumberFormatException
				// and the record is left half written.
				dataOut.writeInt(Integer.parseInt(label));
				break;

			case 2:
				// writeUTF emits a two-byte length followed by modified UTF-8 bytes.
				dataOut.writeUTF(label);
				break;

			case 4:
				// Add a string to the constant pool, and write that string's index.

				dataOut.writeShort(strings.addString(label) & 0xFFFF);
				break;

			case 8:
				// Add the string to the value pool, and write the string's
				// 16-bit index to the record stream.

				dataOut.writeShort(images.lookup(label) & 0xFFFF);
				break;

			default:
				System.out.println("Error: Unknown field type");
				break;
			}
		}

		// Fill in the record size as a 16-bit value. The size excludes the
		// size field itself.

		int recordSize = count - offset - 2;
		// The size excludes its own two bytes and is stored big-endian; e.g. a record at offset 10
		// that ends with count 19 has size 7, stored as 0x00, 0x07.
		buf[offset] = (byte)((recordSize >>> 8) & 0xFF);
		buf[offset + 1] = (byte)(recordSize & 0xFF);

		// Segment ID in the high 16 bits, offset in the low 16; e.g. segment 3, offset 10 gives
		// 196618.
		return (segmentId << 16) | offset;
	}

	public final int getCount() {
		return count;
	}

	// Write the current segment's ID, followed by its contents, to the output.

	public final void writeInto(JarPackager output) throws IOException {
		// The segment ID is written first through MidletGenerator, then writeTo copies the whole buffer
		// into output.jar.
		output.copyStream(MidletGenerator.toInputStream(segmentId));
		writeTo(output.jar);
	}
}
