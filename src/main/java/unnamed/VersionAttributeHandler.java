/*
 * Cookie attribute handler that parses the version attribute into an integer when the cookie is
 * read, then rejects negative versions when it is validated. Matching is inherited from the
 * superclass.
 */
package unnamed;

import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.cookie.CookieOrigin;
import cz.msebera.android.httpclient.cookie.CookieRestrictionViolationException;
import cz.msebera.android.httpclient.cookie.MalformedCookieException;
import cz.msebera.android.httpclient.cookie.SetCookie;
import cz.msebera.android.httpclient.impl.cookie.AbstractCookieAttributeHandler;
import cz.msebera.android.httpclient.util.Args;

public class VersionAttributeHandler extends AbstractCookieAttributeHandler {

    public VersionAttributeHandler() {
        super();
    }

    @Override
    public void parse(final SetCookie cookie, final String value)
            throws MalformedCookieException {
        // A null cookie makes Args.notNull throw IllegalArgumentException before the value is
        // checked.
        Args.notNull(cookie, "Cookie");
        if (value == null) {
            throw new MalformedCookieException(
                    "Missing value for version attribute");
        }
        if (value.trim().length() == 0) {
            throw new MalformedCookieException(
                    "Blank value for version attribute");
        }
        // Only the blank check trims the value; parseInt gets the untrimmed string. For example, "
        // 1" passes the blank check, but parseInt throws, so it is reported as "Invalid version".
        try {
            cookie.setVersion(Integer.parseInt(value));
        } catch (final NumberFormatException e) {
            throw new MalformedCookieException("Invalid version: "
                    + e.getMessage());
        }
    }

    @Override
    public void validate(final Cookie cookie, final CookieOrigin origin)
            throws MalformedCookieException {
        Args.notNull(cookie, "Cookie");
        // Version 0 is accepted and only values below zero are rejected.
        // CookieRestrictionViolationException is a MalformedCookieException, so it fits the
        // declared throws clause.
        if (cookie.getVersion() < 0) {
            throw new CookieRestrictionViolationException("Cookie version may not be negative");
        }
    }

}
