/*
 * Cookie attribute handler that marks SetCookie2 cookies for discard whenever the attribute is
 * present, ignoring its value. The attribute never restricts matching and is never validated.
 */
package unnamed;

import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.cookie.CookieAttributeHandler;
import cz.msebera.android.httpclient.cookie.CookieOrigin;
import cz.msebera.android.httpclient.cookie.MalformedCookieException;
import cz.msebera.android.httpclient.cookie.SetCookie;
import cz.msebera.android.httpclient.cookie.SetCookie2;

public class DiscardAttributeHandler implements CookieAttributeHandler {

    public DiscardAttributeHandler() {
        super();
    }

    @Override
    public void parse(final SetCookie cookie, final String value)
            throws MalformedCookieException {
        // The value is unused, so any value or none at all sets discard to true. Cookies that are
        // not SetCookie2 are left unchanged.
        if (cookie instanceof SetCookie2) {
            ((SetCookie2) cookie).setDiscard(true);
        }
    }

    @Override
    public boolean match(
            final Cookie cookie, final CookieOrigin origin) {
        return true;
    }

    @Override
    public void validate(final Cookie cookie, final CookieOrigin origin)
            throws MalformedCookieException {
    }

}
