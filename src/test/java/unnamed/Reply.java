package unnamed;

/** Records what a client hands its callback; await() runs the main looper until it arrives. */
public class Reply<T> implements ApiClient.ApiCallback<T>, AdsApiClient.ApiCallback<T>, BlogApi.Callback<T> {

    public T result;
    public int code;
    public String message;
    /**
     * Set by either callback; await() waits on this alone.
     */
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

    @Override
    public void onFailure(int code) {
        // A failure is recorded as an error with no message.
        onError(code, null);
    }

    public Reply<T> await() {
        StandIn.waitFor("an answer from the client", () -> done);
        return this;
    }
}
