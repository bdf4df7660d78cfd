/**
 * Класс исключения.
 */
public final class AppException extends Exception
{
}
