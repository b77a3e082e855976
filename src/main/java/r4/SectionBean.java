package r4;

/**
 * List row that is either a section header (isHeader, header) or an item (t).
 */
public class SectionBean<T> {
    public boolean isHeader;
    public String header;
    public T t;

    public SectionBean(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }
}
