package unnamed;

public class DiscardAttributeHandler implements CookieAttributeHandler {

    public DiscardAttributeHandler() {
        super();
    }

    @Override
    public void parse(final SetCookie cookie, final String value)
            throws MalformedCookieException {
        if (cookie instanceof ExtendedSetCookie) {
            ((ExtendedSetCookie) cookie).setDiscard(true);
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
