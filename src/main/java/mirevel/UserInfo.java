/*
 * Immutable holder for a birthday, a gender, a keyword set and a restricted flag. The constructor
 * stores the given references directly and checks none of them for null. The shown class exposes
 * no accessors.
 */
package mirevel;

import ads.Gender;

import java.util.Date;
import java.util.Set;

public final class UserInfo {

    private final Date birthday;
    private final Gender gender;
    private final Set<String> keywords;
    private final boolean restricted;

    public UserInfo(
            Date birthday,
            Gender gender,
            Set<String> keywords,
            boolean restricted
    ) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.restricted = restricted;
    }
}
