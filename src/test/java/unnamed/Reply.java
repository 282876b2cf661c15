package unnamed;

import android.os.Looper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Records what a client hands its callback; await() idles the main looper until it arrives. */
public class Reply<T> implements ApiClient.ApiCallback<T>, BlogApi.Callback<T> {

    public T result;
    public int code;
    public String message;
    public boolean done;

    @Override
    public void onSuccess(T result) {
        this.result = result;
        done = true;
    }

    @Override
    public void onError(int code, String message) {
        this.code = code;
        this.message = message;
        done = true;
    }

    public Reply<T> await() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no answer from the client", done);
        return this;
    }
}
