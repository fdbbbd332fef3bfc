/*
 * A list of Row objects that can render itself as an SQL where clause. The list constructors copy
 * the given list into a new one.
 */
package query;

import java.util.ArrayList;
import java.util.List;

public final class RowFilterList extends ArrayList<Row> {

    public RowFilterList() {
    }

    public RowFilterList(RowFilterList rowFilterList) {
        super(rowFilterList);
    }

    public RowFilterList(List<Row> list) {
        super(list);
    }

    /**
     * Joins the row IDs with " or " after a leading " where ". Example: IDs 3 and 7 give " where
     * _id=3 or _id=7". An empty list gives just " where ".
     */
    public final String toWhereClause() {
        final StringBuilder stringBuilder = new StringBuilder(
                " where "
        );

        for (int index = 0; index < size(); index++) {
            final Row row = get(index);

            stringBuilder.append(
                    "_id=" + row.getRowId()
            );

            // Adds the separator only between items, so the clause never ends with " or ".
            if ((index + 1) < size()) {
                stringBuilder.append(
                        " or "
                );
            }
        }

        return stringBuilder.toString();
    }
}
