/*
 * Checks four things the app builds on: the cookie attribute handlers, DefaultCookieSpecFactory,
 * BitmapBlur.blur and BitmapUtils.decodeForFrame. It runs under Robolectric with native graphics,
 * so bitmaps hold real pixels. The cookie tests share ORIGIN and drive the handlers and specs
 * directly with hand-made cookies and headers. The image tests draw small bitmaps pixel by pixel,
 * so every expected colour and size follows from the drawing. jpeg() writes a bitmap to the cache
 * folder when a real file path is needed to carry EXIF tags.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.cookie.CookieOrigin;
import cz.msebera.android.httpclient.cookie.CookieRestrictionViolationException;
import cz.msebera.android.httpclient.cookie.CookieSpec;
import cz.msebera.android.httpclient.cookie.MalformedCookieException;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie2;
import cz.msebera.android.httpclient.impl.cookie.BestMatchSpec;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.params.BasicHttpParams;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The cookie handlers and spec factory, and the blur and EXIF rules the editor rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CookieAndRulesTest {

    /**
     * Host "host", port 80, path "/", not secure: the origin every validate and parse call below
     * is checked against.
     */
    private static final CookieOrigin ORIGIN = new CookieOrigin("host", 80, "/", false);

    @Test
    public void attributeHandlersParseVersionDiscardAndCommentUrl() throws Exception {
        BasicClientCookie2 cookie = new BasicClientCookie2("name", "value");
        // An expiry one hour ahead makes the cookie persistent, so the later drop to
        // non-persistent can only come from the Discard handler.
        cookie.setExpiryDate(new Date(System.currentTimeMillis() + 3600000L));
        new VersionAttributeHandler().parse(cookie, "1");
        assertEquals(1, cookie.getVersion());
        assertTrue(cookie.isPersistent());
        // Discard takes no value, so null is a valid argument here.
        new DiscardAttributeHandler().parse(cookie, null);
        assertFalse(cookie.isPersistent());
        new CommentUrlAttributeHandler().parse(cookie, "http://x");
        assertEquals("http://x", cookie.getCommentURL());

        // a version 0 cookie knows neither: left as it is
        BasicClientCookie plain = new BasicClientCookie("name", "value");
        // Same expiry as above, so plain would turn non-persistent only if the handlers wrongly
        // touched a version 0 cookie.
        plain.setExpiryDate(new Date(System.currentTimeMillis() + 3600000L));
        new DiscardAttributeHandler().parse(plain, null);
        new CommentUrlAttributeHandler().parse(plain, "http://x");
        assertTrue(plain.isPersistent());
    }

    @Test
    public void versionHandlerRefusesMissingBlankBadAndNegativeVersions() throws Exception {
        final VersionAttributeHandler handler = new VersionAttributeHandler();
        final BasicClientCookie2 cookie = new BasicClientCookie2("name", "value");
        // Null, blank and non-numeric versions each must throw. Passing bad as the assert message
        // names the failing case when one slips through.
        for (final String bad : new String[] { null, "  ", "one" }) {
            assertThrows(bad, MalformedCookieException.class, () -> handler.parse(cookie, bad));
        }
        // The lower bound is 0 inclusive: -1 is refused by validate, while 0 passes without an
        // exception.
        cookie.setVersion(-1);
        assertThrows(CookieRestrictionViolationException.class, () -> handler.validate(cookie, ORIGIN));
        cookie.setVersion(0);
        handler.validate(cookie, ORIGIN);
    }

    @Test
    public void specFactoryGivesBestMatchSpecsWithTheirDatePatterns() throws Exception {
        // With null params the factory must still build a spec, with its default date patterns.
        CookieSpec spec = new DefaultCookieSpecFactory().create(null);
        assertTrue(spec instanceof BestMatchSpec);
        // A Set-Cookie2 header with Version=1 takes the version 1 path, where the Version and
        // CommentURL attributes are read into the cookie.
        Cookie cookie = spec.parse(new BasicHeader("Set-Cookie2",
                "name=value; Version=1; Discard; CommentURL=\"http://x\""), ORIGIN).get(0);
        assertEquals(1, cookie.getVersion());
        assertEquals("http://x", cookie.getCommentURL());
        assertFalse(cookie.isPersistent());

        final Header expires = new BasicHeader("Set-Cookie", "a=b; expires=2030-01-02 03:04:05");
        final CookieSpec defaults = spec;
        // The default patterns do not cover the "yyyy-MM-dd HH:mm:ss" form, so this date fails the
        // parse.
        assertThrows(MalformedCookieException.class, () -> defaults.parse(expires, ORIGIN));
        // The expected time is in UTC because httpclient parses cookie dates in GMT: "2030-01-02
        // 03:04:05" is read as 03:04:05 GMT.
        Date expected = Date.from(Instant.parse("2030-01-02T03:04:05Z"));
        String pattern = "yyyy-MM-dd HH:mm:ss";
        assertEquals(expected, new DefaultCookieSpecFactory(new String[] { pattern }, false).create(null)
                .parse(expires, ORIGIN).get(0).getExpiryDate());
        BasicHttpParams params = new BasicHttpParams();
        // The pattern can also come through this parameter, which newInstance reads. Both routes
        // must give the same expiry as the constructor route.
        params.setParameter("http.protocol.cookie-datepatterns", Arrays.asList(pattern));
        assertEquals(expected, new DefaultCookieSpecFactory().newInstance(params)
                .parse(expires, ORIGIN).get(0).getExpiryDate());
    }

    @Test
    public void blurGradesASharpEdgeAndScalesTheBitmap() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 40; x++) {
                // Left half black, right half white: a hard edge between columns 19 and 20.
                source.setPixel(x, y, x < 20 ? Color.BLACK : Color.WHITE);
            }
        }
        // The factor 0.5 halves 40x20 to 20x10, moving the edge to between columns 9 and 10.
        // Columns 0 and 19 lie far from the edge and stay pure black and white.
        Bitmap blurred = BitmapBlur.blur(source, 0.5f, 2);
        assertEquals(20, blurred.getWidth());
        assertEquals(10, blurred.getHeight());
        assertEquals(Color.BLACK, blurred.getPixel(0, 5));
        assertEquals(Color.WHITE, blurred.getPixel(19, 5));
        int before = Color.red(blurred.getPixel(9, 5));
        int after = Color.red(blurred.getPixel(10, 5));
        // Grading means the columns next to the edge fall strictly between 0 and 255, and red
        // still rises from column 9 to column 10.
        assertTrue(before + " " + after, 0 < before && before < after && after < 255);
        // The blur must keep full opacity, not mix in transparency.
        assertEquals(255, Color.alpha(blurred.getPixel(9, 5)));
    }

    @Test
    public void decodeForFrameTurnsAPhotoByItsExifOrientation() throws Exception {
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 5; x++) {
                // A 5x5 red block in the top left corner of a 40x20 blue photo, to see where the
                // corner goes.
                photo.setPixel(x, y, Color.RED);
            }
        }
        File turned = jpeg(photo, "turned.jpg");
        ExifInterface exif = new ExifInterface(turned.getAbsolutePath());
        // The tag is written after the JPEG is saved, so the file is the only place the turn is
        // recorded.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap upright = BitmapUtils.decodeForFrame(photo, turned.getAbsolutePath());
        // A quarter turn swaps the sides: 40x20 becomes 20x40.
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
        // turned clockwise: the top left corner goes to the top right
        assertEquals(Color.RED, upright.getPixel(17, 2));

        // Without an orientation tag, or when the file is missing, the same bitmap object comes
        // back, neither copied nor thrown on.
        assertSame(photo, BitmapUtils.decodeForFrame(photo, jpeg(photo, "plain.jpg").getAbsolutePath()));
        assertSame(photo, BitmapUtils.decodeForFrame(photo, "/no/such/photo.jpg"));
    }

    private static File jpeg(Bitmap bitmap, String name) throws Exception {
        // The cache folder gives ExifInterface and decodeForFrame a real path they can open.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        // The stream is closed before the path is used, so the whole JPEG is on disk when
        // ExifInterface reads it.
        out.close();
        return file;
    }
}
