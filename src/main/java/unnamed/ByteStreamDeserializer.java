/*
 * Turns a response object into a parsed result: the object is cast to zzp, its b byte array is
 * wrapped in an in-memory stream, and that stream is handed to the stored parser's a method.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzalt;
import com.google.android.gms.internal.ads.zzalz;
import com.google.android.gms.internal.ads.zzank;
import com.google.android.gms.internal.ads.zzp;

import java.io.ByteArrayInputStream;

public final class ByteStreamDeserializer implements zzank {
    public final zzalz parser;

    public ByteStreamDeserializer(zzalt extensionRegistryLite, zzalz parser) {
        this.parser = parser;
    }

    @Override
    public final Object a(Object obj) {
        // The cast throws ClassCastException if the input is anything other than a zzp.
        zzp response = (zzp) obj;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(response.b);
        return parser.a(inputStream);
    }
}
