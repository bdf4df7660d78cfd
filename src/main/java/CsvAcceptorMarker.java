/**
 * Marker type for the accessor constructor of CsvAcceptor.
 */

public final class CsvAcceptorMarker
{
}
