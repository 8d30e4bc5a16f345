package lyhx;

import com.selvabex.sdk.YFYSDK;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The Google sub-channel proxy hands the store country to YFYSDK and its listeners. */
public class OutsideSdkTest extends AppTestBase {

    @Test
    public void googleCountryCodeReachesListeners() {
        final List<String> early = new ArrayList<>();
        YFYSDK.getInstance().setGoogleCountryCodeListener(early::add);
        // The country reaches the first listener only after the main looper runs: the default
        // locale's country, heard once.
        idle();
        String country = Locale.getDefault().getCountry();
        assertEquals(country, YFYSDK.getInstance().getGoogleCountryCode());
        assertEquals(1, early.size());

        // a listener that comes later hears the known code at once; the first is not replaced
        final List<String> late = new ArrayList<>();
        // A later listener is called at once with the known code, and a code set afterwards
        // reaches both listeners.
        YFYSDK.getInstance().setGoogleCountryCodeListener(late::add);
        assertEquals(country, late.get(0));
        YFYSDK.getInstance().setGoogleCountryCode("TW");
        assertEquals("TW", early.get(early.size() - 1));
        assertEquals("TW", late.get(late.size() - 1));
    }
}
