/*
 * Mutable record of a row's id, label, value and order. Unset fields stay at 0 or null.
 * RowFilterList reads only the id when it builds its where clause.
 */
package query;

public final class Row {
    private int rowId;
    private String label;
    private String value;
    private int order;

    public final int getRowId() {
        return rowId;
    }

    public final void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
