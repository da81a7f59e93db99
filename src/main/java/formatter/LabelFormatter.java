package formatter;

/**
 * Turns a range bar thumb's label text into the text drawn.
 */
public interface LabelFormatter {
    String format(String value);
}
