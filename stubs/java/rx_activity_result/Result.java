// Stand-in for the RxActivityResult library's rx_activity_result.Result (not served): an activity
// result with the screen (fragment or activity) it was delivered to.
package rx_activity_result;

import android.content.Intent;

public class Result<T> {

    private final T targetUI;
    private final int resultCode;
    private final Intent data;

    Result(T targetUI, int resultCode, Intent data) {
        this.targetUI = targetUI;
        this.resultCode = resultCode;
        this.data = data;
    }

    public T targetUI() {
        return targetUI;
    }

    public int resultCode() {
        return resultCode;
    }

    public Intent data() {
        return data;
    }
}
