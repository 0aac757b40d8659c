package unnamed;

import java.util.Collection;

public class DefaultCookieSpecFactory implements CookieSpecFactory,
        CookieSpecProvider {

    private final String[] datePatterns;

    private final boolean singleCookieHeader;

    public DefaultCookieSpecFactory(final String[] datePatterns,
            boolean singleCookieHeader) {
        super();
        this.datePatterns = datePatterns;
        this.singleCookieHeader = singleCookieHeader;
    }

    public DefaultCookieSpecFactory() {
        this(null, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public CookieSpec newInstance(final HttpParams params) {
        DatePatternCookieSpec cookieSpec;
        if (params != null) {
            String[] patterns = null;
            Collection<String> param = (Collection<String>) params.getParameter(
                    "http.protocol.cookie-datepatterns");
            if (param != null) {
                patterns = new String[param.size()];
                patterns = param.toArray(patterns);
            }
            boolean singleHeader = params.getBooleanParameter(
                    "http.protocol.single-cookie-header", false);
            cookieSpec = new DatePatternCookieSpec(patterns, singleHeader);
        } else {
            cookieSpec = new DatePatternCookieSpec();
        }
        return cookieSpec;
    }

    @Override
    public CookieSpec create(final HttpContext context) {
        return new DatePatternCookieSpec(this.datePatterns, this.singleCookieHeader);
    }
}
