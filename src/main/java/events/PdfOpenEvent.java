package events;

/**
 * Posted by the home tab's PDF button; MainActivity then asks for a PDF file.
 */
public final class PdfOpenEvent {
}
