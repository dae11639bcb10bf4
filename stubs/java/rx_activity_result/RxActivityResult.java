// Stand-in for the RxActivityResult library's rx_activity_result.RxActivityResult (not served):
// starts an intent for a result from a support Fragment or a FragmentActivity and emits the
// result (code, data, current target) through an rx.Observable. The start and the result go
// through a headless fragment added to the target, so the result reaches the target as it is
// when the started screen returns.
package rx_activity_result;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import rx.Observable;
import rx.subjects.PublishSubject;

public final class RxActivityResult {

    private static Application application;
    private static final SparseArray<PublishSubject<Result<Object>>> subjects = new SparseArray<>();
    private static int nextId;

    private RxActivityResult() {
    }

    public static void register(Application app) {
        application = app;
    }

    public static <T extends Fragment> Builder<T> on(T fragment) {
        return new Builder<>(fragment.getChildFragmentManager());
    }

    public static <T extends FragmentActivity> Builder<T> on(T activity) {
        return new Builder<>(activity.getSupportFragmentManager());
    }

    public static class Builder<T> {
        private final FragmentManager fragmentManager;

        Builder(FragmentManager fragmentManager) {
            if (application == null) {
                throw new IllegalStateException("RxActivityResult.register(application) was not called");
            }
            this.fragmentManager = fragmentManager;
        }

        @SuppressWarnings("unchecked")
        public Observable<Result<T>> startIntent(Intent intent) {
            PublishSubject<Result<Object>> subject = PublishSubject.create();
            int id = nextId++;
            subjects.put(id, subject);
            Bundle args = new Bundle();
            args.putInt(Holder.ID, id);
            args.putParcelable(Holder.INTENT, intent);
            Holder holder = new Holder();
            holder.setArguments(args);
            fragmentManager.beginTransaction().add(holder, Holder.ID + id).commit();
            return (Observable<Result<T>>) (Observable<?>) subject.asObservable();
        }
    }

    /** Starts the intent once and hands the result to the subscriber of its request. */
    public static class Holder extends Fragment {
        static final String ID = "rx_activity_result.id";
        static final String INTENT = "rx_activity_result.intent";

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState == null) {
                startActivityForResult((Intent) getArguments().getParcelable(INTENT), 0);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            int id = getArguments().getInt(ID);
            PublishSubject<Result<Object>> subject = subjects.get(id);
            subjects.remove(id);
            Object target = getParentFragment() != null ? getParentFragment() : getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (subject != null) {
                subject.onNext(new Result<>(target, resultCode, data));
                subject.onCompleted();
            }
        }
    }
}
