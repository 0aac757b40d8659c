/*
 * Creates BestMatchSpec cookie specs in two ways. The older newInstance reads its options from
 * HttpParams on each call. The context-based create uses the date patterns and single-header flag
 * fixed in the constructor. Each call returns a new spec.
 */
package unnamed;

import cz.msebera.android.httpclient.cookie.CookieSpec;
import cz.msebera.android.httpclient.cookie.CookieSpecFactory;
import cz.msebera.android.httpclient.cookie.CookieSpecProvider;
import cz.msebera.android.httpclient.impl.cookie.BestMatchSpec;
import cz.msebera.android.httpclient.params.HttpParams;
import cz.msebera.android.httpclient.protocol.HttpContext;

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

    /**
     * Passes null date patterns and false, so specs from create use BestMatchSpec's own defaults
     * for both.
     */
    public DefaultCookieSpecFactory() {
        this(null, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public CookieSpec newInstance(final HttpParams params) {
        BestMatchSpec cookieSpec;
        if (params != null) {
            String[] patterns = null;
            // The cast is unchecked, so a value that is not a Collection throws ClassCastException
            // here. The collection is copied into a String array of its own size; a missing
            // parameter leaves patterns null.
            Collection<String> param = (Collection<String>) params.getParameter(
                    "http.protocol.cookie-datepatterns");
            if (param != null) {
                patterns = new String[param.size()];
                patterns = param.toArray(patterns);
            }
            boolean singleHeader = params.getBooleanParameter(
                    "http.protocol.single-cookie-header", false);
            cookieSpec = new BestMatchSpec(patterns, singleHeader);
        } else {
            cookieSpec = new BestMatchSpec();
        }
        return cookieSpec;
    }

    @Override
    public CookieSpec create(final HttpContext context) {
        // The HttpContext is not read; every spec uses the values given to the constructor.
        return new BestMatchSpec(this.datePatterns, this.singleCookieHeader);
    }
}
