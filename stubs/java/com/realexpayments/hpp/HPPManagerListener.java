// Stand-in for the Realex HPP library's com.realexpayments.hpp.HPPManagerListener (not served): what
// the activity hosting the payment fragment is told when the payment ends.
package com.realexpayments.hpp;

public interface HPPManagerListener<T> {

    void hppManagerCompletedWithResult(T result);

    void hppManagerFailedWithError(HPPError error);

    void hppManagerCancelled();
}
