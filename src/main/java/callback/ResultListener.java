/*
 * Callback that reports a confirm flag, a row-removal flag and a filter list.
 */
package callback;

import query.RowFilterList;

public interface ResultListener {

    void onResult(
            boolean confirmed,
            boolean removeRow,
            RowFilterList rowFilterList
    );
}
