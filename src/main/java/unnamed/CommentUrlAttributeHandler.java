package unnamed;

public class CommentUrlAttributeHandler implements CookieAttributeHandler {

    public CommentUrlAttributeHandler() {
        super();
    }

    @Override
    public void parse(final SetCookie cookie, final String value)
            throws MalformedCookieException {
        if (cookie instanceof ExtendedSetCookie) {
            ((ExtendedSetCookie) cookie).setCommentURL(value);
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
