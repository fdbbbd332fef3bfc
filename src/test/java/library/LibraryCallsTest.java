/*
 * Plain JUnit tests, without Robolectric, of small library classes: a field validator that
 * collects messages, a row list that builds an SQL where clause, launch-mode lookup by name, and
 * an ad-size wrapper whose equality rests on width and height.
 */
package library;

import static org.junit.Assert.*;

import ads.AdSize;
import com.belmetix.mobile.utilities.FieldValidator;
import launchmode.LaunchMode;
import query.Row;
import query.RowFilterList;

import java.util.Arrays;

import org.junit.Test;

public class LibraryCallsTest {
    @Test
    public void theValidatorChecksRequiredEmailAndZipWithOneMessageForTheFirstFailure() {
        // Surrounding spaces do not make the email rule fail. Each of the first three failing
        // calls adds one message, naming the first rule in its list that the value broke.
        FieldValidator validator = new FieldValidator();
        assertTrue(validator.isValid("Mail", " kid@example.org ", new String[] { "required", "email" }));
        assertFalse(validator.hasErrors());
        assertFalse(validator.isValid("Mail", "  ", new String[] { "required", "email" }));
        assertFalse(validator.isValid("Mail", "kid@", new String[] { "email" }));
        assertFalse(validator.isValid("Zip", "1234", new String[] { "uspostalcode", "required" }));
        assertFalse(validator.isValid("Zip", null, new String[] { "required" }));
        assertEquals(Arrays.asList("Mail is required.", "Mail must be a valid email address.",
                "Zip must be a valid US postal code."), validator.getErrors());

        // The static validate takes a rule name, a value and a required flag. An empty value that
        // is not required passes.
        assertTrue(FieldValidator.validate("zip", "12345", true));
        assertFalse(FieldValidator.validate("email", "nobody", false));
        assertTrue(FieldValidator.validate("name", "", false));
    }

    @Test
    public void rowsBecomeAnOrWhereClauseAndNoRowsABareWhere() {
        // An empty list still gives the bare " where ". Each row adds _id=N, and the rows are
        // joined with or.
        RowFilterList rows = new RowFilterList();
        assertEquals(" where ", rows.toWhereClause());
        for (int id : new int[] { 3, 7 }) {
            Row row = new Row();
            row.setRowId(id);
            rows.add(row);
        }
        assertEquals(" where _id=3 or _id=7", rows.toWhereClause());
    }

    @Test
    public void launchModesAreFoundByNameInAnyCaseAndUnknownNamesGiveNull() {
        // The name lookup ignores case. Unknown names and null both give null.
        assertEquals(LaunchMode.BROWSER, LaunchMode.fromName("browser"));
        assertEquals(LaunchMode.INAPP, LaunchMode.fromName("InApp"));
        assertNull(LaunchMode.fromName("web"));
        assertNull(LaunchMode.fromName(null));
    }

    @Test
    public void adSizesCompareHashAndPrintByWidthAndHeight() {
        // A wrapper of a 320 by 50 size equals BANNER and has the same hash. toString prints width
        // x height, and comparing with null gives false.
        assertEquals(AdSize.BANNER, new AdSize(new com.google.ads.AdSize(320, 50)));
        assertEquals(AdSize.BANNER.hashCode(), new AdSize(new com.google.ads.AdSize(320, 50)).hashCode());
        assertNotEquals(AdSize.BANNER, AdSize.FULL_BANNER);
        assertNotEquals(AdSize.BANNER, null);
        assertEquals("320x50", AdSize.BANNER.toString());
    }
}
